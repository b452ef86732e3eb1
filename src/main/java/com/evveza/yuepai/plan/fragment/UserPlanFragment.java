/*
 * Shows one user's plans in a list with pull-to-refresh and load-more, fed by Volley GET requests.
 * loadFirstPage fetches the created-plan list for page "0", stores it in plans, records its size
 * in total, and creates or extends the PlanListAdapter. On load-more, initViews compares total
 * with page to decide whether loadPage should fetch the next page from planListUrl. A response
 * counts as successful when the value JsonUtils.getRes reports under key "0" lies in 200–399. The
 * relevant indicator is cleared 1000 ms after the response.
 */
package com.evveza.yuepai.plan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Response.Listener;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.evveza.yuepai.R;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.plan.adapter.PlanListAdapter;
import com.evveza.yuepai.plan.bean.CPlanList;
import com.evveza.yuepai.util.JsonUtils;
import com.evveza.yuepai.util.ToastUtil;
import com.evveza.yuepai.view.OnLoadListener;
import com.evveza.yuepai.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserPlanFragment extends BaseFragment {
    private String userId;

    public UserPlanFragment(String userId) {
        this.userId = userId;
    }

    ObservableListView listView;
    RefreshLayout refreshLayout;

    ArrayList<CPlanList> plans;
    boolean refreshing;
    PlanListAdapter adapter;
    /**
     * Number of the last page passed to loadPage; 0 means only the first list has been loaded.
     */
    int page = 0;
    /**
     * Size of the list returned by loadFirstPage. loadPage never updates it, so the load-more
     * check always compares page against the first response only.
     */
    int total;

    private View rootView;

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Activity activity = getActivity();

        rootView = inflater.inflate(R.layout.fragment_user_data, container, false);
        // initViews must come first because the callbacks use listView and refreshLayout. Volley
        // delivers responses on the main thread, so the header below is added before this
        // request's callback can run.
        initViews();
        loadFirstPage();
        addHeaderWithDummyList(listView, inflater.inflate(R.layout.padding, listView, false));

        // Scroll tracking and ARG_INITIAL_POSITION are wired only when the activity implements the
        // callbacks.
        if (activity instanceof ObservableScrollViewCallbacks) {
            Bundle args = getArguments();
            if (args != null && args.containsKey("ARG_INITIAL_POSITION")) {
                final int initialPosition = args.getInt("ARG_INITIAL_POSITION", 0);
                ScrollUtils.addOnGlobalLayoutListener(listView, new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(initialPosition);
                    }
                });
            }

            listView.setTouchInterceptionViewGroup((ViewGroup) activity.findViewById(R.id.root));
            listView.setScrollViewCallbacks((ObservableScrollViewCallbacks) activity);
        }
        return rootView;
    }

    private void initViews() {
        listView = (ObservableListView) rootView.findViewById(R.id.scroll);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe);

        refreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        loadFirstPage();
                    }
                });
        refreshLayout.setOnLoadListener(new OnLoadListener() {

            @Override
            public void onLoad() {
                refreshing = refreshLayout.isRefreshing();
                page++;
                // page++ followed by --page leaves page at its old value n, so the test is total -
                // 20n > -20, i.e. total > 20(n-1). With total 10: n=0 gives 10 > -20 and requests
                // page 1; n=1 gives -10 > -20 and requests page 2; n=2 gives -30, so the else
                // branch runs.
                if (total - (--page) * 20 > -20) {
                    ++page;
                    loadPage(String.valueOf(page));
                    // This toast appears as soon as the request is queued, before any response
                    // arrives.
                    Toast.makeText(getActivity(), "加载数据成功",
                            Toast.LENGTH_SHORT).show();
                    refreshing = refreshLayout.isRefreshing();
                } else {
                    // page is back at its old value here, so every further load-more repeats the
                    // same failing check.
                    Toast.makeText(getActivity(), "已到最底部", Toast.LENGTH_SHORT)
                            .show();
                    refreshLayout.setLoading(false);
                    refreshing = refreshLayout.isRefreshing();
                }
            }
        });
    }

    /**
     * Requests the created-plan list with page "0"; method 0 is Volley's GET.
     */
    final void loadFirstPage() {
        Volley.newRequestQueue(getActivity()).add(new JsonObjectRequest(0,
                String.format(ApiUrls.createdPlanListUrl, userId, "0"),
                new Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject arg0) {
                        refreshing = refreshLayout.isRefreshing();
                        HashMap<String, Object> resCode = JsonUtils.getRes(arg0);
                        // The value under key "0" must be a Double for these casts. Codes outside
                        // 200–399 only clear the refresh spinner, and only if it was showing.
                        if ((Double) resCode.get("0") >= 200 && (Double) resCode.get("0") < 400) {
                            JSONArray data = JsonUtils.getResList(arg0);
                            plans = new ArrayList<CPlanList>();
                            // The list returned by JsonUtils.getList replaces the empty one
                            // created on the line above.
                            plans = (ArrayList<CPlanList>) JsonUtils
                                    .getList(data.toString(), CPlanList.class);

                            total = plans.size();
                            // The adapter is created only once. On later refreshes the new plans
                            // go to addAll on the existing adapter instead of replacing it.
                            if (adapter == null) {
                                adapter = new PlanListAdapter(plans, getActivity());
                                listView.setAdapter(adapter);
                            } else {
                                adapter.addAll(plans);
                                adapter.notifyDataSetChanged();
                            }

                            if (refreshing) {
                                Toast.makeText(getActivity(), "刷新数据成功",
                                        Toast.LENGTH_SHORT).show();

                                refreshLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshLayout.setRefreshing(false);
                                    }
                                }, 1000);

                            }
                            refreshing = refreshLayout.isRefreshing();
                        } else {
                            if (refreshing) {
                                refreshLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshLayout.setRefreshing(false);
                                    }
                                }, 1000);

                            }
                            refreshing = refreshLayout.isRefreshing();
                        }
                    }
                }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Clears the refresh spinner after 1000 ms whether or not it was showing.
                ToastUtil.showShort(getActivity(), "网络有问题");
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);

                    }
                }, 1000);
                refreshing = refreshLayout.isRefreshing();
            }
        }));
    }

    /**
     * Fetches one page from planListUrl and appends its plans to the shared plans list. It needs
     * plans and adapter from an earlier successful loadFirstPage.
     */
    private void loadPage(final String page) {
        Volley.newRequestQueue(getActivity()).add(new JsonObjectRequest(0,
                String.format(ApiUrls.planListUrl, userId, page),
                new Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject arg0) {
                        refreshing = refreshLayout.isRefreshing();
                        HashMap<String, Object> resCode = JsonUtils.getRes(arg0);
                        if ((Double) resCode.get("0") >= 200 && (Double) resCode.get("0") < 400) {
                            JSONArray data = JsonUtils.getResList(arg0);

                            plans.addAll((ArrayList<CPlanList>) JsonUtils
                                    .getList(data.toString(), CPlanList.class));

                            adapter.addAll(plans);
                            adapter.notifyDataSetChanged();

                            // The load-more indicator is cleared here only if the refresh spinner
                            // was showing when the response arrived. Otherwise this callback never
                            // calls setLoading(false).
                            if (refreshing) {
                                Toast.makeText(getActivity(), "刷新数据成功",
                                        Toast.LENGTH_SHORT).show();

                                refreshLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshLayout.setLoading(false);
                                    }
                                }, 1000);

                            }
                            refreshing = refreshLayout.isRefreshing();
                        } else {
                            // On a failing status the same rule applies: the load-more indicator
                            // is reset only when refreshing is true.
                            if (refreshing) {
                                refreshLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshLayout.setLoading(false);
                                    }
                                }, 1000);

                            }
                            refreshing = refreshLayout.isRefreshing();
                        }
                    }
                }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Unlike the success path, this clears the load-more indicator after 1000 ms in
                // every case.
                Toast.makeText(getActivity(), "网络有问题", Toast.LENGTH_SHORT).show();
                refreshing = refreshLayout.isRefreshing();
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setLoading(false);
                    }
                }, 1000);
            }
        }));
    }

}
