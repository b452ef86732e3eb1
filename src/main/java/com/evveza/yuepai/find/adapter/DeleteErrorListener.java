/*
 * Reports a failed delete request, such as a network or server error from Volley, with a short
 * toast through the adapter; the list is left unchanged.
 */
package com.evveza.yuepai.find.adapter;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

class DeleteErrorListener implements ErrorListener {
    ConfirmDeleteListener confirmDeleteListener;
    DeleteErrorListener(ConfirmDeleteListener confirmDeleteListener) {
        this.confirmDeleteListener = confirmDeleteListener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        confirmDeleteListener.deleteClickListener.adapter.showToast("网络有问题");
    }
}
