/*
 * Lists string tags in a RecyclerView and reports taps on a tag's row to an OnItemClickListener,
 * along with the row's position. Each holder captures the listener that is current when the holder
 * is created, so setOnItemClickListener must be called before rows are created.
 */
package com.evveza.yuepai.plan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evveza.yuepai.R;

import java.util.ArrayList;

/**
 * '项目标签适配器'
 */
public class TagRecyclerAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> tags;
    private OnItemClickListener itemClickListener;


    public TagRecyclerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_tag_recycler_layout, null);
        ViewHolder holder = new ViewHolder(view, itemClickListener);
        holder.tagText = (TextView) view.findViewById(R.id.tag);
        holder.deleteButton = (TextView) view.findViewById(R.id.delete);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        String tagString = tags.get(i);
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.tagText.setText(tagString);
    }

    @Override
    public int getItemCount() {
        return tags != null ? tags.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }


    /**
     * Replaces the list without notifying; call notifyDataSetChanged afterwards for the view to
     * refresh.
     */
    public void addList(ArrayList<String> list) {
        tags = list;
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
            // A holder created while no listener was set ignores taps. The position is read
            // through getPosition at tap time, not at bind time.
            if (clickListener != null) {
                clickListener.onItemClick(v, getPosition());
            }
        }
    }
}
