/*
 * Presents a two-page filter screen (domestic and foreign travel plans) in a ViewPager with a
 * sliding underline indicator, and turns the selected page's filter fields into a query URL.
 * onCreate reads the stored user name, wires views, fragments and listeners, then sizes the
 * indicator and attaches the adapter. The publish button reads public fields straight from
 * whichever fragment is current, validates them, and starts a results activity with the built URL
 * in the "url" extra. currentPageIndex is the shared state linking page swipes to that choice.
 */
package com.evveza.yuepai.plan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evveza.yuepai.R;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.base.SwipeBackActivity;
import com.evveza.yuepai.plan.adapter.ViewPagerAdapter;
import com.evveza.yuepai.plan.fragment.FilterDomesticPlanFragment;
import com.evveza.yuepai.plan.fragment.FilterForeignerPlanFragment;

import java.util.ArrayList;
import java.util.List;

public class FilterPlanListActivity extends SwipeBackActivity {

	ViewPager viewPager;
	View indicatorView;
	private LinearLayout modelLayout;
	LinearLayout.LayoutParams indicatorLayoutParams;
	private int screenWidth;
	private List<Fragment> fragments;
	private ViewPagerAdapter pagerAdapter;
	private Button filterButton;
	private Button publishButton;
	/**
	 * Starts from the "TAG" extra and is updated in onPageSelected; 0 means the domestic fragment,
	 * any other value the foreign one.
	 */
	int currentPageIndex;
	FilterDomesticPlanFragment domesticFragment;
	FilterForeignerPlanFragment foreignerFragment;
	private SharedPreferences userPrefs;
	String userName;
	String requestUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_planlist);
		actionBar.hide();
		userPrefs = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Falls back to an empty string when nothing is stored under "user_name", and that value
		// is sent as accountId.
		userName= userPrefs.getString("user_name","");
		// findViews must run first, because initListeners uses the buttons and the width line
		// below writes into indicatorLayoutParams; initFragments must run before the adapter is
		// built from the list.
		findViews();
		initFragments();
		initListeners();

		/* 指示view的LayoutParams宽度为屏幕的1/2 */
		screenWidth = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();
		// With two pages the indicator spans half the screen, e.g. a 1080 px wide display gives a
		// 540 px indicator.
		indicatorLayoutParams.width = screenWidth / 2;

		pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(pagerAdapter);
		// The page is set before the change listener is registered, so onPageSelected cannot see
		// this move; currentPageIndex is assigned directly instead. A missing extra gives page 0.
		currentPageIndex = getIntent().getIntExtra("TAG", 0);
		viewPager.setCurrentItem(getIntent().getIntExtra("TAG", 0));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
				// 位移=当前页数+offset 乘以 指示view的宽度
				indicatorLayoutParams.leftMargin = (int) ((position + arg1) * indicatorLayoutParams.width);
				indicatorView.setLayoutParams(indicatorLayoutParams);
			}

			@Override
			public void onPageSelected(int position) {
				// 改变ViewPager页面时，修改变量存储的当前页面位置
				currentPageIndex = position;
			}
		});
		bindModelItems();
	}

	private void initListeners() {
		filterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes this screen without setting a result.
				finish();
			}
		});
		publishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A gender of "3" counts as not chosen: a toast asks for it and no URL is built.
				if(currentPageIndex == 0){
					//国内
					if(domesticFragment.gender.equals("3")){
						showToast("请选择性别");
					}else{
						// Every parameter is appended as key=value followed by &, so the order of
						// these blocks only changes parameter order, not correctness of the
						// separators.
						requestUrl = ApiUrls.FILTER_DOMESTIC_PLAN_URL + "accountId="+ userName+ "&posterGender="
								+ domesticFragment.gender + "&";
						// "0" sends only dateFixed=0; otherwise a date bound equal to the literal
						// "%s" counts as unset and is left out.
						if((domesticFragment.dateFixed).equals("0")){
							requestUrl = requestUrl + "dateFixed=0&";
						}else{
							if((domesticFragment.dateRangeFrom).equals("%s") && (domesticFragment.dateRangeTo).equals("%s")){
								requestUrl = requestUrl + "dateFixed=1&";
							}
							else if((domesticFragment.dateRangeFrom).equals("%s") &&!(domesticFragment.dateRangeTo).equals("%s")){
								requestUrl = requestUrl + "dateFixed=1&&daterangeTo=" + domesticFragment.dateRangeTo +"&";

							}else if(!(domesticFragment.dateRangeFrom).equals("%s") && (domesticFragment.dateRangeTo).equals("%s")){
								requestUrl = requestUrl + "dateFixed=1&daterangeFrom=" + domesticFragment.dateRangeFrom +"&";

							}else{
								// Both bounds are parsed as longs, so non-numeric text throws
								// here; equal bounds are rejected too, e.g. from 100 and to 100
								// shows the toast and returns before any navigation.
								if(Long.parseLong(domesticFragment.dateRangeFrom) >= Long.parseLong(domesticFragment.dateRangeTo)){
									showToast("时间区间过小");
									return;
								}
								requestUrl = requestUrl + "dateFixed=1&daterangeFrom=" + domesticFragment.dateRangeFrom +
										"&daterangeTo=" + domesticFragment.dateRangeTo +"&";

							}
						}
						// Destination is sent only when it is not the "%s" placeholder.
						if(!(domesticFragment.destination).equals("%s")){
							requestUrl = requestUrl + "destination=" + domesticFragment.destination + "&";
						}


						// The day range is sent only when both ends are non-empty and not "0";
						// otherwise it is skipped without a message. E.g. "3" and "7" append
						// daysrangefrom=3&daysrangeto=7&, while "7" and "3" show a toast. Equal
						// ends pass.
						if(!(domesticFragment.daysFrom).equals("0") && !(domesticFragment.daysTo).equals("0")
								&& !(domesticFragment.daysFrom).equals("") && !(domesticFragment.daysTo).equals("")){
							if((domesticFragment.daysFrom).equals("") || (domesticFragment.daysTo).equals("")){
								showToast("旅行天数不能为空");
								return;
							}
							int days1 = Integer.parseInt(domesticFragment.daysFrom);
							int 	days2 = Integer.parseInt(domesticFragment.daysTo);
							if(days1 > days2){
								showToast("旅行天数区间不能过小");
								return;
							}
							requestUrl = requestUrl + "daysrangefrom=" + days1 +
									"&daysrangeto=" + days2 + "&" ;
						}
						// Spaces in the scenic spot text become commas, e.g. "A B" becomes "A,B";
						// matchingSame is added whenever matching is on, even with no spots.
						if(domesticFragment.matchingEnabled){
							if(!(domesticFragment.scenicSpots).equals("")){
								String tmp = (domesticFragment.scenicSpots).replace(" ", ",").trim();
								requestUrl = requestUrl + "touristScenicSet=" + tmp + "&";
							}
							requestUrl = requestUrl + "matchingSame=" + domesticFragment.matchingSame + "&";
						}
						// The URL ends with an empty pageNum= so that a page number appended to
						// the string completes the query.
						requestUrl = requestUrl + "pageNum=";
						Intent i = new Intent(FilterPlanListActivity.this,FilteredDomesticPlanListActivity.class);
						i.putExtra("url",requestUrl);
						startActivity(i);
					}
				}else{
					//国外
					if(foreignerFragment.gender.equals("3")){
						showToast("请选择性别");
					}
					else{
						// Mirrors the domestic branch with the foreign base URL; this branch sends
						// no scenic spot set.
						requestUrl = ApiUrls.FILTER_FOREIGN_PLAN_URL + "accountId="+ userName+ "&posterGender="
								+ foreignerFragment.gender + "&";
						if((foreignerFragment.dateFixed).equals("0")){
							requestUrl = requestUrl + "dateFixed=0&";
						}else{
							if((foreignerFragment.dateRangeFrom).equals("%s") && (foreignerFragment.dateRangeTo).equals("%s")){
								requestUrl = requestUrl + "dateFixed=1&";
							}
							else if((foreignerFragment.dateRangeFrom).equals("%s") &&!(foreignerFragment.dateRangeTo).equals("%s")){
								requestUrl = requestUrl + "dateFixed=1&&daterangeTo=" + foreignerFragment.dateRangeTo +"&";

							}else if(!(foreignerFragment.dateRangeFrom).equals("%s") && (foreignerFragment.dateRangeTo).equals("%s")){
								requestUrl = requestUrl + "dateFixed=1&daterangeFrom=" + foreignerFragment.dateRangeFrom +"&";

							}else{
								if(Long.parseLong(foreignerFragment.dateRangeFrom) >= Long.parseLong(foreignerFragment.dateRangeTo)){
									showToast("时间区间过小");
									return;
								}
								requestUrl = requestUrl + "dateFixed=1&daterangeFrom=" + foreignerFragment.dateRangeFrom +
										"&daterangeTo=" + foreignerFragment.dateRangeTo +"&";

							}
						}
						if(!(foreignerFragment.destination).equals("%s")){
							requestUrl = requestUrl + "destination=" + foreignerFragment.destination + "&";
						}
						if(!(foreignerFragment.daysFrom).equals("0") && !(foreignerFragment.daysTo).equals("0")
								&& !(foreignerFragment.daysFrom).equals("") && !(foreignerFragment.daysTo).equals("")){
							if((foreignerFragment.daysFrom).equals("") || (foreignerFragment.daysTo).equals("")){
								showToast("旅行天数不能为空");
								return;
							}
							int days1 = Integer.parseInt(foreignerFragment.daysFrom);
							int 	days2 = Integer.parseInt(foreignerFragment.daysTo);
							if(days1 > days2){
								showToast("旅行天数区间不能过小");
								return;
							}
							requestUrl = requestUrl + "daysrangefrom=" + days1 +
									"&daysrangeto=" + days2 + "&" ;
						}

						if(foreignerFragment.matchingEnabled){
							requestUrl = requestUrl + "matchingSame=" + foreignerFragment.matchingSame + "&";
						}
						requestUrl = requestUrl + "pageNum=";
						// The built URL travels to the foreign results screen in the "url" extra.
						Intent i = new Intent(FilterPlanListActivity.this,FilteredForeignerPlanListActivity.class);
						i.putExtra("url",requestUrl);
						startActivity(i);
					}
				}
			}
		});

	}
	
	/**
	 * Each header child is tagged with its position, and a click reads that tag to switch pages,
	 * so the child order in modelLayout must match the fragment order.
	 */
	private void bindModelItems() {
		for (int i = 0; i < modelLayout.getChildCount(); i++) {
			View item = modelLayout.getChildAt(i);
			item.setTag(i);
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					viewPager.setCurrentItem(index);
				}
			});
		}
	}

	/**
	 * The add order fixes the page indices: domestic is page 0 and foreign page 1, matching the
	 * currentPageIndex checks in the publish handler.
	 */
	private void initFragments() {
		fragments = new ArrayList<Fragment>();
		domesticFragment = new FilterDomesticPlanFragment();
		fragments.add(domesticFragment);
		foreignerFragment = new FilterForeignerPlanFragment();
		fragments.add(foreignerFragment);
	}

	private void findViews() {
		viewPager = (ViewPager) findViewById(R.id.viewPagerId);
		indicatorView = findViewById(R.id.indicatorId);
		modelLayout = (LinearLayout) findViewById(R.id.modelLayoutId);
		/* 获取指示view的LinearLayout.LayoutParams */
		filterButton = (Button) findViewById(R.id.plan_filter);
		// This cast requires the indicator's parent to be a LinearLayout; the same params object
		// is later mutated and reapplied on every scroll.
		indicatorLayoutParams = (LinearLayout.LayoutParams) indicatorView
				.getLayoutParams();
		publishButton = (Button) findViewById(R.id.plan_publish);
	}
	final void showToast(String msg) {
		// The duration 0 is Toast.LENGTH_SHORT.
		Toast.makeText(this, msg, 0).show();
	}
}
