package com.evveza.yuepai.plan.adapter;

import android.view.View;

class RemarkClickListener implements View.OnClickListener {
    final SearchRemarkAdapter adapter;

    RemarkClickListener(SearchRemarkAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
    }
}
