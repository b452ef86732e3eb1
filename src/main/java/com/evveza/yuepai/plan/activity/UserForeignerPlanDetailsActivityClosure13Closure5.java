/*
 * Negative-button listener of the report dialog: it only dismisses the dialog, so nothing is sent
 * and the tag choices go with it.
 */
package com.evveza.yuepai.plan.activity;

import android.content.DialogInterface;

class UserForeignerPlanDetailsActivityClosure13Closure5 implements DialogInterface.OnClickListener {
    final UserForeignerPlanDetailsActivityClosure13 owner;

    UserForeignerPlanDetailsActivityClosure13Closure5(UserForeignerPlanDetailsActivityClosure13 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
