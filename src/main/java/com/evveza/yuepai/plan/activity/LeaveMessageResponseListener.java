/*
 * Reads the server's numeric code after a message is left. On success it reloads the plan details
 * so that the new message is listed.
 */
package com.evveza.yuepai.plan.activity;

import com.android.volley.Response.Listener;

import org.json.JSONException;
import org.json.JSONObject;

class LeaveMessageResponseListener implements Listener<String> {
    final MyForeignerPlanDetailsActivityClosure5 parent;

    LeaveMessageResponseListener(MyForeignerPlanDetailsActivityClosure5 parent) {
        this.parent = parent;
    }

    @Override
    public void onResponse(String response) {
        try {
            // A reply that is not JSON, or has no "code", throws JSONException, which is only
            // printed. Codes other than 0, 1 and 11999 are ignored with no toast.
            switch (new JSONObject(response).getInt("code")) {
                case 0:
                    this.parent.activity.showToast("留言失败");
                    return;
                case 1:
                    this.parent.activity.showToast("留言成功");
                    // The adapter is given the plan id before the reload refills its list.
                    this.parent.activity.messageAdapter.getPlanId(this.parent.activity.planId);
                    this.parent.activity.loadPlanDetails();
                    return;
                case 11999:
                    this.parent.activity.showToast("申请失败");
                    return;
                default:
                    return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
