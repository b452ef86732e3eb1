/*
 * Hosts two plan lists, domestic then foreign, in a ViewPager under a sliding indicator bar.
 * onCreateView looks up the views, sizes the indicator to half the screen width, attaches the
 * pager adapter and the page listener, and tags each model tab with its index. Click listeners on
 * the tabs, filter and publish buttons read the pager and currentPage through package-private
 * fields. currentPage is updated only by the page-change listener. The indicator fields are shared
 * with that listener, which moves the bar as pages scroll.
 */
package com.evveza.yuepai.plan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evveza.yuepai.R;
import com.evveza.yuepai.base.BaseFragment;
import com.evveza.yuepai.plan.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PlanFragment extends BaseFragment {

	private View rootView;
	ViewPager viewPager;
	private List<Fragment> fragments;
	View indicator;
	LinearLayout.LayoutParams indicatorParams;
	private LinearLayout modelLayout;
	private ViewPagerAdapter pagerAdapter;
	private int screenWidth;
	private Button filterButton;
	private Button publishButton;

    int currentPage = 0;     // 当前页面索引，作为TAG传给筛选和发布页面

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_plan, container, false);
		
		// Must run first, because indicatorParams, viewPager and modelLayout are used by every
		// later step.
		initViews();
		
		screenWidth = ((WindowManager) getActivity().getSystemService("window")).getDefaultDisplay().getWidth();

		initFragments();

		// Half the width because there are two pages. The page listener multiplies this width by
		// the scroll position to place the bar.
		indicatorParams.width = screenWidth / 2;

		// The adapter receives the list only after initFragments has filled it, so the page order
		// is domestic then foreign.
		pagerAdapter = new ViewPagerAdapter(getFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PlanPageChangeListener(this));

		initModelButtons();

        filterButton.setOnClickListener(new PlanFilterClickListener(this));

		publishButton.setOnClickListener(new PlanPublishClickListener(this));
		
		return rootView;
	}

	private void initViews() {
		viewPager = (ViewPager) rootView.findViewById(R.id.viewPagerId);
		indicator = rootView.findViewById(R.id.indicatorId);
		modelLayout = (LinearLayout) rootView.findViewById(R.id.modelLayoutId);
		filterButton = (Button) rootView.findViewById(R.id.plan_filter);
		indicatorParams = (LinearLayout.LayoutParams) indicator.getLayoutParams();
		publishButton = (Button) rootView.findViewById(R.id.plan_publish);
	}
	
	private void initFragments() {
		fragments = new ArrayList<Fragment>();

		DomesticPlanListFragment dpFragment = new DomesticPlanListFragment();
		fragments.add(dpFragment);

		ForeignerPlanListFragment fpFragment = new ForeignerPlanListFragment();
		fragments.add(fpFragment);
	}

	private void initModelButtons() {
		for (int i = 0; i < modelLayout.getChildCount(); i++) {
			View child = modelLayout.getChildAt(i);
			// Each child's index becomes its tag, and PlanModelClickListener uses that tag as the
			// page number. The tabs must therefore appear in the same order as the fragments.
			child.setTag(i);
			child.setOnClickListener(new PlanModelClickListener(this));
		}
	}
}
