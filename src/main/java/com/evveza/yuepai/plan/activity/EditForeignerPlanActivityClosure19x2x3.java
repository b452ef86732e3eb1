/*
 * Volley string request for deleting a foreign plan. Its form carries only token and planId, read
 * from EditForeignerPlanActivity through two owner links when Volley asks for the parameters.
 */
package com.evveza.yuepai.plan.activity;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class EditForeignerPlanActivityClosure19x2x3 extends StringRequest {
    final EditForeignerPlanActivityClosure19x2 owner;

    EditForeignerPlanActivityClosure19x2x3(EditForeignerPlanActivityClosure19x2 owner, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }

    @Override
    protected Map<String, String> getParams() {
        // Unlike the save requests, no setValue call is made and no edited field is sent; the two
        // identifiers are enough.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", this.owner.owner.activity.token);
        params.put("planId", this.owner.owner.activity.planId);
        return params;
    }
}
