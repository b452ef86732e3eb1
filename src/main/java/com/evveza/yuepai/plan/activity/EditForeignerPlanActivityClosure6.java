/*
 * Click handler that flips tourOtherChecked on EditForeignerPlanActivity, then passes
 * tourOtherView and the new flag to access$6500, so each tap alternates the choice.
 */
package com.evveza.yuepai.plan.activity;

import android.view.View;

class EditForeignerPlanActivityClosure6 implements View.OnClickListener {
    final EditForeignerPlanActivity activity;

    EditForeignerPlanActivityClosure6(EditForeignerPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.tourOtherChecked = !this.activity.tourOtherChecked;
        EditForeignerPlanActivity.access$6500(this.activity, this.activity.tourOtherView, this.activity.tourOtherChecked);
    }
}
