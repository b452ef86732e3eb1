package com.evveza.yuepai.find.adapter;

import com.android.a.ab;
import com.android.a.v;

class FootprintsErrorListener implements v {
    FootprintAdapter adapter;
    FootprintsErrorListener(FootprintAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onErrorResponse(ab volleyError) {
        adapter.showToast("网络有问题");
    }
}
