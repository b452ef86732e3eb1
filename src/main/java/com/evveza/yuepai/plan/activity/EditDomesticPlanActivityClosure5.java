/*
 * Click handler that flips preferenceSelected4 on EditDomesticPlanActivity, then passes
 * preferenceView4 and the new flag to access$6600, so each tap alternates between selected and not
 * selected.
 */
package com.evveza.yuepai.plan.activity;

import android.view.View;

class EditDomesticPlanActivityClosure5 implements View.OnClickListener {
    final EditDomesticPlanActivity activity;

    EditDomesticPlanActivityClosure5(EditDomesticPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.preferenceSelected4 = !this.activity.preferenceSelected4;
        EditDomesticPlanActivity.access$6600(this.activity, this.activity.preferenceView4, this.activity.preferenceSelected4);
    }
}
