/*
 * Shows a plan's travel companions as rows with an avatar and nickname, and forwards taps and long
 * presses to the listeners along with the row position. addList replaces the list and notifies, so
 * the view redraws at once. The click and long-click listeners are copied into each holder when it
 * is created, so they must be set before the first rows appear. Users may be any subtype of
 * DefultBean.
 */
package com.evveza.yuepai.plan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evveza.yuepai.R;
import com.evveza.yuepai.mine.bean.DefultBean;
import com.evveza.yuepai.view.CircleImageView;

import java.util.ArrayList;

/**
 * '项目里面的游伴'
 */
public class TourPalRecyclerAdapter extends RecyclerView.Adapter {

    private ArrayList<? extends DefultBean> users;
    private LayoutInflater inflater;
    private Context context;
    private OnItemLongClickListener itemLongClickListener;
    private  OnItemClickListener itemClickListener;

    public TourPalRecyclerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_tour_pal_recycler, null);
        ViewHolder holder = new ViewHolder(view, itemClickListener, itemLongClickListener);
        holder.nickNameText = (TextView) view.findViewById(R.id.nickName);
        holder.avatarImage = (CircleImageView) view.findViewById(R.id.userImg);
        holder.sexImage = (ImageView) view.findViewById(R.id.sex);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,  int i) {

        DefultBean user = users.get(i);
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.nickNameText.setText(user.getNickName());

        // Picasso is only called for a non-empty avatar URL. It shows the default avatar while
        // loading and on failure, and scales and crops the image to 250x250 in RGB_565.
        if((user.getAvatar() != null && user.getAvatar()!= "" && !user.getAvatar().isEmpty())){

            Picasso.with(context)
                    .load(user.getAvatar())
                    .placeholder(R.drawable.default_avatar)
                    .resize(250,250)//控制大小
                    .centerCrop()
                    .config(Bitmap.Config.RGB_565)
                    .error(R.drawable.default_avatar)
                    .into(holder.avatarImage);

        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }


    @Override
    public int getItemCount() {
        return users != null ? users.size() : 0;
    }

    public void addList(ArrayList<? extends DefultBean> list) {
        users = list;
        notifyDataSetChanged();
    }


    /**
     * Holds one row's views and the listeners captured when it was created, and listens on the
     * whole row view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        CircleImageView avatarImage;
        TextView nickNameText;
        ImageView sexImage;
        private OnItemClickListener clickListener;
        private OnItemLongClickListener longClickListener;

        public ViewHolder(View itemView, OnItemClickListener listener, OnItemLongClickListener longListener) {
            super(itemView);
            clickListener = listener;
            longClickListener = longListener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position passed on is read through getPosition at tap time.
            if (clickListener != null) {
                clickListener.onItemClick(v, getPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null) {
                longClickListener.onItemLongClick(v, getPosition());
            }
            // Returning true consumes the long press even when no listener is set, so no regular
            // click fires after it.
            return true;
        }
    }
}
