/*
 * Shows the travel plans the server returns for the stored account in a list with pull-down
 * refresh and pull-up paging, and opens a plan's detail screen on tap. onCreateView builds the
 * views and calls loadPlans(1) for the first page. Pull-down clears planList and calls
 * fetchPlans(1). Pull-up advances pageNum and calls fetchPlans while totalCount says more plans
 * remain. Both request methods POST the stored token, user name and page number, turn each
 * "foreignPlan" element into a CDomesticPlan with its node cities, and hand planList to the
 * adapter. planList, pageNum and totalCount are shared between the listeners and the response
 * handlers, and the tap handler reads planList by row id.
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
import com.evveza.yuepai.mine.adapter.ForeignerPlanAdapter;
import com.evveza.yuepai.plan.activity.MyForeignerPlanDetailsActivity;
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
 * 出境游：我的约游里，我发布的约游
 */
public class PublishedPlanForeignerFragment extends BaseFragment {
    /**
     * Inflated in onCreateView, and initViews finds every child view inside it, so initViews must
     * run after the inflate call.
     */
    private View rootView;
    
    RefreshLayout refreshLayout;
    /**
     * loadPlans replaces this list, fetchPlans appends to it, the refresh listener clears it and
     * the item click reads from it. Volley delivers responses on the main thread, so these uses do
     * not overlap.
     */
    ArrayList<CDomesticPlan> planList = new ArrayList<>();
    ForeignerPlanAdapter adapter;
    ListView listView;
    //请求的页码
    int pageNum = 1;
    /**
     * Assigned at the start of loadPlans and fetchPlans. The item click listener reads it, which
     * works because onCreateView calls loadPlans, and so assigns it, before the view is returned.
     */
    SharedPreferences sharedPreferences;
    //规划总数
    int totalCount;
    /**
     * Hidden once a response yields at least one plan; nothing in this class shows it again.
     */
    TextView tvEmpty;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_published_plan_foreigner, container, false);
        initViews();
        // The first page goes through loadPlans, which builds a new planList instead of appending
        // to the current one.
        loadPlans(1);
        return rootView;
    }

    private void initViews() {
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe);
        refreshLayout.setColorSchemeColors(R.color.main, R.color.red, R.color.burlywood);
        listView = (ListView) rootView.findViewById(R.id.lv);
        tvEmpty = (TextView) rootView.findViewById(R.id.zero);
        // The list is cleared before the request so that fetchPlans, which only appends, rebuilds
        // it starting from page 1.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                planList.clear();
                fetchPlans(1);
                // The spinner is hidden after a fixed 1000 ms, whether or not the response has
                // arrived by then.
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
                // pageNum is advanced before the check, so the check tests the page about to be
                // requested.
                pageNum++;
                // The check is true when the earlier pages (20 plans each) have not yet covered
                // totalCount. With totalCount 45 and pageNum 3, 45-60 = -15 > -20, so page 3 is
                // fetched. With pageNum 4, 45-80 = -35 fails, and no request is sent.
                if (totalCount-pageNum*20>-20){
                    fetchPlans(pageNum);
                    Toast.makeText(getActivity(), "加载数据成功", Toast.LENGTH_SHORT).show();
                    // The load-more indicator is cleared after 1000 ms here. fetchPlans also
                    // clears it when its response arrives.
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setLoading(false);
                        }
                    }, 1000);
                }else {
                    // No request is made on this branch; only the indicator is reset.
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
                // Read at click time from the preferences field that loadPlans assigned.
                String accountId = sharedPreferences.getString("user_name", "");
                // The row id, cast to int, is used as an index into planList. This requires the
                // adapter's item ids to equal positions in planList, or the wrong plan is opened
                // or get throws.
                String planId = planList.get((int) id).getPlanId();
                Intent intent = new Intent(getActivity(), MyForeignerPlanDetailsActivity.class);
                intent.putExtra("planId", planId);
                intent.putExtra("accountId", accountId);
                startActivity(intent);
            }
        });
        // Created here but attached only in the response handlers, so the list shows nothing until
        // the first response.
        adapter = new ForeignerPlanAdapter(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //获取规划数据
    private void loadPlans(final int page) {
        // The preferences are also kept in the field for later use by the item click listener.
        sharedPreferences = getActivity().getSharedPreferences(
                "userInfo", Context.MODE_PRIVATE);
        final String token = sharedPreferences.getString("token", "");
        final String userName=sharedPreferences.getString("user_name", "");
        // A new request queue is created for each call rather than shared.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        // A POST request whose form body Volley builds from getParams below.
        StringRequest req = new StringRequest(Request.Method.POST, ApiUrls.PUBLISHED_FOREIGN_PLANS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // For any other code nothing is parsed, but the adapter call after the
                            // try block still runs with whatever planList holds at that moment.
                            if (code == 1) {
                                totalCount = jsonObject.getInt("count");
                                JSONArray jsonArray =jsonObject.getJSONArray("foreignPlan");
                                // A new list is built, so the first page never includes plans left
                                // over from earlier loads.
                                planList = new ArrayList<>();
                                for (int i=0;i<jsonArray.length();i++){
                                    JSONObject cPlan = jsonArray.getJSONObject(i);
                                    CDomesticPlan plan=new CDomesticPlan();
                                    plan.setPlanId(cPlan.getString("planId"));
                                    plan.setAccountId(cPlan.getString("accountId"));

                                    plan.setFromCity(cPlan.getString("fromCity"));
                                    plan.setDateFixed(cPlan.getString("dateFixed"));
                                    plan.setAcceptType(cPlan.getString("acceptType"));
                                    // In org.json, JSONObject.NULL.equals(null) is true, so a JSON
                                    // null here becomes 0. A missing key makes get throw
                                    // JSONException instead, which ends parsing.
                                    if (!cPlan.get("applyNum").equals(null)){
                                        plan.setApplyNum(cPlan.getInt("applyNum"));
                                    }else {
                                        plan.setApplyNum(0);
                                    }
                                    if (!cPlan.get("acceptNum").equals(null)){
                                        plan.setAcceptNum(cPlan.getInt("acceptNum"));
                                    }else {
                                        plan.setAcceptNum(0);
                                    }
                                    // The date is read only when dateFixed is the string "1";
                                    // otherwise the plan's date is left unset.
                                    if (cPlan.getString("dateFixed").equals("1")){
                                        plan.setDate(cPlan.getLong("date"));
                                    }
                                    plan.setGenderWanted(cPlan.getString("genderWanted"));
                                    plan.setIsClosed(cPlan.getString("isClosed"));
                                    // daysrange has no null fallback, so a null or non-numeric
                                    // value throws and stops parsing.
                                    plan.setDaysrange(cPlan.getInt("daysrange"));
                                    if (!cPlan.get("followerNum").equals(null)){
                                        plan.setFollowerNum(cPlan.getInt("followerNum"));
                                    }else {
                                        plan.setFollowerNum(0);
                                    }
                                    plan.setCreateTime(cPlan.getLong("createTime"));
                                    if (!cPlan.get("viewCount").equals(null)){
                                        plan.setViewCount(cPlan.getInt("viewCount"));
                                    }else {
                                        plan.setViewCount(0);
                                    }
                                    // Each plan must carry a "node" array. Each entry supplies a
                                    // toCity and an ofCountry value.
                                    JSONArray cnode = cPlan.getJSONArray("node");
                                    ArrayList<CNodeCity> toCity = new ArrayList<>();
                                    for (int n=0;n<cnode.length();n++){
                                        JSONObject obj = cnode.getJSONObject(n);
                                        CNodeCity city = new CNodeCity();
                                        city.setToCity(obj.getString("toCity"));
                                        // The ofCountry value is stored through setOfProvince.
                                        city.setOfProvince(obj.getString("ofCountry"));
                                        toCity.add(city);
                                    }
                                    plan.setCNodeCity(toCity);
                                    planList.add(plan);
                                }
                                // Only hides the empty view; an empty result leaves its visibility
                                // unchanged.
                                if (planList.size()>0){
                                    tvEmpty.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            // Plans parsed before the failing element stay in planList and are
                            // still passed to the adapter below.
                            e.printStackTrace();
                        }
                        // Runs after success, after a non-1 code and after a parse error alike.
                        adapter.addList(planList);
                        // The adapter is set again on every response.
                        listView.setAdapter(adapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This clears the load-more indicator even though this method serves the first
                // page.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setLoading(false);
                    }
                }, 1000);
                // Only the toast and the indicator reset happen on failure; planList and
                // totalCount keep their previous values.
                showToast("网络有问题");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                map.put("accountId", userName);
                // The page number is sent as a decimal string, for example "2".
                map.put("pageNum",String.valueOf(page));
                return map;
            }
        };
        queue.add(req);
    }
    //下拉刷新与上拉加载的规划数据
    private void fetchPlans(final int page) {
        // This sends the same request as loadPlans but appends the parsed plans to the existing
        // planList.
        sharedPreferences = getActivity().getSharedPreferences(
                "userInfo", Context.MODE_PRIVATE);
        final String token = sharedPreferences.getString("token", "");
        final String userName=sharedPreferences.getString("user_name", "");
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        StringRequest req = new StringRequest(Request.Method.POST, ApiUrls.PUBLISHED_FOREIGN_PLANS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                 // totalCount is refreshed from every page, so the pull-up check
                                 // in onLoad uses the latest count from the server.
                                 totalCount = jsonObject.getInt("count");
                                JSONArray jsonArray =jsonObject.getJSONArray("foreignPlan");
                                // Plans are added after those already held, so the refresh
                                // listener's clear is what makes page 1 start fresh.
                                for (int i=0;i<jsonArray.length();i++){
                                    JSONObject cPlan = jsonArray.getJSONObject(i);
                                    CDomesticPlan plan=new CDomesticPlan();
                                    plan.setPlanId(cPlan.getString("planId"));
                                    plan.setAccountId(cPlan.getString("accountId"));

                                    plan.setFromCity(cPlan.getString("fromCity"));
                                    plan.setDateFixed(cPlan.getString("dateFixed"));
                                    plan.setAcceptType(cPlan.getString("acceptType"));
                                    if (!cPlan.get("applyNum").equals(null)){
                                        plan.setApplyNum(cPlan.getInt("applyNum"));
                                    }else {
                                        plan.setApplyNum(0);
                                    }
                                    if (!cPlan.get("acceptNum").equals(null)){
                                        plan.setAcceptNum(cPlan.getInt("acceptNum"));
                                    }else {
                                        plan.setAcceptNum(0);
                                    }
                                    if (cPlan.getString("dateFixed").equals("1")){
                                        plan.setDate(cPlan.getLong("date"));
                                    }
                                    plan.setGenderWanted(cPlan.getString("genderWanted"));
                                    plan.setIsClosed(cPlan.getString("isClosed"));
                                    plan.setDaysrange(cPlan.getInt("daysrange"));
                                    if (!cPlan.get("followerNum").equals(null)){
                                        plan.setFollowerNum(cPlan.getInt("followerNum"));
                                    }else {
                                        plan.setFollowerNum(0);
                                    }
                                    plan.setCreateTime(cPlan.getLong("createTime"));
                                    if (!cPlan.get("viewCount").equals(null)){
                                        plan.setViewCount(cPlan.getInt("viewCount"));
                                    }else {
                                        plan.setViewCount(0);
                                    }
                                    JSONArray cnode = cPlan.getJSONArray("node");
                                    ArrayList<CNodeCity> toCity = new ArrayList<>();
                                    for (int n=0;n<cnode.length();n++){
                                        JSONObject obj = cnode.getJSONObject(n);
                                        CNodeCity city = new CNodeCity();
                                        city.setToCity(obj.getString("toCity"));
                                        city.setOfProvince(obj.getString("ofCountry"));
                                        toCity.add(city);
                                    }
                                    plan.setCNodeCity(toCity);
                                    planList.add(plan);
                                }
                                if (planList.size()>0){
                                    tvEmpty.setVisibility(View.GONE);
                                }
                            }
                            // Reached only when parsing did not throw. On the exception path, the
                            // delayed reset queued in onLoad still clears the indicator.
                            refreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.setLoading(false);
                                }
                            }, 1000);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The whole accumulated list is passed, not just the page that just
                        // arrived.
                        adapter.addList(planList);
                        listView.setAdapter(adapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The failed page is not retried; pageNum has already been advanced in onLoad.
                showToast("网络有问题");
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
                map.put("pageNum",String.valueOf(page));
                return map;
            }
        };
        queue.add(req);
    }

    /**
     * Short-duration toast shown in the host activity, used by both error listeners.
     */
    private void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
