/*
 * Click handler that flips preferenceSelected6 on EditDomesticPlanActivity, then passes
 * preferenceView6 and the new flag to access$6600, so each tap alternates between selected and not
 * selected.
 */
package com.evveza.yuepai.plan.activity;

import android.view.View;

class EditDomesticPlanActivityClosure7 implements View.OnClickListener {
    final EditDomesticPlanActivity activity;

    EditDomesticPlanActivityClosure7(EditDomesticPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.preferenceSelected6 = !this.activity.preferenceSelected6;
        EditDomesticPlanActivity.access$6600(this.activity, this.activity.preferenceView6, this.activity.preferenceSelected6);
    }
}
