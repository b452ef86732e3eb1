/*
 * Shows the signed-in user's applied foreign plans as a paged list with pull-to-refresh and
 * load-more. onCreateView inflates the layout, initViews wires the refresh, load and item-click
 * listeners, and requestPlans(1) fetches the first page and attaches the adapter to the list.
 * Refreshes and later pages go through requestPlansPage, which appends parsed plans to the shared
 * plans list and only notifies the adapter that is already attached. Both request methods POST the
 * token and account id from the "userInfo" preferences, and each successful response updates
 * totalCount, which the load-more listener uses to decide whether another page exists.
 */
package com.evveza.yuepai.mine.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.R;
import com.evveza.yuepai.base.BaseFragment;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.mine.adapter.PlanListAdapter;
import com.evveza.yuepai.plan.activity.UserForeignerPlanDetailsActivity;
import com.evveza.yuepai.plan.bean.CDomesticPlan;
import com.evveza.yuepai.plan.bean.CNodeCity;
import com.evveza.yuepai.view.OnLoadListener;
import com.evveza.yuepai.view.RefreshLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 已申请的国外计划列表
 */
public class AppliedPlanForeignerFragment extends BaseFragment {

	private View rootView;
	RefreshLayout refreshLayout;
	ListView listView;
	/**
	 * Its visibility changes only when a response has code 1: it is shown when plans ends up empty
	 * and hidden otherwise.
	 */
	TextView emptyView;

	/**
	 * Created in initViews but first bound to the list in the requestPlans response;
	 * requestPlansPage only calls notifyDataSetChanged on it.
	 */
	PlanListAdapter adapter;
	
