/*
 * Holds the views of one applier row (avatar, gender icon, name, time and words text, and agree,
 * refuse and chat buttons) along with the ApplyListAdapter that built it.
 */
package com.evveza.yuepai.plan.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evveza.yuepai.view.CircleImageView;

class ApplierViewHolder {
    final ApplyListAdapter adapter;
    RelativeLayout rootLayout;
    CircleImageView avatar;
    ImageView genderIcon;
    TextView nameText, timeText, wordsText;
    Button agreeButton, refuseButton, chatButton;
     ApplierViewHolder(ApplyListAdapter adapter) {
        this.adapter = adapter;
    }
}
