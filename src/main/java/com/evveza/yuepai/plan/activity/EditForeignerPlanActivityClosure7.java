/*
 * Click handler that flips skillZeroChecked on EditForeignerPlanActivity, then passes
 * skillZeroView and the new flag to access$6500, so each tap alternates the choice.
 */
package com.evveza.yuepai.plan.activity;

import android.view.View;

class EditForeignerPlanActivityClosure7 implements View.OnClickListener {
    final EditForeignerPlanActivity activity;

    EditForeignerPlanActivityClosure7(EditForeignerPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.skillZeroChecked = !this.activity.skillZeroChecked;
        EditForeignerPlanActivity.access$6500(this.activity, this.activity.skillZeroView, this.activity.skillZeroChecked);
    }
}
