/*
 * Builds the form body of the pal-removal call. Volley calls getParams when it sends the request.
 */
package com.evveza.yuepai.plan.activity;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import java.util.HashMap;
import java.util.Map;

class RemovePalRequest extends StringRequest {
    final MyForeignerPlanDetailsActivityClosure7 parent;

    RemovePalRequest(MyForeignerPlanDetailsActivityClosure7 parent, int method, String url, Listener listener, ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.parent = parent;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap();
        params.put("token", this.parent.activity.token);
        // Here accountId is the pal's id, while the leave-message request sends the dialog's
        // captured accountId. The token still comes from the activity.
        params.put("accountId", this.parent.pal.getAccountId());
        params.put("planId", this.parent.activity.planId);
        // message is sent empty, and type is fixed at "5" for every request this class builds.
        params.put("message", "");
        params.put("type", "5");
        return params;
    }
}
