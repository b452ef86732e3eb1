/*
 * Caches the icon and text views of one place-search row for reuse through the row's tag.
 */
package com.evveza.yuepai.plan.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class PlaceViewHolder {
    ImageView iconView;
    TextView wordsView;

    final PlaceSearchAdapter owner;

    PlaceViewHolder(PlaceSearchAdapter ow) {
        this.owner = ow;

    }
}
