/*
 * Volley string request that posts a footprint deletion as form parameters, taking the token and
 * signId from the adapter and footprint reachable through its ConfirmDeleteListener.
 */
package com.evveza.yuepai.find.adapter;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import java.util.HashMap;
import java.util.Map;

class DeleteRequest extends StringRequest {
    ConfirmDeleteListener confirmDeleteListener;

    DeleteRequest(ConfirmDeleteListener confirmDeleteListener, int method, String url, Listener listener, ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.confirmDeleteListener = confirmDeleteListener;
    }

    /**
     * Volley calls this to build the form body; token is whatever value getView last read from
     * preferences.
     */
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", confirmDeleteListener.deleteClickListener.adapter.token);
        params.put("signId", confirmDeleteListener.deleteClickListener.footprint.getSignId());
        return params;
    }
}
