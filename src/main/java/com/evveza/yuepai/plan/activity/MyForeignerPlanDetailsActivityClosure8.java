/*
 * Shows a network-error toast on the details activity when a Volley request that uses this
 * listener fails.
 */
package com.evveza.yuepai.plan.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class MyForeignerPlanDetailsActivityClosure8 implements Response.ErrorListener {
    final MyForeignerPlanDetailsActivity activity;

    MyForeignerPlanDetailsActivityClosure8(MyForeignerPlanDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.showToast("网络有问题");
    }
}
