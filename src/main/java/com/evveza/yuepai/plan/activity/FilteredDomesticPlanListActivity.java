/*
 * Shows a paged list of domestic travel plans fetched as JSON from a URL prefix passed in the
 * launching intent. Pull-to-refresh and each onResume reload page 1, and pull-up fetches further
 * pages. loadPlans and loadPage both hand their response to addPlans, which parses each plan into
 * the shared plans list and the adapter and updates total and the empty-state text. loadPlans
 * starts a fresh plans list before parsing, while loadPage keeps adding to it. Tapping a row needs
 * the stored login flag and opens either the user's own plan details or another user's, chosen by
 * comparing the plan's account id with the saved user name.
 */
package com.evveza.yuepai.plan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.evveza.yuepai.base.SwipeBackActivity;
import com.evveza.yuepai.mine.activity.LoginActivity;
import com.evveza.yuepai.plan.adapter.PlanAdapter;
import com.evveza.yuepai.plan.bean.CDomesticPlan;
import com.evveza.yuepai.plan.bean.CNodeCity;
import com.evveza.yuepai.view.OnLoadListener;
import com.evveza.yuepai.view.RefreshLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 已筛选的计划界面
 */
public class FilteredDomesticPlanListActivity extends SwipeBackActivity {

    private ListView listView;
    private PlanAdapter adapter;
    private Button filterButton;
    /**
     * Prefix of the list endpoint, taken from the "url" intent extra; a page number is appended to
     * it, so appending 3 requests page 3.
     */
    private String url;
    /**
     * Plans parsed so far, which row clicks index into; null until the first successful loadPlans
     * response.
     */
    List<CDomesticPlan> plans;
    TextView emptyView;
    /**
     * Last page asked for by load-more; it starts at 1 because loadPlans always fetches page 1,
     * and loadPlans does not reset it.
     */
    int page = 1;
    /**
     * Records whether the swipe indicator was active when a response arrived, so loadPlans shows
     * the refresh toast only for swipe-started reloads.
     */
    boolean refreshing;
    RefreshLayout refreshLayout;
    String userName;
    SharedPreferences prefs;
    /**
     * Plan count reported by the server's "count" field; load-more compares it against page times
     * 20.
     */
    int total;
    private boolean initialized = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filtered_planlist);
        actionBar.hide();
        url = getIntent().getStringExtra("url");
        // The adapter starts empty and is attached to the list only when a page-1 response
        // succeeds.
        adapter = new PlanAdapter(new ArrayList<CDomesticPlan>(), this);

        // The "userInfo" preferences hold the login flag read on each tap and the user name used
        // to recognise the user's own plans.
        prefs = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        userName = prefs.getString("user_name", "");
        initViews();
        initActionBar();
    }

    /**
     * Installs the row click handler; the login flag is read at tap time, and unless it is "1" the
     * user is sent to LoginActivity with a prompt.
     */
    private void initActionBar() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String login = prefs.getString("is_login", "0");
                if (login.equals("1")) {
                    // The row id is used as the index into plans, so the adapter's ids must match
                    // positions in that list.
                    CDomesticPlan plan = plans.get((int) id);
                    String planId = plan.getPlanId();
                    // A plan whose account id differs from the saved user name opens
                    // UserDomesticPlanDetailsActivity, otherwise MyDomesticPlanDetailsActivity;
                    // both get the plan id and the viewer's name.
                    if (!plan.getAccountId().equals(userName)) {
                        Intent intent = new Intent(FilteredDomesticPlanListActivity.this, UserDomesticPlanDetailsActivity.class);
                        intent.putExtra("planId", planId);
                        intent.putExtra("accountId", userName);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(FilteredDomesticPlanListActivity.this, MyDomesticPlanDetailsActivity.class);
                        intent.putExtra("planId", planId);
                        intent.putExtra("accountId", userName);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(FilteredDomesticPlanListActivity.this, LoginActivity.class);
                    startActivity(intent);
                    showToast("请您先登录");
                }
            }
        });
    }

    /**
     * Binds the views and wires three gestures: the filter button closes this screen, pull-down
     * reloads page 1, and pull-up loads the next page.
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.lv);
        filterButton = (Button) findViewById(R.id.plan_filter);
        emptyView = (TextView) findViewById(R.id.zero);
        emptyView.setText("没有符合条件的计划");
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe);
        refreshLayout.setColorSchemeColors(R.color.main, R.color.red, R.color.burlywood);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPlans();
            }
        });
        refreshLayout.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad() {
                refreshing = refreshLayout.isRefreshing();
               page ++;

                // Assumes 20 plans per page and requests the page while total > (page-1)*20; with
                // total 45, page 3 gives 45-60 = -15 and loads, while page 4 gives -35 and stops.
                if(total-page*20 > -20){
                    loadPage(String.valueOf(page));
                    // This toast appears as soon as the request is queued, before the server
                    // answers.
                    showToast("加载数据成功");
                    refreshing = refreshLayout.isRefreshing();
                }else{
                    showToast("已到最底部");
                    // page stays incremented here, so further pulls also land in this branch; the
                    // indicator is cleared after one second.
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                        }
                    },1000);
                    refreshing = refreshLayout.isRefreshing();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground, including the first start, fetches page 1 again.
        loadPlans();
    }

    /**
     * Fetches page 1 with its own new Volley request queue; on failure it shows the empty text and
     * clears the swipe indicator after one second.
     */
    final void loadPlans() {

         String api = url + 1;
        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, api, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                refreshing = refreshLayout.isRefreshing();
                // Recreated before addPlans adds into it, so after this response plans holds only
                // page 1.
                plans = new ArrayList<CDomesticPlan>();
                addPlans(jsonObject);
                listView.setAdapter(adapter);
                if (refreshing) {
                    showToast("刷新数据成功");
                }
                // Cleared only after the refreshing flag was read above, or the refresh toast
                // would never show.
                refreshLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToast("网络有问题");
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 1000);
                refreshing = refreshLayout.isRefreshing();
                emptyView.setVisibility(View.VISIBLE);
            }
        });
        queue.add(request);

    }
    /**
     * Fetches one further page with its own request queue and appends it through addPlans; success
     * ends the load-more state at once, failure after one second.
     */
    final void loadPage(String page) {
        String api = url + page;
        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, api, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                addPlans(response);
                refreshLayout.setLoading(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                showToast("网络有问题");
                refreshing = refreshLayout.isRefreshing();
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setLoading(false);
                    }
                }, 1000);
            }
        });
        queue.add(request);
    }

    /**
     * Parses a response only when "code" is 1; any other code changes nothing. Keys read with
     * getString, getInt or getLong must be present, or the JSONException stops parsing: plans
     * parsed before it remain in plans, but the adapter is not updated for that response.
     */
    final void addPlans(JSONObject response) {
        try {
            if (response.getInt("code") == 1) {
                total = response.getInt("count");
                // A count of 0 shows the "no matching plans" text, and any positive count hides
                // it.
                emptyView.setVisibility(total > 0 ? View.GONE : View.VISIBLE);
                JSONArray array = response.getJSONArray("plan");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    CDomesticPlan plan = new CDomesticPlan();
                    plan.setPlanId(object.getString("planId"));
                    plan.setAccountId(object.getString("accountId"));
                    plan.setFromCity(object.getString("fromCity"));
                    plan.setDateFixed(object.getString("dateFixed"));
                    plan.setAcceptType(object.getString("acceptType"));
                    // date is read only for fixed-date plans (dateFixed "1"); otherwise the plan's
                    // date is left unset.
                    if (object.getString("dateFixed").equals("1")) {
                        plan.setDate(object.getLong("date"));
                    }
                    plan.setGenderWanted(object.getString("genderWanted"));
                    plan.setPosterGender(object.getString("posterGender"));
                    plan.setIsClosed(object.getString("isClosed"));
                    plan.setDaysrange(object.getInt("daysrange"));
                    plan.setTravelType(object.getString("travelType"));
                    // optInt and optString let followerNum, viewCount, ofProvince and ofCountry be
                    // absent, defaulting to 0 or an empty string.
                    plan.setFollowerNum(object.optInt("followerNum"));
                    plan.setTouristScenicSet(object.getString("touristScenicSet"));
                    plan.setTourisType(object.getString("tourisType"));
                    plan.setCreateTime(object.getLong("createTime"));
                    plan.setRemarks(object.getString("remarks"));
                    plan.setViewCount(object.optInt("viewCount"));
                    plan.setNickName(object.getString("nickName"));
                    plan.setUserImg(object.getString("userImg"));
                    plan.setIsFollower(object.getString("isFollower"));
                    JSONArray nodes = object.getJSONArray("node");
                    ArrayList<CNodeCity> cities = new ArrayList<CNodeCity>();
                    for (int j = 0; j < nodes.length(); j++) {
                        CNodeCity city = new CNodeCity();
                        city.setToCity(nodes.getJSONObject(j).getString("toCity"));
                        city.setOfProvince(nodes.getJSONObject(j).optString("ofProvince"));
                        city.setOfCountry(nodes.getJSONObject(j).optString("ofCountry"));
                        cities.add(city);
                    }
                    plan.setCNodeCity(cities);
                    plans.add(plan);
                }
                // The whole accumulated plans list is handed to the adapter, not only this
                // response's entries, and then the list is redrawn.
                adapter.addAll(plans);
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    final void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

}
