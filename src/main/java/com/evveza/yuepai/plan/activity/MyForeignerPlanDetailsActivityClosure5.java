/*
 * Positive-button handler of the leave-message dialog. It rejects empty input with a toast, and
 * otherwise posts the message using the token and accountId captured when the dialog was built.
 */
package com.evveza.yuepai.plan.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.config.ApiUrls;

class MyForeignerPlanDetailsActivityClosure5 implements DialogInterface.OnClickListener {
    final MyForeignerPlanDetailsActivity activity;
    final String accountId;
    final EditText input;
    final String token;

    MyForeignerPlanDetailsActivityClosure5(MyForeignerPlanDetailsActivity activity, EditText input, String token, String accountId) {
        this.activity = activity;
        this.input = input;
        this.token = token;
        this.accountId = accountId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only a truly empty string is rejected, so text made only of spaces is still sent.
        if (this.input.getText().toString().isEmpty()) {
            this.activity.showToast("留言不能为空");
            return;
        }
        // A new request queue is created for each send. Method 1 is Volley's POST.
        Volley.newRequestQueue(this.activity).add(new LeaveMessageRequest(this, 1, ApiUrls.LEAVE_MESSAGE_URL, new LeaveMessageResponseListener(this), new LeaveMessageErrorListener(this)));
    }
}
