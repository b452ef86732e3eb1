/*
 * Shows a paged list of sign-in posts fetched as JSON over HTTP with Volley, caching each post in
 * a local SQLite database through xUtils DbUtils. When neither Wi-Fi nor mobile data is connected,
 * it shows the cached posts instead. onCreateView calls getNetworkInfo before initView, because
 * initView ends in loadJson, which reads the connectivity flags. Pulling down reloads the first
 * page and replaces the list; pulling up requests the next page and appends to it. The gif view is
 * shown while a request runs, and the zero view is shown when a response has no posts.
 */
package com.evveza.yuepai.find.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.evveza.yuepai.R;
import com.evveza.yuepai.find.activity.PublishFootPrintActivity;
import com.evveza.yuepai.find.adapter.Sign_list_Adapter;
import com.evveza.yuepai.find.bean.Sign_List_Bean;
import com.evveza.yuepai.mine.activity.LoginActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

//我的足迹
public class Fragment_Footprint extends Fragment {
    private PullToRefreshListView lv;
    private View view;
    private ImageButton publish;
    private DbUtils db;
    private Sign_list_Adapter adapter;
    private ArrayList<Sign_List_Bean> list;
    private SharedPreferences sp;
    private String accountId;
    private GifImageView gif;
    /**
     * Copied from lv.isRefreshing() when a pull starts, so the success toast for the first page
     * appears only for a pull, not for the initial load.
     */
    private boolean isRefreshing;
    private boolean isWifi;
    private boolean isInternet;

