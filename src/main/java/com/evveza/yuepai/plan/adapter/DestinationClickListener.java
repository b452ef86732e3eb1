/*
 * Sends a tap on the destination list's more view to SearchPlanActivity.showMore("2"). The tapped
 * view's context must be that activity, or the cast fails.
 */
package com.evveza.yuepai.plan.adapter;

import android.view.View;

import com.evveza.yuepai.plan.activity.SearchPlanActivity;

class DestinationClickListener implements View.OnClickListener {
    final SearchDestinationAdapter adapter;

    DestinationClickListener(SearchDestinationAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ((SearchPlanActivity) v.getContext()).showMore("2");
    }
}
