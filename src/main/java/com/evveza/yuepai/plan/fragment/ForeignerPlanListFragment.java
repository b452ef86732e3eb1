/*
 * Shows a list of plans with a carousel of advert images above it that turns every three seconds.
 * When Wi-Fi or mobile data is up, both come from the server through Volley; otherwise they come
 * from an xUtils SQLite cache. onCreateView reads connectivity and opens the database, then
 * initViews calls loadData, which picks the cache or initHeaderAds and requestPlans. Each parsed
 * advert and plan replaces any cached row with the same id. The refreshing flag, copied from the
 * RefreshLayout in the callbacks, pauses carousel movement and indicator updates.
 */
package com.evveza.yuepai.plan.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.R;
import com.evveza.yuepai.common.ApiUrls;
import com.evveza.yuepai.base.BaseFragment;
import com.evveza.yuepai.plan.adapter.HeaderViewPagerAdapter;
import com.evveza.yuepai.plan.adapter.PlanAdapter;
import com.evveza.yuepai.plan.bean.CDomesticPlan;
import com.evveza.yuepai.plan.bean.CNodeCity;
import com.evveza.yuepai.plan.bean.ViewPagerImage;
import com.evveza.yuepai.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Holds views, cached lists and paging counters shared by the load methods and their Volley
 * callbacks, which Volley delivers on the main thread; only the polling thread started in
 * initViews runs elsewhere.
 */
public class ForeignerPlanListFragment extends BaseFragment {

    /**
     * 轮播广告是否已加为列表头
     */
    boolean headerAdded;

    //视图轮播定期发送消息的控制者
    boolean keepPolling = true;

