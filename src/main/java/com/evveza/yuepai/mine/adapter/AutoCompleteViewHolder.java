/*
 * Caches the icon and text views of one suggestion row so they are looked up once per inflated
 * row.
 */
package com.evveza.yuepai.mine.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class AutoCompleteViewHolder {

    
    final AutoCompleteAdapter adapter;
ImageView icon;
    TextView words;

    AutoCompleteViewHolder(AutoCompleteAdapter adapter) {
        this.adapter = adapter;
    }
}
