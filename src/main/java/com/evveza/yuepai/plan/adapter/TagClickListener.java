package com.evveza.yuepai.plan.adapter;

import android.view.View;

class TagClickListener implements View.OnClickListener {
    final SearchTagAdapter adapter;

    TagClickListener(SearchTagAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
    }
}