    /**
     * 是否正在刷新
     */
    boolean refreshing;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * messages sent from the polling thread are handled there and not on the polling thread.
     */
    Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //收到消息后切换到下一张轮播图
                case 1: {
                    // The count check avoids a modulo by zero while no adverts are loaded.
                    if (headerAdapter.getCount() > 0 && !refreshing) {
                        // Wraps to the first page after the last: with 3 adverts and page 2
                        // showing, (2 + 1) % 3 = 0.
                        int index = (headerPager.getCurrentItem() + 1) % headerAdapter.getCount();  // 收到消息把当前索引值递增1
                        headerPager.setCurrentItem(index);  // 刷新ViewPager中的图像
                    }

                }
            }
        }
    };

    private View rootView;

    ViewPager headerPager;
    RadioGroup pageIndicator;

    /**
     * Adverts shown in the carousel; loadData and initHeaderAds each replace it with a new list,
     * and initHeaderAds does so again on each response.
     */
    List<ViewPagerImage> adverts;

    View headerView; //视图轮播
    ListView planListView;
    /**
     * Plans of the latest load; requestPlans replaces it per response, while requestPlansByFilter
     * appends to it.
     */
    List<CDomesticPlan> plans;
    PlanAdapter planAdapter;
    SharedPreferences prefs;
    String userName;
    HeaderViewPagerAdapter headerAdapter;
    RefreshLayout refreshLayout;
    /**
     * The count field of the last requestPlansByFilter response.
     */
    int totalCount;
    int pageNumber = 1;
    /**
     * Set by getNetworkInfo; when both are false, loadData uses the cache.
     */
    private boolean wifiConnected;
    private boolean mobileConnected;
    /**
     * Opened from dbConfig in onCreateView; holds ViewPagerImage and CDomesticPlan rows for
     * offline use.
     */
    DbManager db;
    private DbManager.DaoConfig dbConfig = new DbManager.DaoConfig()
            .setDbName("plan_abroad.db")
            .setDbVersion(1)
            .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbManager db, int oldVersion, int newVersion) {

                }

            });
    /**
     * Number of pages requestPlans has shown; requestPlans adds the header only while this is 0.
     */
    int loadedPages = 0;

    public ForeignerPlanListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_foreigner_plan_list, container, false);
        // Must run before initViews, because loadData, reached from there, reads the connectivity
        // flags set here.
        getNetworkInfo();
        List<String> s = new ArrayList<>();
        // Opened before initViews because loadData reads the cache first thing.
        db = x.getDb(dbConfig);
        for (int i = 0; i < 10; i++) {
            s.add(i + "");

        }

        initViews();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 初始化View
     */
    private void initViews() {

        // Inflated without a parent so it can be handed to the ListView as a header later;
        // loadData looks up its pager and indicator.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.viewpager, null);

        planListView = (ListView) rootView.findViewById(R.id.lv);

        // Mode 0 is private. The stored user name goes into the plan request URL.
        prefs = getActivity().getSharedPreferences("userInfo", 0);
        userName = prefs.getString("user_name", "");

        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe);

        refreshLayout.setColorSchemeColors(R.color.main, R.color.red, R.color.burlywood);
        // Created empty before loadData because both the offline path and initHeaderAds append to
        // it.
        headerAdapter = new HeaderViewPagerAdapter(getActivity(), new ArrayList<ViewPagerImage>());

        // Besides filling the list, this assigns headerPager, which must be set before setAdapter
        // on the next line.
        loadData(String.format(ApiUrls.ADVERTS_URL, 1));
        headerPager.setAdapter(headerAdapter);
        planListView.setOnItemClickListener(new ForeignerPlanListFragmentClosure7(this));

        refreshLayout.setOnRefreshListener(new ForeignerPlanListFragmentClosure8(this));

        refreshLayout.setOnLoadListener(new ForeignerPlanListFragmentClosure9(this));


        headerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            //当选择页发生变化时改变指示器的选择页
            @Override
            public void onPageSelected(int position) {
                // Skipped while refreshing; otherwise it selects the indicator point at the same
                // index, which needs one point per advert.
                if (!refreshing) {
                    pageIndicator.check(pageIndicator.getChildAt(position).getId());
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The thread only posts messages; the page change itself happens on the handler's thread.
        new Thread(new Runnable() {
            // 定期图像切换
            @Override
            public void run() {

                while (keepPolling) {
                    SystemClock.sleep(3000);
                    autoScrollHandler
                            .sendEmptyMessage(1);
                }
            }
        }).start();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        int requestPosition = 0;
        String isFollow;
        String isClose;
        // Only a result with request code 2 and result code 3 is used; any other result is
        // ignored, and a missing position extra becomes 0.
        if (requestCode == 2 && resultCode == 3) {
            requestPosition = data.getIntExtra("position", 0);
            isFollow = data.getStringExtra("guanzhu");
            isClose = data.getStringExtra("xiangyue");
            // The order matters: the xiangyue value is passed before the guanzhu value.
            planAdapter.setValue(requestPosition, isClose, isFollow);

        }

    }


    private void loadData(String url) {
        // Both caches are read even when online; a list left null by a failed query is skipped by
        // the offline branches below.
        List<ViewPagerImage> cachedAdverts = null;
        List<CDomesticPlan> cachedPlans = null;

        try {

            cachedAdverts = db.selector(ViewPagerImage.class).findAll();
            cachedPlans = db.selector(CDomesticPlan.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        adverts = new ArrayList<>();
        plans = new ArrayList<>();
        // headerPager and pageIndicator are assigned here, before either branch, so code after
        // loadData can use them.
        headerPager = (ViewPager) headerView.findViewById(R.id.pager);
        pageIndicator = (RadioGroup) headerView.findViewById(R.id.group);
        // Offline, the carousel is filled from the cache; online, initHeaderAds fetches it.
        if (!wifiConnected && !mobileConnected) {
            if (cachedAdverts != null) {
                adverts = cachedAdverts;
                // The header is added only for a non-empty list, so an empty cache shows no blank
                // carousel.
                if (adverts.size() > 0 && !headerAdded) {
                    planListView.addHeaderView(headerView);
                    headerAdded = true;
                }
                headerAdapter.addAll(adverts);
                int i = 0;
                // One indicator point per advert: with 4 adverts, 4 points, so onPageSelected
                // finds a child for indexes 0 to 3.
                for (i = 0; i < adverts.size(); i++) {
                    LayoutInflater.from(getActivity()).inflate(R.layout.point, pageIndicator);
                }
                if (adverts.size() > 0) {
                    pageIndicator.check(pageIndicator.getChildAt(0).getId());
                }
                headerPager.setAdapter(headerAdapter);
            }
        } else {

            initHeaderAds(headerView);
        }
        if (!wifiConnected && !mobileConnected) {

            if (cachedPlans != null) {
                plans = cachedPlans;
                // Offline, the adapter is built from the cached rows, so planAdapter exists before
                // any load-more.
                planAdapter = new PlanAdapter(new ArrayList<CDomesticPlan>(), getActivity());
                planAdapter.addAll(plans);
                planListView.setAdapter(planAdapter);
            }

        } else {

            requestPlans();

        }
    }

    /**
     * Fetches page 1 of the plans and replaces plans with it; on success it caches each plan,
     * attaches the header on the first page, and either builds the adapter or appends to it.
     */
    final void requestPlans() {
        JsonObjectRequest request;
        RequestQueue queue = Volley.newRequestQueue(getActivity());

        // The page is fixed at "1" here; requestPlansByFilter passes its own page.
        request = new JsonObjectRequest(Request.Method.GET, String.format(ApiUrls.FOREIGN_PLANS_URL, userName, "1", "0"), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Taken before parsing, so the success toast below appears only for a
                // pull-to-refresh.
                refreshing = refreshLayout.isRefreshing();
                try {
                    int code = response.getInt("code");
                    if (code == 1) {
                        int count = response.getInt("count");
                        // A code other than 1, or a count of 0, leaves the list as it is.
                        if (count > 0) {
                            JSONArray array = response.getJSONArray("foreignPlan");

                            plans = new ArrayList<>();

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = array.getJSONObject(i);
                                CDomesticPlan plan = new CDomesticPlan();
                                plan.setIsClosed(json.getString("isClosed"));

                                plan.setPlanId(json.getString("planId"));
                                plan.setAccountId(json.getString("accountId"));

                                plan.setFromCity(json.getString("fromCity"));
                                plan.setDateFixed(json.getString("dateFixed"));

                                plan.setAcceptType(json.getString("acceptType"));
                                // json.get returns JSONObject.NULL for a JSON null, and
                                // JSONObject.NULL.equals(null) is true, so a null acceptNum is
                                // skipped instead of making getInt throw.
                                if (!json.get("acceptNum").equals(null)) {
                                    plan.setAcceptNum(json.getInt("acceptNum"));
                                }

                                plan.setTourisType(json.getString("tourisType"));

                                // The date is read only when dateFixed is "1"; otherwise the plan
                                // keeps no date.
                                if (json.getString("dateFixed").equals("1")) {
                                    plan.setDate(json.getLong("date"));
                                }

                                plan.setGenderWanted(json.getString("genderWanted"));
                                plan.setPosterGender(json.getString("posterGender"));
                                plan.setDaysrange(json.getInt("daysrange"));


                                // A null count becomes 0 instead of aborting the parse.
                                if (!json.get("followerNum").equals(null)) {
                                    plan.setFollowerNum(json.getInt("followerNum"));
                                } else {
                                    plan.setFollowerNum(0);
                                }

                                plan.setCreateTime(json.getLong("createTime"));
                                plan.setRemarks(json.getString("remarks"));
                                if (!json.get("viewCount").equals(null)) {
                                    plan.setViewCount(json.getInt("viewCount"));
                                } else {
                                    plan.setViewCount(0);
                                }

                                plan.setNickName(json.getString("nickName"));
                                plan.setUserImg(json.getString("userImg"));
                                plan.setIsFollower(json.getString("isFollower"));

                                // Each node entry becomes a CNodeCity with its toCity and
                                // ofCountry.
                                JSONArray array1 = json.getJSONArray("node");
                                ArrayList<CNodeCity> list = new ArrayList<CNodeCity>();
                                for (int j = 0; j < array1.length(); j++) {
                                    JSONObject json1 = array1.getJSONObject(j);
                                    CNodeCity city = new CNodeCity();
                                    city.setToCity(json1.getString("toCity"));
                                    city.setOfCountry(json1.getString("ofCountry"));
                                    list.add(city);
                                }

                                plan.setCNodeCity(list);

                                // Delete then save acts as an upsert keyed on planId, so reloading
                                // the same plan keeps one row for it in the cache.
                                db.delete(plan.getClass(), WhereBuilder.b("planId", "==", plan.getPlanId()));
                                db.save(plan);

                                plans.add(plan);
                            }


                            // The header goes in only on the first page and before the first
                            // setAdapter below, the order ListView needed on older Android
                            // versions.
                            if (adverts.size() > 0 && loadedPages == 0 && !headerAdded) {
                                planListView.addHeaderView(headerView);
                                headerAdded = true;
                            }

                            // The first response builds the adapter; later ones append and notify.
                            if (planAdapter == null) {
                                planAdapter = new PlanAdapter(new ArrayList<CDomesticPlan>(), getActivity());
                                planAdapter.addAll(plans);
                                planListView.setAdapter(planAdapter);
                            } else {
                                planAdapter.addAll(plans);
                                planAdapter.notifyDataSetChanged();
                            }

                            loadedPages += 1;
                            if (refreshing) {
                                Toast.makeText(getActivity(), "刷新数据成功", Toast.LENGTH_SHORT).show();
                                // The spinner is stopped one second later, after the toast shows.
                                refreshLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshLayout.setRefreshing(false);
                                    }
                                }, 1000);
                            }
                            refreshing = refreshLayout.isRefreshing();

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
                // Any Volley failure shows a toast and stops the refresh spinner after one second.
                Toast.makeText(getActivity(), "网络有问题", Toast.LENGTH_SHORT).show();
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 1000);
                refreshing = refreshLayout.isRefreshing();
            }
        });

        queue.add(request);


    }

    /**
     * Fetches the given page, whose string parameter shadows the pageNumber field. It appends the
     * parsed plans to plans and the adapter, then ends the load-more state.
     */
    final void requestPlansByFilter(String pageNumber) {
        JsonObjectRequest request;

        // Re-read so that a user name saved after initViews is used.
        userName = prefs.getString("user_name", "");
        RequestQueue queue = Volley.newRequestQueue(getActivity());

        request = new JsonObjectRequest(Request.Method.GET, String.format(ApiUrls.FOREIGN_PLANS_URL, userName, pageNumber, "0"), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d("TAG", response.toString());
                    int code = response.getInt("code");
                    if (code == 1) {
                        // Kept in totalCount; 0 means no plans and nothing is appended.
                        totalCount = response.getInt("count");
                        if (totalCount > 0) {
                            JSONArray array = response.getJSONArray("foreignPlan");


                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = array.getJSONObject(i);
                                CDomesticPlan plan = new CDomesticPlan();
                                plan.setIsClosed(json.getString("isClosed"));
                                plan.setPlanId(json.getString("planId"));
                                plan.setAccountId(json.getString("accountId"));

                                plan.setFromCity(json.getString("fromCity"));
                                plan.setDateFixed(json.getString("dateFixed"));
                                if (!json.get("acceptNum").equals(null)) {
                                    plan.setAcceptNum(json.getInt("acceptNum"));
                                }

                                plan.setAcceptType(json.getString("acceptType"));
                                if (json.getString("dateFixed").equals("1")) {
                                    plan.setDate(json.getLong("date"));
                                }

                                plan.setGenderWanted(json.getString("genderWanted"));
                                plan.setPosterGender(json.getString("posterGender"));
                                plan.setDaysrange(json.getInt("daysrange"));


                                if (!json.get("followerNum").equals(null)) {
                                    plan.setFollowerNum(json.getInt("followerNum"));
                                } else {
                                    plan.setFollowerNum(0);
                                }

                                plan.setCreateTime(json.getLong("createTime"));
                                plan.setRemarks(json.getString("remarks"));
                                plan.setViewCount(json.getInt("viewCount"));

                                plan.setNickName(json.getString("nickName"));
                                plan.setUserImg(json.getString("userImg"));
                                plan.setIsFollower(json.getString("isFollower"));

                                JSONArray array1 = json.getJSONArray("node");
                                ArrayList<CNodeCity> list = new ArrayList<>();
                                for (int j = 0; j < array1.length(); j++) {
                                    JSONObject json1 = array1.getJSONObject(j);
                                    CNodeCity city = new CNodeCity();
                                    city.setToCity(json1.getString("toCity"));
                                    city.setOfCountry(json1.getString("ofCountry"));
                                    list.add(city);
                                }

                                plan.setCNodeCity(list);
                                // Same planId upsert as in requestPlans.
                                db.delete(plan.getClass(), WhereBuilder.b("planId", "==", plan.getPlanId()));
                                db.save(plan);

                                plans.add(plan);
                            }


                            // planAdapter is used without a null check, so a load-more must follow
                            // an earlier load that built it.
                            planAdapter.addAll(plans);
                            refreshing = refreshLayout.isRefreshing();
                            // Clears the footer loading state after one second.
                            refreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.setLoading(false);
                                }
                            }, 1000);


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
                Toast.makeText(getActivity(), "网络有问题", Toast.LENGTH_SHORT).show();
                // On failure, the loading state is also cleared after one second.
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
     * 请求并显示顶部轮播广告
     */
    private void initHeaderAds(View view) {

        // Looks up the pager and indicator in the given view; when that view is headerView, these
        // are the ones loadData already assigned.
        headerPager = (ViewPager) view.findViewById(R.id.pager);
        pageIndicator = (RadioGroup) view.findViewById(R.id.group);
        RequestQueue queue = Volley.newRequestQueue(getActivity());


        adverts = new ArrayList<>();

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, String.format(ApiUrls.ADVERTS_URL, 1), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    int code = response.getInt("code");
                    // Reset for each response so the adverts of a previous response are not added
                    // again.
                    adverts = new ArrayList<>();
                    if (code == 1) {

                        int count = response.getInt("count");
                        if (count > 0) {
                            // Made visible only when the server returns at least one advert.
                            headerView.setVisibility(View.VISIBLE);
                            JSONArray array = response.getJSONArray("adver");

                            for (int i = 0; i < array.length(); i++) {
                                ViewPagerImage imageAds = new ViewPagerImage();
                                JSONObject json = array.getJSONObject(i);
                                imageAds.setAdverId(json.getString("adverId"));
                                // The server gives a relative image path, which is formatted onto
                                // a fixed host.
                                imageAds.setImagePath(String.format("http://203.0.113.10/%s", json.getString("imagePath")));

                                imageAds.setLinkPath(json.getString("linkPath"));

                                // Upsert keyed on adverId, as for plans.
                                db.delete(imageAds.getClass(), WhereBuilder.b("adverId", "==", imageAds.getAdverId()));
                                db.save(imageAds);

                                adverts.add(imageAds);
                            }

                            // Points are inflated only into an empty indicator, so a second
                            // response keeps the first set: 3 adverts the first time give 3
                            // points.
                            if (pageIndicator.getChildCount() == 0) {
                                int i;
                                for (i = 0; i < adverts.size(); i++) {
                                    LayoutInflater.from(getActivity()).inflate(R.layout.point, pageIndicator);
                                }
                            }

                            if (adverts.size() > 0) {
                                pageIndicator.check(pageIndicator.getChildAt(0).getId());
                            }

                            // Appended to the adapter, and the adapter is set on the pager again
                            // so it rebuilds its pages.
                            headerAdapter.addAll(adverts);
                            headerAdapter.notifyDataSetChanged();
                            headerPager.setAdapter(headerAdapter);

                            // refreshing holds the last snapshot from the plan callbacks, so this
                            // toast appears only during a pull-to-refresh.
                            if (refreshing) {
                                Toast.makeText(getActivity(), "刷新数据成功", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                } catch (Exception e) {
                    // Every exception is caught here, so a parse or database failure leaves the
                    // carousel as it was.
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            // Failures are ignored, and the header keeps whatever it showed.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        queue.add(request);


    }

    /**
     * A connecting network counts as connected, and a null NetworkInfo for a type counts as not
     * connected.
     */
    public void getNetworkInfo() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        wifiConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
        networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        mobileConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

}
