package com.evveza.yuepai.plan.activity;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class EditDomesticPlanActivityClosure18x2x3 extends StringRequest {
    final EditDomesticPlanActivityClosure18x2 outer;

    EditDomesticPlanActivityClosure18x2x3(EditDomesticPlanActivityClosure18x2 outer, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.outer = outer;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", this.outer.outer.activity.token);
        params.put("planId", this.outer.outer.activity.planId);
        return params;
    }
}
