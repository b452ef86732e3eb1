/*
 * Binds a list of PalList entries to RecyclerView rows, showing each entry's nickname, a gender
 * icon and an avatar fetched with Picasso. The list is held by reference and stays null until
 * addList is called, so addList has to run before the RecyclerView asks for the item count or
 * binds a row. The click and long-click listeners are read when each ViewHolder is created, so
 * they should be set before the adapter is attached.
 */
package com.evveza.yuepai.plan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evveza.yuepai.R;
import com.evveza.yuepai.plan.bean.PalList;
import com.evveza.yuepai.view.CircleImageView;

import java.util.ArrayList;

public class Recycler_Adapter extends RecyclerView.Adapter {

    private ArrayList<PalList> list;
    private Context context;
    private LayoutInflater inflater;

    public Recycler_Adapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_plan_recycleview, null);
        // The holder keeps the listener values these fields hold right now, so holders created
        // before a later setOnItemClickListener or setOnItemLongClickListener call keep the
        // earlier value.
        ViewHolder holder = new ViewHolder(view, mItemClickListener, mLongClickListener);
        holder.nickName = (TextView) view.findViewById(R.id.nickName);
        holder.userImg = (CircleImageView) view.findViewById(R.id.userImg);
        holder.sex = (ImageView) view.findViewById(R.id.sex);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PalList bean = list.get(position);
        ViewHolder holder = (ViewHolder) viewHolder;
        // A gender of "1" selects the male icon, and any other value, such as "2" or "", selects
        // the female icon.
        if (bean.getGender().equals("1")) {
            holder.sex.setImageResource(R.mipmap.head_male);
        } else {
            holder.sex.setImageResource(R.mipmap.head_female);
        }
        // When the avatar URL is null or empty, no Picasso request is made and this bind leaves
        // the image view as it is.
        if (bean.getUserImg()!=null&&bean.getUserImg()!=""&&!bean.getUserImg().isEmpty()){
            Picasso.with(context)
                    .load(bean. getUserImg())
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(holder.userImg);
        }
        holder.nickName.setText(bean.getNickName());
    }

    private MyItemClickListener mItemClickListener;
    private MyItemLongClickListener mLongClickListener;

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(MyItemLongClickListener listener) {
        this.mLongClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Evaluates to list.size(), because a size is never negative, and it needs the list to be
        // set already.
        return list.size() > 0 ? list.size() : 0;
    }

    /**
     * Each holder forwards clicks on its whole row to the listeners it was given, passing the
     * row's position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView nickName;
        ImageView sex;
        CircleImageView userImg;
        private MyItemClickListener mListener;
        private MyItemLongClickListener mLongClickListener;


        public ViewHolder(View itemView, MyItemClickListener listener,
                          MyItemLongClickListener longClickListener) {
            super(itemView);
            this.mListener = listener;
            this.mLongClickListener = longClickListener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mLongClickListener != null) {
                mLongClickListener.onItemLongClick(v, getPosition());
            }
            //consume long click event to prevent item click event
            return true;
        }
    }

    /**
     * Stores the caller's list itself, with no copy and no notify call, so the rows change only
     * after the caller notifies the RecyclerView.
     */
    public void addList(ArrayList<PalList> list) {
        this.list = list;
    }
}
