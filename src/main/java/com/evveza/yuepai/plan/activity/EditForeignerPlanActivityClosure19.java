/*
 * Click handler that asks for confirmation before deleting the plan being edited. It shows a
 * dialog whose confirm button runs EditForeignerPlanActivityClosure19x2 and whose cancel button
 * runs EditForeignerPlanActivityClosure19x1.
 */
package com.evveza.yuepai.plan.activity;

import android.app.AlertDialog;
import android.view.View;

class EditForeignerPlanActivityClosure19 implements View.OnClickListener {
    final EditForeignerPlanActivity activity;

    EditForeignerPlanActivityClosure19(EditForeignerPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(this.activity).setTitle("您确定要删除该计划吗？")
                .setPositiveButton("确认", new EditForeignerPlanActivityClosure19x2(this))
                .setNegativeButton("取消", new EditForeignerPlanActivityClosure19x1(this)).create().show();
    }
}
