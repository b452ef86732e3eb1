/*
 * Holds the views of one application row, so PlanApplyAdapter looks them up once per inflated row
 * and gets them back through the row's tag.
 */
package com.evveza.yuepai.plan.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evveza.yuepai.view.CircleImageView;

class ApplyViewHolder {
    CircleImageView avatar;
    TextView nickName, messageView, timeView;
    ImageView sexView;
    RelativeLayout iconLayout;
    ImageButton agreeButton, rejectButton, knowButton;

    final PlanApplyAdapter owner;

    ApplyViewHolder(PlanApplyAdapter ow) {
        this.owner = ow;
    }
}
