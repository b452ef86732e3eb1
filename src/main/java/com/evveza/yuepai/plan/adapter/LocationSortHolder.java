/*
 * Caches the catalog and title views of one LocationSortAdapter row.
 */
package com.evveza.yuepai.plan.adapter;

import android.widget.TextView;

final class LocationSortHolder {
    TextView catalogView;
    TextView titleView;
}
