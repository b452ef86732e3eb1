package com.evveza.yuepai.plan.activity;

import com.android.a.ab;
import com.android.a.v;

class RemovePalErrorListener implements v {
    final MyForeignerPlanDetailsActivityClosure7 parent;

    RemovePalErrorListener(MyForeignerPlanDetailsActivityClosure7 parent) {
        this.parent = parent;
    }

    @Override
    public void onErrorResponse(ab error) {
        this.parent.activity.showToast("网络有问题");
    }
}
