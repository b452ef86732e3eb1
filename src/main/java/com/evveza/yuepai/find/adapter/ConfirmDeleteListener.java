/*
 * Handles the confirm button of the delete dialog by sending a delete request for the footprint
 * held by its DeleteClickListener. DeleteRequest, DeleteResponseListener and DeleteErrorListener
 * reach the adapter and footprint back through this object.
 */
package com.evveza.yuepai.find.adapter;

import android.content.DialogInterface;

import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.config.ApiUrls;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    DeleteClickListener deleteClickListener;
    ConfirmDeleteListener(DeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 1 为 POST 请求
        Volley.newRequestQueue(deleteClickListener.adapter.context)
                .add(new DeleteRequest(this, 1, ApiUrls.deleteSignUrl, new DeleteResponseListener(this), new DeleteErrorListener(this)));
    }
}
