/*
 * Caches one nearby row's child views so NearbyAdapter can rebind a recycled row without repeated
 * findViewById calls.
 */
package com.evveza.yuepai.find.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.yuepai.view.CircleImageView;

class NearbyViewHolder {

    final NearbyAdapter  adapter;

    TextView nickName;
    TextView  words ;
    TextView  distance;
    ImageView  sex;
    CircleImageView  userImg;
    TextView  before;

    NearbyViewHolder(NearbyAdapter  adapter) {
        this.adapter = adapter;
    }
}
