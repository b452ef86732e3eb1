/*
 * Builds on the domestic publish form. After the parent builds the views, it sets the adapter city
 * type to "A" and the city-list tag to "0", hides the spots field, and relabels options 7–13 as
 * skills. The first four preference options get their own listener objects in place of this
 * fragment. setValue then reads four separate booleans for those positions instead of
 * optionChecked[0..3], and records options 7–13 as skillRequirements.
 */
package com.evveza.yuepai.plan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

/**
 * 发布国外计划的表单：与国内表单相同，没有游览景点，第二组选项是技能需求
 */
public class PublishForeignerPlanFragment extends PublishDomesticPlanFragment {
	private static final String[] SKILL_NAMES = {"杀价高手", "超牛方向感", "器材党", "没事发现者", "语言控", "文化活百科", "其他"};
	public String skillRequirements = "";
	boolean firstToggleChecked, secondToggleChecked, thirdToggleChecked, fourthToggleChecked;
	TextView firstToggleView, secondToggleView, thirdToggleView, fourthToggleView;

	/**
	 * Forwards to the parent's static change, recoloring view for the checked state.
	 */
	static void access$5200(PublishForeignerPlanFragment fragment, TextView view, boolean checked) {
		change(view, checked);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		nodeCityAdapter.cityType = "A";
		cityListTag = "0";
		spotsEdit.setVisibility(View.GONE);
		firstToggleView = optionViews[0];
		firstToggleView.setOnClickListener(new PublishForeignerPlanFragmentClosure6(this));
		secondToggleView = optionViews[1];
		secondToggleView.setOnClickListener(new PublishForeignerPlanFragmentClosure7(this));
		thirdToggleView = optionViews[2];
		thirdToggleView.setOnClickListener(new PublishForeignerPlanFragmentClosure8(this));
		fourthToggleView = optionViews[3];
		fourthToggleView.setOnClickListener(new PublishForeignerPlanFragmentClosure9(this));
		// The seven skill names fill slots 7 to 13.
		for (int i = 0; i < SKILL_NAMES.length; i++) {
			optionViews[7 + i].setText(SKILL_NAMES[i]);
		}
		return view;
	}

	@Override
	public void setValue() {
		// super.setValue appends the parent's join to tourisType, so the value saved here replaces
		// that result. With firstToggleChecked, thirdToggleChecked and optionChecked[5] true, the
		// result is types + "0,2,5".
		String types = tourisType;
		super.setValue();
		tourisType = types + join(firstToggleChecked, secondToggleChecked, thirdToggleChecked, fourthToggleChecked,
				optionChecked[4], optionChecked[5], optionChecked[6]);
		skillRequirements += join(Arrays.copyOfRange(optionChecked, 7, 14));
	}
}
