package com.evveza.yuepai.plan.activity;

import com.android.a.a.o;
import com.android.a.v;
import com.android.a.w;

import java.util.HashMap;
import java.util.Map;

class RemovePalRequest extends o {
    final MyForeignerPlanDetailsActivityClosure7 parent;

    RemovePalRequest(MyForeignerPlanDetailsActivityClosure7 parent, int method, String url, w listener, v errorListener) {
        super(method, url, listener, errorListener);
        this.parent = parent;
    }

    @Override
    protected Map<String, String> d() {
        Map<String, String> params = new HashMap();
        params.put("token", this.parent.activity.token);
        params.put("accountId", this.parent.pal.getAccountId());
        params.put("planId", this.parent.activity.planId);
        params.put("message", "");
        params.put("type", "5");
        return params;
    }
}
