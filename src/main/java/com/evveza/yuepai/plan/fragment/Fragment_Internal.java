/*
 * Shows a pull-to-refresh list of travel plans under an auto-scrolling advertisement pager, which
 * is added to the list as a header view. Data comes from a local xUtils SQLite cache when neither
 * Wi-Fi nor mobile data is connected, and from Volley GET requests otherwise. onCreateView reads
 * the connection state and opens the database, then initView wires the listeners and calls
 * loadJson, which picks cache or network for both the pager and the list. Each network row
 * replaces its cached copy by id before it is saved. Pulling down reloads page one of both
 * sources, pulling up asks for the next page while the server's count says more rows exist, and a
 * background thread posts a message every three seconds that the handler turns into a page step.
 */
package com.evveza.yuepai.plan.fragment;

import android.annotation.SuppressLint;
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
import com.evveza.yuepai.plan.activity.Activity_Details;
import com.evveza.yuepai.plan.activity.Activity_Dteails_Penster;
import com.evveza.yuepai.plan.adapter.I_PlanAdapter;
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

public class Fragment_Internal extends Fragment {
    private View view;
    /**
     * Set once by getNetworkInfo. loadJson reads the cache only when both this flag and isInternet
     * are false.
     */
    private boolean isWifi;
    private boolean isInternet;
    /**
     * A copy of the list's own refreshing state, taken at several points. While it is true,
     * onPageSelected leaves the dots alone, and a first-page response shows the success toast.
     */
    private boolean isRefreshing;
    private ViewPager pager;
    private RadioGroup group;
    private PullToRefreshListView lv;
    /**
     * The auto-scroll thread keeps posting messages for as long as this stays true.
     */
    private boolean isloop = true;
    private I_PlanAdapter adapter;
    private DbUtils db;
    /**
     * The current ad list. It is replaced by the cache, by each ad response, and by
     * getViewPagerData before its request goes out. Its size is the modulus the handler uses for
     * wrapping.
     */
    private List<ViewPagerImage> array;
    private IndexViewPagerAdapter indexViewAdapter;
    /**
     * The inflated header layout that holds the pager and its radio-group dots. The list shows it
     * as a header view.
     */
    private View viewPager;
    /**
     * One-based page number for plan requests. Pull-down sets it back to 1 and pull-up increments
     * it before it is used.
     */
    private int page = 1;
    private GifImageView gif;
    /**
     * The plans behind the list rows. The click handler indexes it with the row id.
     */
    private List<Internal_plan> array2;
    private SharedPreferences sp;
    /**
     * accountId is the stored user name. accountId2 is overwritten by every plan parsed on page
     * one, so it ends up holding the last plan's accountId, which both detail screens receive.
     */
    private String accountId, accountId2;
    /**
     * The total plan count from the last list response. The pull-up check uses it to decide
     * whether another page exists.
     */
    private int count;
    /**
     * Counts page-one responses that had plans. The header is added only while it is 0, so
     * repeated pull-downs do not stack the header a second time.
     */
    private int count02 = 0;

    /*
    使用handler 实现viewpager 条目滚动到下一页
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Guards against a modulo by zero while no ads are loaded, for example after
                    // getViewPagerData has cleared the list and before its response arrives.
                    if (array.size() > 0) {
                        int item = pager.getCurrentItem();
                        // 取余  为了实现效果循环滚动
                        int ite = (item + 1) % array.size();
                        // With three ads and the pager on item 2, (2 + 1) % 3 gives 0, so the
                        // pager returns to the first ad.
                        pager.setCurrentItem(ite);
                    }
                    break;
            }
        }
    };

    /**
     * The order matters. Connection flags and the database must exist before initView reaches
     * loadJson, because loadJson reads both.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root
        // view.
        view = inflater.inflate(R.layout.fragment_internal, null);
        /*
        获取网络状态
         */
        getNetworkInfo();
        array = new ArrayList<>();
        /*
        获取xutils 数据库对象操作 读写缓存
         */
        db = DbUtils.create(getActivity(), "plan_internal.db");
        initView();
        // This is the adapter that initView created. loadJson and the first-page response also set
        // it on the list again.
        lv.setAdapter(adapter);

