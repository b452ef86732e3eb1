/*
 * Handles the dialog's cancel button when the user is asked to close the plan: it dismisses the
 * dialog, hides the close icon and checks the toggle again, so the plan stays open.
 */
package com.evveza.yuepai.plan.activity;

import android.content.DialogInterface;

class ClosePlanCancelListener implements DialogInterface.OnClickListener {
    final MyForeignerPlanDetailsActivityClosure12 parent;

    ClosePlanCancelListener(MyForeignerPlanDetailsActivityClosure12 parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.parent.activity.ivClose.setVisibility(4);
        this.parent.activity.toggleButton.setChecked(true);
    }
}
