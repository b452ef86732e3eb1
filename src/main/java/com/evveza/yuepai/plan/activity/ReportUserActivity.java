/*
 * Lets the user report another user and attaches recent chat messages as evidence. The launching
 * intent supplies the target's nickname, creatorId and itemId, and itemId also serves as the key
 * of the chat conversation that is read. onCreate must run initViews before loadChatHistory,
 * because the history lookup uses itemId. chatHistory must also be built before any click, because
 * getParams reads it when the request is sent. A tap posts the chosen reason and optional text to
 * the report endpoint: a 200–399 status shows a thank-you toast and closes the screen, and a
 * Volley error shows a retry toast.
 */
package com.evveza.yuepai.plan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.evveza.yuepai.R;
import com.evveza.yuepai.base.BaseActivity;
import com.evveza.yuepai.chat.utils.ChatUtils;
import com.evveza.yuepai.config.ApiUrl;
import com.evveza.yuepai.utils.ToastUtil;
import com.evveza.yuepai.utils.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ReportUserActivity extends BaseActivity {
    private Toolbar toolbar;
    private RadioGroup radioGroup;
    private EditText contentEdit;
    private TextView numText;
    private Button reportButton;
    private TextView nickNameText;
    private Intent intent;
    /**
     * Sent as the reason parameter; it starts at "1", the same value the report01 option sets.
     */
    private String reason = "1";
    private String itemId,creatorId;
    /**
     * Starts empty rather than null so the += concatenations in loadChatHistory do not begin with
     * the text "null".
     */
    private String chatHistory = "";
    private int msgCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_user);
        initViews();
        loadChatHistory();//加载聊天记录
        setListeners();
    }

    /**
     * Appends to chatHistory up to ten of the newest messages, newest first, each as a sender line
     * followed by a message-text line.
     */
    private void loadChatHistory() {
        EMConversation conversation = EMChatManager.getInstance().getConversation(itemId);
        msgCount = conversation.getMsgCount();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd·hh:mm");
        if (msgCount > 0) {
            // Walks back from the last index; with msgCount = 3, i = 0..2 reads indices 2, 1, 0,
            // and i = 3..9 fail the check below and add nothing.
            for (int i = 0; i < 10 ; i++) {
                if (msgCount -i-1 >= 0) {
                    EMMessage emMessage = conversation.getMessage(msgCount-i-1);
                    //加载聊天记录：格式为用户id：用户昵称·记录发出时间
                    chatHistory += emMessage.getFrom() + ":" + ChatUtils.getNickName(emMessage.getFrom()) + "·";
                    Date date = new Date(emMessage.getMsgTime());
                    chatHistory += sdf.format(date)+"\n";
                    //                加载信息内容
                    chatHistory += ((TextMessageBody) emMessage.getBody()).getMessage()+"\n";
                }
            }
        }
    }

    private void setListeners() {
        //监听编辑框
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                numText.setText(s.length() + "/300");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //举报
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new request queue and sends a new request, so repeated taps
                // send repeated reports.
                Volley.newRequestQueue(getApplicationContext()).add(new StringRequest(Request.Method.POST, ApiUrl.REPORT_URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        HashMap<String, Object> status = JsonUtil.getRes(response);
                        // JsonUtil.getRes puts the status number under key "0" as a double; only
                        // 200 ≤ status < 400 counts as success, and any other status shows
                        // nothing.
                        if ((double) status.get("0") >= 200 && (double) status.get("0") < 400) {
                            ToastUtil.showShortCentre(ReportUserActivity.this, "举报成功，感谢您的反馈", R.mipmap.release_success);
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showShortCentre(ReportUserActivity.this, "出现问题，请重试", R.mipmap.error);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // Called by Volley when the POST body is built, so it uses the reason and
                        // text current at send time.
                        Map map = new HashMap();
                        map.put("type", "user");
                        map.put("creatorId", creatorId);
                        map.put("itemId", itemId);
                        // The reported user's id is sent both as itemId and as itemCreatorId.
                        map.put("itemCreatorId", itemId);
                        map.put("reason", reason);
                        // The chat history is attached only with a non-blank explanation; typing "
                        // spam " sends chatHistory followed by "content:spam".
                        if (contentEdit.getText().toString().trim().length() >0) {
                            map.put("content",chatHistory+ "content:" + contentEdit.getText().toString().trim());
                        }
                        return map;
                    }
                });
            }
        });
        //选择理由
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing any option enables the submit button.
                reportButton.setEnabled(true);
                switch (checkedId) {
                    case R.id.report01:
                        reason = "1";
                        break;
                    case R.id.report02:
                        reason = "2";
                        break;
                    case R.id.report03:
                        reason = "3";
                        break;
                    case R.id.report04:
                        reason = "4";
                        break;

                    default:
                }
            }
        });
    }

    private void initViews() {
        //标题栏
        toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //选项按钮组
        radioGroup = (RadioGroup) findViewById(R.id.redioGroup);
        contentEdit = (EditText) findViewById(R.id.words);
        numText = (TextView) findViewById(R.id.textNum);
        reportButton = (Button) findViewById(R.id.report);
        nickNameText = (TextView) findViewById(R.id.nickName);

        intent = getIntent();
        // The nickname extra is used only for this prompt; creatorId and itemId below feed the
        // request parameters and the conversation lookup.
        nickNameText.setText("您正在投诉用户 " + intent.getStringExtra("nickname") + " 请在下列理由中选择一项，并填写说明：");
        creatorId = intent.getStringExtra("creatorId");
        itemId = intent.getStringExtra("itemId");

    }
}
