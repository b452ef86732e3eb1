/*
 * Click handler that inverts preferenceSelected0 on EditDomesticPlanActivity, then hands
 * preferenceView0 and the new value to access$6600, so repeated taps alternate the flag.
 */
package com.evveza.yuepai.plan.activity;

import android.view.View;

class EditDomesticPlanActivityClosure30 implements View.OnClickListener {
    final EditDomesticPlanActivity activity;

    EditDomesticPlanActivityClosure30(EditDomesticPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.preferenceSelected0 = !this.activity.preferenceSelected0;
        EditDomesticPlanActivity.access$6600(this.activity, this.activity.preferenceView0, this.activity.preferenceSelected0);
    }
}
