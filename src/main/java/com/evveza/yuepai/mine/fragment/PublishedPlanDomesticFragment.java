/*
 * Shows the signed-in user's published domestic plans in a list that supports pull-to-refresh and
 * load-more at the bottom. The account id is read from the "userInfo" shared preferences under
 * "user_name" and formatted into the created-plan list URL. Each Volley response whose status code
 * under key "0" lies between 200 and 399 is parsed into CPlanList objects, kept in planList and
 * handed to the adapter. A long press opens a dialog whose buttons send a status update for that
 * plan and reload the list on success, and a tap opens the plan's detail screen.
 */
package com.evveza.yuepai.mine.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.R;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.mine.adapter.WatchedPlanAdapter;
import com.evveza.yuepai.mine.bean.DefultBean;
import com.evveza.yuepai.plan.activity.MyDomesticPlanDetailsActivity;
import com.evveza.yuepai.plan.bean.CPlanList;
import com.evveza.yuepai.util.JsonUtils;
import com.evveza.yuepai.util.ToastUtil;
import com.evveza.yuepai.view.OnLoadListener;
import com.evveza.yuepai.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 已发布的国内计划
 */
public class PublishedPlanDomesticFragment extends Fragment {

    /**
     * Inflated once in onCreateView; initViews looks up every child view through it, so it must be
     * assigned first.
     */
    private View rootView;

