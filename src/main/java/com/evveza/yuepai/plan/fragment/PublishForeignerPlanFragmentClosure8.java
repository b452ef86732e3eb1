/*
 * Flips the fragment's thirdToggleChecked flag on each click, then passes the fragment,
 * thirdToggleView and the new flag to PublishForeignerPlanFragment.access$5200; the flag lives on
 * the fragment, so both share it.
 */
package com.evveza.yuepai.plan.fragment;

import android.view.View;

class PublishForeignerPlanFragmentClosure8 implements View.OnClickListener {
    final PublishForeignerPlanFragment fragment;

    PublishForeignerPlanFragmentClosure8(PublishForeignerPlanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.thirdToggleChecked) {
            this.fragment.thirdToggleChecked = false;
            // The flag is written before this call, so a toggle that was checked passes false
            // here.
            PublishForeignerPlanFragment.access$5200(this.fragment, this.fragment.thirdToggleView, this.fragment.thirdToggleChecked);
            return;
        }
        this.fragment.thirdToggleChecked = true;
        PublishForeignerPlanFragment.access$5200(this.fragment, this.fragment.thirdToggleView, this.fragment.thirdToggleChecked);
    }
}
