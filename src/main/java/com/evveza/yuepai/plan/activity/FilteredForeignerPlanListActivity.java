/*
 * Shows a list of plans fetched from a server URL passed in the launching intent's "url" extra,
 * with the page number appended to that URL. onResume calls loadData, which fetches page 1,
 * rebuilds the shared plans list and attaches the adapter. Pulling down calls loadData again, and
 * reaching the bottom calls loadPage for the next page, which appends into the same plans list.
 * The fields page, totalCount and plans are shared between these callbacks, so loadPage relies on
 * plans having been created by an earlier loadData. Tapping a row opens one of two detail screens,
 * depending on whether the stored user posted the plan, or opens the login screen when no login is
 * recorded.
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

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.evveza.yuepai.R;
import com.evveza.yuepai.base.SwipeBackActivity;
import com.evveza.yuepai.mine.activity.LoginActivity;
import com.evveza.yuepai.plan.adapter.PlanAdapter;
import com.evveza.yuepai.plan.bean.CDomesticPlan;
import com.evveza.yuepai.plan.bean.CNodeCity;
import com.evveza.yuepai.view.OnLoadListener;
import com.evveza.yuepai.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilteredForeignerPlanListActivity extends SwipeBackActivity {
    ListView listView;
    RefreshLayout refreshLayout;
    TextView emptyView;
    private Button filterButton;
    /**
     * Number of the last page requested. It starts at 1 because loadData always fetches page 1,
     * and the load listener increments it before each loadPage call.
     */
    int page = 1;
    /**
     * Prefix of the request URL. A page number is concatenated straight onto it, so it must end
     * exactly where the page value belongs.
     */
    private String url;
    PlanAdapter adapter;
    /**
     * Total number of matching plans, from the "count" field of the latest response. The
     * 20-per-page end check uses it.
     */
    int totalCount;
    /**
     * Snapshot of the pull-down spinner state. loadData uses it to decide whether to show the
     * refresh toast and stop the spinner.
     */
    boolean wasRefreshing;
    /**
     * The list the click handler indexes into. Each successful loadData replaces it, and loadPage
     * appends to it.
     */
    List<CDomesticPlan> plans;
    SharedPreferences preferences;
    /**
     * Read once in onCreate, then compared with each plan's accountId to tell the user's own plans
     * from other people's.
     */
    String userName;
    private boolean firstLoad=true;


    /**
     * The adapter starts empty and is not set on the ListView until loadData gets a non-empty
     * result. The first fetch happens in onResume, which runs after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filtered_planlist);
        actionBar.hide();
        url = this.getIntent().getStringExtra("url");
        adapter = new PlanAdapter(new ArrayList<>(), this);
        // The "userInfo" preferences hold both the login flag and the user name that the click
        // handler reads.
        preferences=getSharedPreferences("userInfo",Context.MODE_PRIVATE);
        userName=preferences.getString("user_name","");
        initViews();
        bindItemClick();

    }
    private void bindItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The login state is the string "1". A missing key defaults to "0" and is treated
                // as logged out.
                if(preferences.getString("is_login","0").equals("1")){
                    // The row id is used as an index into plans, so this depends on the adapter's
                    // ids matching positions in plans.
                    CDomesticPlan planItem = plans.get((int) id);
                    String planItemId = planItem.getPlanId();
                    // A plan whose accountId equals the stored user name counts as the user's own
                    // plan. In both branches the "accountId" extra carries the viewer's name, not
                    // the poster's.
                    if(!planItem.getAccountId().equals(userName)){
                        Intent intent = new Intent(FilteredForeignerPlanListActivity.this, UserForeignerPlanDetailsActivity.class);
                        intent.putExtra("planId", planItemId);
                        intent.putExtra("accountId", userName);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(FilteredForeignerPlanListActivity.this, MyForeignerPlanDetailsActivity.class);
                        intent.putExtra("planId", planItemId);
                        intent.putExtra("accountId", userName);
                        startActivity(intent);
                    }
                }else{
                    // When logged out, open the login screen and show a prompt toast instead of
                    // any detail screen.
                    startActivity(new Intent(FilteredForeignerPlanListActivity.this, LoginActivity.class));
                    showToast("请您先登录");
                }
            }
        });
    }
    private void initViews() {
        listView=(ListView)findViewById(R.id.lv);
        refreshLayout=(RefreshLayout)findViewById(R.id.swipe);
        refreshLayout.setColorSchemeResources(R.color.main, R.color.red, R.color.burlywood);
        filterButton = (Button) findViewById(R.id.plan_filter);
        emptyView = (TextView) findViewById(R.id.zero);
        emptyView.setText("没有符合条件的计划");
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter button only finishes this activity, returning to whatever screen
                // started it.
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down always reloads from page 1 through loadData, whatever page was reached
                // before.
                loadData();//执行下拉刷新
            }
        });

        refreshLayout.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad() {
                wasRefreshing= refreshLayout.isRefreshing();
                // The page number is incremented before the check, so the check concerns the page
                // about to be requested.
                page++;
                // 每页20条，判断是否还有下一页
                if(totalCount-page*20>-20) {
                    loadPage(String.valueOf(page));
                    // This toast appears as soon as the request is queued, before any response
                    // arrives.
                    showToast("加载数据成功");
                    wasRefreshing= refreshLayout.isRefreshing();
                }else {
                    showToast("已到最底部");
                    // No further page: the spinner's refreshing state is cleared after a 1-second
                    // delay.
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                        }
                    }, 1000);
                    wasRefreshing= refreshLayout.isRefreshing();

                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
            // Every return to the foreground, including coming back from a detail screen,
            // re-fetches page 1.
            loadData();
    }

    final void loadData(){
        // The page value is fixed at "1" here, whatever the page field currently holds.
        String RequestUrl = url + "1";
        // Method 0 is Volley's GET.
        JsonObjectRequest request = new JsonObjectRequest(0,
                RequestUrl,
                new Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // This is captured when the response arrives, so it tells whether a
                        // pull-down refresh is still showing.
                        wasRefreshing = refreshLayout.isRefreshing();
                        try {
                            // Only code 1 is parsed. Any other code shows the empty view.
                            int code=response.getInt("code");
                            if(code==1) {
                                totalCount = response.getInt("count");
                                // With code 1 and a count of 0, neither branch runs, so the empty
                                // view keeps its current visibility.
                                if (totalCount > 0){
                                    emptyView.setVisibility(View.GONE);
                                    JSONArray jsonArray = response.getJSONArray("foreignPlan");
                                    // A fresh list replaces the previous one, so positions used by
                                    // the click handler start from this page-1 result.
                                    plans = new ArrayList<CDomesticPlan>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        CDomesticPlan item = new CDomesticPlan();
                                        item.setPlanId(jsonObject.getString("planId"));
                                        item.setAccountId(jsonObject.getString("accountId"));
                                        item.setFromCity(jsonObject.getString("fromCity"));
                                        item.setDateFixed(jsonObject.getString("dateFixed"));
                                        item.setAcceptType(jsonObject.getString("acceptType"));
                                        // "date" is read only when dateFixed is "1". Otherwise the
                                        // item keeps whatever default CDomesticPlan gives it.
                                        if (jsonObject.getString("dateFixed").equals("1")) {
                                            item.setDate(jsonObject.getLong("date"));
                                        }
                                        item.setGenderWanted(jsonObject.getString("genderWanted"));
                                        item.setPosterGender(jsonObject.getString("posterGender"));
                                        item.setIsClosed(jsonObject.getString("isClosed"));
                                        item.setDaysrange(jsonObject.getInt("daysrange"));
                                        // org.json's get returns JSONObject.NULL for a JSON null,
                                        // and JSONObject.NULL.equals(null) is true, so a null
                                        // count falls back to 0. A missing key makes get throw
                                        // JSONException instead.
                                        if (!jsonObject.get("followerNum").equals(null)) {
                                            item.setFollowerNum(jsonObject.getInt("followerNum"));
                                        } else {
                                            item.setFollowerNum(0);
                                        }
                                        item.setTourisType(jsonObject.getString("tourisType"));
                                        item.setCreateTime(jsonObject.getLong("createTime"));
                                        item.setRemarks(jsonObject.getString("remarks"));
                                        if (!jsonObject.get("viewCount").equals(null)) {
                                            item.setViewCount(jsonObject.getInt("viewCount"));
                                        } else {
                                            item.setViewCount(0);
                                        }
                                        item.setNickName(jsonObject.getString("nickName"));
                                        item.setUserImg(jsonObject.getString("userImg"));
                                        item.setIsFollower(jsonObject.getString("isFollower"));

                                        // Each plan carries a "node" array of destinations, each
                                        // with a city and its country, which becomes the item's
                                        // CNodeCity list.
                                        JSONArray nodeArray = jsonObject.getJSONArray("node");
                                        ArrayList<CNodeCity> cNodeCities = new ArrayList<CNodeCity>();
                                        for (int j = 0; j < nodeArray.length(); j++) {
                                            JSONObject nodeJsonObject = nodeArray.getJSONObject(j);
                                            CNodeCity cNodeCity = new CNodeCity();
                                            cNodeCity.setToCity(nodeJsonObject.getString("toCity"));
                                            cNodeCity.setOfCountry(nodeJsonObject.getString("ofCountry"));
                                            cNodeCities.add(cNodeCity);
                                        }
                                        item.setCNodeCity(cNodeCities);
                                        plans.add(item);
                                        adapter.addAll(plans);
                                        adapter.notifyDataSetChanged();
                                        listView.setAdapter(adapter);
                                    }
                                }}else{
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            // Only a load that the pull-down gesture started gets the success
                            // toast, and its spinner is stopped after 1 second.
                            if(wasRefreshing){
                                showToast("刷新数据成功");
                                refreshLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshLayout.setRefreshing(false);
                                    }
                                }, 1000);
                            }
                            wasRefreshing = refreshLayout.isRefreshing();

                        } catch (JSONException e) {
                            // A JSONException anywhere stops the parse. Rows already added stay,
                            // and the remaining steps, including stopping the spinner, are
                            // skipped.
                            e.printStackTrace();
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error, a toast is shown, the spinner is stopped after 1
                        // second, and the empty view is shown even if earlier rows are still
                        // listed.
                        showToast("网络有问题");
                        refreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                            }
                        }, 1000);
                        wasRefreshing = refreshLayout.isRefreshing();
                        emptyView.setVisibility(View.VISIBLE);

                    }
                });
        // Each call builds a new Volley request queue rather than reusing one.
        Volley.newRequestQueue(this).add(request);
    }
    /**
     * Fetches one further page and appends its rows. plans must already exist, which needs an
     * earlier loadData that returned code 1 with a positive count.
     */
    final void loadPage(String page){
        String rn = url + page;
        JsonObjectRequest request = new JsonObjectRequest(
                0,
                rn,
                new Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int code=response.getInt("code");
                            if(code==1){
                                totalCount = response.getInt("count");
                                // This path never touches the empty view. A page with no rows
                                // leaves the list and the load indicator as they were.
                                if(totalCount>0){
                                    JSONArray jsonArray = response.getJSONArray("foreignPlan");
                                    for(int i=0;i<jsonArray.length();i++){
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        CDomesticPlan item = new CDomesticPlan();
                                        item.setIsClosed(jsonObject.getString("isClosed"));
                                        item.setPlanId(jsonObject.getString("planId"));
                                        item.setAccountId(jsonObject.getString("accountId"));
                                        item.setFromCity(jsonObject.getString("fromCity"));
                                        item.setDateFixed(jsonObject.getString("dateFixed"));
                                        item.setAcceptType(jsonObject.getString("acceptType"));
                                        if(jsonObject.getString("dateFixed").equals("1")){
                                            item.setDate(jsonObject.getLong("date"));
                                        }
                                        item.setGenderWanted(jsonObject.getString("genderWanted"));
                                        item.setPosterGender(jsonObject.getString("posterGender"));
                                        item.setDaysrange(jsonObject.getInt("daysrange"));
                                        if (!jsonObject.get("followerNum").equals(null)) {
                                            item.setFollowerNum(jsonObject.getInt("followerNum"));
                                        }else{
                                            item.setFollowerNum(0);
                                        }
                                        item.setCreateTime(jsonObject.getLong("createTime"));
                                        item.setRemarks(jsonObject.getString("remarks"));
                                        // Unlike loadData, this has no null fallback. A JSON null
                                        // here makes getInt throw, and the catch below ends the
                                        // parse for this page.
                                        item.setViewCount(jsonObject.getInt("viewCount"));
                                        item.setNickName(jsonObject.getString("nickName"));
                                        item.setUserImg(jsonObject.getString("userImg"));
                                        item.setIsFollower(jsonObject.getString("isFollower"));

                                        JSONArray nodeArray = jsonObject.getJSONArray("node");
                                        ArrayList<CNodeCity> cNodeCities  = new ArrayList<CNodeCity>();
                                        for(int j=0;j<nodeArray.length();j++){
                                            JSONObject nodeJsonObject = nodeArray.getJSONObject(j);
                                            CNodeCity cNodeCity = new CNodeCity();
                                            cNodeCity.setToCity(nodeJsonObject.getString("toCity"));
                                            cNodeCity.setOfCountry(nodeJsonObject.getString("ofCountry"));
                                            cNodeCities.add(cNodeCity);
                                        }
                                        item.setCNodeCity(cNodeCities);
                                        // New rows are appended after the existing ones, so click
                                        // indices for later pages continue past the page-1 rows.
                                        plans.add(item);
                                    }
                                    // The adapter receives the whole accumulated plans list.
                                    adapter.addAll(plans);
                                    wasRefreshing = refreshLayout.isRefreshing();
                                    refreshLayout.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // setLoading(false) ends the bottom-of-list loading
                                            // state 1 second after the page is parsed.
                                            refreshLayout.setLoading(false);
                                        }
                                    }, 1000);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("网络有问题");
                // On a failed page request, a toast is shown and the bottom loading state is
                // cleared after the same 1-second delay.
                wasRefreshing = refreshLayout.isRefreshing();
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setLoading(false);
                    }
                }, 1000);
            }
        });
        Volley.newRequestQueue(this).add(request);
    }

    /**
     * Short toast used for every status message on this screen.
     */
    final void showToast(String res){
        Toast.makeText(this, res,Toast.LENGTH_SHORT).show();
    }
}
