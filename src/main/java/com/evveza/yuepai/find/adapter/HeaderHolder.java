/*
 * Holds a header view's year text so getHeaderView can reuse recycled views.
 */
package com.evveza.yuepai.find.adapter;

import android.widget.TextView;

class HeaderHolder {
    //头部的布局 年
    TextView yearView;
    FootprintAdapter adapter;
    HeaderHolder(FootprintAdapter adapter) {
        this.adapter = adapter;
    }
}
