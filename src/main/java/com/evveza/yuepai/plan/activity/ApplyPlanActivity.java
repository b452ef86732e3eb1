/*
 * Lets the user enter a reason and send an apply or revoke request for a plan. initViews reads the
 * "planId", "accountId" and "type" extras. updateTitleByType then maps type to a title and to
 * resultType, and bindListeners wires the close icon and the submit button. submitApply puts the
 * account, plan, reason and resultType into a GET URL. On success it shows a message chosen by
 * type, returns resultType under the "type" extra with result code 33 and finishes; on a failure
 * the screen stays open.
 */
package com.evveza.yuepai.plan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.R;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.util.JsonUtils;
import com.evveza.yuepai.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class ApplyPlanActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ImageView cancelImage;
    EditText reasonEdit;
    private Button submitButton;
    private TextView titleView;

    private String planId;
    private String accountId;
    /**
     * 由 Intent 传入的类型，默认 -1，决定标题和提示文字
     */
    int type;
    /**
     * 随 type 而定，提交请求时使用，并作为结果返回
     */
    int resultType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_plan);

        // Order matters here: initViews reads type from the Intent, and both updateTitleByType and
        // the later toasts depend on it.
        initViews();
        updateTitleByType();
        bindListeners();
    }

    /**
     * 根据type，更新titleView的文本和resultType
     */
    private void updateTitleByType() {
        // Types 1, 3, 4, 5 and -1 all give "申请同行" with resultType 0, type 0 gives -1, and type 2
        // gives 4. Any other value matches no case, so the title keeps the layout's text and
        // resultType stays at its default 0. For example, type 2 shows "撤销同行" and sends 4.
        switch (type) {
            case 0:
                titleView.setText("撤销申请");
                resultType = -1;
                break;
            case 1:
                titleView.setText("申请同行");
                resultType = 0;
                break;
            case 2:
                titleView.setText("撤销同行");
                resultType = 4;
                break;
            case 3:
                titleView.setText("申请同行");
                resultType = 0;
                break;
            case 4:
                titleView.setText("申请同行");
                resultType = 0;
                break;
            case 5:
                titleView.setText("申请同行");
                resultType = 0;
                break;
            case -1:
                titleView.setText("申请同行");
                resultType = 0;
                break;
        }
    }

    /**
     * 绑定事件监听器
     */
    private void bindListeners() {
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty reason is blocked with a toast; text made only of spaces
                // still goes to submitApply.
                if (!reasonEdit.getText().toString().equals("")) {
                    submitApply();
                } else {
                    ToastUtil.showShort(ApplyPlanActivity.this, "理由不能为空");
                }
            }
        });

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        cancelImage = (ImageView) findViewById(R.id.cancl);
        reasonEdit = (EditText) findViewById(R.id.words);
        submitButton = (Button) findViewById(R.id.enter);
        titleView = (TextView) findViewById(R.id.title);

        Intent intent = getIntent();
        planId = intent.getStringExtra("planId");
        accountId = intent.getStringExtra("accountId");
        // A missing "type" extra becomes -1, which updateTitleByType treats as an apply.
        type = intent.getIntExtra("type", -1);
    }

    /**
     * 提交申请
     */
    final void submitApply() {
        RequestQueue queue = Volley.newRequestQueue(this);
        // The format arguments fill the applyPlanUrl template in this order: account id, plan id,
        // the reason text as typed, then resultType as an int.
        queue.add(new JsonObjectRequest(Method.GET, String.format(ApiUrls.applyPlanUrl, accountId, planId,
                reasonEdit.getText().toString(), resultType), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                HashMap<String, Object> returnMap = JsonUtils.getRes(response);
                // A value under key "0" outside [200, 400) shows the entry under key "1" as a
                // toast. The screen stays open and no result is set.
                if (!((Double) returnMap.get("0") >= 200 && (Double) returnMap.get("0") < 400)) {
                    ToastUtil.showShort(ApplyPlanActivity.this, String.valueOf(returnMap.get("1")));
                    return;
                }
                // Types 0 and 2 report "撤销成功" and every other listed type reports "申请成功". An
                // unlisted type shows no toast but still returns a result.
                switch (type) {
                    case 0:
                        ToastUtil.showShort(ApplyPlanActivity.this, "撤销成功");
                        break;
                    case 1:
                        ToastUtil.showShort(ApplyPlanActivity.this, "申请成功");
                        break;
                    case 2:
                        ToastUtil.showShort(ApplyPlanActivity.this, "撤销成功");
                        break;
                    case 3:
                        ToastUtil.showShort(ApplyPlanActivity.this, "申请成功");
                        break;
                    case 4:
                        ToastUtil.showShort(ApplyPlanActivity.this, "申请成功");
                        break;
                    case 5:
                        ToastUtil.showShort(ApplyPlanActivity.this, "申请成功");
                        break;
                    case -1:
                        ToastUtil.showShort(ApplyPlanActivity.this, "申请成功");
                        break;
                }

                // The caller gets result code 33 and resultType, not the incoming type; for
                // example, type 0 returns -1.
                Intent data = new Intent();
                data.putExtra("type", resultType);
                setResult(33, data);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors show "撤销失败" for types 0 and 2 and "申请失败" for the other listed
                // types. No result is set and the activity stays open.
                switch (type) {
                    case 0:
                        ToastUtil.showShort(ApplyPlanActivity.this, "撤销失败");
                        break;
                    case 1:
                        ToastUtil.showShort(ApplyPlanActivity.this, "申请失败");
                        break;
                    case 2:
                        ToastUtil.showShort(ApplyPlanActivity.this, "撤销失败");
                        break;
                    case 3:
                        ToastUtil.showShort(ApplyPlanActivity.this, "申请失败");
                        break;
                    case 4:
                        ToastUtil.showShort(ApplyPlanActivity.this, "申请失败");
                        break;
                    case 5:
                        ToastUtil.showShort(ApplyPlanActivity.this, "申请失败");
                        break;
                    case -1:
                        ToastUtil.showShort(ApplyPlanActivity.this, "申请失败");
                        break;
                }

            }
        }));
    }
}
