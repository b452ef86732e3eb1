/*
 * Click handler that flips transportSelected0 on EditDomesticPlanActivity, then passes
 * transportView0 and the new flag to access$6600, so each tap alternates the selection.
 */
package com.evveza.yuepai.plan.activity;

import android.view.View;

class EditDomesticPlanActivityClosure8 implements View.OnClickListener {
    final EditDomesticPlanActivity activity;

    EditDomesticPlanActivityClosure8(EditDomesticPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.transportSelected0 = !this.activity.transportSelected0;
        EditDomesticPlanActivity.access$6600(this.activity, this.activity.transportView0, this.activity.transportSelected0);
    }
}
