/*
 * Click handler that flips tourTwoChecked on EditForeignerPlanActivity, then passes tourTwoView
 * and the new flag to access$6500, so each tap alternates the choice.
 */
package com.evveza.yuepai.plan.activity;

import android.view.View;

class EditForeignerPlanActivityClosure2 implements View.OnClickListener {
    final EditForeignerPlanActivity activity;

    EditForeignerPlanActivityClosure2(EditForeignerPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.tourTwoChecked = !this.activity.tourTwoChecked;
        EditForeignerPlanActivity.access$6500(this.activity, this.activity.tourTwoView, this.activity.tourTwoChecked);
    }
}
