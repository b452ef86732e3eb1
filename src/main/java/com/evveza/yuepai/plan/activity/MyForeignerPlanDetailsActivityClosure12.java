/*
 * Handles taps on the open/closed toggle of the plan.
 */
package com.evveza.yuepai.plan.activity;

import android.app.AlertDialog;
import android.view.View;

class MyForeignerPlanDetailsActivityClosure12 implements View.OnClickListener {
    final MyForeignerPlanDetailsActivity activity;

    MyForeignerPlanDetailsActivityClosure12(MyForeignerPlanDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A ToggleButton has already flipped its state before onClick runs. Checked means reopen,
        // which is posted at once with isClosed "0". Unchecked means close, which first asks for
        // confirmation through ClosePlanConfirmListener and ClosePlanCancelListener.
        if (this.activity.toggleButton.isChecked()) {
            this.activity.postApplication("0", "计划已开启", "计划已关闭", true);
            this.activity.planDate = "0";
            return;
        }
        new AlertDialog.Builder(this.activity).setTitle("您确定要关闭此计划吗？").setPositiveButton("确定", new ClosePlanConfirmListener(this)).setNegativeButton("取消", new ClosePlanCancelListener(this)).create().show();
    }
}
