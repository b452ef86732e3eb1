/*
 * Handles a network or transport failure of the leave-message request. It only shows a
 * network-problem toast and changes no activity state.
 */
package com.evveza.yuepai.plan.activity;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

class LeaveMessageErrorListener implements ErrorListener {
    final MyForeignerPlanDetailsActivityClosure5 parent;

    LeaveMessageErrorListener(MyForeignerPlanDetailsActivityClosure5 parent) {
        this.parent = parent;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.parent.activity.showToast("网络有问题");
    }
}
