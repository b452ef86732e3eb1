/*
 * On click, requests the opposite of the plan's current follow state through the activity, handing
 * over the button and the plan to update. Clicks are ignored until the plan has loaded.
 */
package com.evveza.yuepai.plan.activity;

import android.view.View;

//关注或取消关注计划
class UserDomesticPlanDetailsActivityClosure9 implements View.OnClickListener {
    final UserDomesticPlanDetailsActivity activity;

    UserDomesticPlanDetailsActivityClosure9(UserDomesticPlanDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.plan != null) {
            activity.requestFollow(!activity.plan.isFollow(), activity.followButton, activity.planId, activity.plan);
        }
    }
}
