/*
 * Click listener for the follow control that flips the follow state. It calls access$4300 on the
 * activity with "0" or "1" together with followText and followImage. It then stores the same value
 * in the plan's isFollower, so the next click takes the other branch.
 */
package com.evveza.yuepai.plan.activity;

import android.view.View;

class UserForeignerPlanDetailsActivityClosure17 implements View.OnClickListener {
    final UserForeignerPlanDetailsActivity activity;

    UserForeignerPlanDetailsActivityClosure17(UserForeignerPlanDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // "0" is sent when isFollower is not "0" or the label differs from "关注计划"; only when
        // isFollower is "0" and the label reads "关注计划" is "1" sent.
        if (!activity.plan.getIsFollower().equals("0") || !activity.followText.getText().equals("关注计划")) {
            UserForeignerPlanDetailsActivity.access$4300(activity, "0", activity.followText, activity.followImage);
            activity.plan.setIsFollower("0");
        } else {
            UserForeignerPlanDetailsActivity.access$4300(activity, "1", activity.followText, activity.followImage);
            activity.plan.setIsFollower("1");
        }
    }
}
