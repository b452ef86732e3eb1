/*
 * Menu screen with three buttons, each opening one of the published, applied or watched plan
 * screens.
 */
package com.evveza.yuepai.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evveza.yuepai.R;
import com.evveza.yuepai.base.SwipeBackActivity;

/** 我的计划：我发布的、我申请的、我关注的 */
public class MinePlanActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_plan);
        actionBar.hide();
        int[] ids = new int[]{R.id.published, R.id.applied, R.id.watched};
        String[] texts = {"我发布的", "我申请的", "我关注的"};
        // ids, texts and screens are parallel arrays: entry i gives the button, its label and the
        // activity it opens. For example, index 1 is R.id.applied, "我申请的" and AppliedPlanActivity.
        final Class<?>[] screens = {PublishedPlanActivity.class, AppliedPlanActivity.class, WatchedPlanActivity.class};
        for (int i = 0; i < ids.length; i++) {
            // A final copy of i is captured because the listener runs later and can't use the loop
            // variable.
            final int index = i;
            TextView view = (TextView) findViewById(ids[i]);
            view.setText(texts[i]);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MinePlanActivity.this, screens[index]));
                }
            });
        }
    }
}
