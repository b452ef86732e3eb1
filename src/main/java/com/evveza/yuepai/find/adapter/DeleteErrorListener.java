package com.evveza.yuepai.find.adapter;

import com.android.a.ab;
import com.android.a.v;

class DeleteErrorListener implements v {
    ConfirmDeleteListener confirmDeleteListener;
    DeleteErrorListener(ConfirmDeleteListener confirmDeleteListener) {
        this.confirmDeleteListener = confirmDeleteListener;
    }

    @Override
    public void onErrorResponse(ab error) {
        confirmDeleteListener.deleteClickListener.adapter.showToast("网络有问题");
    }
}
