/*
 * Text watcher on the day-count box of EditDomesticPlanActivity that mirrors the box's text into
 * dayRange after every change.
 */
package com.evveza.yuepai.plan.activity;

import android.text.Editable;
import android.text.TextWatcher;

class EditDomesticPlanActivityClosure27 implements TextWatcher {
    final EditDomesticPlanActivity activity;

    EditDomesticPlanActivityClosure27(EditDomesticPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.activity.dayRange = this.activity.dayCountEdit.getText().toString();
        // An emptied box stores "0", so dayRange is never empty; typing "5" and then deleting it
        // leaves "0".
        if (this.activity.dayRange.equals("")) {
            this.activity.dayRange = "0";
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
