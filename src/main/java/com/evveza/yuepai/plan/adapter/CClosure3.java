/*
 * Volley string request that posts an agree or reject action for one account as form parameters.
 * It carries the account id and the type given at construction, and adds the adapter's token and
 * plan id.
 */
package com.evveza.yuepai.plan.adapter;

import java.util.HashMap;
import java.util.Map;

class CClosure3 extends com.android.volley.toolbox.StringRequest {
    final PlanApplyAdapter adapter;
    final String accountId;
    final String type;

    CClosure3(PlanApplyAdapter adapter, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, String accountId, String type) {
        super(method, url, listener, errorListener);
        this.adapter = adapter;
        this.accountId = accountId;
        this.type = type;
    }

    // 请求参数
    @Override
    protected Map<String, String> getParams() {
        // The map is built on each call, so token and planId come from the adapter's fields when
        // Volley asks for the body, not when the request was created.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("token", adapter.token);
        hashMap.put("accountId", accountId);
        hashMap.put("planId", adapter.planId);
        hashMap.put("type", type);
        return hashMap;
    }
}
