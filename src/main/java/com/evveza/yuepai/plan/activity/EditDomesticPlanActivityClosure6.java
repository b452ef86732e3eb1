/*
 * Click handler that flips preferenceSelected5 on EditDomesticPlanActivity, then passes
 * preferenceView5 and the new flag to access$6600, so each tap alternates between selected and not
 * selected.
 */
package com.evveza.yuepai.plan.activity;

import android.view.View;

class EditDomesticPlanActivityClosure6 implements View.OnClickListener {
    final EditDomesticPlanActivity activity;

    EditDomesticPlanActivityClosure6(EditDomesticPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.preferenceSelected5 = !this.activity.preferenceSelected5;
        EditDomesticPlanActivity.access$6600(this.activity, this.activity.preferenceView5, this.activity.preferenceSelected5);
    }
}
