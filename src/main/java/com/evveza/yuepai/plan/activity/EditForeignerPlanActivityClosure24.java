/*
 * Text watcher on the remarks box of EditForeignerPlanActivity. After every change it copies the
 * whole text into the activity's remarks field, so the save request sends the latest remarks.
 */
package com.evveza.yuepai.plan.activity;

import android.text.Editable;
import android.text.TextWatcher;

class EditForeignerPlanActivityClosure24 implements TextWatcher {
    final EditForeignerPlanActivity activity;

    EditForeignerPlanActivityClosure24(EditForeignerPlanActivity activity) {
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
