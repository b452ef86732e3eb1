/*
 * Connects a swipe-to-refresh gesture to the fragment's full plan reload.
 */
package com.evveza.yuepai.plan.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

class ForeignerPlanListFragmentClosure8 implements SwipeRefreshLayout.OnRefreshListener {
    final ForeignerPlanListFragment fragment;

    ForeignerPlanListFragmentClosure8(ForeignerPlanListFragment f) { fragment = f; }

    @Override
    public void onRefresh() {
        fragment.requestPlans();
    }
}
