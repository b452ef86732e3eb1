/*
 * Feeds a list view with rows for plans, each showing the creator's avatar, gender icon and
 * nickname, a departure date, the distinct place names of the plan's nodes, the accept count and
 * the day count. The caller hands over the list through addList, then getView binds one row per
 * position and reuses inflated rows through a view holder kept in the row's tag. A flag given at
 * construction hides the action area on every row.
 */
package com.evveza.yuepai.mine.adapter;

import android.content.Context;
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
import com.evveza.yuepai.plan.bean.CPlanList;
import com.evveza.yuepai.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AppliedPlanAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds only the holder of the row most recently bound; it is overwritten on each getView
     * call.
     */
    private AppliedPlanViewHolder viewHolder;
    private ArrayList<CPlanList> plans;
    /**
     * When true, every row's action layout is made invisible; the value is fixed for the adapter's
     * lifetime.
     */
    private boolean hideActions;

    public AppliedPlanAdapter(Context context, boolean hideActions) {
        this.context = context;
        this.hideActions = hideActions;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy and does not notify the view, so
     * the caller must request a redraw.
     */
    public void addList(ArrayList<CPlanList> list){
        this.plans = list;
    }

    @Override
    public int getCount() {
        // A null list, as before addList is first called, reports zero rows.
        return plans != null ? plans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return plans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its subviews looked up once; a recycled row brings its holder
        // back through its tag, so the lookups are skipped.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_applied_plan_listview,null);
            viewHolder = new AppliedPlanViewHolder(this);
            viewHolder.acceptText = (TextView) convertView.findViewById(R.id.accept);
            viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.userImg);
            viewHolder.genderIcon = (ImageView) convertView.findViewById(R.id.sex);
            viewHolder.personCountText = (TextView) convertView.findViewById(R.id.ren);
            viewHolder.acceptNumText = (TextView) convertView.findViewById(R.id.num);
            viewHolder.monthText = (TextView) convertView.findViewById(R.id.yue);
            viewHolder.nickNameText = (TextView) convertView.findViewById(R.id.nickName);
            viewHolder.cityText = (TextView) convertView.findViewById(R.id.city);
            viewHolder.daysText = (TextView) convertView.findViewById(R.id.days);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.time);
            viewHolder.actionLayout = (RelativeLayout) convertView.findViewById(R.id.c);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AppliedPlanViewHolder) convertView.getTag();
        }

        CPlanList list = plans.get(position);

        DefultBean creator = list.getCreator();

        // The avatar is loaded only for a non-empty URL, with the default avatar shown while
        // loading and when the load fails.
        if (creator.getAvatar() != null && creator.getAvatar() != "" && !creator.getAvatar().isEmpty()){

            Picasso.with(context).load(creator.getAvatar())
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(viewHolder.avatar);
        }

        // Only the exact value "m" selects the male icon; any other gender string gets the female
        // one.
        if (creator.getGender().equals("m")) {
            viewHolder.genderIcon.setImageResource(R.mipmap.head_male);
        }else {
            viewHolder.genderIcon.setImageResource(R.mipmap.head_female);
        }

        viewHolder.nickNameText.setText(creator.getNickName());
        // A date of 0 means no date is set and shows the undecided-time text; otherwise the value
        // is read as epoch milliseconds and formatted in the device's default time zone as year,
        // month and day with a departure suffix.
        if (list.getDate() != 0){

            long money = list.getDate();
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日出发");
            String date = sdf2.format(new Date(money));
            viewHolder.timeText.setText(date);
        }else {
            viewHolder.timeText.setText("时间未定");
        }


        ArrayList<DefultBean> node = list.getNodeList();
        ArrayList<String> names = new ArrayList<>();
        String city = "";

        // Duplicate node names are kept once, in first-seen order, so nodes A, B, A give the names
        // A, B.
        if (node != null){
            for (DefultBean de :
                    node) {
                if (!names.contains(de.getName())){
                    names.add(de.getName());
                }

            }

        }

        // Each name is followed by the separator, so A, B builds "A、B、" before the last character
        // is cut to give "A、B"; with no nodes the text stays empty.
        for (String name :
                names) {
            city+=name;
            city+="、";
        }

        // drop the trailing separator
        if (city.contains("、")){
            city = city.substring(0,city.length()-1);
        }

        viewHolder.cityText.setText(city);
        viewHolder.acceptNumText.setText(String.valueOf(list.getAcceptNumber()));
        // The day count is followed by the day unit character.
        viewHolder.daysText.setText(String.valueOf(list.getDays()) + "天");

        // INVISIBLE keeps the layout's space, so rows keep the same height whether or not actions
        // are hidden.
        if (hideActions){
            viewHolder.actionLayout.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
