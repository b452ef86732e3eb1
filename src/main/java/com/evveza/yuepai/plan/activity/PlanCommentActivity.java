/*
 * Screen that lists the messages left on one plan and posts new ones. onCreate reads account and
 * token from the userInfo preferences and the plan id from the intent, wires the list and the send
 * button, then loads the list. loadComments fetches one page and reshapes each message into the
 * JSON form of Comment before refreshing the adapter. sendComment posts the trimmed text and
 * reloads the list on success. The comments list is shared with the adapter and is refilled in
 * place.
 */
package com.evveza.yuepai.plan.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.R;
import com.evveza.yuepai.bean.Comment;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.plan.adapter.CommentAdapter;
import com.evveza.yuepai.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计划的评论（即计划留言）：列出全部评论，并可发表新评论
 */
public class PlanCommentActivity extends AppCompatActivity {

    /**
     * Set once in onCreate and read by both requests; missing preferences become empty strings.
     */
    private String planId, accountId, token;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled rather than
     * replaced.
     */
    private ArrayList<Comment> comments = new ArrayList<>();
    private CommentAdapter adapter;
    private EditText commentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_comment);
        SharedPreferences prefs = getSharedPreferences("userInfo", MODE_PRIVATE);
        accountId = prefs.getString("user_name", "");
        token = prefs.getString("token", "");
        planId = getIntent().getStringExtra("planId");
        adapter = new CommentAdapter(this, comments);
        ((ListView) findViewById(R.id.lv)).setAdapter(adapter);
        commentEdit = (EditText) findViewById(R.id.et_comment);
        commentEdit.setHint("写下你的评论");
        TextView sendButton = (TextView) findViewById(R.id.btn_send);
        sendButton.setText("发送");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so whitespace-only input counts as empty.
                sendComment(commentEdit.getText().toString().trim());
            }
        });
        loadComments();
    }

    private void loadComments() {
        // The template receives accountId, token, planId, 100 and 1 in that order; reordering them
        // changes the URL.
        String url = String.format(ApiUrls.messagePageListUrl, accountId, token, planId, 100, 1);
        Volley.newRequestQueue(this).add(new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray messages = response.optJSONArray("messages");
                // A reply without a messages array leaves the current list and adapter untouched,
                // so the old comments stay on screen.
                if (messages == null) {
                    return;
                }
                comments.clear();
                try {
                    for (int i = 0; i < messages.length(); i++) {
                        JSONObject message = messages.getJSONObject(i);
                        // nickName and userImg become creator.nick and creator.avatar, and message
                        // becomes content, so that JsonUtils.getBean can fill a Comment.
                        JSONObject creator = new JSONObject().put("nick", message.opt("nickName")).put("avatar", message.opt("userImg"));
                        JSONObject comment = new JSONObject().put("creator", creator)
                                .put("content", message.opt("message")).put("createTime", message.optString("createTime"));
                        comments.add(JsonUtils.getBean(comment.toString(), Comment.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a JSONException, so comments parsed before the bad entry are
                // still shown.
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("网络有问题");
            }
        }));
    }

    private void sendComment(final String content) {
        // Empty content only shows a toast; no request is sent.
        if (content.isEmpty()) {
            showToast("评论不能为空");
            return;
        }
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.POST, ApiUrls.publishMessageUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                HashMap<String, Object> res = JsonUtils.getRes(response);
                // The "0" entry of getRes is compared as a Double: 200 up to but not including 400
                // counts as success. For example, 200 clears the box and reloads, while 400 shows
                // entry "1" as a toast.
                if ((Double) res.get("0") >= 200 && (Double) res.get("0") < 400) {
                    commentEdit.setText("");
                    loadComments();
                } else {
                    showToast(String.valueOf(res.get("1")));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("网络有问题");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Built when Volley sends the request; content is the trimmed text captured when
                // send was tapped.
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                params.put("accountId", accountId);
                params.put("planId", planId);
                params.put("message", content);
                return params;
            }
        });
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
