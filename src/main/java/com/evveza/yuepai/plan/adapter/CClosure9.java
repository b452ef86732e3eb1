package com.evveza.yuepai.plan.adapter;

class CClosure9 implements com.android.a.v {
    final PlanApplyAdapter adapter;

    CClosure9(PlanApplyAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onErrorResponse(com.android.a.ab error) {
        adapter.showToast("网络有问题");
    }
}
