package com.evveza.yuepai.plan.activity;

import android.content.DialogInterface;

import com.android.volley.toolbox.Volley;

class EditDomesticPlanActivityClosure18x2 implements DialogInterface.OnClickListener {
    final EditDomesticPlanActivityClosure18 outer;

    EditDomesticPlanActivityClosure18x2(EditDomesticPlanActivityClosure18 outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Volley.newRequestQueue(this.outer.activity).add(new EditDomesticPlanActivityClosure18x2x3(this, 1, "http://203.0.113.1/app/plan/deletePlan",
                new EditDomesticPlanActivityClosure18x2x1(this), new EditDomesticPlanActivityClosure18x2x2(this)));
    }
}
