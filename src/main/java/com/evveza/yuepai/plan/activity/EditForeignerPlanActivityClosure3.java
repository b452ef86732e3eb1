/*
 * Click handler that flips tourThreeChecked on EditForeignerPlanActivity, then passes
 * tourThreeView and the new flag to access$6500, so each tap alternates the choice.
 */
package com.evveza.yuepai.plan.activity;

import android.view.View;

class EditForeignerPlanActivityClosure3 implements View.OnClickListener {
    final EditForeignerPlanActivity activity;

    EditForeignerPlanActivityClosure3(EditForeignerPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.tourThreeChecked = !this.activity.tourThreeChecked;
        EditForeignerPlanActivity.access$6500(this.activity, this.activity.tourThreeView, this.activity.tourThreeChecked);
    }
}
