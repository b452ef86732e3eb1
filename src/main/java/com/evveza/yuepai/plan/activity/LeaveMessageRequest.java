/*
 * Builds the form body of the leave-message request. Volley calls getParams when it sends the
 * request, not when the request is created.
 */
package com.evveza.yuepai.plan.activity;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import java.util.HashMap;
import java.util.Map;

class LeaveMessageRequest extends StringRequest {
    final MyForeignerPlanDetailsActivityClosure5 parent;

    LeaveMessageRequest(MyForeignerPlanDetailsActivityClosure5 parent, int method, String url, Listener listener, ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.parent = parent;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap();
        params.put("token", this.parent.token);
        params.put("accountId", this.parent.accountId);
        params.put("planId", this.parent.activity.planId);
        // The text is read from the dialog's EditText when the body is built. The click handler
        // has already rejected an empty field.
        params.put("message", this.parent.input.getText().toString());
        return params;
    }
}
