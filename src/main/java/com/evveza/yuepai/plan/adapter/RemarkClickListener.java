/*
 * Sends a tap on the remark list's more view to SearchPlanActivity.showMore("1"). The tapped
 * view's context must be that activity for the cast to work.
 */
package com.evveza.yuepai.plan.adapter;

import android.view.View;

import com.evveza.yuepai.plan.activity.SearchPlanActivity;

class RemarkClickListener implements View.OnClickListener {
    final SearchRemarkAdapter adapter;

    RemarkClickListener(SearchRemarkAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ((SearchPlanActivity) v.getContext()).showMore("1");
    }
}
