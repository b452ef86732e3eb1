/*
 * Opens SingleCityListActivity for a result with request code 111 when a passed-city name is
 * tapped, first recording the row in the adapter's selectedPosition. The adapter's context must be
 * an Activity because it is cast to start the activity.
 */
package com.evveza.yuepai.plan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evveza.yuepai.plan.activity.SingleCityListActivity;

/**
 * 跳转链接，进入去完成具体的城市选择的事情
 *
 */
class CityClickListener implements View.OnClickListener {

	PassedCityAdapter adapter;
	int position;
	
	CityClickListener(PassedCityAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		// A cityType of "I" sends TAG "1" and any other type sends TAG "0"; both pass cityType as
		// A_I and the row position as TAG2.
		if(adapter.cityType.equals("I")) {
			Intent intent = new Intent(adapter.context, SingleCityListActivity.class);
			intent.putExtra("TAG", "1");
			intent.putExtra("A_I", adapter.cityType);
			adapter.selectedPosition = position;
			intent.putExtra("TAG2", position);
			((Activity) adapter.context).startActivityForResult(intent, 111);
		}
		else {
			Intent intent = new Intent(adapter.context, SingleCityListActivity.class);
			intent.putExtra("TAG", "0");
			intent.putExtra("A_I", adapter.cityType);
			adapter.selectedPosition = position;
			intent.putExtra("TAG2", position);
			((Activity) adapter.context).startActivityForResult(intent, 111);
		}
	}

}
