/*
 * Click listener whose only action is calling finish on the activity, closing the plan-details
 * screen.
 */
package com.evveza.yuepai.plan.activity;

import android.view.View;

class UserForeignerPlanDetailsActivityClosure14 implements View.OnClickListener {
    final UserForeignerPlanDetailsActivity activity;

    UserForeignerPlanDetailsActivityClosure14(UserForeignerPlanDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
