/*
 * Opens the comment screen for this plan on click, passing the activity's planId as the "planId"
 * extra.
 */
package com.evveza.yuepai.plan.activity;

import android.content.Intent;
import android.view.View;

//查看并发表评论
class UserDomesticPlanDetailsActivityClosure8 implements View.OnClickListener {
    final UserDomesticPlanDetailsActivity activity;

    UserDomesticPlanDetailsActivityClosure8(UserDomesticPlanDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, PlanCommentActivity.class);
        intent.putExtra("planId", activity.planId);
        activity.startActivity(intent);
    }
}
