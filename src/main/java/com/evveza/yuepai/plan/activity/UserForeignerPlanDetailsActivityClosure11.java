/*
 * Click listener that opens a private chat through ChatHelper.chatFriend with activity.userName,
 * the plan creator's accountId stored when the plan details arrive.
 */
package com.evveza.yuepai.plan.activity;

import android.view.View;

import com.evveza.yuepai.chat.utils.ChatHelper;

/**
 * 私聊
 */
class UserForeignerPlanDetailsActivityClosure11 implements View.OnClickListener {
    final UserForeignerPlanDetailsActivity activity;

    UserForeignerPlanDetailsActivityClosure11(UserForeignerPlanDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ChatHelper.chatFriend(activity, activity.userName);
    }
}
