/*
 * Shows the applicants to a plan as list rows and lets the plan owner act on each one. getView
 * binds one DefultBean02 per row. Its nested account supplies the avatar, nickname and gender, and
 * the row itself supplies the message text, creation time and a type that decides which buttons
 * show. Each button click calls sendAction, which builds a request URL from the applicant's
 * account id, the planId stored earlier through getPlanId or getInfo, and an action code, then
 * sends it through Volley. planId must therefore be set before any button is pressed.
 */
package com.evveza.yuepai.plan.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.evveza.yuepai.R;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.mine.bean.DefultBean02;
import com.evveza.yuepai.util.JsonUtils;
import com.evveza.yuepai.util.ToastUtil;
import com.evveza.yuepai.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ApplyListAdapter extends BaseAdapter {

    Context context;
    /**
     * Row data, replaced wholesale by addList; getCount treats null as an empty list.
     */
    private ArrayList<DefultBean02> items;
    /**
     * Holder of the row most recently bound, reassigned by getView on every call.
     */
    private ApplierViewHolder holder;
    private SharedPreferences preferences;
    private String token;
    private String userName;
    private String planId;
    private String info;

    private String message = "";

    public ApplyListAdapter(Context context, ArrayList<DefultBean02> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Swaps in a new list without notifying, so the caller must call notifyDataSetChanged for the
     * rows to refresh.
     */
    public void addList(ArrayList<DefultBean02> list) {
        items = list;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reads the logged-in user's name and token from the userInfo preferences on every bind.
        preferences = context.getSharedPreferences("userInfo", context.MODE_PRIVATE);
        userName = preferences.getString("user_name", "");
        token = preferences.getString("token", "");

        LayoutInflater inflater = LayoutInflater.from(context);
        // Rows are recycled: a fresh view is inflated and its child views are looked up once, then
        // the holder is kept as the view's tag so later binds of the recycled view skip
        // findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_apply_list_layout, null);
            holder = new ApplierViewHolder(this);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.img);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.userImg);
            holder.genderIcon = (ImageView) convertView.findViewById(R.id.sex);
            holder.nameText = (TextView) convertView.findViewById(R.id.nickName);
            holder.timeText = (TextView) convertView.findViewById(R.id.time);
            holder.wordsText = (TextView) convertView.findViewById(R.id.words);
            holder.agreeButton = (Button) convertView.findViewById(R.id.yes);
            holder.refuseButton = (Button) convertView.findViewById(R.id.no);
            holder.chatButton = (Button) convertView.findViewById(R.id.know);
            convertView.setTag(holder);
        } else {
            holder = (ApplierViewHolder) convertView.getTag();
        }

        DefultBean02 item = items.get(position);
        DefultBean02 userAccount = item.getAccount();
        // Only a non-empty avatar URL that is not the literal text "null" is handed to Picasso.
        // Picasso shows the default avatar while loading and on failure, scales and crops the
        // image to 250x250, and decodes it in RGB_565, which uses half the memory per pixel of
        // ARGB_8888.
        if (userAccount.getAvatar() != null && !userAccount.getAvatar().equals("null") && userAccount.getAvatar() != "" && !userAccount.getAvatar().isEmpty()) {

            Picasso.with(context).
                    load(userAccount.getAvatar())
                    .placeholder(R.drawable.default_avatar)
                    .resize(250,250)//控制大小
                    .centerCrop()
                    .config(Bitmap.Config.RGB_565)
                    .error(R.drawable.default_avatar).into(holder.avatar);
        }
        if (userAccount.getNickName() != null) {
            holder.nameText.setText(userAccount.getNickName());
        }
        // Gender "m" gets the male icon; any other value gets the female one.
        if (userAccount.getGender().equals("m")) {
            holder.genderIcon.setImageResource(R.mipmap.head_male);
        } else {
            holder.genderIcon.setImageResource(R.mipmap.head_female);
        }
        holder.wordsText.setText(item.getContent());
        /**
         * 申请时间
         */

        long mss = System.currentTimeMillis() - item.getCreateTime();

        // Elapsed milliseconds become whole minutes, then whole hours. An application made 150
        // minutes ago gives 2 hours and shows 2小时前, and 45 minutes shows 45分钟前. Anything under one
        // minute, or a creation time in the future, shows 刚刚.
        mss=mss/(1000*60);

        long houres= mss/60;


        if(houres>0){

            holder.timeText.setText(houres+"小时前");

        }else if(mss>=1){

            holder.timeText.setText(mss+"分钟前");
        }else {

            holder.timeText.setText("刚刚");
        }


        // Visibility is set explicitly for both cases because the row view may be recycled from a
        // row of another type.
        switch (item.getType()) {
            //申请中：可以已读，同意 or 拒绝，导游---0
            case 0:
                holder.agreeButton.setVisibility(View.VISIBLE);
                holder.refuseButton.setVisibility(View.VISIBLE);
                holder.chatButton.setVisibility(View.GONE);
                break;
            //同意申请：可以私信，已经确认---1
            case 1:
                holder.agreeButton.setVisibility(View.GONE);
                holder.refuseButton.setVisibility(View.GONE);
                holder.chatButton.setVisibility(View.VISIBLE);
                break;
            //出游中：可以私信，游玩中变为出游中，等待点评---4
            case 4:
                holder.agreeButton.setVisibility(View.GONE);
                holder.refuseButton.setVisibility(View.GONE);
                holder.chatButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Listeners are re-attached on every bind, so a recycled row acts on its current applicant
        // through the captured userAccount. The codes follow sendAction: 2 agrees, 3 refuses and 1
        // opens a chat.
        holder.agreeButton.

                setOnClickListener(

                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendAction(2, userAccount.getAccountId());
                            }
                        }

                );

        holder.refuseButton.

                setOnClickListener(

                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendAction(3, userAccount.getAccountId());
                            }
                        }

                );

        holder.chatButton.

                setOnClickListener(

                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendAction(1, userAccount.getAccountId());
                            }
                        }

                );

        return convertView;
    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores the plan id that sendAction puts into every request URL.
     */
    public void getPlanId(String planId) {
        this.planId = planId;
    }

    /**
     * Stores a message together with the plan id used by sendAction.
     */
    public void getInfo(String message, String planId) {
        this.info = message;
        this.planId = planId;
    }


    /**
     * @param action 2 :同意申请   3 :拒绝申请  1:开始聊天
     * @param applicant 该行申请人的accountId
     */
    private void sendAction(int action, String applicant) {
        RequestQueue requestQueue = Volley.newRequestQueue(context);

        // The applyPlanUrl format takes, in order, the applicant id, the plan id, an empty third
        // value and the action code.
        String url = String.format(ApiUrls.applyPlanUrl, applicant, planId, "", action);
        JsonObjectRequest request = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // JsonUtils.getRes yields a map whose "0" entry is read as a Double status. Only
                // values from 200 up to but not including 400 show the success toast; any other
                // status shows nothing.
                HashMap<String, Object> res = JsonUtils.getRes(jsonObject);
                if (((Double) res.get("0")) >= 200 && (Double) res.get("0") < 400) {
                    ToastUtil.showShort(context, "成功");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any Volley failure, including timeouts and HTTP error statuses, shows a generic
                // network-problem toast.
                showToast("网络有问题");
            }
        });
        requestQueue.add(request);
    }

}
