/*
 * Shows the signed-in user's watched foreign plans in a paged list that supports pull-to-refresh,
 * load-more and tap-to-open. On creation, loadPlans fetches page 1, builds a fresh plans list and
 * attaches the adapter. Later pulls go through loadPlansPage, which appends to that same list and
 * notifies the adapter. The plans list, the server's total count and the page counter are shared
 * between the two loaders and the click handler. Account token and user name come from the
 * "userInfo" preferences; the preferences field is first set by loadPlans, so the click handler
 * relies on it having run.
 */
package com.evveza.yuepai.mine.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.R;
import com.evveza.yuepai.api.ApiUrls;
import com.evveza.yuepai.base.BaseFragment;
import com.evveza.yuepai.mine.adapter.PlanAdapter;
import com.evveza.yuepai.plan.activity.UserForeignerPlanDetailsActivity;
import com.evveza.yuepai.plan.bean.CDomesticPlan;
import com.evveza.yuepai.plan.bean.CNodeCity;
import com.evveza.yuepai.view.OnLoadListener;
import com.evveza.yuepai.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户关注的境外计划
 * 
 */
public class WatchedPlansForeignerFragment extends BaseFragment {
	private View rootView;
	ListView listView;
	TextView emptyView;

	/**
	 * Number of the last page asked for; the load-more listener increments it before each request.
	 */
	int pageNum = 1;

	RefreshLayout refreshLayout;

	SharedPreferences preferences;

	PlanAdapter adapter;

	/**
	 * Total number of plans reported by the server's "count" field; it is overwritten by every
	 * successful response and drives the load-more cut-off.
	 */
	int totalCount;

