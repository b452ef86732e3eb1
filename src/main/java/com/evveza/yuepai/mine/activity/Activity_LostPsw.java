/*
 * Runs the first step of a password reset: the user requests a verification code for a phone
 * number, then submits the number and code for checking, and is then sent on to
 * RestPasswordActivity. The get button checks the number's format, starts its countdown and sends
 * a GET request for a code. The re button checks that both fields are filled and sends a GET
 * request to verify them. Both requests go through Volley, and the integer "code" field of each
 * JSON reply selects a toast or navigation. Only a successful check passes the phone number on and
 * closes this screen.
 */
package com.evveza.yuepai.mine.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.R;
import com.evveza.yuepai.base.BaseActivity;
import com.evveza.yuepai.view.TimeButton;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_LostPsw extends BaseActivity{
    /**
     * pNum is the phone number input and code the verification code input; both are read again
     * inside the network callbacks.
     */
    private EditText pNum,code;
    private TextView cancl;
    private TimeButton get;
    private Button re;
    private String phoneNum;
    private String pswS;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__lost_psw);
        mActionBar.hide();
        initView();
    }
    private void initView(){
        cancl = (TextView) findViewById(R.id.cancl);
        pNum = (EditText) findViewById(R.id.phonenum);
        code = (EditText) findViewById(R.id.code);
        re = (Button) findViewById(R.id.re);
        get = (TimeButton)findViewById(R.id.get);
        cancl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both-empty is tested first so that a single toast names both missing fields;
                // each later branch catches one empty field, and whitespace-only input counts as
                // filled.
                if(pNum.getText().toString().isEmpty()&&code.getText().toString().isEmpty()){
                    Toast.makeText(Activity_LostPsw.this,"请输入手机号和验证码",Toast.LENGTH_SHORT).show();
                }else if(pNum.getText().toString().isEmpty()){
                    Toast.makeText(Activity_LostPsw.this,"请输入手机号",Toast.LENGTH_SHORT).show();
                }else if(code.getText().toString().isEmpty()){
                    Toast.makeText(Activity_LostPsw.this,"请输入验证码",Toast.LENGTH_SHORT).show();
                }else {
                    RequestQueue mQueue = Volley.newRequestQueue(Activity_LostPsw.this);
                    // Both values pass through Uri.encode so that characters such as & or spaces
                    // cannot break the query string.
                    String url = "http://203.0.113.10/app/user/checkRegistNo?"+ String.format("phoneNum=%s&validationCode=%s", Uri.encode(pNum.getText().toString()), Uri.encode(code.getText().toString()));
                    // The (JSONObject) null cast selects the constructor that takes a request body
                    // and sends none; Volley delivers the listeners on the main thread, so they
                    // can show toasts and start activities directly.
                    JsonObjectRequest r = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        // getInt throws JSONException if the field is missing or
                                        // not numeric, and that is only printed; any code not
                                        // listed in the switch produces no feedback.
                                        int code0 = response.getInt("code");
                                        switch (code0) {
                                            case 1:
                                                Toast.makeText(Activity_LostPsw.this,"成功",Toast.LENGTH_SHORT).show();
                                                Intent i = new Intent(Activity_LostPsw.this,RestPasswordActivity.class);
                                                // The number is read from the field when the reply
                                                // arrives, not when the button was clicked.
                                                i.putExtra("pNum",pNum.getText().toString());
                                                startActivity(i);
                                                // Finishing removes this screen from the back stack,
                                                // so going back from the reset screen skips it.
                                                finish();
                                                break;
                                            case 20009:
                                                Toast.makeText(Activity_LostPsw.this,"手机号未申请验证码",Toast.LENGTH_SHORT).show();
                                                break;
                                            case 20010:
                                                Toast.makeText(Activity_LostPsw.this,"验证码失效 请重新申请",Toast.LENGTH_SHORT).show();
                                                break;
                                            case 20011:
                                                Toast.makeText(Activity_LostPsw.this,"验证码错误",Toast.LENGTH_SHORT).show();
                                                break;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or HTTP failures are only logged here; the user sees no
                            // message.
                            Log.e("info", error.toString());
                        }
                    });
                    mQueue.add(r);
                }
            }
        });
        // Configures the countdown to 60 * 1000 = 60000 ms, with an empty text after the seconds
        // and the given label before counting starts.
        get.setTextAfter("").setTextBefore("获取验证码").setLenght(60 * 1000);
        get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestQueue mQueue = Volley.newRequestQueue(Activity_LostPsw.this);
                // Eleven digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more. matches
                // requires the whole text to fit, so 13812345678 passes and 12812345678 fails.
                String regex="[1][34578]\\d{9}";
                if(!pNum.getText().toString().matches(regex)){
                    Toast.makeText(Activity_LostPsw.this,"手机号输入有误请重新输入",Toast.LENGTH_SHORT).show();
                }else {
                    // The label shows get.time in whole seconds followed by textafter; the button
                    // is disabled and its timer task runs at once and then every 1000 ms, all
                    // before the request is sent, so the countdown runs whatever the reply.
                    get.setText(get.time / 1000 + get.textafter);
                    get.setEnabled(false);
                    get.initTimer();
                    get.t.schedule(get.tt, 0, 1000);
                    // The number has already matched the all-digit pattern, so it goes into the
                    // query as is.
                    String url = "http://203.0.113.10/app/user/getResetNo?" + String.format("phoneNum=%s", pNum.getText());
                    JsonObjectRequest r = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        int code0 = response.getInt("code");
                                        // A not-registered reply closes this screen after its
                                        // toast, while a success moves focus to the code field for
                                        // entry.
                                        if (code0 == 20016) {
                                            Toast.makeText(Activity_LostPsw.this, "手机号还未注册，请直接注册", Toast.LENGTH_SHORT).show();
                                            finish();
                                        }else if(code0==1){
                                            code.requestFocus();
                                            Toast.makeText(Activity_LostPsw.this,"成功",Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("info", error.toString());
                            // Unlike the check request, a failure here is also shown to the user.
                            Toast.makeText(Activity_LostPsw.this, "网络出现问题，无法获取验证码", Toast.LENGTH_SHORT).show();
                        }
                    });
                    mQueue.add(r);
                }
            }
        });
    }
}
