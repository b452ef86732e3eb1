package com.evveza.yuepai.plan.activity;

import android.view.View;

class EditDomesticPlanActivityClosure2 implements View.OnClickListener {
    final EditDomesticPlanActivity activity;

    EditDomesticPlanActivityClosure2(EditDomesticPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.preferenceSelected1 = !this.activity.preferenceSelected1;
        EditDomesticPlanActivity.access$6600(this.activity, this.activity.preferenceView1, this.activity.preferenceSelected1);
    }
}
