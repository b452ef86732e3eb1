/*
 * Text watcher on the day-count box of EditForeignerPlanActivity that copies the box's text into
 * dayRange after every change.
 */
package com.evveza.yuepai.plan.activity;

import android.text.Editable;
import android.text.TextWatcher;

class EditForeignerPlanActivityClosure26 implements TextWatcher {
    final EditForeignerPlanActivity activity;

    EditForeignerPlanActivityClosure26(EditForeignerPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.activity.dayRange = this.activity.dayCountEdit.getText().toString();
        // An emptied box stores "0" instead, so dayRange is never empty; clearing "12" leaves "0"
        // for the save request.
        if (this.activity.dayRange.equals("")) {
            this.activity.dayRange = "0";
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
