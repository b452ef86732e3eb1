/*
 * Reports the plan's creator from the details screen. On click it builds a dialog with three
 * reason labels and a free-text box, then sends a POST through Volley when the user confirms.
 * Three one-element boolean arrays are shared between the reason listeners built here and the
 * confirm callback, and they are read only when 确定 is tapped. The request reads token, accountId
 * and plan from the activity when Volley builds the body, so the plan must still be loaded then.
 */
package com.evveza.yuepai.plan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.R;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

//举报计划发起人
class UserDomesticPlanDetailsActivityClosure7 implements View.OnClickListener {
    final UserDomesticPlanDetailsActivity activity;

    UserDomesticPlanDetailsActivityClosure7(UserDomesticPlanDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Nothing is shown until the plan has loaded, because getParams later dereferences
        // plan.getCreator().
        if (activity.plan == null) {
            return;
        }
        View dialog = LayoutInflater.from(activity).inflate(R.layout.dialog_report, null);
        final EditText wordsInput = (EditText) dialog.findViewById(R.id.words);
        wordsInput.setHint("补充说明");
        // One-element arrays let the inner listeners change a value that the anonymous confirm
        // callback can still see, since captured locals must be effectively final.
        final boolean[] sele1 = {false};
        final boolean[] sele2 = {false};
        final boolean[] sele3 = {false};
        TextView report01 = (TextView) dialog.findViewById(R.id.report01);
        TextView report02 = (TextView) dialog.findViewById(R.id.report02);
        TextView report03 = (TextView) dialog.findViewById(R.id.report03);
        report01.setText("广告骚扰");
        report02.setText("色情低俗");
        report03.setText("虚假欺诈");
        // The layout holds a fourth option, and it is hidden here so only the three reasons above
        // can be chosen.
        dialog.findViewById(R.id.report04).setVisibility(View.GONE);
        report01.setOnClickListener(new UserDomesticPlanDetailsActivityClosure7x1(this, sele1, report01));
        report02.setOnClickListener(new UserDomesticPlanDetailsActivityClosure7x2(this, sele2, report02));
        report03.setOnClickListener(new UserDomesticPlanDetailsActivityClosure7x3(this, sele3, report03));
        new AlertDialog.Builder(activity).setTitle("请选择投诉理由").setView(dialog)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Selected indices are joined with a leading comma. For example, picking
                        // the first and third reasons gives ",0,2".
                        String reason = (sele1[0] ? ",0" : "") + (sele2[0] ? ",1" : "") + (sele3[0] ? ",2" : "");
                        String words = wordsInput.getText().toString().trim();
                        // At least one of a reason or some text is required. The dialog still
                        // closes after the toast, so the user must open it again.
                        if (reason.isEmpty() && words.isEmpty()) {
                            activity.showToast("理由和文字说明不能同时为空");
                        } else {
                            // substring(1) drops the leading comma, turning ",0,2" into "0,2".
                            // With no reason selected the server gets "".
                            report(reason.isEmpty() ? "" : reason.substring(1), words);
                        }
                    }
                }).setNegativeButton("取消", null).create().show();
    }

    private void report(final String reason, final String words) {
        Volley.newRequestQueue(activity).add(new StringRequest(Request.Method.POST, ApiUrls.REPORT_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                HashMap<String, Object> res = JsonUtils.getRes(response);
                // Expects key "0" of the parsed reply to hold the status as a number. Any value
                // from 200 up to 399 counts as success.
                if ((Double) res.get("0") >= 200 && (Double) res.get("0") < 400) {
                    activity.showToast("举报成功");
                } else {
                    activity.showToast("举报失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, such as a timeout or a failed connection, ends up here.
                activity.showToast("网络有问题");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it encodes the body, so the values are read at send time,
                // not when report was called.
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", activity.token);
                params.put("reporterId", activity.accountId);
                params.put("reporteeId", activity.plan.getCreator().getAccountId());
                params.put("reason", reason);
                params.put("words", words);
                return params;
            }
        });
    }
}
