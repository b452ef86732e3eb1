/*
 * Runs the first step of password recovery. The user types a phone number and a six-digit code,
 * asks the server to send that code, then has the server check it. onCreate builds a full-screen
 * layout and calls initActionBar, which looks up the views and attaches every listener. Text
 * watchers on both fields turn the two buttons on or off as the user types. Each button sends a
 * Volley GET request and handles the reply on the main thread; a successful check opens
 * RestPasswordActivity with the phone number under the extra "pNum".
 */
package com.evveza.yuepai.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.R;
import com.evveza.yuepai.base.SwipeBackActivity;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.util.JsonUtils;
import com.evveza.yuepai.view.TimeButton;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 忘记密码   第一步：输入手机号和验证码
 */
public class ForgetPasswordActivity extends SwipeBackActivity {

    private ImageView cancelButton;
    /**
     * Package-private, so the anonymous listeners and the showToast helper read the same view
     * references that initActionBar assigns.
     */
    EditText phoneField, codeField;
    Button resetButton;
    TimeButton getCodeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is set to full screen before setContentView, so the layout is first laid out
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_forget_password);
        // actionBar comes from SwipeBackActivity; it is hidden because this screen draws its own
        // cancel image instead.
        actionBar.hide();
        initActionBar();
    }


    /**
     * Despite its name, this method wires the whole form, and it must run after setContentView or
     * findViewById finds nothing.
     */
    private void initActionBar() {
        cancelButton = (ImageView) findViewById(R.id.cancl);
        phoneField = (EditText)findViewById(R.id.phonenum);
        codeField = (EditText)findViewById(R.id.code);
        resetButton = (Button)findViewById(R.id.re);
        getCodeButton = (TimeButton)findViewById(R.id.get);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPasswordActivity.this.finish();
            }
        });
        phoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole text must be 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine
                // more digits. For example, 13812345678 enables the get-code button, while
                // 12812345678 or a 10-digit entry disables it.
                if (phoneField.getText().toString().matches("[1][34578]\\d{9}")){
                    getCodeButton.setEnabled(true);
                }else {
                    getCodeButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The reset button needs both a six-digit code and a valid phone number, for
                // example 123456 with 13912345678. This state is only recomputed when the code
                // field changes.
                if (codeField.getText().toString().matches("\\d{6}") && phoneField.getText().toString().matches("[1][34578]\\d{9}")){
                    resetButton.setEnabled(true);
                }else {
                    resetButton.setEnabled(false);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestQueue queue = Volley.
                        newRequestQueue(ForgetPasswordActivity.this);
                // The URL template is filled with the phone number and then the code, in that
                // order, so the checkCaptchaUrl placeholders must follow the same order.
                JsonObjectRequest request = new JsonObjectRequest(JsonObjectRequest.Method.GET,
                        String.format(ApiUrls.checkCaptchaUrl,phoneField.getText(),codeField.getText()),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                HashMap<String, Object> map = JsonUtils.getRes(jsonObject);
                                // Success means the value stored under "0" falls in the range from
                                // 200 up to, but not including, 400. It is cast to double, so it
                                // must arrive as a Double or the cast throws.
                                if ((double)map.get("0") >= 200 && (double)map.get("0") < 400){
                                    showToast("成功");
                                    Intent intent = new Intent(ForgetPasswordActivity.this,RestPasswordActivity.class);
                                    // The phone number is passed on so the next screen knows which
                                    // account to reset.
                                    intent.putExtra("pNum",phoneField.getText().toString());
                                    startActivity(intent);
                                }else {
                                    // When the check fails, the text stored under "1" is shown to
                                    // the user.
                                    showToast(map.get("1").toString());
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("info", error.toString());

                    }
                });
                queue.add(request);
            }
        });
        // Setting these values before the click listener is attached means the countdown reads its
        // length and label text from them.
        getCodeButton.setTextAfter("").setTextBefore("获取验证码").setLenght(60 * 1000);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestQueue queue = Volley.
                        newRequestQueue(ForgetPasswordActivity.this);
                // start the one-second countdown on the button
                getCodeButton.setText(getCodeButton.length/1000+getCodeButton.textAfter);
                // The button stays disabled while the countdown runs, so the user cannot send the
                // code request again.
                getCodeButton.setEnabled(false);
                getCodeButton.initTimer();
                // The timer task first runs with no delay and then every 1000 ms.
                getCodeButton.timer.schedule(getCodeButton.timerTask, 0, 1000);
                JsonObjectRequest request = new JsonObjectRequest(JsonObjectRequest.Method.GET,
                        String.format(ApiUrls.resetPasswordCaptchaUrl,phoneField.getText()),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                HashMap<String, Object> map = JsonUtils.getRes(jsonObject);
                                if ((double)map.get("0") >= 200 && (double)map.get("0") < 400){
                                    showToast("成功");
                                }else {
                                    showToast(map.get("1").toString());
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error shows a fixed message, but the countdown already started
                        // keeps running.
                        Toast.makeText(ForgetPasswordActivity.this,"网络出现问题，无法获取验证码",Toast.LENGTH_SHORT).show();
                    }
                });
                queue.add(request);
            }
        });
    }
    /**
     * A short toast, shared by both response handlers.
     */
    final void showToast(String s){
        Toast.makeText(this,s,Toast.LENGTH_SHORT).show();
    }

}
