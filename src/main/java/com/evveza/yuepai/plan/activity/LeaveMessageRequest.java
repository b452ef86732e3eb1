package com.evveza.yuepai.plan.activity;

import com.android.a.a.o;
import com.android.a.v;
import com.android.a.w;

import java.util.HashMap;
import java.util.Map;

class LeaveMessageRequest extends o {
    final MyForeignerPlanDetailsActivityClosure5 parent;

    LeaveMessageRequest(MyForeignerPlanDetailsActivityClosure5 parent, int method, String url, w listener, v errorListener) {
        super(method, url, listener, errorListener);
        this.parent = parent;
    }

    @Override
    protected Map<String, String> d() {
        Map<String, String> params = new HashMap();
        params.put("token", this.parent.token);
        params.put("accountId", this.parent.accountId);
        params.put("planId", this.parent.activity.planId);
        params.put("message", this.parent.input.getText().toString());
        return params;
    }
}
