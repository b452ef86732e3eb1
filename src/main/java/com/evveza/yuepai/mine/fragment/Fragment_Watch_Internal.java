/*
 * Shows the signed-in account's watched plans as a paged list, fetched by POST from the watch
 * endpoint with the token, account id and page number read from the "userInfo" preferences. Each
 * onResume loads page 1 into a fresh list and sets the adapter. Each pull-up increments the page
 * and, while the server's total count says more remain, fetches the next page and adds it to the
 * same list. Both loaders parse the same JSON shape into Internal_plan beans with Node lists, and
 * the item click reads that shared list to open the detail screen. A GIF view serves as the
 * loading indicator, and a "zero" text shows when the parsed list is empty.
 */
package com.evveza.yuepai.mine.fragment;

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
import com.evveza.yuepai.plan.activity.Activity_Details;
import com.evveza.yuepai.plan.bean.Internal_plan;
import com.evveza.yuepai.plan.bean.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class Fragment_Watch_Internal extends Fragment {
    private View view;
    /**
     * Current page number, starting at 1; the pull-up handler increments it before checking
     * whether another page exists.
     */
    private int p = 1;
    /**
     * Total number of plans as last reported by the server; it is rewritten by every successful
     * response and drives the end-of-list check.
     */
    private int count;
    private PullToRefreshListView lv;
    private Plan_Adapter adapter;
    /**
     * Shared by both loaders and the click handler: loadData replaces it with a new list,
     * loadData2 appends to it, and clicks index into it.
     */
    private ArrayList<Internal_plan> list;
    private GifImageView gif;
    private TextView zero;
    /**
     * Assigned only inside the loaders, so the click handler depends on onResume having run
     * loadData before any row can be tapped.
     */
    private SharedPreferences sp;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fragment__watch__internal, container, false);
        initView();
        return view;
    }

    private void initView(){
        lv = (PullToRefreshListView) view.findViewById(R.id.lv);
        gif = (GifImageView) view.findViewById(R.id.gif);
        zero = (TextView)view.findViewById(R.id.zero);
        // Only pull-from-bottom is enabled, so onPullDownToRefresh below never fires and the list
        // is refreshed only through onResume.
        lv.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                gif.setVisibility(View.VISIBLE);
                p++;
                // Assumes pages of 20 and is equivalent to count > (p - 1) * 20. With count 45: p
                // = 3 gives 45 - 60 = -15 > -20, so the page is loaded; p = 4 gives -35, so the
                // end-of-data branch runs.
                if((count - (p * 20))>-20){
                    loadData2(p);
                    Toast.makeText(getActivity(),"加载数据成功",Toast.LENGTH_SHORT).show();
                }else{
                    // Changes the label shown when pulling from the end, so later pulls show the
                    // end-of-data text instead of the default prompt.
                    lv.setPullLabel("已加载所有数据",PullToRefreshBase.Mode.PULL_FROM_END);
                    Toast.makeText(getActivity(),"已加载所有数据",Toast.LENGTH_SHORT).show();
                    // Completing the refresh after a one-second delay keeps the pulled-up
                    // indicator briefly on screen while the end-of-data toast shows.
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

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read from the sp field set by the loaders, using the same "user_name" key the
                // loaders send as accountId.
                String accountId = sp.getString("user_name", "");
                // Uses the row id, not the position, as the index into list, so the lookup depends
                // on how the adapter reports item ids.
                Internal_plan bean = list.get((int) id);
                String planId = bean.getPlanId();
                Intent in = new Intent(getActivity(), Activity_Details.class);
                in.putExtra("planId",planId);
                in.putExtra("accountId",accountId);
                startActivity(in);
            }
        });
        // Created once here but attached to the ListView only after the first loadData response
        // arrives.
        adapter = new Plan_Adapter(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the detail screen re-requests page 1 and
        // rebuilds list from scratch.
        loadData(1);
    }

    /**
     * The parameter p shadows the page field, and getParams sends this argument, not the field.
     * The response handler sets the adapter, while loadData2's handler only notifies it.
     */
    private void loadData(int p){
        // Mode 0 is Context.MODE_PRIVATE. Missing keys fall back to empty strings, which are then
        // sent as-is.
        sp = getActivity().getSharedPreferences("userInfo", 0);
        final String token = sp.getString("token", "");
        final String accountId = sp.getString("user_name","");
        // A new Volley queue is built on every call. Volley delivers the listener callbacks on the
        // main thread, so they may touch the views directly.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        StringRequest request = new StringRequest(Request.Method.POST,
                "http://203.0.113.10/app/my/watch", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject ob = new JSONObject(response);
                    int code = ob.getInt("code");
                    // Parsing happens only when code is 1. Any other code still reaches the
                    // adapter update below with whatever list currently holds.
                    if(code==1){
                        // Refreshed on every successful page, so the pull-up check always uses the
                        // latest total the server reported.
                        count = ob.getInt("count");
                        JSONArray array = ob.getJSONArray("plan");
                        // A fresh list per first-page load prevents items from an earlier resume
                        // from carrying over.
                        list = new ArrayList<Internal_plan>();
                        for(int i = 0 ; i < array.length() ; i++){
                            JSONObject object = array.getJSONObject(i);
                            Internal_plan bean = new Internal_plan();
                            bean.setPlanId(object.getString("planId"));
                            bean.setAccountId(object.getString("accountId"));
                            bean.setFromCity(object.getString("fromCity"));
                            //dateFixed;0表示日期不固定； 1表示有指定日期；0看创建时间，1看date
                            bean.setDateFixed(object.getString("dateFixed"));
                            bean.setAcceptType(object.getString("acceptType"));
                            // Android's JSONObject.NULL equals null, so an explicit JSON null maps
                            // to 0 here. A missing key makes get throw instead and aborts the
                            // whole parse.
                            if(object.get("applyNum").equals(null)){
                                bean.setApplyNum(0);
                            }else{
                                bean.setApplyNum(object.getInt("applyNum"));
                            }
                            if(object.get("acceptNum").equals(null)){
                                bean.setAcceptNum(0);
                            }else{
                                bean.setAcceptNum(object.getInt("acceptNum"));
                            }
                            if(object.getString("dateFixed").equals("1")){
                                bean.setDate(object.getLong("date"));
                            }
                            bean.setGenderWanted(object.getString("genderWanted"));
                            bean.setIsClosed(object.getString("isClosed"));
                            bean.setDaysrange(object.getInt("daysrange"));
                            if(object.get("followerNum").equals(null)){
                                bean.setFollowerNum(0);
                            }else{
                                bean.setFollowerNum(object.getInt("followerNum"));
                            }
                            bean.setCreateTime(object.getLong("createTime"));
                            if(object.get("viewCount").equals(null)){
                                bean.setViewCount(0);
                            }else{
                                bean.setViewCount(object.getInt("viewCount"));
                            }
                            // Each plan's "node" array becomes its list of destination cities and
                            // provinces. A missing array throws and stops parsing the remaining
                            // plans.
                            JSONArray ArrayNode = object.getJSONArray("node");
                            ArrayList<Node> nodelist = new ArrayList<Node>();
                            for(int j = 0 ; j < ArrayNode.length() ; j++){
                                JSONObject o = ArrayNode.getJSONObject(j);
                                Node node = new Node();
                                node.setToCity(o.getString("toCity"));
                                node.setOfProvince(o.getString("ofProvince"));
                                nodelist.add(node);
                            }
                            bean.setNode(nodelist);
                            list.add(bean);
                        }
                        // An empty first page shows the "zero" text. The GIF is hidden just after
                        // this branch either way when parsing succeeds.
                        if(list.size() > 0){
                            zero.setVisibility(View.GONE);
                            gif.setVisibility(View.GONE);
                        }else{
                            zero.setVisibility(View.VISIBLE);
                        }
                    }
                    // Reached only if no JSONException was thrown. A parse error skips this line
                    // and leaves the loading GIF visible.
                    gif.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even when parsing failed partway, passing whatever list holds at that
                // point.
                adapter.addList(list);
                lv.setAdapter(adapter);
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                gif.setVisibility(View.GONE);
                toast("网络有问题");
            }
        }){
            // Volley calls this when it builds the POST body, so token, accountId and p are the
            // values captured at the time loadData was called.
            @Override
            protected Map<String,String> getParams() throws AuthFailureError{
                Map<String,String> map = new HashMap<String, String>();
                map.put("token",token);
                map.put("accountId",accountId);
                map.put("pageNum",String.valueOf(p));
                return map;
            }
        };
        queue.add(request);
    }

    /**
     * Same request and parsing as loadData, but it keeps the existing list and only notifies the
     * adapter already attached by loadData. It therefore must not run before a first-page load has
     * set list and the adapter.
     */
    private void loadData2(int p){
        sp = getActivity().getSharedPreferences("userInfo", 0);
        final String token = sp.getString("token", "");
        final String accountId = sp.getString("user_name","");
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        StringRequest request = new StringRequest(Request.Method.POST,
                "http://203.0.113.10/app/my/watch", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject ob = new JSONObject(response);
                    int code = ob.getInt("code");
                    if(code==1){
                        // The total is overwritten here as well, so if the server's count changes
                        // between pages, later pull-up checks follow the new value.
                        count = ob.getInt("count");
                        JSONArray array = ob.getJSONArray("plan");
                        for(int i = 0 ; i < array.length() ; i++){
                            JSONObject object = array.getJSONObject(i);
                            Internal_plan bean = new Internal_plan();
                            bean.setPlanId(object.getString("planId"));
                            bean.setAccountId(object.getString("accountId"));
                            bean.setFromCity(object.getString("fromCity"));
                            //dateFixed;0表示日期不固定； 1表示有指定日期；0看创建时间，1看date
                            bean.setDateFixed(object.getString("dateFixed"));
                            bean.setAcceptType(object.getString("acceptType"));
                            if(object.get("applyNum").equals(null)){
                                bean.setApplyNum(0);
                            }else{
                                bean.setApplyNum(object.getInt("applyNum"));
                            }
                            if(object.get("acceptNum").equals(null)){
                                bean.setAcceptNum(0);
                            }else{
                                bean.setAcceptNum(object.getInt("acceptNum"));
                            }
                            if(object.getString("dateFixed").equals("1")){
                                bean.setDate(object.getLong("date"));
                            }
                            bean.setGenderWanted(object.getString("genderWanted"));
                            bean.setIsClosed(object.getString("isClosed"));
                            bean.setDaysrange(object.getInt("daysrange"));
                            if(object.get("followerNum").equals(null)){
                                bean.setFollowerNum(0);
                            }else{
                                bean.setFollowerNum(object.getInt("followerNum"));
                            }
                            bean.setCreateTime(object.getLong("createTime"));
                            if(object.get("viewCount").equals(null)){
                                bean.setViewCount(0);
                            }else{
                                bean.setViewCount(object.getInt("viewCount"));
                            }
                            JSONArray ArrayNode = object.getJSONArray("node");
                            ArrayList<Node> nodelist = new ArrayList<Node>();
                            for(int j = 0 ; j < ArrayNode.length() ; j++){
                                JSONObject o = ArrayNode.getJSONObject(j);
                                Node node = new Node();
                                node.setToCity(o.getString("toCity"));
                                node.setOfProvince(o.getString("ofProvince"));
                                nodelist.add(node);
                            }
                            bean.setNode(nodelist);
                            // Appends to the list built by loadData, so list.size() below counts
                            // every loaded page, not just this one.
                            list.add(bean);
                        }
                        if(list.size() > 0){
                            zero.setVisibility(View.GONE);
                            gif.setVisibility(View.GONE);
                        }else{
                            zero.setVisibility(View.VISIBLE);
                        }
                    }
                    gif.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.addList(list);
                // The adapter is already attached to the ListView, so notifying it redraws the
                // rows without resetting the scroll position the way setAdapter would.
                adapter.notifyDataSetChanged();
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                gif.setVisibility(View.GONE);
                toast("网络有问题");
            }
        }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError{
                Map<String,String> map = new HashMap<String, String>();
                map.put("token",token);
                map.put("accountId",accountId);
                map.put("pageNum",String.valueOf(p));
                return map;
            }
        };
        queue.add(request);
    }



    /**
     * Short toast tied to the hosting activity, used by both error listeners to report a failed
     * request.
     */
    private void toast(String s) {
        Toast.makeText(getActivity(),s,Toast.LENGTH_SHORT).show();
    }

}
