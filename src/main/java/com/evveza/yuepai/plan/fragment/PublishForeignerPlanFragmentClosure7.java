/*
 * Flips the fragment's secondToggleChecked flag on each click, then passes the fragment,
 * secondToggleView and the new flag to PublishForeignerPlanFragment.access$5200; the flag lives on
 * the fragment, so both share it.
 */
package com.evveza.yuepai.plan.fragment;

import android.view.View;

class PublishForeignerPlanFragmentClosure7 implements View.OnClickListener {
    final PublishForeignerPlanFragment fragment;

    PublishForeignerPlanFragmentClosure7(PublishForeignerPlanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.secondToggleChecked) {
            this.fragment.secondToggleChecked = false;
            PublishForeignerPlanFragment.access$5200(this.fragment, this.fragment.secondToggleView, this.fragment.secondToggleChecked);
            return;
        }
        this.fragment.secondToggleChecked = true;
        // The flag is set to true first, so an unchecked toggle passes true here.
        PublishForeignerPlanFragment.access$5200(this.fragment, this.fragment.secondToggleView, this.fragment.secondToggleChecked);
    }
}
