/*
 * Shows the messages left on one plan and lets the logged-in user post a new one. onCreate takes
 * the plan id and account id from the Intent and the token from the userInfo preferences; loadDate
 * then fetches a page of messages and hands them to Message_Adapter. Pulling up raises pageNum and
 * loads with tag "2", which appends to the current list. A successful post from liuyan reloads
 * with tag "1" and clears the input. Both the list request and the post send the stored token.
 */
package com.evveza.yuepai.plan.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evveza.yuepai.R;
import com.evveza.yuepai.base.BaseActivity;
import com.evveza.yuepai.plan.adapter.Message_Adapter;
import com.evveza.yuepai.plan.bean.MessageList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class Activity_MessageList extends BaseActivity {
    /**
     * pageNum starts at 1 and numPerPage stays at 20; both are formatted into every list request
     * URL.
     */
    private int pageNum = 1, numPerPage = 20;
    private PullToRefreshListView listView;
    private EditText liuyanEdit;
    private String planId, accountId;
    private Button liuyanBtn;
    private TextView cancl;
    private Message_Adapter adapter;
    /**
     * list holds the messages built by a tag "1" load; a pull-up points list2 at that same object,
     * so tag "2" loads append to it.
     */
    private ArrayList<MessageList> list, list2;
    /**
     * Total message count from the last successful response, used to decide whether another page
     * exists.
     */
    private int count;
    private GifImageView gif;
    private SharedPreferences sp;
    /**
     * Session token from userInfo, empty if none is stored; sent with both the list request and
     * the post.
     */
    private String token;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__message_list);
        mActionBar.hide();
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        adapter = new Message_Adapter(this, "2", "2");
        Intent intent = getIntent();
        planId = intent.getStringExtra("planId");
        list2 = new ArrayList<MessageList>();
        accountId = intent.getStringExtra("accountId");
        token = sp.getString("token", "");
        // The adapter receives the account id, plan id and paging values as they are now; later
        // pageNum changes are not passed to it in this class.
        adapter.getInfo(accountId, planId, numPerPage, pageNum);
        initView();
        // The first load uses tag "1", so a fresh list is built.
        loadDate("1");
    }


    private void setView() {
        listView.setAdapter(adapter);
    }

    private void initView() {
        gif = (GifImageView) findViewById(R.id.gif);
        liuyanBtn = (Button) findViewById(R.id.liuyanBtn);
        cancl = (TextView) findViewById(R.id.cancl);
        liuyanEdit = (EditText) findViewById(R.id.liuyanEdit);
        cancl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity_MessageList.this.finish();
            }
        });
        liuyanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                liuyan();
            }
        });
        listView = (PullToRefreshListView) findViewById(R.id.lv);
        // Only pull-up is enabled, so the empty pull-down handler below is not triggered.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                gif.setVisibility(View.VISIBLE);
                // list2 becomes the same object as list, not a copy, so messages appended by a tag
                // "2" load also appear in list.
                list2 = list;
                pageNum += 1;
                // This is the same bound used for pages of 20. With count 30 and pageNum 2, 30 -
                // 40 = -10 > -20, so page 2 is requested; with count 20 the result is -20 and the
                // all-loaded branch runs.
                int page2 = pageNum * 20;
                if (count - page2 > -20) {
                    loadDate("2");
                    toast("加载数据成功");
                    listView.onRefreshComplete();

                } else {
                    toast("已加载所有数据");
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 1000);
                    gif.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadDate(final String tag) {
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = "http://203.0.113.10/app/plan/message/getPageList?" + "accountId=%s&token=%s&planId=%s&numPerPage=%d&pageNum=%d";
        // accountId, token and planId fill the %s slots and numPerPage and pageNum fill the %d
        // slots, for example numPerPage=20&pageNum=2 on the second page; pageNum is read from the
        // field at call time.
        url = String.format(url, accountId, token, planId, numPerPage, pageNum);
        final JsonObjectRequest request = new JsonObjectRequest(url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        count = jsonObject.getInt("count");
                        JSONArray arr = jsonObject.getJSONArray("messages");
                        // Tag "1" builds a new list; any other tag appends to list2.
                        if (tag.equals("1")) {
                            list = new ArrayList<MessageList>();
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);
                                MessageList bean = new MessageList();
                                bean.setUserImg(obj.getString("userImg"));
                                bean.setNickName(obj.getString("nickName"));
                                bean.setCreateTime(obj.getLong("createTime"));
                                bean.setMessage(obj.getString("message"));
                                bean.setMessageId(obj.getString("messageId"));
                                bean.setGender(obj.getString("gender"));
                                bean.setCreator(obj.getString("creator"));
                                bean.setPlanCreatorId(obj.getString("planCreatorId"));
                                list.add(bean);
                            }
                        } else {
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);
                                MessageList bean = new MessageList();
                                bean.setUserImg(obj.getString("userImg"));
                                bean.setNickName(obj.getString("nickName"));
                                bean.setCreateTime(obj.getLong("createTime"));
                                bean.setMessage(obj.getString("message"));
                                bean.setMessageId(obj.getString("messageId"));
                                bean.setGender(obj.getString("gender"));
                                bean.setCreator(obj.getString("creator"));
                                bean.setPlanCreatorId(obj.getString("planCreatorId"));
                                list2.add(bean);
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter update sits after the try block, so it runs for any response code
                // and after a parse error as well.
                if (tag.equals("1")) {
                    adapter.addList(list);
                } else {
                    adapter.addList(list2);
                }
                // The adapter is set on the list again after each load.
                setView();
                gif.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        queue.add(request);
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    private void liuyan() {
        // This local accountId, the logged-in user's name, shadows the field holding the Intent's
        // accountId, so the post is sent as the current user while the list is fetched with the
        // Intent's value.
        final String accountId = sp.getString("user_name", "");
        // A message that is empty after trimming is never sent; the user gets a toast instead.
        if (!(liuyanEdit.getText().toString().trim().equals(""))) {
            RequestQueue queue = Volley.newRequestQueue(this);
            StringRequest request = new StringRequest(Request.Method.POST,
                    "http://203.0.113.10/app/plan/message/publish",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // Code 1 means the message was posted: the list reloads with tag
                                // "1" and the input clears. Codes 0 and 11999 show different
                                // failure toasts, and any other code is ignored.
                                switch (jsonObject.getInt("code")) {
                                    case 1:
                                        toast("留言成功");
                                        loadDate("1");
                                        liuyanEdit.setText("");
                                        break;
                                    case 0:
                                        toast("留言失败");
                                        break;
                                    case 11999:
                                        toast("申请失败");
                                        break;
                                    default:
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
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token", token);
                    params.put("accountId", accountId);
                    params.put("planId", planId);
                    params.put("message", liuyanEdit.getText().toString().trim());
                    return params;
                }
            };
            queue.add(request);
        } else {
            toast("留言不能为空");
        }
    }
}
