/*
 * Caches the views of one item_search_mudidi row so SearchDestinationAdapter can rebind a recycled
 * row without searching its layout again. The adapter creates the holder, stores it as the row tag
 * and assigns each view field.
 */
package com.evveza.yuepai.plan.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evveza.yuepai.view.CircleImageView;

class SearchDestinationHolder {
    final SearchDestinationAdapter adapter;
    RelativeLayout topLayout;
    CircleImageView userImage;
    ImageView sexIcon;
    TextView nickNameView;
    TextView timeView;
    TextView daysView;
    TextView cityView;
    TextView moreView;
    RelativeLayout bottomLayout;

    SearchDestinationHolder(SearchDestinationAdapter adapter) {
        this.adapter = adapter;
    }
}
