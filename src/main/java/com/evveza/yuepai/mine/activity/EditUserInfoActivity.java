/*
 * Edits the profile kept in the userInfo preferences that LoginActivity.saveProfile writes.
 * onCreate fills the form from those keys and wires four buttons to onClick, where three open
 * other screens. The save button checks the nickname and calls save. save posts the form and, when
 * the status is in range, writes the sent values back to the preferences before closing.
 */
package com.evveza.yuepai.mine.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.R;
import com.evveza.yuepai.base.SwipeBackActivity;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/** 编辑资料：昵称、签名、邮箱、性别（editUserUrl），并进入补充资料、照片墙、标签 */
public class EditUserInfoActivity extends SwipeBackActivity implements View.OnClickListener {
    private SharedPreferences prefs;
    private EditText nickNameField, signatureField, emailField;
    private RadioGroup sexGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info);
        setTitle("编辑资料");
        prefs = getSharedPreferences("userInfo", MODE_PRIVATE);
        nickNameField = (EditText) findViewById(R.id.nikename);
        signatureField = (EditText) findViewById(R.id.signature);
        emailField = (EditText) findViewById(R.id.email);
        sexGroup = (RadioGroup) findViewById(R.id.sex);
        ((RadioButton) findViewById(R.id.man)).setText("男");
        ((RadioButton) findViewById(R.id.woman)).setText("女");
        nickNameField.setText(prefs.getString("nickname", ""));
        signatureField.setText(prefs.getString("signature", ""));
        emailField.setText(prefs.getString("email", ""));
        nickNameField.setHint("昵称");
        signatureField.setHint("签名");
        emailField.setHint("邮箱");
        String gender = prefs.getString("gender", "");
        // Only "m" or "f" checks a button. "o", which login stores when the server has no gender,
        // or an empty value leaves the group unchecked.
        if (gender.equals("m") || gender.equals("f")) {
            sexGroup.check(gender.equals("m") ? R.id.man : R.id.woman);
        }
        // ids and texts are parallel arrays, so entry i labels and wires button i; all four
        // buttons share onClick.
        int[] ids = new int[]{R.id.enter, R.id.supplement, R.id.wall, R.id.tag};
        String[] texts = {"保存", "补充资料", "照片墙", "我的标签"};
        for (int i = 0; i < ids.length; i++) {
            TextView view = (TextView) findViewById(ids[i]);
            view.setText(texts[i]);
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // user_name holds the account id saved at login; it is empty if nothing was saved.
        String accountId = prefs.getString("user_name", "");
        if (v.getId() == R.id.supplement) {
            startActivity(new Intent(this, SupplementInfoActivity.class).putExtra("accountId", accountId).putExtra("user_name", accountId));
        } else if (v.getId() == R.id.wall) {
            startActivity(new Intent(this, PicWallActivity.class).putExtra("accountId", accountId));
        } else if (v.getId() == R.id.tag) {
            // The tag screen gets the three stored tag strings under the extras xingge, pianhao
            // and jueji.
            startActivity(new Intent(this, Activity_UpdateTag.class).putExtra("xingge", prefs.getString("charTag", ""))
                    .putExtra("pianhao", prefs.getString("favTag", "")).putExtra("jueji", prefs.getString("skillTag", "")));
        } else if (nickNameField.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
        } else {
            save(accountId);
        }
    }

    private void save(String accountId) {
        final Map<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("token", prefs.getString("token", ""));
        params.put("nickName", nickNameField.getText().toString().trim());
        // Signature and email are sent as typed; only the nickname is trimmed.
        params.put("signature", signatureField.getText().toString());
        params.put("email", emailField.getText().toString());
        // Gender comes from the checked button, else from the stored value, else "o". For example,
        // nothing checked with "o" stored sends "o" again.
        params.put("gender", sexGroup.getCheckedRadioButtonId() == R.id.man ? "m"
                : sexGroup.getCheckedRadioButtonId() == R.id.woman ? "f" : prefs.getString("gender", "o"));
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.POST, ApiUrls.editUserUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                HashMap<String, Object> res = JsonUtils.getRes(response);
                // JsonUtils.getRes puts the status under key "0" as a Double and a message under
                // "1"; any status from 200 to 399 counts as success.
                if ((Double) res.get("0") >= 200 && (Double) res.get("0") < 400) {
                    // The stored values are taken from params, so the preferences hold exactly
                    // what the server was sent. commit writes them before finish closes the
                    // screen.
                    prefs.edit().putString("nickname", params.get("nickName")).putString("signature", params.get("signature"))
                            .putString("email", params.get("email")).putString("gender", params.get("gender")).commit();
                    Toast.makeText(EditUserInfoActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(EditUserInfoActivity.this, res.get("1").toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the form stays open with its contents, so the user can retry.
                Toast.makeText(EditUserInfoActivity.this, "网络出现问题，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads the body from this map, the same one the success handler copies
                // into the preferences.
                return params;
            }
        });
    }
}
