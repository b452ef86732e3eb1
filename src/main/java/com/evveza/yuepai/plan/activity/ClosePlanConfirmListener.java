/*
 * Handles the dialog's confirm button for closing the plan: it posts the closed state, shows the
 * close icon and sets planDate to "1".
 */
package com.evveza.yuepai.plan.activity;

import android.content.DialogInterface;

class ClosePlanConfirmListener implements DialogInterface.OnClickListener {
    final MyForeignerPlanDetailsActivityClosure12 parent;

    ClosePlanConfirmListener(MyForeignerPlanDetailsActivityClosure12 parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // "1" and false mirror the toggle handler's "0" and true for reopening.
        this.parent.activity.postApplication("1", "计划已关闭", "计划已开启", false);
        this.parent.activity.ivClose.setVisibility(0);
        this.parent.activity.planDate = "1";
    }
}
