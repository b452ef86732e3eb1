/*
 * Error listener for a network request of EditDomesticPlanActivity; whatever Volley error arrives,
 * it shows the network-problem toast and changes no other state.
 */
package com.evveza.yuepai.plan.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class EditDomesticPlanActivityClosure22 implements Response.ErrorListener {
    final EditDomesticPlanActivity activity;

    EditDomesticPlanActivityClosure22(EditDomesticPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.activity.showToast("网络有问题");
    }
}
