/*
 * Error listener that only shows a network-problem toast. It changes no view visibility and no
 * activity state.
 */
package com.evveza.yuepai.plan.activity;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

class MyForeignerPlanDetailsActivityClosure2 implements ErrorListener {
    final MyForeignerPlanDetailsActivity activity;

    MyForeignerPlanDetailsActivityClosure2(MyForeignerPlanDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.activity.showToast("网络有问题");
    }
}
