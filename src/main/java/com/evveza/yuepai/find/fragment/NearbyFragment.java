/*
 * Shows a list of nearby people's posted greetings and lets a logged-in user post their own
 * greeting or open a chat from a row. onCreateView starts the location client and copies BaseApp's
 * coordinates into this fragment once. Both requests send those stored coordinates. loadNearbyList
 * POSTs the coordinates, rebuilds nearbyList from the JSON reply, binds the adapter and then calls
 * updateEmptyState, which picks the LoadingView tip, click action and state. showInviteDialog
 * posts a greeting and reloads the list when the server returns code 1.
 */
package com.evveza.yuepai.find.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.R;
import com.evveza.yuepai.base.BaseApp;
import com.evveza.yuepai.base.BaseFragment;
import com.evveza.yuepai.bean.CUser;
import com.evveza.yuepai.chat.utils.BlacklistUtils;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.find.adapter.NearbyAdapter;
import com.evveza.yuepai.find.bean.CNearby;
import com.evveza.yuepai.mine.activity.LoginActivity;
import com.evveza.yuepai.util.NetworkUtil;
import com.evveza.yuepai.view.LoadingView;
import com.evveza.yuepai.view.RefreshLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NearbyFragment extends BaseFragment {

	ListView listView;
	LoadingView loadingView;
	RefreshLayout refreshLayout;
	private View rootView;
	/**
	 * Filled only by a successful list response and cleared before each parse; item clicks index
	 * into it by row position.
	 */
	ArrayList<CNearby> nearbyList;
	NearbyAdapter adapter;
	private SharedPreferences prefs;
	/**
	 * latitude and longitude are assigned only in onCreateView, so every later request sends the
	 * values BaseApp held at that moment.
	 */
	double latitude;
	double longitude;
	/**
	 * Tells the response handlers whether the current load came from a pull-to-refresh, so they
	 * show the refresh toast and stop the spinner.
	 */
	boolean refreshing;
	private boolean wifiConnected;
	private boolean mobileConnected;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_nearby, container, false);
		prefs = getActivity().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		nearbyList = new ArrayList<>();
		adapter = new NearbyAdapter(getActivity());
		// The location client is started before the coordinates are read, but the values read here
		// are whatever BaseApp holds right now.
		BaseApp.locationClient.start();
		longitude = BaseApp.longitude;
		latitude = BaseApp.latitude;
		initViews();
		initListeners();

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Login comes from the "is_login" preference, defaulting to "0". A reload happens only
		// while the loading view is in state 0, the state set whenever the list has entries.
		if (prefs.getString("is_login", "0").equals("1")) {
			if (loadingView.getState() == 0) {
				loadNearbyList();
			}
		}
	}

	/**
	 * The checks are separate ifs, not else-ifs, so a later match overrides an earlier one. For
	 * example, when logged out, online and with an empty list, the login tip is set first and then
	 * replaced by the greeting tip and its click action, ending in state 3.
	 */
	final void updateEmptyState() {
		boolean connected = NetworkUtil.isConnected(activity);
		boolean empty = nearbyList == null || nearbyList.size() == 0;
		if (prefs.getString("is_login", "0").equals("0")) {
			loadingView.setEmptyTip( "您还没有登录哦~~");
			loadingView
					.setEmptyListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							startActivity(new Intent(getActivity(),
									LoginActivity.class));
						}
					});
			loadingView.setState(3);
		}

		if (empty && connected) {
			loadingView.setEmptyTip( "只有留言后您才能查看附近的人,点击发表留言");
			loadingView.setEmptyListener(new View.OnClickListener() {
				public void onClick(View view) {
					showInviteDialog();
				}
			});
			loadingView.setState(3);
		}

		// With no network and no data, tapping the error view retries the load.
		if (empty && !connected) {
			loadingView.setNetworkErrorListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					loadNearbyList();
				}
			});
			loadingView.setState(2);
		}

		if (!empty) {
			loadingView.setState(0);
		}
	}

	private void initViews() {
		refreshLayout = (RefreshLayout) rootView
				.findViewById(R.id.swipe);
		refreshLayout.setColorSchemeColors(R.color.main, R.color.red,
				R.color.burlywood);
		listView = (ListView) rootView.findViewById(R.id.lv);
		loadingView = (LoadingView) rootView
				.findViewById(R.id.LoadingView);
	}

	private void initListeners() {

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// This records the spinner state so the response handlers know this load came from
				// a pull.
				refreshing = refreshLayout.isRefreshing();
				loadNearbyList();
			}
		});

		getResources().getString(R.string.Cant_chat_with_yourself);

		// 附近的人列表点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Login here is checked through the CUser singleton, not the preference used
				// elsewhere in this fragment.
				if (!CUser.getInstance().isLogged()) {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
					return;
				} else {
					// The clicked position is used directly as an index into nearbyList.
					CNearby nearby = nearbyList.get(position);
					BlacklistUtils.chatFriend(getActivity(), nearby.getAccountId());
				}
			}
		});
	}

	final void showInviteDialog() {
		final View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_edittext, null);

		final String token = prefs.getString("token", "");
		final String accountId = prefs.getString("user_name", "");
		final EditText et = (EditText) view.findViewById(R.id.edittext);
		et.setHint("50个字以内");
		et.setMaxEms(50);
		// Without a location fix, the dialog is never shown. The user gets a toast and the loading
		// view is set to state 3.
		if (!BaseApp.locationSuccess) {
			showToast( "定位失败,请稍后重试.");
			loadingView.setState(3);
			return;
		}
		
		new AlertDialog.Builder(getActivity()).setTitle("向附近的人打个招呼吧")
				.setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// Empty text is rejected without a request. The form fields are the stored
						// token, the "user_name" preference sent as accountId, the coordinates and
						// the typed words.
						if (!et.getText().toString().isEmpty()) {
							StringRequest pr = new StringRequest(
									1,
									ApiUrls.saveNearUrl,
									new Listener<String>() {

										@Override
										public void onResponse(String response) {
											try {
												JSONObject json = new JSONObject(
														response);
												int code = json.getInt("code");
												// Only code 1 counts as success, and it triggers a
												// reload so the new greeting appears in the list.
												if (code == 1) {
													showToast("成功");
													loadNearbyList();
												} else {
													showToast("失败");
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

									}, new ErrorListener() {

										@Override
										public void onErrorResponse(
												VolleyError error) {
											showToast( "网络有问题");
										}

									}) {
								@Override
								protected Map<String, String> getParams() {
									Map<String, String> map = new HashMap<>();
									map.put("token", token);
									map.put("accountId", accountId);
									map.put("lng", String.valueOf(longitude));
									map.put("lat", String.valueOf(latitude));
									map.put("words", et.getText().toString());
									return map;
								}
							};
							// Each send builds a new Volley request queue.
							Volley.newRequestQueue(getActivity()).add(pr);
						} else {
							showToast("招呼不能为空");
						}
					}
				}).create().show();

	}

	// 获取附近的人列表数据
	final void loadNearbyList() {
		loadingView.setState(1);
		// Method 1 is Volley's POST, so getParams below supplies the form body.
		StringRequest pr = new StringRequest(1,
				ApiUrls.nearListUrl, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The list is cleared before parsing. If a field is missing, the
						// JSONException stops the loop and skips the state switch, leaving the
						// rows parsed so far. The adapter is still bound and updateEmptyState
						// still runs.
						nearbyList.clear();
						try {
							JSONObject json = new JSONObject(response);
							// The count value is discarded, but a reply without it throws and
							// nothing is parsed.
							json.getLong("count");
							JSONArray nearList = json.getJSONArray("nearList");
							for (int i = 0; i < nearList.length(); i++) {
								JSONObject near = nearList.getJSONObject(i);
								CNearby nearby = new CNearby();
								nearby.setNearId(near.getString("nearId"));
								nearby.setAccountId(near.getString("accountId"));
								nearby.setNickName(near.getString("nickName"));
								nearby.setGender(near.getString("gender"));
								nearby.setUserImg(near.getString("userImg"));
								nearby.setLng(near.getDouble("lng"));
								nearby.setLat(near.getDouble("lat"));
								nearby.setWords(near.getString("words"));
								nearby.setDistance(near.getLong("distance"));
								nearby.setCreateTime(near.getLong("createTime"));
								nearbyList.add(nearby);
							}
							if (nearbyList.size() > 0) {
								loadingView.setState(0);
							} else {
								loadingView.setState(3);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The adapter is handed the whole list and set again on every response.
						adapter.addList(nearbyList);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						if (refreshing) {
							showToast( "刷新数据成功");
							// The spinner is stopped only after a 1000 ms delay.
							refreshLayout.postDelayed(new Runnable() {
								@Override
								public void run() {
									refreshLayout.setRefreshing(false);
								}
							}, 1000);
						}
						// The delayed task has not run yet at this point, so after a pull this
						// read still returns true.
						refreshing = refreshLayout.isRefreshing();
						// This runs last, so its state choice overrides the one made right after
						// parsing.
						updateEmptyState();
					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showToast( "网络有问题");
						if (refreshing) {
							showToast("刷新数据成功");
							refreshLayout.postDelayed(new Runnable() {
								@Override
								public void run() {
									refreshLayout.setRefreshing(false);
								}
							}, 1000);
						}
						refreshing = refreshLayout.isRefreshing();
						// Any Volley error ends in state 2, whether or not earlier data is still
						// in the list.
						loadingView.setState(2);
					}

				}) {
			@Override
			protected Map<String, String> getParams() {
				// The list request sends only the coordinates, with no token or account.
				Map<String, String> map = new HashMap<>();
				map.put("lng", String.valueOf(longitude));
				map.put("lat", String.valueOf(latitude));
				return map;
			}
		};
		Volley.newRequestQueue(getActivity()).add(pr);
	}

	final void showToast(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Asks ConnectivityManager for the Wi-Fi and mobile networks and stores whether each is
	 * connected or connecting.
	 */
	public void getNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		wifiConnected = networkInfo.isConnectedOrConnecting();
		networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		mobileConnected = networkInfo.isConnectedOrConnecting();
	}
}
