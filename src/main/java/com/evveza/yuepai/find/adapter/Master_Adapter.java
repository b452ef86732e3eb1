/*
 * Shows one row per user in a ListView. Each row has an avatar, a gender icon, a nickname, up to
 * three dated travel experiences and up to four skill labels. Background colours alternate between
 * rows. Tapping the avatar opens UserInfoActivity for any user other than the viewer given to the
 * constructor. Recycled rows are reset (avatar image, optional experience and skill views) before
 * the new data is applied.
 */
package com.evveza.yuepai.find.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.evveza.yuepai.R;
import com.evveza.yuepai.plan.activity.UserInfoActivity;
import com.evveza.yuepai.find.bean.ExperienceList_Bean;
import com.evveza.yuepai.find.bean.Master_Bean;
import com.evveza.yuepai.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Master_Adapter extends BaseAdapter {

    private ArrayList<Master_Bean> list;
    private Context context;
    private ViewHolder holder;
    /**
     * Viewer's account id; tapping an avatar whose bean has this id does nothing.
     */
    private String accountId;


    public Master_Adapter(Context context,String accountId) {
        this.context = context;
        this.accountId = accountId;
    }

    /**
     * Replaces the data without notifying; the caller must call notifyDataSetChanged afterwards.
     */
    public void addAll(ArrayList<Master_Bean> list) {
        this.list = list;
    }


    @Override
    public int getCount() {

        // Reports zero rows until addAll has supplied a list.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        LayoutInflater inflater = LayoutInflater.from(context);

        // Child views are looked up once per inflated row and cached in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_master, null);
            holder = new ViewHolder();
            holder.jingli01 = (TextView) convertView.findViewById(R.id.jingli01);
            holder.jingli02 = (TextView) convertView.findViewById(R.id.jingli02);
            holder.jingli03 = (TextView) convertView.findViewById(R.id.jingli03);
            holder.jingli04 = (TextView) convertView.findViewById(R.id.jingli04);

            holder.jineng01 = (TextView) convertView.findViewById(R.id.jineng1);
            holder.jineng02 = (TextView) convertView.findViewById(R.id.jineng2);
            holder.jineng03 = (TextView) convertView.findViewById(R.id.jineng3);
            holder.jineng04 = (TextView) convertView.findViewById(R.id.jineng4);

            holder.userImg = (CircleImageView) convertView.findViewById(R.id.userImg);
            holder.jingli = (RelativeLayout) convertView.findViewById(R.id.jingli);
            holder.sex = (ImageView) convertView.findViewById(R.id.sex);
            holder.nickName = (TextView) convertView.findViewById(R.id.nickName);
            holder.jineng = (RelativeLayout) convertView.findViewById(R.id.jineng);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row is set back to the default avatar, so a user without an image URL
            // does not show the previous row's picture.
            holder.userImg.setImageResource(R.drawable.default_avatar);
        }

        final Master_Bean bean = list.get(position);

        // Picasso loads the URL only when it is non-null and non-empty. Failures and the wait both
        // show the default avatar.
        if(bean.getUserImg()!= null && bean.getUserImg()!="" && !bean.getUserImg().isEmpty()){

            Picasso.with(context)
                    .load(bean.getUserImg())
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(holder.userImg);

        }
        holder.userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only open the full-screen profile for other users
                if (!accountId.equals(bean.getAccountId())){
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    intent.putExtra("accountId",bean.getAccountId());
                    context.startActivity(intent);
                }

            }
        });
        // Gender "1" gets the male icon; any other value, including an empty string, gets the
        // female one. A null gender throws.
        if (bean.getGender().equals("1")){
            holder.sex.setImageResource(R.mipmap.head_male);
        }else{
            holder.sex.setImageResource(R.mipmap.head_female);
        }

        holder.nickName.setText(bean.getNickName());

        ArrayList<ExperienceList_Bean> experiences = bean.getMaster();

        // Odd positions use one pair of colours and even positions the other, so adjacent rows
        // always differ.
        if (position%2 == 1) {
            holder.jingli.setBackgroundColor(Color.parseColor("#7FA7D1"));
            holder.jineng.setBackgroundColor(Color.parseColor("#E19492"));
        }else{
            holder.jingli.setBackgroundColor(Color.parseColor("#B3A3CB"));
            holder.jineng.setBackgroundColor(Color.parseColor("#76BA8A"));
        }


        // Every bean must carry at least one experience; an empty list throws
        // IndexOutOfBoundsException here.
        ExperienceList_Bean bean1 = experiences.get(0);

        // Each experience line is the four-digit year, 年, then the address, so 2015 in Paris reads
        // "2015年Paris".
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        Date d1 = new Date(bean1.getDate());

        String t = format.format(d1);
        t = t + "年";
        t = t + bean1.getAddress();
        holder.jingli01.setText(t);

        // The optional lines are hidden first because the row may be recycled; each is shown again
        // only if that experience exists.
        holder.jingli02.setVisibility(View.INVISIBLE);
        holder.jingli03.setVisibility(View.INVISIBLE);
        holder.jingli04.setVisibility(View.INVISIBLE);

        if (experiences.size()>1){
            ExperienceList_Bean bean2 = experiences.get(1);
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy");
            Date d2 = new Date(bean2.getDate());
            String tt = format2.format(d2);
            tt = tt + "年";
            tt = tt + bean2.getAddress();
            holder.jingli02.setVisibility(View.VISIBLE);
            holder.jingli02.setText(tt);
        }

        if (experiences.size()>2){
            ExperienceList_Bean bean2 = experiences.get(2);
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy");
            Date d2 = new Date(bean2.getDate());
            String tt = format2.format(d2);
            tt = tt + "年";
            tt = tt + bean2.getAddress();
            holder.jingli03.setVisibility(View.VISIBLE);
            holder.jingli03.setText(tt);
        }

        // A fourth or later experience is not written out; the fourth view is only made visible
        // and keeps whatever text it already has.
        if (experiences.size()>3){

            holder.jingli04.setVisibility(View.VISIBLE);

        }

        // Skill views 2 to 4 are hidden for the same recycling reason; the first skill view is
        // always left visible.
        holder.jineng02.setVisibility(View.INVISIBLE);
        holder.jineng03.setVisibility(View.INVISIBLE);
        holder.jineng04.setVisibility(View.INVISIBLE);

        // The skill tag is a comma-separated list of codes 1 to 6, each mapped to a fixed label.
        // For example, "2,5" fills the first two views and leaves the other two hidden. An unknown
        // code, or an empty tag (split yields one empty string), leaves the view's text unchanged.
        String[] jineng = bean.getSkillTag().split(",");
        switch (jineng[0]){
            case "1":
                holder.jineng01.setText("杀价高手");
                break;
            case "2":
                holder.jineng01.setText("超牛方向感");
                break;
            case "3":
                holder.jineng01.setText("器材党");
                break;
            case "4":
                holder.jineng01.setText("美食发现者");
                break;
            case "5":
                holder.jineng01.setText("语言控");
                break;
            case "6":
                holder.jineng01.setText("文化活百科");
                break;
        }

        // Codes past the fourth are ignored, since only four skill views exist.
        if (jineng.length>1){
            holder.jineng02.setVisibility(View.VISIBLE);
            switch (jineng[1]){
                case "1":
                    holder.jineng02.setText("杀价高手");
                    break;
                case "2":
                    holder.jineng02.setText("超牛方向感");
                    break;
                case "3":
                    holder.jineng02.setText("器材党");
                    break;
                case "4":
                    holder.jineng02.setText("美食发现者");
                    break;
                case "5":
                    holder.jineng02.setText("语言控");
                    break;
                case "6":
                    holder.jineng02.setText("文化活百科");
                    break;
            }
        }

        if (jineng.length>2){
            holder.jineng03.setVisibility(View.VISIBLE);
            switch (jineng[2]){
                case "1":
                    holder.jineng03.setText("杀价高手");
                    break;
                case "2":
                    holder.jineng03.setText("超牛方向感");
                    break;
                case "3":
                    holder.jineng03.setText("器材党");
                    break;
                case "4":
                    holder.jineng03.setText("美食发现者");
                    break;
                case "5":
                    holder.jineng03.setText("语言控");
                    break;
                case "6":
                    holder.jineng03.setText("文化活百科");
                    break;
            }
        }

        if (jineng.length>3){
            holder.jineng04.setVisibility(View.VISIBLE);
            switch (jineng[3]){
                case "1":
                    holder.jineng04.setText("杀价高手");
                    break;
                case "2":
                    holder.jineng04.setText("超牛方向感");
                    break;
                case "3":
                    holder.jineng04.setText("器材党");
                    break;
                case "4":
                    holder.jineng04.setText("美食发现者");
                    break;
                case "5":
                    holder.jineng04.setText("语言控");
                    break;
                case "6":
                    holder.jineng04.setText("文化活百科");
                    break;
            }
        }

        return convertView;
    }

    /**
     * Caches one row's child views; jingli and jineng are the coloured backgrounds behind the
     * experience and skill groups.
     */
    class ViewHolder {
        TextView jingli01, jingli02, jingli03, jingli04;
        TextView jineng01, jineng02, jineng03, jineng04;
        CircleImageView userImg;
        RelativeLayout jingli;
        ImageView sex;
        TextView nickName;
        RelativeLayout jineng;
    }

    private void toast(String s){

        Toast.makeText(context,s,Toast.LENGTH_SHORT).show();

    }

}
