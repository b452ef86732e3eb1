/*
 * Toggles a TextView between two looks on each click and keeps the state in the first element of a
 * shared boolean array. Going from unselected to selected gives white text on the table_green_shi
 * background, and the next click restores grey text and the unselected drawable.
 */
package com.evveza.yuepai.plan.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.evveza.yuepai.R;

class UserDomesticPlanDetailsActivityClosure7x2 implements View.OnClickListener {
    final TextView textView;
    final UserDomesticPlanDetailsActivityClosure7 owner;
    /**
     * Only element 0 is used; because the array is passed in, its creator can read the choice
     * after clicks.
     */
    final boolean[] selected;

    UserDomesticPlanDetailsActivityClosure7x2(UserDomesticPlanDetailsActivityClosure7 outer, boolean[] sele1,
                       TextView textView) {
        this.owner = outer;
        this.selected = sele1;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        if (selected[0] == false) {
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setBackgroundResource(R.drawable.table_green_shi);
            selected[0] = true;
        } else {
            textView.setBackgroundResource(R.drawable.textview_unsele_6px);
            textView.setTextColor(Color.parseColor("#9b9b9b"));
            selected[0] = false;
        }
    }
}
