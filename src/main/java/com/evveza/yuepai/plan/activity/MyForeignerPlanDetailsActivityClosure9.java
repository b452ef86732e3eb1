/*
 * Click handler that opens the plan editor for the details activity's plan, or refuses with a
 * toast when the plan is closed. When planDate is "0", it copies the activity's plan fields into
 * intent extras and starts EditForeignerPlanActivity for a result under request code 222.
 */
package com.evveza.yuepai.plan.activity;

import android.content.Intent;
import android.view.View;

class MyForeignerPlanDetailsActivityClosure9 implements View.OnClickListener {
    final MyForeignerPlanDetailsActivity activity;

    MyForeignerPlanDetailsActivityClosure9(MyForeignerPlanDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the value "0" lets editing go ahead; any other value shows the closed-plan toast
        // instead.
        if(activity.planDate.equals("0")){
            Intent intent = new Intent(activity, EditForeignerPlanActivity.class);
            // Each key carries the activity field shown beside it, and the editor reads values by
            // these keys, so changing a key or its field changes what the editor receives.
            intent.putExtra("fromCity", activity.genderWanted);
            intent.putExtra("fromCountry", activity.skillRequirements);
            intent.putExtra("planId", activity.planId);
            intent.putExtra("dateFixed",activity.tourisType);
            intent.putExtra("viewCount", activity.fromCityCode);
            intent.putExtra("acceptNum", activity.toCityCode);
            if(activity.tourisType.equals("1")){
                // The date extra is added only when tourisType is "1"; otherwise the editor gets
                // no date key at all.
                intent.putExtra("date", activity.createTimeMillis);
            }			
            intent.putExtra("CNodeCity", activity.cityNodes);
            intent.putExtra("daySrange", activity.fromCity);
            intent.putExtra("genderWanted", activity.remarks);
            intent.putExtra("isClosed", activity.planDate);
            intent.putExtra("followerNum", activity.planStatus);
            intent.putExtra("applyNum", activity.posterGender);
            intent.putExtra("tourisType",activity.isFollower);
            intent.putExtra("skillRequirements",activity.userNickName);
            intent.putExtra("remarks", activity.dateFixed);
            activity.startActivityForResult(intent, 222);
        }else{
            activity.showToast("计划已关闭，无法编辑计划");
        }
    }
}
