package com.evveza.yuepai.find.adapter;

import com.android.a.a.o;
import com.android.a.v;
import com.android.a.w;

import java.util.HashMap;
import java.util.Map;

class DeleteRequest extends o {
    ConfirmDeleteListener confirmDeleteListener;

    DeleteRequest(ConfirmDeleteListener confirmDeleteListener, int method, String url, w listener, v errorListener) {
        super(method, url, listener, errorListener);
        this.confirmDeleteListener = confirmDeleteListener;
    }

    @Override
    protected Map<String, String> d() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", confirmDeleteListener.deleteClickListener.adapter.token);
        params.put("signId", confirmDeleteListener.deleteClickListener.footprint.getSignId());
        return params;
    }
}
