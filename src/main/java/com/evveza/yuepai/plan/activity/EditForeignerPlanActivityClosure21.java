/*
 * Error listener for a network request of EditForeignerPlanActivity; any Volley error shows the
 * network-problem toast and changes nothing else.
 */
package com.evveza.yuepai.plan.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class EditForeignerPlanActivityClosure21 implements Response.ErrorListener {
    final EditForeignerPlanActivity activity;

    EditForeignerPlanActivityClosure21(EditForeignerPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.activity.showToast("网络有问题");
    }
}
