/*
 * Logs in with a phone number and password and stores the returned profile for the rest of the
 * app. login checks both fields, hashes the password with MD5 and posts them. On a success status
 * it saves the phone and hash, then saveProfile fills the user singleton, the local database and
 * the userInfo preferences. saveProfile also joins the tag and wall lists into comma strings and
 * broadcasts the login change inside the app's package.
 */
package com.evveza.yuepai.mine.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.R;
import com.evveza.yuepai.base.BaseActivity;
import com.evveza.yuepai.base.SwipeBackActivity;
import com.evveza.yuepai.bean.CUser;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.mine.bean.DefultBean;
import com.evveza.yuepai.ui.MainActivity;
import com.evveza.yuepai.util.JsonUtils;
import com.evveza.yuepai.utility.EncryptUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 手机号登录：成功后像 ui.MainActivityClosure14 一样保存资料并广播登录状态 */
public class LoginActivity extends SwipeBackActivity implements View.OnClickListener {
    private EditText phoneField, passwordField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        actionBar.hide();
        phoneField = (EditText) findViewById(R.id.phonenum);
        passwordField = (EditText) findViewById(R.id.psw);
        phoneField.setHint("手机号");
        passwordField.setHint("密码");
        // Parallel arrays: entry i labels and wires button i. The login button, and any view not
        // matched in onClick, falls through to login().
        int[] ids = new int[]{R.id.login, R.id.regist, R.id.forget};
        String[] texts = {"登录", "注册", "忘记密码"};
        for (int i = 0; i < ids.length; i++) {
            TextView view = (TextView) findViewById(ids[i]);
            view.setText(texts[i]);
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.regist) {
            startActivity(new Intent(this, RegisterActivity.class));
        } else if (v.getId() == R.id.forget) {
            startActivity(new Intent(this, ForgetPasswordActivity.class));
        } else {
            login();
        }
    }

    private void login() {
        final String phone = phoneField.getText().toString().trim();
        // The phone is trimmed but the password is not, so spaces count as part of the hashed
        // password.
        if (phone.isEmpty() || passwordField.getText().toString().isEmpty()) {
            Toast.makeText(this, "请输入手机号和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The same hash is both sent to the server and kept in the preferences; the plain password
        // is not stored by this code.
        final String md5 = EncryptUtil.md5(passwordField.getText().toString());
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.POST, ApiUrls.loginUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                HashMap<String, Object> res = JsonUtils.getRes(response);
                if ((Double) res.get("0") >= 200 && (Double) res.get("0") < 400) {
                    // This edit and the one in saveProfile touch different keys of the same file,
                    // so neither commit overwrites the other.
                    getSharedPreferences("userInfo", MODE_PRIVATE).edit().putString("phoneNumber", phone)
                            .putString("password", md5).putString("mediaType", "").putString("is_third_media", "0").commit();
                    saveProfile(LoginActivity.this, response);
                    // If this screen is the task's root there is nothing beneath it to return to,
                    // so MainActivity is started before finishing; otherwise finishing returns to
                    // the caller.
                    if (isTaskRoot()) {
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    }
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, res.get("1").toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(LoginActivity.this, "网络出现问题，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The map is rebuilt on each call from the captured phone and hash.
                Map<String, String> params = new HashMap<>();
                params.put("phoneNumber", phone);
                params.put("password", md5);
                return params;
            }
        });
    }

    /** 与 MainActivityClosure14 相同的键，然后发 ACTION_USER_LOGIN_CHANGE */
    static void saveProfile(BaseActivity activity, String response) {
        // CUser and dbHelper get the user object first; the same JSON is then mapped into
        // DefultBean for the preference values.
        JSONObject user = JsonUtils.getResObject(response);
        CUser.getInstance().saveUser(user);
        activity.dbHelper.addUser(CUser.getInstance());
        DefultBean bean = JsonUtils.getBean(user.toString(), DefultBean.class);
        SharedPreferences.Editor editor = activity.getSharedPreferences("userInfo", MODE_PRIVATE).edit();
        editor.putString("is_login", "1").putString("thirdpartType", "0").putString("account", bean.getAccountId())
                .putString("nickname", bean.getNickName()).putString("email", bean.getEmail())
                .putString("signature", bean.getSignature()).putString("user_name", bean.getAccountId())
                .putString("accountNo", bean.getAccountNo()).putString("token", bean.getToken())
                .putString("avatar", bean.getAvatar()).putString("occupation", bean.getOccupation())
                .putString("city", bean.getCity()).putString("age", bean.getAge())
                .putString("gender", bean.getGender() != null ? bean.getGender() : "o")
                .putString("wallNumber", String.valueOf(bean.getWallNumber()))
                .putString("tagNumber", String.valueOf(bean.getTagNumber()));
        // Tags join into two parallel comma strings, with no separator before the first. Tags
        // (3,"a") and (7,"b") give tagId "3,7" and tagName "a,b". A missing tagList parses as "[]"
        // and leaves both strings empty.
        String tagIds = "", tagNames = "", imgUrls = "";
        for (DefultBean tag : JsonUtils.getList(user.optString("tagList", "[]"), DefultBean.class)) {
            String sep = tagIds.isEmpty() ? "" : ",";
            tagIds += sep + tag.getTagId();
            tagNames += sep + tag.getName();
        }
        for (DefultBean wall : JsonUtils.getList(user.optString("wallList", "[]"), DefultBean.class)) {
            // Wall image URLs join the same way, for example "u1,u2".
            imgUrls += (imgUrls.isEmpty() ? "" : ",") + wall.getUrl();
        }
        JSONObject account = null;
        // account is read from the top level of the raw response, not from user. A parse failure
        // leaves it null and all three tags empty.
        try {
            account = new JSONObject(response).optJSONObject("account");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (String key : new String[]{"charTag", "favTag", "skillTag"}) { // Activity_UpdateTag 读的标签在 v1 的 account 里
            // isNull guards against a JSON null, for which optString would give the text "null". A
            // missing key or a null account also yields an empty string.
            editor.putString(key, account == null || account.isNull(key) ? "" : account.optString(key));
        }
        editor.putString("tagId", tagIds).putString("tagName", tagNames).putString("imgUrl", imgUrls).commit();
        Intent intent = new Intent("ACTION_USER_LOGIN_CHANGE");
        // Setting the package keeps this broadcast to receivers inside the app.
        intent.setPackage("com.evveza.yuepai");
        activity.sendBroadcast(intent);
    }
}
