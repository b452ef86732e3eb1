package com.evveza.yuepai.plan.activity;

import android.content.DialogInterface;

class EditDomesticPlanActivityClosure19 implements DialogInterface.OnClickListener {
    final EditDomesticPlanActivity activity;

    EditDomesticPlanActivityClosure19(EditDomesticPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
