package com.evveza.yuepai.plan.activity;

import com.android.a.ab;
import com.android.a.v;

class LeaveMessageErrorListener implements v {
    final MyForeignerPlanDetailsActivityClosure5 parent;

    LeaveMessageErrorListener(MyForeignerPlanDetailsActivityClosure5 parent) {
        this.parent = parent;
    }

    @Override
    public void onErrorResponse(ab error) {
        this.parent.activity.showToast("网络有问题");
    }
}
