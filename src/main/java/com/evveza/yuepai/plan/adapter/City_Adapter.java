/*
 * Shows a list of city names; tapping a row's text opens SingleCityListActivity for a result, and
 * the row's minus button deletes it. A tap sends TAG "1" when a_i is "I" and "0" otherwise, along
 * with a_i and the row index. It also stores that index in position, so the calling Activity can
 * tell which row the returned city belongs to. Deleting a row removes it from list and also
 * removes the city3 entry whose key is the row index as a string.
 */
package com.evveza.yuepai.plan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evveza.yuepai.R;
import com.evveza.yuepai.plan.activity.SingleCityListActivity;
import com.evveza.yuepai.plan.bean.Node;

import java.util.ArrayList;
import java.util.HashMap;

public class City_Adapter extends BaseAdapter {
	/**
	 * Must be set through addCity before any minus button is pressed; the keys are row indices as
	 * strings, so row 2 uses "2".
	 */
	public HashMap<String, Node> city3;
	public ViewHolder holder;
	public ImageButton jian;		
	public TextView city2;
	/**
	 * Index of the row whose city text was last tapped.
	 */
	public int position;
	
	/**
	 * Compared with "I" on each tap to choose the TAG sent to the picker.
	 */
	public String a_i = "";
	
	
	public ArrayList<String> list;
	public ArrayList<String> city;
	
	private Context context;

	public City_Adapter(Context context) {
		this.context = context;		
	}
	
	public void addCity(HashMap<String, Node> city){
		this.city3 = city;
	}
	
	public void addList(ArrayList<String> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup arg2) {		
		final LayoutInflater inflater = LayoutInflater.from(context);
		if (view == null) {
			view = inflater.inflate(R.layout.item_listview_publish, null);
			holder = new ViewHolder();
			holder.city = (TextView) view.findViewById(R.id.tujing);
			holder.jian = (ImageButton) view.findViewById(R.id.jian);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		final String city = list.get(i);
		
		// Public fields that point at the views of the row bound most recently.
		jian = holder.jian;
		city2 = holder.city;
		
		holder.city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(a_i.equals("I")){
					// The cast below requires context to be an Activity; request code 111 marks
					// the picker's result.
					Intent intent = new Intent(context, SingleCityListActivity.class);
					intent.putExtra("TAG", "1");
					intent.putExtra("A_I", a_i);
					position = i;
					intent.putExtra("TAG2", i);
					((Activity) context).startActivityForResult(intent, 111);
				}else{
					Intent intent = new Intent(context, SingleCityListActivity.class);
					intent.putExtra("TAG", "0");
					intent.putExtra("A_I", a_i);
					position = i;
					intent.putExtra("TAG2", i);
					((Activity) context).startActivityForResult(intent, 111);
				}
			}
		});
		
		holder.jian.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// i is the index captured when the row was bound; notifyDataSetChanged rebinds the
				// rows, so later taps use the shifted indices.
				list.remove(i);
				city3.remove(String.valueOf(i));
				notifyDataSetChanged();
			}
		});
		holder.city.setText(city);
		
		return view;
	}

	public class ViewHolder {
		public TextView city;
		ImageButton jian;
	}

}
