/*
 * Toggle listener for the second report-reason tag, wired to report02 and option1Checked. Each
 * click flips checked[0] and restyles textView to match: white text on table_green when selected,
 * black on table when not. The submit listener reads the same array, so the tag's look and the
 * sent reason agree.
 */
package com.evveza.yuepai.plan.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.evveza.yuepai.R;

class UserForeignerPlanDetailsActivityClosure13Closure2 implements View.OnClickListener {
    final UserForeignerPlanDetailsActivityClosure13 owner;
    final boolean[] checked;
    final TextView textView;

    UserForeignerPlanDetailsActivityClosure13Closure2(UserForeignerPlanDetailsActivityClosure13 owner, boolean[] checked, TextView textView) {
        this.owner = owner;
        this.checked = checked;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        // The flag starts false, so the first click selects the tag and a second click clears it
        // again.
        if (!checked[0]) {
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setBackgroundResource(R.drawable.table_green);
            checked[0] = true;
        } else {
            textView.setTextColor(Color.parseColor("#000000"));
            textView.setBackgroundResource(R.drawable.table);
            checked[0] = false;
        }
    }
}
