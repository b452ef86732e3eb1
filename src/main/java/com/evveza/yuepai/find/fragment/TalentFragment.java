/*
 * Shows a pull-to-refresh list of talent entries under a tappable header image. initViews wires
 * the listeners and starts the first load. Refresh resets page and reloads through loadTalents,
 * while load-more advances page and fetches it through loadNextPage. Both loaders feed the shared
 * talents list and adapter, and they use wasRefreshing and one-second delayed calls to stop the
 * refresh or loading indicator. Tapping the header asks the server whether the stored user is
 * already a talent; if not, it opens the update screen with flags for what the user has filled in.
 */
package com.evveza.yuepai.find.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.R;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.base.BaseFragment;
import com.evveza.yuepai.find.activity.Activity_Master_Update;
import com.evveza.yuepai.find.adapter.TalentAdapter;
import com.evveza.yuepai.find.bean.CTalent;
import com.evveza.yuepai.mine.bean.DefultBean;
import com.evveza.yuepai.util.JsonUtils;
import com.evveza.yuepai.view.OnLoadListener;
import com.evveza.yuepai.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TalentFragment extends BaseFragment {

    private View rootView;
    RefreshLayout refreshLayout;
    ListView listView;
    /**
     * Set by checkNetwork; a network that is still connecting counts as connected.
     */
    private boolean wifiConnected;
    private boolean mobileConnected;
    SharedPreferences prefs;
    ArrayList<DefultBean> talents;
    String userName;
    String token;
    TalentAdapter adapter;
    /**
     * Page index used by loadNextPage; refresh resets it to 0 and each load-more raises it by one
     * before the check.
     */
    int page = 0;
    /**
     * Item count the load-more check compares with at 20 items per page.
     */
    int totalCount;
    private View headerView;
    private ImageView headerImage;


    /**
     * Whether the refresh spinner was showing when a load began; loadTalents uses it to decide
     * whether to report a finished refresh and stop the spinner.
     */
    boolean wasRefreshing;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_talent, container, false);
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.master_header, listView, false);
        // Sets up the network flags before any view or request exists.
        checkNetwork();
        // Created before initViews starts the first load, so loadNextPage always has a list to add
        // to.
        talents = new ArrayList<DefultBean>();
        initViews();
        return rootView;
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.lv);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe);
        refreshLayout.setColorSchemeColors(R.color.main, R.color.red, R.color.burlywood);
        prefs = getActivity().getSharedPreferences(
                "userInfo", Context.MODE_PRIVATE);

        headerImage = (ImageView) headerView.findViewById(R.id.header);
        userName = prefs.getString("user_name", "");
        token = prefs.getString("token", "");

        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);
        adapter = new TalentAdapter(getActivity(), userName);
        listView.setAdapter(adapter);

        headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Re-read on every tap so that a login or logout since initViews is used.
                userName = prefs.getString("user_name", "");
                token = prefs.getString("token", "");

                final RequestQueue queue = Volley.newRequestQueue(getActivity());
                queue.add(new JsonObjectRequest(Request.Method.GET, String.format(ApiUrls.isTalentUrl, userName),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                HashMap<String, Object> map = JsonUtils.getRes(response);
                                // The value at key "0" is unboxed as a double; only 200 up to, but
                                // not including, 400 counts as success, and anything else does
                                // nothing.
                                if (((double) (map.get("0")) >= 200 && (double) (map.get("0")) < 400)) {
                                    CTalent bean = JsonUtils.getBean(JsonUtils.getResObject(response).toString(), CTalent.class);
                                    if (bean.isTalent()) {
                                        showToast("您已成达人");
                                    } else {
                                        Intent intent = new Intent(getActivity(), Activity_Master_Update.class);
                                        // Example: with info false, tag true and experience false,
                                        // the update screen gets info "1" and exp "0".
                                        if (bean.isInfo() || bean.isTag()) {
                                            intent.putExtra("info", "1");
                                        } else {
                                            intent.putExtra("info", "0");
                                        }
                                        if (bean.isExperience()) {
                                            intent.putExtra("exp", "1");
                                        } else {
                                            intent.putExtra("exp", "0");
                                        }
                                        startActivity(intent);
                                        showToast("资料未填写完整");
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.toString();
                    }
                }));
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Captured before the reload, so loadTalents knows that this load came from a
                // pull-to-refresh.
                wasRefreshing = refreshLayout.isRefreshing();
                page = 0;
                loadTalents();
            }
        });

        refreshLayout.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad() {
                wasRefreshing = refreshLayout.isRefreshing();
                page++;
                // This simplifies to totalCount > page * 20. With totalCount 45, pages 1 and 2
                // load (45 - 40 = 5 and 45 - 60 = -15, both above -20), and page 3 gives -35 and
                // shows the bottom message. page stays advanced either way.
                if (totalCount - (page + 1) * 20 > -20) {
                    loadNextPage();
                    Toast.makeText(getActivity(), "加载数据成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "已到最底部", Toast.LENGTH_SHORT).show();
                    wasRefreshing = refreshLayout.isRefreshing();
                    // Stops the load-more indicator after one second, because no request will do
                    // it.
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setLoading(false);
                        }
                    }, 1000);
                }
            }
        });

        // wasRefreshing is still false here, so this first load shows no refresh toast.
        loadTalents();
    }

    /**
     * 加载达人数据
     */
    final void loadTalents() {
        final RequestQueue queue = Volley.newRequestQueue(getActivity());
        queue.add(new JsonObjectRequest(
                String.format(ApiUrls.talentsUrl, 0),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                HashMap<String, Object> map = JsonUtils.getRes(response);
                if (((double) (map.get("0")) >= 200 && (double) (map.get("0")) < 400)) {
                    JSONArray array = JsonUtils.getResList(response);
                    // Replaces talents with this response's list, discarding pages gathered
                    // before.
                    talents = (ArrayList<DefultBean>) JsonUtils.getList(array.toString(), DefultBean.class);

                    // On the path through initViews the adapter already exists, so the else branch
                    // runs; the first branch only covers a null adapter.
                    if (adapter == null) {
                        adapter = new TalentAdapter(getActivity(), userName);
                        adapter.addAll(talents);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.addAll(talents);
                        adapter.notifyDataSetChanged();
                    }
                    // Only a load that began from a pull-to-refresh reports success and hides the
                    // spinner, one second later.
                    if (wasRefreshing) {
                        showToast("刷新数据成功");
                        refreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                            }
                        }, 1000);
                    }
                    // Re-synced with the current spinner state after each successful response.
                    wasRefreshing = refreshLayout.isRefreshing();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("网络有问题");
                // On failure the spinner is always stopped after one second, whatever
                // wasRefreshing held.
                wasRefreshing = refreshLayout.isRefreshing();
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
     * 加载下一页数据
     */
    final void loadNextPage() {
        final RequestQueue queue = Volley.newRequestQueue(getActivity());
        queue.add(new JsonObjectRequest(
                String.format(ApiUrls.talentsUrl, page),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                HashMap<String, Object> map = JsonUtils.getRes(response);
                if (((double) (map.get("0")) >= 200 && (double) (map.get("0")) < 400)) {
                    JSONArray array = JsonUtils.getResList(response);
                    // The new page is appended to talents, which keeps the items already loaded.
                    talents.addAll((ArrayList<DefultBean>) JsonUtils.getList(array.toString(), DefultBean.class));
                    // Passes the whole accumulated talents list, earlier pages included, to the
                    // adapter.
                    adapter.addAll(talents);
                    adapter.notifyDataSetChanged();
                    showToast("载入数据成功");
                    wasRefreshing = refreshLayout.isRefreshing();
                    // Clears the load-more indicator one second after a successful page.
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setLoading(false);
                        }
                    }, 1000);

                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("网络有问题");
                wasRefreshing = refreshLayout.isRefreshing();
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The error path clears the loading indicator the same way, so load-more
                        // can be triggered again.
                        refreshLayout.setLoading(false);
                    }
                }, 1000);
            }
        }));
    }

    private void checkNetwork() {
        final ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The WiFi and mobile networks are queried separately; a null NetworkInfo means that type
        // is absent and counts as not connected.
        NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        wifiConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
        networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        mobileConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Shared toast helper for the request callbacks; it uses getActivity(), so it needs the
     * fragment to be attached.
     */
    final void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }


}
