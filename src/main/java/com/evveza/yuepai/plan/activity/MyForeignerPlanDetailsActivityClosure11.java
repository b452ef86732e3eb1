/*
 * Click handler that finishes the plan-details activity, returning to the previous screen on the
 * back stack.
 */
package com.evveza.yuepai.plan.activity;

import android.view.View;

class MyForeignerPlanDetailsActivityClosure11 implements View.OnClickListener {
    final MyForeignerPlanDetailsActivity activity;

    MyForeignerPlanDetailsActivityClosure11(MyForeignerPlanDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
