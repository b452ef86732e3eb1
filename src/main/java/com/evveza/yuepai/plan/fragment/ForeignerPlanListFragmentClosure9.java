/*
 * Loads the next page of 20 plans when the list scrolls to the bottom, or reports that the end has
 * been reached.
 */
package com.evveza.yuepai.plan.fragment;

import android.widget.Toast;

import com.evveza.yuepai.view.OnLoadListener;

class ForeignerPlanListFragmentClosure9 implements OnLoadListener {
    final ForeignerPlanListFragment fragment;

    ForeignerPlanListFragmentClosure9(ForeignerPlanListFragment f) { fragment = f; }

    @Override
    public void onLoad() {
        fragment.refreshing = fragment.refreshLayout.isRefreshing();
        // The page number is incremented before the check and stays incremented even when no
        // further page is requested.
        fragment.pageNumber++;
        // This test is true while totalCount is greater than (pageNumber - 1) * 20. For example,
        // with 45 plans, page 3 gives 45 - 60 = -15, which is greater than -20, so it loads; page
        // 4 gives -35, so it stops.
        if ((fragment.totalCount - (fragment.pageNumber * 20)) > -20) {
            fragment.requestPlansByFilter(String.valueOf(fragment.pageNumber));
            Toast.makeText(fragment.getActivity(), "加载数据成功", Toast.LENGTH_SHORT).show();
            fragment.refreshing = fragment.refreshLayout.isRefreshing();
        } else {
            Toast.makeText(fragment.getActivity(), "已到最底部", Toast.LENGTH_SHORT).show();
            // Clears the loading state, because no request will finish and clear it.
            fragment.refreshLayout.setLoading(false);
            fragment.refreshing = fragment.refreshLayout.isRefreshing();
        }
    }
}
