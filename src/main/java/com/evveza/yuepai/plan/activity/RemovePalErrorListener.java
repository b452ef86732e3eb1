/*
 * Shows a network-problem toast when the pal-removal request fails in transport. The details are
 * not reloaded, so the pal stays listed.
 */
package com.evveza.yuepai.plan.activity;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

class RemovePalErrorListener implements ErrorListener {
    final MyForeignerPlanDetailsActivityClosure7 parent;

    RemovePalErrorListener(MyForeignerPlanDetailsActivityClosure7 parent) {
        this.parent = parent;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.parent.activity.showToast("网络有问题");
    }
}
