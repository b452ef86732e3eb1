/*
 * Click handler that flips skillOneChecked on EditForeignerPlanActivity, then passes skillOneView
 * and the new flag to access$6500, so each tap alternates the choice.
 */
package com.evveza.yuepai.plan.activity;

import android.view.View;

class EditForeignerPlanActivityClosure8 implements View.OnClickListener {
    final EditForeignerPlanActivity activity;

    EditForeignerPlanActivityClosure8(EditForeignerPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.skillOneChecked = !this.activity.skillOneChecked;
        EditForeignerPlanActivity.access$6500(this.activity, this.activity.skillOneView, this.activity.skillOneChecked);
    }
}
