/*
 * Handles the pal-removal reply. Code 1 shows a success toast and reloads the plan details so the
 * pal list refreshes; every other code shows a failure toast.
 */
package com.evveza.yuepai.plan.activity;

import com.android.volley.Response.Listener;

import org.json.JSONException;
import org.json.JSONObject;

class RemovePalResponseListener implements Listener<String> {
    final MyForeignerPlanDetailsActivityClosure7 parent;

    RemovePalResponseListener(MyForeignerPlanDetailsActivityClosure7 parent) {
        this.parent = parent;
    }

    @Override
    public void onResponse(String response) {
        try {
            // A reply that is not JSON, or has no code, throws JSONException and is only printed,
            // with no toast.
            switch (new JSONObject(response).getInt("code")) {
                case 1:
                    this.parent.activity.showToast("移除成功");
                    // planId goes to the adapter before loadPlanDetails runs, in the same order
                    // the leave-message listener uses.
                    this.parent.activity.messageAdapter.getPlanId(this.parent.activity.planId);
                    this.parent.activity.loadPlanDetails();
                    return;
                default:
                    this.parent.activity.showToast("移除失败");
                    return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
