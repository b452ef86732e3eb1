/*
 * Feeds a list view with rows for watched plans, each showing the departure date, the distinct
 * place names of the plan's nodes, the day count, the accept count, and a close button when the
 * plan's status is 1. The caller hands the list over through addList, then getView binds one row
 * per position and reuses inflated rows through a view holder kept in the row's tag.
 */
package com.evveza.yuepai.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.yuepai.R;
import com.evveza.yuepai.mine.bean.DefultBean;
import com.evveza.yuepai.plan.bean.CPlanList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WatchedPlanAdapter extends BaseAdapter {

    private WatchedPlanViewHolder viewHolder;
    private ArrayList<CPlanList> plans;
    private Context context;
    public WatchedPlanAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps a reference to the caller's list and does not notify the view, so the caller must
     * request a redraw.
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
    public Object getItem(int i) {
        return plans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A new row is inflated and its subviews looked up once; a recycled row brings its holder
        // back through its tag.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_watched_plan_listview,null);
            viewHolder = new WatchedPlanViewHolder(this);
            viewHolder.acceptNumText = (TextView) convertView.findViewById(R.id.num);
            viewHolder.cityText = (TextView) convertView.findViewById(R.id.city);
            viewHolder.daysText = (TextView) convertView.findViewById(R.id.days);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.time);
            viewHolder.closeButton = (ImageView) convertView.findViewById(R.id.close);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (WatchedPlanViewHolder) convertView.getTag();
        }

        CPlanList plan = plans.get(i);

        // A date of 0 shows the undecided-time text; otherwise the value is read as epoch
        // milliseconds and formatted in the device's default time zone as year, month and day with
        // a departure suffix.
        if (plan.getDate() != 0){

            long money = plan.getDate();
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日出发");
            String date = sdf2.format(new Date(money));
            viewHolder.timeText.setText(date);
        }else {
            viewHolder.timeText.setText("时间未定");
        }

        plan.getCreateTime();
        ArrayList<DefultBean> node = plan.getNodeList();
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
        // The day count is followed by the day unit character.
        viewHolder.daysText.setText(String.valueOf(plan.getDays())+"天");
        viewHolder.acceptNumText.setText(String.valueOf(plan.getAcceptNumber()));
        // Visibility is set both ways on every bind, so a recycled row never keeps the
        // close-button state of the plan it showed before.
        viewHolder.closeButton.setVisibility(plan.getStatus() == 1 ? View.VISIBLE : View.GONE);

        return convertView;
    }
}
