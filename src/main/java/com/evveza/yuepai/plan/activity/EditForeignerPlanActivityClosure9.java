/*
 * Click handler that flips skillTwoChecked on EditForeignerPlanActivity, then passes skillTwoView
 * and the new flag to access$6500, so each tap alternates the choice.
 */
package com.evveza.yuepai.plan.activity;

import android.view.View;

class EditForeignerPlanActivityClosure9 implements View.OnClickListener {
    final EditForeignerPlanActivity activity;

    EditForeignerPlanActivityClosure9(EditForeignerPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.skillTwoChecked = !this.activity.skillTwoChecked;
        EditForeignerPlanActivity.access$6500(this.activity, this.activity.skillTwoView, this.activity.skillTwoChecked);
    }
}
