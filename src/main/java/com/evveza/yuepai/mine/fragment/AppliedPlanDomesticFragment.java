/*
 * Shows the plans the user has applied to, in a ListView inside a pull-to-refresh layout that can
 * also load more rows at the bottom. onCreateView inflates the layout, initViews wires the views
 * and listeners and creates the adapter, and then loadPage requests the first list from the server
 * with Volley. Pulling down clears plans and calls loadPage again, while pulling up calls
 * loadMorePage for the next page and appends the result. Both response handlers parse JSON into
 * CPlanList objects, hand them to the adapter and set it on the list, and tapping a row opens that
 * plan's details.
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.R;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.mine.adapter.AppliedPlanAdapter;
import com.evveza.yuepai.plan.activity.UserDomesticPlanDetailsActivity;
import com.evveza.yuepai.plan.bean.CPlanList;
import com.evveza.yuepai.view.OnLoadListener;
import com.evveza.yuepai.view.RefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class AppliedPlanDomesticFragment extends Fragment {
    /**
     * Counts the extra pages loaded through the pull-up listener. It starts at 0 and only grows
     * when onLoad decides to request another page, so the first loadMorePage call asks for page 1.
     */
    int page = 0;
    AppliedPlanAdapter adapter;
    ArrayList<CPlanList> plans;
    RefreshLayout refreshLayout;
    ListView listView;
    /**
     * onLoad compares this against page*20 to decide whether another page of 20 rows is worth
     * requesting.
     */
    int totalCount;
    SharedPreferences prefs;
    private TextView emptyView;
    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_applied_plan_domestic, container, false);
        initViews();
        loadPage(1);
        return rootView;
    }

    private void initViews() {
        listView=(ListView)rootView.findViewById(R.id.lv);
        plans=new ArrayList<>();
        refreshLayout=(RefreshLayout)rootView.findViewById(R.id.swipe);
        refreshLayout.setColorSchemeColors(R.color.main, R.color.red, R.color.burlywood);

        emptyView=(TextView)rootView.findViewById(R.id.zero);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 重置列表数据
                plans.clear();
                // The list is emptied before reloading, and loadPage then replaces plans with the
                // fresh result. The spinner is cleared after a fixed 1000 ms, whether or not the
                // request has returned.
                loadPage(0);
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });
        //上拉加载
        refreshLayout.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad() {
                // page++ followed by --page leaves page at its old value for the test, so the
                // condition reads totalCount - page*20 > -20. Only when it passes does ++page
                // advance the counter and request that page. Example with totalCount 30: at page
                // 1, 30-20=10 > -20, so page 2 is requested; at page 2, 30-40=-10, so page 3 is
                // requested; at page 3, 30-60=-30, so loading stops.
                page++;
                if((totalCount-(--page)*20)>-20) {
                    loadMorePage(++page);
                    // The success toast appears as soon as the request is queued, before any
                    // response arrives, and the loading indicator is hidden after 1000 ms in both
                    // branches.
                    Toast.makeText(getActivity(), "加载数据成功", Toast.LENGTH_SHORT).show();
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setLoading(false);
                        }
                    }, 1000);
                }else{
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // prefs is assigned in loadPage, not in initViews, so this listener relies on
                // loadPage having already run, which onCreateView does before returning. The row
                // id is used as an index into plans, so plans must stay in the same order as the
                // adapter's rows.
                String accountId=prefs.getString("user_name","");
                String planId = plans.get((int) id).getPlanId();
                Intent intent = new Intent(getActivity(), UserDomesticPlanDetailsActivity.class);
                intent.putExtra("planId",planId);
                intent.putExtra("accountId",accountId);
                startActivity(intent);
            }
        });
        // The adapter is created after the listeners but before loadPage queues its request, so
        // the asynchronous response handlers find it already set.
        adapter=new AppliedPlanAdapter(getActivity(),true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Requests the applied-plan list for the account stored under user_name, with "0" as the URL's
     * second format argument.
     */
    private void loadPage(int pageNo){
        prefs=getActivity().getSharedPreferences("userInfo",0);
        String token = prefs.getString("token","");
        String accountId=prefs.getString("user_name","");
        JsonObjectRequest request = new JsonObjectRequest(JsonObjectRequest.Method.GET, String.format(ApiUrls.appliedPlanListUrl,accountId,"0"), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                HashMap<String, Object> res = com.evveza.yuepai.util.JsonUtils.getRes(jsonObject);
                // Only a status value from 200 to 399, stored under key "0", counts as success.
                // Any other value leaves the list untouched and shows no message. The cast expects
                // JsonUtils to return that value as a Double.
                if ((Double) res.get("0")>=200&&(Double) res.get("0")<400) {
                    JSONArray arrays = com.evveza.yuepai.util.JsonUtils.getResList(jsonObject);
                    String list = arrays.toString();
                    // Replaces the plans reference with the parsed list, so later appends in
                    // loadMorePage and the row-click lookup both use this new list.
                    plans= (ArrayList<CPlanList>) com.evveza.yuepai.util.JsonUtils.getList(list, CPlanList.class);
                    adapter.addList(plans);
                        listView.setAdapter(adapter);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any Volley error, including a timeout, ends in a generic network-problem toast,
                // and nothing is retried.
                showToast("网络有问题");
            }
        });
        Volley.newRequestQueue(getActivity()).add(request);
    }
    /**
     * Fetches page pageNo from createdPlanListUrl, formatted with the account id and the page
     * number, and appends its entries to plans.
     */
    final void loadMorePage(int pageNo){
        prefs=getActivity().getSharedPreferences("userInfo",0);
        String token = prefs.getString("token","");
        String accountId=prefs.getString("user_name","");
        JsonObjectRequest request = new JsonObjectRequest(JsonObjectRequest.Method.GET, String.format(ApiUrls.createdPlanListUrl,accountId,pageNo), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                HashMap<String, Object> res = com.evveza.yuepai.util.JsonUtils.getRes(jsonObject);
                if ((Double) res.get("0")>=200&&(Double) res.get("0")<400) {
                    JSONArray arrays = com.evveza.yuepai.util.JsonUtils.getResList(jsonObject);
                    String list = arrays.toString();
                    // Appends rather than replaces, so plans grows page by page, and the whole
                    // accumulated list is then passed to addList.
                    plans.addAll((Collection<? extends CPlanList>) com.evveza.yuepai.util.JsonUtils.getList(list, CPlanList.class));
                    adapter.addList(plans);
                    listView.setAdapter(adapter);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToast("网络有问题");
            }
        });
        Volley.newRequestQueue(getActivity()).add(request);
    }
    private  void showToast(String text){
        Toast.makeText(getActivity(),text,Toast.LENGTH_SHORT).show();
    }
}
