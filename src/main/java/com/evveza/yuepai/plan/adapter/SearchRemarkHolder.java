/*
 * Caches the views of one item_search_beizhu row, including the remark text, so
 * SearchRemarkAdapter can rebind a recycled row quickly. The adapter creates the holder, assigns
 * every view field and stores it as the row tag.
 */
package com.evveza.yuepai.plan.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evveza.yuepai.view.CircleImageView;

class SearchRemarkHolder {
    final SearchRemarkAdapter adapter;
    RelativeLayout topLayout;
    CircleImageView userImage;
    ImageView sexIcon;
    TextView nickNameView;
    TextView timeView;
    TextView daysView;
    TextView cityView;
    TextView remarkView;
    TextView moreView;
    RelativeLayout bottomLayout;
    LinearLayout linearLayout;

    SearchRemarkHolder(SearchRemarkAdapter adapter) {
        this.adapter = adapter;
    }
}
