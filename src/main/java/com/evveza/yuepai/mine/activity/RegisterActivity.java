package com.evveza.yuepai.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.util.JsonUtils;

import java.util.HashMap;

import org.json.JSONObject;

/** 注册第一步：ForgetPasswordActivity 的界面，取注册验证码，校验后交给 Activity_complete_regist */
public class RegisterActivity extends ForgetPasswordActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneField.setHint("手机号");
        codeField.setHint("验证码");
        resetButton.setText("下一步");
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCodeButton.setText(getCodeButton.length / 1000 + getCodeButton.textAfter);
                getCodeButton.setEnabled(false);
                getCodeButton.initTimer();
                getCodeButton.timer.schedule(getCodeButton.timerTask, 0, 1000);
                request(String.format(ApiUrls.registCaptchaUrl, phoneField.getText()), null);
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request(String.format(ApiUrls.checkCaptchaUrl, phoneField.getText(), codeField.getText()),
                        new Intent(RegisterActivity.this, Activity_complete_regist.class)
                                .putExtra("pNum", phoneField.getText().toString())
                                .putExtra("code", codeField.getText().toString()));
            }
        });
    }

    /** 成功时打开 next（并关闭本页），失败时提示服务器的消息 */
    private void request(String url, final Intent next) {
        Volley.newRequestQueue(this).add(new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        HashMap<String, Object> res = JsonUtils.getRes(response);
                        boolean ok = (Double) res.get("0") >= 200 && (Double) res.get("0") < 400;
                        showToast(ok ? "成功" : res.get("1").toString());
                        if (ok && next != null) {
                            startActivity(next);
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("网络出现问题，请稍后再试");
            }
        }));
    }
}
