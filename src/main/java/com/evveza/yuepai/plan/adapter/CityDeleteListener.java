/*
 * Removes one passed city from the adapter's map and renumbers the remaining keys so they stay
 * contiguous from "0", which getView and getItem rely on.
 */
package com.evveza.yuepai.plan.adapter;

import android.view.View;

import com.evveza.yuepai.plan.bean.CNodeCity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 删除一个途经城市，并按顺序重新编号
 */
class CityDeleteListener implements View.OnClickListener {

	PassedCityAdapter adapter;
	int position;

	CityDeleteListener(PassedCityAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Keys are position strings: with keys "0","1","2", deleting position 1 leaves "0","2",
		// and the loop below rewrites them as "0","1" in insertion order.
		adapter.cities.remove(String.valueOf(position));
		// 重新调整位置
		Iterator<Map.Entry<String, CNodeCity>> entries = adapter.cities
				.entrySet().iterator();

		LinkedHashMap<String, CNodeCity> retCities = new LinkedHashMap<String, CNodeCity>();

		int position = 0;
		while (entries.hasNext()) {
			Map.Entry<String, CNodeCity> entry = entries.next();
			CNodeCity city = entry.getValue();
			retCities.put(String.valueOf(position++), city);
		}

		adapter.cities = retCities;
		adapter.notifyDataSetChanged();
	}

}
