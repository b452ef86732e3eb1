/*
 * Lets a signed-in user publish a travel plan, either domestic or overseas, from two fragments
 * shown in a swipeable pager. onCreate reads the saved token and account name, builds the pager
 * with a sliding indicator, and wires up the tab row and the publish button. Pressing publish
 * checks the login flag, then runs the current page's fragment through a chain of field checks.
 * Each check shows a toast and stops at the first gap; only if all pass is the form posted with
 * Volley. Via-city picks returned from another screen arrive in onActivityResult and are added to
 * the matching fragment's node list, which later becomes numbered node parameters.
 */
package com.evveza.yuepai.plan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.R;
import com.evveza.yuepai.base.BaseActivity;
import com.evveza.yuepai.config.URLEncoded;
import com.evveza.yuepai.mine.activity.LoginActivity;
import com.evveza.yuepai.plan.adapter.ViewPagerAdapter;
import com.evveza.yuepai.plan.bean.Node;
import com.evveza.yuepai.plan.fragment.Fragment_Publish_Abroad;
import com.evveza.yuepai.plan.fragment.Fragment_Publish_Internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Plan_Publish extends BaseActivity {
    /**
     * ViewPager内容集合
     */
    private List<Fragment> fragments;
    /**
     * 指示器
     */
    private View indicatorView;
    /**
     * 指示器的layoutParam
     */
    private LinearLayout.LayoutParams indicatorParams;
    /**
     * Pager holding the internal fragment at index 0 and the abroad fragment at index 1, in the
     * order initFragments adds them.
     */
    private ViewPager vp;
    /**
     * 屏幕宽度
     */
    private int width;
    /**
     * 内容适配器
     */
    private ViewPagerAdapter adapter;
    /**
     * 国内Fragment
     */
    private Fragment_Publish_Internal internal;
    /**
     * 国外Fragment
     */
    private Fragment_Publish_Abroad abroad;
    /**
     * Row of tab views; each child's index is stored as its tag and used as the page to show, so
     * child order must match page order.
     */
    private LinearLayout modelLayout;
    /**
     * Index of the page last selected in the pager; 0 routes publish to the internal checks, any
     * other value to the abroad checks. It starts at 0, matching the pager's first page.
     */
    private int currentPage;
    /**
     * Despite its name, this button only closes the screen, as wired in initView.
     */
    private Button plan_filter;
    private Button plan_publish;
    /**
     * Saved login token, already passed through URLEncoded.toURLEncoded before it is sent as the
     * token parameter.
     */
    private String token;
    /**
     * Account id sent with each plan; it is read from the user_name preference and is empty if
     * none is stored.
     */
    private String accountId;
    /**
     * Preference and transport choices copied out of a fragment just before that fragment's own
     * fields are cleared during publishing.
     */
    private String pianhaoS;
    private String chuxingS;

    /**
     * The userInfo preferences; is_login is read again on each publish press, so a login done on
     * another screen is seen without recreating this activity.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_plan_publish);
        mActionBar.hide();
        sp = getSharedPreferences("userInfo",
                MODE_PRIVATE);
        // A missing token becomes an empty string, which is still encoded and sent.
        String t=sp.getString("token", "");
        token=URLEncoded.toURLEncoded(t);
        accountId = sp.getString("user_name", "");
        // initView must run first: it fills indicatorParams, which the width code below writes to.
        initView();
        initFragments();
        setListener();

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        // Each of the two tabs gets half the screen width; for example, on a 1080-pixel display
        // the indicator is 540 pixels wide.
        indicatorParams.width = width / 2;
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        vp.setAdapter(adapter);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Moves the indicator in step with the swipe: the margin is one tab width per page
                // plus the fraction scrolled. For example, width 540 at position 0 with offset 0.5
                // gives a left margin of 270, halfway between the tabs.
                indicatorParams.leftMargin = (int) (indicatorParams.width * (position + positionOffset));
                indicatorView.setLayoutParams(indicatorParams);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Runs after the adapter is set, so tab clicks can switch pages.
        initModelSelectEvent();
    }

    /**
     * 初始化选中事件
     */
    private void initModelSelectEvent() {
        for (int i = 0; i < modelLayout.getChildCount(); i++) {
            View view = modelLayout.getChildAt(i);
            // The tag stores the child's position so the click handler can map a click back to a
            // page index.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    vp.setCurrentItem(index);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    private void setListener() {
        plan_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // is_login equals "1" only when logged in; a missing key defaults to "0" and sends
                // the user to the login screen.
                if(sp.getString("is_login", "0").equals("1")) {
                    if (currentPage == 0) {
                        // The fragment's public fields are read only after setValue has been
                        // called on it.
                        internal.setValue();
                        // A cityName still equal to "%s" counts as no departure city chosen.
                        if (internal.cityName.equals("%s")) {
                            toast("请选择出发城市");
                        } else if (internal.dateS.equals("1")) {
                            checkInternalDate();
                        } else {
                            publishInternal();
                        }
                    } else {
                        if(sp.getString("is_login", "0").equals("1")) {
                            abroad.setValue();
                            // The abroad page is treated as having no departure city while its
                            // cityName equals "%d".
                            if (abroad.cityName.equals("%d")) {
                                toast("请选择出发城市");
                            } else if (abroad.dateS.equals("1")) {
                                checkAbroadDate();
                            } else {
                                publishAbroad();
                            }
                        }
                    }
                }
                else{
                    // The login screen is started without waiting for a result; the next publish
                    // press re-reads is_login.
                    startActivity(new Intent(Activity_Plan_Publish.this,LoginActivity.class));
                    toast("请您先登录");
                }
            }
        });
    }

    /**
     * 初始化Fragments
     */
    private void initFragments() {
        // The order here fixes the page indexes: internal is page 0 and abroad is page 1, which
        // the publish button and the tab tags rely on.
        fragments = new ArrayList<Fragment>();
        internal = new Fragment_Publish_Internal();
        fragments.add(internal);
        abroad = new Fragment_Publish_Abroad();
        fragments.add(abroad);
    }


    private void initView() {
        vp = (ViewPager) findViewById(R.id.viewPagerId);
        indicatorView = findViewById(R.id.indicatorId);
        modelLayout = (LinearLayout) findViewById(R.id.modelLayoutId);
        plan_filter = (Button) findViewById(R.id.plan_filter);
        // The indicator's parent must be a LinearLayout for this cast; the same params object is
        // changed and set back on every scroll.
        indicatorParams = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
        plan_publish = (Button) findViewById(R.id.plan_publish);

        plan_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void toast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    private void checkAbroadDate() {
        // A qiL equal to "0" is taken as no start date chosen.
        if (abroad.qiL.equals("0")) {
            toast("请选择出发日期");
        } else {
            publishAbroad();
        }
    }

    /**
     * 提交国外旅游信息
     */
    private void publishAbroad() {
        // Checks run in a fixed order: days, first via city, preference, then transport. The first
        // failure shows its toast and nothing is sent.
        if (abroad.tianS.equals("0")) {
            toast("请填写旅行天数，天数不能为0");
        } else if (abroad.cityName2.equals("%s")) {
            toast("请选择途径城市");
        } else {
            // setValue is called again here, so the preference and transport fields are read fresh
            // before they are tested.
            abroad.setValue();
            if (abroad.pianhaoS.equals("")) {
                toast("请选择旅行偏好");
            } else {
                pianhaoS = abroad.pianhaoS;
                // The fragment's value is cleared once copied; getParams calls setValue again
                // before reading it, so the posted value comes from that later call.
                abroad.pianhaoS = "";
                if (abroad.chuxingS.equals("")) {
                    toast("请选择出行方式");
                } else {
                    chuxingS = abroad.chuxingS;
                    abroad.chuxingS = "";
                    // Each publish attempt builds its own request queue.
                    RequestQueue queue = Volley.newRequestQueue(this);
                    StringRequest request = new StringRequest(Request.Method.POST,
                            "http://203.0.113.1/app/foreignPlan/public",
                            new Response.Listener<String>() {

                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject json = new JSONObject(response);

                                        // Only a code of 1 counts as success and closes the
                                        // screen. A body that is not JSON, or has no code, only
                                        // prints a stack trace and shows nothing.
                                        if (json.getInt("code") == 1) {
                                            toast("发布成功");
                                            finish();
                                        } else {
                                            toast("发布失败");
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or HTTP failures log the error and show a generic network
                            // message, leaving the form open for another try.
                            Log.e("TAG", error.getMessage(), error);
                            toast("网络有问题");
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            // Volley calls getParams when it builds the body, so setValue here
                            // reads the fragment's state at send time, not at click time.
                            abroad.setValue();
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("token", token);
                            params.put("accountId", accountId);
                            params.put("fromCity", abroad.cityName);
                            params.put("dateFixed", abroad.dateS);
                            // Slot 0 is always the fragment's main via city; entries from the
                            // adapter's list follow from 1 in the list's iteration order. For
                            // example, two extra stops become node[1] and node[2].
                            params.put("node[0].toCity", abroad.cityName2);
                            params.put("node[0].OfProvince", abroad.sheng);
                            params.put("node[0].ofCountry", abroad.guo);
                            Iterator<Map.Entry<String, Node>> iter = abroad.adapter.list
                                    .entrySet().iterator();
                            int i = 1;
                            while (iter.hasNext()) {
                                Map.Entry entry = (Map.Entry) iter.next();
                                Node bean = (Node) entry.getValue();
                                params.put("node[" + i + "].toCity", bean.getToCity());
                                // Province is sent only when present; abroad nodes added in
                                // onActivityResult never set one.
                                if (bean.getOfProvince() != null) {
                                    params.put("node[" + i + "].OfProvince", bean.getOfProvince());
                                }
                                params.put("node[" + i + "].ofCountry", bean.getOfCountry());
                                i++;
                            }
                            params.put("date", abroad.qiL);
                            params.put("genderWanted", abroad.sexS);
                            // New plans are always posted with isClosed set to "0".
                            params.put("isClosed", "0");
                            params.put("tourisType", abroad.pianhaoS);
                            // The transport choice goes out as skillRequirements here, but as
                            // travelType for domestic plans.
                            params.put("skillRequirements", abroad.chuxingS);
                            params.put("remarks", abroad.beizhuS);
                            params.put("daysrange", abroad.tianS);
                            return params;
                        }

                    };
                    queue.add(request);
                }
            }
        }
    }

    private void checkInternalDate() {
        // Same start-date rule as the abroad page: "0" means no date chosen.
        if (internal.qiL.equals("0")) {
            toast("请选择出发日期");
        } else {
            publishInternal();
        }
    }

    /**
     * 提交国内旅游信息
     */
    private void publishInternal() {
        if (internal.tianS.equals("0")) {
            toast("请填写旅行天数，天数不能为0");
        } else {
            if (internal.cityName2.equals("%s")) {
                toast("请选择途径城市");
            } else {
                // 找到第一个未填写城市的途径节点
                int i = 1;
                Iterator<Map.Entry<String, Node>> iter = internal.adapter.list
                        .entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    Node bean = (Node) entry.getValue();
                    if (bean.getToCity().equals("")) {
                        break;
                    }
                    i++;
                }
                // i ends one past the count of filled nodes before the first empty one. With three
                // nodes and the second empty, i is 2 and 3 + 1 > 2 rejects; with all three filled,
                // i is 4 and the check passes.
                if (internal.adapter.list.size() + 1 > i) {
                    toast("途径城市不能为空");
                    return;
                }
                // A jingdianS still equal to "%s" means no sights were entered.
                if (internal.jingdianS.equals("%s")) {
                    toast("请填写游览景点");
                    return;
                }
                // The refresh comes after the via-city and sights checks, and before the
                // preference and transport checks.
                internal.setValue();

                if (internal.pianhaoS.equals("")) {
                    toast("请选择旅行偏好");
                    return;
                } else {
                    pianhaoS = internal.pianhaoS;
                    internal.pianhaoS = "";
                    if (internal.chuxingS.equals("")) {
                        toast("请选择出行方式");
                        return;
                    } else {
                        chuxingS = internal.chuxingS;
                        internal.chuxingS = "";
                        // As on the abroad path, a new queue is built for this single request.
                        RequestQueue queue = Volley.newRequestQueue(this);
                        StringRequest request = new StringRequest(Request.Method.POST,
                                "http://203.0.113.1/app/plan/public",
                                new Response.Listener<String>() {

                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            JSONObject json = new JSONObject(response);

                                            if (json.getInt("code") == 1) {
                                                toast("发布成功");
                                                finish();
                                            } else {
                                                toast("发布失败");
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e("TAG", error.getMessage(), error);
                                toast("网络有问题");
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() {
                                // Read at send time, as in the abroad request.
                                internal.setValue();
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("token", token);
                                params.put("accountId", accountId);
                                params.put("fromCity", internal.cityName);
                                params.put("dateFixed", internal.dateS);
                                params.put("node[0].toCity", internal.cityName2);
                                params.put("node[0].OfProvince", internal.sheng);
                                params.put("node[0].ofCountry", internal.guo);
                                Iterator<Map.Entry<String, Node>> iter = internal.adapter.list
                                        .entrySet().iterator();
                                int i = 1;
                                while (iter.hasNext()) {
                                    Map.Entry entry = (Map.Entry) iter.next();
                                    Node bean = (Node) entry.getValue();
                                    params.put("node[" + i + "].toCity", bean.getToCity());
                                    // Unlike the abroad form, here it is an empty province string
                                    // that gets skipped, not a null one.
                                    if (!bean.getOfProvince().equals("")) {
                                        params.put("node[" + i + "].OfProvince", bean.getOfProvince());
                                    }
                                    params.put("node[" + i + "].ofCountry", bean.getOfCountry());
                                    i++;
                                }
                                params.put("date", internal.qiL);
                                params.put("genderWanted", internal.sexS);
                                params.put("isClosed", "0");
                                params.put("tourisType", internal.pianhaoS);
                                // The domestic form sends the transport choice as travelType and
                                // also sends the sights list, which the abroad form lacks.
                                params.put("travelType", internal.chuxingS);
                                params.put("touristScenicSet", internal.jingdianS);
                                params.put("remarks", internal.beizhuS);
                                params.put("daysrange", internal.tianS);
                                return params;
                            }

                        };
                        queue.add(request);
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results returned with code 111 for a request started with code 111 are handled; any
        // others reach the superclass only.
        if (requestCode == 111 && resultCode == 111) {
            // An a_i of "I" routes the picked city to the internal fragment; any other value goes
            // to abroad, which keeps no province.
            if (data.getStringExtra("a_i").equals("I")) {
                // TAG2 names the via slot the pick belongs to, defaulting to 0, and becomes the
                // node's key as a string.
                int tagValue = data.getIntExtra("TAG2", 0);
                Node node = new Node();
                node.setToCity(data.getStringExtra("cityName"));
                node.setOfCountry(data.getStringExtra("guo"));
                node.setOfProvince(data.getStringExtra("sheng"));
                internal.city.put(String.valueOf(tagValue), node);
                // The whole city collection is handed to the adapter with addList; the publish
                // methods later walk adapter.list to build node[1] onward.
                internal.adapter.addList(internal.city);
            } else {
                int tagValue = data.getIntExtra("TAG2", 0);
                Node node = new Node();
                node.setToCity(data.getStringExtra("cityName"));
                node.setOfCountry(data.getStringExtra("guo"));
                abroad.city.put(String.valueOf(tagValue), node);
                abroad.adapter.addList(abroad.city);
            }
        }
    }

}
