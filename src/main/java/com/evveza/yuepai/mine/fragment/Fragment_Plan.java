/*
 * Shows the plans of the account stored in the userInfo preferences as a list that pages in more
 * rows on pull-up, fetched by POST from a server. onResume runs loadData for page 1, which builds
 * the list field from scratch. Each pull-up raises currentPage and, while the server's total count
 * suggests more rows, runs loadData2, which appends to that same list. Both loaders parse each
 * plan and its node array into beans, store the total in count and hand the list to the adapter.
 * Tapping a row opens the plan details screen.
 */
package com.evveza.yuepai.mine.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evveza.yuepai.R;
import com.evveza.yuepai.mine.adapter.Plan_Adapter;
import com.evveza.yuepai.plan.activity.Activity_Dteails_Penster;
import com.evveza.yuepai.plan.bean.Internal_plan;
import com.evveza.yuepai.plan.bean.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class Fragment_Plan extends Fragment
{
	private PullToRefreshListView lv;
	/**
	 * Created fresh by loadData and only appended to by loadData2, so a page-1 response with code
	 * 1 must arrive before any later page can be added.
	 */
	private ArrayList<Internal_plan> list;
	private Plan_Adapter adapter;
	/**
	 * Assigned only inside the loaders, so the item click handler relies on onResume having run
	 * loadData first.
	 */
	private SharedPreferences sp;
	private View view;
	private GifImageView gif;
	private TextView zero;
	/**
	 * Total number of plans as last reported by the server; updated on every successful response
	 * and used to decide whether another page exists.
	 */
	private int count;
	/**
	 * Page number of the most recent pull-up request; starts at 1 because onResume always loads
	 * page 1.
	 */
	private int currentPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		this.view = inflater.inflate(R.layout.fragment_fragment__plan, container, false);

		initView();
		return this.view;

	}

	private void initView()
	{
		this.lv = (PullToRefreshListView) this.view.findViewById(R.id.lv);
		this.gif = (GifImageView) this.view.findViewById(R.id.gif);
		this.zero = (TextView) this.view.findViewById(R.id.zero);
		// Only pull-up paging is enabled, which is why the pull-down callback below has no body.
		this.lv.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);

		this.lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{

			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				Fragment_Plan.this.gif.setVisibility(View.VISIBLE);
				// The page number is raised before the check, so the check tests the page about to
				// be requested.
				Fragment_Plan.this.currentPage += 1;

				// Same as count > (currentPage - 1) * 20, that is, rows remain beyond the pages
				// already shown if pages hold 20. With count 45, page 3 gives 45 - 60 = -15 and
				// loads; page 4 gives 45 - 80 = -35 and stops.
				if (Fragment_Plan.this.count - Fragment_Plan.this.currentPage * 20 > -20)
				{
					Fragment_Plan.this.loadData2(Fragment_Plan.this.currentPage);
					// Shown as soon as the request is queued, before any response arrives.
					Toast.makeText(Fragment_Plan.this.getActivity(), "加载数据成功", 0).show();
				}
				else
				{
					Fragment_Plan.this.lv.setPullLabel("已加载所有数据", PullToRefreshBase.Mode.PULL_FROM_END);
					Toast.makeText(Fragment_Plan.this.getActivity(), "已加载所有数据", 0).show();
					// The refresh indicator is closed after a one second delay rather than at
					// once.
					Fragment_Plan.this.lv.postDelayed(new Runnable()
					{
						public void run()
						{
							Fragment_Plan.this.lv.onRefreshComplete();
						}
					}, 1000L);
					Fragment_Plan.this.gif.setVisibility(View.GONE);
				}
			}
		});
		this.lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				String accountId = Fragment_Plan.this.sp.getString("user_name", "");
				// Looks the bean up by the row id reported by the list view, not by position, and
				// casts it to a plan.
				Internal_plan bean = (Internal_plan) Fragment_Plan.this.list.get((int) id);
				String planId = bean.getPlanId();
				// The details screen receives the plan id and the account name read from
				// preferences under user_name.
				Intent intent = new Intent(Fragment_Plan.this.getActivity(), Activity_Dteails_Penster.class);
				intent.putExtra("planId", planId);
				intent.putExtra("accountId", accountId);
				Fragment_Plan.this.startActivity(intent);
			}
		});
		this.adapter = new Plan_Adapter(getActivity());
	}

	public void onResume()
	{
		super.onResume();
		// Runs on every return to this fragment, so the list is reloaded from page 1 each time it
		// becomes visible again.
		loadData(1);
	}

	private void loadData(final int currentPage)
	{
		// Mode 0 is MODE_PRIVATE. Token and account name are read once here and captured by
		// getParams below.
		this.sp = getActivity().getSharedPreferences("userInfo", 0);
		final String token = this.sp.getString("token", "");
		final String accountId = this.sp.getString("user_name", "");

		// A new request queue is created on each call rather than shared.
		RequestQueue queue = Volley.newRequestQueue(getActivity());

		// Method 1 is Volley's POST, so the map from getParams is sent as the form body.
		StringRequest request = new StringRequest(1, "http://203.0.113.10/app/my/plans", new Response.Listener<String>()
		{
			public void onResponse(String response)
			{
				try
				{
					JSONObject json = new JSONObject(response);

					// Only code 1 is handled; any other code leaves the list as it was and just
					// hides the loading gif.
					if (json.getInt("code") == 1)
					{
						Fragment_Plan.this.count = json.getInt("count");
						JSONArray planjson = json.getJSONArray("plan");
						// Replacing the list here discards rows from earlier pages, so this path
						// always shows page 1 alone.
						Fragment_Plan.this.list = new ArrayList<>();
						for (int i = 0; i < planjson.length(); i++)
						{
							JSONObject js2 = planjson.getJSONObject(i);
							Internal_plan bean = new Internal_plan();
							bean.setPlanId(js2.getString("planId"));
							bean.setAccountId(js2.getString("accountId"));
							bean.setFromCity(js2.getString("fromCity"));
							bean.setDateFixed(js2.getString("dateFixed"));
							bean.setAcceptType(js2.getString("acceptType"));
							// In org.json a JSON null is the NULL sentinel, whose equals(null) is
							// true, so null counts become 0 here; a missing key makes get throw
							// instead.
							if (!js2.get("applyNum").equals(null)) {
								bean.setApplyNum(js2.getInt("applyNum"));
                            }else{
                                bean.setApplyNum(0);
                            }
							if (!js2.get("acceptNum").equals(null))
								bean.setAcceptNum(js2.getInt("acceptNum"));else{
                                bean.setAcceptNum(0);
                            }

							// The date field is read only when dateFixed is the string "1";
							// otherwise the bean keeps its default date.
							if (js2.getString("dateFixed").equals("1"))
								bean.setDate(js2.getLong("date"));
							bean.setGenderWanted(js2.getString("genderWanted"));
							bean.setIsClosed(js2.getString("isClosed"));
							bean.setDaysrange(js2.getInt("daysrange"));
							if (!js2.get("followerNum").equals(null)) {
								bean.setFollowerNum(js2.getInt("followerNum"));
                            }else{
                                bean.setFollowerNum(0);
                            }
							bean.setCreateTime(js2.getLong("createTime"));
							if (!js2.get("viewCount").equals(null)) {
								bean.setViewCount(js2.getInt("viewCount"));
                            }else{
                                bean.setViewCount(0);
                            }

							// Each plan carries an array of stops; each becomes a Node with its
							// city and province.
							JSONArray json2 = js2.getJSONArray("node");
							ArrayList<Node> nodelist = new ArrayList<>();
							for (int j = 0; j < json2.length(); j++)
							{
								JSONObject js3 = json2.getJSONObject(j);

								Node nodebean = new Node();

								nodebean.setToCity(js3.getString("toCity"));
								nodebean.setOfProvince(js3.getString("ofProvince"));
								nodelist.add(nodebean);
							}
							bean.setNode(nodelist);
							Fragment_Plan.this.list.add(bean);
						}

						// The empty-state view is hidden only when at least one plan arrived; with
						// an empty result it stays as the layout left it.
						if (Fragment_Plan.this.list.size() > 0)
						{
							Fragment_Plan.this.zero.setVisibility(View.GONE);
							Fragment_Plan.this.gif.setVisibility(View.GONE);
						}
					}
					// A JSONException thrown above skips this line, so the gif stays visible on a
					// malformed response.
					Fragment_Plan.this.gif.setVisibility(View.GONE);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				// Runs after the try block, so the adapter receives the list even when parsing
				// failed part way.
				Fragment_Plan.this.adapter.addList(Fragment_Plan.this.list);
				Fragment_Plan.this.lv.setAdapter(Fragment_Plan.this.adapter);
			}
		}, new Response.ErrorListener()
		{
			public void onErrorResponse(VolleyError error)
			{
				Fragment_Plan.this.gif.setVisibility(View.GONE);
				Fragment_Plan.this.toast("网络有问题");
			}
		})
		{
			protected Map<String, String> getParams() throws AuthFailureError
			{
				Map<String, String> params = new HashMap<>();

				params.put("token", token);
				params.put("accountId", accountId);
				// currentPage here is the method parameter captured from the call, not the field.
				params.put("pageNum", String.valueOf(currentPage));
				return params;
			}
		};
		queue.add(request);
	}

	/**
	 * Fetches a later page the same way as loadData but appends to the existing list, so loadData
	 * must have built it first.
	 */
	private void loadData2(final int currentPage)
	{
		this.sp = getActivity().getSharedPreferences("userInfo", 0);
		final String token = this.sp.getString("token", "");
		final String accountId = this.sp.getString("user_name", "");

		RequestQueue queue = Volley.newRequestQueue(getActivity());

		StringRequest request = new StringRequest(1, "http://203.0.113.10/app/my/plans", new Response.Listener<String>()
		{
			public void onResponse(String response)
			{
				try
				{
					JSONObject json = new JSONObject(response);

					if (json.getInt("code") == 1)
					{
						// The total is refreshed on each page so the next pull-up check uses the
						// latest figure.
						Fragment_Plan.this.count = json.getInt("count");
						JSONArray planjson = json.getJSONArray("plan");
						for (int i = 0; i < planjson.length(); i++)
						{
							JSONObject js2 = planjson.getJSONObject(i);
							Internal_plan bean = new Internal_plan();
							bean.setPlanId(js2.getString("planId"));
							bean.setAccountId(js2.getString("accountId"));
							bean.setFromCity(js2.getString("fromCity"));
							bean.setDateFixed(js2.getString("dateFixed"));
							bean.setAcceptType(js2.getString("acceptType"));
							if (!js2.get("applyNum").equals(null)) {
								bean.setApplyNum(js2.getInt("applyNum"));
                            }else{
                                bean.setApplyNum(0);
                            }
							if (!js2.get("acceptNum").equals(null))
								bean.setAcceptNum(js2.getInt("acceptNum"));else{
                                bean.setAcceptNum(0);
                            }

							if (js2.getString("dateFixed").equals("1"))
								bean.setDate(js2.getLong("date"));
							bean.setGenderWanted(js2.getString("genderWanted"));
							bean.setIsClosed(js2.getString("isClosed"));
							bean.setDaysrange(js2.getInt("daysrange"));
							if (!js2.get("followerNum").equals(null)) {
								bean.setFollowerNum(js2.getInt("followerNum"));
                            }else{
                                bean.setFollowerNum(0);
                            }
							bean.setCreateTime(js2.getLong("createTime"));
							if (!js2.get("viewCount").equals(null)) {
								bean.setViewCount(js2.getInt("viewCount"));
                            }else{
                                bean.setViewCount(0);
                            }

							JSONArray json2 = js2.getJSONArray("node");
							ArrayList<Node> nodelist = new ArrayList<>();
							for (int j = 0; j < json2.length(); j++)
							{
								JSONObject js3 = json2.getJSONObject(j);

								Node nodebean = new Node();

								nodebean.setToCity(js3.getString("toCity"));
								nodebean.setOfProvince(js3.getString("ofProvince"));
								nodelist.add(nodebean);
							}
							bean.setNode(nodelist);
							// Appending keeps earlier pages in the list, and the whole list is
							// passed to the adapter again below.
							Fragment_Plan.this.list.add(bean);
						}

						if (Fragment_Plan.this.list.size() > 0)
						{
							Fragment_Plan.this.zero.setVisibility(View.GONE);
							Fragment_Plan.this.gif.setVisibility(View.GONE);
						}
					}
					Fragment_Plan.this.gif.setVisibility(View.GONE);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				// Re-setting the adapter after each page also resets the list view to the newly
				// set adapter.
				Fragment_Plan.this.adapter.addList(Fragment_Plan.this.list);
				Fragment_Plan.this.lv.setAdapter(Fragment_Plan.this.adapter);
			}
		}, new Response.ErrorListener()
		{
			public void onErrorResponse(VolleyError error)
			{
				// Network failures only toast and hide the gif; currentPage has already been
				// raised by the pull-up handler.
				Fragment_Plan.this.toast("网络有问题");
				Fragment_Plan.this.gif.setVisibility(View.GONE);
			}
		})
		{
			protected Map<String, String> getParams() throws AuthFailureError
			{
				Map<String, String> params = new HashMap<>();
				params.put("token", token);
				params.put("accountId", accountId);
				params.put("pageNum", String.valueOf(currentPage));
				return params;
			}
		};
		queue.add(request);
	}

	/**
	 * Short toast bound to the hosting activity.
	 */
	private void toast(String str)
	{
		Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
	}
}
