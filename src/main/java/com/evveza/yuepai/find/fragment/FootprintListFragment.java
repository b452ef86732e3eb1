/*
 * Shows a list of footprint records fetched from the server page by page and mirrors them into a
 * local xUtils database for offline display. onCreateView snapshots the network state, opens the
 * database, registers a receiver for login changes and wires the pull-to-refresh and load-more
 * listeners before any load, because loading needs the adapter they create. With a connection,
 * loading requests page 1 and rebuilds the list and cache; without one, the cached rows are shown.
 * Load-more fetches the next page and appends it to the same footprints list. refreshEmptyState
 * then chooses the LoadingView state from the login flag, the cached rows and connectivity.
 */
package com.evveza.yuepai.find.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.R;
import com.evveza.yuepai.base.BaseFragment;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.find.adapter.FootprintAdapter;
import com.evveza.yuepai.find.bean.CFootprint;
import com.evveza.yuepai.mine.activity.LoginActivity;
import com.evveza.yuepai.util.NetworkUtil;
import com.evveza.yuepai.view.LoadingView;
import com.evveza.yuepai.view.OnLoadListener;
import com.evveza.yuepai.view.RefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class FootprintListFragment extends BaseFragment {

    FootprintAdapter footprintAdapter;
    /**
     * The list fed to the adapter. refreshEmptyState replaces it with the database contents and
     * requestFootprints with page 1, while loadPage appends to it, so loadPage depends on one of
     * the other two having set it.
     */
    ArrayList<CFootprint> footprints;
    RefreshLayout refreshLayout;
    ListView listView;
    private View rootView;
    /**
     * Created once and reused if the view is recreated, yet registered for the login-change
     * broadcast on every onCreateView.
     */
    private LoginStateReceiver loginReceiver;
    private boolean firstLoad = true;

    SharedPreferences prefs;
    /**
     * Set only by getNetworkInfo in onCreateView, so loadLocalFootprints decides between online
     * and offline from that snapshot rather than the current connection.
     */
    private boolean wifiConnected;
    private boolean mobileConnected;
    String cacheKey;

    LoadingView loadingView;
    private String userName;
    DbManager database;
    /**
     * The database is footprints.db at version 1, and its upgrade listener does nothing, so
     * raising the version runs no migration code here.
     */
    private DbManager.DaoConfig dbConfig = new DbManager.DaoConfig().setDbName("footprints.db").setDbVersion(1).setDbUpgradeListener(new DbManager.DbUpgradeListener() {
        @Override
        public void onUpgrade(DbManager dba, int oldVersion, int newVersion) {

        }
    });
    /**
     * Last page requested by load-more; pull-to-refresh resets it to 1.
     */
    int page = 1;
    View contentView;
    /**
     * Copy of the refresh layout's isRefreshing, taken when a refresh or load starts and again
     * after responses. requestFootprints uses it to decide whether to drop the cached table and
     * whether to show the refresh toast.
     */
    boolean refreshing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_footprint_list,container,false);
        getNetworkInfo();
        database= x.getDb(dbConfig);
        if(loginReceiver==null){
            loginReceiver = new LoginStateReceiver(this);
        }
        // Registered with the hosting activity, not the fragment, each time the view is created.
        IntentFilter intentFilter = new IntentFilter("ACTION_USER_LOGIN_CHANGE");
        getActivity().registerReceiver(loginReceiver, intentFilter);
        // Order matters: initViews sets prefs and loadingView, initListeners creates the adapter,
        // and refreshEmptyState reads both before the load below may run.
        initViews();
        initListeners();
        refreshEmptyState();

        // refreshEmptyState has just set the state, and it sets 0 only on its logged-in branch, so
        // at this point the load runs only for a logged-in user.
        if (prefs.getString("is_login", "0").equals("1")||loadingView.getState()==0)
            loadLocalFootprints();

        return rootView;
    }

    @Override
    public void onStart() {
            super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same condition as in onCreateView, checked on every resume. A logged-in user therefore
        // reloads each time, and the first onCreateView load is followed by this one.
        if(prefs.getString("is_login","0").equals("1")||loadingView.getState()==0)
            loadLocalFootprints();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void initViews() {
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe);
        refreshLayout.setColorSchemeColors(R.color.main, R.color.red, R.color.burlywood);
        listView = (ListView) rootView.findViewById(R.id.lv);
        // The userInfo preferences hold the login flag and the user name used in request URLs.
        prefs = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        userName = prefs.getString("user_name","");
        loadingView =(LoadingView) rootView.findViewById(R.id.LoadingView);
        contentView = rootView.findViewById(R.id.view);
    }

    final void refreshEmptyState() {
        boolean isNetworkConnected = NetworkUtil.isConnected(activity);
        footprints = new ArrayList<>();
        try {
            // Reads the whole cached table and replaces the footprints field with it. On a
            // database error footprints stays the fresh empty list, and a null result from findAll
            // also counts as empty.
            footprints = (ArrayList<CFootprint>) database.selector(CFootprint.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        boolean isEmpty = footprints == null || footprints.size() == 0;

                // Not logged in: the tip asks for login, a tap on it opens LoginActivity, and
                // state 3 is shown.
                if (prefs.getString("is_login","0").equals("0")) {
                    loadingView.setEmptyTip("您还没有登录哦~~");
                    loadingView.setEmptyListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                    loadingView.setState(3);

                } else {
                        // For a logged-in user, only an empty cache together with a connection
                        // shows the empty-content tip with state 3; every other case ends in state
                        // 0.
                        if(isEmpty &&isNetworkConnected){
                            if(isEmpty && isNetworkConnected){
                                loadingView.setEmptyTip("没有内容可供显示,您可以发布自己的签到足迹");
                                loadingView.setState(3);
                            }else if (isEmpty && !isNetworkConnected){
                                loadingView.setNetworkErrorListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        loadLocalFootprints();
                                    }
                                });
                                loadingView.setState(2);
                                loadingView.setEmptyTip("请检查设备是否已经接入互联网");
                            }else if(!isEmpty){
                                loadingView.setState(0);
                            }
                        }else {
                            loadingView.setState(0);
                        }
                }
    }

    private void initListeners() {
        // The adapter exists from here on; loadLocalFootprints and both request callbacks use it,
        // so this must run before any load.
        footprintAdapter = new FootprintAdapter(getActivity());
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = refreshLayout.isRefreshing();
                // Pull-to-refresh always goes back to page 1 and rebuilds the list through
                // requestFootprints.
                page = 1;
                requestFootprints();
            }
        });
        refreshLayout.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad() {
                refreshing = refreshLayout.isRefreshing();
                // page is advanced before the request and not rolled back after an empty or failed
                // response; after an empty page 3, the next load-more asks for page 4.
                page = page + 1;
                loadPage(page);
            }
        });

    }

    final void loadLocalFootprints(){
        try {
            // The cache is read even when online, but it is used only offline.
            ArrayList<CFootprint> footprintCache = (ArrayList<CFootprint>) database.selector(CFootprint.class).findAll();
            if (wifiConnected || mobileConnected) {
                requestFootprints();
            } else {
                // Offline with rows cached, those rows become the list; offline with a null
                // result, nothing is shown here.
                if(footprintCache!=null){
                    footprints = footprintCache;
                    footprintAdapter.addLv(footprints);
                    listView.setAdapter(footprintAdapter);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    final void requestFootprints(){
        // Re-read on each request because the stored user name can change after a login.
        userName = prefs.getString("user_name","");
        // A new Volley queue is built on every call.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        // Always asks for page 1 with 10 items, whatever the page field holds; signListUrl is a
        // format string taking the user name, page and page size.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(String.format(ApiUrls.signListUrl,userName,1,10),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int code = response.getInt("code");
                            // code 1 marks success, and the records come in the sign array.
                            if(code==1)
                            {
                                JSONArray array = response.getJSONArray("sign");
                                footprints = new ArrayList<>();
                                if(array.length() > 0) {
                                    // On a non-refresh load the cached table is dropped, so the
                                    // cache holds only this page. On pull-to-refresh the table is
                                    // kept and the rows are saved into it again.
                                    if(!refreshing){
                                    database.dropTable(CFootprint.class);
                                    }
                                    contentView.setVisibility(View.VISIBLE);

                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject o = array.getJSONObject(i);
                                        CFootprint footprint = new CFootprint();
                                        footprint.setAccountId(o.getString("accountId"));
                                        footprint.setAddress(o.getString("address"));
                                        footprint.setCreateTime(o.getLong("createTime"));
                                        footprint.setGender(o.getString("gender"));
                                        footprint.setImages(o.getString("images"));
                                        footprint.setLat(o.getLong("lat"));
                                        footprint.setLng(o.getLong("lng"));
                                        footprint.setSignId(o.getString("signId"));
                                        // A null or missing words value is stored as an empty
                                        // string. Any other missing field makes getString or
                                        // getLong throw, and the catch ends parsing with the
                                        // earlier rows already saved.
                                        if (!o.isNull("words")) {
                                            footprint.setWords(o.getString("words"));
                                        } else {
                                            footprint.setWords("");
                                        }
                                        footprint.setNickName(o.getString("nickName"));
                                        footprint.setUserImg(o.getString("userImg"));
                                        // Each record is written to the cache as soon as it is
                                        // parsed, and added to the list shown below.
                                        database.save(footprint);
                                        footprints.add(footprint);
                                    }
                                    footprintAdapter.addLv(footprints);
                                    listView.setAdapter(footprintAdapter);
                                    footprintAdapter.notifyDataSetChanged();
                                    // Only a pull-to-refresh shows the toast; its spinner is
                                    // stopped one second later through postDelayed, not at once.
                                    if (refreshing) {
                                        showToast("刷新数据成功");
                                        refreshLayout.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                refreshLayout.setRefreshing(false);
                                            }
                                        }, 1000);
                                    }
                                    refreshing = refreshLayout.isRefreshing();
                                }else{
                                    loadingView.setState(3);
                                    if(refreshing){
                                        refreshLayout.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                refreshLayout.setRefreshing(false);
                                            }
                                        },1000);
                                    }
                                    refreshing = refreshLayout.isRefreshing();
                                }
                            }
                            else{
                                loadingView.setState(3);
                                refreshing = refreshLayout.isRefreshing();
                                refreshLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshLayout.setRefreshing(false);
                                    }
                                },1000);
                            }
                            // Runs after every parsed response and sets the LoadingView state
                            // again from login, cache and connectivity, so it decides the final
                            // state over the setState calls above. It also replaces footprints
                            // with the full cached table.
                            refreshEmptyState();
                        }catch (JSONException e) {
                            e.printStackTrace();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("网络有问题");
                refreshing = refreshLayout.isRefreshing();
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        }
        );
        queue.add(jsonObjectRequest);
    }

    /**
     * Fetches one more page of 10 for load-more and appends it. Unlike requestFootprints, it never
     * drops the cache and uses the userName field without re-reading preferences.
     */
    private void loadPage(int page) {
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(String.format(ApiUrls.signListUrl, userName,page,10),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int code = response.getInt("code");
                            if(code==1)
                            {
                                JSONArray array = response.getJSONArray("sign");
                                if(array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject o = array.getJSONObject(i);
                                        CFootprint footprint = new CFootprint();
                                        footprint.setAccountId(o.getString("accountId"));
                                        footprint.setAddress(o.getString("address"));
                                        footprint.setCreateTime(o.getLong("createTime"));
                                        footprint.setGender(o.getString("gender"));
                                        footprint.setImages(o.getString("images"));
                                        footprint.setLat(o.getLong("lat"));
                                        footprint.setLng(o.getLong("lng"));
                                        footprint.setSignId(o.getString("signId"));
                                        if (!o.isNull("words")) {
                                            footprint.setWords(o.getString("words"));
                                        } else {
                                            footprint.setWords("");
                                        }
                                        footprint.setNickName(o.getString("nickName"));
                                        footprint.setUserImg(o.getString("userImg"));
                                        database.save(footprint);
                                        // Appends to the footprints field, which must already be
                                        // non-null, and saves each row to the cache; the whole
                                        // list is then handed to the adapter.
                                        footprints.add(footprint);
                                    }
                                    footprintAdapter.addLv(footprints);
                                        showToast("加载数据成功");
                                        refreshing = refreshLayout.isRefreshing();
                                        refreshLayout.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                refreshLayout.setLoading(false);
                                            }
                                        }, 1000);
                                } else {
                                    // An empty page marks the end: a toast, and the load-more
                                    // indicator is cleared one second later.
                                    showToast("已加载所有数据");
                                    refreshing = refreshLayout.isRefreshing();
                                    refreshLayout.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshLayout.setLoading(false);
                                        }
                                    }, 1000);
                                }
                        }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("网络有问题");
                // On failure only the load-more indicator is cleared; page keeps its advanced
                // value.
                refreshing = refreshLayout.isRefreshing();
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setLoading(false);
                    }
                }, 1000);
            }
        }
        );
        queue.add(jsonObjectRequest);
    }

    /**
     * Checks Wi-Fi and mobile separately, and a network that is still connecting counts as
     * connected.
     */
    public void getNetworkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        wifiConnected = networkInfo.isConnectedOrConnecting();
        networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        mobileConnected = networkInfo.isConnectedOrConnecting();
    }

    /**
     * Short toast on the hosting activity, used for request results and network failures.
     */
    final void showToast(String text){
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }
}
