/*
 * Handles a failed delete request by showing a network-problem toast on the activity reached
 * through both outer links; no result is set and the activity stays open.
 */
package com.evveza.yuepai.plan.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class EditDomesticPlanActivityClosure18x2x2 implements Response.ErrorListener {
    final EditDomesticPlanActivityClosure18x2 outer;

    EditDomesticPlanActivityClosure18x2x2(EditDomesticPlanActivityClosure18x2 outer) {
        this.outer = outer;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        this.outer.outer.activity.showToast("网络有问题");
    }
}
