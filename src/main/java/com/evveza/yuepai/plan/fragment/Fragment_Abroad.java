/*
 * Shows a pull-to-refresh list of foreign travel plans under an auto-advancing banner carousel,
 * loading both from a JSON service through Volley and copying each record into a local xUtils
 * SQLite database. onCreateView reads connectivity first, then initView builds the adapters and
 * calls loadJson, which shows the cached rows when neither Wi-Fi nor mobile data is up and
 * otherwise requests the banner (getViewPagerData) and the first list page (getListviewJsonData).
 * Pulling down reloads the banner and page 1, while pulling up requests the next page through
 * getListviewJsonData2 while the last reported count allows it. The callbacks share the fields
 * array, array2, pager, group, page, count and isRefreshing, and a background thread posts a
 * message every three seconds to advance the carousel.
 */
package com.evveza.yuepai.plan.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.evveza.yuepai.R;
import com.evveza.yuepai.mine.activity.LoginActivity;
import com.evveza.yuepai.plan.activity.Activity_Foreign_Details;
import com.evveza.yuepai.plan.activity.Activity_Foreign_Details_Penster;
import com.evveza.yuepai.plan.adapter.A_PlanAdapter;
import com.evveza.yuepai.plan.adapter.IndexViewPagerAdapter;
import com.evveza.yuepai.plan.bean.Internal_plan;
import com.evveza.yuepai.plan.bean.Node;
import com.evveza.yuepai.plan.bean.ViewPagerImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class Fragment_Abroad extends Fragment {


    /**
     * Root layout inflated in onCreateView; initView looks up the list and the loading GIF inside
     * it.
     */
    private View view;
    /**
     * Pull-to-refresh list; the banner layout held in viewPager is added to it as a header view.
     */
    private PullToRefreshListView lv;
    /**
     * ViewPager inside the banner layout; it stays null until loadJson or getViewPagerData looks
     * it up, so it must be assigned before anything calls it.
     */
    private ViewPager pager;
    private A_PlanAdapter adapter;
    private SharedPreferences sp;
    private IndexViewPagerAdapter indexViewAdapter;
    /**
     * Banner items currently shown; the carousel handler uses its size as the wrap-around modulus.
     */
    private List<ViewPagerImage> array;
    /**
     * Separately inflated layout holding the ViewPager and its indicator RadioGroup, attached only
     * as a list header.
     */
    private View viewPager;
    /**
     * Indicator dots, one inflated point layout per banner item, checked by index to follow the
     * current page.
     */
    private RadioGroup group;
    /**
     * Cache database holding both banner rows and plan rows, queried by loadJson and written by
     * every successful response.
     */
    private DbUtils db;
    /**
     * Plan list that item clicks index into; the first-page load replaces it and next-page loads
     * append to it.
     */
    private List<Internal_plan> array2;
    /**
     * The carousel thread keeps looping while this is true.
     */
    private boolean isloop = true;
    /**
     * Page number last asked for: reset to 1 on pull-down and raised by one on each pull-up.
     */
    private int page=1;
    /**
     * Connectivity snapshot taken once by getNetworkInfo; loadJson uses the cache only when both
     * are false.
     */
    private boolean isWifi,isInternet;
    /**
     * Copied from the list when a refresh gesture starts; responses show the success toast only
     * when it is set, and onPageSelected leaves the dots alone while it is set.
     */
    private boolean isRefreshing;
    /**
     * Stored user name from the userInfo preferences, sent as a query parameter and compared with
     * each plan's owner.
     */
    private String accountId;
    private GifImageView gif;
    /**
     * Total plan count from the last next-page response, starting at 0; getListviewJsonData
     * declares its own local count, so only getListviewJsonData2 updates this one.
     */
    private  int count;
    /**
     * Number of successful first-page loads; the banner header is added only while it is still 0,
     * so repeated refreshes don't stack headers.
     */
    private  int count02=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_abroad, container, false);
        // Must run before initView, because loadJson reads isWifi and isInternet to choose between
        // cache and network.
        getNetworkInfo();
        final List<String> list= new ArrayList<>();
        // The database is opened before initView because loadJson queries it immediately.
        db = DbUtils.create(getActivity(), "plan_abroad.db");
        for (int i = 0; i < 10; i++) {
            list.add(i+"");
        }
        initView();
        // The adapter is set only after initView has created it.
        lv.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtils.inject(getActivity());
    }
    // 轮播图自动翻页
    private Handler handler =new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The size check avoids a modulo by zero when no banner has loaded; with 4
                    // images and item 3 showing, (3 + 1) % 4 = 0 wraps back to the first image.
                    if(array.size()>0){
                        int currentItem = pager.getCurrentItem();
                        pager.setCurrentItem((currentItem + 1) % array.size());
                    }
                    break;
            }
        }
    };

    /**
     * Finds the views, creates both adapters, runs the first load, wires the click, refresh and
     * page listeners, and starts the carousel timer thread.
     */
    private void initView() {
        // The banner adapter starts empty; loadJson or getViewPagerData fills it later with
        // addAll.
        ArrayList<ViewPagerImage> list = new ArrayList<>();
        // Inflated with no parent, so the banner layout is shown only once it is added as a list
        // header.
        viewPager = LayoutInflater.from(getActivity()).inflate(R.layout.viewpager, null);
        lv = (PullToRefreshListView)view. findViewById(R.id.lv);
        sp =getActivity().getSharedPreferences("userInfo" , Context.MODE_PRIVATE);
        accountId=sp.getString("user_name","");
        gif=(GifImageView) view. findViewById(R.id.gif);
        indexViewAdapter=new IndexViewPagerAdapter(getActivity(),list);
        adapter=new A_PlanAdapter(new ArrayList<Internal_plan>(),getActivity());
        // Must come before the next line, because loadJson is where pager is first looked up;
        // reversing them would call setAdapter on a null pager.
        loadJson(String.format("http://203.0.113.10/app/adver/getList?isForeign=%d",1));
        pager.setAdapter(indexViewAdapter);
        // BOTH enables the pull-down handler and the pull-up handler below.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Re-read on every click so a login made after the fragment was built is seen.
                accountId = sp.getString("user_name", "");
                // A stored is_login of "1" counts as logged in; any other value, including the
                // default "0", sends the user to LoginActivity with a prompt.
                if(sp.getString("is_login", "0").equals("1")) {
                    // Indexes array2 with the row id the list reports rather than the raw
                    // position, which would also count header rows.
                    Internal_plan bean = array2.get((int) id);
                    String planId = bean.getPlanId();
                    // A plan owned by the current user opens the Penster detail screen, and anyone
                    // else's opens the regular one; both receive planId and accountId.
                    if (!bean.getAccountId().equals(accountId)) {
                        Intent intent = new Intent(getActivity(), Activity_Foreign_Details.class);
                        intent.putExtra("planId", planId);
                        intent.putExtra("accountId", accountId);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), Activity_Foreign_Details_Penster.class);
                        intent.putExtra("planId", planId);
                        intent.putExtra("accountId", accountId);
                        startActivity(intent);
                    }
                }else{
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    Toast.makeText(getActivity(),"请您先登录",0).show();
                }
            }
        });

        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Shows the loading GIF, goes back to page 1, and reloads the banner and the first
                // page, both asynchronously.
                gif.setVisibility(View.VISIBLE);
                page=1;
                isRefreshing =lv.isRefreshing();
                getViewPagerData(viewPager);
                //IndexViewPagerAdapter变化可见
                indexViewAdapter.notifyDataSetChanged();
                getListviewJsonData();
            }
            // 上拉加载更多
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing =lv.isRefreshing();
                gif.setVisibility(View.VISIBLE);
                page=page+1;
                // With 20 plans per page this means count > (page - 1) * 20: for count 45, page 3
                // gives 45 - 60 = -15 and loads, while page 4 gives 45 - 80 = -35 and stops.
                if(count-(page*20)>-20) {
                    getListviewJsonData2(String.valueOf(page));
                    // This toast appears as soon as the request is queued, before any response.
                    Toast.makeText(getActivity(),"加载数据成功",0).show();
                    isRefreshing =lv.isRefreshing();
                }else{
                    lv.setPullLabel("已加载所有数据", PullToRefreshBase.Mode.PULL_FROM_END);
                    Toast.makeText(getActivity(),"已加载所有数据",0).show();
                // When nothing is left to load, the refresh indicator closes after a one-second
                // delay rather than at once.
                lv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lv.onRefreshComplete();
                    }
                }, 1000);
                    isRefreshing =lv.isRefreshing();
                    gif.setVisibility(View.GONE);
                }

            }
        });
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Checks the dot at the same index as the new page, so the group needs at least as
                // many dots as there are pages; the step is skipped while a refresh is in
                // progress.
                if(!isRefreshing){
                group.check(group.getChildAt(position).getId());
                }
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Sleeps three seconds, then posts message 1; the handler, created along with the
        // fragment, makes the page change, so this thread never touches the ViewPager itself.
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (isloop) {
                    SystemClock.sleep(3000);
                    handler.sendEmptyMessage(1);
                }

            }
        }).start();
    }

    /**
     * Reads the cached banner and plan rows first, then either shows them (offline) or starts the
     * two network requests (online).
     */
    private void loadJson(String url) {
        ViewPagerImage bean=new ViewPagerImage();
        Internal_plan bean1=new Internal_plan();
        List<ViewPagerImage> all;
        List<Internal_plan> all2;
        try {
            // Both queries run before any branch is taken, so a DbException from either one also
            // skips the network requests.
            all = db.findAll(bean.getClass());
            all2= db.findAll(bean1.getClass());
            array = new ArrayList<>();
            array2 = new ArrayList<>();
            // Pager and group are looked up here, inside the separately inflated banner layout,
            // because initView calls pager.setAdapter right after this method returns.
            pager = (ViewPager) viewPager. findViewById(R.id.pager);
            group = (RadioGroup) viewPager. findViewById(R.id.group);
            // Offline only when neither Wi-Fi nor mobile is connected or connecting.
            if(!(isWifi||isInternet)){
            if (all != null) {
                array = all;
                if (array.size() > 0) {
                    // The header is attached only when at least one cached image exists, so an
                    // empty cache shows no blank banner.
                    lv.getRefreshableView().addHeaderView(viewPager);
                }
                indexViewAdapter.addAll(array);
                // One indicator dot is inflated into the group for each cached image, and the
                // first dot starts checked.
                for (int i = 0; i < array.size(); i++) {
                    LayoutInflater.from(getActivity()).inflate(R.layout.point, group);
                }
                if (array.size() > 0) {
                group.check(group.getChildAt(0).getId());
                }
                pager.setAdapter(indexViewAdapter);
            }
        }else{
            getViewPagerData(viewPager);
        }
            if(!(isWifi||isInternet)){

                // A null result from the cache leaves the list empty.
                if (all2 != null) {
                array2 = all2;
                    adapter.addAll(array2);
                    lv.setAdapter(adapter);
                }
            }else{
                getListviewJsonData();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * Always requests page 1 of open plans (isClosed 0) for the stored account, using a new Volley
     * queue on each call.
     */
    private void getListviewJsonData() {
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, String.format("http://203.0.113.10/app/foreignPlan/getList?accountId=%s&pageNum=%s&isClosed=%s",accountId,"1","0"), (JSONObject) null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.d("TAG",jsonObject.toString());
                        try {
                            JSONArray  arr;
                            JSONArray  arr2;
                            JSONObject obj2;
                            JSONObject obj3;
                            Internal_plan bean;
                            ArrayList<Node> list1;
                            // Only code 1 with a positive count is handled; any other reply leaves
                            // the list and the refresh indicator untouched.
                            int code=jsonObject.getInt("code");
                            // This local count shadows the field, so the pull-up bound is not
                            // updated here.
                            int count;
                            if(code==1){
                                count = jsonObject.getInt("count");
                            if (count > 0) {
                                arr = jsonObject.getJSONArray("foreignPlan");
                                // Replaced rather than appended, so after a pull-down item clicks
                                // index only the freshly loaded first page.
                                array2 = new ArrayList<>();
                                for (int i = 0; i < arr.length(); i++) {
                                     obj2 = arr.getJSONObject(i);
                                     bean = new Internal_plan();
                                    bean.setIsClosed(obj2.getString("isClosed"));
                                    bean.setPlanId(obj2.getString("planId"));
                                    bean.setAccountId(obj2.getString("accountId"));
                                    bean.setFromCity(obj2.getString("fromCity"));
                                    bean.setDateFixed(obj2.getString("dateFixed"));
                                    bean.setAcceptType(obj2.getString("acceptType"));
                                    // org.json returns JSONObject.NULL for a JSON null, and
                                    // NULL.equals(null) is true, so a null acceptNum is skipped
                                    // and the bean keeps its default.
                                    if(!obj2.get("acceptNum").equals(null)){
                                    bean.setAcceptNum(obj2.getInt("acceptNum"));
                                    }
                                    bean.setTourisType(obj2.getString("tourisType"));
                                    // The date is read only for fixed-date plans ("1"); other
                                    // plans leave it unset.
                                    if (obj2.getString("dateFixed").equals("1")) {
                                        bean.setDate(obj2.getLong("date"));
                                    }
                                    bean.setGenderWanted(obj2.getString("genderWanted"));
                                    bean.setPosterGender(obj2.getString("posterGender"));
                                    bean.setDaysrange(obj2.getInt("daysrange"));
                                    // A null followerNum or viewCount is stored as 0.
                                    if(!obj2.get("followerNum").equals(null)){
                                        bean.setFollowerNum(obj2.getInt("followerNum"));
                                    }else{
                                        bean.setFollowerNum(0);
                                    }
                                    bean.setCreateTime(obj2.getLong("createTime"));
                                    bean.setRemarks(obj2.getString("remarks"));
                                    if(!obj2.get("viewCount").equals(null)){
                                        bean.setViewCount(obj2.getInt("viewCount"));
                                    }else{
                                        bean.setViewCount(0);
                                    }
                                    bean.setNickName(obj2.getString("nickName"));
                                    bean.setUserImg(obj2.getString("userImg"));
                                    bean.setIsFollower(obj2.getString("isFollower"));
                                    // Each entry in the node array becomes a Node with a
                                    // destination city and country.
                                    arr2 = obj2.getJSONArray("node");
                                    list1 = new ArrayList<>();
                                    for (int j = 0; j < arr2.length(); j++) {
                                         obj3 = arr2.getJSONObject(j);
                                        Node bean2=new Node();
                                        bean2.setToCity(obj3.getString("toCity"));
                                        bean2.setOfCountry(obj3.getString("ofCountry"));
                                        list1.add(bean2);
                                    }
                                    bean.setNode(list1);
                                    // Deleting by planId before saving keeps one cached row per
                                    // plan when the same page is fetched again.
                                    db.delete(bean.getClass(), WhereBuilder.b("planId", "==", bean.getPlanId()));
                                    db.save(bean);
                                    array2.add(bean);
                                }
                                adapter.addAll(array2);
                                //解决ListView界面重复addHeaderView(viewPager)多次添加viewPager
                                if (array.size() > 0&&count02==0) {
                                    ((ListView)lv.getRefreshableView()).addHeaderView(viewPager);
                                }
                                count02++;
                                lv.onRefreshComplete();
                                gif.setVisibility(View.GONE);
                                // Shows the success toast only when this load came from a
                                // pull-down gesture.
                                if (isRefreshing) {
                                    Toast.makeText(getActivity(), "刷新数据成功", 0).show();
                                }
                                lv.onRefreshComplete();
                                isRefreshing =lv.isRefreshing();
                            }
                        }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                gif.setVisibility(View.GONE);
            }
        });
        queue.add(request);
    }

    /**
     * Fetches the given page and appends its plans to array2, so item click indexes cover every
     * page loaded so far.
     */
    private void getListviewJsonData2(final String pageNum) {
        accountId=sp.getString("user_name","");
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, String.format("http://203.0.113.10/app/foreignPlan/getList?accountId=%s&pageNum=%s&isClosed=%s", accountId, pageNum,"0"), (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.d("TAG",jsonObject.toString());
                        try {
                            JSONArray  arr;
                            JSONArray  arr2;
                            JSONObject obj2;
                            JSONObject obj3;
                            Internal_plan bean;
                            ArrayList<Node> list;
                            int code=jsonObject.getInt("code");
                            if(code==1){
                                // Writes the field count, which onPullUpToRefresh uses to decide
                                // whether another page exists.
                                count = jsonObject.getInt("count");
                            if (count > 0) {
                                arr = jsonObject.getJSONArray("foreignPlan");
                                for (int i1 = 0; i1 < arr.length(); i1++) {
                                     obj2 = arr.getJSONObject(i1);
                                     bean = new Internal_plan();
                                    bean.setIsClosed(obj2.getString("isClosed"));
                                    bean.setPlanId(obj2.getString("planId"));
                                    bean.setAccountId(obj2.getString("accountId"));
                                    bean.setFromCity(obj2.getString("fromCity"));
                                    bean.setDateFixed(obj2.getString("dateFixed"));
                                    if(!obj2.get("acceptNum").equals(null)){
                                    bean.setAcceptNum(obj2.getInt("acceptNum"));
                                    }
                                    bean.setAcceptType(obj2.getString("acceptType"));
                                    if (obj2.getString("dateFixed").equals("1")) {
                                        bean.setDate(obj2.getLong("date"));
                                    }
                                    bean.setGenderWanted(obj2.getString("genderWanted"));
                                    bean.setPosterGender(obj2.getString("posterGender"));
                                    bean.setDaysrange(obj2.getInt("daysrange"));
                                    if(!obj2.get("followerNum").equals(null)){
                                        bean.setFollowerNum(obj2.getInt("followerNum"));
                                    }else{
                                        bean.setFollowerNum(0);
                                    }
                                    bean.setCreateTime(obj2.getLong("createTime"));
                                    bean.setRemarks(obj2.getString("remarks"));
                                    bean.setViewCount(obj2.getInt("viewCount"));
                                    bean.setNickName(obj2.getString("nickName"));
                                    bean.setUserImg(obj2.getString("userImg"));
                                    bean.setIsFollower(obj2.getString("isFollower"));
                                    arr2 = obj2.getJSONArray("node");
                                    list = new ArrayList<>();
                                    for (int j = 0; j < arr2.length(); j++) {
                                         obj3 = arr2.getJSONObject(j);
                                        Node bean2=new Node();
                                        bean2.setToCity(obj3.getString("toCity"));
                                        bean2.setOfCountry(obj3.getString("ofCountry"));
                                        list.add(bean2);
                                    }
                                    bean.setNode(list);
                                    //删除数据库中唯一相同的planId,解决重复
                                    db.delete(bean.getClass(), WhereBuilder.b("planId", "==", bean.getPlanId()));
                                    db.save(bean);
                                    array2.add(bean);
                                }
                                    adapter.addAll(array2);
                                    // Closes the pull-up indicator and hides the GIF once the page
                                    // is parsed.
                                    lv.onRefreshComplete();
                                    gif.setVisibility(View.GONE);
                            }
                        }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getActivity(),"网络有问题",0).show();
                lv.onRefreshComplete();
                gif.setVisibility(View.GONE);
                isRefreshing =lv.isRefreshing();
            }
        });
        queue.add(request);
    }


    /**
     * Looks up pager and group inside the given banner layout, then fetches the foreign banner
     * list, caches each image and rebuilds the carousel.
     */
    private void getViewPagerData(final View vv) {
            pager = (ViewPager) vv. findViewById(R.id.pager);
            group = (RadioGroup) vv. findViewById(R.id.group);
            RequestQueue queue = Volley.newRequestQueue(getActivity());
            // Cleared now and again when the response arrives, so until then the carousel handler
            // sees an empty list and doesn't page.
            array = new ArrayList<>();
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, String.format("http://203.0.113.10/app/adver/getList?isForeign=%d",1), (JSONObject) null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        int code=jsonObject.getInt("code");
                        ViewPagerImage bean;
                        JSONArray arr;
                        JSONObject obj2;
                        array=new ArrayList<>();
                        if(code==1) {
                            int count = jsonObject.getInt("count");
                            if (count > 0) {
                                // The header is visible only when the server reports at least one
                                // banner; a zero count or an error hides it.
                                viewPager.setVisibility(View.VISIBLE);
                                arr=jsonObject.getJSONArray("adver");
                                for (int i = 0; i < arr.length(); i++) {
                                    bean=new ViewPagerImage();
                                    obj2=arr.getJSONObject(i);
                                    bean.setAdverId(obj2.getString("adverId"));
                                    // imagePath comes back relative and is joined onto the server
                                    // base address here.
                                    bean.setImagePath(String.format("http://203.0.113.10/%s",obj2.getString("imagePath")));
                                    bean.setLinkPath(obj2.getString("linkPath"));
                                    // Delete-then-save by adverId keeps one cached row per banner.
                                    db.delete(bean.getClass(), WhereBuilder.b("adverId", "==", bean.getAdverId()));
                                    db.save(bean);
                                    array.add(bean);
                                }
                                //防止刷新时重复添加指示点
                                if(group.getChildCount()==0){
                                    for (int i = 0; i < array.size(); i++) {
                                        LayoutInflater.from(getActivity()).inflate(R.layout.point, group);
                                    }
                                }

                                // The first dot is checked to match the pager, which restarts at
                                // item 0 after setAdapter below.
                                if (array.size()>0) {
                                group.check(group.getChildAt(0).getId());
                                }
                                indexViewAdapter.addAll(array);
                                indexViewAdapter.notifyDataSetChanged();
                                pager.setAdapter(indexViewAdapter);
                                lv.onRefreshComplete();
                                if(isRefreshing){
                                    Toast.makeText(getActivity(),"刷新数据成功",0).show();
                                }
                                isRefreshing =lv.isRefreshing();
                            }else{
                                viewPager.setVisibility(View.GONE);
                            }
                        }
                    }  catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On error the banner is hidden and the pull-down indicator is closed.
                    viewPager.setVisibility(View.GONE);
                    Toast.makeText(getActivity(),"网络有问题",0).show();
                    lv.onRefreshComplete();
                    isRefreshing =lv.isRefreshing();
                }
            });
            queue.add(request);
        }

    /**
     * Connecting states count as online; the flags are read only once, at view creation, and are
     * not refreshed later.
     */
    public void getNetworkInfo(){
        ConnectivityManager conn= (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        isWifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
        isInternet = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
    }

}
