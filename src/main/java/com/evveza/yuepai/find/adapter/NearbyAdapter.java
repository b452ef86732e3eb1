/*
 * Supplies rows for a list of nearby users, showing each CNearby's nickname, words, distance,
 * avatar loaded by Picasso, gender icon and how long ago it was created. The owner hands in data
 * through addList. getView then reuses row views through NearbyViewHolder objects stored as view
 * tags, so the id lookups run only when a row is first inflated.
 */
package com.evveza.yuepai.find.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evveza.yuepai.R;
import com.evveza.yuepai.find.bean.CNearby;
import com.evveza.yuepai.view.CircleImageView;

import java.util.ArrayList;

public class NearbyAdapter extends BaseAdapter {

    private ArrayList<CNearby> nearbyList;
    private Context context;
    private SharedPreferences prefs;
    /**
     * Holder for the row being bound right now, reassigned on every getView call; each row keeps
     * its own holder in its view tag.
     */
    private NearbyViewHolder holder;

    public NearbyAdapter(Context context) {
        this.context = context;
        this.nearbyList = new ArrayList<CNearby>();
    }

    /**
     * Keeps the caller's list by reference rather than copying it, so later changes to that list
     * are seen by getCount and getView; null makes getCount return 0.
     */
    public void addList(ArrayList<CNearby> cNearbyses) {
        this.nearbyList = cNearbyses;
    }



    @Override
    public int getCount() {
        return nearbyList != null?nearbyList.size():0;
    }

    @Override
    public Object getItem(int i) {
        return nearbyList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        prefs = this.context.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_nearby_listview, null);
            holder = new NearbyViewHolder(this);
            holder.nickName = (TextView) convertView.
                    findViewById(R.id.nickName);
            holder.words = (TextView) convertView.
                    findViewById(R.id.words);
            holder.distance =  (TextView) convertView.
                    findViewById(R.id.distance);
            holder.sex = (ImageView)  convertView.
                    findViewById(R.id.sex);
            holder.userImg =  (CircleImageView) convertView.
                    findViewById(R.id.userImg);
            holder.before =  (TextView) convertView.
                    findViewById(R.id.before);
            convertView.setTag(holder);
        } else {
            holder = (NearbyViewHolder) convertView.getTag();
        }
         final CNearby nearby = nearbyList.get(position);
        holder.nickName.setText(nearby.getNickName());
        holder.words.setText(nearby.getWords());
        // Only values above 1000 switch to kilometres; exactly 1000 still shows as 1000m.
        if (nearby.getDistance() > 1000) {
            holder.distance.setText(nearby.getDistance() / 1000 +"km");
        } else {
            holder.distance.setText(nearby.getDistance() +"m");
        }
        // The placeholder shows while loading and the same image on failure; resizing to 250x250
        // with RGB_565 keeps the decoded bitmap small.
        Picasso.with(context).load(nearby.getUserImg()).placeholder(R.drawable.default_avatar).resize(250, 250).
                centerCrop().config(Bitmap.Config.RGB_565).error(R.drawable.default_avatar).into(holder.userImg);
        // Gender code "1" selects the male icon; any other value gets the female one.
        if (nearby.getGender().equals("1")) {
            holder.sex.setImageResource(R.mipmap.head_male);
        } else {
            holder.sex.setImageResource(R.mipmap.head_female);
        }
        long currentTime = System.currentTimeMillis();
        // createTime is subtracted from currentTimeMillis, so it must be epoch milliseconds; the
        // result is whole elapsed minutes.
        long time = (currentTime - nearby.getCreateTime()) / 1000 / 60;
        // 60 minutes or more shows whole hours, e.g. 135 minutes gives 135/60 = 2 hours. 1 to 59
        // shows minutes. Under a minute, or a createTime in the future, falls to the just-now
        // text.
        if (time / 60  > 0) {
            holder.before.setText(time / 60 +"小时前");
        } else if (time >= 1) {
            holder.before.setText(time + "分钟前");
        } else {
            holder.before.setText("刚刚");
        }
        return convertView;
    }
}
