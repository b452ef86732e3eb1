/*
 * Holds the text views and layout of one row, plus the ExperienceAdapter given at construction.
 */
package com.evveza.yuepai.plan.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

class ListItemHolder {
    TextView titleText;
    TextView subtitleText;
    TextView priceText;
    TextView timeText;
    TextView statusText;
    RelativeLayout itemLayout;

    final ExperienceAdapter owner;

    ListItemHolder(ExperienceAdapter experienceAdapter) {
        owner = experienceAdapter;
    }
}
