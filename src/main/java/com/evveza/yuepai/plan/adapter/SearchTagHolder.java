/*
 * Caches the views of one item_search_tag row, including its TagCloudView, so SearchTagAdapter can
 * rebind a recycled row. The adapter builds the holder, assigns each view field and keeps it as
 * the row tag.
 */
package com.evveza.yuepai.plan.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evveza.yuepai.view.CircleImageView;

import me.next.tagview.TagCloudView;

class SearchTagHolder {
    final SearchTagAdapter adapter;
    RelativeLayout topLayout;
    CircleImageView userImage;
    ImageView sexIcon;
    TextView nickNameView;
    TextView timeView;
    TextView daysView;
    TextView cityView;
    TextView moreView;
    RelativeLayout bottomLayout;
    TagCloudView tagCloudView;

    SearchTagHolder(SearchTagAdapter adapter) {
        this.adapter = adapter;
    }
}
