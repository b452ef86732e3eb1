/*
 * Displays a paged, pull-to-refresh list of foreign travel plans, fetched as JSON from a base URL
 * passed in the launching Intent with the page number appended. onResume and pull-down both call
 * loadData, which fetches page 1 and rebuilds array2; pull-up advances page and calls
 * getListviewJsonData2, which appends to array2, so page 1 must have loaded first. Tapping a row
 * checks the stored login flag and compares the row's accountId with the stored user name to
 * choose which detail screen opens. A GIF loading view and the isRefreshing flag track request
 * progress across these callbacks.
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
import com.evveza.yuepai.plan.adapter.A_PlanAdapter;
import com.evveza.yuepai.plan.bean.Internal_plan;
import com.evveza.yuepai.plan.bean.Node;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 筛选之后的国外的计划列表界面
 */
public class Activity_Filter_Abroad_List extends BaseActivity
{

    /**
     * Total number of plans reported by the server's "count" field; pull-up compares it with page
     * to decide whether more pages exist.
     */
    private int count;
    /**
     * Page most recently requested; pull-down resets it to 1 and pull-up increments it before
     * checking the bound.
     */
    private int page=1;
    /**
     * Plans parsed so far. loadData replaces it with a new list, getListviewJsonData2 appends to
     * it, and row taps index into it.
     */
    private List<Internal_plan> array2;
    private A_PlanAdapter adapter;
    private Button plan_filter;
    private PullToRefreshListView lv;
    /**
     * url is the base request address, completed by appending a page number; accountId is the
     * stored user name used to recognise the viewer's own plans.
     */
    private String url,accountId;
    private boolean isloop = true;
    private SharedPreferences sp;
    /**
     * Snapshot of lv.isRefreshing() taken in the refresh callbacks; loadData shows its success
     * toast only when this is true.
     */
    private boolean isRefreshing;
    private GifImageView gif;
    /**
     * Hidden as soon as the server reports at least one plan.
     */
    private TextView zero;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_filter_internal);
        mActionBar.hide();
        Intent intent = getIntent();
        // The page number is concatenated directly onto this string, for example "1" for the first
        // page.
        url = intent.getStringExtra("url");
        adapter = new A_PlanAdapter(new ArrayList<Internal_plan>(),Activity_Filter_Abroad_List.this);
        sp = getSharedPreferences("userInfo",MODE_PRIVATE);
        // Read only once, at creation, while the login flag is read again on every tap.
        accountId = sp.getString("user_name","");
        initView();
        setListener();
    }
    private void setListener() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //先判断是否登陆
                String is_login = sp.getString("is_login","0");
                // Only "1" counts as logged in; a missing flag defaults to "0" and sends the user
                // to LoginActivity instead.
                if(is_login.equals("1"))
                {
                    // The row id, not the list position, indexes array2, so the adapter's ids must
                    // line up with positions in array2.
                    Internal_plan internal_plan = array2.get((int)l);
                    String planId = internal_plan.getPlanId();
                    // A plan posted by someone else opens Activity_Foreign_Details, and the
                    // viewer's own plan opens Activity_Foreign_Details_Penster; both receive the
                    // plan id and the viewer's accountId.
                    if(!internal_plan.getAccountId().equals(accountId))
                    {//点击的是别人的计划
                        Intent intent = new Intent(Activity_Filter_Abroad_List.this,Activity_Foreign_Details.class);
                        intent.putExtra("planId",planId);
                        intent.putExtra("accountId",accountId);
                        startActivity(intent);
                    }
                    else
                    {//点击的是自己的计划
                        Intent intent = new Intent(Activity_Filter_Abroad_List.this,Activity_Foreign_Details_Penster.class);
                        intent.putExtra("planId",planId);
                        intent.putExtra("accountId",accountId);
                        startActivity(intent);
                    }
                }
                else
                {
                    startActivity(new Intent(Activity_Filter_Abroad_List.this, LoginActivity.class));
                    toast("请您先登录");
                }

            }
        });
        // BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page.
        lv.setMode(PullToRefreshBase.Mode.BOTH);

        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                gif.setVisibility(View.VISIBLE);
                // Restarts paging so that later pull-ups continue from page 2.
                page=1;
                isRefreshing=lv.isRefreshing();
                loadData();
                // Runs right after the request is queued, before any response; the response and
                // error handlers call it again when they finish.
                lv.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing=lv.isRefreshing();
                gif.setVisibility(View.VISIBLE);
                // page is advanced before the check, so the test asks whether the new page would
                // start inside count.
                page++;

                // Equivalent to count > (page - 1) * 20, that is, 20 plans per page. With count
                // 45, page 3 gives 45 - 60 = -15 and loads, while page 4 gives 45 - 80 = -35 and
                // stops.
                if (count-page*20>-20)
                {
                    getListviewJsonData2(String.valueOf(page));
                    toast("加载数据成功");
                    lv.onRefreshComplete();
                    isRefreshing=lv.isRefreshing();
                    // Completion is signalled both immediately and again one second later through
                    // postDelayed on the list view.
                    lv.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            lv.onRefreshComplete();
                        }
                    }, 1000);
                }
                else
                {
                    // Only the pull-from-end label changes; page stays incremented, so every later
                    // pull-up also lands in this branch.
                    lv.setPullLabel("已加载所有数据", PullToRefreshBase.Mode.PULL_FROM_END);
                    toast("已加载所有数据");
                    lv.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            lv.onRefreshComplete();
                        }
                    }, 1000);
                    isRefreshing=lv.isRefreshing();
                    gif.setVisibility(View.GONE);
                }
            }
        } );
    }
    private void initView() {
        lv = (PullToRefreshListView) findViewById(R.id.lv);
        gif=(GifImageView) findViewById(R.id.gif);
        plan_filter = (Button) findViewById(R.id.plan_filter);
        zero = (TextView) findViewById(R.id.zero);
        //返回
        plan_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so returning from a detail
        // or login screen refetches page 1; the page field itself is reset only on pull-down.
        loadData();
    }

    private void loadData() {
        // Always requests page 1, whatever the page field holds.
        String url1 = url+String.valueOf(1);
        // A new Volley queue is created for each call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url1,
                (JSONObject) null,
                new Response.Listener<JSONObject>(){

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            int code = jsonObject.getInt("code");
                            // Only code 1 is handled. Any other code, or a count of zero, leaves
                            // the list, the empty-state view and the loading GIF as they were.
                            if (code == 1)
                            {
                                count = jsonObject.getInt("count");
                                if (count > 0)
                                {
                                    zero.setVisibility(View.GONE);
                                    JSONArray array = jsonObject.getJSONArray("foreignPlan");
                                    // A fresh list replaces the earlier results, so a reload
                                    // discards the pages appended by pull-up.
                                    array2 = new ArrayList<Internal_plan>();
                                    Internal_plan bean;
                                    for(int i=0;i<array.length();i++)
                                    {
                                        JSONObject object = array.getJSONObject(i);
                                        bean =new Internal_plan();
                                        bean.setPlanId(object.getString("planId"));
                                        bean.setAccountId(object.getString("accountId"));
                                        bean.setFromCity(object.getString("fromCity"));
                                        bean.setDateFixed(object.getString("dateFixed"));
                                        bean.setAcceptType(object.getString("acceptType"));
                                        // The date field is read only when dateFixed is "1", so
                                        // plans without a fixed date need not carry it.
                                        if(object.getString("dateFixed").equals("1"))
                                        {
                                            bean.setDate(object.getLong("date"));
                                        }
                                        bean.setGenderWanted(object.getString("genderWanted"));
                                        bean.setPosterGender(object.getString("posterGender"));
                                        bean.setIsClosed(object.getString("isClosed"));
                                        bean.setDaysrange(object.getInt("daysrange"));
                                        // org.json represents JSON null as JSONObject.NULL, which
                                        // reports itself equal to null, so a null followerNum
                                        // becomes 0 instead of failing getInt; a missing key still
                                        // throws JSONException.
                                        if (!object.get("followerNum").equals(null))
                                        {
                                            bean.setFollowerNum(object.getInt("followerNum"));
                                        }
                                        else
                                        {
                                            bean.setFollowerNum(0);
                                        }
                                        bean.setTourisType(object.getString("tourisType"));//类别
                                        bean.setCreateTime(object.getLong("createTime"));
                                        bean.setRemarks(object.getString("remarks"));
                                        if (!object.get("viewCount").equals(null))
                                        {
                                            bean.setViewCount(object.getInt("viewCount"));
                                        }
                                        else
                                        {
                                            bean.setViewCount(0);
                                        }
                                        bean.setNickName(object.getString("nickName"));
                                        bean.setUserImg(object.getString("userImg"));
                                        bean.setIsFollower(object.getString("isFollower"));
                                        //node数组内容：
                                        JSONArray nodeArray = object.getJSONArray("node");
                                        JSONObject nodeObject;
                                        Node nodeBean;
                                        ArrayList<Node> nodeList = new ArrayList<Node>();
                                        for(int j=0;j<nodeArray.length();j++)
                                        {
                                            nodeObject = nodeArray.getJSONObject(j);
                                            nodeBean = new Node();
                                            nodeBean.setToCity(nodeObject.getString("toCity"));
                                            nodeBean.setOfCountry(nodeObject.getString("ofCountry"));
                                            nodeList.add(nodeBean);
                                        }
                                        bean.setNode(nodeList);
                                        array2.add(bean);
                                        adapter.addAll(array2);
                                        adapter.notifyDataSetChanged();
                                        lv.setAdapter(adapter);
                                        gif.setVisibility(View.GONE);
                                        // The success toast appears only when a refresh callback
                                        // saw the list in the refreshing state; a plain onResume
                                        // load stays silent.
                                        if (isRefreshing)
                                        {
                                            toast("刷新数据成功");
                                        }
                                        isRefreshing=lv.isRefreshing();
                                        lv.onRefreshComplete();

                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On a network or HTTP failure, the pull indicator and the GIF are cleared
                        // so the list can be used again.
                        toast("网络有问题");
                        lv.onRefreshComplete();
                        gif.setVisibility(View.GONE);
                        isRefreshing=lv.isRefreshing();
                    }
                }
        );
        requestQueue.add(jsonObjectRequest);
    }
    /**
     * Parses a page the same way as loadData, but appends to the existing array2 and passes it to
     * the adapter once, after the loop; loadData must already have created array2.
     */
    private void getListviewJsonData2(String num) {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url+num,
                (JSONObject) null,
                new Response.Listener<JSONObject>(){

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            int code = jsonObject.getInt("code");
                            if (code == 1)
                            {
                                // count is refreshed from every page response, so the pull-up
                                // bound follows the server's latest total.
                                count = jsonObject.getInt("count");
                                if (count > 0)
                                {
                                    JSONArray array = jsonObject.getJSONArray("foreignPlan");
                                    Internal_plan bean;
                                    for(int i=0;i<array.length();i++)
                                    {
                                        JSONObject object = array.getJSONObject(i);
                                        bean =new Internal_plan();
                                        bean.setIsClosed(object.getString("isClosed"));
                                        bean.setPlanId(object.getString("planId"));
                                        bean.setAccountId(object.getString("accountId"));
                                        bean.setFromCity(object.getString("fromCity"));
                                        bean.setDateFixed(object.getString("dateFixed"));
                                        bean.setAcceptType(object.getString("acceptType"));
                                        if(object.getString("dateFixed").equals("1"))
                                        {
                                            bean.setDate(object.getLong("date"));
                                        }
                                        bean.setGenderWanted(object.getString("genderWanted"));
                                        bean.setPosterGender(object.getString("posterGender"));
                                        bean.setDaysrange(object.getInt("daysrange"));
                                        if (!object.get("followerNum").equals(null))
                                        {
                                            bean.setFollowerNum(object.getInt("followerNum"));
                                        }
                                        else
                                        {
                                            bean.setFollowerNum(0);
                                        }
                                        bean.setCreateTime(object.getLong("createTime"));
                                        bean.setRemarks(object.getString("remarks"));
                                        bean.setViewCount(object.getInt("viewCount"));
                                        bean.setNickName(object.getString("nickName"));
                                        bean.setUserImg(object.getString("userImg"));
                                        bean.setIsFollower(object.getString("isFollower"));
                                        //node数组内容：
                                        JSONArray nodeArray = object.getJSONArray("node");
                                        JSONObject nodeObject;
                                        Node nodeBean;
                                        ArrayList<Node> nodeList = new ArrayList<Node>();
                                        for(int j=0;j<nodeArray.length();j++)
                                        {
                                            nodeObject = nodeArray.getJSONObject(j);
                                            nodeBean = new Node();
                                            nodeBean.setToCity(nodeObject.getString("toCity"));
                                            nodeBean.setOfCountry(nodeObject.getString("ofCountry"));
                                            nodeList.add(nodeBean);
                                        }
                                        bean.setNode(nodeList);
                                        array2.add(bean);
                                    }
                                    // Passes the whole accumulated array2 to the adapter, not just
                                    // this page's plans.
                                    adapter.addAll(array2);
                                    lv.onRefreshComplete();
                                    gif.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Same cleanup as loadData's error path, so a failed next-page request
                        // leaves the list usable.
                        toast("网络有问题");
                        lv.onRefreshComplete();
                        gif.setVisibility(View.GONE);
                        isRefreshing=lv.isRefreshing();
                    }
                }
        );
        requestQueue.add(jsonObjectRequest);
    }
    /**
     * Short toast on this activity, used for the login, load and network status messages.
     */
    private void toast(String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }
}
