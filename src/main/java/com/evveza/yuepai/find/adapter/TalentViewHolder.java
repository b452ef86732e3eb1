/*
 * Caches one talent row's child views for TalentAdapter: the avatar, gender icon, nickname,
 * footprint, five tag labels with the container that getView reveals for the fourth, and the
 * contact and add-friend views that receive click listeners.
 */
package com.evveza.yuepai.find.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.yuepai.view.CircleImageView;

class TalentViewHolder {

    final TalentAdapter  adapter;

    CircleImageView avatar;
    ImageView sex;
    TextView nickName;
    TextView footprint;
    TextView firstTag;
    TextView secondTag;
    TextView thirdTag;
    LinearLayout tagLayout;
    TextView fourthTag;
    TextView fifthTag;
    TextView contactButton;
    TextView addFriendButton;

    TalentViewHolder(TalentAdapter adapter) {
        this.adapter = adapter;
    }
}
