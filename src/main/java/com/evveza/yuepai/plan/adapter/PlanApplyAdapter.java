/*
 * Lists applications to a plan. Each row shows the applicant's avatar, name, gender icon, message
 * and creation time, plus buttons wired to listener objects that carry the applicant's account id.
 * addList must supply the list before the adapter is asked for its count. getView also reads the
 * saved preferences that requestByUser later uses, and the post methods send POST requests to the
 * two apply endpoints, each through a new Volley queue.
 */
package com.evveza.yuepai.plan.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.evveza.yuepai.R;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.plan.bean.CApply;
import com.evveza.yuepai.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PlanApplyAdapter extends BaseAdapter {
    private ApplyViewHolder holder;
    private SharedPreferences userPrefs;

    /**
     * mode stays empty when the one-argument constructor is used.
     */
    String planId, token, mode = "";
    private Context context;
    ArrayList<CApply> applies;

    public PlanApplyAdapter(Context act) {
        context = act;
    }

    public PlanApplyAdapter(Context act, String mode) {
        context = act;
        this.mode = mode;
    }

    /**
     * Keeps a reference to the caller's list, so later changes to that list show after
     * notifyDataSetChanged.
     */
    public void addList(ArrayList<CApply> list) {
        applies = list;
    }

    /**
     * Despite its name, this stores the id; requestByUser puts it into the request URL.
     */
    public void getPlanId(String id) {
        planId = id;
    }

    @Override
    public int getCount() {
        // applies must be set first; for an empty list both branches yield 0.
        if (applies.size() > 0) {
            return applies.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int id) {
        return applies.get(id);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater li = LayoutInflater.from(context);
        // Preferences and token are re-read for every row. The userPrefs set here is what
        // requestByUser uses, so that method depends on at least one row having been bound.
        userPrefs = context.getSharedPreferences("userInfo", 0);
        token = userPrefs.getString("token", "");
        /** 第一次创建Item */
        if (convertView == null) {
            convertView = li.inflate(R.layout.item_apply, null);
            holder = new ApplyViewHolder(this);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.userImg);
            holder.nickName = (TextView) convertView.findViewById(R.id.nickName);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.messageView = (TextView) convertView.findViewById(R.id.message);
            holder.sexView = (ImageView) convertView.findViewById(R.id.sex);
            holder.agreeButton = (ImageButton) convertView.findViewById(R.id.agree);
            holder.rejectButton = (ImageButton) convertView.findViewById(R.id.rejected);
            holder.knowButton = (ImageButton) convertView.findViewById(R.id.know);
            holder.iconLayout = (RelativeLayout) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        }
        /** 重复利用 */
        else {
            holder = (ApplyViewHolder) convertView.getTag();
            // A recycled row keeps its previous avatar until it is reset here; the Picasso call
            // below replaces it only when the applicant has an image URL.
            holder.avatar.setImageResource(R.drawable.default_avatar);
        }
        final CApply apply = applies.get(position);
        ImageButton agreeButton = holder.agreeButton;
        ImageButton rejectButton = holder.rejectButton;
        ImageButton knowButton = holder.knowButton;
        // Rows of type "4" show only the know button instead of agree and reject.
        if (apply.getType().equals("4")) {
            holder.agreeButton.setVisibility(View.GONE);
            holder.rejectButton.setVisibility(View.GONE);
            holder.knowButton.setVisibility(View.VISIBLE);
        }
        final String account_id = apply.getAccountId();
        // Each button gets a new listener bound to this adapter and this row's account id, so a
        // recycled row never acts on its previous applicant.
        holder.agreeButton.setOnClickListener(new CClosure(this, account_id));

        holder.rejectButton.setOnClickListener(new CClosure4(this, account_id));

        holder.knowButton.setOnClickListener(new CClosure5(this, account_id));
        holder.nickName.setText(apply.getNickName());
        holder.messageView.setText(apply.getWords());
        if (apply.getGender().equals("1")) {
            holder.sexView.setImageResource(R.mipmap.head_male);
        } else {
            holder.sexView.setImageResource(R.mipmap.head_female);
        }
        // The image is resized and center-cropped to 250x250 and decoded as RGB_565 to keep the
        // bitmap small. The default avatar shows while it loads and if loading fails.
        if (apply.getUserImg() != null && apply.getUserImg() != "" && !apply.getUserImg().isEmpty()) {
            Picasso.with(context).load(apply.getUserImg()).placeholder(R.drawable.default_avatar).resize(250, 250)
                    .centerCrop().config(Bitmap.Config.RGB_565).error(R.drawable.default_avatar).into(holder.avatar);
        }
        long tim = apply.getCreateTime();
        // createTime is read as epoch milliseconds and shown as month-day plus a 12-hour
        // hour:minute, with no AM/PM marker.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd hh:mm");
        Date data = new Date(tim);
        String time = sdf.format(data);
        holder.timeView.setText(time);
        return convertView;
    }

    final void requestByUser(String url) {
        String userName = userPrefs.getString("user_name", "");
        // url must hold two %s slots, filled with the saved user name and then planId.
        com.android.volley.toolbox.Volley.newRequestQueue(context)
                .add(new com.android.volley.toolbox.JsonObjectRequest(String.format(url, userName, planId), new CClosure6(this), new CClosure7(this)));
    }

    final void showToast(String t) {
        Toast.makeText(context, t, Toast.LENGTH_SHORT).show();
    }

    //同意约伴请求
    final void postAgree(String accountId, String tripId) {
        // Method 1 is POST in Volley. The request object receives the account id and trip id along
        // with its two listeners.
        com.android.volley.toolbox.Volley.newRequestQueue(context)
                .add(new CClosure10(this, 1, ApiUrls.applyPlanUrl, new CClosure8(this), new CClosure9(this), accountId, tripId));
    }

    //拒绝约伴请求
    final void postReject(String accountId, String tripId) {
        com.android.volley.toolbox.Volley.newRequestQueue(context)
                .add(new CClosure3(this, 1, ApiUrls.applyForeignPlanUrl, new CClosure11(this), new CClosure2(this), accountId, tripId));
    }

}
