/*
 * Builds the report POST as a StringRequest. getParams assembles the form body from the activity's
 * token, the reason codes fixed at construction, and the current text of the words field.
 * activity.accountId is sent as reporterId, and activity.userName, the plan creator's account, as
 * reporteeId.
 */
package com.evveza.yuepai.plan.activity;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class UserForeignerPlanDetailsActivityClosure13Closure6Closure3 extends StringRequest {
    final UserForeignerPlanDetailsActivityClosure13Closure6 owner;
    final String reason;

    UserForeignerPlanDetailsActivityClosure13Closure6Closure3(UserForeignerPlanDetailsActivityClosure13Closure6 owner, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, String reason) {
        super(method, url, listener, errorListener);
        this.owner = owner;
        this.reason = reason;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", owner.owner.activity.token);
        params.put("reporterId", owner.owner.activity.accountId);
        params.put("reporteeId", owner.owner.activity.userName);
        params.put("reason", reason);
        // The words field is read when Volley builds the body, not when OK was pressed, so the
        // text sent is what the field holds at that moment.
        params.put("words", owner.wordsInput.getText().toString());
        return params;
    }
}
