/*
 * Caches the date, place, day-count, accept-count and close-button views of one watched-plan row
 * for reuse when the row is recycled.
 */
package com.evveza.yuepai.mine.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class WatchedPlanViewHolder {

    
    final WatchedPlanAdapter adapter;
TextView acceptNumText;
    TextView cityText;
    TextView daysText;
    TextView timeText;
    ImageView closeButton;

    WatchedPlanViewHolder(WatchedPlanAdapter adapter) {
        this.adapter = adapter;
    }
}
