package com.evveza.yuepai.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evveza.yuepai.R;
import com.evveza.yuepai.plan.bean.CDomesticPlan;
import com.evveza.yuepai.plan.bean.CNodeCity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

//我的出境计划列表（发布的；申请的、关注的见子类）
public class ForeignerPlanAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CDomesticPlan> plans;

    public ForeignerPlanAdapter(Context context) {
        this.context = context;
    }

    public void addList(ArrayList<CDomesticPlan> list) {
        this.plans = list;
    }

    @Override
    public int getCount() {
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

    String stateText(CDomesticPlan plan) {
        return "1".equals(plan.getIsClosed()) ? "计划已关闭" : "计划进行中";
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_watched_plan_listview, null);
            holder = new ViewHolder();
            holder.acceptNumText = (TextView) convertView.findViewById(R.id.num);
            holder.cityText = (TextView) convertView.findViewById(R.id.city);
            holder.daysText = (TextView) convertView.findViewById(R.id.days);
            holder.timeText = (TextView) convertView.findViewById(R.id.time);
            holder.stateText = (TextView) convertView.findViewById(R.id.isClosed);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CDomesticPlan plan = plans.get(i);
        if ("1".equals(plan.getDateFixed()) && plan.getDate() != 0) {
            holder.timeText.setText(new SimpleDateFormat("yyyy年MM月dd日出发").format(new Date(plan.getDate() * 1000L)));
        } else {
            holder.timeText.setText("时间未定");
        }
        ArrayList<String> names = new ArrayList<>();
        if (plan.getCNodeCity() != null) {
            for (CNodeCity node : plan.getCNodeCity()) {
                if (!names.contains(node.getToCity())) {
                    names.add(node.getToCity());
                }
            }
        }
        holder.cityText.setText(android.text.TextUtils.join("、", names));
        holder.daysText.setText(plan.getDaysrange() + "天");
        holder.acceptNumText.setText(String.valueOf(plan.getAcceptNum()));
        holder.stateText.setText(stateText(plan));
        return convertView;
    }

    static class ViewHolder {
        TextView acceptNumText, cityText, daysText, timeText, stateText;
    }
}
