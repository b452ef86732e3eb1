/*
 * Click handler for the date-fixed toggle of EditForeignerPlanActivity. It reads the toggle's
 * state after the tap and sets dateRequired, and the date layout's visibility, to match.
 */
package com.evveza.yuepai.plan.activity;

import android.view.View;

class EditForeignerPlanActivityClosure23 implements View.OnClickListener {
    final EditForeignerPlanActivity activity;

    EditForeignerPlanActivityClosure23(EditForeignerPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.dateFixedToggle.isChecked()) {
            this.activity.dateRequired = "1";
            this.activity.dateLayout.setVisibility(View.VISIBLE);
        } else {
            this.activity.dateRequired = "0";
            // Turning the toggle off also resets departTime to "0", so a previously chosen date is
            // not sent.
            this.activity.departTime = "0";
            this.activity.dateLayout.setVisibility(View.GONE);
        }
    }
}