	/**
	 * Shared backing list: loadPlans replaces it, loadPlansPage appends to it, and the click
	 * handler indexes into it.
	 */
	ArrayList<CDomesticPlan> plans;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.fragment_watched_plans_foreigner, container, false);
		initViews();
		// Requests the first page as soon as the views exist, so the list, adapter and preferences
		// are ready before any refresh or tap.
		loadPlans(1);
		return rootView;
	}

	private void initViews() {
		listView = (ListView) rootView.findViewById(R.id.lv);
		refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe);
		refreshLayout.setColorSchemeColors(R.color.main, R.color.red,
				R.color.burlywood);
		emptyView = (TextView) rootView.findViewById(R.id.zero);
		refreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// 下拉后更新数据
						plans.clear();
						loadPlansPage(1);
						// Hides the refresh spinner after a fixed one second, whether or not the
						// request has finished.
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
				pageNum++;
				// Treats each page as 20 items and loads only if earlier pages leave some unseen,
				// i.e. totalCount > (pageNum - 1) * 20; with totalCount 45, page 3 gives 45 - 60 =
				// -15 and loads, while page 4 gives -35 and stops.
				if ((totalCount - pageNum * 20) > -20) {
					loadPlansPage(pageNum);

					// This toast appears as soon as the request is queued, before any response
					// arrives.
					Toast.makeText(getActivity(), "加载数据成功", Toast.LENGTH_SHORT)
							.show();
					refreshLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
							refreshLayout.setLoading(false);
						}
					}, 1000);
				} else {
					// pageNum has already been incremented here, so each further pull at the end
					// keeps raising it without sending a request.
					Toast.makeText(getActivity(), "已加载所有数据",
							Toast.LENGTH_SHORT).show();
					refreshLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
							refreshLayout.setLoading(false);
						}
					}, 1000);
				}
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses the preferences field, which loadPlans assigned when the fragment was
				// created.
				String userName = preferences.getString("user_name",
						"");
				// Uses the row id as the index into plans, so the adapter's item ids must match
				// positions in this list.
				String planId = plans.get((int) id).getPlanId();
				Intent intent = new Intent(getActivity(),
						UserForeignerPlanDetailsActivity.class);
				intent.putExtra("planId", planId);
				intent.putExtra("accountId", userName);
				startActivity(intent);
			}

		});

		// Created here but only attached to the list in loadPlans once the first response arrives.
		adapter = new PlanAdapter(getActivity());

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 加载Plan列表
	 */
	private void loadPlans(final int pageNum) {
		// Reads the session each time, so a changed token or user name is picked up on the next
		// request.
		preferences = getActivity().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		final String token = preferences.getString("token", "");
		final String userName = preferences.getString("user_name", "");

		// Creates a new Volley queue for this single request.
		RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				ApiUrls.WATCHED_FOREIGN_PLANS, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							int rcode = jsonObject.getInt("code");
							// Only code 1 is handled as success; any other code leaves plans and
							// the empty view unchanged.
							if (rcode == 1) {
								totalCount = jsonObject.getInt("count");
								JSONArray jsonArray = jsonObject
										.getJSONArray("foreignPlan");
								CDomesticPlan p1 = null;
								// Starts a new list for the first page, replacing any earlier
								// contents instead of appending.
								plans = new ArrayList<CDomesticPlan>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject2 = jsonArray
											.getJSONObject(i);
									p1 = new CDomesticPlan();
									p1.setPlanId(jsonObject2
											.getString("planId"));
									p1.setAccountId(jsonObject2
											.getString("accountId"));
									p1.setFromCity(jsonObject2
											.getString("fromCity"));
									p1.setDateFixed(jsonObject2
											.getString("dateFixed"));
									p1.setAcceptType(jsonObject2
											.getString("acceptType"));
									// org.json returns JSONObject.NULL for a JSON null, and
									// NULL.equals(null) is true, so a null count becomes 0; a key
									// that is missing entirely makes get throw and ends the parse.
									if (!jsonObject2.get("applyNum").equals(
											null)) {
										p1.setApplyNum(jsonObject2
												.getInt("applyNum"));
									} else {
										p1.setApplyNum(0);
									}
									if (!jsonObject2.get("acceptNum").equals(
											null)) {
										p1.setAcceptNum(jsonObject2
												.getInt("acceptNum"));
									} else {
										p1.setAcceptNum(0);
									}
									// The date is read only when dateFixed is "1"; otherwise the
									// plan keeps whatever default date the bean has.
									if (jsonObject2.getString("dateFixed")
											.equals("1")) {
										p1.setDate(jsonObject2.getLong("date"));

									}
									p1.setGenderWanted(jsonObject2
											.getString("genderWanted"));
									p1.setIsClosed(jsonObject2
											.getString("isClosed"));
									p1.setDaysrange(jsonObject2
											.getInt("daysrange"));
									if (!jsonObject2.get("followerNum").equals(
											null)) {
										p1.setFollowerNum(jsonObject2
												.getInt("followerNum"));
									} else {
										p1.setFollowerNum(0);
									}
									p1.setCreateTime(jsonObject2
											.getLong("createTime"));
									if (!jsonObject2.get("viewCount").equals(
											null)) {
										p1.setViewCount(jsonObject2
												.getInt("viewCount"));
									} else {
										p1.setViewCount(0);
									}
									// Each "node" entry becomes one destination city, kept in the
									// order the server sent.
									JSONArray jsonArray2 = jsonObject2
											.getJSONArray("node");
									ArrayList<CNodeCity> citylist = new ArrayList<CNodeCity>();
									for (int j = 0; j < jsonArray2.length(); j++) {
										JSONObject jsonObject3 = jsonArray2
												.getJSONObject(j);

										CNodeCity nodeCity = new CNodeCity();
										nodeCity.setToCity(jsonObject3
												.getString("toCity"));
										// The country value is stored through the bean's province
										// setter.
										nodeCity.setOfProvince(jsonObject3
												.getString("ofCountry"));
										citylist.add(nodeCity);
									}
									p1.setCNodeCity(citylist);
									plans.add(p1);
								}
								// Shows the zero-result message when the page contained no plans.
								if (plans.size() > 0) {
									emptyView.setVisibility(View.GONE);
								} else {
									emptyView.setVisibility(View.VISIBLE);
								}
							}
						} catch (JSONException e) {
							// A parse error stops the loop, so the adapter still gets the plans
							// built before the failing entry.
							e.printStackTrace();
						}
						// Runs after both success and parse failure, then attaches the adapter to
						// the list view.
						adapter.addList(plans);
						listView.setAdapter(adapter);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failure only shows a toast; the list and counters stay as they
						// were.
						showToast("网络有问题");
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("token", token);
				map.put("accountId", userName);
				map.put("pageNum", String.valueOf(pageNum));
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}

	/**
	 * Fetches one page and appends its plans to the existing list, used by both refresh (page 1
	 * after clearing) and load-more; it differs from loadPlans by not creating a new list or
	 * re-attaching the adapter.
	 */
	private void loadPlansPage(final int pageNum) {
		preferences = getActivity().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		final String token = preferences.getString("token", "");
		final String userName = preferences.getString("user_name", "");

		RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				ApiUrls.WATCHED_FOREIGN_PLANS, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							int rcode = jsonObject.getInt("code");
							if (rcode == 1) {
								// Refreshes the total so the next load-more check uses the
								// server's latest count.
								totalCount = jsonObject.getInt("count");
								JSONArray jsonArray = jsonObject
										.getJSONArray("foreignPlan");
								CDomesticPlan p1 = null;
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject2 = jsonArray
											.getJSONObject(i);
									p1 = new CDomesticPlan();
									p1.setPlanId(jsonObject2
											.getString("planId"));
									p1.setAccountId(jsonObject2
											.getString("accountId"));
									p1.setFromCity(jsonObject2
											.getString("fromCity"));
									p1.setDateFixed(jsonObject2
											.getString("dateFixed"));
									p1.setAcceptType(jsonObject2
											.getString("acceptType"));
									if (!jsonObject2.get("applyNum").equals(
											null)) {
										p1.setApplyNum(jsonObject2
												.getInt("applyNum"));
									} else {
										p1.setApplyNum(0);
									}
									if (!jsonObject2.get("acceptNum").equals(
											null)) {
										p1.setAcceptNum(jsonObject2
												.getInt("acceptNum"));
									} else {
										p1.setAcceptNum(0);
									}
									if (jsonObject2.getString("dateFixed")
											.equals("1")) {
										p1.setDate(jsonObject2.getLong("date"));

									}
									p1.setGenderWanted(jsonObject2
											.getString("genderWanted"));
									p1.setIsClosed(jsonObject2
											.getString("isClosed"));
									p1.setDaysrange(jsonObject2
											.getInt("daysrange"));
									if (!jsonObject2.get("followerNum").equals(
											null)) {
										p1.setFollowerNum(jsonObject2
												.getInt("followerNum"));
									} else {
										p1.setFollowerNum(0);
									}
									p1.setCreateTime(jsonObject2
											.getLong("createTime"));
									if (!jsonObject2.get("viewCount").equals(
											null)) {
										p1.setViewCount(jsonObject2
												.getInt("viewCount"));
									} else {
										p1.setViewCount(0);
									}
									JSONArray jsonArray2 = jsonObject2
											.getJSONArray("node");
									ArrayList<CNodeCity> citylist = new ArrayList<CNodeCity>();
									for (int j = 0; j < jsonArray2.length(); j++) {
										JSONObject jsonObject3 = jsonArray2
												.getJSONObject(j);

										CNodeCity nodeCity = new CNodeCity();
										nodeCity.setToCity(jsonObject3
												.getString("toCity"));
										nodeCity.setOfProvince(jsonObject3
												.getString("ofCountry"));
										citylist.add(nodeCity);
									}
									p1.setCNodeCity(citylist);
									// Appends to the shared list, so the list must already exist
									// from loadPlans.
									plans.add(p1);

								}
								if (plans.size() > 0) {
									emptyView.setVisibility(View.GONE);
								} else {
									emptyView.setVisibility(View.VISIBLE);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The adapter is refreshed even after a parse error, with the rows parsed
						// so far.
						adapter.addList(plans);
						adapter.notifyDataSetChanged();
						// Ends the load-more indicator one second after the response, a second
						// reset beside the one in the load listener.
						refreshLayout.postDelayed(new Runnable() {
							@Override
							public void run() {
								refreshLayout.setLoading(false);
							}
						}, 1000);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("网络有问题");
						// Also clears the load-more indicator on failure so the footer does not
						// stay in the loading state.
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
				map.put("accountId", userName);
				map.put("pageNum", String.valueOf(pageNum));
				return map;
			}
		};
		requestQueue.add(stringRequest);

	}

	/**
	 * Short toast on the hosting activity, used for network errors.
	 */
	private void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

}
