/*
 * Lists passed cities held in an insertion-ordered map whose keys are row positions as strings,
 * from "0" to count minus one. getView looks up each city with String.valueOf(position). It wires
 * CityClickListener to open the city picker and CityDeleteListener to remove a city and renumber
 * the rest. Those listeners read and write context, cities, cityType and selectedPosition
 * directly.
 */
package com.evveza.yuepai.plan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evveza.yuepai.R;
import com.evveza.yuepai.plan.bean.CNodeCity;

import java.util.LinkedHashMap;

public class PassedCityAdapter extends BaseAdapter{

	Context context;
	/**
	 * Keys must stay contiguous from "0"; a gap makes getView get null for that position and fail
	 * on getToCity.
	 */
	public LinkedHashMap<String, CNodeCity> cities;
	public CityViewHolder holder;
	public String cityType = "";
	public ImageButton deleteButton;
	
	/**
	 * 当前行城市名的TextView
	 */
	public TextView cityView;
	
	/**
	 * 选中的城市在列表中的位置
	 */
	public int selectedPosition;
	
	public PassedCityAdapter(Context context) {
		this.context = context;
	}
	
	public void addList(LinkedHashMap<String, CNodeCity> cities){  
        this.cities = cities;  
        notifyDataSetChanged();  
    }
	
	@Override
	public int getCount() {
		// cities is null until addList is called, and in that case the list shows no rows.
		return cities != null ? cities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return cities.get(String.valueOf(position));
	}
 
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_passed_city_listview, null);
			holder = new CityViewHolder(this);
			holder.cityText = (TextView) convertView.findViewById(R.id.tujing);
			holder.deleteButton = (ImageButton)convertView.findViewById(R.id.jian);
			convertView.setTag(holder);
		}
		else {
			holder = (CityViewHolder)convertView.getTag();
		}
		
		CNodeCity city = cities.get(String.valueOf(position));
		// 删除按键
		deleteButton = holder.deleteButton;
		cityView = holder.cityText;

		// 跳转链接
		holder.cityText.setOnClickListener(new CityClickListener(this, position));

		// 删除记录
		holder.deleteButton.setOnClickListener(new CityDeleteListener(this,position));
		
		// 显示城市名
		holder.cityText.setText(city.getToCity());
		
		return convertView;
	}

}
