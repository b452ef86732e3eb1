/*
 * Dialog button handler that dismisses the dialog and does nothing else, so no request is sent and
 * no field changes.
 */
package com.evveza.yuepai.plan.activity;

import android.content.DialogInterface;

class MyForeignerPlanDetailsActivityClosure6 implements DialogInterface.OnClickListener {
    final MyForeignerPlanDetailsActivity activity;

    MyForeignerPlanDetailsActivityClosure6(MyForeignerPlanDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
