/*
 * Negative-button handler of the delete confirmation dialog; it only dismisses the dialog and
 * sends no request.
 */
package com.evveza.yuepai.plan.adapter;

import android.content.DialogInterface;

/**
 * 对于对话框的响应
 * 
 */
class CancelDeleteListener implements DialogInterface.OnClickListener {

	DeleteClickListener deleteClick;

	CancelDeleteListener(DeleteClickListener deleteClick) {
		this.deleteClick = deleteClick;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
