/*
 * Handles a tap on a plan's follow icon in the list. It records the row's position in the shared
 * adapter field clickedPosition. For a logged-in user it then asks the adapter to send a request
 * that flips the plan's current follow state. Otherwise it opens the login screen and shows a
 * toast.
 */
package com.evveza.yuepai.plan.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.evveza.yuepai.mine.activity.LoginActivity;
import com.evveza.yuepai.plan.bean.CPlanList;

class FollowClickListener implements View.OnClickListener {
    final PlanListAdapter2 adapter;
    final CPlanList plan;
    final ImageView followIcon;
    final int position;

    FollowClickListener(PlanListAdapter2 a, int b, CPlanList p, ImageView c) {
        adapter = a;
        position = b;
        plan = p;
        followIcon = c;
    }

    @Override
    public void onClick(View arg0) {
        // Stored before the request so FollowResponseListener can read which row was tapped; a
        // later tap overwrites it.
        adapter.clickedPosition = position;
        if (adapter.prefs.getString("is_login", "")
                .equals("1")) {
            if (plan.isFollow()) {
                adapter.requestFollow(false, followIcon, plan.getPlanId(), plan);
            } else {
                adapter.requestFollow(true, followIcon, plan.getPlanId(), plan);
            }
        } else {
            Intent intent = new Intent(adapter.context,
                    LoginActivity.class);
            adapter.context.startActivity(intent);
            adapter.showToast("请您先登录");
        }
    }
}
