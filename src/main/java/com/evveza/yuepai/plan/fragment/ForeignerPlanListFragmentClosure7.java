/*
 * Handles a tap on a row of the foreign plan list. It reads the login flag and user name from the
 * fragment's shared preferences and sends a user who is not logged in to the login screen with a
 * prompt. For a logged-in user it looks up the tapped plan and opens one of two detail screens,
 * depending on whether the plan belongs to that user.
 */
package com.evveza.yuepai.plan.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.evveza.yuepai.mine.activity.LoginActivity;
import com.evveza.yuepai.plan.activity.MyForeignerPlanDetailsActivity;
import com.evveza.yuepai.plan.activity.UserForeignerPlanDetailsActivity;
import com.evveza.yuepai.plan.bean.CDomesticPlan;

class ForeignerPlanListFragmentClosure7 implements AdapterView.OnItemClickListener {
    final ForeignerPlanListFragment fragment;

    ForeignerPlanListFragmentClosure7(ForeignerPlanListFragment f) { fragment = f; }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The user name is re-read on every tap so the owner comparison below uses the account
        // currently stored in preferences, not one cached earlier. An empty string means no stored
        // name.
        fragment.userName = fragment.prefs.getString("user_name", "");
        String is_login = fragment.prefs.getString("is_login", "0");
        // Only the exact string "1" counts as logged in. A missing flag defaults to "0", which
        // goes to the login branch.
        if (is_login.equals("1")) {
            // The plan is looked up by the row id cast to int rather than by position, so the id
            // must match the index in plans.
            CDomesticPlan plan = (CDomesticPlan) fragment.plans.get((int) id);
            String planId = plan.getPlanId();
            // Plans owned by someone else open the other-user detail screen for a result (request
            // code 2). The row id is passed as a long extra named "position".
            if (!plan.getAccountId().equals(fragment.userName)) {
                Intent intent = new Intent(fragment.getActivity(), UserForeignerPlanDetailsActivity.class);
                intent.putExtra("planId", planId);
                intent.putExtra("accountId", fragment.userName);
                intent.putExtra("position", id);
                fragment.startActivityForResult(intent, 2);
            } else {
                Intent intent = new Intent(fragment.getActivity(), MyForeignerPlanDetailsActivity.class);
                intent.putExtra("planId", planId);
                intent.putExtra("accountId", fragment.userName);
                fragment.startActivity(intent);
            }
        } else {
            fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity.class));
            Toast.makeText(fragment.getActivity(), "请您先登录", Toast.LENGTH_SHORT).show();
        }
    }
}
