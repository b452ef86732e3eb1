/*
 * Click listener that opens MessageListActivity with two extras: the activity's planId, and, under
 * "accountId", activity.userName, the creator account taken from the plan-details reply.
 */
package com.evveza.yuepai.plan.activity;

import android.content.Intent;
import android.view.View;

class UserForeignerPlanDetailsActivityClosure15 implements View.OnClickListener {
    final UserForeignerPlanDetailsActivity activity;

    UserForeignerPlanDetailsActivityClosure15(UserForeignerPlanDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, MessageListActivity.class);
        intent.putExtra("planId", activity.planId);
        intent.putExtra("accountId", activity.userName);
        activity.startActivity(intent);
    }
}
