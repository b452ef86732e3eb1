/*
 * Lists the foreign shoot plans of the account stored in the userInfo preferences, with pull-up
 * paging. Every resume calls loadData for page 1, which rebuilds the shared list from the reply's
 * foreignPlan array and hands it to the one adapter. Each pull-up raises p and, while the stored
 * count says rows remain, calls loadData2, which appends that page to the same list. Both loaders
 * POST the token, user name and page number, and hide the loading GIF once a reply or error comes
 * back. Tapping a row opens the detail screen with that plan's id and the account id.
 */
package com.evveza.yuepai.mine.fragment;

import android.content.Context;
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
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evveza.yuepai.R;
import com.evveza.yuepai.mine.adapter.Plan_Adapter;
import com.evveza.yuepai.plan.activity.Activity_Foreign_Details_Penster;
import com.evveza.yuepai.plan.bean.Internal_plan;
import com.evveza.yuepai.plan.bean.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 国外约拍（发布）
 */
public class Fragment_Foreign_Plan extends Fragment {
    /**
     * Root view inflated in onCreateView; initView finds every widget inside it.
     */
    private View view;
    private PullToRefreshListView lv;
    /**
     * Created once in initView and shared by both loaders, which reattach it to lv after each
     * reply.
     */
    private Plan_Adapter adapter;
    /**
     * Stays null until a loader runs; the click listener reads user_name from it, so it relies on
     * onResume having started a load first.
     */
    private SharedPreferences sp;
    /**
     * Rows in server order; loadData replaces it with a new list and loadData2 appends to it, and
     * clicks index into it.
     */
    private ArrayList<Internal_plan> list;  //泛型集合
    private GifImageView gif;//自定义加载框
    /**
     * Hint for an empty result; a reply hides it only when it yields at least one row.
     */
    private TextView zero;
    /**
     * Total plan count from the last reply with code 1, compared against p in onPullUpToRefresh.
     */
    private int count;//计算列表数量，判断条目是否加载完毕
    /**
     * Last page requested; starts at 1 for the page onResume loads.
     */
    private int p = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_fragment__foreign__plan, container, false);
        initView();
        return view;
    }

    private void initView() {
        //初始化列表
        lv = (PullToRefreshListView) view.findViewById(R.id.lv);
        //初始化动画
        gif = (GifImageView) view.findViewById(R.id.gif);
        //初始化textview提示无约拍
        zero = (TextView) view.findViewById(R.id.zero);
        //设置上拉加载模式
        lv.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        // Only pull-up mode is set, so the pull-down callback is never needed and stays empty.
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                gif.setVisibility(View.VISIBLE);
                // p is raised first, so both the check and the request use the page about to be
                // fetched. The test count - p*20 > -20 equals count > (p-1)*20, that is, rows
                // remain beyond the pages already loaded at 20 each. With count 45: p=2 gives 5
                // and loads, p=3 gives -15 and loads, p=4 gives -35 and stops.
                p++;
                //控制刷新条目
                if ((count - (p * 20)) > -20) {
                    loadData2(p);
                    // Shown as soon as the request is queued, before any reply arrives.
                    Toast.makeText(getActivity(), "加载数据成功", Toast.LENGTH_SHORT).show();
                } else {
                    lv.setPullLabel("已加载所有数据", PullToRefreshBase.Mode.PULL_FROM_END);
                    Toast.makeText(getActivity(), "已加载所有数据", Toast.LENGTH_SHORT).show();
                    // Ends the refreshing state after one second, so the "all loaded" label stays
                    // visible meanwhile.
                    lv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lv.onRefreshComplete();
                        }
                    }, 1000);
                    gif.setVisibility(View.GONE);
                }
            }
        });
        //设置条目点击监听
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Empty string if no user name is stored.
                String accountId = sp.getString("user_name", "");
                // Uses the row id from the adapter as an index into list, so those ids must match
                // list positions.
                Internal_plan bean = list.get((int) id);
                String planId = bean.getPlanId();
                // The detail screen gets the plan id and the viewer's account id as string extras.
                Intent intent = new Intent(getActivity(), Activity_Foreign_Details_Penster.class);
                intent.putExtra("planId", planId);
                intent.putExtra("accountId", accountId);
                startActivity(intent);
            }
        });

        // The adapter is attached to lv only when a reply arrives, not here.
        adapter = new Plan_Adapter(getActivity());

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the detail screen reloads page 1.
        loadData(1);
    }

    //初始化数据
    private void loadData(final int page) {
        //获取账号和token
        sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Missing keys are sent as empty strings.
        final String token = sp.getString("token", "");
        final String accountId = sp.getString("user_name", "");
        // A new Volley queue is built for each call.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        final String Url = "http://203.0.113.10/app/myForeign/plans";

        // Volley delivers both callbacks on the main thread, which is why they can touch the views
        // directly.
        StringRequest request = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Any other code skips parsing and leaves list untouched, but the reply still
                    // reaches addList below.
                    if (object.getInt("code") == 1) {
                        count = object.getInt("count");
                        JSONArray arr = object.getJSONArray("foreignPlan");
                        // A fresh list, so page 1 replaces any rows from earlier loads.
                        list = new ArrayList<>();
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject itemObject = arr.getJSONObject(i);
                            Internal_plan bean = new Internal_plan();
                            bean.setPlanId(itemObject.getString("planId"));
                            bean.setAccountId(itemObject.getString("accountId"));
                            bean.setFromCity(itemObject.getString("fromCity"));
                            bean.setDateFixed(itemObject.getString("dateFixed"));
                            bean.setAcceptType(itemObject.getString("acceptType"));
                            //申请人数
                            if (!itemObject.get("applyNum").equals(null)) {
                                // Reached only when applyNum is not JSON null; org.json's
                                // JSONObject.NULL equals null, so a null value takes the else
                                // branch and counts as 0, while a missing key throws. acceptNum,
                                // followerNum and viewCount follow the same rule.
                                bean.setApplyNum(itemObject.getInt("applyNum"));
                            } else {
                                bean.setApplyNum(0);
                            }
                            //接取人数
                            if (!itemObject.get("acceptNum").equals(null)) {
                                bean.setAcceptNum(itemObject.getInt("acceptNum"));
                            } else {
                                bean.setAcceptNum(0);
                            }
                            //日期已确定时读取日期
                            if (itemObject.getString("dateFixed").equals("1")) {
                                // The date is read only when dateFixed is "1"; otherwise the bean
                                // keeps its default.
                                bean.setDate(itemObject.getLong("date"));
                            }
                            bean.setGenderWanted(itemObject.getString("genderWanted"));
                            bean.setIsClosed(itemObject.getString("isClosed"));
                            // getInt throws if daysrange is missing or not numeric, which ends the
                            // parse of the whole reply.
                            bean.setDaysrange(itemObject.getInt("daysrange"));
                            if (!itemObject.get("followerNum").equals(null)) {
                                bean.setFollowerNum(itemObject.getInt("followerNum"));
                            } else {
                                bean.setFollowerNum(0);
                            }
                            bean.setCreateTime(itemObject.getLong("createTime"));
                            if (!itemObject.get("viewCount").equals(null)) {
                                bean.setViewCount(itemObject.getInt("viewCount"));
                            } else {
                                bean.setViewCount(0);
                            }
                            //获取线路节点
                            JSONArray array = itemObject.getJSONArray("node");

                            // Route stops of this plan, in server order.
                            ArrayList<Node> nodes_list = new ArrayList<Node>();
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject obj = array.getJSONObject(j);

                                Node node = new Node();
                                node.setToCity(obj.getString("toCity"));
                                // The country name goes into the province field of the shared Node
                                // type.
                                node.setOfProvince(obj.getString("ofCountry"));

                                nodes_list.add(node);
                            }
                            bean.setNode(nodes_list);
                            list.add(bean);
                        }
                        // With zero rows the empty hint keeps its current state.
                        if (list.size() > 0) {
                            zero.setVisibility(View.GONE);
                            gif.setVisibility(View.GONE);
                        }
                    }
                    // Hidden after any reply that parses, including one whose code is not 1.
                    gif.setVisibility(View.GONE);
                } catch (JSONException e) {
                    // A parse error stops the loop; rows added before it stay in list and are
                    // still passed on below.
                    e.printStackTrace();
                }
                // Runs after errors and non-1 codes too; if the first load has code other than 1,
                // list is still null here.
                adapter.addList(list);
                // Reattached after each reply so the list widget redraws from the adapter.
                lv.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error, list and count keep their previous values.
                gif.setVisibility(View.GONE);
                toast("网络有问题");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form fields of the POST body.
                Map<String, String> map = new HashMap<>();
                map.put("token", token);
                map.put("accountId", accountId);
                map.put("pageNum", String.valueOf(page));
                return map;
            }
        };

        // Adding the request starts the network call; the listeners above run later.
        queue.add(request);
    }

    //用来加载更多数据
    private void loadData2(final int page) {
        //获取账号和token
        sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Same credentials as loadData, read again from userInfo.
        final String token = sp.getString("token", "");
        final String accountId = sp.getString("user_name", "");
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        final String Url = "http://203.0.113.10/app/myForeign/plans";

        // Same endpoint and parsing as loadData; the only difference is that rows are appended
        // instead of replacing list.
        StringRequest request = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 1) {
                        // count is refreshed, so the next pull-up check uses the latest total.
                        count = object.getInt("count");
                        JSONArray arr = object.getJSONArray("foreignPlan");
                        // No new list is made; list.add needs the list that loadData built, so a
                        // page-1 reply with code 1 must have arrived first.
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject itemObject = arr.getJSONObject(i);
                            Internal_plan bean = new Internal_plan();
                            bean.setPlanId(itemObject.getString("planId"));
                            bean.setAccountId(itemObject.getString("accountId"));
                            bean.setFromCity(itemObject.getString("fromCity"));
                            bean.setDateFixed(itemObject.getString("dateFixed"));
                            bean.setAcceptType(itemObject.getString("acceptType"));
                            //申请人数
                            if (!itemObject.get("applyNum").equals(null)) {
                                bean.setApplyNum(itemObject.getInt("applyNum"));
                            } else {
                                bean.setApplyNum(0);
                            }
                            //接取人数
                            if (!itemObject.get("acceptNum").equals(null)) {
                                bean.setAcceptNum(itemObject.getInt("acceptNum"));
                            } else {
                                bean.setAcceptNum(0);
                            }
                            //日期已确定时读取日期
                            if (itemObject.getString("dateFixed").equals("1")) {
                                bean.setDate(itemObject.getLong("date"));
                            }
                            bean.setGenderWanted(itemObject.getString("genderWanted"));
                            bean.setIsClosed(itemObject.getString("isClosed"));
                            bean.setDaysrange(itemObject.getInt("daysrange"));
                            if (!itemObject.get("followerNum").equals(null)) {
                                bean.setFollowerNum(itemObject.getInt("followerNum"));
                            } else {
                                bean.setFollowerNum(0);
                            }
                            bean.setCreateTime(itemObject.getLong("createTime"));
                            if (!itemObject.get("viewCount").equals(null)) {
                                bean.setViewCount(itemObject.getInt("viewCount"));
                            } else {
                                bean.setViewCount(0);
                            }
                            //获取线路节点
                            JSONArray array = itemObject.getJSONArray("node");

                            ArrayList<Node> nodes_list = new ArrayList<Node>();
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject obj = array.getJSONObject(j);

                                Node node = new Node();
                                node.setToCity(obj.getString("toCity"));
                                node.setOfProvince(obj.getString("ofCountry"));

                                nodes_list.add(node);
                            }
                            bean.setNode(nodes_list);
                            list.add(bean);
                        }
                        // Same empty-hint rule as loadData, but counted over all rows loaded so
                        // far.
                        if (list.size() > 0) {
                            zero.setVisibility(View.GONE);
                            gif.setVisibility(View.GONE);
                        }
                    }
                    gif.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The whole accumulated list, not just the new page, goes to the adapter.
                adapter.addList(list);
                lv.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toast("网络有问题");
                // Hidden on error as well, so the GIF does not stay up after a failed page.
                gif.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("token", token);
                map.put("accountId", accountId);
                // page is the p value from onPullUpToRefresh.
                map.put("pageNum", String.valueOf(page));
                return map;
            }
        };

        queue.add(request);
    }

    /**
     * Short toast on the host activity.
     */
    private void toast(String string) {
        Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
    }
}
