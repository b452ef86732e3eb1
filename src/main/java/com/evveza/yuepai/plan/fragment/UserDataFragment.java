/*
 * Shows a user's profile in a list header and pages that user's travel experiences below it,
 * inside a swipe-to-refresh list. On view creation it fetches the profile by account id, and only
 * a successful reply lets showUserInfo fill and attach the header and request the first page.
 * Pull-to-refresh calls requestExperiences for page 1, while load-more raises pageNum and calls
 * loadMoreExperiences if the total count leaves another page. Both experience requests share
 * totalCount, the experiences list, the adapter and the wasRefreshing flag. Each request builds
 * its own Volley queue.
 */
package com.evveza.yuepai.plan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.evveza.yuepai.R;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.find.bean.CExperiences;
import com.evveza.yuepai.mine.bean.DefultBean;
import com.evveza.yuepai.mine.bean.TagBean;
import com.evveza.yuepai.plan.adapter.ExperienceAdapter;
import com.evveza.yuepai.util.JsonUtils;
import com.evveza.yuepai.util.ToastUtilHolder;
import com.evveza.yuepai.view.OnLoadListener;
import com.evveza.yuepai.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.next.tagview.TagCloudView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDataFragment extends BaseFragment {
	private View rootView;

	private TextView ageText, occupationText, cityText, signatureText;
	private TagCloudView tagCloudView;
	/**
	 * Inflated on its own and added to the list only after the profile has loaded.
	 */
	private View headerView;

	// 行程列表view和数据
	ObservableListView listView;
	/**
	 * Rebuilt by requestExperiences; loadMoreExperiences appends parsed rows into this same list.
	 */
	ArrayList<CExperiences> experiences;
	ExperienceAdapter adapter;
	/**
	 * 1-based page index sent by loadMoreExperiences; requestExperiences always sends page 1 and
	 * leaves this value as it is.
	 */
	int pageNum = 1;
	/**
	 * Updated from the "count" field of every successful experience reply, and compared with
	 * pageNum to decide if another page of 20 exists.
	 */
	int totalCount;// 全部信息总条数
	String accountId;
	/**
	 * showUserInfo adds names to this list and never clears it.
	 */
	private ArrayList<String> tags = new ArrayList<String>();
	RefreshLayout refreshLayout;
	/**
	 * Snapshot of the refresh state; when it is true on a successful first-page reply, a toast is
	 * shown and the spinner is stopped after one second.
	 */
	boolean wasRefreshing;
	DefultBean userInfo;

	/**
	 * The id is sent with every profile and experience request.
	 */
	public UserDataFragment(String id) {
		accountId = id;
	}

	@Override
	public View getView() {
		return rootView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Activity activity = getActivity();
		rootView = inflater.inflate(R.layout.fragment_user_data, container,
				false);
		refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe);
		refreshLayout.setColorSchemeColors(R.color.main, R.color.red,
				R.color.burlywood);

		headerView = inflater.inflate(R.layout.user_info_data_head_layout,
				container, false);
		listView = (ObservableListView) rootView.findViewById(R.id.scroll);

		// Inflated with listView as parent only for layout params, not attached, then handed to
		// the BaseFragment helper.
		View padding = inflater.inflate(R.layout.padding, listView, false);
		addHeaderWithDummyList(listView, padding);
		bindViews();
		// Starts the load chain; experiences are requested only from showUserInfo, after the
		// profile succeeds.
		requestUserInfo();

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				wasRefreshing = refreshLayout.isRefreshing();
				requestExperiences();

			}
		});
		refreshLayout.setOnLoadListener(new OnLoadListener() {

			@Override
			public void onLoad() {
				wasRefreshing = refreshLayout.isRefreshing();
				// Example with totalCount 45: page 2 gives 45-40=5 and page 3 gives 45-60=-15,
				// both above -20, so both load; page 4 gives -35 and stops. The test holds when
				// (pageNum-1)*20 < totalCount.
				pageNum = pageNum + 1;
				if (totalCount - pageNum * 20 > -20) {// 在可加载范围内
					loadMoreExperiences();
					// This toast appears once the request is queued, before any reply arrives.
					ToastUtilHolder.showShort(getActivity(), "加载数据成功");
					wasRefreshing = refreshLayout.isRefreshing();
				} else {
					ToastUtilHolder.showShort(getActivity(), "已加载所有数据");
					// No request is made here, so the loading spinner is cleared after a
					// one-second delay.
					refreshLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
							refreshLayout.setLoading(false);
						}
					}, 1000);
					wasRefreshing = refreshLayout.isRefreshing();
				}
			}
		});
		// Only a host implementing the scroll callbacks gets the initial position, touch
		// interception by its root view and scroll events.
		if (activity instanceof ObservableScrollViewCallbacks) {
			Bundle args = getArguments();
			if (args != null && args.containsKey("ARG_INITIAL_POSITION")) {
				final int initialPosition = args.getInt("ARG_INITIAL_POSITION",
						0);
				// setSelection waits for global layout, since the list has no laid-out rows before
				// then.
				ScrollUtils.addOnGlobalLayoutListener(listView, new Runnable() {
					@Override
					public void run() {
						listView.setSelection(initialPosition);
					}
				});
			}
			listView.setTouchInterceptionViewGroup((ViewGroup) activity
					.findViewById(R.id.root));
			listView.setScrollViewCallbacks((ObservableScrollViewCallbacks) activity);
		}

		return rootView;
	}

	private void bindViews() {
		ageText = (TextView) headerView.findViewById(R.id.age);
		occupationText = (TextView) headerView.findViewById(R.id.job);
		cityText = (TextView) headerView.findViewById(R.id.city);
		signatureText = (TextView) headerView.findViewById(R.id.signature);
		tagCloudView = (TagCloudView) headerView
				.findViewById(R.id.tag_cloud_view);
	}

	/**
	 * Needs userInfo to be set. Each empty text field gets a placeholder; age gets a suffix and
	 * signature a prefix. With no tags, a single placeholder tag is shown.
	 */
	final void showUserInfo() {
		if (userInfo.getAge().equals("")) {
			ageText.setText("未填写年龄");
		} else {
			ageText.setText(userInfo.getAge() + "岁");
		}

		if (userInfo.getOccupation().equals("")) {
			occupationText.setText("未填写职业");
		} else {
			occupationText.setText(userInfo.getOccupation());
		}

		if (userInfo.getCity().equals("")) {
			cityText.setText("未填写居住城市");
		} else {
			cityText.setText(userInfo.getCity());
		}

		if (userInfo.getSignature().equals("")) {
			signatureText.setText("暂未填写签名");
		} else {
			signatureText.setText("签名：" + userInfo.getSignature());
		}
		ArrayList<TagBean> tagBeans = userInfo.getTagList();
		if (tagBeans.size() == 0) {
			tags.add("暂未选择标签");
		} else {
			for (TagBean bean : tagBeans) {
				tags.add(bean.getName());
			}
		}
		tagCloudView.setTags(tags);
		// The header is attached after its views are filled, and the first page is then requested
		// so rows follow it.
		listView.addHeaderView(headerView);
		requestExperiences();

	}

	/**
	 * <获取用户资料>
	 */
	private void requestUserInfo() {
		RequestQueue queue = Volley.newRequestQueue(getActivity());
		queue.add(new JsonObjectRequest(JsonObjectRequest.Method.GET, String.format(
				ApiUrls.userByIdUrl, accountId),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						HashMap<String, Object> map = JsonUtils.getRes(response);
						// The status sits under key "0" as a Double; only values from 200 up to
						// 399 continue. Other statuses and network errors do nothing, so the
						// header and experiences never appear.
						if ((Double) map.get("0") >= 200.0 && (Double) map.get("0") < 400.0) {

							// The object JsonUtils.getResObject returns is parsed into a
							// DefultBean.
							response = JsonUtils.getResObject(response);
							userInfo = JsonUtils.getBean(response.toString(),
									DefultBean.class);
							showUserInfo();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				}));

	}

	/**
	 * Posts for page 1 with 20 rows. On code 1 it rebuilds experiences from "travelExperience",
	 * then either creates the adapter or hands the list to addlist.
	 */
	final void requestExperiences() {
		RequestQueue queue = Volley.newRequestQueue(getActivity());
		queue.add(new StringRequest(StringRequest.Method.POST,
				ApiUrls.experienceByAccountUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							int code = json.getInt("code");
							// Replies with any other code are ignored; malformed JSON is only
							// printed.
							if (code == 1) {
								totalCount = json.getInt("count");
								experiences = new ArrayList<CExperiences>();
								// A count of 0 leaves an empty list, which still reaches the
								// adapter below.
								if (totalCount > 0) {
									JSONArray array = json
											.getJSONArray("travelExperience");

									for (int i = 0; i < array.length(); i++) {
										CExperiences experience = new CExperiences();
										JSONObject jObject = array
												.getJSONObject(i);
										experience.setAccountId(jObject
												.getString("accountId"));
										experience.setExperienceId(jObject
												.getString("experienceId"));
										experience.setDate(jObject
												.getLong("date"));

										// For China, the four municipalities drop the province, so
										// province 北京市 with city C gives " C" (leading space).
										// Other provinces give "province city"; abroad it is
										// "country city".
										if (jObject.getString("country")
												.equals("中国")) {
											String shengString = jObject
													.getString("province");
											switch (shengString) {
												case "北京市":
													shengString = "";
													break;
												case "天津市":
													shengString = "";
													break;
												case "上海市":
													shengString = "";
													break;
												case "重庆市":
													shengString = "";
													break;
												default:
													break;
											}
											experience
													.setAddress(
															shengString + " "
																	+ jObject.getString("city"));
										} else {
											experience
													.setAddress(jObject
															.getString("country")
															+ " "
															+ jObject
																	.getString("city"));
										}
										// Raw country, province and city are kept unchanged, apart
										// from the display address.
										experience.setGuo(jObject
												.getString("country"));
										experience.setSheng(jObject
												.getString("province"));
										experience.setShi(jObject
												.getString("city"));
										experience.setWords(jObject
												.getString("words"));
										experiences.add(experience);
									}
								}
								// The first successful reply creates the adapter; later ones go
								// through addlist.
								if (adapter == null) {
									adapter = new ExperienceAdapter(
											getActivity(), experiences);
									listView.setAdapter(adapter);
								} else {
									adapter.addlist(experiences);
									adapter.notifyDataSetChanged();
								}
								if (wasRefreshing == true) {
									ToastUtilHolder.showShort(getActivity(), "刷新数据成功");
									refreshLayout.postDelayed(new Runnable() {
										@Override
										public void run() {
											refreshLayout.setRefreshing(false);
										}
									}, 1000);
								}

								// The flag is re-read so a later reply sees the current spinner
								// state.
								wasRefreshing = refreshLayout.isRefreshing();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Error path: a toast, then refreshing stops after one second.
						ToastUtilHolder.showShort(getActivity(), "网络有问题");
						refreshLayout.postDelayed(new Runnable() {
							@Override
							public void run() {
								refreshLayout.setRefreshing(false);
							}
						}, 1000);
						wasRefreshing = refreshLayout.isRefreshing();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> result = new HashMap<String, String>();
				result.put("accountId", accountId);
				result.put("num", "20");
				result.put("pageNum", "1");
				return result;
			}
		});

	}

	/**
	 * Needs adapter and experiences from an earlier successful requestExperiences. It posts for
	 * page pageNum and appends parsed rows to experiences. Addresses use "————" as separator and
	 * keep every province.
	 */
	final void loadMoreExperiences() {
		RequestQueue queue = Volley.newRequestQueue(getActivity());
		queue.add(new StringRequest(StringRequest.Method.POST,
				ApiUrls.experienceByAccountUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							int code = json.getInt("code");
							if (code == 1) {
								// totalCount is refreshed from this reply, so the next load-more
								// check uses the newest count.
								totalCount = json.getInt("count");
								if (totalCount > 0) {
									JSONArray array = json
											.getJSONArray("travelExperience");

									for (int i = 0; i < array.length(); i++) {
										CExperiences experience = new CExperiences();
										JSONObject jObject = array
												.getJSONObject(i);
										experience
												.setAccountId(jObject
														.getString("accountId"));
										experience
												.setExperienceId(jObject
														.getString("experienceId"));
										experience.setDate(jObject
												.getLong("date"));
										if (jObject.getString("country").equals(
												"中国")) {
											experience.setAddress(jObject
													.getString("province")
													+ "————"
													+ jObject.getString("city"));
										} else {
											experience.setAddress(jObject
													.getString("country")
													+ "————"
													+ jObject.getString("city"));
										}
										experience.setGuo(jObject
												.getString("country"));
										experience.setSheng(jObject
												.getString("province"));
										experience.setShi(jObject
												.getString("city"));
										experience.setWords(jObject
												.getString("words"));
										experiences.add(experience);
									}
									// The accumulated list goes to addlist and the adapter is set
									// on the list again.
									adapter.addlist(experiences);
									adapter.notifyDataSetChanged();
									listView.setAdapter(adapter);
									wasRefreshing = refreshLayout
											.isRefreshing();
									// The loading spinner is cleared after one second only when
									// the count is above 0.
									refreshLayout.postDelayed(new Runnable() {
										@Override
										public void run() {
											refreshLayout.setLoading(false);
										}
									}, 1000);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Error path: a toast, then loading stops after one second.
						ToastUtilHolder.showShort(getActivity(), "网络有问题");
						refreshLayout.postDelayed(new Runnable() {
							@Override
							public void run() {
								refreshLayout.setLoading(false);
							}
						}, 1000);
						wasRefreshing = refreshLayout.isRefreshing();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> result = new HashMap<String, String>();
				result.put("accountId", accountId);
				result.put("num", "20");
				// pageNum is read when Volley builds the body, so it reflects the value at send
				// time.
				result.put("pageNum", String.valueOf(pageNum));
				return result;
			}
		});

	}


}
