/*
 * Caches one passed-city row's name text and delete button, and is stored as that row's tag.
 */
package com.evveza.yuepai.plan.adapter;

import android.widget.ImageButton;
import android.widget.TextView;

public class CityViewHolder {
	public TextView cityText;
	ImageButton deleteButton;
	
	final PassedCityAdapter adapter;
	
	public CityViewHolder(PassedCityAdapter adapter) {
		this.adapter = adapter;
	}
}
