/*
 * Flips the fragment's firstToggleChecked flag on each click, then passes the fragment,
 * firstToggleView and the new flag to PublishForeignerPlanFragment.access$5200; the flag lives on
 * the fragment, so both share it.
 */
package com.evveza.yuepai.plan.fragment;

import android.view.View;

class PublishForeignerPlanFragmentClosure6 implements View.OnClickListener {
    final PublishForeignerPlanFragment fragment;

    PublishForeignerPlanFragmentClosure6(PublishForeignerPlanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.firstToggleChecked) {
            this.fragment.firstToggleChecked = false;
            // The flag is written before this call, so a toggle that was checked passes false
            // here.
            PublishForeignerPlanFragment.access$5200(this.fragment, this.fragment.firstToggleView, this.fragment.firstToggleChecked);
            return;
        }
        this.fragment.firstToggleChecked = true;
        PublishForeignerPlanFragment.access$5200(this.fragment, this.fragment.firstToggleView, this.fragment.firstToggleChecked);
    }
}
