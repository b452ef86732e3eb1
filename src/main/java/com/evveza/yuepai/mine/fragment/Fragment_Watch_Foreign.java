/*
 * Fetches a paged list of plan records from the server with a form POST carrying the token and
 * user name stored in the "userInfo" preferences, and shows them in a pull-up-to-load list.
 * onResume calls loadData for page 1, which builds a fresh list and attaches the adapter to the
 * list view. Pulling up increments p and, while the server's count says more rows remain, calls
 * loadData2, which appends to that same list and notifies the adapter. loadData2 and the row-click
 * handler rely on list and sp that loadData sets, so loadData has to run first. Tapping a row
 * opens Activity_Foreign_Details with that plan's id and the stored user name.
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
import com.evveza.yuepai.plan.activity.Activity_Foreign_Details;
import com.evveza.yuepai.plan.bean.Internal_plan;
import com.evveza.yuepai.plan.bean.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class Fragment_Watch_Foreign extends Fragment {
    private View view;
    /**
     * Parsed plan rows: loadData replaces the list, loadData2 appends to it, and the click handler
     * indexes into it.
     */
    private ArrayList<Internal_plan> list;
    private PullToRefreshListView lv;
    /**
     * Empty-state text, made visible when a successful response leaves the list with no rows.
     */
    private TextView zero;
    /**
     * Loading animation: shown when a pull-up starts, hidden after a response, an error, or the
     * end-of-data branch.
     */
    private GifImageView gif;
    private Plan_Adapter adapter;
    /**
     * Assigned only inside loadData and loadData2, so the click handler can read it only after one
     * of them has run.
     */
    private SharedPreferences sp;
    /**
     * Total row count reported by the server, overwritten by each successful response and compared
     * against p in the pull-up handler.
     */
    private int count;
    /**
     * Page counter for pull-up loading; it starts at 1 because onResume loads page 1, and each
     * pull-up raises it before the check.
     */
    private int p = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment__watch__foreign,container,false);
        initView();
        return view;
    }

    private void initView() {
        lv = (PullToRefreshListView) view.findViewById(R.id.lv);
        gif= (GifImageView) view.findViewById(R.id.gif);
        zero= (TextView) view.findViewById(R.id.zero);
        // Only pulling up from the end of the list triggers a refresh in this mode, so the
        // pull-down callback below is not reached.
        lv.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                gif.setVisibility(View.VISIBLE);
                // The counter is raised before the check, so the check tests the page about to be
                // requested.
                p++;
                // The check treats each page as 20 rows and loads page p while some rows are left
                // for it. Example: count 45, p 2 gives 5, load; p 3 gives -15, load; p 4 gives
                // -35, stop.
                int i = (count - p*20);
                if(i> -20){
                    loadData2(p);//加载更多
                    Toast.makeText(getActivity(), "加载数据成功", Toast.LENGTH_SHORT).show();
                }else{
                    // Swaps the pull label for the end-of-data text.
                    lv.setPullLabel("已加载所有数据", PullToRefreshBase.Mode.PULL_FROM_END);
                    Toast.makeText(getActivity(), "已加载所有数据", Toast.LENGTH_SHORT).show();
                    // Without this call the pull indicator would stay in its refreshing state; it
                    // is posted to the view with a one-second delay instead of being called
                    // immediately.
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
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String account = sp.getString("user_name","");
                // The clicked row's id, not its position, is cast to an int and used as the index
                // into list.
                Internal_plan bean = list.get((int) l);
                String planId = bean.getPlanId();
                Intent intent = new Intent(getActivity(), Activity_Foreign_Details.class);
                intent.putExtra("planId",planId);
                intent.putExtra("accountId",account);
                startActivity(intent);
            }
        });
        // The adapter starts empty and is only attached to lv once loadData gets a response, so
        // the list shows nothing before then.
        adapter = new Plan_Adapter(getActivity());
    }
    @Override
    public void onResume() {
        super.onResume();
        // Each return to this fragment requests page 1 again, and loadData rebuilds list from that
        // response.
        loadData(1);
    }

    private void loadData(final int p){
        // Missing preference keys turn into empty strings, which are then sent as the token and
        // account parameters.
        sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        final String token = sp.getString("token", "");
        final String userName = sp.getString("user_name", "");

        // Each call creates its own Volley queue, which sends the request and delivers the
        // callbacks on the main thread.
        RequestQueue queue = Volley.newRequestQueue(getActivity());

        StringRequest getRequest = new StringRequest(Request.Method.POST, "http://203.0.113.10/app/myForeign/watch",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.getInt("code");
                            // Any other code skips parsing, but the code below still hides the
                            // loader and hands the adapter the current list.
                            if(code == 1){
                                count = jsonObject.getInt("count");
                                JSONArray arr = jsonObject.getJSONArray("foreignPlan");
                                // A new list, so a page-1 response replaces any rows kept from
                                // earlier loads.
                                list = new ArrayList<Internal_plan>();
                                for(int i=0;i<arr.length();i++){
                                    JSONObject obj = arr.getJSONObject(i);
                                    Internal_plan bean = new Internal_plan();
                                    bean.setPlanId(obj.getString("planId"));
                                    bean.setAccountId(obj.getString("accountId"));
                                    bean.setFromCity(obj.getString("fromCity"));
                                    bean.setDateFixed(obj.getString("dateFixed"));
                                    bean.setAcceptType(obj.getString("acceptType"));
                                    // org.json returns JSONObject.NULL for a JSON null, and that
                                    // object equals null, so null counts become 0. A missing key
                                    // makes get throw, which abandons the rest of the page.
                                    if(!obj.get("applyNum").equals(null)) {
                                        bean.setApplyNum(obj.getInt("applyNum"));
                                    }else{
                                        bean.setApplyNum(0);
                                    }
                                    if(!obj.get("acceptNum").equals(null)){
                                        bean.setAcceptNum(obj.getInt("acceptNum"));
                                    }else{
                                        bean.setAcceptNum(0);
                                    }
                                    // The date is read only when dateFixed is the string "1";
                                    // otherwise the bean keeps its default date.
                                    if(obj.getString("dateFixed").equals("1")) {
                                        bean.setDate(obj.getLong("date"));
                                    }
                                    bean.setGenderWanted(obj.getString("genderWanted"));
                                    bean.setIsClosed(obj.getString("isClosed"));
                                    bean.setDaysrange(obj.getInt("daysrange"));
                                    if(!obj.get("followerNum").equals(null)){
                                        bean.setFollowerNum(obj.getInt("followerNum"));
                                    }else{
                                        bean.setFollowerNum(0);
                                    }
                                    bean.setCreateTime(obj.getLong("createTime"));
                                    if(!obj.get("viewCount").equals(null)){
                                        bean.setViewCount(obj.getInt("viewCount"));
                                    }else{
                                        bean.setViewCount(0);
                                    }
                                    // Each plan's stops are rebuilt from its node array, with the
                                    // ofCountry value stored through setOfProvince.
                                    JSONArray array = obj.getJSONArray("node");
                                    ArrayList<Node> nodes = new ArrayList<Node>();
                                    for(int j=0;j<array.length();j++){
                                        JSONObject object = array.getJSONObject(j);
                                        Node node = new Node();
                                        node.setToCity(object.getString("toCity"));
                                        node.setOfProvince(object.getString("ofCountry"));
                                        nodes.add(node);
                                    }
                                    bean.setNode(nodes);
                                   list.add(bean);
                                }
                                // Once at least one row is parsed, the empty-state text and the
                                // loader are hidden; an empty page shows the text.
                                if(list.size()>0){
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
                        // Runs even after a JSONException or a non-1 code, so the adapter then
                        // gets whatever list holds at that point.
                        adapter.addList(list);
                        // Attaching the adapter here is what first makes rows appear, and it
                        // happens again on every later loadData.
                        lv.setAdapter(adapter);

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failures only hide the loader and show a toast; list,
                        // count and the adapter are left as they were.
                        gif.setVisibility(View.GONE);
                        toast("网络有问题");
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these as a form-encoded POST body; pageNum carries the one-based
                // page number passed in.
                Map<String, String> map = new HashMap<String, String>();
                map.put("token",token);
                map.put("accountId",userName);
                map.put("pageNum",String.valueOf(p));
                return map;
            }
        };
        queue.add(getRequest);
    }
    private void loadData2(final int p){
        sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        final String token = sp.getString("token", "");
        final String userName = sp.getString("user_name", "");

        RequestQueue queue = Volley.newRequestQueue(getActivity());

        StringRequest getRequest = new StringRequest(Request.Method.POST, "http://203.0.113.10/app/myForeign/watch",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.getInt("code");
                            if(code == 1){
                                // The total is refreshed here too, so a change on the server
                                // alters the next pull-up check.
                                count = jsonObject.getInt("count");
                                JSONArray arr = jsonObject.getJSONArray("foreignPlan");

                                // Appends to the list that loadData created; if loadData never got
                                // a successful response, list is null and the first add throws a
                                // NullPointerException.
                                for(int i=0;i<arr.length();i++){
                                    JSONObject obj = arr.getJSONObject(i);
                                    Internal_plan bean = new Internal_plan();
                                    bean.setPlanId(obj.getString("planId"));
                                    bean.setAccountId(obj.getString("accountId"));
                                    bean.setFromCity(obj.getString("fromCity"));
                                    bean.setDateFixed(obj.getString("dateFixed"));
                                    bean.setAcceptType(obj.getString("acceptType"));
                                    if(!obj.get("applyNum").equals(null)) {
                                        bean.setApplyNum(obj.getInt("applyNum"));
                                    }else{
                                        bean.setApplyNum(0);
                                    }
                                    if(!obj.get("acceptNum").equals(null)){
                                        bean.setAcceptNum(obj.getInt("acceptNum"));
                                    }else{
                                        bean.setAcceptNum(0);
                                    }
                                    if(obj.getString("dateFixed").equals("1")) {
                                        bean.setDate(obj.getLong("date"));
                                    }
                                    bean.setGenderWanted(obj.getString("genderWanted"));
                                    bean.setIsClosed(obj.getString("isClosed"));
                                    bean.setDaysrange(obj.getInt("daysrange"));
                                    if(!obj.get("followerNum").equals(null)){
                                        bean.setFollowerNum(obj.getInt("followerNum"));
                                    }else{
                                        bean.setFollowerNum(0);
                                    }
                                    bean.setCreateTime(obj.getLong("createTime"));
                                    if(!obj.get("viewCount").equals(null)){
                                        bean.setViewCount(obj.getInt("viewCount"));
                                    }else{
                                        bean.setViewCount(0);
                                    }
                                    JSONArray array = obj.getJSONArray("node");
                                    ArrayList<Node> nodes = new ArrayList<Node>();
                                    for(int j=0;j<array.length();j++){
                                        JSONObject object = array.getJSONObject(j);
                                        Node node = new Node();
                                        node.setToCity(object.getString("toCity"));
                                        node.setOfProvince(object.getString("ofCountry"));
                                        nodes.add(node);
                                    }
                                    bean.setNode(nodes);
                                    list.add(bean);
                                }
                                // The size includes rows from earlier pages, so an empty later
                                // page keeps the empty-state text hidden when rows are already
                                // listed.
                                if(list.size()>0){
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
                        // Unlike loadData, this keeps the adapter already attached to lv and only
                        // calls notifyDataSetChanged, so the list redraws without setAdapter being
                        // called again.
                        adapter.addList(list);
                        adapter.notifyDataSetChanged();

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        gif.setVisibility(View.GONE);
                        toast("网络有问题");
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token",token);
                map.put("accountId",userName);
                map.put("pageNum",String.valueOf(p));
                return map;
            }
        };
        queue.add(getRequest);
    }
    /**
     * Short toast on the hosting activity, used for the network-error message.
     */
    private void toast(String text){
        Toast.makeText(getActivity(),text,Toast.LENGTH_SHORT).show();
    }
}
