/*
 * Binds CPlanList plans to rows inflated from item_search_tag for the tag results of
 * SearchPlanActivity. Each row shows the creator's avatar, gender icon and nick name, the plan
 * date or a fixed undecided label, the number of days and the distinct names of its indexed nodes.
 * The first row reveals a top block. The last row reveals a bottom more block only while hasMore
 * is set, and a tap there reaches showMore through TagClickListener. New data arrives through
 * addList, after which the caller notifies the adapter.
 */
package com.evveza.yuepai.plan.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evveza.yuepai.R;
import com.evveza.yuepai.mine.bean.DefultBean;
import com.evveza.yuepai.plan.activity.SearchPlanActivity;
import com.evveza.yuepai.plan.bean.CPlanList;
import com.evveza.yuepai.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.next.tagview.TagCloudView;

public class SearchTagAdapter extends BaseAdapter {
    private SearchPlanActivity activity;
    private LayoutInflater inflater;
    private ArrayList<CPlanList> planList;
    private SearchTagHolder holder;
    /**
     * The caller sets this flag. getView reads it only for the last row of a list with two or more
     * plans.
     */
    public boolean hasMore;

    public SearchTagAdapter(SearchPlanActivity activity,
                            ArrayList<CPlanList> planList) {
        super();
        this.activity = activity;
        this.planList = planList;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Only replaces the stored reference. Rows update after the caller calls notifyDataSetChanged.
     */
    public void addList(ArrayList<CPlanList> planList){
        this.planList = planList;
    }

    @Override
    public int getCount() {
        return (planList == null) ? 0 : planList.size();
    }

    @Override
    public Object getItem(int position) {
        return planList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row carries its holder as the tag. A new row is inflated and gets a fresh
        // holder with every view looked up once.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_tag, null);
            holder = new SearchTagHolder(this);
            holder.topLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout01);
            holder.userImage = (CircleImageView) convertView.findViewById(R.id.userImg);
            holder.sexIcon = (ImageView) convertView.findViewById(R.id.sex);
            holder.nickNameView = (TextView) convertView.findViewById(R.id.nickName);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.daysView = (TextView) convertView.findViewById(R.id.days);
            holder.cityView = (TextView) convertView.findViewById(R.id.city);
            holder.tagCloudView = (TagCloudView) convertView.findViewById(R.id.tag_cloud_view);
            holder.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout02);
            holder.moreView = (TextView) convertView.findViewById(R.id.more);
            convertView.setTag(holder);
        } else {
            holder = (SearchTagHolder) convertView.getTag();
        }

        CPlanList item = planList.get(position);
        int size = planList.size();

        // Middle rows hide both blocks, row 0 shows the top block, and the last row shows the
        // bottom block when hasMore is set. For example, with four plans, rows 1 and 2 hide both
        // blocks and row 3 depends on hasMore. With one plan, row 0 shows only the top block.
        if (position < planList.size() - 1 && position>0) {
            holder.topLayout.setVisibility(View.GONE);
            holder.bottomLayout.setVisibility(View.GONE);
        } else if (position == 0) {
            holder.topLayout.setVisibility(View.VISIBLE);
            holder.bottomLayout.setVisibility(View.GONE);
        } else if (hasMore) {
            holder.topLayout.setVisibility(View.GONE);
            holder.bottomLayout.setVisibility(View.VISIBLE);
        } else {
            holder.topLayout.setVisibility(View.GONE);
            holder.bottomLayout.setVisibility(View.GONE);
        }

        // Set on each bind, so the more view of a recycled row still calls back through this
        // adapter.
        holder.moreView.setOnClickListener(new TagClickListener(this));

        DefultBean defultBean = item.getCreator();
        // Only a non-empty avatar URL is loaded. Picasso resizes it to 250 by 250 with a center
        // crop in RGB_565, and uses the default avatar as placeholder and on error.
        if (defultBean.getAvatar() != null
                && defultBean.getAvatar() != ""
                && !defultBean.getAvatar().isEmpty()) {
            Picasso.with(activity)
                    .load(defultBean.getAvatar())
                    .placeholder(R.drawable.default_avatar)
                    .resize(250, 250)
                    .centerCrop()
                    .config(Bitmap.Config.RGB_565)
                    .error(R.drawable.default_avatar)
                    .into(holder.userImage);

        }
        // An exact "m" gives the male icon. Anything else gives the female icon.
        if (defultBean.getGender().equals("m")) {
            holder.sexIcon.setImageResource(R.mipmap.head_male);
        } else {
            holder.sexIcon.setImageResource(R.mipmap.head_female);
        }
        holder.nickNameView.setText(defultBean.getNickName());

        // Zero stands for no date and shows the fixed undecided label. Other values are epoch
        // milliseconds, shown as year, month and day with Chinese unit characters.
        if (item.getDate() != 0) {
            long dateTime = item.getDate();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            String date = sdf.format(new Date(dateTime));
            holder.timeView.setText(date);
        } else {
            holder.timeView.setText("时间未定");
        }
        // The day count with the day character appended.
        holder.daysView.setText(item.getDays() + "天");


        // Keeps each distinct name of nodes whose index is not -1, in first-seen order. For
        // example, P(0), Q(1), P(3), R(-1) gives P and Q.
        ArrayList<DefultBean> nodeList = item.getNodeList();
        ArrayList<String> stringArrayList = new ArrayList<>();
        String string = "";
        if (nodeList != null) {
            for (DefultBean nodeBean : nodeList) {
                if (nodeBean.getNodeIndex() != -1) {
                    if(!stringArrayList.contains(nodeBean.getName())){
                        stringArrayList.add(nodeBean.getName());
                    }

                }

            }
        }
        // Adds the Chinese enumeration comma after every name, so one extra separator trails.
        for(String bean:stringArrayList){
            string += bean;
            string += "、";
        }
        // The check is true only when a name exists. Removing the last character drops the
        // trailing separator, so P and Q give "P、Q". With no names, the city text is not touched.
        if (string.contains("、")) {
            string = string.substring(0, string.length() - 1);
            holder.cityView.setText(string);
        }



        return convertView;
    }



}
