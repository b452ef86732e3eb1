/*
 * Click handler that flips tourOneChecked on EditForeignerPlanActivity, then passes tourOneView
 * and the new flag to access$6500, so each tap alternates the choice.
 */
package com.evveza.yuepai.plan.activity;

import android.view.View;

class EditForeignerPlanActivityClosure29 implements View.OnClickListener {
    final EditForeignerPlanActivity activity;

    EditForeignerPlanActivityClosure29(EditForeignerPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.tourOneChecked = !this.activity.tourOneChecked;
        EditForeignerPlanActivity.access$6500(this.activity, this.activity.tourOneView, this.activity.tourOneChecked);
    }
}
