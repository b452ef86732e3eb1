/*
 * Shows the picked image paths, up to nine, each with a delete button, loading the pictures
 * through xUtils. Deleting an item shrinks the list, recomputes the count of free slots and shows
 * the activity's add button again. Item taps go to an optional listener that holders capture when
 * they are created.
 */
package com.evveza.yuepai.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evveza.yuepai.R;
import com.evveza.yuepai.mine.activity.SupplementInfoActivity;
import com.evveza.yuepai.plan.adapter.OnItemClickListener;

import java.util.ArrayList;

import org.xutils.x;

public class ImgRecyclerAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;
    public ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Free slots out of nine, kept as 9 minus the number of paths, so three images leave 6.
     */
    public int remainingSlots = 9;
    private OnItemClickListener itemClickListener;
    ImageView addButton;


    /**
     * The context must be a SupplementInfoActivity, since it is cast to look up the add button by
     * id.
     */
    public ImgRecyclerAdapter(Context context, ImageView addButton){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.addButton = (ImageView) ((SupplementInfoActivity) context).findViewById(R.id.add);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = inflater.inflate(R.layout.item_info_img,null);
        // The listener is captured here, so setOnItemClickListener must be called before rows are
        // first created for taps to reach it.
        ViewHolder viewHolder = new ViewHolder(viewItem, itemClickListener);
        viewHolder.image = (ImageView) viewItem.findViewById(R.id.img);
        viewHolder.deleteButton = (ImageView) viewItem.findViewById(R.id.c);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        String imgPath = imagePaths.get(position);
        // Recomputed on each bind so it follows the list size after addList replaces the list.
        remainingSlots = 9 -imagePaths.size();
        ViewHolder viewHolder = (ViewHolder) holder;
        x.image().bind(viewHolder.image, imgPath);
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is captured at bind time; notifyDataSetChanged rebinds every row so
                // each delete button gets its new position. The add button is shown because a
                // removal always leaves at least one free slot.
                imagePaths.remove(position);
                remainingSlots = 9 -imagePaths.size();
                notifyDataSetChanged();
                addButton.setVisibility(View.VISIBLE);

            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports zero items if addList was given null.
        return imagePaths != null ? imagePaths.size() : 0;
    }


    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private OnItemClickListener listener;
        ImageView image;
        ImageView deleteButton;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null){
                listener.onItemClick(v,getPosition());
            }
        }
    }

    /**
     * Keeps the given list itself, so deletes also remove paths from the caller's list; no redraw
     * is requested here.
     */
    public void addList(ArrayList<String> imgPaths){

        this.imagePaths = imgPaths;

    }
}
