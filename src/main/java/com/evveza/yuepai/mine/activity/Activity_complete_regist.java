/*
 * Finishes an account registration by collecting a password, its confirmation, a nickname and a
 * gender, and pairs them with the phone number and validation code that arrive as intent extras.
 * The enter button runs the checks in a fixed order, and the first one that fails shows a toast
 * and stops. Only when every check passes is the password hashed and a form POST built, whose
 * getParams sends the two extras, the hash, the nickname and the gender. A server code of 1 closes
 * the screen; any other code has the server's msg toasted. The gender listener writes sexS, and
 * the submit step reads it.
 */
package com.evveza.yuepai.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.R;
import com.evveza.yuepai.base.BaseActivity;
import com.evveza.yuepai.utility.EncryptUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_complete_regist extends BaseActivity {

    private RadioGroup sex;
    private TextView cancl;
    private EditText psw;
    private EditText rPsw;
    private EditText nickName;
    private Button enter;
    private String pNum;
    private String code;
    private String pswS;
    private String rPswS;
    private String nickNameS;
    /**
     * Starts empty so the submit step can tell that no gender has been picked yet; the listener
     * below sets it to "1" or "0".
     */
    private String sexS ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_regist);
        mActionBar.hide();

        Intent intent =getIntent();
        // Both extras are read once here and sent later as phoneNum and validationCode; an absent
        // extra leaves its field null.
        pNum =intent.getStringExtra("pNum");
        code =intent.getStringExtra("code");

        initView();
    }

    private void initView() {

        cancl = (TextView) findViewById(R.id.cancl);
        psw = (EditText) findViewById(R.id.psw);
        rPsw = (EditText) findViewById(R.id.rpsw);
        nickName = (EditText) findViewById(R.id.nikename);
        enter = (Button) findViewById(R.id.enter);
        sex = (RadioGroup) findViewById(R.id.sex);

        cancl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
//        处理性别

        sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // A checked id other than man or woman leaves sexS as it was.
                switch (i){
                    case R.id.man:
                        sexS ="1";
                        break;
                    case R.id.woman:
                        sexS ="0";
                        break;

                }

            }
        });

//        发起网络请求
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                pswS =psw.getText().toString();
                rPswS =rPsw.getText().toString();
                nickNameS =nickName.getText().toString();


                // Allows six to twelve ASCII letters or digits, matched against the whole
                // password, so "abc12" (five characters) and "abc_123" both fail.
                String regex ="[a-zA-Z0-9]{6,12}";

                if (pswS.isEmpty()){
                    Toast.makeText(Activity_complete_regist.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                }else if(rPswS.isEmpty()){
                    Toast.makeText(Activity_complete_regist.this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
                }else if(!pswS.matches(regex)){
                    Toast.makeText(Activity_complete_regist.this, "密码不符合要求,请重新输入", Toast.LENGTH_SHORT).show();
                    // Format and mismatch failures clear both fields so the user types both again;
                    // the empty-field checks keep what was entered.
                    psw.setText("");
                    rPsw.setText("");
                }else if (!pswS.equals(rPswS)){

                    Toast.makeText(Activity_complete_regist.this, "两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
                    psw.setText("");
                    rPsw.setText("");
                }else if (!validateStrByLength(nickNameS,30)){

                    // Reached when validateStrByLength counts more than 30 units for the nickname;
                    // those units come from bytes, not characters.
                    Toast.makeText(Activity_complete_regist.this, "昵称超过20个字符", Toast.LENGTH_SHORT).show();

                }else if(sexS.isEmpty()){
                    Toast.makeText(Activity_complete_regist.this, "请选择性别", Toast.LENGTH_SHORT).show();
                }else {

//                    对密码进行加密
                    final String md5 = EncryptUtil.md5(pswS);
                    // Only the EncryptUtil.md5 result captured above is sent as pwd. A new Volley
                    // queue is created on each submit, and the request is added to it at the end
                    // of this branch.
                    RequestQueue queue = Volley.newRequestQueue(Activity_complete_regist.this);
                    StringRequest stringRequest =new StringRequest(Request.Method.POST,
                            "http://203.0.113.10/app/user/registAccount",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    try {
                                        JSONObject jsonObject =new JSONObject(s);
                                        // This local int is the response status and is separate
                                        // from the code field that getParams sends as
                                        // validationCode.
                                        int code =jsonObject.getInt("code");
                                        if (code ==1){
                                            Toast.makeText(Activity_complete_regist.this, "注册成功，请登录", Toast.LENGTH_SHORT).show();
                                            finish();
                                        } else {
                                            // optString gives an empty string when the response
                                            // has no msg, so the toast can be blank.
                                            Toast.makeText(Activity_complete_regist.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                                        }

                                    } catch (JSONException e) {
                                        // When the body is not JSON or has no int code, only the
                                        // stack trace is printed; the user sees nothing and the
                                        // screen stays open.
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    // Network and HTTP failures are only logged under the tag TAG,
                                    // with no message to the user.
                                    Log.e("TAG", volleyError.getMessage(), volleyError);
                                }
                            }){
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {

                            // Volley calls this while sending the POST to build the form body.
                            // nickNameS and sexS were validated above, while pNum and code come
                            // straight from the intent.
                            Map<String,String> params =new HashMap<>();
                            params.put("phoneNum",pNum);
                            params.put("validationCode",code);
                            params.put("pwd",md5);
                            params.put("nickName",nickNameS);
                            params.put("gender",sexS);
                            return params;
                        }
                    };
                    queue.add(stringRequest);

                }

            }
        });

    }



    // 计算中英文长度的方法:
    public boolean validateStrByLength(String strParameter, int limitLength) {
        // Counts the string's bytes in the platform default charset. Each non-negative byte adds
        // 1, and a negative byte adds 2 and skips the byte after it, so bytes 0x61, 0xC3, 0xA9
        // total 1 + 2 = 3. Returns true when the total is at most limitLength, so an empty string
        // always passes.
        byte[] bytes = strParameter.getBytes();
        int temp_int = 0;
        for (int i=0;i<bytes.length;i++){
            if (bytes[i]>=0){
                temp_int +=1;
            }else {
                temp_int +=2;
                i=i+1;
            }
        }
        if (temp_int>limitLength){
            return false;
        }
        return true;
    }
}
