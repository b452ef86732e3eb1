/*
 * Shows itinerary spots as text rows, reusing the tag row layout to show each CDb_Spot's name, and
 * reports row taps to an OnItemClickListener along with the position. It works like
 * TagRecyclerAdapter: the listener is captured when each holder is created, and addList does not
 * notify.
 */
package com.evveza.yuepai.plan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evveza.yuepai.R;
import com.evveza.yuepai.plan.bean.CDb_Spot;

import java.util.ArrayList;

public class XinChengRecyclerAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<CDb_Spot> spots;
    private OnItemClickListener itemClickListener;


    public XinChengRecyclerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The layout is inflated without a parent, so the RecyclerView does not apply the root's
        // layout parameters.
        View view = inflater.inflate(R.layout.item_tag_recycler_layout, null);
        ViewHolder holder = new ViewHolder(view, itemClickListener);
        holder.tagText = (TextView) view.findViewById(R.id.tag);
        holder.deleteButton = (TextView) view.findViewById(R.id.delete);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        //行程路线
        CDb_Spot spot = spots.get(i);
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.tagText.setText(spot.getName());
    }

    @Override
    public int getItemCount() {
        return spots != null ? spots.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }


    /**
     * Call notifyDataSetChanged after this, since the adapter does not.
     */
    public void addList(ArrayList<CDb_Spot> list) {
        spots = list;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tagText;
        TextView deleteButton;
        private OnItemClickListener clickListener;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            clickListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored on holders created before a listener was set.
            if (clickListener != null) {
                clickListener.onItemClick(v, getPosition());
            }
        }
    }
}
