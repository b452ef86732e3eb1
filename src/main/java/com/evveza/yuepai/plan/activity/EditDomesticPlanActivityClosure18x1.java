/*
 * Closes the dialog it is attached to when either of its buttons is pressed, and holds a reference
 * to the EditDomesticPlanActivityClosure18 instance that created it.
 */
package com.evveza.yuepai.plan.activity;

import android.content.DialogInterface;

class EditDomesticPlanActivityClosure18x1 implements DialogInterface.OnClickListener {
    final EditDomesticPlanActivityClosure18 outer;

    EditDomesticPlanActivityClosure18x1(EditDomesticPlanActivityClosure18 outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
