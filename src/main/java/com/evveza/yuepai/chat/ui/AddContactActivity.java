/*
 * Adds a friend by phone number. The typed number goes to the contact-upload endpoint as a
 * one-entry contact list, serving as both name and phonenumber. The first returned contact that
 * has an account is then added through BlacklistUtils. Empty input and a signed-out user are
 * rejected before any request is made. A response with no account shows a not-registered message,
 * and a network failure shows a generic one.
 */
package com.evveza.yuepai.chat.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.R;
import com.evveza.yuepai.api.ApiUrl;
import com.evveza.yuepai.base.BaseActivity;
import com.evveza.yuepai.bean.CUser;
import com.evveza.yuepai.chat.model.ChatContact;
import com.evveza.yuepai.chat.utils.BlacklistUtils;
import com.evveza.yuepai.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 按手机号添加好友：号码经通讯录接口查到约派账号后加为好友 */
public class AddContactActivity extends BaseActivity {

    private EditText phoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        phoneEdit.setHint("对方的手机号");
        Button searchButton = (Button) findViewById(R.id.search);
        searchButton.setText("查找并添加");
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed, so input of only spaces counts as empty.
                searchContact(phoneEdit.getText().toString().trim());
            }
        });
    }

    private void searchContact(String phone) {
        if (TextUtils.isEmpty(phone)) {
            showShort("请输入手机号");
            return;
        }
        // The request needs the signed-in accountId, which getParams reads at send time.
        if (!CUser.getInstance().isLogged()) {
            showShort("请先登录");
            return;
        }
        final JSONArray contactInfo = new JSONArray();
        try {
            // Same shape as a full address-book upload, but with a single entry that uses the
            // number for both fields.
            contactInfo.put(new JSONObject().put("name", phone).put("phonenumber", phone));
        } catch (JSONException e) {
            // If put throws, the array stays empty and the request is still sent.
            e.printStackTrace();
        }
        // A new Volley queue is made for every search. Volley delivers the callbacks on the main
        // thread, so they can show toasts directly.
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.POST, ApiUrl.UPLOAD_CONTACTS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONArray data = JsonUtil.getResList(response);
                if (data != null) {
                    // Only the first contact with an account is added, and the return skips the
                    // not-registered message below.
                    for (ChatContact contact : JsonUtil.getList(data.toString(), ChatContact.class)) {
                        if (contact.getAccount() != null) {
                            BlacklistUtils.addToContactList(AddContactActivity.this, contact.getAccount().getAccountId());
                            return;
                        }
                    }
                }
                // Also reached when getResList returns null, e.g. when the response holds no list.
                showShort("该号码还没有注册约派");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShort("网络有问题");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                // getParams runs when Volley builds the form-encoded body, so it reads the account
                // id at send time, not when the search began.
                map.put("accountId", CUser.getInstance().getAccountId());
                map.put("contactInfo", contactInfo.toString());
                return map;
            }
        });
    }
}
