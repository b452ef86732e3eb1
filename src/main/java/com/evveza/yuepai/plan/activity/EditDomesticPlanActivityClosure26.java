/*
 * Click handler that opens SingleCityListActivity to pick a destination. It passes tag "1" and the
 * destination view's id, and waits for the result under request code 1.
 */
package com.evveza.yuepai.plan.activity;

import android.content.Intent;
import android.view.View;

class EditDomesticPlanActivityClosure26 implements View.OnClickListener {
    final EditDomesticPlanActivity activity;

    EditDomesticPlanActivityClosure26(EditDomesticPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, SingleCityListActivity.class);
        intent.putExtra("TAG", "1");
        intent.putExtra("TAG2", this.activity.destinationCityView.getId());
        this.activity.startActivityForResult(intent, 1);
    }
}
