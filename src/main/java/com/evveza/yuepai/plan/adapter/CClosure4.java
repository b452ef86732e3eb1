/*
 * Click listener bound to one account. When the adapter's mode is empty it sends an agree request
 * through the adapter, and otherwise a reject request, both with type "3".
 */
package com.evveza.yuepai.plan.adapter;

import android.view.View;

class CClosure4 implements View.OnClickListener {
    final PlanApplyAdapter adapter;
    final String accountId;

    CClosure4(PlanApplyAdapter adapter, String accountId) {
        this.adapter = adapter;
        this.accountId = accountId;
    }

    @Override
    public void onClick(View v) {
        if (adapter.mode.equals("")) {
            adapter.postAgree(accountId, "3");
        } else {
            adapter.postReject(accountId, "3");
        }
    }
}
