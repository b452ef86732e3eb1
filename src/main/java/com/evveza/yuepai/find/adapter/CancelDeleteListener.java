/*
 * Handles the cancel button of the footprint delete dialog by dismissing it; no request is sent
 * and the list is unchanged.
 */
package com.evveza.yuepai.find.adapter;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {
    DeleteClickListener deleteClickListener;
    CancelDeleteListener(DeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
