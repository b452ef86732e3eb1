/*
 * Binds each Internal_plan in a list to a row inflated from item_mine_plan. The caller hands the
 * list in with addList, and the adapter keeps that same reference. getView looks up a row's
 * TextViews once per inflated view, using a ViewHolder stored as the view's tag. It then fills
 * them from the bean: two formatted dates, a label chosen from string codes, the node cities and
 * provinces each joined into one line, and the counters.
 */
package com.evveza.yuepai.mine.adapter;

import android.content.Context;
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

public class Plan_Adapter extends BaseAdapter {
    private Context context;
    private ArrayList<Internal_plan> list;
    /**
     * holder is reassigned on every getView call and only carries the current row's view
     * references from the lookup to the binding below.
     */
    private ViewHolder holder;
    public Plan_Adapter(Context context){
        this.context = context;
    }
    public void addList(ArrayList<Internal_plan> list){
        // The caller's list object itself is kept, not a copy.
        this.list = list;
    }
    @Override
    public int getCount() {
        // Returns 0 until addList has supplied a list, so no rows are shown before data arrives.
        return list != null?list.size():0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled view already carries its ViewHolder as its tag, so findViewById runs only for
        // newly inflated rows.
        if(view==null){
            view= LayoutInflater.from(context).inflate(R.layout.item_mine_plan,null);
            holder=new ViewHolder();
            holder.ofProvince= (TextView) view.findViewById(R.id.ofProvince);
            holder.daysrange= (TextView) view.findViewById(R.id.daysrange);
            holder.viewCount= (TextView) view.findViewById(R.id.viewCount);
            holder.chufadi= (TextView) view.findViewById(R.id.chufadi);
            holder.date= (TextView) view.findViewById(R.id.date);
            holder.xiangyueText= (TextView) view.findViewById(R.id.xiangyueText);
            holder.tujing= (TextView) view.findViewById(R.id.tujing);
            holder.followerNum= (TextView) view.findViewById(R.id.followerNum);
            holder.acceptNum= (TextView) view.findViewById(R.id.acceptNum);
            holder.applyNum= (TextView) view.findViewById(R.id.applyNum);
            holder.isClosed= (TextView) view.findViewById(R.id.isClosed);
            holder.createTime= (TextView) view.findViewById(R.id.createTime);
            view.setTag(holder);
        }else{
            holder=(ViewHolder) view.getTag();
        }
        Internal_plan bean = list.get(i);
        holder.chufadi.setText(bean.getFromCity());
        //出发时间
        if (bean.getDateFixed().equals("1")){
            // date is held in seconds and scaled to milliseconds, e.g. 1,000,000 becomes
            // 1,000,000,000; the long literal keeps the product in long arithmetic.
            long mstime=bean.getDate()*1000L;
            SimpleDateFormat sd=new SimpleDateFormat("yyyy.MM.dd");
            Date date =new Date(mstime);
            String timetext = sd.format(date);
            holder.date.setText(timetext);
        }else{
            holder.date.setText("时间未定");
        }
        //创建时间
        long mstime=bean.getCreateTime();
        // createTime is passed to Date unscaled, so unlike date it is read as milliseconds; the
        // pattern gives month-day plus 24-hour time.
        SimpleDateFormat sd=new SimpleDateFormat("MM-dd   HH:mm");
        Date date =new Date(mstime);
        String timetext = sd.format(date);
        holder.createTime.setText(timetext);

        //想约的性别
        switch (bean.getGenderWanted()){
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

        //设置途径
        ArrayList<Node> list2 = bean.getNode();
        String tujingText = "";
        String ofProvince = "";
        if (list2 != null){
            // Each node adds its city and its province, each followed by the 、 separator; two
            // nodes with cities A and B give "A、B、".
            for (Node bean3 : list2 ) {
                String toCity = bean3.getToCity()+"、";
                tujingText = tujingText + toCity ;
                String _ofProvince = bean3.getOfProvince()+"、";
                ofProvince = ofProvince + _ofProvince ;
            }
        }

        // Drops the trailing separator, so "A、B、" becomes "A、B"; with no nodes the string is empty
        // and the TextView is not touched.
        if(tujingText.length()>0){
            tujingText = tujingText.substring(0,tujingText.length()-1);
            holder.tujing.setText(tujingText);
        }
        if(ofProvince.length()>0){
            ofProvince = ofProvince.substring(0,ofProvince.length()-1);
            holder.ofProvince.setText(ofProvince);
        }

        //判断是否关闭
        if (bean.getIsClosed().equals("1")){
            holder.isClosed.setText("计划已关闭");
        }else {
            holder.isClosed.setText("计划进行中");
        }

        // Counters go through String.valueOf because setText(int) would treat the number as a
        // resource id.
        holder.followerNum.setText(String.valueOf(bean.getFollowerNum()));
        holder.applyNum.setText(String.valueOf(bean.getApplyNum()));
        holder.acceptNum.setText(String.valueOf(bean.getAcceptNum()));
        holder.daysrange.setText(String.valueOf(bean.getDaysrange())+"天");
        holder.viewCount.setText(String.valueOf(bean.getViewCount()));
        return view;
    }
    class ViewHolder{
        TextView chufadi,date,xiangyueText,tujing,followerNum,acceptNum,applyNum,isClosed,createTime,viewCount,daysrange,ofProvince;
    }
}
