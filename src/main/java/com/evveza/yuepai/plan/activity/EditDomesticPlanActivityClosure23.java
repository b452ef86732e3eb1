/*
 * Click handler for the departure-time toggle of EditDomesticPlanActivity. It reads the toggle's
 * state after the tap and sets dateRequired, and the date layout's visibility, to match.
 */
package com.evveza.yuepai.plan.activity;

import android.view.View;

class EditDomesticPlanActivityClosure23 implements View.OnClickListener {
    final EditDomesticPlanActivity activity;

    EditDomesticPlanActivityClosure23(EditDomesticPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.departureTimeToggle.isChecked()) {
            this.activity.dateRequired = "1";
            this.activity.dateLayout.setVisibility(View.VISIBLE);
        } else {
            this.activity.dateRequired = "0";
            // Switching the toggle off also resets departureTime to "0", so a date picked earlier
            // is not sent.
            this.activity.departureTime = "0";
            this.activity.dateLayout.setVisibility(View.GONE);
        }
    }
}
