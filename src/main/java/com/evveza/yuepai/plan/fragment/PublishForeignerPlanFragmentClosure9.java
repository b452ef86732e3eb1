/*
 * Flips the fragment's fourthToggleChecked flag on each click, then passes the fragment,
 * fourthToggleView and the new flag to PublishForeignerPlanFragment.access$5200; the flag lives on
 * the fragment, so both share it.
 */
package com.evveza.yuepai.plan.fragment;

import android.view.View;

class PublishForeignerPlanFragmentClosure9 implements View.OnClickListener {
    final PublishForeignerPlanFragment fragment;

    PublishForeignerPlanFragmentClosure9(PublishForeignerPlanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.fourthToggleChecked) {
            this.fragment.fourthToggleChecked = false;
            PublishForeignerPlanFragment.access$5200(this.fragment, this.fragment.fourthToggleView, this.fragment.fourthToggleChecked);
            return;
        }
        this.fragment.fourthToggleChecked = true;
        // The flag is set to true first, so an unchecked toggle passes true here.
        PublishForeignerPlanFragment.access$5200(this.fragment, this.fragment.fourthToggleView, this.fragment.fourthToggleChecked);
    }
}
