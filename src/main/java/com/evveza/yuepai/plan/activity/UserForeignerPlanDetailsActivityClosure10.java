/*
 * Shows the "网络有问题" (network problem) toast on any Volley error of the request it is attached to;
 * the screen is otherwise left as it was.
 */
package com.evveza.yuepai.plan.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class UserForeignerPlanDetailsActivityClosure10 implements Response.ErrorListener {
    final UserForeignerPlanDetailsActivity activity;

    UserForeignerPlanDetailsActivityClosure10(UserForeignerPlanDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.showToast("网络有问题");
    }
}
