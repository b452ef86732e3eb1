/*
 * Holds the views of one footprint row (the layouts, the image container, three rounded images,
 * and the text views including the delete button) along with the FootprintAdapter that built it.
 */
package com.evveza.yuepai.plan.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evveza.yuepai.view.RoundedImageView;

class FootprintViewHolder {
    final FootprintAdapter adapter;
    RelativeLayout relativeLayout, footerLayout;
    LinearLayout imageContainer, wordsContainer;
    View divider;
    RoundedImageView image1, image2, image3;
    TextView monthText, wordsText, copyText, addressText, timeText, deleteButton;
    FootprintViewHolder(FootprintAdapter adapter) {
        this.adapter = adapter;
    }
}
