/*
 * Click handler that flips tourZeroChecked on EditForeignerPlanActivity, then passes tourZeroView
 * and the new flag to access$6500, so each tap alternates the choice.
 */
package com.evveza.yuepai.plan.activity;

import android.view.View;

class EditForeignerPlanActivityClosure28 implements View.OnClickListener {
    final EditForeignerPlanActivity activity;

    EditForeignerPlanActivityClosure28(EditForeignerPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.tourZeroChecked = !this.activity.tourZeroChecked;
        EditForeignerPlanActivity.access$6500(this.activity, this.activity.tourZeroView, this.activity.tourZeroChecked);
    }
}
