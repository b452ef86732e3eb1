/*
 * Text watcher on the scenic-spot box of EditDomesticPlanActivity that mirrors the box's text into
 * scenicSpots after every change.
 */
package com.evveza.yuepai.plan.activity;

import android.text.Editable;
import android.text.TextWatcher;

class EditDomesticPlanActivityClosure28 implements TextWatcher {
    final EditDomesticPlanActivity activity;

    EditDomesticPlanActivityClosure28(EditDomesticPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.activity.scenicSpots = this.activity.scenicSpotsEdit.getText().toString();
        // An emptied box stores the literal "%s" instead of an empty string; that value is what
        // the save request sends as touristScenicSet.
        if (this.activity.scenicSpots.equals("")) {
            this.activity.scenicSpots = "%s";
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
