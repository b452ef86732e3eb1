/*
 * Shows one user's footprint ("sign") entries in a list with pull-to-refresh and load-more.
 * onCreateView inflates the layout, wires the listeners in initViews, then fetches page 1 with
 * loadFirstPage. Each load-more increments page and calls loadPage, which appends to the
 * footprints list that loadFirstPage built. Both loaders use Volley, turn the JSON "sign" array
 * into CFootprint objects, and stop a RefreshLayout indicator 1000 ms after the response. The
 * refreshing field is read from the layout as responses arrive, and loadFirstPage uses it to
 * decide on its success toast and spinner reset.
 */
package com.evveza.yuepai.plan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Response.Listener;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.evveza.yuepai.R;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.find.bean.CFootprint;
import com.evveza.yuepai.plan.adapter.FootprintAdapter;
import com.evveza.yuepai.util.ToastUtil;
import com.evveza.yuepai.view.OnLoadListener;
import com.evveza.yuepai.view.RefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFootprintFragment extends BaseFragment {
    /**
     * Account id put into every request URL; set once by the constructor.
     */
    private String userId;

    public UserFootprintFragment(String userId) {
        this.userId = userId;
    }

    ObservableListView listView;
    private View rootView;
    RefreshLayout refreshLayout;
    ArrayList<CFootprint> footprints;
    FootprintAdapter adapter;
    /**
     * Last page number requested. It starts at 1 because loadFirstPage always asks for page 1, and
     * onLoad increments it before each loadPage, so the first load-more asks for page 2.
     */
    int page = 1;
    /**
     * Snapshot of refreshLayout.isRefreshing() taken inside the callbacks; only the success path
     * of loadFirstPage reads it to make a decision.
     */
    boolean refreshing;

    /**
     * Returns the layout inflated in onCreateView, so it is null until that method has run.
     */
    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Activity activity = getActivity();

        // initViews must run after this inflate because it looks its views up in rootView; the
        // header and the first request below both need listView and refreshLayout set.
        rootView = inflater.inflate(R.layout.fragment_user_data, container, false);
        initViews();
        addHeaderWithDummyList(listView, inflater.inflate(R.layout.padding, listView, false));
        // The request is asynchronous, so no adapter is set on the list until its response
        // arrives.
        loadFirstPage();
        // Scroll tracking, touch interception and ARG_INITIAL_POSITION apply only when the hosting
        // activity implements the callbacks; otherwise the list scrolls on its own.
        if (activity instanceof ObservableScrollViewCallbacks) {
            Bundle args = getArguments();
            if (args != null && args.containsKey("ARG_INITIAL_POSITION")) {
                final int initialPosition = args.getInt("ARG_INITIAL_POSITION", 0);
                // The selection is deferred until the next global layout, so it is applied once
                // the list has been laid out.
                ScrollUtils.addOnGlobalLayoutListener(listView, new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(initialPosition);
                    }
                });
            }

            // Hands touch interception to the activity's R.id.root view; findViewById returns null
            // if the activity layout has no such id.
            listView.setTouchInterceptionViewGroup((ViewGroup) activity.findViewById(R.id.root));
            listView.setScrollViewCallbacks((ObservableScrollViewCallbacks) activity);
        }
        return rootView;
    }

    /**
     * Requests page 1 with page size 10. On code 1 it builds a new footprints list and, if that
     * list is non-empty, sets a fresh adapter. It runs at startup and again on every
     * pull-to-refresh.
     */
    final void loadFirstPage() {
        Volley.newRequestQueue(getActivity()).add(new JsonObjectRequest(String.format(ApiUrls.signByAccountUrl, userId, 1, 10),
                new Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject arg0) {
                        try {
                            refreshing = refreshLayout.isRefreshing();
                            // Any code other than 1 leaves the list, the adapter and both
                            // indicators as they were.
                            int resCode = arg0.getInt("code");
                            if (resCode == 1) {
                                JSONArray data = arg0.getJSONArray("sign");
                                // A fresh list on each call, so a refresh discards items added by
                                // earlier load-more calls. A missing field makes getString or
                                // getLong throw JSONException; the catch below logs it and no
                                // adapter is set.
                                footprints = new ArrayList<CFootprint>();
                                if (data.length() > 0) {
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject obj = data.getJSONObject(i);
                                        CFootprint item = new CFootprint();
                                        item.setAccountId(obj.getString("accountId"));
                                        item.setAddress(obj.getString("address"));
                                        item.setCreateTime(obj.getLong("createTime"));
                                        item.setGender(obj.getString("gender"));
                                        item.setImages(obj.getString("images"));
                                        item.setLat(obj.getLong("lat"));
                                        item.setLng(obj.getLong("lng"));
                                        item.setSignId(obj.getString("signId"));
                                        item.setWords(obj.getString("words"));
                                        item.setNickName(obj.getString("nickName"));
                                        item.setUserImg(obj.getString("userImg"));
                                        footprints.add(item);
                                    }
                                }

                                // An empty first page keeps the previous adapter, or none, so the
                                // list goes on showing its old rows.
                                if (footprints.size() > 0) {
                                    adapter = new FootprintAdapter(getActivity(), footprints);
                                    listView.setAdapter(adapter);
                                }

                                // refreshing was read before parsing, so the toast and the delayed
                                // spinner reset happen only when the pull-to-refresh spinner was
                                // showing, not after the startup load.
                                if (refreshing) {
                                    ToastUtil.showShort(getActivity(), "刷新数据成功");
                                    refreshLayout.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshLayout.setRefreshing(false);
                                        }
                                    }, 1000);
                                }
                                refreshing = refreshLayout.isRefreshing();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Unlike the success path, this clears the refresh spinner after 1000 ms whatever
                // refreshing holds.
                ToastUtil.showShort(getActivity(), "网络有问题");
                refreshing = refreshLayout.isRefreshing();
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        }));
    }

    /**
     * Fetches the given page (size 10) and appends its items to footprints. It relies on
     * footprints and adapter having been set by an earlier successful loadFirstPage.
     */
    private void loadPage(final int page) {
        Volley.newRequestQueue(getActivity()).add(new JsonObjectRequest(String.format(ApiUrls.signByAccountUrl, userId, page, 10),
                new Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject arg0) {
                        try {
                            int resCode = arg0.getInt("code");
                            if (resCode == 1) {
                                JSONArray data = arg0.getJSONArray("sign");
                                if (data.length() > 0) {
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject obj = data.getJSONObject(i);
                                        CFootprint item = new CFootprint();
                                        item.setAccountId(obj.getString("accountId"));
                                        item.setAddress(obj.getString("address"));
                                        item.setCreateTime(obj.getLong("createTime"));
                                        item.setGender(obj.getString("gender"));
                                        item.setImages(obj.getString("images"));
                                        item.setLat(obj.getLong("lat"));
                                        item.setLng(obj.getLong("lng"));
                                        item.setSignId(obj.getString("signId"));
                                        item.setWords(obj.getString("words"));
                                        item.setNickName(obj.getString("nickName"));
                                        item.setUserImg(obj.getString("userImg"));
                                        // Items are appended as they are parsed. A JSONException
                                        // partway through the array leaves this page's earlier
                                        // items in footprints but skips the adapter update and the
                                        // indicator reset below.
                                        footprints.add(item);
                                    }

                                    adapter.addLv(footprints);
                                    // Redraws the list after addLv. The success toast follows, and
                                    // the load-more indicator is cleared 1000 ms later.
                                    adapter.notifyDataSetChanged();

                                    ToastUtil.showShort(getActivity(), "加载数据成功");
                                    refreshing = refreshLayout.isRefreshing();
                                    refreshLayout.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshLayout.setLoading(false);
                                        }
                                    }, 1000);
                                } else {
                                    refreshing = refreshLayout.isRefreshing();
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
                        }
                    }
                }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                ToastUtil.showShort(getActivity(), "网络有问题");
                refreshing = refreshLayout.isRefreshing();
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setLoading(false);
                    }
                }, 1000);
            }
        }));
    }

    /**
     * Looks up the two views in rootView and binds pull-to-refresh to loadFirstPage and load-more
     * to loadPage.
     */
    private void initViews() {
        refreshLayout = (RefreshLayout) rootView
                .findViewById(R.id.swipe);
        listView = (ObservableListView) rootView.findViewById(R.id.scroll);
        refreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        loadFirstPage();
                    }
                });
        refreshLayout.setOnLoadListener(new OnLoadListener() {

            @Override
            public void onLoad() {
                refreshing = refreshLayout.isRefreshing();
                // Incremented before the call: with page starting at 1, successive load-mores
                // request pages 2, 3 and so on.
                page++;
                loadPage(page);
                refreshing = refreshLayout.isRefreshing();
            }
        });
    }

}
