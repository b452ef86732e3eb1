/*
 * Error listener for the report request: any Volley error shows the "网络有问题" (network problem)
 * toast on the activity reached through the two owner links.
 */
package com.evveza.yuepai.plan.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class UserForeignerPlanDetailsActivityClosure13Closure6Closure2 implements Response.ErrorListener {
    final UserForeignerPlanDetailsActivityClosure13Closure6 owner;

    UserForeignerPlanDetailsActivityClosure13Closure6Closure2(UserForeignerPlanDetailsActivityClosure13Closure6 owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.owner.activity.showToast("网络有问题");
    }
}
