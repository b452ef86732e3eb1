/*
 * Click handler that calls access$5000 with a prompt and a "To " line naming the poster. plan must
 * already be loaded, or getNickName fails on null.
 */
package com.evveza.yuepai.plan.activity;

import android.view.View;

class MyForeignerPlanDetailsActivityClosure14 implements View.OnClickListener {
    final MyForeignerPlanDetailsActivity activity;

    MyForeignerPlanDetailsActivityClosure14(MyForeignerPlanDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MyForeignerPlanDetailsActivity.access$5000(this.activity, "请输入留言", "To " + this.activity.plan.getNickName());
    }
}