    private boolean isloop = true;
    private TextView zero;
    /**
     * One-based page number used by pull-up; pull-down resets it to 1.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_footprint, container, false);
        getNetworkInfo();
        list = new ArrayList<Sign_List_Bean>();
        // Opens or creates the cache database under this file name.
        db = DbUtils.create(getActivity(), "sign_list.db");
        initView();
        return view;
    }

    private void initView() {
        lv = (PullToRefreshListView) view.findViewById(R.id.lv);
        sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // An empty string when no user name is stored; it goes into the request URL as is.
        accountId = sp.getString("user_name", "");
        gif = (GifImageView) view.findViewById(R.id.gif);
        // BOTH enables pulling from the start (refresh) and from the end (load more).
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        publish = (ImageButton) view.findViewById(R.id.publish);
        zero = (TextView) view.findViewById(R.id.zero);
        adapter = new Sign_list_Adapter(getActivity());
        // Runs only after the adapter and all views above are set, because loadJson uses them.
        loadJson();
//发表签到
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The value "1" marks a logged-in user; a missing key counts as "0" and leads to
                // the login screen.
                if (sp.getString("is_login", "0").equals("1")) {
                    Intent intent = new Intent(getActivity(), PublishFootPrintActivity.class);
                    startActivity(intent);
                } else {
                    toast("请您先登录");
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
//下拉刷新
        lv.setPullLabel("上拉加载", PullToRefreshBase.Mode.PULL_FROM_END);

        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                gif.setVisibility(View.VISIBLE);
                // Resetting here makes the following pull-up ask for page 2.
                page = 1;
                isRefreshing = lv.isRefreshing();
                getListviewJsonData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = lv.isRefreshing();
                gif.setVisibility(View.VISIBLE);
                // After the initial load page is 1, so the first pull-up requests page 2.
                page = page + 1;
                getListviewJsonData2(page);
                // Closes the pull-up after one second whatever the response is, since the success
                // path of getListviewJsonData2 does not call onRefreshComplete.
                lv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //执行下来刷新完成方法
                        lv.onRefreshComplete();
                    }
                }, 1000);
            }

        });

    }

    //加载数据判断本量是否有数据和网络，wifi下载更新数据库
    private void loadJson() {
        Sign_List_Bean de = new Sign_List_Bean();
        try {
            // The whole cache is read up front, but it is used only when there is no connection.
            ArrayList<Sign_List_Bean> help = (ArrayList<Sign_List_Bean>) db.findAll(de.getClass());
            list = new ArrayList<Sign_List_Bean>();
            // Either connection type sends the request; the cache is shown only when both are
            // down.
            if (isWifi || isInternet) {
                getListviewJsonData();
            } else {
                // With an empty cache the zero view keeps its layout visibility, because it is
                // hidden only when the list has entries.
                if (help != null) {
                    list = help;
                    gif.setVisibility(View.GONE);
                    if (list.size() > 0) {
                        zero.setVisibility(View.GONE);
                    }
                    publish.setVisibility(View.VISIBLE);
                    adapter.addLv(list);
                    lv.setAdapter(adapter);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //-----------------------------下拉刷新-----------------------------
//访问数据
    private void getListviewJsonData() {
        // The user name is read again, so a login made after initView is used in the request.
        accountId = sp.getString("user_name", "");
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        // The page number is fixed at 1 and the page size at 10, so this method always returns the
        // first page whatever the page field holds.
        final String URL = String.format("http://203.0.113.10/app/sign/getList?accountId=%s&pageNum=%d&num=%d", accountId, 1, 10);
        JsonObjectRequest request = new JsonObjectRequest(URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // A code of 1 means success; any other code is handled like an empty result.
                    if (jsonObject.getInt("code") == 1) {
                        JSONArray arr = jsonObject.getJSONArray("sign");
                        // A fresh list replaces the old one, so pages appended by earlier pull-ups
                        // are dropped.
                        list = new ArrayList<Sign_List_Bean>();
                        if (arr.length() > 0) {
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);
                                Sign_List_Bean de = new Sign_List_Bean();
                                de.setAccountId(obj.getString("accountId"));
                                de.setAddress(obj.getString("address"));
                                de.setCreateTime(obj.getLong("createTime"));
                                de.setGender(obj.getString("gender"));
                                de.setImages(obj.getString("images"));
                                de.setLat(obj.getLong("lat"));
                                de.setLng(obj.getLong("lng"));
                                de.setSignId(obj.getString("signId"));
                                de.setWords(obj.getString("words"));
                                de.setNickName(obj.getString("nickName"));
                                de.setUserImg(obj.getString("userImg"));
                                // Deleting by signId before saving keeps one cached row per post,
                                // so fetching the same post again replaces it instead of
                                // duplicating it.
                                db.delete(de.getClass(), WhereBuilder.b("signId", "==", de.getSignId()));
                                db.save(de);
                                list.add(de);
                            }
                            adapter.addLv(list);
                            lv.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            gif.setVisibility(View.GONE);
                            if (list.size() > 0) {
                                zero.setVisibility(View.GONE);
                            }

                            if(isRefreshing){
                                toast("刷新数据成功");
                            }

                            lv.onRefreshComplete();
                            // Reads the state back after completing, which normally leaves the
                            // flag false for the next load.
                            isRefreshing = lv.isRefreshing();
                        } else {
                            zero.setVisibility(View.VISIBLE);
                            gif.setVisibility(View.GONE);
                            // The delay lets the pull header close one second after an empty
                            // result.
                            lv.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //执行下来刷新完成方法
                                    lv.onRefreshComplete();
                                }
                            }, 1000);
                        }
                    } else {
                        zero.setVisibility(View.VISIBLE);
                        gif.setVisibility(View.GONE);
                        lv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //执行下来刷新完成方法
                                lv.onRefreshComplete();
                            }
                        }, 1000);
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
                // On any Volley error, the pull is ended and the loading view is hidden right
                // away.
                toast("网络有问题");
                lv.onRefreshComplete();
                gif.setVisibility(View.GONE);
                isRefreshing = lv.isRefreshing();
            }
        });
        queue.add(request);

    }
    //---------------------------------上拉加载---------------------------------------------
    //访问数据
    private void getListviewJsonData2(int pager) {
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        // Uses the accountId field as last read and does not read it again from preferences.
        final String URL = String.format("http://203.0.113.10/app/sign/getList?accountId=%s&pageNum=%d&num=%d", accountId, pager, 10);
        JsonObjectRequest request = new JsonObjectRequest(URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Any code other than 1 changes nothing here; the one-second runnable posted
                    // in onPullUpToRefresh still closes the pull.
                    if (jsonObject.getInt("code") == 1) {
                        JSONArray arr = jsonObject.getJSONArray("sign");
                        if (arr.length() > 0) {
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);
                                Sign_List_Bean de = new Sign_List_Bean();
                                de.setAccountId(obj.getString("accountId"));
                                de.setAddress(obj.getString("address"));
                                de.setCreateTime(obj.getLong("createTime"));
                                de.setGender(obj.getString("gender"));
                                de.setImages(obj.getString("images"));
                                de.setLat(obj.getLong("lat"));
                                de.setLng(obj.getLong("lng"));
                                de.setSignId(obj.getString("signId"));
                                de.setWords(obj.getString("words"));
                                de.setNickName(obj.getString("nickName"));
                                de.setUserImg(obj.getString("userImg"));
                                db.delete(de.getClass(), WhereBuilder.b("signId", "==", de.getSignId()));
                                db.save(de);
                                // Appends to the current list, which grows by up to 10 posts per
                                // page: after pages 1 and 2 it holds up to 20.
                                list.add(de);
                            }
                            // The whole accumulated list is passed to the adapter again, not just
                            // the new page.
                            adapter.addLv(list);
                            lv.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            gif.setVisibility(View.GONE);
                            toast("加载数据成功");
                        } else {
                            // An empty page is treated as the end of the data, but page is not
                            // rolled back, so after an empty page 3 the next pull-up asks for page
                            // 4.
                            lv.setPullLabel("已加载所有数据", PullToRefreshBase.Mode.PULL_FROM_END);
                            toast("已加载所有数据");
                            lv.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //执行下来刷新完成方法
                                    lv.onRefreshComplete();
                                }
                            }, 1000);
                            isRefreshing = lv.isRefreshing();
                            gif.setVisibility(View.GONE);
                        }
                    }

                } catch (JSONException e) {
                    gif.setVisibility(View.GONE);
                    e.printStackTrace();
                } catch (DbException e) {
                    gif.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                toast("网络有问题");
                lv.onRefreshComplete();
                gif.setVisibility(View.GONE);
                isRefreshing = lv.isRefreshing();

            }
        });
        queue.add(request);
    }

    /**
     * Sets isWifi and isInternet from the system ConnectivityManager; loadJson reads them to
     * choose between network and cache.
     */
    public void getNetworkInfo(){
        ConnectivityManager conn = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // devices without a given radio return null for that network type
        NetworkInfo wifiInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // isConnectedOrConnecting also counts a connection that is still being set up, so such a
        // state takes the network path.
        isWifi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
        isInternet = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
    }

    /**
     * Shows a short toast over the host activity.
     */
    private void toast(String input) {
        Toast.makeText(getActivity(), input, Toast.LENGTH_SHORT).show();
    }

}
