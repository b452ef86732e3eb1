/*
 * Click handler that flips tourFiveChecked on EditForeignerPlanActivity, then passes tourFiveView
 * and the new flag to access$6500, so each tap alternates the choice.
 */
package com.evveza.yuepai.plan.activity;

import android.view.View;

class EditForeignerPlanActivityClosure5 implements View.OnClickListener {
    final EditForeignerPlanActivity activity;

    EditForeignerPlanActivityClosure5(EditForeignerPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.tourFiveChecked = !this.activity.tourFiveChecked;
        EditForeignerPlanActivity.access$6500(this.activity, this.activity.tourFiveView, this.activity.tourFiveChecked);
    }
}
