/*
 * Switches the pager to the page whose index is stored in the clicked tab's tag.
 */
package com.evveza.yuepai.plan.fragment;

import android.view.View;

class PlanModelClickListener implements View.OnClickListener {
    final PlanFragment fragment;

    PlanModelClickListener(PlanFragment f) { fragment = f; }

    @Override
    public void onClick(View v) {
        int tag = (Integer) v.getTag();
        fragment.viewPager.setCurrentItem(tag);
    }
}
