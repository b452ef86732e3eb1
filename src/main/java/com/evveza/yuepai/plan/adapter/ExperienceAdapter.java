/*
 * Shows a list of CExperiences as rows inflated from layout_item_mine_experience, each giving a
 * month label, an address and the entry's words. A row's view holder is found through the row's
 * tag and kept in a shared field. The list can be swapped with addlist, after which the caller
 * must notify the adapter.
 */
package com.evveza.yuepai.plan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evveza.yuepai.R;
import com.evveza.yuepai.find.bean.CExperiences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ExperienceAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<CExperiences> experiences;
    /**
     * Holds the row bound most recently. getView overwrites it on every call, so it means
     * something only during that call.
     */
    private ListItemHolder holder;
    private long lastDate = 0;

    public ExperienceAdapter(Context context,
                             ArrayList<CExperiences> experiences){
        super();
        this.context = context;
        this.experiences = experiences;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return experiences!=null?experiences.size():0;
    }

    @Override
    public Object getItem(int position) {
        return experiences.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    /**
     * Swaps the backing list without notifying. Call notifyDataSetChanged afterwards so the list
     * re-reads getCount and rebinds its rows.
     */
    public void addlist(ArrayList<CExperiences> experiences){
        this.experiences = experiences;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its views are cached in a holder set as the tag. A recycled
        // row reuses that tag and skips findViewById.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.layout_item_mine_experience, null);
            holder = new ListItemHolder(this);
            holder.titleText = (TextView)convertView.findViewById(R.id.month);
            holder.subtitleText = (TextView)convertView.findViewById(R.id.mudidi);
            holder.priceText = (TextView)convertView.findViewById(R.id.words);
            holder.timeText = (TextView)convertView.findViewById(R.id.delete);
            holder.statusText = (TextView)convertView.findViewById(R.id.update);
            holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.relativeLayout02);
            convertView.setTag(holder);
        }else{
            holder = (ListItemHolder)convertView.getTag();
        }
        CExperiences exp = experiences.get(position);
        long dataTime = exp.getDate();
        // The date is read as epoch milliseconds and shown as a four-digit year, a dot and a
        // two-digit month, in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM");
        String month = sdf.format(new Date(dataTime));
        // The inner relativeLayout02 block is hidden on every row, whatever the data.
        holder.itemLayout.setVisibility(View.GONE);
        holder.titleText.setText(month);
        holder.subtitleText.setText(exp.getAddress());
        holder.priceText.setText(exp.getWords());
        return convertView;
    }

}
