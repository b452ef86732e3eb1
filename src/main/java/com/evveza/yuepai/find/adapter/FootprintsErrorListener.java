/*
 * Shows a network-problem toast through the adapter when the footprint list request fails; the
 * current list stays displayed.
 */
package com.evveza.yuepai.find.adapter;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

class FootprintsErrorListener implements ErrorListener {
    FootprintAdapter adapter;
    FootprintsErrorListener(FootprintAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        adapter.showToast("网络有问题");
    }
}
