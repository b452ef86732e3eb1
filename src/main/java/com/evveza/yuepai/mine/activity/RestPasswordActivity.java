package com.evveza.yuepai.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.evveza.yuepai.utility.EncryptUtil;

import java.util.HashMap;
import java.util.Map;

/** 忘记密码   第二步：为 pNum 设置新密码 */
public class RestPasswordActivity extends SwipeBackActivity {
    private EditText pswField, rPswField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rest_password);
        actionBar.hide();
        pswField = (EditText) findViewById(R.id.psw);
        rPswField = (EditText) findViewById(R.id.rpsw);
        pswField.setHint("新密码（6-12位字母或数字）");
        rPswField.setHint("确认新密码");
        Button enterButton = (Button) findViewById(R.id.enter);
        enterButton.setText("完成");
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String psw = pswField.getText().toString();
                if (!psw.matches("[a-zA-Z0-9]{6,12}")) {
                    Toast.makeText(RestPasswordActivity.this, "密码不符合要求,请重新输入", Toast.LENGTH_SHORT).show();
                } else if (!psw.equals(rPswField.getText().toString())) {
                    Toast.makeText(RestPasswordActivity.this, "两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
                } else {
                    reset(EncryptUtil.md5(psw));
                }
            }
        });
    }

    private void reset(final String md5) {
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.POST, ApiUrls.resetPasswordUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                HashMap<String, Object> res = JsonUtils.getRes(response);
                if ((Double) res.get("0") >= 200 && (Double) res.get("0") < 400) {
                    Toast.makeText(RestPasswordActivity.this, "密码已重置，请登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(RestPasswordActivity.this, LoginActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    finish();
                } else {
                    Toast.makeText(RestPasswordActivity.this, res.get("1").toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(RestPasswordActivity.this, "网络出现问题，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("phoneNum", getIntent().getStringExtra("pNum"));
                params.put("pwd", md5);
                return params;
            }
        });
    }
}
