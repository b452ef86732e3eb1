package com.evveza.yuepai.plan.adapter;

import android.view.View;

class DestinationClickListener implements View.OnClickListener {
    final SearchDestinationAdapter adapter;

    DestinationClickListener(SearchDestinationAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
    }
}
