/*
 * Hosts two swipeable pages, a domestic and a foreign plan form, and posts whichever form is
 * showing to the server. onCreate wires the views, builds both fragments and starts on the page
 * given by the intent's TAG extra, while currentTab tracks the visible page. The publish button
 * checks login, then runs the matching validation chain: departure city, optional fixed date,
 * days, route cities, then preference and transport; each failing step shows a toast and stops.
 * The last step builds a POST whose parameters are read from the fragment when Volley asks for
 * them. City picks come back through onActivityResult and are stored in the matching fragment's
 * route map.
 */
package com.evveza.yuepai.plan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.common.ApiUrls;
import com.evveza.yuepai.common.UrlUtils;
import com.evveza.yuepai.base.SwipeBackActivity;
import com.evveza.yuepai.mine.activity.LoginActivity;
import com.evveza.yuepai.plan.adapter.ViewPagerAdapter;
import com.evveza.yuepai.plan.bean.CNodeCity;
import com.evveza.yuepai.plan.fragment.PublishDomesticPlanFragment;
import com.evveza.yuepai.plan.fragment.PublishForeignerPlanFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

	/**
	 * 发布国内或国际出行计划
	 */
	public class PublishPlanActivity extends SwipeBackActivity{

		/**
		 * Holds the two pages in tab order, with index 0 domestic and index 1 foreign; the adapter
		 * and currentTab both rely on this order.
		 */
		private List<Fragment> fragments;
		ViewPager viewPager;
		private ViewPagerAdapter pagerAdapter;
		View indicatorView;
		LinearLayout.LayoutParams indicatorParams;
		private Button filterButton;
		SharedPreferences userPrefs;
		private LinearLayout modelLayout;
		private int screenWidth;
		/**
		 * Login token from preferences, URL-encoded once at create time and sent as the token
		 * parameter of each publish request.
		 */
		String encodedToken;
		String userName;
		private Button publishButton;
		PublishDomesticPlanFragment domesticFragment;
		PublishForeignerPlanFragment foreignerFragment;
		/**
		 * Copies of the chosen preference and transport, saved just before the matching fragment
		 * fields are blanked during validation.
		 */
		private String travelPreference;
		private String transportType;
		/**
		 * Index of the visible page; 0 selects the domestic form on publish, and any other value
		 * selects the foreign one.
		 */
		int currentTab;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(com.evveza.yuepai.R.layout.activity_publish_plan);
			actionBar.hide();
			userPrefs = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			encodedToken = UrlUtils.toURLEncoded(userPrefs.getString("token", ""));
			userName = userPrefs.getString("user_name", "");
			findViews();
			initFragments();
			bindPublishButton();

			WindowManager wm = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			screenWidth = width;
			// The indicator spans half the screen, one slot per tab; on a 1080-pixel screen it is
			// 540 wide.
			indicatorParams.width = screenWidth / 2;
			// Set directly because setCurrentItem below runs before the page listener is attached,
			// so onPageSelected would not report the starting page.
			currentTab = getIntent().getIntExtra("TAG",0);

			pagerAdapter = new ViewPagerAdapter(
					getSupportFragmentManager(), fragments);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(getIntent().getIntExtra("TAG", 0));
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					currentTab = position;
				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {

					// Slides the indicator with the swipe: at position 0 and offset 0.5 with a
					// 540-pixel width, the left margin is 270.
					indicatorParams.leftMargin = (int) ((position + positionOffset) * indicatorParams.width);
					indicatorView.setLayoutParams(indicatorParams);
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
			bindTabClicks();
		}

		private void bindTabClicks() {
			for (int i = 0, isize = modelLayout.getChildCount(); i < isize; i++) {
				View child = modelLayout.getChildAt(i);
				// The child index is stored as its tag so the shared click logic can read back
				// which page to show.
				child.setTag(i);
				child.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						viewPager.setCurrentItem(position);

					}
				});
			}
		}

		@Override
		protected void onResume() {
			super.onResume();
		}

		private void bindPublishButton() {
			publishButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Publishing requires is_login to be "1"; otherwise the login screen opens and
					// nothing is sent.
					if(userPrefs.getString("is_login", "0").equals("1")){
						if(currentTab == 0){
							// Runs setValue before the checks below read the fragment's fields.
							domesticFragment.setValue();
							// A fromCity of "%s" counts as no departure city chosen; the foreign
							// branch uses the same test.
							if(domesticFragment.fromCity.equals("%s")){
								showToast("请选择出发城市");
							}else if(domesticFragment.dateFixed.equals("1")){
								validateDomesticDate();
							}else{
								validateDomesticPlan();
							}
						}else if(userPrefs.getString("is_login", "0").equals("1")){
							foreignerFragment.setValue();
							if(foreignerFragment.fromCity.equals("%s")){
								showToast("请选择出发城市");
							}else if (foreignerFragment.dateFixed.equals("1")) {
								validateForeignerDate();
							}else{
								validateForeignerPlan();
							}
						}
					}else{
						startActivity(new Intent(PublishPlanActivity.this, LoginActivity.class));
						showToast("请您先登录");
					}
					
				}
			});
		}

		private void initFragments() {
			fragments = new ArrayList<Fragment>();
			domesticFragment = new PublishDomesticPlanFragment();
			fragments.add(domesticFragment);
			 foreignerFragment = new PublishForeignerPlanFragment();
			fragments.add(foreignerFragment);
		}

		private void findViews() {
			viewPager = (ViewPager) findViewById(com.evveza.yuepai.R.id.viewPagerId);
			indicatorView = findViewById(com.evveza.yuepai.R.id.indicatorId);
			modelLayout = (LinearLayout) findViewById(com.evveza.yuepai.R.id.modelLayoutId);
			filterButton = (Button) findViewById(com.evveza.yuepai.R.id.plan_filter);
			indicatorParams = (LinearLayout.LayoutParams) indicatorView
					.getLayoutParams();
			publishButton = (Button) findViewById(com.evveza.yuepai.R.id.plan_publish);
			filterButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {		
					finish();
				}
			});
		}

		final void showToast(String s){
			Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
		}
		/**
		 * 验证日期
		 */
		final void validateForeignerDate(){
			// A date of "0" counts as not chosen.
			if(foreignerFragment.date.equals("0")){
				showToast("请选择出发日期");
			}else{
				validateForeignerPlan();
			}
		}
		
		final void validateForeignerPlan(){
			if(foreignerFragment.daysRange.equals("0")){
				showToast("请填写旅行天数，天数不能为0");
			}else if(foreignerFragment.firstToCity.equals("%s")){
				showToast("请选择途径城市");
			}else{
				foreignerFragment.setValue();
			if(foreignerFragment.tourisType.equals("")){
				showToast("请选择旅行偏好");
			}else{
				travelPreference = foreignerFragment.tourisType;
				foreignerFragment.tourisType = "";
			 if(foreignerFragment.skillRequirements.equals("")){
				showToast("请选择出行方式");
			}else{
				transportType = foreignerFragment.skillRequirements;
				foreignerFragment.skillRequirements = "";
				// A new request queue is built for each publish; method 1 is Volley's POST.
				RequestQueue requestQueue = Volley.newRequestQueue(this);
				StringRequest sRequest = new StringRequest(1, ApiUrls.PUBLISH_FOREIGNER_PLAN_URL, new Response.Listener<String>() {
					
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Only code 1 counts as success and closes the screen; any other code
							// shows the failure toast, and unparsable JSON is only logged, with no
							// toast.
							if(jsonObject.getInt("code")==1){
								showToast("发布成功");
								finish();
							}else{
                                showToast("发布失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
                         showToast("网络有问题");
					}
				}){
					@Override
					protected Map<String, String> getParams() {
						// getParams runs when Volley sends the request, after tourisType and
						// skillRequirements were blanked above, so setValue is called first and
						// the map holds whatever it leaves in the fragment.
						foreignerFragment.setValue();
						Map<String, String> map = new HashMap<String, String>();
						map.put("token", encodedToken);
						map.put("accountId", userName);
						map.put("fromCity", foreignerFragment.fromCity);
						map.put("dateFixed", foreignerFragment.dateFixed);
						// The first route city goes in as node[0]; extra cities from the adapter's
						// map follow as node[1], node[2] and so on, in the map's iteration order.
						map.put("node[0].toCity", foreignerFragment.firstToCity);
						map.put("node[0].OfProvince", foreignerFragment.firstOfProvince);
						map.put("node[0].ofCountry", foreignerFragment.firstOfCountry);
						int i = 1;
						for (Map.Entry<String, CNodeCity> item : foreignerFragment.nodeCityAdapter.cities.entrySet()) {
							CNodeCity nodeCity = item.getValue();
							map.put("node["+i+"].toCity", nodeCity.getToCity());
							// Foreign cities omit OfProvince when it is null; onActivityResult
							// never sets a province for them.
							if(nodeCity.getOfProvince()!=null){
								map.put("node["+i+"].OfProvince", nodeCity.getOfProvince());
							}
							map.put("node["+i+"].ofCountry", nodeCity.getOfCountry());
							i++;
						}
						map.put("date", foreignerFragment.date);
						map.put("genderWanted", foreignerFragment.genderWanted);
						// Every new plan is sent as open, with isClosed "0".
						map.put("isClosed", "0");
						map.put("tourisType", foreignerFragment.tourisType);
						map.put("skillRequirements", foreignerFragment.skillRequirements);
						map.put("remarks", foreignerFragment.remarks);
						map.put("daysrange", foreignerFragment.daysRange);
						return map;
					}
				};
				requestQueue.add(sRequest);
				}
				}
			}	
		}

		/**
		 * 发布国内出行计划
		 */
		final void validateDomesticDate(){
			if(domesticFragment.date.equals("0")){
				showToast("请选择出发日期");
			}else{
				validateDomesticPlan();
			}
		}
		
		final void validateDomesticPlan(){
			if(domesticFragment.daysRange.equals("0")){
				showToast("请填写旅行天数，天数不能为0");
			}else if(domesticFragment.firstToCity.equals("%s")){
				showToast("请选择途径城市");
			}else{
				// Counts filled extra cities up to the first empty one: i starts at 1 and stops
				// growing at the first entry whose toCity is empty.
				Iterator iterator = domesticFragment.nodeCityAdapter.cities.entrySet().iterator();
				int i = 1;
				while(iterator.hasNext()){
					Map.Entry<String, CNodeCity> entry = (Map.Entry<String, CNodeCity>) iterator.next();
					if(entry.getValue().getToCity().equals("")){
						break;
					}else{
						i++;
					}
				}
				// If every entry is filled, i ends at size+1 and the check passes; with three
				// entries and the second one empty, i is 2, so 4 > 2 shows the empty-city toast.
				if(domesticFragment.nodeCityAdapter.cities.size()+1>i){
					showToast("途径城市不能为空");
				}else if(domesticFragment.touristScenicSet.equals("%s")){
					showToast("请填写游览景点");
				}else{
				
				domesticFragment.setValue();
				if (domesticFragment.tourisType.equals("")){
					showToast("请选择旅行偏好");
				}else{
				travelPreference = domesticFragment.tourisType;
				domesticFragment.tourisType = "";
				 if(domesticFragment.travelType.equals("")){
					showToast("请选择出行方式");
				}else{
					transportType = domesticFragment.travelType;
					domesticFragment.travelType = "";
					RequestQueue requestQueue = Volley.newRequestQueue(this);
					StringRequest sRequest = new StringRequest(1, ApiUrls.PUBLISH_DOMESTIC_PLAN_URL, new Response.Listener<String>() {
						
						@Override
						public void onResponse(String response) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								if(jsonObject.getInt("code")==1){
									showToast("发布成功");
									finish();
								}else{
									showToast("发布失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("TAG", error.getMessage(), error);
							showToast("网络有问题");
						}
					}){
						@Override
						protected Map<String, String> getParams() {
							domesticFragment.setValue();
							Map<String, String> map = new HashMap<String, String>();
							map.put("token", encodedToken);
							map.put("accountId", userName);
							map.put("fromCity", domesticFragment.fromCity);
							map.put("dateFixed", domesticFragment.dateFixed);
							map.put("node[0].toCity", domesticFragment.firstToCity);
							map.put("node[0].OfProvince", domesticFragment.firstOfProvince);
							map.put("node[0].ofCountry", domesticFragment.firstOfCountry);
							int i = 1;
							for (Map.Entry<String, CNodeCity> item : domesticFragment.nodeCityAdapter.cities.entrySet()) {
								CNodeCity nodeCity = item.getValue();
								map.put("node["+i+"].toCity", nodeCity.getToCity());
								// Domestic cities omit OfProvince when it is the empty string,
								// whereas the foreign form tests for null.
								if(!nodeCity.getOfProvince().equals("")){
									map.put("node["+i+"].OfProvince", nodeCity.getOfProvince());
								}
								map.put("node["+i+"].ofCountry", nodeCity.getOfCountry());
								i++;
							}
							map.put("date", domesticFragment.date);
							map.put("genderWanted", domesticFragment.genderWanted);
							map.put("isClosed", "0");
							map.put("tourisType", domesticFragment.tourisType);
							// The domestic form sends travelType and touristScenicSet, where the
							// foreign form sends skillRequirements.
							map.put("travelType", domesticFragment.travelType);
							map.put("touristScenicSet", domesticFragment.touristScenicSet);
							map.put("remarks", domesticFragment.remarks);
							map.put("daysrange", domesticFragment.daysRange);
							return map;
						}
					};
					requestQueue.add(sRequest);
					}
				}
				}
			}	
		}

		/**
		 * 更新国内或国际途径城市列表
		 * 标志位为I，把返回的城市保存到国内途径城市列表，否则保存到国际途径城市列表
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Handles only city-picker results where both the request and result codes are 111;
			// all other results are ignored.
			if(requestCode == 111 && resultCode == 111){
				// An a_i of "I" routes the city to the domestic form, and anything else routes it
				// to the foreign one.
				if(data.getStringExtra("a_i").equals("I")){
					int index = data.getIntExtra("TAG2", 0);
					CNodeCity node = new CNodeCity();
					node.setToCity(data.getStringExtra("cityName"));
					node.setOfCountry(data.getStringExtra("guo"));
					node.setOfProvince(data.getStringExtra("sheng"));
					// The city is keyed by its TAG2 slot index (default 0), so picking again for
					// the same slot replaces the earlier city; the whole map is then handed to the
					// adapter.
					domesticFragment.nodeCities.put(String.valueOf(index), node);
					domesticFragment.nodeCityAdapter.addList(domesticFragment.nodeCities);
				}else{
					int index = data.getIntExtra("TAG2", 0);
					CNodeCity node = new CNodeCity();
					node.setToCity(data.getStringExtra("cityName"));
					node.setOfCountry(data.getStringExtra("guo"));
					// Foreign nodes get a city and country only, with no province.
					foreignerFragment.nodeCities.put(String.valueOf(index), node);
					foreignerFragment.nodeCityAdapter.addList(foreignerFragment.nodeCities);
				}
			}
		}
	}
