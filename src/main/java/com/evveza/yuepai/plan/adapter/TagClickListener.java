/*
 * Sends a tap on the tag list's more view to SearchPlanActivity.showMore("3"). The tapped view's
 * context must be that activity.
 */
package com.evveza.yuepai.plan.adapter;

import android.view.View;

import com.evveza.yuepai.plan.activity.SearchPlanActivity;

class TagClickListener implements View.OnClickListener {
    final SearchTagAdapter adapter;

    TagClickListener(SearchTagAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ((SearchPlanActivity) v.getContext()).showMore("3");
    }
}
