/*
 * Radio-group listener that turns the wanted-gender choice of EditForeignerPlanActivity into the
 * code stored in genderWanted: man gives "1", woman gives "0" and unknown gives "2".
 */
package com.evveza.yuepai.plan.activity;

import android.widget.RadioGroup;

import com.evveza.yuepai.R;

class EditForeignerPlanActivityClosure27 implements RadioGroup.OnCheckedChangeListener {
    final EditForeignerPlanActivity activity;

    EditForeignerPlanActivityClosure27(EditForeignerPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id, including -1 when the group is cleared, leaves genderWanted unchanged.
        switch (checkedId) {
            case R.id.man:
                this.activity.genderWanted = "1";
                break;
            case R.id.woman:
                this.activity.genderWanted = "0";
                break;
            case R.id.unknown:
                this.activity.genderWanted = "2";
                break;
        }
    }
}