    RefreshLayout refreshLayout;
    ListView listView;
    private TextView emptyView;
    /**
     * Stays null until the first successful response. loadPlans replaces it, loadPlanPage appends
     * to it, onRefresh clears it in place, and both click handlers index it by row.
     */
    ArrayList<CPlanList> planList;
    /**
     * Page counter used by load-more; it only ever grows and is not reset by a refresh.
     */
    int pageIndex = 0;
    /**
     * Assigned inside loadPlans and loadPlanPage. The tap handler reads it, so it relies on
     * loadPlans having already run from onCreateView.
     */
    SharedPreferences preferences;
    /**
     * Only read by the load-more check; with no value assigned it keeps Java's default of 0.
     */
    int totalCount;
    /**
     * Created at the end of initViews but attached to the list only after a successful response.
     */
    WatchedPlanAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_published_plan_domestic, container, false);
        // Views and the adapter must exist before loading, because the response callback uses both
        // listView and adapter.
        initViews();
        // loadPlans always requests the page string "0", whatever argument it is given.
        loadPlans(1);
        return rootView;
    }

    private void initViews() {
        // RefreshLayout supplies both the swipe refresh and the bottom onLoad callback used below.
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe);
        refreshLayout.setColorSchemeResources(R.color.main, R.color.red, R.color.burlywood);
        listView = (ListView) rootView.findViewById(R.id.lv);
        emptyView = (TextView) rootView.findViewById(R.id.zero);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The null check is needed because a refresh can start before any load has
                // succeeded.
                if (planList != null)
                    planList.clear();
                loadPlans(0);
                // The spinner is cleared after a fixed 1000 ms, not when the response arrives.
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
                pageIndex++;
                pageIndex--;
                // Worked case with totalCount at 0: at pageIndex 0 the check is 0 > -20, so page 1
                // is requested; on the next call it is -20 > -20, which fails and shows the "all
                // loaded" toast.
                if (totalCount - pageIndex * 20 > -20) {
                    pageIndex++;
                    loadPlanPage(pageIndex);

                    Toast.makeText(getActivity(), "加载数据成功", Toast.LENGTH_SHORT).show();
                    // The loading footer is cleared after 1000 ms on both branches, so the layout
                    // never stays stuck in the loading state.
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
        // Builds a dialog with delete and cancel, plus an open or close button chosen by the
        // plan's current status.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes planList directly, so the adapter's row order must match
                // planList.
                final CPlanList plan = planList.get(position);
                final DefultBean creator = plan.getCreator();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Delete sends status 2 for this creator and plan. A new request queue is
                        // created on every click.
                        Volley.newRequestQueue(getActivity()).add(new JsonObjectRequest(Request.Method.GET,
                                String.format(ApiUrls.updatePlanStatusUrl, creator.getAccountId(), plan.getPlanId(), 2),
                                new Response.Listener<JSONObject>() {
                                    @Override

                                    public void onResponse(JSONObject response) {
                                        HashMap<String, Object> map = JsonUtils.getRes(response);
                                        // The code under key "0" is cast to Double; any value
                                        // outside 200 to 399 gives no toast and no reload.
                                        if ((Double) map.get("0") >= 200 && (Double) map.get("0") < 400) {
                                            ToastUtil.showShort(getActivity(), "删除成功");
                                            // On success the whole list is fetched again, so the
                                            // changed status shows up.
                                            loadPlans(0);
                                        }
                                    }
                                }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                ToastUtil.showShort(getActivity(), "删除失败");
                            }
                        }));
                    }
                }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                // Only statuses 1 and 0 call show(); for any other status no dialog appears, but
                // the press is still consumed.
                if (plan.getStatus() == 1)
                    builder.setNegativeButton("开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The open action sends status 1 and reloads the list when the call
                            // succeeds.
                            Volley.newRequestQueue(getActivity()).add(new JsonObjectRequest(Request.Method.GET,
                                    String.format(ApiUrls.updatePlanStatusUrl, creator.getAccountId(), plan.getPlanId(), 1),
                                    new Response.Listener<JSONObject>() {
                                        @Override

                                        public void onResponse(JSONObject response) {
                                            HashMap<String, Object> map = JsonUtils.getRes(response);
                                            if ((Double) map.get("0") >= 200 && (Double) map.get("0") < 400) {
                                                ToastUtil.showShort(getActivity(), "开启计划成功");
                                                loadPlans(0);
                                            }
                                        }
                                    }, new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    ToastUtil.showShort(getActivity(), "开启计划失败");
                                }
                            }));
                        }
                    }).setMessage("开启或者删除计划").show();
                else if (plan.getStatus() == 0)
                    builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sent when the plan's current status is 0; a successful response
                            // triggers the same reload.
                            Volley.newRequestQueue(getActivity()).add(new JsonObjectRequest(Request.Method.GET,
                                    String.format(ApiUrls.updatePlanStatusUrl, creator.getAccountId(), plan.getPlanId(), 1),
                                    new Response.Listener<JSONObject>() {
                                        @Override

                                        public void onResponse(JSONObject response) {
                                            HashMap<String, Object> map = JsonUtils.getRes(response);
                                            if ((Double) map.get("0") >= 200 && (Double) map.get("0") < 400) {
                                                ToastUtil.showShort(getActivity(), "关闭成功");
                                                loadPlans(0);
                                            }
                                        }
                                    }, new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    ToastUtil.showShort(getActivity(), "关闭失败");
                                }
                            }));
                        }
                    }).setMessage("关闭或者删除计划").show();
                // Returning true consumes the long press, so the item click listener does not fire
                // as well.
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen gets the same "user_name" value that the list request used as
                // the account id.
                String accountId = preferences.getString("user_name", "");
                // Uses the row id cast to int as the index, so this depends on the adapter's item
                // ids matching positions in planList.
                String planId = planList.get((int) id).getPlanId();
                Intent intent = new Intent(getActivity(), MyDomesticPlanDetailsActivity.class);
                intent.putExtra("planId", planId);
                intent.putExtra("accountId", accountId);
                startActivity(intent);
            }
        });
        // Until a response attaches this adapter, the list shows no rows.
        adapter = new WatchedPlanAdapter(getActivity());

    }

    /**
     * Nothing is reloaded on resume; the list changes only through swipe, load-more or a status
     * change.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fetches the first page, replaces planList with the parsed result and attaches the adapter
     * again. The parameter does not enter the URL.
     */
    final void loadPlans(final int pageIndex) {
        preferences = getActivity().getSharedPreferences("userInfo", 0);
        preferences.getString("token", "");
        String accountId = preferences.getString("user_name", "");

        Volley.newRequestQueue(getActivity()).add(new JsonObjectRequest(Request.Method.GET, String.format(ApiUrls.createdPlanListUrl, accountId, "0"), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                HashMap<String, Object> map = JsonUtils.getRes(response);
                if ((Double) map.get("0") >= 200 && (Double) map.get("0") < 400) {
                    JSONArray array = JsonUtils.getResList(response);
                    // This cast is unchecked; it throws ClassCastException if getList returns a
                    // List that is not an ArrayList.
                    planList = (ArrayList<CPlanList>) JsonUtils.getList(array.toString(), CPlanList.class);
                    adapter.addList(planList);
                    listView.setAdapter(adapter);
                }

            }
        }, new Response.ErrorListener() {
            // Errors are ignored, so the list keeps whatever it showed before.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }


    /**
     * @Description: 加载计划
     */
    final void loadPlanPage(final int pageIndex) {
        // Repeats the preference lookup, so the account id is current even if it changed since the
        // last load.
        preferences = getActivity().getSharedPreferences("userInfo", 0);
        preferences.getString("token", "");
        String accountId = preferences.getString("user_name", "");

        // Unlike loadPlans, this formats the actual page number into the URL.
        Volley.newRequestQueue(getActivity()).add(new JsonObjectRequest(Request.Method.GET, String.format(ApiUrls.createdPlanListUrl, accountId, pageIndex), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                HashMap<String, Object> map = JsonUtils.getRes(response);
                if ((Double) map.get("0") >= 200 && (Double) map.get("0") < 400) {
                    JSONArray array = JsonUtils.getResList(response);
                    //开始解析数据
                    List<CPlanList> list = JsonUtils.getList(array.toString(), CPlanList.class);
                    // Appends to the existing list, so a successful loadPlans must have run first;
                    // otherwise planList is still null here.
                    planList.addAll(list);
                    adapter.addList(planList);
                    // Setting the adapter again makes the list rebuild its rows from the merged
                    // data.
                    listView.setAdapter(adapter);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }


}
