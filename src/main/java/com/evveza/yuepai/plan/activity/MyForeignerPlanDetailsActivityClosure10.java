/*
 * Click handler that opens MyInfoActivity, passing the activity's accountId under the "accountId"
 * extra. The id is read when the click happens, not when the listener is made.
 */
package com.evveza.yuepai.plan.activity;

import android.content.Intent;
import android.view.View;

class MyForeignerPlanDetailsActivityClosure10 implements View.OnClickListener {
    final MyForeignerPlanDetailsActivity activity;

    MyForeignerPlanDetailsActivityClosure10(MyForeignerPlanDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, MyInfoActivity.class);
        intent.putExtra("accountId", this.activity.accountId);
        this.activity.startActivity(intent);
    }
}
