/*
 * Click handler that flips tourFourChecked on EditForeignerPlanActivity, then passes tourFourView
 * and the new flag to access$6500, so each tap alternates the choice.
 */
package com.evveza.yuepai.plan.activity;

import android.view.View;

class EditForeignerPlanActivityClosure4 implements View.OnClickListener {
    final EditForeignerPlanActivity activity;

    EditForeignerPlanActivityClosure4(EditForeignerPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.tourFourChecked = !this.activity.tourFourChecked;
        EditForeignerPlanActivity.access$6500(this.activity, this.activity.tourFourView, this.activity.tourFourChecked);
    }
}
