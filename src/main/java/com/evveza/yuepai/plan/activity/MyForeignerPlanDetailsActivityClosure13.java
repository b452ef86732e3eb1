/*
 * Click handler that opens MessageListActivity. It passes the plan id and the activity's accountId
 * as extras, both read at click time.
 */
package com.evveza.yuepai.plan.activity;

import android.content.Intent;
import android.view.View;

class MyForeignerPlanDetailsActivityClosure13 implements View.OnClickListener {
    final MyForeignerPlanDetailsActivity activity;

    MyForeignerPlanDetailsActivityClosure13(MyForeignerPlanDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, MessageListActivity.class);
        intent.putExtra("planId", this.activity.planId);
        intent.putExtra("accountId", this.activity.accountId);
        this.activity.startActivity(intent);
    }
}
