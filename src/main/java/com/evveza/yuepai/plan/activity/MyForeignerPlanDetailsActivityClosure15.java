/*
 * Handles the server reply to the open/close request. Code 1 shows the success text as a toast and
 * on the status label. Any other code shows a generic failure toast, sets the failure text and
 * puts the toggle back.
 */
package com.evveza.yuepai.plan.activity;

import com.android.volley.Response.Listener;

import org.json.JSONException;
import org.json.JSONObject;

class MyForeignerPlanDetailsActivityClosure15 implements Listener<String> {
    final MyForeignerPlanDetailsActivity activity;
    /**
     * The toggle state restored on failure: true when a reopen fails and false when a close fails.
     */
    final boolean restoreChecked;
    final String failText;
    final String successText;

    MyForeignerPlanDetailsActivityClosure15(MyForeignerPlanDetailsActivity activity, String successText, String failText, boolean restoreChecked) {
        this.activity = activity;
        this.successText = successText;
        this.failText = failText;
        this.restoreChecked = restoreChecked;
    }

    @Override
    public void onResponse(String response) {
        try {
            if (new JSONObject(response).getInt("code") == 1) {
                this.activity.showToast(this.successText);
                this.activity.tvPlanStatus.setText(this.successText);
                return;
            }
            this.activity.showToast("失败");
            this.activity.tvPlanStatus.setText(this.failText);
            this.activity.toggleButton.setChecked(this.restoreChecked);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
