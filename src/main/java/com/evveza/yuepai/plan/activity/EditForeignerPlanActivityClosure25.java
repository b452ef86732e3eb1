/*
 * Click handler that opens SingleCityListActivity to choose a destination. It passes tag "0" and
 * the destination view's id, and waits for the result under request code 1.
 */
package com.evveza.yuepai.plan.activity;

import android.content.Intent;
import android.view.View;

class EditForeignerPlanActivityClosure25 implements View.OnClickListener {
    final EditForeignerPlanActivity activity;

    EditForeignerPlanActivityClosure25(EditForeignerPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, SingleCityListActivity.class);
        intent.putExtra("TAG", "0");
        intent.putExtra("TAG2", this.activity.destinationView.getId());
        this.activity.startActivityForResult(intent, 1);
    }
}
