/*
 * Shows a paged list of messages for a plan and lets the user post a new one. onCreate reads
 * planId and accountId from the launching intent and the token from the "userInfo" preferences,
 * builds the views, then requests the first page. loadMessages fetches one page with Volley,
 * parses it into CApplyMessage objects and passes a list to the adapter; the pull-up listener
 * increments page and calls it in append mode "2". sendMessage posts the typed text and, on code
 * 1, calls loadMessages in mode "1". The fields messages, latestMessages, page and totalCount are
 * shared between these callbacks.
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

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.evveza.yuepai.R;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.base.SwipeBackActivity;
import com.evveza.yuepai.plan.adapter.ApplyMessageAdapter;
import com.evveza.yuepai.plan.bean.CApplyMessage;
import com.evveza.yuepai.view.OnLoadListener;
import com.evveza.yuepai.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListActivity extends SwipeBackActivity {

    private SharedPreferences prefs;
    String planId;
    ArrayList<CApplyMessage> messages;
    ArrayList<CApplyMessage> latestMessages;
    int totalCount;
    int page=1;
    private int pageSize = 20;
    ApplyMessageAdapter adapter;
    private ListView listView;
    EditText messageInput;
    private TextView cancelText;
    private Button sendButton;
    String token;
    RefreshLayout refreshLayout;
    private String accountId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        actionBar.hide();
        prefs=getSharedPreferences("userInfo", MODE_PRIVATE);
        adapter=new ApplyMessageAdapter(this, "2", "2");
        Intent intent = getIntent();

        planId = intent.getStringExtra("planId");

        messages=new ArrayList<>();
        accountId = intent.getStringExtra("accountId");
        token = prefs.getString("token", "");
        // The adapter gets the same accountId, planId and page size the activity sends, with page
        // still at 1.
        adapter.getInfo(accountId, planId,pageSize, page);

        // initViews must run before the first response arrives, because the response handler binds
        // the adapter to listView.
        initViews();
        loadMessages("1");
    }
    /**
     * Only binds the adapter to the list view, and it is called again after every response;
     * listView is null until initViews has run.
     */
    final  void initActionBar(){
        listView.setAdapter(adapter);
    }
    private void initViews() {
        sendButton = (Button)findViewById(R.id.liuyanBtn);
        cancelText = (TextView) findViewById(R.id.cancl);
        messageInput = (EditText)findViewById(R.id.liuyanEdit);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage();
            }
        });
        listView = (ListView)findViewById(R.id.lv);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe);
        refreshLayout.setColorSchemeColors(R.color.main, R.color.red, R.color.burlywood);
        refreshLayout.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad() {
                // Makes messages refer to the same list object as latestMessages, so append mode
                // adds rows to the list that the last mode "1" load built.
                messages = latestMessages;
                page++;
                // The test reduces to totalCount > (page-1)*20, with 20 matching pageSize; for
                // example, with totalCount 45, page 3 gives 45-60=-15 and loads, while page 4
                // gives 45-80=-35 and stops. page has already been incremented, so it keeps rising
                // on each pull even when nothing is left.
                if ((totalCount-page*20)>-20) {
                    loadMessages("2");
                    // The toast and setLoading(false) run as soon as the request is queued, not
                    // when its response arrives.
                    showToast("加载数据成功");
                    refreshLayout.setLoading(false);
                } else {
                    showToast("已加载所有数据");

                    // 结束上拉刷新...
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setLoading(false);
                        }
                    }, 1000);

                }
            }
        });
    }
    final void loadMessages(final String loadType){
        // Fills the URL template with accountId, token, planId, pageSize and page in that order,
        // and makes a new request queue on every call.
        Volley.newRequestQueue(this).add(new JsonObjectRequest(String.format(ApiUrls.messagePageListUrl, accountId, token, planId, pageSize
                                ,page),
                new Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // Only code 1 updates totalCount and parses rows; any other code skips
                            // straight to the adapter step with whichever list is current.
                            if (jsonObject.getInt("code")==1) {
                                totalCount=jsonObject.getInt("count");
                                JSONArray jsonArray =jsonObject.getJSONArray("messages");
                                // Mode "1" replaces latestMessages with a fresh list holding only
                                // this page, while mode "2" appends to messages.
                                if(loadType.equals("1")){
                                    latestMessages=new ArrayList<>();
                                    for(int i=0;i<jsonArray.length();i++){
                                        JSONObject object=jsonArray.getJSONObject(i);
                                        CApplyMessage applyMessage=new CApplyMessage();
                                        // Every key is read with a throwing getter, so one missing
                                        // field raises JSONException and leaves the list holding
                                        // only the rows parsed before it.
                                        applyMessage.setUserImg(object.getString("userImg"));
                                        applyMessage.setNickName(object.getString("nickName"));
                                        applyMessage.setCreateTime(object.getLong("createTime"));
                                        applyMessage.setMessage(object.getString("message"));
                                        applyMessage.setMessageId(object.getString("messageId"));
                                        applyMessage.setGender(object.getString("gender"));
                                        applyMessage.setCreator(object.getString("creator"));
                                        applyMessage.setPlanCreatorId(object.getString("planCreatorId"));
                                        latestMessages.add(applyMessage);
                                    }

                                }else{
                                        for(int i=0;i<jsonArray.length();i++){
                                        JSONObject object=jsonArray.getJSONObject(i);
                                        CApplyMessage applyMessage=new CApplyMessage();
                                        applyMessage.setUserImg(object.getString("userImg"));
                                        applyMessage.setNickName(object.getString("nickName"));
                                        applyMessage.setCreateTime(object.getLong("createTime"));
                                        applyMessage.setMessage(object.getString("message"));
                                        applyMessage.setMessageId(object.getString("messageId"));
                                        applyMessage.setGender(object.getString("gender"));
                                        applyMessage.setCreator(object.getString("creator"));
                                        applyMessage.setPlanCreatorId(object.getString("planCreatorId"));
                                        messages.add(applyMessage);
                                    }
                                }
                                // Only append mode clears the loading indicator on success.
                                if(loadType.equals("2")) {
                                    // 结束上拉刷新...
                                    refreshLayout.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshLayout.setLoading(false);
                                        }
                                    }, 1000);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            // 结束上拉刷新...
                            refreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.setLoading(false);
                                }
                            }, 1000);
                        }


                        // Runs even after a non-1 code or a parse failure, handing the adapter the
                        // list for the current mode.
                        if(loadType.equals("1")) {
                            adapter.addList(latestMessages);
                        }else{
                            adapter.addList(messages);

                        }
                        initActionBar();
                    }
                }
                , new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // 结束上拉刷新...
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setLoading(false);
                    }
                }, 1000);
            }
        }));
    }

    final void showToast(String text){
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    final void sendMessage(){
        // The accountId sent with a new message comes from the "user_name" preference, not from
        // the accountId passed in the intent.
        final String tId=prefs.getString("user_name","");
        // Input that is empty after trimming shows a toast and sends no request.
        if(!messageInput.getText().toString().trim().equals("")) {
            // method 1 is POST
            Volley.newRequestQueue(this).add(new StringRequest(1,ApiUrls.publishMessageUrl
                    , new Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        JSONObject jsonObject=new JSONObject(s);
                        // Codes 0, 1 and 11999 each show a toast; any other code is ignored.
                        switch (jsonObject.getInt("code")){
                            case 0:
                                showToast("留言失败");
                                break;
                            case 1:
                                showToast("留言成功");
                                // Calls loadMessages in mode "1" at the current page value, which
                                // may be above 1 after earlier pull-ups, then clears the input.
                                loadMessages("1");
                                messageInput.setText("");
                                break;
                            case 11999:
                                showToast("申请失败");
                                break;


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    showToast("网络有问题");
                }
            }){
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map=new HashMap<>();
                    map.put("token",token);
                    map.put("accountId", tId);
                    map.put("planId",planId );
                    map.put("message", messageInput.getText().toString().trim());
                    return map;
                }
            });

        }else{
            showToast("留言不能为空");
        }
    }

}
