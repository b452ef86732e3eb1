/*
 * Click listener that opens UserInfoActivity for the plan creator, passing activity.userName,
 * filled from the plan's accountId when the details arrive, as the "accountId" extra.
 */
package com.evveza.yuepai.plan.activity;

import android.content.Intent;
import android.view.View;

//查看用户信息
class UserForeignerPlanDetailsActivityClosure12 implements View.OnClickListener {
    final UserForeignerPlanDetailsActivity activity;

    UserForeignerPlanDetailsActivityClosure12(UserForeignerPlanDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, UserInfoActivity.class);
        intent.putExtra("accountId", activity.userName);
        activity.startActivity(intent);
    }
}
