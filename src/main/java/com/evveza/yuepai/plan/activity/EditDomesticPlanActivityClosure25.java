/*
 * Text watcher on the remarks box of EditDomesticPlanActivity. After each change it copies the
 * box's whole text into the activity's remarks field, so the save request sends the latest
 * remarks.
 */
package com.evveza.yuepai.plan.activity;

import android.text.Editable;
import android.text.TextWatcher;

class EditDomesticPlanActivityClosure25 implements TextWatcher {
    final EditDomesticPlanActivity activity;

    EditDomesticPlanActivityClosure25(EditDomesticPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.activity.remarks = this.activity.remarksEdit.getText().toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
