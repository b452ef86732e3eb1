/*
 * Error listener that shows a network-problem toast through the adapter whenever its Volley
 * request fails.
 */
package com.evveza.yuepai.plan.adapter;

class CClosure7 implements com.android.volley.Response.ErrorListener {
    final PlanApplyAdapter adapter;

    CClosure7(PlanApplyAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        adapter.showToast("网络有问题");
    }
}
