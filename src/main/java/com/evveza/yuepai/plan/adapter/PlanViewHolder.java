/*
 * Holds the views of one plan row (the root layout, the one-, two- and three-image layouts with
 * their image views, the image container and eight text views) along with its PlanListAdapter.
 */
package com.evveza.yuepai.plan.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class PlanViewHolder {
    final PlanListAdapter adapter;
    RelativeLayout rootLayout, threeLayout, imageContainer;
    LinearLayout twoLayout;
    ImageView onePhoto, twoPhoto1, twoPhoto2, threePhoto1, threePhoto2, threePhoto3;
    TextView destinationText, timeText, daysText, wordsText, countText, acceptText, commentText, followText;
    PlanViewHolder(PlanListAdapter adapter) {
        this.adapter = adapter;
    }
}
