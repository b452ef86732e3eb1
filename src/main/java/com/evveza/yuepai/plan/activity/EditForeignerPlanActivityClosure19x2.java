/*
 * Confirm-button handler of the delete dialog. It queues a POST (Volley method 1) to the
 * foreign-plan delete endpoint, with EditForeignerPlanActivityClosure19x2x3 building the form,
 * 19x2x1 handling the reply and 19x2x2 handling errors.
 */
package com.evveza.yuepai.plan.activity;

import android.content.DialogInterface;

import com.android.volley.toolbox.Volley;

class EditForeignerPlanActivityClosure19x2 implements DialogInterface.OnClickListener {
    final EditForeignerPlanActivityClosure19 owner;

    EditForeignerPlanActivityClosure19x2(EditForeignerPlanActivityClosure19 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Each confirm creates a fresh request queue on the activity reached through owner.
        Volley.newRequestQueue(this.owner.activity).add(new EditForeignerPlanActivityClosure19x2x3(this, 1, "http://203.0.113.1/app/foreignPlan/deletePlan",
                new EditForeignerPlanActivityClosure19x2x1(this), new EditForeignerPlanActivityClosure19x2x2(this)));
    }
}
