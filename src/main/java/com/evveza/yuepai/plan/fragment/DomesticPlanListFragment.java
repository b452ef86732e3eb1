/*
 * Shows a pull-to-refresh, paged list of plans topped by an auto-scrolling banner. onCreateView
 * reads the network state first, then initViews wires the listeners and calls loadLocalData, which
 * fills the banner from the local xUtils database when offline, or sends Volley requests for the
 * first plan page and the banner when online. Later pages come from requestPlanPage on load-more,
 * and responses update planList, planAdapter and totalCount, which the load-more arithmetic reads.
 * A background thread posts a message every three seconds so the main-thread handler advances the
 * banner unless the shared refreshing flag is set. Tapping an item opens the own-plan or the
 * other-user detail screen, and the other-user screen's result updates that row.
 */
package com.evveza.yuepai.plan.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.R;
import com.evveza.yuepai.base.BaseFragment;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.mine.activity.LoginActivity;
import com.evveza.yuepai.mine.bean.DefultBean;
import com.evveza.yuepai.plan.activity.MyDomesticPlanDetailsActivity;
import com.evveza.yuepai.plan.activity.PublishPlanActivity;
import com.evveza.yuepai.plan.activity.SearchPlanActivity;
import com.evveza.yuepai.plan.activity.UserDomesticPlanDetailsActivity;
import com.evveza.yuepai.plan.adapter.HeaderViewPagerAdapter;
import com.evveza.yuepai.plan.adapter.PlanListAdapter2;
import com.evveza.yuepai.plan.bean.CPlanList;
import com.evveza.yuepai.plan.bean.ViewPagerImage;
import com.evveza.yuepai.util.JsonUtils;
import com.evveza.yuepai.view.OnLoadListener;
import com.evveza.yuepai.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DomesticPlanListFragment extends BaseFragment {

    private View rootView;

    /**
     * Plans shown in the list; requestPlanList replaces it and requestPlanPage appends to it, and
     * item clicks index into it by adapter id.
     */
    ArrayList<CPlanList> planList;
    /**
     * Null until the first successful requestPlanList response creates it, so the setAdapter call
     * in onCreateView passes null.
     */
    PlanListAdapter2 planAdapter;
    /**
     * Never assigned here, so the detail screens receive whatever value it holds as "accountId2".
     */
    String accountId;
    ListView listView;
    SharedPreferences preferences;
    RefreshLayout refreshLayout;
    private ImageButton searchButton;
    private TextView publishView;

    /**
     * Mirrors refreshLayout.isRefreshing() as sampled in the callbacks; while true, the banner
     * handler and the page indicator stop updating.
     */
    boolean refreshing;
    /**
     * Last page number requested on load-more; requestPlanList always asks for page "0" and leaves
     * this unchanged.
     */
    int pageNumber = 0;
    /**
     * Size of the last first-page response, used by the load-more check to decide whether another
     * page may exist.
     */
    int totalCount;
    /**
     * 是否有网
     */
    private boolean wifiConnected, mobileConnected;

    /**
     * banner循环滚动开关
     */
    boolean running = true;

    /**
     * Starts empty in initViews and is filled by addAll from the cache or the banner response.
     */
    HeaderViewPagerAdapter bannerAdapter;
    ViewPager viewPager;
    /**
     * Holds one inflated point per banner image; the checked child marks the current banner page.
     */
    RadioGroup pageIndicator;
    private List<ViewPagerImage> bannerList;
    /**
     * Local database holding cached ViewPagerImage and CPlanList rows; the upgrade callback does
     * nothing, so schema changes are not migrated here.
     */
    private DbManager.DaoConfig dbConfig = new DbManager.DaoConfig().setDbName("plan_internal.db").setDbUpgradeListener(new DbManager.DbUpgradeListener() {

        @Override
        public void onUpgrade(DbManager db, int i, int i2) {

        }
    });
    private DbManager db;
    private View headerView;
    /**
     * Guards addHeaderView so the banner header is added to the list at most once, whether the
     * cache or the network supplies banners first.
     */
    private boolean headerAdded;
    /**
     * Read from "userInfo" preferences; it is both the account compared with a plan's creator and
     * the user placed in the list request URL.
     */
    String userName;


    /**
     * Runs on the main thread, so the ViewPager may be changed here even though the ticks come
     * from a background thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The count check prevents a modulo by zero before any banner is loaded.
                    if (bannerAdapter.getCount() > 0 && !refreshing) {
                        int index = viewPager.getCurrentItem();
                        // Wraps to the first page after the last; with 3 banners, item 2 becomes
                        // (2 + 1) % 3 = 0.
                        viewPager.setCurrentItem((index + 1) % bannerAdapter.getCount());
                    }
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root parameters are not applied against the
        // container.
        rootView = inflater.inflate(R.layout.fragment_domestic_plan_list, null);

        // Must run before initViews, because loadLocalData reads wifiConnected and mobileConnected
        // to choose between cache and network.
        getNetworkInfo();
        ImageButton search=(ImageButton)rootView.findViewById(R.id.btn_search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the activity's search UI; initViews then replaces this listener on the
                // same button with one that starts SearchPlanActivity.
                activity.onSearchRequested();
            }
        });

        bannerList = new ArrayList<>();
        db = x.getDb(dbConfig);
        initViews();

        listView.setAdapter(planAdapter);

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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the startActivityForResult call for other users' plans, and
        // result code 1 is the only result acted on.
        if (requestCode == 0 && resultCode == 1) {
            int position = data.getIntExtra("position", 0);
            boolean isguanzhu = data.getBooleanExtra("guanzhu", false);
            // Updates the row at the returned position with the returned "guanzhu" flag; position
            // defaults to 0 when the extra is absent.
            planAdapter.setValue(position, isguanzhu);
        }
    }

    /**
     * 初始化
     */
    private void initViews() {
        // Inflated separately because it becomes a ListView header, added only once banners are
        // available.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.viewpager, null);
        publishView = (TextView) rootView.findViewById(R.id.tv_Publish);
        listView = (ListView) rootView.findViewById(R.id.lv);
        listView.setHeaderDividersEnabled(false);
        preferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        userName=preferences.getString("user_name", "");
        searchButton = (ImageButton) rootView.findViewById(R.id.btn_search);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe);
        // These are color resource ids, not resolved color values, passed where colors are
        // expected.
        refreshLayout.setColorSchemeColors(R.color.main, R.color.red, R.color.burlywood);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a stored "is_login" of "1" counts as logged in; anything else, including a
                // missing key, sends the user to LoginActivity.
                if(preferences.getString("is_login","0").equals("1")){
                    userName=preferences.getString("user_name", "");
                    // A ListView with headers reports id -1 for header rows, so this skips taps on
                    // the banner header; other ids are used directly as the planList index.
                    if (id >= 0) {
                        CPlanList planInfo = planList.get((int) id);
                        DefultBean defultBean2 = planInfo.getCreator();
                        String planId = planInfo.getPlanId();
                        // A plan created by someone else opens the detail screen for results so
                        // the row can be updated; the user's own plans open a screen with no
                        // result.
                        if (!defultBean2.getAccountId().equals(userName)) {
                            Intent intent = new Intent(getActivity(), UserDomesticPlanDetailsActivity.class);
                            intent.putExtra("planId", planId);
                            intent.putExtra("accountId", userName);
                            intent.putExtra("accountId2", accountId);
                            intent.putExtra("position", id);
                            startActivityForResult(intent, 0);
                        } else {
                            Intent intent = new Intent(getActivity(), MyDomesticPlanDetailsActivity.class);
                            intent.putExtra("planId", planId);
                            intent.putExtra("accountId", userName);
                            intent.putExtra("accountId2", accountId);
                            startActivity(intent);
                        }
                    }
                }else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    Toast.makeText(getActivity(), "请您先登录", Toast.LENGTH_SHORT).show();
                }

            }
        });
        publishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PublishPlanActivity.class);
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                requestPlanList();
            }

        });

        refreshLayout.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad() {
                // pageNumber is incremented and then pre-decremented, so last equals totalCount -
                // pageNumber * 20; with totalCount 20 and pageNumber 0, last is 20, and page "1"
                // is requested.
                refreshing = refreshLayout.isRefreshing();
                pageNumber++;
                int last = (totalCount - (--pageNumber)*20);
                // Any last above -20 requests another page; with totalCount 20 and pageNumber 2,
                // last is -20, so loading stops.
                if (last > -20) {
                    pageNumber++;
                    requestPlanPage(String.valueOf(pageNumber));
                    // This toast appears when the request is sent, before any response arrives.
                    Toast.makeText(getActivity(), "加载数据成功", Toast.LENGTH_SHORT).show();
                    refreshing = refreshLayout.isRefreshing();
                } else {
                    Toast.makeText(getActivity(), "已到最底部", Toast.LENGTH_SHORT).show();
                    refreshLayout.setLoading(false);
                    refreshing = refreshLayout.isRefreshing();
                }

            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchPlanActivity.class);
                startActivity(intent);
            }
        });

        bannerAdapter = new HeaderViewPagerAdapter(getActivity(), new ArrayList<ViewPagerImage>());
        // Page 0 is formatted into the banner URL; this call also assigns viewPager and
        // pageIndicator, so it must precede the ViewPager calls below.
        loadLocalData(String.format(ApiUrls.adverListUrl, 0));
        viewPager.setAdapter(bannerAdapter);
        // Starts at a multiple of the banner count; it is 0 unless offline cached banners were
        // loaded.
        viewPager.setCurrentItem(bannerList.size() * 100);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page positions map directly to indicator children, so the point at the same
                // index is checked.
                if (!refreshing) {
                    pageIndicator.check(pageIndicator.getChildAt(position).getId());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Runs while running stays true, sleeping 3000 ms between ticks and handing each tick to
        // the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    SystemClock.sleep(3000);
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();


    }


    /**
     * 结合网络判断 获取SQlite中的本地数据
     */
    private void loadLocalData(String url) {

        // Both reads stay null if the database query throws, and the offline branch then shows
        // nothing.
        ArrayList<ViewPagerImage> tempItemList = null;
        ArrayList<CPlanList> list = null;

        try {
            tempItemList = (ArrayList<ViewPagerImage>) db.selector(ViewPagerImage.class).findAll();
            list = (ArrayList<CPlanList>) db.selector(CPlanList.class).findAll();

        } catch (DbException e) {
            e.printStackTrace();
        }
        // Replaces both lists, dropping anything shown before, so this is meant for initial setup.
        bannerList = new ArrayList<>();
        planList = new ArrayList<>();
        viewPager = (ViewPager) headerView.findViewById(R.id.pager);
        pageIndicator = (RadioGroup) headerView.findViewById(R.id.group);
        pageIndicator.setClickable(false);
        // Cached banners are used only with neither Wi-Fi nor mobile data; online, the cache is
        // ignored and fresh data is requested.
        if (!wifiConnected && !mobileConnected) {
            if (tempItemList != null) {
                bannerList = tempItemList;
                // The header is added only when the cache actually holds banners, so an empty
                // cache leaves the list without a header.
                if (bannerList.size() > 0 && !headerAdded) {
                    listView.addHeaderView(headerView);
                    headerAdded = true;
                }
                bannerAdapter.addAll(bannerList);
                // One indicator point per banner keeps indicator children aligned with ViewPager
                // positions.
                for (int j = 0; j < bannerList.size(); j++) {
                    LayoutInflater.from(getActivity()).inflate(R.layout.point, pageIndicator);
                }
                if (bannerList.size() > 0) {
                    pageIndicator.check(pageIndicator.getChildAt(0).getId());
                }
                viewPager.setAdapter(bannerAdapter);
            }

        }


        if (wifiConnected || mobileConnected) {
            requestPlanList();
            requestBanner(url);
        }


    }

    /**
     * 请求顶部轮播广告
     */
    private void requestBanner(String url) {
        Volley.newRequestQueue(getActivity()).add(new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray array = response.optJSONArray("adver");
                // An empty or missing "adver" array leaves the current banners in place, and a
                // detached fragment returns early so getActivity() is never null below.
                if (array == null || array.length() == 0 || getActivity() == null) {
                    return;
                }
                bannerList = new ArrayList<>();
                // Clearing old points before rebuilding keeps one point per received banner.
                pageIndicator.removeAllViews();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.optJSONObject(i);
                    ViewPagerImage image = new ViewPagerImage();
                    image.setAdverId(json.optString("adverId"));
                    // Each relative "imagePath" is prefixed with a fixed server host to form the
                    // full image URL.
                    image.setImagePath(String.format("http://203.0.113.10/%s", json.optString("imagePath")));
                    image.setLinkPath(json.optString("linkPath"));
                    bannerList.add(image);
                    LayoutInflater.from(getActivity()).inflate(R.layout.point, pageIndicator);
                }
                if (!headerAdded) {
                    listView.addHeaderView(headerView);
                    headerAdded = true;
                }
                // Safe to index child 0 because the early return guarantees at least one image and
                // one point.
                pageIndicator.check(pageIndicator.getChildAt(0).getId());
                bannerAdapter.addAll(bannerList);
            }
        }, null));
    }


    /**
     * 返回列表信息的数据
     */
    final void requestPlanList() {
        RequestQueue queue = Volley.newRequestQueue(getActivity());

        JsonObjectRequest jsonObjectRequest = null;
        // Always requests page "0" for the current userName, whether called from initial load or
        // pull-to-refresh.
        jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, String.format(ApiUrls.planListUrl, userName, "0"),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        refreshing = refreshLayout.isRefreshing();
                        HashMap<String, Object> map = JsonUtils.getRes(response);
                        // JsonUtils.getRes exposes the status under key "0" as a Double; any value
                        // from 200 up to but not including 400 counts as success.
                        if ((Double) map.get("0") >= 200 && (Double) map.get("0") < 400) {
                            JSONArray jsonArray = JsonUtils.getResList(response);
                            planList = new ArrayList<>();
                            planList = (ArrayList<CPlanList>) JsonUtils.getList(jsonArray.toString(), CPlanList.class);
                            // totalCount becomes the first page's size; with 20 items, load-more
                            // computes 20 - 0 * 20 = 20 and asks for page "1".
                            totalCount = planList.size();
                            if (planAdapter == null) {
                                planAdapter = new PlanListAdapter2(planList, getActivity());
                                listView.setAdapter(planAdapter);
                            } else {
                                // When the adapter exists, the new list is passed to addAll and
                                // the list is redrawn.
                                planAdapter.addAll(planList);
                                planAdapter.notifyDataSetChanged();
                            }
                            if (refreshing) {
                                Toast.makeText(getActivity(), "刷新数据成功", Toast.LENGTH_SHORT).show();
                                // The spinner is stopped one second later rather than immediately
                                // after the toast.
                                refreshLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshLayout.setRefreshing(false);
                                    }
                                }, 1000);
                            }

                            refreshing = refreshLayout.isRefreshing();
                        } else {
                            if (refreshing) {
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
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("网络有问题");
                // The error path stops the spinner after one second, whether or not a refresh was
                // shown.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 1000);
                refreshing = refreshLayout.isRefreshing();

            }
        });


        queue.add(jsonObjectRequest);
    }


    /**
     * 返回列表信息的数据
     */
    final void requestPlanPage(String pageNum) {
        // Re-reads the user name so a login since the fragment was created is reflected in the
        // page URL.
        userName=preferences.getString("user_name", "");
        RequestQueue queue = Volley.newRequestQueue(getActivity());

        JsonObjectRequest jsonObjectRequest = null;
        jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, String.format(ApiUrls.planListUrl, userName, pageNum),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        refreshing = refreshLayout.isRefreshing();
                        HashMap<String, Object> map = JsonUtils.getRes(response);
                        if ((Double) map.get("0") >= 200 && (Double) map.get("0") < 400) {
                            JSONArray jsonArray = JsonUtils.getResList(response);
                            // New items are appended to planList, and the whole accumulated list
                            // is then passed to planAdapter.addAll.
                            planList.addAll((ArrayList<CPlanList>) JsonUtils.getList(jsonArray.toString(), CPlanList.class));
                            planAdapter.addAll(planList);
                            planAdapter.notifyDataSetChanged();
                            if (refreshing) {
                                Toast.makeText(getActivity(), "刷新数据成功", Toast.LENGTH_SHORT).show();
                                refreshLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Load-more uses setLoading rather than setRefreshing,
                                        // clearing the footer indicator after one second.
                                        refreshLayout.setLoading(false);
                                    }
                                }, 1000);
                            }

                            refreshing = refreshLayout.isRefreshing();
                        } else {
                            if (refreshing) {
                                refreshLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshLayout.setLoading(false);
                                    }
                                }, 1000);
                            }
                            refreshing = refreshLayout.isRefreshing();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "网络有问题", Toast.LENGTH_SHORT).show();
                refreshing = refreshLayout.isRefreshing();
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // On a network error the load-more indicator is cleared after one second.
                        refreshLayout.setLoading(false);
                    }
                }, 1000);
            }
        });


        queue.add(jsonObjectRequest);
    }


    /**
     * 获取wifi和移动网络是否连接
     */

    public void getNetworkInfo() {
        // Sets both flags as connected or connecting; a type with no NetworkInfo on the device
        // would make these calls fail.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getNetworkInfo(cm.TYPE_WIFI);
        NetworkInfo networkInfo1 = cm.getNetworkInfo(cm.TYPE_MOBILE);
        wifiConnected = networkInfo.isConnectedOrConnecting();
        mobileConnected = networkInfo1.isConnectedOrConnecting();
    }


    final void showToast(String str) {
        // Duration 0 equals Toast.LENGTH_SHORT.
        Toast.makeText(getActivity(), str, 0).show();
    }
}
