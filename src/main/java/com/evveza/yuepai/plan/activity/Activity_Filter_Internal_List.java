/*
 * Shows a pull-to-refresh list of travel plans fetched from a server URL passed in the launching
 * Intent, with a page number appended to that URL. onCreate reads the URL and the logged-in user
 * from the userInfo preferences and wires views and listeners; onResume then calls loadData to
 * fetch page 1 into array2 and the adapter. Pulling up advances page and calls
 * getListviewJsonData2 to append the next page, while pulling down resets page to 1 and reloads.
 * The count field, set from each successful response, decides whether another page is requested.
 * Tapping a row opens one of two detail screens depending on who posted the plan, or the login
 * screen when the user is not logged in.
 */
package com.evveza.yuepai.plan.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evveza.yuepai.R;
import com.evveza.yuepai.base.BaseActivity;
import com.evveza.yuepai.mine.activity.LoginActivity;
import com.evveza.yuepai.plan.adapter.I_PlanAdapter;
import com.evveza.yuepai.plan.bean.Internal_plan;
import com.evveza.yuepai.plan.bean.Node;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 过滤列表
 */
public class Activity_Filter_Internal_List extends BaseActivity {
    /**
     * Current page number, starting at 1; pull-down resets it and pull-up increments it before the
     * bounds check runs.
     */
    private int page = 1;
    private PullToRefreshListView planListView;
    private Button plan_filter;
    private I_PlanAdapter adapter;
    private String accountId;
    private GifImageView gif;
    /**
     * Plans parsed from responses, in list order. It is rebuilt on each page-1 load, appended to
     * by later pages, and read by the row click handler to find the tapped plan.
     */
    private List<Internal_plan> array2;
    private boolean isloop = true;
    /**
     * Total number of plans reported by the server in the latest successful response; pull-up
     * compares it against the pages already covered.
     */
    private int count;
    private TextView zero;
    private SharedPreferences sp;
    /**
     * Snapshot of the list's refreshing state taken when a pull starts; the page-1 response shows
     * the refresh-success toast only while it is true.
     */
    private boolean isRefreshing;
    /**
     * Base request URL from the Intent extra "url"; the page number is concatenated directly onto
     * its end, so it must end where the page value belongs.
     */
    private String url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_filter_internal);
        mActionBar.hide();
        url=getIntent().getStringExtra("url");
        adapter = new I_PlanAdapter(new ArrayList<Internal_plan>(), Activity_Filter_Internal_List.this);
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        // The logged-in user's name serves as the account id, defaulting to an empty string; it is
        // compared with each plan's poster on click.
        accountId = sp.getString("user_name", "");
        initView();
        setListener();
    }

    private void setListener() {
        planListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only a stored is_login of "1" counts as logged in; a missing value defaults to
                // "0" and sends the user to the login screen with a toast.
                if (sp.getString("is_login", "0").equals("1")) {
                    // The row id l, cast to int, is used as the index into array2, so the
                    // adapter's item ids must match positions in array2.
                    Internal_plan bean = array2.get((int) l);
                    String planId = bean.getPlanId();
                    // A plan posted by the current user opens the poster's detail screen, and
                    // anyone else's plan opens the general detail screen; both get the plan id and
                    // the current account id.
                    if (bean.getAccountId().equals(accountId)) {
                        Intent intent = new Intent(Activity_Filter_Internal_List.this, Activity_Dteails_Penster.class);
                        intent.putExtra("planId", planId);
                        intent.putExtra("accountId", accountId);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Activity_Filter_Internal_List.this, Activity_Details.class);
                        intent.putExtra("planId", planId);
                        intent.putExtra("accountId", accountId);
                        startActivity(intent);
                    }
                } else {
                    startActivity(new Intent(Activity_Filter_Internal_List.this, LoginActivity.class));
                    toast("请您先登录");
                }
            }
        });
        // BOTH enables pull-down to reload from page 1 and pull-up to fetch the next page.
        planListView.setMode(PullToRefreshBase.Mode.BOTH);
        planListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                gif.setVisibility(View.VISIBLE);
                // Resetting page makes later pull-ups count from page 1 again after the full
                // reload.
                page = 1;
                isRefreshing = planListView.isRefreshing();
                loadData();
                // loadData has only queued the request at this point, and Volley delivers the
                // response later on the main thread, so the indicator is closed before data
                // arrives; the response handlers call onRefreshComplete again.
                planListView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = planListView.isRefreshing();
                gif.setVisibility(View.VISIBLE);
                page += 1;
                // page2 is the number of items covered through the new page, and the test passes
                // when count exceeds the items of all earlier pages. Example: count 25 on page 2
                // gives 25 - 40 = -15 > -20, so page 2 is requested; count 20 gives -20, which
                // fails, so everything is already shown.
                int page2 = page * 20;
                if (count - page2 > -20) {
                    //还有数据时请求下一页
                    getListviewJsonData2(String.valueOf(page));
                    toast("加载数据成功");
                    planListView.onRefreshComplete();
                    isRefreshing = planListView.isRefreshing();
                    // A second onRefreshComplete runs one second later on the list's message
                    // queue, so the indicator is closed even if it was still refreshing on the
                    // first call.
                    planListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            planListView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // The pull-from-end label is changed to say all data is loaded; nothing in
                    // this class sets it back when a later pull-down reloads page 1.
                    planListView.setPullLabel("已加载所有数据", PullToRefreshBase.Mode.PULL_FROM_END);
                    toast("已加载所有数据");
                    planListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            planListView.onRefreshComplete();
                        }
                    }, 1000);
                    isRefreshing = planListView.isRefreshing();
                    gif.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initView() {
        planListView = (PullToRefreshListView) findViewById(R.id.lv);
        gif = (GifImageView) findViewById(R.id.gif);
        plan_filter = (Button) findViewById(R.id.plan_filter);
        zero = (TextView) findViewById(R.id.zero);
        plan_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity_Filter_Internal_List.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this activity, including after a detail screen closes, so page 1
        // is fetched again each time.
        loadData();
    }

    private void loadData() {
        // Always fetches page 1, whatever the page field holds, by appending "1" to the base URL.
        String url2 = url + "1";
        // A new Volley queue is created for each call.
        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url2,
                (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    int code = jsonObject.getInt("code");
                    // Any code other than 1, or a count of 0, leaves the list untouched; the
                    // empty-state view zero is hidden only when count is positive.
                    if (code == 1) {
                        count = jsonObject.getInt("count");
                        if (count > 0) {
                            zero.setVisibility(View.GONE);
                            JSONArray arr = jsonObject.getJSONArray("plan");
                            // array2 is replaced rather than cleared, so plans from earlier pages
                            // are dropped from it on each page-1 load.
                            array2 = new ArrayList<Internal_plan>();
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);
                                Internal_plan bean = new Internal_plan();
                                bean.setPlanId(obj.getString("planId"));
                                bean.setAccountId(obj.getString("accountId"));
                                bean.setFromCity(obj.getString("fromCity"));
                                bean.setDateFixed(obj.getString("dateFixed"));
                                bean.setAcceptType(obj.getString("acceptType"));
                                // date is read only when dateFixed is "1"; otherwise the bean
                                // keeps whatever default it has.
                                if (obj.getString("dateFixed").equals("1")) {
                                    bean.setDate(obj.getLong("date"));
                                }
                                bean.setGenderWanted(obj.getString("genderWanted"));
                                bean.setPosterGender(obj.getString("posterGender"));
                                bean.setIsClosed(obj.getString("isClosed"));
                                bean.setDaysrange(obj.getInt("daysrange"));
                                bean.setTravelType(obj.getString("travelType"));
                                // org.json represents a JSON null as JSONObject.NULL, whose
                                // equals(null) is true, so a null followerNum becomes 0; a missing
                                // key makes get throw JSONException and stops the rest of the
                                // parse.
                                if (obj.get("followerNum").equals(null)) {
                                    bean.setFollowerNum(0);
                                } else {
                                    bean.setFollowerNum(obj.getInt("followerNum"));
                                }
                                bean.setTouristScenicSet(obj.getString("touristScenicSet"));
                                bean.setTourisType(obj.getString("tourisType"));
                                bean.setCreateTime(obj.getLong("createTime"));
                                bean.setRemarks(obj.getString("remarks"));
                                // A JSON null viewCount becomes 0, the same way as followerNum.
                                if (obj.get("viewCount").equals(null)) {
                                    bean.setViewCount(0);
                                } else {
                                    bean.setViewCount(obj.getInt("viewCount"));
                                }
                                bean.setNickName(obj.getString("nickName"));
                                bean.setUserImg(obj.getString("userImg"));
                                bean.setIsFollower(obj.getString("isFollower"));
                                // Each plan's node array becomes a list of destination city and
                                // province pairs.
                                JSONArray arr2 = obj.getJSONArray("node");
                                ArrayList<Node> list = new ArrayList<Node>();
                                for (int j = 0; j < arr2.length(); j++) {
                                    JSONObject obj2 = arr2.getJSONObject(j);
                                    Node bean2 = new Node();
                                    bean2.setToCity(obj2.getString("toCity"));
                                    bean2.setOfProvince(obj2.getString("ofProvince"));
                                    list.add(bean2);
                                }
                                bean.setNode(list);
                                array2.add(bean);

                                // These adapter and view updates run inside the per-plan loop,
                                // once for each parsed plan, with array2 as it stands at that
                                // point.
                                adapter.addAll(array2);
                                adapter.notifyDataSetChanged();
                                planListView.setAdapter(adapter);
                                gif.setVisibility(View.GONE);
                                // The success toast appears only when the pull-down that started
                                // this load saw the list refreshing.
                                if (isRefreshing) {
                                    toast("刷新数据成功");
                                }
                                isRefreshing = planListView.isRefreshing();
                                planListView.onRefreshComplete();
                            }
                        }

                    }
                } catch (JSONException e) {
                    // Parsing stops at the first missing or mistyped field and the error is only
                    // logged; updates already made for earlier plans stay.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On network failure the indicator and loading animation are cleared, and
                // isRefreshing is read again so the next success toast depends on a fresh pull.
                toast("网络有问题");
                planListView.onRefreshComplete();
                gif.setVisibility(View.GONE);
                isRefreshing = planListView.isRefreshing();
            }
        });
        queue.add(request);
    }

    /**
     * Fetches the page given by num and appends its plans to array2, which must already exist from
     * a page-1 load.
     */
    private void getListviewJsonData2(String num) {
        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url + num,
                (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        // count is refreshed from this response, so later pull-ups test against
                        // the latest total.
                        count = jsonObject.getInt("count");
                        if (count > 0) {
                            JSONArray arr = jsonObject.getJSONArray("plan");
                            for (int i = 0; i < arr.length(); i++) {

                                JSONObject obj = arr.getJSONObject(i);
                                Internal_plan bean = new Internal_plan();
                                bean.setIsClosed(obj.getString("isClosed"));
                                bean.setPlanId(obj.getString("planId"));
                                bean.setAccountId(obj.getString("accountId"));
                                bean.setFromCity(obj.getString("fromCity"));
                                bean.setDateFixed(obj.getString("dateFixed"));
                                bean.setAcceptType(obj.getString("acceptType"));
                                if (obj.getString("dateFixed").equals("1")) {
                                    bean.setDate(obj.getLong("date"));
                                }
                                bean.setGenderWanted(obj.getString("genderWanted"));
                                bean.setPosterGender(obj.getString("posterGender"));
                                bean.setDaysrange(obj.getInt("daysrange"));
                                if (obj.get("followerNum").equals(null)) {
                                    bean.setFollowerNum(0);
                                } else {
                                    bean.setFollowerNum(obj.getInt("followerNum"));
                                }
                                bean.setTouristScenicSet(obj.getString("touristScenicSet"));
                                bean.setCreateTime(obj.getLong("createTime"));
                                bean.setRemarks(obj.getString("remarks"));
                                bean.setViewCount(obj.getInt("viewCount"));
                                bean.setNickName(obj.getString("nickName"));
                                bean.setUserImg(obj.getString("userImg"));
                                bean.setTravelType(obj.getString("travelType"));
                                bean.setIsFollower(obj.getString("isFollower"));
                                JSONArray arr2 = obj.getJSONArray("node");
                                ArrayList<Node> list = new ArrayList<Node>();
                                for (int j = 0; j < arr2.length(); j++) {
                                    JSONObject obj2 = arr2.getJSONObject(j);
                                    Node bean2 = new Node();
                                    bean2.setToCity(obj2.getString("toCity"));
                                    bean2.setOfProvince(obj2.getString("ofProvince"));
                                    list.add(bean2);
                                }
                                bean.setNode(list);
                                array2.add(bean);
                            }
                            // The adapter receives the whole of array2, earlier pages included,
                            // once all new plans have been added.
                            adapter.addAll(array2);
                            planListView.onRefreshComplete();
                            gif.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                toast("网络有问题");
                planListView.onRefreshComplete();
                gif.setVisibility(View.GONE);
                isRefreshing = planListView.isRefreshing();
            }
        });

        queue.add(request);
    }

    private void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
