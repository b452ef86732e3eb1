/*
 * Click listener that calls access$4400 on the activity with the prompt "请输入留言" and a "To " title
 * built from the plan's nickname; it reads activity.plan, so the plan details must have arrived
 * first.
 */
package com.evveza.yuepai.plan.activity;

import android.view.View;

//点击"留言"
class UserForeignerPlanDetailsActivityClosure16 implements View.OnClickListener {
    final UserForeignerPlanDetailsActivity activity;

    UserForeignerPlanDetailsActivityClosure16(UserForeignerPlanDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UserForeignerPlanDetailsActivity.access$4400(activity, "请输入留言", "To " + activity.plan.getNickName());
    }
}
