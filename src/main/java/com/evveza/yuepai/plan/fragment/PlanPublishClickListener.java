/*
 * Opens the publish-plan screen and tells it which tab is showing.
 */
package com.evveza.yuepai.plan.fragment;

import android.content.Intent;
import android.view.View;

import com.evveza.yuepai.plan.activity.PublishPlanActivity;

class PlanPublishClickListener implements View.OnClickListener {
    final PlanFragment fragment;

    PlanPublishClickListener(PlanFragment f) { fragment = f; }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), PublishPlanActivity.class);
        // This is the same index the filter button sends, so the publish screen can tell domestic
        // (0) from foreign (1).
        intent.putExtra("TAG", fragment.currentPage);
        fragment.startActivity(intent);
    }
}
