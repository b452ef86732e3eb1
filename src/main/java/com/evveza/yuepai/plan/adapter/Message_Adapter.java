/*
 * Lists the messages left on a plan, each row showing avatar, nickname, gender icon, text and a
 * month-day time. Tapping the avatar opens the poster's own profile screen or another user's info
 * screen. Messages come from addList; a delete tap asks for confirmation, posts the message id
 * with the stored token, and on success fetches the list again and refreshes. The tag picks the
 * reload: tag "1" reloads one plan through loadDate (tag2 "2" picks the plan endpoint, anything
 * else the foreign plan one), and any other tag fetches a paged list through loadDate2. getPlanId
 * and getInfo must supply the ids and paging values those reloads use.
 */
package com.evveza.yuepai.plan.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.evveza.yuepai.R;
import com.evveza.yuepai.plan.activity.Activity_User_Penster;
import com.evveza.yuepai.plan.activity.UserInfoActivity;
import com.evveza.yuepai.plan.bean.MessageList;
import com.evveza.yuepai.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message_Adapter extends BaseAdapter {
    private Context context;
    private ArrayList<MessageList> list;
    private ViewHolder holder;
    /**
     * token and id are read from the userInfo preferences on every bind. id starts as the
     * logged-in user name, and a delete tap replaces it with the plan creator id, which then goes
     * into the delete request and the loadDate URL.
     */
    private String token, planId, accountId, id;
    /**
     * tag3 defaults to the empty string, and the three-argument constructor is the only way to
     * change it; any other value shows the delete button on every row.
     */
    private String tag, tag2, tag3 = "";
    /**
     * Paging values sent by loadDate2, set through getInfo.
     */
    private int numPerPage, pageNum;
    private ArrayList<MessageList> list3;
    private SharedPreferences sp;

    public Message_Adapter(Context context, String tag, String tag2) {
        this.context = context;
        this.tag = tag;
        this.tag2 = tag2;
    }

    public Message_Adapter(Context context, String tag, String tag2, String tag3) {
        this.context = context;
        this.tag = tag;
        this.tag2 = tag2;
        this.tag3 = tag3;
    }

    /**
     * Stores the list as given without notifying; reloads after a delete notify on their own.
     */
    public void addList(ArrayList<MessageList> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // list must be set before the adapter is attached, because a null list makes this throw
        // NullPointerException.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Reading the preferences again on each bind resets id to the user name, replacing any
        // plan creator id that an earlier delete tap stored there.
        sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        id = sp.getString("user_name", "");
        token = sp.getString("token", "");

        LayoutInflater inflater = LayoutInflater.from(context);
        if (view == null) {
            view = inflater.inflate(R.layout.item_plan_message, null);
            holder = new ViewHolder();
            holder.userImg = (CircleImageView) view.findViewById(R.id.userImg);
            holder.nickName = (TextView) view.findViewById(R.id.nickName);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.sex = (ImageView) view.findViewById(R.id.sex);
            holder.message = (TextView) view.findViewById(R.id.message);
            holder.delete = (TextView) view.findViewById(R.id.delete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final MessageList bean = list.get(i);
        holder.userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user's own messages open the personal profile screen and other users'
                // messages open the user info screen; both get the creator id as accountId.
                if (bean.getCreator().equals(sp.getString("user_name", ""))) {
                    Intent intent = new Intent(context,
                            Activity_User_Penster.class);
                    intent.putExtra("accountId", bean.getCreator());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context,
                            UserInfoActivity.class);
                    intent.putExtra("accountId", bean.getCreator());
                    context.startActivity(intent);
                }
            }
        });
        // Hidden first because a recycled row may still show it. With tag3 empty the button
        // appears only on the user's own messages; otherwise it appears on every row.
        holder.delete.setVisibility(View.GONE);
        if (tag3.equals("")) {
            if (bean.getCreator().equals(id)) {
                holder.delete.setVisibility(View.VISIBLE);
            }
        } else {
            holder.delete.setVisibility(View.VISIBLE);
        }
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Whichever the tag, id becomes the tapped row's plan creator id before the dialog
                // opens, and the delete request sends it as accountId.
                if (tag.equals("1")) {
                    MessageList delete_bean = list.get(i);
                    id = delete_bean.getPlanCreatorId();
                } else {
                    MessageList planId_bean = list.get(i);
                            id=planId_bean.getPlanCreatorId();
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("是否要删除此条留言");

                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // A new request queue is built for each confirmed delete.
                        RequestQueue queue = Volley.newRequestQueue(context);
                        StringRequest request = new StringRequest(Request.Method.POST, "http://203.0.113.10/app/plan/message/delete", new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                try {
                                    JSONObject object = new JSONObject(s);
                                    // Codes 0 and 11999 only show a toast, code 1 shows success
                                    // and reloads, and any other code does nothing. A body that is
                                    // not JSON with an int code is printed and dropped.
                                    int data = object.getInt("code");
                                    switch (data) {
                                        case 0:
                                            toast("删除失败");
                                            break;
                                        case 1:
                                            toast("删除成功");
                                            if (tag.equals("1")) {
                                                if (tag2.equals("2")) {
                                                    loadDate("http://203.0.113.10/app/plan/getPlanById?accountId=%s&planId=%s");
                                                } else {
                                                    loadDate("http://203.0.113.10/app/foreignPlan/getPlanById?accountId=%s&planId=%s");
                                                }
                                            } else {
                                                loadDate2();
                                            }
                                            break;
                                        case 11999:
                                            toast("申请失败");
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                toast("网络有问题");
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() {
                                // POST form fields: the stored token, the id set by the delete
                                // tap, and the message id of the row bound in this getView call.
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("token", token);
                                map.put("accountId", id);
                                map.put("messageId", bean.getMessageId());
                                return map;
                            }
                        };
                        queue.add(request);
                    }
                })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        });


        // Loading is skipped for an empty URL or the text "null"; the avatar then keeps whatever
        // the recycled row showed before, or its layout image.
        if (!bean.getUserImg().equals("null") && bean.getUserImg() != "" && !bean.getUserImg().isEmpty()) {
            Picasso.with(context).load(bean.getUserImg()).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(holder.userImg);
        }
        if (!bean.getNickName().equals(null)) {
            holder.nickName.setText(bean.getNickName());
        }
        // Gender "1" gets the male icon; any other value, including an empty one, gets the female
        // icon.
        if (bean.getGender().equals("1")) {
            holder.sex.setImageResource(R.mipmap.head_male);
        } else {
            holder.sex.setImageResource(R.mipmap.head_female);
        }
        holder.message.setText(bean.getMessage());
        long time = bean.getCreateTime();
        // Shows month-day and hour:minute from epoch milliseconds, without the year.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd   HH:mm");
        Date d1 = new Date(time);
        String t1 = sdf.format(d1);
        holder.time.setText(t1);
        return view;
    }

    /**
     * Holds one row's views; it is stored as the row's tag so recycled rows skip the lookups.
     */
    class ViewHolder {
        CircleImageView userImg;
        TextView nickName;
        TextView time, message, delete;
        ImageView sex;
    }

    private void toast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets the plan id that goes into the loadDate URL after a delete.
     */
    public void getPlanId(String planId) {
        this.planId = planId;
    }

    /**
     * Supplies the query values loadDate2 uses; accountId here is separate from id, which loadDate
     * uses.
     */
    public void getInfo(String accountId, String planId, int numPerPage, int pageNum) {
        this.accountId = accountId;
        this.planId = planId;
        this.numPerPage = numPerPage;
        this.pageNum = pageNum;
    }

    /**
     * Fills the two placeholders of url with id and planId, in that order. On code 1 it replaces
     * the list with the messageList entries and refreshes; any other code leaves the list as it
     * was.
     */
    private void loadDate(String url) {
        // 获取加载网络数据
        RequestQueue queue = Volley.newRequestQueue(context);
        JsonObjectRequest request = new JsonObjectRequest(String.format(url, id, planId), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("code") == 1) {
                        JSONArray arr4 = jsonObject.getJSONArray("messageList");
                        // The field switches to the new list before parsing, so an empty array
                        // empties the list. A parse error partway through leaves a partial list
                        // with no refresh.
                        list = new ArrayList<>();
                        if (arr4.length() > 0) {
                            for (int l = 0; l < arr4.length(); l++) {
                                JSONObject obj5 = arr4.getJSONObject(l);
                                MessageList bean4 = new MessageList();
                                bean4.setUserImg(obj5.getString("userImg"));
                                bean4.setNickName(obj5.getString("nickName"));
                                bean4.setCreateTime(obj5.getLong("createTime"));
                                bean4.setMessage(obj5.getString("message"));
                                bean4.setMessageId(obj5.getString("messageId"));
                                bean4.setGender(obj5.getString("gender"));
                                bean4.setCreator(obj5.getString("creator"));
                                bean4.setCreateTime(obj5.getLong("createTime"));
                                bean4.setPlanCreatorId(obj5.getString("planCreatorId"));
                                list.add(bean4);
                            }
                        }
                        // Reassigns the same list, so the refresh that follows is what updates the
                        // rows.
                        addList(list);
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                toast("网络有问题");
            }
        });
        queue.add(request);
    }

    private void loadDate2() {
        RequestQueue queue = Volley.newRequestQueue(context);
        // Needs getInfo first: accountId, planId, numPerPage and pageNum fill the query along with
        // the stored token. Ints that were never set go in as 0, and unset strings as the text
        // null.
        JsonObjectRequest request = new JsonObjectRequest(String.format(
                "http://203.0.113.10/app/plan/message/getPageList?accountId=%s&token=%s&planId=%s&numPerPage=%d&pageNum=%d",
                accountId, token, planId, numPerPage, pageNum), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Same parsing as loadDate, but from the messages array. Only JSONException is
                    // caught here, and an error partway through also leaves a partial list that is
                    // not refreshed.
                    if (jsonObject.getInt("code") == 1) {
                        JSONArray arr = jsonObject.getJSONArray("messages");
                        list = new ArrayList<>();
                        for (int l = 0; l < arr.length(); l++) {
                            JSONObject obj5 = arr.getJSONObject(l);
                            MessageList bean = new MessageList();
                            bean.setUserImg(obj5.getString("userImg"));
                            bean.setNickName(obj5.getString("nickName"));
                            bean.setCreateTime(obj5.getLong("createTime"));
                            bean.setMessage(obj5.getString("message"));
                            bean.setMessageId(obj5.getString("messageId"));
                            bean.setGender(obj5.getString("gender"));
                            bean.setCreator(obj5.getString("creator"));
                            bean.setCreateTime(obj5.getLong("createTime"));
                            bean.setPlanCreatorId(obj5.getString("planCreatorId"));
                            list.add(bean);
                        }
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                toast("网络问题");
            }
        });
        queue.add(request);
    }
}
