package com.evveza.yuepai.plan.activity;

import android.app.AlertDialog;
import android.view.View;

class EditDomesticPlanActivityClosure18 implements View.OnClickListener {
    final EditDomesticPlanActivity activity;

    EditDomesticPlanActivityClosure18(EditDomesticPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(this.activity).setTitle("您确定要删除该计划吗？")
                .setPositiveButton("确认", new EditDomesticPlanActivityClosure18x2(this))
                .setNegativeButton("取消", new EditDomesticPlanActivityClosure18x1(this)).create().show();
    }
}
