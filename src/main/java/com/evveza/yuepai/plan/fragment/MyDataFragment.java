/*
 * Shows the logged-in user's profile as a list header and below it a paged list of that user's
 * travel experiences loaded from the server. bindUserInfo fills the header from the "userInfo"
 * SharedPreferences and adds it to the list. requestExperiences then posts for page 1.
 * Pull-to-refresh repeats that request. Load-more bumps pageIndex and calls
 * requestMoreExperiences, which appends to the same experiences list and adapter. Both requests
 * set totalCount from the response, and the onLoad check uses it to decide whether another page
 * exists. The refreshing flag mirrors the RefreshLayout state so the response knows whether to
 * show the refresh toast.
 */
package com.evveza.yuepai.plan.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.evveza.yuepai.R;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.find.bean.CExperiences;
import com.evveza.yuepai.plan.adapter.ExperienceAdapter;
import com.evveza.yuepai.util.ToastUtil;
import com.evveza.yuepai.view.OnLoadListener;
import com.evveza.yuepai.view.RefreshLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.next.tagview.TagCloudView;

public class MyDataFragment extends BaseFragment {

    private View rootView;
    private View headerView;
    public SharedPreferences userPrefs;
    //登陆用户名
    String userName;
    //list 集合size
    int totalCount;
    //刷新状态，默认是未刷新
    boolean refreshing;
    //旅行经历列表的适配器
    ExperienceAdapter experienceAdapter;
    //用户信息
    private TextView ageView, jobView, cityView, signatureView;
    //刷新载体
    RefreshLayout refreshLayout;
    //列表
    ObservableListView listView;
    //置于手机中的旅行memory
    ArrayList<CExperiences> experiences;
    // TagCloudView 显示用户设置的标签
    private TagCloudView tagCloudView;
    //存放标签
    private ArrayList<String> tags = new ArrayList<String>();
    //记录页码
    int pageIndex = 1;

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity parentActivity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_user_data, container, false);

        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe);
        refreshLayout.setColorSchemeColors(R.color.main, R.color.red, R.color.burlywood);

        // Inflated without attaching, so it can be added as a ListView header in bindUserInfo.
        headerView = inflater.inflate(R.layout.user_info_data_head_layout, container, false);

        listView = (ObservableListView) rootView.findViewById(R.id.scroll);
        final View padding = inflater.inflate(R.layout.padding, listView, false);
        addHeaderWithDummyList(listView, padding);

        // listView must already be found, because bindUserInfo ends by adding the header to it.
        bindUserInfo();

        initData();

        //刷新添加监听
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Records that a pull-to-refresh is in progress, so the response shows the refresh
                // toast and stops the spinner.
                refreshing = refreshLayout.isRefreshing();
                requestExperiences();
            }
        });

        //加载添加监听
        refreshLayout.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad() {
                refreshing = refreshLayout.isRefreshing();
                pageIndex = pageIndex + 1;
                // Equivalent to totalCount > (pageIndex - 1) * 20. With totalCount 45, pages 2 and
                // 3 are fetched (45-40=5 and 45-60=-15, both above -20), while page 4 gives
                // 45-80=-35 and the branch below ends loading.
                if (totalCount - pageIndex * 20 > -20) {
                    requestMoreExperiences();
                    ToastUtil.showShort(getActivity(), "加载数据成功");
                    refreshing = refreshLayout.isRefreshing();
                } else {
                    ToastUtil.showShort(getActivity(), "已加载所有数据");
                    // The load indicator is turned off after a one-second delay rather than right
                    // away.
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setLoading(false);
                        }
                    }, 1000);
                    refreshing = refreshLayout.isRefreshing();
                }
            }
        });

        // Scroll syncing happens only when the host activity implements the callbacks. The list
        // then reports scrolls to it and passes touches to the activity's R.id.root view group.
        if (parentActivity instanceof ObservableScrollViewCallbacks) {
            final Bundle args = getArguments();
            if (args != null && args.containsKey("ARG_INITIAL_POSITION")) {
                final int initialPosition = args.getInt("ARG_INITIAL_POSITION", 0);
                // Selection is applied after the first layout pass, once the list has measured its
                // rows.
                ScrollUtils.addOnGlobalLayoutListener(listView, new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(initialPosition);
                    }
                });
            }
            listView.setTouchInterceptionViewGroup((ViewGroup) parentActivity.findViewById(R.id.root));
            listView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
        }

        return rootView;
    }

    //绑定用户信息
    private void bindUserInfo() {
        userPrefs = getActivity().getSharedPreferences("userInfo", 0);
        // The stored user_name is sent as accountId in both requests. It is "" when no name is
        // stored.
        userName = userPrefs.getString("user_name", "");

        ageView = (TextView) headerView.findViewById(R.id.age);
        jobView = (TextView) headerView.findViewById(R.id.job);
        cityView = (TextView) headerView.findViewById(R.id.city);
        signatureView = (TextView) headerView.findViewById(R.id.signature);
        tagCloudView = (TagCloudView) headerView.findViewById(R.id.tag_cloud_view);

        //年龄
        if (userPrefs.getString("age", "").equals("")) {
            ageView.setText("未填写年龄");
        } else {
            // A stored age such as "25" shows as "25岁". An empty value shows the "not filled in"
            // text.
            ageView.setText(userPrefs.getString("age", "") + "岁");
        }

        //职业
        if (userPrefs.getString("occupation", "").equals("")) {
            jobView.setText("未填写职业");
        } else {
            jobView.setText(userPrefs.getString("occupation", ""));
        }

        //城市
        if (userPrefs.getString("city", "").equals("")) {
            cityView.setText("未填写居住城市");
        } else {
            cityView.setText(userPrefs.getString("city", ""));
        }

        //签名
        if (userPrefs.getString("signature", "").equals("")) {
            signatureView.setText("暂未填写签名");
        } else {
            signatureView.setText("签名：" + userPrefs.getString("signature", ""));
        }

        // Empty tagName gives one placeholder tag. A comma-separated value such as "摄影,旅行" gives
        // one tag per part. Any other value becomes a single tag.
        if (userPrefs.getString("tagName", "").equals("")) {
            tags.add("暂未选择标签");
        } else if (userPrefs.getString("tagName", "").contains(",")) {
            String tagName = userPrefs.getString("tagName", "");
            String t[] = tagName.split(",");
            for (int k = 0; k < t.length; k++) {
                tags.add(t[k]);
            }
        } else {
            tags.add(userPrefs.getString("tagName", ""));
        }

        //给标签控件设置内容
        tagCloudView.setTags(tags);
        //头部View加载进ListView中
        listView.addHeaderView(headerView);
    }

    //获取数据
    private void initData() {

        requestExperiences();
    }

    //根据Id分页获取数据
    final void requestExperiences() {

        // Each call builds its own request queue, and the response runs on the main thread, where
        // the adapter and views are touched.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        StringRequest request = new StringRequest(StringRequest.Method.POST, ApiUrls.experienceByAccountUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonString) {

                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    int code = jsonObject.getInt("code");

                    // Only code 1 is handled. Any other code leaves the list and the refresh state
                    // unchanged.
                    if (code == 1) {

                        totalCount = jsonObject.getInt("count");
                        // A fresh list for each page-1 response. requestMoreExperiences later
                        // appends its rows to this same list.
                        experiences = new ArrayList<CExperiences>();
                        //如果返回的条数大于0
                        if (totalCount > 0) {
                            //取出travelExperience内容并转化为JSONArray
                            JSONArray jsonArray = jsonObject.getJSONArray("travelExperience");
                            //遍历jsonArray并对其遍历中的item封装值
                            for (int m = 0; m < jsonArray.length(); m++) {
                                CExperiences experience = new CExperiences();
                                JSONObject jsonObject1 = jsonArray.getJSONObject(m);
                                experience.setAccountId(jsonObject1.getString("accountId"));
                                experience.setExperienceId(jsonObject1.getString("experienceId"));
                                experience.setDate(jsonObject1.getLong("date"));
                                if (jsonObject1.getString("country").equals("中国")) {
                                    String address = jsonObject1.getString("province");
                                    // For the four listed municipalities the province part is
                                    // dropped. So province "上海市" with city "上海市" gives " 上海市",
                                    // while "广东省" with "广州市" gives "广东省 广州市".
                                    switch (address) {
                                        case "北京市":
                                            address = "";
                                            break;
                                        case "天津市":
                                            address = "";
                                            break;
                                        case "上海市":
                                            address = "";
                                            break;
                                        case "重庆市":
                                            address = "";
                                            break;
                                    }
                                    address = address + " ";
                                    experience.setAddress(address + jsonObject1.getString("city"));
                                } else {
                                    // Outside China the address is country, a space, then city.
                                    experience.setAddress(jsonObject1.getString("country") + " " + jsonObject1.getString("city"));
                                }
                                experience.setGuo(jsonObject1.getString("country"));
                                experience.setSheng(jsonObject1.getString("province"));
                                experience.setShi(jsonObject1.getString("city"));
                                experience.setWords(jsonObject1.getString("words"));
                                experiences.add(experience);
                            }
                        }
                        //判断适配器是否已创建

                        if (experienceAdapter == null) {

                            experienceAdapter = new ExperienceAdapter(getActivity(), experiences);
                            listView.setAdapter(experienceAdapter);
                        }else {
                            experienceAdapter.addlist(experiences);
                            experienceAdapter.notifyDataSetChanged();
                        }
                        // Set by onRefresh. After a pull it shows a success toast and stops the
                        // spinner one second later.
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
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(getActivity(), "网络有问题");
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 1000);
                refreshing = refreshLayout.isRefreshing();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();

                map.put("accountId", userName);
                map.put("num", "20");
                map.put("pageNum", "1");
                return map;
            }
        };
        requestQueue.add(request);
    }

    //根据Id获取更多旅行记忆数据
    final void requestMoreExperiences() {

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        StringRequest request = new StringRequest(StringRequest.Method.POST, ApiUrls.experienceByAccountUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonString) {

                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    int code = jsonObject.getInt("code");

                    if (code == 1) {

                        // totalCount is replaced on every successful page, so the next onLoad
                        // check uses the latest server count.
                        totalCount = jsonObject.getInt("count");
                        //判断返回条数
                        if (totalCount > 0) {
                            //取出travelExperience内容并转化为JSONArray
                            JSONArray jsonArray = jsonObject.getJSONArray("travelExperience");
                            //遍历jsonArray并对其遍历中的item封装值
                            for (int m = 0; m < jsonArray.length(); m++) {
                                CExperiences experience = new CExperiences();
                                JSONObject jsonObject1 = jsonArray.getJSONObject(m);
                                experience.setAccountId(jsonObject1.getString("accountId"));
                                experience.setExperienceId(jsonObject1.getString("experienceId"));
                                experience.setDate(jsonObject1.getLong("date"));
                                if (jsonObject1.getString("country").equals("中国")) {
                                    // Unlike requestExperiences, the address here always keeps the
                                    // province for China, and parts are joined with four em dashes
                                    // instead of a space.
                                    experience.setAddress(jsonObject1.getString("province") + "\u2014\u2014\u2014\u2014" + jsonObject1.getString("city"));
                                } else {
                                    experience.setAddress(jsonObject1.getString("country") + "\u2014\u2014\u2014\u2014" + jsonObject1.getString("city"));
                                }
                                experience.setGuo(jsonObject1.getString("country"));
                                experience.setSheng(jsonObject1.getString("province"));
                                experience.setShi(jsonObject1.getString("city"));
                                experience.setWords(jsonObject1.getString("words"));
                                // Rows are appended to the list created by requestExperiences, so
                                // that request must have succeeded with code 1 first.
                                experiences.add(experience);
                            }

                            experienceAdapter.addlist(experiences);
                            experienceAdapter.notifyDataSetChanged();
                            listView.setAdapter(experienceAdapter);

                            refreshing = refreshLayout.isRefreshing();
                            // The load-more indicator is cleared one second later, and only when
                            // the response reports a positive count.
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
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(getActivity(), "网络有问题");
                refreshing = refreshLayout.isRefreshing();
                // On network failure the load indicator is still cleared after one second.
                // pageIndex keeps its incremented value.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setLoading(false);
                    }
                }, 1000);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();

                map.put("accountId", userName);
                map.put("num", "20");
                // Volley calls getParams when it builds the body, so this reads pageIndex as it
                // stands after the increment in onLoad.
                map.put("pageNum", String.valueOf(pageIndex));
                return map;
            }
        };
        requestQueue.add(request);
    }

}