        return view;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Injects annotated views for the host activity, not for this fragment's view.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 相应注解初始化
        ViewUtils.inject(getActivity());
    }

    //初始化控件
    @SuppressLint("InflateParams")
    private void initView() {
        // The header is inflated before anything else because loadJson looks up the pager and dots
        // inside it. Both adapters must also exist before loadJson runs, since it fills them.
        viewPager = LayoutInflater.from(getActivity()).inflate(R.layout.viewpager, null);
        lv = (PullToRefreshListView) view.findViewById(R.id.lv);
        // The userInfo preferences hold user_name and an is_login flag. A value of "1" means
        // logged in.
        sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        accountId = sp.getString("user_name", "");
        gif = (GifImageView) view.findViewById(R.id.gif);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //登录之后
                if (sp.getString("is_login", "0").equals("1")) {
                    // Read again here because the user may have logged in after initView first
                    // read it.
                    accountId = sp.getString("user_name", "");
                    // The row id, not the position, indexes array2. The position would also count
                    // the header views above the plan rows.
                    Internal_plan bean = array2.get((int) id);
                    String planId = bean.getPlanId();
                    String accountId3 = bean.getAccountId();
                    if (!accountId3.equals(accountId)) {
                        Intent intent = new Intent(getActivity(), Activity_Details.class);
                        intent.putExtra("planId", planId);
                        intent.putExtra("accountId", accountId);
                        intent.putExtra("accountId2", accountId2);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), Activity_Dteails_Penster.class);
                        intent.putExtra("planId", planId);
                        intent.putExtra("accountId", accountId);
                        intent.putExtra("accountId2", accountId2);
                        startActivity(intent);
                    }
                } else {  //没有登陆去登陆
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    Toast.makeText(getActivity(), "请您先登录", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // BOTH turns on the pull-down and pull-up callbacks of the listener below.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        // Both adapters start empty and are filled later through addAll.
        indexViewAdapter = new IndexViewPagerAdapter(getActivity(), new ArrayList<ViewPagerImage>());
        adapter = new I_PlanAdapter(new ArrayList<Internal_plan>(), getActivity());
        String url = String.format("http://203.0.113.10/app/adver/getList?isForeign=%d", 0);
        /*
        数据缓存
         */
        loadJson(url);
        // pager is first looked up inside loadJson, so this line has to stay after that call.
        pager.setAdapter(indexViewAdapter);
        // With three cached ads this asks for item 300. Online, array is still empty at this
        // point, so the result is item 0.
        pager.setCurrentItem(array.size() * 100);
        /*
        刷新监听
         */
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                gif.setVisibility(View.VISIBLE);
                // Paging restarts at page 1. getListviewJsonData always requests page "1" in any
                // case.
                page = 1;
                isRefreshing = lv.isRefreshing();
                // Reloads the ads into the same header view. The pager and dots are looked up
                // again inside that call.
                getViewPagerData(viewPager);
                indexViewAdapter.notifyDataSetChanged();
                getListviewJsonData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = lv.isRefreshing();
                gif.setVisibility(View.VISIBLE);
                page++;
                // This asks for the next page while count > (page - 1) * 20. With count 45, pages
                // 2 and 3 give 5 and -15 and are loaded, while page 4 gives -35 and stops.
                if (count - page * 20 > -20) {
                    getListviewJsonData2(String.valueOf(page));
                    Toast.makeText(getActivity(), "加载数据成功", Toast.LENGTH_SHORT).show();
                    isRefreshing = lv.isRefreshing();
                } else {
                    // Only the pull-from-end label changes, so the pull-down label stays the same.
                    lv.setPullLabel("已加载所有数据", PullToRefreshBase.Mode.PULL_FROM_END);
                    Toast.makeText(getActivity(), "已加载所有数据", Toast.LENGTH_SHORT).show();
                    // The pull-up state is closed one second later from the list's message queue,
                    // not inside this callback.
                    lv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lv.onRefreshComplete();
                        }
                    }, 1000);
                    isRefreshing = lv.isRefreshing();
                    gif.setVisibility(View.GONE);
                }
            }
        });
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // While a refresh is running the dots are not updated. Outside a refresh,
                // getChildAt(position) expects one dot for each pager page.
                if (!isRefreshing) {
                    // 则设置选中状态
                    group.check(group.getChildAt(position).getId());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        /*
        viewpager 的自动滚动
         */
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isloop) {
                    SystemClock.sleep(3000);// 休眠
                    handler.sendEmptyMessage(1);// 发送空消息给handler
                }
            }
        }).start(); // 开启线程
    }

    //网络判断
    private void loadJson(String url) {
        // These beans are created only so their classes can be passed to findAll.
        ViewPagerImage bean = new ViewPagerImage();
        Internal_plan planBean = new Internal_plan();
        try {
            // Both cached tables are read up front, before the code chooses between cache and
            // network. A null result is skipped in the offline branches below.
            List<ViewPagerImage> array3 = db.findAll(bean.getClass());
            List<Internal_plan> array4 = db.findAll(planBean.getClass());
            array = new ArrayList<>();
            array2 = new ArrayList<>();
            // pager and dots are looked up here on both paths, because initView uses pager right
            // after this method returns.
            pager = (ViewPager) viewPager.findViewById(R.id.pager);
            group = (RadioGroup) viewPager.findViewById(R.id.group);
            group.setClickable(false);
            //WIFI和移动网络都不可以时
            if ((!isWifi) && (!isInternet)) {
                if (array3 != null) {
                    array = array3;
                    if (array.size() > 0) {
                        // The header is added only when cached ads exist, so an empty cache shows
                        // no blank pager.
                        lv.getRefreshableView().addHeaderView(viewPager);
                    }
                    gif.setVisibility(View.GONE);
                    indexViewAdapter.addAll(array);
                    // Inflating into group attaches one dot per cached ad. onPageSelected and the
                    // first-item check below rely on that.
                    for (int i = 0; i < array.size(); i++) {
                        LayoutInflater.from(getActivity()).inflate(R.layout.point, group);
                    }
                    // 使第一项默认选中
                    if (array.size() > 0) {
                        group.check(group.getChildAt(0).getId());
                        group.getChildAt(0).setClickable(false);
                    }
                    pager.setAdapter(indexViewAdapter);
                }
            } else {
                // Online, getViewPagerData requests the ads and later fills the pager, dots and
                // cache from the response.
                getViewPagerData(viewPager);
            }
            // The list makes the same offline check separately. Cached plans go straight into the
            // adapter with no request.
            if ((!isWifi) && (!isInternet)) {
                if (array4 != null) {
                    array2 = array4;
                    gif.setVisibility(View.GONE);
                    adapter.addAll(array2);
                    lv.setAdapter(adapter);
                }
            } else {
                // Online, the list loads page one from the server.
                getListviewJsonData();
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //获取下拉更新json数据
    private void getListviewJsonData() {
        // Always requests page one for accountId as it was read in initView or in the last click.
        // On success it replaces array2, so row ids index the new rows from 0.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        String url = String.format("http://203.0.113.10/app/plan/getList?accountId=%s&pageNum=%s&isClosed=%s", accountId, "1", "0");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int code = response.getInt("code");
                    // Rows are handled only when code is 1 and count is positive. Any other
                    // response leaves the list as it was.
                    if (code == 1) {
                        count = response.getInt("count");

                        if (count > 0) {
                            JSONArray plan = response.getJSONArray("plan");
                            array2 = new ArrayList<>();
                            for (int i = 0; i < plan.length(); i++) {
                                JSONObject jsonObject = plan.getJSONObject(i);
                                Internal_plan bean = new Internal_plan();
                                bean.setPlanId(jsonObject.getString("planId"));
                                bean.setAccountId(jsonObject.getString("accountId"));
                                accountId2 = jsonObject.getString("accountId");
                                bean.setFromCity(jsonObject.getString("fromCity"));
                                bean.setDateFixed(jsonObject.getString("dateFixed"));
                                bean.setAcceptType(jsonObject.getString("acceptType"));
                                // date is read only when dateFixed is "1". Otherwise the bean's
                                // date setter is never called.
                                if (jsonObject.getString("dateFixed").equals("1")) {
                                    bean.setDate(jsonObject.getLong("date"));
                                }
                                bean.setGenderWanted(jsonObject.getString("genderWanted"));
                                bean.setPosterGender(jsonObject.getString("posterGender"));
                                bean.setIsClosed(jsonObject.getString("isClosed"));
                                bean.setDaysrange(jsonObject.getInt("daysrange"));
                                // For a JSON null, org.json's get returns JSONObject.NULL, which
                                // equals null, so the setter is skipped. A missing key instead
                                // throws JSONException, and the catch below then drops the rest of
                                // the parse.
                                if (!jsonObject.get("acceptNum").equals(null)) {
                                    bean.setAcceptNum(jsonObject.getInt("acceptNum"));
                                }
                                bean.setTravelType(jsonObject.getString("travelType"));
                                if (!jsonObject.get("followerNum").equals(null)) {
                                    bean.setFollowerNum(jsonObject.getInt("followerNum"));
                                } else {
                                    bean.setFollowerNum(0);
                                }

                                bean.setTouristScenicSet(jsonObject.getString("touristScenicSet"));
                                bean.setTourisType(jsonObject.getString("tourisType"));
                                bean.setCreateTime(jsonObject.getLong("createTime"));
                                bean.setRemarks(jsonObject.getString("remarks"));
                                if (!jsonObject.get("viewCount").equals(null)) {
                                    bean.setViewCount(jsonObject.getInt("viewCount"));
                                } else {
                                    bean.setViewCount(0);
                                }
                                bean.setNickName(jsonObject.getString("nickName"));
                                bean.setUserImg(jsonObject.getString("userImg"));
                                bean.setIsFollower(jsonObject.getString("isFollower"));
                                // Each plan's route nodes become Node beans that carry toCity and
                                // ofProvince.
                                JSONArray node = jsonObject.getJSONArray("node");
                                ArrayList<Node> array = new ArrayList<>();
                                for (int j = 0; j < node.length(); j++) {
                                    JSONObject node_json = node.getJSONObject(j);
                                    Node node_bean = new Node();
                                    node_bean.setToCity(node_json.getString("toCity"));
                                    node_bean.setOfProvince(node_json.getString("ofProvince"));
                                    array.add(node_bean);
                                }
                                bean.setNode(array);
                                // Deleting by planId before saving keeps at most one cached row
                                // per plan across refreshes.
                                db.delete(bean.getClass(), WhereBuilder.b("planId", "==", bean.getPlanId()));
                                db.save(bean);
                                array2.add(bean);
                            }
                            adapter.addAll(array2);
                            adapter.notifyDataSetChanged();
                            // array here is the ad list field, because the node list named array
                            // is scoped to the loop. If the ad response has not arrived yet, its
                            // size is still 0.
                            if ((array.size() > 0) && (count02 == 0)) {
                                lv.getRefreshableView().addHeaderView(viewPager);
                            }
                            count02++;
                            lv.setAdapter(adapter);
                            gif.setVisibility(View.GONE);
                            // The toast appears only when the list was refreshing, which is the
                            // case after a pull-down.
                            if (isRefreshing) {
                                //提示刷新成功
                                Toast.makeText(getActivity(), "刷新数据成功", Toast.LENGTH_SHORT).show();
                            }
                            lv.onRefreshComplete();
                            isRefreshing = lv.isRefreshing();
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
            public void onErrorResponse(VolleyError error) {
                // On a failed request the refresh indicator and loading animation are closed, so
                // the list can be pulled again.
                toast("网络有问题");
                lv.onRefreshComplete();
                gif.setVisibility(View.GONE);
                isRefreshing = lv.isRefreshing();
            }
        });
        queue.add(request);
    }

    //加载更多json数据
    private void getListviewJsonData2(String i) {
        // Reads the user name fresh, so pages after the first use the current login.
        accountId = sp.getString("user_name", "");
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        String url = String.format("http://203.0.113.10/app/plan/getList?accountId=%s&pageNum=%s&isClosed=%s", accountId, i, "0");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int code = response.getInt("code");
                    if (code == 1) {
                        count = response.getInt("count");

                        if (count > 0) {
                            JSONArray plan = response.getJSONArray("plan");
                            // This loop's i shadows the page parameter, which has already gone
                            // into the URL.
                            for (int i = 0; i < plan.length(); i++) {
                                JSONObject jsonObject = plan.getJSONObject(i);
                                Internal_plan bean = new Internal_plan();
                                bean.setIsClosed(jsonObject.getString("isClosed"));
                                bean.setPlanId(jsonObject.getString("planId"));
                                bean.setAccountId(jsonObject.getString("accountId"));
                                bean.setFromCity(jsonObject.getString("fromCity"));
                                bean.setDateFixed(jsonObject.getString("dateFixed"));
                                bean.setAcceptType(jsonObject.getString("acceptType"));
                                if (!jsonObject.get("acceptNum").equals(null)) {
                                    bean.setAcceptNum(jsonObject.getInt("acceptNum"));
                                }

                                if (jsonObject.getString("dateFixed").equals("1")) {
                                    bean.setDate(jsonObject.getLong("date"));
                                }

                                bean.setGenderWanted(jsonObject.getString("genderWanted"));
                                bean.setPosterGender(jsonObject.getString("posterGender"));
                                bean.setDaysrange(jsonObject.getInt("daysrange"));

                                if (!jsonObject.get("followerNum").equals(null)) {
                                    bean.setFollowerNum(jsonObject.getInt("followerNum"));
                                } else {
                                    bean.setFollowerNum(0);
                                }
                                bean.setTouristScenicSet(jsonObject.getString("touristScenicSet"));
                                bean.setCreateTime(jsonObject.getLong("createTime"));
                                bean.setRemarks(jsonObject.getString("remarks"));
                                bean.setViewCount(jsonObject.getInt("viewCount"));
                                bean.setNickName(jsonObject.getString("nickName"));
                                bean.setUserImg(jsonObject.getString("userImg"));
                                bean.setTravelType(jsonObject.getString("travelType"));
                                bean.setIsFollower(jsonObject.getString("isFollower"));
                                JSONArray node = jsonObject.getJSONArray("node");
                                ArrayList<Node> array = new ArrayList<>();
                                for (int j = 0; j < node.length(); j++) {
                                    JSONObject node_json = node.getJSONObject(j);
                                    Node node_bean = new Node();
                                    node_bean.setToCity(node_json.getString("toCity"));
                                    // Nodes from later pages carry ofCountry, where page one reads
                                    // ofProvince.
                                    node_bean.setOfCountry(node_json.getString("ofCountry"));
                                    array.add(node_bean);
                                }
                                bean.setNode(array);
                                // The same delete-then-save by planId as on page one, so reloading
                                // a page does not duplicate cached plans.
                                db.delete(bean.getClass(), WhereBuilder.b("planId", "==", bean.getPlanId()));
                                db.save(bean);
                                // Appends to array2 instead of replacing it, so row ids of the new
                                // rows keep indexing into it after the earlier pages.
                                array2.add(bean);
                            }
                            adapter.addAll(array2);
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
            public void onErrorResponse(VolleyError error) {
                // The same cleanup as the first-page error path, so a failed pull-up can be
                // retried.
                Toast.makeText(getActivity(), "网络有问题", Toast.LENGTH_SHORT).show();
                lv.onRefreshComplete();
                gif.setVisibility(View.GONE);
                isRefreshing = lv.isRefreshing();
            }
        });
        queue.add(request);
    }

    /**
     * Requests the ad list again and rebuilds the pager from it. It re-finds pager and dots inside
     * the given header view, so it can run before or after loadJson.
     */
    private void getViewPagerData(View vv) {
        pager = (ViewPager) vv.findViewById(R.id.pager);
        group = (RadioGroup) vv.findViewById(R.id.group);
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        // Cleared before the request goes out. Until the response arrives, the handler's size
        // check pauses auto-scroll.
        array = new ArrayList<>();
        int i1 = 0;
        String url = String.format("http://203.0.113.10/app/adver/getList?isForeign=%d", i1);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int code = response.getInt("code");
                    if (code == 1) {
                        // This local count shadows the field, so the ad total does not affect plan
                        // paging.
                        int count = response.getInt("count");
                        if (count > 0) {
                            array = new ArrayList<>();
                            viewPager.setVisibility(View.VISIBLE);
                            JSONArray adver = response.getJSONArray("adver");
                            for (int i = 0; i < adver.length(); i++) {
                                ViewPagerImage bean = new ViewPagerImage();
                                JSONObject obj = adver.getJSONObject(i);
                                bean.setAdverId(obj.getString("adverId"));
                                // The returned imagePath is relative. It is prefixed with the
                                // server root to form the image address.
                                bean.setImagePath(String.format("http://203.0.113.10/%s", obj.getString("imagePath")));
                                bean.setLinkPath(obj.getString("linkPath"));
                                // Deleting by adverId before saving keeps at most one cached row
                                // per ad.
                                db.delete(bean.getClass(), WhereBuilder.b("adverId", "==", bean.getAdverId()));
                                db.save(bean);
                                array.add(bean);
                            }
                            // Dots are inflated only into an empty group. Later refreshes reuse
                            // the dots from the first load, even if the number of ads has changed.
                            if (group.getChildCount() == 0) {
                                for (int i = 0; i < array.size(); i++) {
                                    LayoutInflater.from(getActivity()).inflate(R.layout.point, group);
                                }
                            }
                            // 使第一项默认选中
                            if (array.size() > 0) {
                                group.check(group.getChildAt(0).getId());
                                group.getChildAt(0).setClickable(false);
                            }
                            indexViewAdapter.addAll(array);
                            indexViewAdapter.notifyDataSetChanged();
                            pager.setAdapter(indexViewAdapter);
                            lv.onRefreshComplete();
                        } else {
                            lv.onRefreshComplete();
                            viewPager.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the refresh state is closed. The header keeps its previous ads and
                // visibility.
                lv.onRefreshComplete();
            }
        });
        queue.add(request);
    }

    //获取网络信息
    public void getNetworkInfo() {
        ConnectivityManager conn = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        isWifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
        isInternet = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
    }

    /**
     * Shows a short toast in the host activity.
     */
    private void toast(String a) {
        Toast.makeText(getActivity(), a, Toast.LENGTH_SHORT).show();
    }
}
