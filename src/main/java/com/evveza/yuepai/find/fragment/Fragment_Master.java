/*
 * Shows a paged, pull-to-refresh list of travel experts from the elite list endpoint, with a
 * header image that checks whether the signed-in user qualifies as an expert. onCreateView
 * inflates the layout and the header, then initView wires the list, reads the account id and token
 * from the "userInfo" preferences and starts the first load. Pulling down calls
 * getListviewJsonData for page 1. Pulling up advances page and calls getListviewJsonData2 while
 * count says more rows remain. Both loaders parse the same JSON shape into Master_Bean objects
 * holding ExperienceList_Bean entries, and they share the list, count, adapter and isRefreshing
 * fields; Volley delivers responses on the main thread, so these fields are touched from one
 * thread.
 */
package com.evveza.yuepai.find.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evveza.yuepai.R;
import com.evveza.yuepai.find.activity.Activity_Master_Update;
import com.evveza.yuepai.find.adapter.Master_Adapter;
import com.evveza.yuepai.find.bean.ExperienceList_Bean;
import com.evveza.yuepai.find.bean.Master_Bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 达人
 */

public class Fragment_Master extends Fragment{

    private View view;
    private PullToRefreshListView lv;
    private Master_Adapter adapter;
    private SharedPreferences sp;
    private String accountId,token;
    /**
     * Page number used by pull-up loads; it is raised before each pull-up request, and each
     * request asks for 20 rows per page.
     */
    private int page = 1;//默认起始页为1
    private View headerView;
    private ImageView header;
    /**
     * Total row count from the latest successful response; onPullUpToRefresh compares it with page
     * to decide whether another page exists.
     */
    private int count;//总共的数据条数
    /**
     * Snapshot of the list's refreshing state, taken when a pull starts and again after a load
     * ends, so the refresh toast appears only for loads the user started by pulling.
     */
    private boolean isRefreshing;
    /**
     * Beans from the latest parse; the pull-down loader replaces this list with a new one, and the
     * pull-up loader appends to it.
     */
    private ArrayList<Master_Bean> list;
    private boolean isWifi;
    private Object networkInfo;
    private boolean isInternet;
    private GifImageView gif;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment__master,container,false);

        LayoutInflater factory = LayoutInflater.from(getActivity());
        // The header is inflated on its own so initView can add it above the list rows and attach
        // the qualification click handler to its image.
        headerView = factory.inflate(R.layout.master_header,lv, false);
        getNetworkInfo();
        list = new ArrayList<>();
        initView();
        return view;
    }


    private void initView() {
        lv = (PullToRefreshListView) view.findViewById(R.id.lv);
        sp = getActivity().getSharedPreferences("userInfo",Context.MODE_PRIVATE);
        header = (ImageView) headerView.findViewById(R.id.header);
        // These credentials go to the adapter when it is built, and the header click reads them
        // again so a login made after this view was created is picked up.
        accountId = sp.getString("user_name","");
        token = sp.getString("token","");
        gif = (GifImageView) view.findViewById(R.id.gif);

        // BOTH enables pull-down refresh and pull-up paging, which arrive in the two callbacks of
        // the OnRefreshListener2 below.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setPullLabel("上拉加载", PullToRefreshBase.Mode.PULL_FROM_END);

        lv.getRefreshableView().addHeaderView(headerView);



        //headerView的点击事件
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检查用户信息
                //首先判断是否完成了资料填写
                accountId = sp.getString("user_name","");
                token = sp.getString("token","");
                RequestQueue queue = Volley.newRequestQueue(getActivity());
                // getParams posts the token and accountId, and the reply is a JSON body with code
                // plus info, tags and exp flags; a flag of 1 means that part of the profile is
                // complete.
                StringRequest request = new StringRequest(Request.Method.POST, "http://203.0.113.10/app/user/elite/isQualified", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if(obj.getInt("code") == 1){
                                //成功返回之后判断是否满足条件
                                if(obj.getInt("info") == 1 &&obj.getInt("tags") == 1 && obj.getInt("exp") == 1){
                                    //满足条件成为达人
                                    toast("您已成为旅行达人");
                                }else {
                                    //否则到申请达人页面申请
                                    Intent intent = new Intent(getActivity(),Activity_Master_Update.class);
                                    if(obj.getInt("info") !=1){
                                        intent.putExtra("info","0");
                                    }else {
                                        intent.putExtra("info","1");
                                    }
                                    if(obj.getInt("tags") !=1){
                                        intent.putExtra("tags","0");
                                    }else {
                                        intent.putExtra("tags","1");
                                    }
                                    if(obj.getInt("exp") !=1){
                                        intent.putExtra("exp","0");
                                    }else {
                                        intent.putExtra("exp","1");
                                    }
                                    startActivity(intent);
                                    toast("资料未填写完整");
                                }
                            }else {
                                toast("请求失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        toast("网络有问题");
                    }
                }){
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String,String> params = new HashMap<String, String>();
                        params.put("token",token);
                        params.put("accountId",accountId);
                        return params;
                    }
                };
                queue.add(request);
            }
        });


        //下拉刷新上拉加载
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The request is asynchronous, so isRefreshing is read after it starts but before
                // its response arrives.
                getListviewJsonData();
                isRefreshing = lv.isRefreshing();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                //每页20条
                isRefreshing = lv.isRefreshing();
                // page is raised before the check, so it names the page about to be requested.
                page++;
                // Equivalent to count > (page - 1) * 20, i.e. rows remain beyond the pages already
                // shown. With count = 45, page 2 gives 5 and page 3 gives -15, so both load; page
                // 4 gives -35 and stops.
                if(count - page * 20 > -20){
                    getListviewJsonData2();
                    // This toast shows as soon as the request is queued, before any response.
                    Toast.makeText(getActivity(), "加载数据成功", Toast.LENGTH_SHORT).show();
                }else {
                    // The end label replaces the pull-up label set in initView and stays for later
                    // pull-ups.
                    lv.setPullLabel("已加载所有数据",PullToRefreshBase.Mode.PULL_FROM_END);
                    Toast.makeText(getActivity(), "已加载所有数据", Toast.LENGTH_SHORT).show();
                    // No request is sent in this branch, so the pull-up indicator is closed here,
                    // after one second.
                    lv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lv.onRefreshComplete();
                        }
                    },1000);
                    gif.setVisibility(View.GONE);
                }
            }
        });

        getListviewJsonData();
    }


    //下拉刷新加载数据
    private void getListviewJsonData() {
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        // The page number in this URL is always 1, whatever the page field holds.
        String url = String.format("http://203.0.113.10/app/user/elite/getList?numPerPage=20&pageNum=%d",1);
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if(response.getInt("code") == 1){
                        // count is stored even when it is zero; with zero the accounts array is
                        // not read.
                        count = response.getInt("count");
                        if(count >0 ){
                            JSONArray array = response.getJSONArray("accounts");
                            // Each pull-down builds a fresh list, so the adapter gets this
                            // response's beans.
                            list = new ArrayList<>();
                            for (int i = 0; i<array.length(); i++){
                                JSONObject obj = array.getJSONObject(i);
                                Master_Bean bean = new Master_Bean();
                                bean.setAccountId(obj.getString("accountId"));
                                bean.setNickName(obj.getString("nickName"));
                                bean.setUserImg(obj.getString("userImg"));
                                bean.setGender(obj.getString("gender"));
                                bean.setSkillTag(obj.getString("skillTag"));
                                JSONArray array2 = obj.getJSONArray("experienceList");
                                ArrayList<ExperienceList_Bean> list2 = new ArrayList<>();
                                for (int j = 0; j < array2.length(); j++){
                                    String address = "";
                                    JSONObject obj2 = array2.getJSONObject(j);
                                    ExperienceList_Bean experienceList_bean = new ExperienceList_Bean();
                                    // Entries whose country is "中国" are labelled with province
                                    // then city; all others get country then city, with one space
                                    // between.
                                    if(obj2.getString("country").equals("中国")){
                                        address += obj2.getString("province")+" ";
                                        address += obj2.getString("city");
                                    }else {
                                        address += obj2.getString("country")+" ";
                                        address += obj2.getString("city");
                                    }
                                    experienceList_bean.setAddress(address);
                                    experienceList_bean.setDate(obj2.getLong("date"));
                                    list2.add(experienceList_bean);
                                }
                                bean.setMaster(list2);
                                list.add(bean);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is created on the first response, bound to the current accountId,
                // and reused after that.
                if(adapter == null){
                    adapter = new Master_Adapter(getActivity(),accountId);
                    //由于上下拉刷新是同一个接口 只是 page不同 所以此处适用addAll
                    adapter.addAll(list);
                    lv.setAdapter(adapter);
                }else {
                    adapter.addAll(list);
                    adapter.notifyDataSetChanged();
                }
                // Runs after the try block, so the loading animation is hidden and the pull
                // indicator closed even when code is not 1 or parsing failed.
                gif.setVisibility(View.GONE);
                if(isRefreshing){
                    toast("刷新数据成功");
                }
                lv.onRefreshComplete();
                // Read again after onRefreshComplete so the flag resets for the next load.
                isRefreshing = lv.isRefreshing();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        queue.add(request);
    }

    //上拉加载更多数据
    private void getListviewJsonData2() {
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        // Uses the page already advanced by onPullUpToRefresh.
        String url = String.format("http://203.0.113.10/app/user/elite/getList?numPerPage=20&pageNum=%d",page);
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if(response.getInt("code") == 1){
                        count = response.getInt("count");
                        if(count >0 ){
                            JSONArray array = response.getJSONArray("accounts");
                            // Parsed beans are appended to the shared list instead of replacing
                            // it.
                            for (int i = 0; i<array.length(); i++){
                                JSONObject obj = array.getJSONObject(i);
                                Master_Bean bean = new Master_Bean();
                                bean.setAccountId(obj.getString("accountId"));
                                bean.setNickName(obj.getString("nickName"));
                                bean.setUserImg(obj.getString("userImg"));
                                bean.setGender(obj.getString("gender"));
                                bean.setSkillTag(obj.getString("skillTag"));
                                JSONArray array2 = obj.getJSONArray("experienceList");
                                ExperienceList_Bean experienceList_bean = null;
                                ArrayList<ExperienceList_Bean> list2 = new ArrayList<>();
                                for (int j = 0; j < array2.length(); j++){
                                    String address = "";
                                    JSONObject obj2 = array2.getJSONObject(j);
                                    experienceList_bean = new ExperienceList_Bean();
                                    if(obj2.getString("country").equals("中国")){
                                        address += obj2.getString("province")+" ";
                                        address += obj2.getString("city");
                                    }else {
                                        address += obj2.getString("country")+" ";
                                        address += obj2.getString("city");
                                    }
                                    experienceList_bean.setAddress(address);
                                    experienceList_bean.setDate(obj2.getLong("date"));
                                    list2.add(experienceList_bean);
                                }
                                bean.setMaster(list2);
                                list.add(bean);
                            }
                            //由于上下拉刷新是同一个接口 只是 page不同 所以此处适用addAll
                            adapter.addAll(list);
                            adapter.notifyDataSetChanged();
                            // Hiding the animation, the toast and closing the pull indicator
                            // happen only when code is 1 and count is positive.
                            gif.setVisibility(View.GONE);
                            toast("载入数据成功");
                            lv.onRefreshComplete();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        queue.add(request);
    }

    //===============        获取网络状态        ==========================
    @SuppressWarnings("deprecation")
    private void getNetworkInfo() {
        // Records whether Wi-Fi and mobile data were connected or connecting when the view was
        // created; the flags are not updated later.
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        boolean isWiFi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
        boolean isGPRS = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
        this.isWifi = isWiFi;
        this.isInternet = isGPRS;
    }


    /**
     * Short toast on the host activity, called from Volley callbacks, which run on the main
     * thread.
     */
    private void toast(String text){
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }
}
