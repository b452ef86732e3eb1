/*
 * Radio-group listener that turns the wanted-gender choice of EditDomesticPlanActivity into the
 * code stored in gender: man gives "1", woman gives "0" and unknown gives "2".
 */
package com.evveza.yuepai.plan.activity;

import android.widget.RadioGroup;

import com.evveza.yuepai.R;

class EditDomesticPlanActivityClosure29 implements RadioGroup.OnCheckedChangeListener {
    final EditDomesticPlanActivity activity;

    EditDomesticPlanActivityClosure29(EditDomesticPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id, including -1 when the group is cleared, leaves gender unchanged.
        switch (checkedId) {
            case R.id.man:
                this.activity.gender = "1";
                break;
            case R.id.woman:
                this.activity.gender = "0";
                break;
            case R.id.unknown:
                this.activity.gender = "2";
                break;
        }
    }
}
