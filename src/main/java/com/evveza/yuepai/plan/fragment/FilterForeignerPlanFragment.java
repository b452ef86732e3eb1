/*
 * Reuses the parent filter form with two changes: the constructor sets cityListTag to "2" before
 * any view exists, and onCreateView hides spotsEdit once the parent has built the layout.
 */
package com.evveza.yuepai.plan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 筛选国外计划的条件：与国内相同，目的地取自国外城市，没有游览景点
 */
public class FilterForeignerPlanFragment extends FilterDomesticPlanFragment {

	public FilterForeignerPlanFragment() {
		cityListTag = "2";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		spotsEdit.setVisibility(View.GONE);
		return view;
	}
}