	// 计算数据总条数
	int totalCount;
	/**
	 * Starts at 1 to match the page onCreateView requests; the load-more listener increments it
	 * before each request, and refresh leaves it unchanged.
	 */
	int currentPage = 1;
	/**
	 * Holds every parsed plan shown so far and is indexed by the item-click listener; requestPlans
	 * replaces it, requestPlansPage appends to it, and refresh clears it before reloading page 1.
	 */
	ArrayList<CDomesticPlan> plans = new ArrayList<CDomesticPlan>();
	/**
	 * Assigned by each request method; the item-click listener reads it, so it depends on a
	 * request having been started first, which onCreateView does.
	 */
	SharedPreferences prefs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_applied_plan_foreigner,
				container, false);
		initViews();
		// Loads page 1 through the path that also attaches the adapter, since requestPlansPage
		// would only notify an adapter the list does not yet have.
		requestPlans(1);
		return rootView;
	}

	private void initViews() {
		listView = (ListView) rootView.findViewById(R.id.lv);
		refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe);
		refreshLayout.setColorSchemeResources(R.color.main, R.color.red, R.color.burlywood);
		emptyView = (TextView) rootView.findViewById(R.id.zero);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Empties the shared list so the page-1 rows appended by requestPlansPage do not
				// follow the old rows.
				plans.clear();
				requestPlansPage(1);
				// The spinner is hidden after a fixed 1000 ms, whether or not the response has
				// arrived.
				refreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshLayout.setRefreshing(false);
					}
				}, 1000);
			}
		});

		refreshLayout.setOnLoadListener(new OnLoadListener() {
			@Override
			public void onLoad() {
				// currentPage is incremented even when the check below fails, so each further pull
				// past the end moves it higher.
				currentPage++;
				// Asks whether the new page starts within totalCount at 20 rows per page; the test
				// equals (currentPage - 1) * 20 < totalCount. With totalCount 45, page 3 gives 45
				// - 60 = -15 > -20, so it is requested, while page 4 gives 45 - 80 = -35 and
				// reports that everything is loaded.
				if (totalCount - currentPage * 20 > -20) {
					requestPlansPage(currentPage);
					// The success toast appears as soon as the request is queued, before any
					// response.
					Toast.makeText(getActivity(), "加载数据成功", Toast.LENGTH_SHORT).show();
					refreshLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
							refreshLayout.setLoading(false);
						}
					}, 1000);
				} else {
					Toast.makeText(getActivity(), "已加载所有数据", Toast.LENGTH_SHORT).show();
					refreshLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
							refreshLayout.setLoading(false);
						}
					}, 1000);
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				String accountId = prefs.getString("user_name", "");
				// The row id is used as an index into plans, so this depends on the adapter's item
				// ids matching positions in that list.
				String planId = plans.get((int) id).getPlanId();
				Intent intent = new Intent(getActivity(), UserForeignerPlanDetailsActivity.class);
				intent.putExtra("planId", planId);
				intent.putExtra("accountId", accountId);
				AppliedPlanForeignerFragment.this.startActivity(intent);
			}
		});
		adapter = new PlanListAdapter(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();

	}
	
	/*
	 * 发送网络请求
	 */
	private void requestPlans(final int pageNum) {
		prefs = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		final String token = prefs.getString("token", "");
		final String accountId = prefs.getString("user_name", "");

		// 创建请求队列
		RequestQueue queue = Volley.newRequestQueue(getActivity());
		// 创建字符串请求
		StringRequest request = new StringRequest(Method.POST, ApiUrls.APPLIED_FOREIGN_PLAN_URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Only code 1 updates totalCount, the list and the empty view; any other code
					// leaves them unchanged but still reaches the adapter calls below.
					if (jsonObject.getInt("code") == 1) {
						totalCount = jsonObject.getInt("count");

						JSONArray jsonArray = jsonObject.getJSONArray("foreignPlan");
						// Replaces the list rather than clearing it, so this first-page response
						// discards whatever was held before.
						plans = new ArrayList<CDomesticPlan>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object3 = jsonArray.getJSONObject(i);
							CDomesticPlan findPlan = new CDomesticPlan();
							findPlan.setPlanId(object3.getString("planId"));
							findPlan.setAccountId(object3.getString("accountId"));
							findPlan.setFromCity(object3.getString("fromCity"));
							findPlan.setDateFixed(object3.getString("dateFixed"));
							findPlan.setAcceptType(object3.getString("acceptType"));
							// The NULL sentinel of org.json equals null, so this catches an
							// explicit JSON null and stores 0; a missing key makes get throw
							// instead and ends the parse.
							if (!object3.get("applyNum").equals(null)) {
								findPlan.setApplyNum(object3.getInt("applyNum"));
							} else {
								findPlan.setApplyNum(0);
							}
							if (!object3.get("acceptNum").equals(null)) {
								findPlan.setAcceptNum(object3.getInt("acceptNum"));
							} else {
								findPlan.setAcceptNum(0);
							}
							// The date is read only when dateFixed is "1"; other plans leave it
							// unset.
							if (object3.getString("dateFixed").equals("1")) {
								findPlan.setDate(object3.getLong("date"));
							}
							findPlan.setGenderWanted(object3.getString("genderWanted"));
							findPlan.setIsClosed(object3.getString("isClosed"));
							findPlan.setDaysrange(object3.getInt("daysrange"));
							if (!object3.get("followerNum").equals(null)) {
								findPlan.setFollowerNum(object3.getInt("followerNum"));
							} else {
								findPlan.setFollowerNum(0);
							}
							findPlan.setCreateTime(object3.getLong("createTime"));
							if (!object3.get("viewCount").equals(null)) {
								findPlan.setViewCount(object3.getInt("viewCount"));
							} else {
								findPlan.setViewCount(0);
							}

							JSONArray NodeArray = object3.getJSONArray("node");
							ArrayList<CNodeCity> cNodeList = new ArrayList<CNodeCity>();
							for (int j = 0; j < NodeArray.length(); j++) {
								CNodeCity node = new CNodeCity();
								JSONObject object4 = NodeArray.getJSONObject(j);
								node.setToCity(object4.getString("toCity"));
								// The node's ofCountry value is stored in the province field of
								// CNodeCity.
								node.setOfProvince(object4.getString("ofCountry"));
								cNodeList.add(node);
							}
							findPlan.setCNodeCity(cNodeList);

							plans.add(findPlan);

						}
						if (plans.size() > 0) {
							emptyView.setVisibility(View.GONE);
						} else {
							emptyView.setVisibility(View.VISIBLE);
						}

					}

				} catch (JSONException e) {
					// A parse failure stops the loop but keeps the plans already added in this
					// pass, and they still reach the adapter below.
					e.printStackTrace();
				}
				// The adapter is bound on every response, including failed parses, so the list is
				// attached even when nothing was parsed.
				adapter.addList(plans);
				listView.setAdapter(adapter);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure only shows a toast; the list and counters stay as they were.
				showToast("网络有问题");
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("token", token);
				map.put("accountId", accountId);
				// Sent as POST form fields; pageNum is the page the caller passed.
				map.put("pageNum", String.valueOf(pageNum));
				return map;
			}
		};
		// 将请求加入队列
		queue.add(request);
	}		
	
	/*
	 * 发送网络请求
	 */
	private void requestPlansPage(final int pageNum)
	{
		prefs =getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		final String token = prefs.getString(
				"token", "");
		final String accountId = prefs.getString(
				"user_name", "");
		//创建请求队列
		RequestQueue queue = Volley.newRequestQueue(getActivity());
		//创建字符串请求
		StringRequest request = new StringRequest(Method.POST,
				ApiUrls.APPLIED_FOREIGN_PLAN_URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getInt("code") == 1) {
						// totalCount is refreshed from each page, so the load-more check uses the
						// latest count.
						totalCount = jsonObject.getInt("count");

                        JSONArray jsonArray = jsonObject.getJSONArray("foreignPlan");

						// Appends to the shared list without resetting it, so pages accumulate
						// across load-more calls until a refresh clears them.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object3 = jsonArray
									.getJSONObject(i);
							CDomesticPlan findPlan = new CDomesticPlan();
							findPlan.setPlanId(object3.getString("planId"));
							findPlan.setAccountId(object3.getString("accountId"));
							findPlan.setFromCity(object3.getString("fromCity"));
							findPlan.setDateFixed(object3.getString("dateFixed"));
							findPlan.setAcceptType(object3.getString("acceptType"));
							if(!object3.get("applyNum").equals(null)) {
								findPlan.setApplyNum(object3.getInt("applyNum"));
							} else {
								findPlan.setApplyNum(0);
							}
							if(!object3.get("acceptNum").equals(null)) {
								findPlan.setAcceptNum(object3.getInt("acceptNum"));
							} else {
								findPlan.setAcceptNum(0);
							}
							if(object3.getString("dateFixed").equals("1")) {
								findPlan.setDate(object3.getLong("date"));
							}
							findPlan.setGenderWanted(object3.getString("genderWanted"));
							findPlan.setIsClosed(object3.getString("isClosed"));
							findPlan.setDaysrange(object3.getInt("daysrange"));
							if(!object3.get("followerNum").equals(null)) {
								findPlan.setFollowerNum(object3.getInt("followerNum"));
							} else {
								findPlan.setFollowerNum(0);
							}
							findPlan.setCreateTime(object3.getLong("createTime"));
							if(!object3.get("viewCount").equals(null)) {
								findPlan.setViewCount(object3.getInt("viewCount"));
							} else {
								findPlan.setViewCount(0);
							}
							
							JSONArray NodeArray = object3.getJSONArray("node");
							ArrayList<CNodeCity> cNodeList = new ArrayList<CNodeCity>();
							for (int j = 0; j < NodeArray.length(); j++) {
								CNodeCity node = new CNodeCity();
								JSONObject object4 = NodeArray.getJSONObject(j);
								node.setToCity(object4.getString("toCity"));
								node.setOfProvince(object4.getString("ofCountry"));
								cNodeList.add(node);
							}
							findPlan.setCNodeCity(cNodeList);
							
							plans.add(findPlan);
						}
						if (plans.size() > 0) {
							emptyView.setVisibility(View.GONE);
						} else {
							emptyView.setVisibility(View.VISIBLE);
						}

					}
					// Hides the load-more footer after 1000 ms whenever the response parses,
					// whatever the code; a JSONException skips this step.
					refreshLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
							refreshLayout.setLoading(false);
						}
					}, 1000);				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Passes the whole accumulated list to the adapter and relies on requestPlans
				// having already bound it to the list; notifyDataSetChanged then redraws it.
				adapter.addList(plans);
				adapter.notifyDataSetChanged();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showToast("网络有问题");
				// Clears the loading state here as well, so the footer does not stay visible after
				// a failed page request.
				refreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshLayout.setLoading(false);
					}
				}, 1000);				
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("token", token);
				map.put("accountId", accountId);
				map.put("pageNum", String.valueOf(pageNum));
				return map;
			}
		};
		//将请求加入队列
		queue.add(request);
	}			
	
	
	/*
	 * Toast提示信息
	 */
	private void showToast(final String rs) {
		// A short toast on the hosting activity, used by both error listeners.
		Toast.makeText(getActivity(), rs, Toast.LENGTH_SHORT).show();
	}
}
