/*
 * Feeds a location picker split into letter groups: each SortModel row shows its name, and the
 * first row of each group also shows a catalog header with its sort letters. The constructor puts
 * a "GPS" row at the top, whose name comes from the shared location state in BaseApp. Section
 * lookup maps a row to the first character of its sort letters, and a character back to the first
 * row that starts with it. getView uses that pair to decide where headers appear.
 */
package com.evveza.yuepai.plan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evveza.yuepai.R;
import com.evveza.yuepai.base.BaseApp;
import com.evveza.yuepai.plan.bean.SortModel;

import java.util.List;

public class LocationSortAdapter extends BaseAdapter implements SectionIndexer{
	private List<SortModel> sortModels = null;
	private Context context;

	public LocationSortAdapter(Context context, List<SortModel> sortModels) {
		this.context = context;
		this.sortModels = sortModels;
		// The GPS row's name depends on BaseApp. When locationWhere is 1 it is the city with its
		// last character cut off, or a fixed failure label if location failed. When locationWhere
		// is 0 and location succeeded it is the country. For example, a four-character city yields
		// its first three characters.
		SortModel model = new SortModel();
		model.setSortLetters("GPS");
		if(BaseApp.locationWhere == 1){
			if (BaseApp.locationSuccess) {
				model.setName(BaseApp.city.substring(0,BaseApp.city.length()-1));
			}else{
				model.setName("定位失败");
			}

		}else if(BaseApp.locationWhere == 0 && BaseApp.locationSuccess){
			if (BaseApp.locationSuccess) {
				model.setName(BaseApp.country);
			}else{
				model.setName("定位失败");
			}

		}
		// Inserted at index 0 of the caller's own list, shifting every other row down by one.
		sortModels.add(0, model);
	}

	/**
	 * Replaces the rows and redraws. The GPS row is not added again here, so the new list has it
	 * only if the caller included it.
	 */
	public void updateListView(List<SortModel> list){
		this.sortModels = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.sortModels.size();
	}

	public Object getItem(int position) {
		return sortModels.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup arg2) {
		SortModel mContent = sortModels.get(position);
		LocationSortHolder holder = null;
		if (view == null) {
			holder = new LocationSortHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item, null);
			holder.titleView = (TextView) view.findViewById(R.id.title);
			holder.catalogView = (TextView) view.findViewById(R.id.catalog);
			view.setTag(holder);
		} else {
			holder = (LocationSortHolder) view.getTag();
		}
		// The header shows only on the first row of its letter group. For letters GPS, A, A, B,
		// rows 0, 1 and 3 show headers, and row 2 hides its header because the first A is at row
		// 1.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			holder.catalogView.setVisibility(View.VISIBLE);
			holder.catalogView.setText(mContent.getSortLetters());
		} else {
			holder.catalogView.setVisibility(View.GONE);
		}
		holder.titleView.setText(this.sortModels.get(position).getName());
		return view;
	}

	/**
	 * The section id is the character code of the first sort letter, for example 71 for a row
	 * sorted under GPS.
	 */
	public int getSectionForPosition(int position) {
		return sortModels.get(position).getSortLetters().charAt(0);
	}

	/**
	 * Scans the rows in order, upper-cases each row's first sort letter and returns the first row
	 * that matches the section code, or -1 when none does.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = sortModels.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	public Object[] getSections() {
		return null;
	}
}
