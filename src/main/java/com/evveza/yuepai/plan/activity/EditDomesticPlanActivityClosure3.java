/*
 * Click handler that flips preferenceSelected2 on EditDomesticPlanActivity, then passes
 * preferenceView2 and the new flag to access$6600, so each tap alternates between selected and not
 * selected.
 */
package com.evveza.yuepai.plan.activity;

import android.view.View;

class EditDomesticPlanActivityClosure3 implements View.OnClickListener {
    final EditDomesticPlanActivity activity;

    EditDomesticPlanActivityClosure3(EditDomesticPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.preferenceSelected2 = !this.activity.preferenceSelected2;
        EditDomesticPlanActivity.access$6600(this.activity, this.activity.preferenceView2, this.activity.preferenceSelected2);
    }
}
