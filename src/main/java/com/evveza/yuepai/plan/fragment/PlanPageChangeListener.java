/*
 * Keeps the indicator bar under the current page and records the selected page.
 */
package com.evveza.yuepai.plan.fragment;

import android.support.v4.view.ViewPager;

class PlanPageChangeListener implements ViewPager.OnPageChangeListener {
    final PlanFragment fragment;

    PlanPageChangeListener(PlanFragment f) { fragment = f; }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // For example, with a width of 540 px, scrolling from page 0 halfway (offset 0.5) gives a
        // leftMargin of 270, and page 1 at rest gives 540.
        fragment.indicatorParams.leftMargin = (int) ((position + positionOffset) * fragment.indicatorParams.width);
        fragment.indicator.setLayoutParams(fragment.indicatorParams);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // The filter and publish buttons read this value as their "TAG".
        fragment.currentPage = position;
    }
}
