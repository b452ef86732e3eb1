package com.evveza.yuepai.plan.activity;

import com.android.a.ab;
import com.android.a.v;

class MyForeignerPlanDetailsActivityClosure2 implements v {
    final MyForeignerPlanDetailsActivity activity;

    MyForeignerPlanDetailsActivityClosure2(MyForeignerPlanDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(ab error) {
        this.activity.showToast("网络有问题");
    }
}
