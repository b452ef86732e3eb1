/*
 * Opens the plan filter screen and tells it which tab is showing.
 */
package com.evveza.yuepai.plan.fragment;

import android.content.Intent;
import android.view.View;

import com.evveza.yuepai.plan.activity.FilterPlanListActivity;

class PlanFilterClickListener implements View.OnClickListener {
    final PlanFragment fragment;

    PlanFilterClickListener(PlanFragment f) { fragment = f; }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), FilterPlanListActivity.class);
        // Passes the tab index under "TAG": 0 for the domestic list and 1 for the foreign list,
        // following the order set in initFragments.
        intent.putExtra("TAG", fragment.currentPage);
        fragment.startActivity(intent);
    }
}
