/*
 * Handles a dialog button by dismissing the dialog and doing nothing more, holding the
 * EditForeignerPlanActivityClosure19 that created it.
 */
package com.evveza.yuepai.plan.activity;

import android.content.DialogInterface;

class EditForeignerPlanActivityClosure19x1 implements DialogInterface.OnClickListener {
	final EditForeignerPlanActivityClosure19 owner;

	EditForeignerPlanActivityClosure19x1(EditForeignerPlanActivityClosure19 closure) {
		owner = closure;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
