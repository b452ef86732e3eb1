/*
 * Binds nearby-user beans to list rows showing nickname, words, distance, a Picasso-loaded avatar
 * and a gender icon. addList swaps in the backing list without notifying, so rows only refresh
 * after the caller calls notifyDataSetChanged. Tapping an avatar compares the row's accountId with
 * the "user_name" in the "userInfo" preferences. It then opens Activity_User_Penster for the
 * logged-in user's own row and UserInfoActivity for anyone else, passing the accountId as an
 * extra.
 */
package com.evveza.yuepai.find.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evveza.yuepai.R;
import com.evveza.yuepai.find.bean.Near_List_Bean;
import com.evveza.yuepai.plan.activity.Activity_User_Penster;
import com.evveza.yuepai.plan.activity.UserInfoActivity;
import com.evveza.yuepai.view.CircleImageView;

import java.util.ArrayList;

/**
 * @函数作用:附近的人页面适配器
 */
public class Near_List_Adapter extends BaseAdapter{
    private Context context;
    private ArrayList<Near_List_Bean> list;
    private ViewHolder holder;
    private SharedPreferences sp;

    public Near_List_Adapter(Context context)
    {
        this.context=context;
        // Starts empty so getCount returns 0 before addList is called.
        list=new ArrayList<>();
    }

    public void addList(ArrayList<Near_List_Bean> list)
    {
        // Keeps the caller's list reference; a null list is tolerated by getCount.
        this.list=list;
    }

    @Override
    public int getCount() {
        return list!=null ? list.size():0;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater=LayoutInflater.from(context);
        // Read on every bind so the avatar listener sees the current logged-in user_name.
        sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // A recycled row already carries its holder in the tag, so findViewById runs only once per
        // inflated view.
        if (convertView==null)
        {
            convertView=inflater.inflate(R.layout.item_near_list,null);
            holder=new ViewHolder();
            holder.nickName=(TextView)convertView.findViewById(R.id.nickName);
            holder.words=(TextView)convertView.findViewById(R.id.words);
            holder.distance=(TextView)convertView.findViewById(R.id.distance);
            holder.gender=(ImageView)convertView.findViewById(R.id.sex);
            holder.userImg=(CircleImageView)convertView.findViewById(R.id.userImg);
            convertView.setTag(holder);
        }
        else
        {
            holder=(ViewHolder)convertView.getTag();
        }
        // Final so the listener captures this row's bean; the listener is replaced on every bind,
        // so a recycled view opens the user it now shows.
        final Near_List_Bean bean=list.get(position);
        holder.userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getAccountId().equals(sp.getString("user_name", "")))
                {
                    Intent intent = new Intent(context, Activity_User_Penster.class);
                    intent.putExtra("accountId", bean.getAccountId());
                    context.startActivity(intent);
                }
                else{
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    intent.putExtra("accountId", bean.getAccountId());
                    context.startActivity(intent);
                }
            }
        });
        holder.nickName.setText(bean.getNickName());
        holder.words.setText(bean.getWords());
        // Values above 1000 are divided by 1000 and given a "km" suffix; exactly 1000 stays in
        // metres as "1000m".
        if (bean.getDistance()>1000)
        {
            holder.distance.setText(bean.getDistance()/1000+"km");
        }
        else
        {
            holder.distance.setText(bean.getDistance()+"m");
        }
        // The default avatar shows while loading and also if the image load fails.
        Picasso.with(context).load(bean.getUserImg()).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(holder.userImg);
        // Only "1" maps to the male icon; any other value shows the female icon.
        if(bean.getGender().equals("1"))
        {
            holder.gender.setImageResource(R.mipmap.head_male);
        }
        else
        {
            holder.gender.setImageResource(R.mipmap.head_female);
        }
        return convertView;
    }

    class ViewHolder
    {
        TextView nickName,words,distance;
        ImageView gender;
        CircleImageView userImg;
    }
}
