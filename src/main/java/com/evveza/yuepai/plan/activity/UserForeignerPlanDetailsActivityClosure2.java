/*
 * Click listener for the apply button that opens a message dialog chosen by the plan's acceptType.
 * Each branch passes a "To " title with the creator's nickname, agreeText, agreeImage and the
 * plan. Each also passes a third code and the current type as the sixth argument. Types "0" and
 * "2" get the withdrawal prompt ("请输入撤回的理由") with codes "1" and "4". Types "1", "3", "4", "5" and
 * "-1" get the application prompt ("请输入申请的理由") with code "0".
 */
package com.evveza.yuepai.plan.activity;

import android.view.View;

//申请
class UserForeignerPlanDetailsActivityClosure2 implements View.OnClickListener {
    final UserForeignerPlanDetailsActivity activity;

    UserForeignerPlanDetailsActivityClosure2(UserForeignerPlanDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // activity.plan is read directly, so this needs the plan details to have been parsed.
        switch (activity.plan.getAcceptType()) {
            case "0":
                activity.showMessageDialog("请输入撤回的理由", "To " + activity.plan.getNickName(), "1", activity.agreeText, activity.agreeImage, "0", activity.plan);
                break;
            case "1":
                activity.showMessageDialog("请输入申请的理由", "To " + activity.plan.getNickName(), "0", activity.agreeText, activity.agreeImage, "1", activity.plan);
                break;
            case "2":
                // Example: with acceptType "2" the dialog receives third argument "4" and sixth
                // argument "2".
                activity.showMessageDialog("请输入撤回的理由", "To " + activity.plan.getNickName(), "4", activity.agreeText, activity.agreeImage, "2", activity.plan);
                break;
            case "3":
                activity.showMessageDialog("请输入申请的理由", "To " + activity.plan.getNickName(), "0", activity.agreeText, activity.agreeImage, "3", activity.plan);
                break;
            case "4":
                activity.showMessageDialog("请输入申请的理由", "To " + activity.plan.getNickName(), "0", activity.agreeText, activity.agreeImage, "4", activity.plan);
                break;
            case "5":
                activity.showMessageDialog("请输入申请的理由", "To " + activity.plan.getNickName(), "0", activity.agreeText, activity.agreeImage, "5", activity.plan);
                break;
            case "-1":
                activity.showMessageDialog("请输入申请的理由", "To " + activity.plan.getNickName(), "0", activity.agreeText, activity.agreeImage, "-1", activity.plan);
                break;
            // Any type outside the listed seven, for example an empty string, opens no dialog.
            default:
                break;
        }
    }
}
