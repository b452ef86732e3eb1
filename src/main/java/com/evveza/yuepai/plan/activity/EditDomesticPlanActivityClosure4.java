/*
 * Click handler that flips preferenceSelected3 on EditDomesticPlanActivity, then passes
 * preferenceView3 and the new flag to access$6600, so each tap alternates between selected and not
 * selected.
 */
package com.evveza.yuepai.plan.activity;

import android.view.View;

class EditDomesticPlanActivityClosure4 implements View.OnClickListener {
    final EditDomesticPlanActivity activity;

    EditDomesticPlanActivityClosure4(EditDomesticPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.preferenceSelected3 = !this.activity.preferenceSelected3;
        EditDomesticPlanActivity.access$6600(this.activity, this.activity.preferenceView3, this.activity.preferenceSelected3);
    }
}
