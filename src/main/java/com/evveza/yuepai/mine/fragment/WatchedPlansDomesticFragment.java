/*
 * Fetches the followed-plan list for the user name stored in the "userInfo" preferences and shows
 * it in a ListView inside a RefreshLayout. onCreateView inflates the layout, wires the listeners
 * through initViews and issues the first request. Pull-to-refresh clears plans and requests the
 * listing again. Load-more advances pageIndex and appends the next page through loadMorePlans.
 * Responses with a status from 200 to 399 are parsed into CPlanList items, fed to the shared
 * adapter and rebound to the list. Tapping a row opens the plan detail screen.
 */
package com.evveza.yuepai.mine.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.R;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.mine.adapter.AppliedPlanAdapter;
import com.evveza.yuepai.plan.activity.UserDomesticPlanDetailsActivity;
import com.evveza.yuepai.plan.bean.CPlanList;
import com.evveza.yuepai.util.JsonUtils;
import com.evveza.yuepai.view.OnLoadListener;
import com.evveza.yuepai.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我关注的国内的旅游规划的FRAGMENT
 */

public class WatchedPlansDomesticFragment extends Fragment {
    private TextView emptyView;
    private View rootView;
    ListView listView;
    RefreshLayout refreshLayout;
    SharedPreferences userPrefs;
    /**
     * Read only by onLoad's page check, where it is compared against pageIndex times 20.
     */
    int totalCount;
    /**
     * The row click uses the item id as an index into this list, so it must hold the same items
     * the adapter shows.
     */
    ArrayList<CPlanList> plans;
    AppliedPlanAdapter adapter;
    /**
     * Number of the last page requested by load-more. It starts at 0 and goes up by one each time
     * onLoad's check passes.
     */
    int pageIndex = 0;
    public WatchedPlansDomesticFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView=inflater.inflate(R.layout.fragment_watched_plans_domestic, container, false);
        initViews();
        // Runs after initViews, so the adapter and list view already exist when the response
        // arrives.
        loadPage(1);
        return rootView;
    }
    private void initViews() {
        listView = (ListView)rootView.findViewById(R.id.lv);

        plans = new ArrayList<CPlanList>();

        refreshLayout=(RefreshLayout)rootView.findViewById(R.id.swipe);
        //设置刷新时动画的颜色
        refreshLayout.setColorSchemeResources(R.color.main, R.color.red, R.color.burlywood);
        emptyView = (TextView) rootView.findViewById(R.id.zero);

        // The spinner is hidden after a fixed one-second delay, whether or not the new response
        // has arrived.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                plans.clear();
                loadPage(0);
                //加载完后调用该方法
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
                ++pageIndex;
                // The increment and decrement cancel out, so this tests the current pageIndex. For
                // example, with totalCount 0 and pageIndex 0, 0 - 0 > -20 holds and a load is
                // made. With pageIndex 1, 0 - 20 is not above -20, so the "all data loaded" branch
                // runs.
                if (totalCount - (--pageIndex) * 20> -20) {
                    // The pre-increment both stores and passes pageIndex + 1, so the first
                    // load-more asks for page 1.
                    loadMorePlans(++pageIndex);
                    // This toast appears as soon as the request is queued, before any data comes
                    // back.
                    Toast.makeText(getActivity(), "加载数据成功", Toast.LENGTH_SHORT).show();
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setLoading(false);
                        }
                    }, 1000);
                } else {
                    Toast.makeText(getActivity(), "已加载所有数据", Toast.LENGTH_SHORT).show();
                    //加载完后调用该方法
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String userName=userPrefs.getString("user_name","");
                // The row id is used as the index into plans, which relies on the adapter's ids
                // matching list positions.
                String plan_id=plans.get((int) id).getPlanId();
                Intent intent = new Intent(getActivity(),UserDomesticPlanDetailsActivity.class);
                intent.putExtra("planId",plan_id);
                intent.putExtra("accountId", userName);
                startActivity(intent);
            }
        });
        // The adapter is only attached to listView once a successful response arrives.
        adapter = new AppliedPlanAdapter(getActivity(), false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadPage(int pag){
        // The row-click handler reuses the preferences assigned here. Because loadPage runs from
        // onCreateView, userPrefs is set before any row can be tapped.
        userPrefs=getActivity().getSharedPreferences("userInfo",0);
        String token = userPrefs.getString("token", "");
        String userName = userPrefs.getString("user_name", "");
        // A new Volley queue is created for each call.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                String.format(ApiUrls.followedPlanListUrl, userName, "0"),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        HashMap<String, Object> dic;
                        dic = JsonUtils.getRes(jsonObject);
                        // Only statuses from 200 to 399 update the list. Other codes are dropped
                        // without a message, while transport failures reach the error listener
                        // below.
                        if ((Double)dic.get("0") >= 200 && (Double)dic.get("0") < 400) {
                            JSONArray array = JsonUtils.getResList(jsonObject);
                            // The parsed list replaces plans, so the row-click lookup indexes into
                            // the new data.
                            plans = (ArrayList<CPlanList>) JsonUtils.getList(array.toString(), CPlanList.class);
                            adapter.addList(plans);
                            listView.setAdapter(adapter);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        showToast("网络有问题");
                    }
                }
        );
        queue.add(request);
    }

    final void loadMorePlans(int pag){
        userPrefs=getActivity().getSharedPreferences("userInfo",0);
        String token = userPrefs.getString("token", "");
        String userName = userPrefs.getString("user_name", "");
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                String.format(ApiUrls.followedPlanListUrl, userName, pag),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        HashMap<String, Object> dic;
                        dic = JsonUtils.getRes(jsonObject);
                        if ((Double)dic.get("0") >= 200 && (Double)dic.get("0") < 400) {
                            JSONArray array = JsonUtils.getResList(jsonObject);
                            plans.addAll(JsonUtils.getList(array.toString(), CPlanList.class));
                            // The whole accumulated list, not just the new page, is handed to the
                            // adapter.
                            adapter.addList(plans);
                            listView.setAdapter(adapter);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        showToast("网络有问题");
                    }
                }
        );
        queue.add(request);
    }

    /**
     * Uses getActivity as the context, so it expects the fragment to still be attached when a
     * response or error arrives.
     */
    private void showToast(String txt) {
        Toast.makeText(getActivity(), txt, Toast.LENGTH_SHORT).show();
    }
}
