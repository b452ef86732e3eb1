/*
 * Click handler that flips transportSelected1 on EditDomesticPlanActivity, then passes
 * transportView1 and the new flag to access$6600, so each tap alternates the selection.
 */
package com.evveza.yuepai.plan.activity;

import android.view.View;

class EditDomesticPlanActivityClosure9 implements View.OnClickListener {
    final EditDomesticPlanActivity activity;

    EditDomesticPlanActivityClosure9(EditDomesticPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.transportSelected1 = !this.activity.transportSelected1;
        EditDomesticPlanActivity.access$6600(this.activity, this.activity.transportView1, this.activity.transportSelected1);
    }
}
