/*
 * Holds the subviews of one applied-plan row so the adapter looks them up once per inflated row
 * and reuses them whenever that row is recycled for another position.
 */
package com.evveza.yuepai.mine.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evveza.yuepai.view.CircleImageView;

class AppliedPlanViewHolder {

    
    final AppliedPlanAdapter adapter;
CircleImageView avatar;
    ImageView genderIcon;
    TextView personCountText;
    TextView acceptNumText;

    TextView monthText;
    TextView nickNameText;
    TextView cityText;

    TextView daysText;
    TextView timeText;
    TextView acceptText;

    RelativeLayout actionLayout;

    AppliedPlanViewHolder(AppliedPlanAdapter adapter) {
        this.adapter = adapter;
    }
}
