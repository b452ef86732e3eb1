/*
 * Binds Internal_plan records, set through addList, to item_mine_apply rows. Each row shows the
 * departure city and date, the creation time, the wanted companion gender, the route cities and
 * provinces, the open or closed state, the application state and several counts. Rows are reused
 * through a ViewHolder kept in the view tag. Coded string fields from the bean become fixed
 * Chinese labels, and the application state also picks a text colour.
 */
package com.evveza.yuepai.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evveza.yuepai.R;
import com.evveza.yuepai.plan.bean.Internal_plan;
import com.evveza.yuepai.plan.bean.Node;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Apply_Adapter extends BaseAdapter {

    private Context context;
    private ArrayList<Internal_plan> list;

    private ViewHolder holder;


    public Apply_Adapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference only; the list view redraws once notifyDataSetChanged is called.
     */
    public void addList(ArrayList<Internal_plan> list){
        this.list =list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before addList is called.
        return list !=null ?list.size():0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A new row is inflated and its views looked up once; a recycled row gets them back from
        // its tag.
        if (view ==null){
            view = LayoutInflater.from(context).inflate(R.layout.item_mine_apply,null);
            holder =new ViewHolder();

            holder.ofProvince =(TextView)view.findViewById(R.id.ofProvince);
            holder.daysrange =(TextView)view.findViewById(R.id.daysrange);
            holder.viewCount =(TextView)view.findViewById(R.id.viewCount);
            holder.chufadi =(TextView)view.findViewById(R.id.chufadi);
            holder.date =(TextView)view.findViewById(R.id.date);
            holder.xiangyueText =(TextView)view.findViewById(R.id.xiangyueText);
            holder.tujing =(TextView)view.findViewById(R.id.tujing);
            holder.followerNum =(TextView)view.findViewById(R.id.followerNum);
            holder.acceptNum =(TextView)view.findViewById(R.id.acceptNum);
            holder.applyType =(TextView)view.findViewById(R.id.applyType);
            holder.isClosed =(TextView)view.findViewById(R.id.isClosed);
            holder.createTime=(TextView)view.findViewById(R.id.createTime);
            view.setTag(holder);
        }else {
            holder =(ViewHolder)view.getTag();
        }

        Internal_plan bean =list.get(i);

//        出发地
        holder.chufadi.setText(bean.getFromCity());

//        出发日期
        if (bean.getDateFixed().equals("1")){
            // The fixed date is read as seconds and scaled to milliseconds, so 1500000000 becomes
            // 1500000000000 ms before it is formatted as yyyy.MM.dd.
            long time =bean.getDate()*1000L;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
            Date date =new Date(time);
            String d =simpleDateFormat.format(date);
            holder.date.setText(d);
        }else {
            holder.date.setText("时间未定");
        }

//        createTime
        long time =bean.getCreateTime();
        // Unlike the departure date, createTime is used as milliseconds directly and shown as
        // month-day and hour:minute in the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd   HH:mm");
        Date date =new Date(time);
        String d =simpleDateFormat.format(date);
        holder.createTime.setText(d);

//        想要结伴的对象
        switch (bean.getGenderWanted()){
            // "0" shows female, "1" male and "2" either; any other value leaves the text the row
            // already had.
            case "0":
                holder.xiangyueText.setText("女");
                break;
            case "1":
                holder.xiangyueText.setText("男");
                break;
            case "2":
                holder.xiangyueText.setText("男女不限");
                break;
        }

//目的地
        ArrayList<Node> list =bean.getNode();
        // Each node adds its toCity and its ofProvince followed by "、", and the last separator is
        // cut off below, so nodes A and B give "A、B". A null or empty node list leaves both
        // strings empty, and neither text view is set.
        String tujings ="";
        String provinces ="";
        if (list !=null){
            for (Node bean2 :list ){
                String t = bean2.getToCity()+"、";
                tujings +=t;
                String p = bean2.getOfProvince()+"、";
                provinces +=p;
            }
        }
        if (tujings.length()>0){
            String s2 =tujings.substring(0,tujings.length()-1);
            holder.tujing.setText(s2);
        }
        if (provinces.length()>0){
            String s3 =provinces.substring(0,provinces.length()-1);
            holder.ofProvince.setText(s3);
        }

//        isClosed
        if (bean.getIsClosed().equals("1")){
            holder.isClosed.setText("计划已关闭");
        }else {
            holder.isClosed.setText("计划进行中");
        }


//        acceptType
        switch (bean.getAcceptType()){
        // "2" is the only state shown in #DC5F46. "0", "1", "3" and "5" use #14A0B4, and "3" and
        // "5" show the same refused label.
        case "0":
            holder.applyType.setText("申请等待中");
            holder.applyType.setTextColor(Color.parseColor("#14A0B4"));
            break;
            case "1":
                holder.applyType.setText("申请已撤销");
                holder.applyType.setTextColor(Color.parseColor("#14A0B4"));
                break;
            case "2":
                holder.applyType.setText("申请已通过");
                holder.applyType.setTextColor(Color.parseColor("#DC5F46"));
                break;
            case "3":
                holder.applyType.setText("申请已拒绝");
                holder.applyType.setTextColor(Color.parseColor("#14A0B4"));
                break;
            case "5":
                holder.applyType.setText("申请已拒绝");
                holder.applyType.setTextColor(Color.parseColor("#14A0B4"));
                break;
        }

//        followerNum
        holder.followerNum.setText(String.valueOf(bean.getFollowerNum()));
//        acceptNum
        holder.acceptNum.setText(String.valueOf(bean.getAcceptNum()));
//        daysrange
        holder.daysrange.setText(String.valueOf(bean.getDaysrange())+"天");
//        viewCount
        holder.viewCount.setText(String.valueOf(bean.getViewCount()));
        return view;
    }

    /**
     * Holds a row's text views so getView can skip findViewById on reused rows.
     */
    class ViewHolder{
    TextView daysrange;
    TextView viewCount;
    TextView chufadi;
    TextView date;
    TextView xiangyueText;
    TextView tujing;
    TextView followerNum;
    TextView acceptNum;
    TextView applyType;
    TextView isClosed;
        TextView ofProvince;
        TextView createTime;

}
}
