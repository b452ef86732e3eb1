/*
 * Shows one account's list of travel experiences in a pull-to-refresh list and, when that account
 * is the signed-in user, lets them post a new one. onCreate calls initView and then
 * getListviewJsonData, which fetches a page from the server, turns each JSON entry into a
 * Jingli_Bean and hands the list to Jingli_Adapter. Pulling down reloads through
 * getListviewJsonData; pulling up moves page forward and calls getListviewJsonData2. The publish
 * dialog fills the date, city and editText fields, and onActivityResult sets guo, sheng and shi,
 * which the save request reads. After a successful save the list is fetched again.
 */
package com.evveza.yuepai.plan.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evveza.yuepai.R;
import com.evveza.yuepai.base.BaseActivity;
import com.evveza.yuepai.find.adapter.Jingli_Adapter;
import com.evveza.yuepai.find.bean.Jingli_Bean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class Activity_User_Jingli extends BaseActivity {
    private PullToRefreshListView lv;
    private Jingli_Adapter adapter;
    /**
     * 1-based page counter sent as pageNum by getListviewJsonData2. A pull-down resets it to 1 and
     * a pull-up raises it by one before the request.
     */
    private int page = 1;
    /**
     * Total number of entries the server reports for the account. It is compared with page to
     * decide whether a pull-up may fetch more.
     */
    private int count;
    private String accountId;
    /**
     * Country, province and city picked in the city screen. onActivityResult sets them and the
     * save request posts them.
     */
    private String guo, sheng, shi;
    private ArrayList<Jingli_Bean> list;
    /**
     * Epoch milliseconds of the date chosen in date(), sent as the save request's "date"
     * parameter.
     */
    private long time;
    /**
     * Views inside the publish dialog, bound again each time the dialog is opened, so they always
     * point at the dialog shown most recently.
     */
    private TextView date, city;
    private EditText editText;
    private SharedPreferences sp;
    private ImageButton plus;
    /**
     * Records whether a pull gesture was active when a load began, so the response handler shows
     * the refresh-success toast only for user pulls.
     */
    private boolean isRefreshing;
    private GifImageView gif;
    private TextView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_jingli);
        // sp must be assigned before initView, because initView compares the account extra with
        // the stored "account" value.
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        mActionBar.hide();
        initView();
        // First load of page 1 as soon as the views are ready.
        getListviewJsonData();
    }

    /**
     * Loads page 1 for accountId and gives the result to the adapter, creating the adapter on the
     * first call. It is also called after a pull-down and after a successful save.
     */
    private void getListviewJsonData() {
        RequestQueue queue = Volley.newRequestQueue(this);
        final StringRequest request = new StringRequest(Request.Method.POST,
                "http://203.0.113.10/app/experience/getByAccountId",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject object = new JSONObject(s);
                            int code = object.getInt("code");
                            if (code == 1) {
                                count = object.getInt("count");
                                // A new list is built for every response, so this load does not
                                // add to the entries gathered by earlier pull-ups.
                                list = new ArrayList<Jingli_Bean>();
                                if (count > 0) {
                                    JSONArray jsonArray = object.getJSONArray("travelExperience");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Jingli_Bean bean = new Jingli_Bean();
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        bean.setAccountId(jsonObject.getString("accountId"));
                                        bean.setExperienceId(jsonObject.getString("experienceId"));
                                        bean.setDate(jsonObject.getLong("date"));
                                        String name = jsonObject.getString("country");
                                        // For entries whose country is China ("中国"), the address
                                        // leaves the country out and shows the province plus the
                                        // city.
                                        if (name.equals("中国")) {
                                            String cityName = jsonObject.getString("province");
                                            String newName = cityName;
                                            // The four municipalities (Beijing, Shanghai, Tianjin,
                                            // Chongqing) are provinces and cities at once, so the
                                            // province part is blanked to avoid repeating the
                                            // name. For example, province "北京市" with city "北京市"
                                            // gives the address " 北京市".
                                            switch (cityName) {
                                                case "北京市":
                                                    newName = "";
                                                    break;
                                                case "上海市":
                                                    newName = "";
                                                    break;
                                                case "天津市":
                                                    newName = "";
                                                    break;
                                                case "重庆市":
                                                    newName = "";
                                                    break;
                                                default:
                                                    break;
                                            }
                                            // Outside these four cases newName keeps the province,
                                            // so the address reads "province city".
                                            bean.setAddress(newName + " " + jsonObject.getString("city"));
                                        } else
                                            bean.setAddress(jsonObject.getString("country") + " " + jsonObject.getString("city"));
                                        // The raw country, province and city are kept as well as
                                        // the display address.
                                        bean.setGuo(jsonObject.getString("country"));
                                        bean.setSheng(jsonObject.getString("province"));
                                        bean.setShi(jsonObject.getString("city"));
                                        bean.setWords(jsonObject.getString("words"));
                                        list.add(bean);
                                    }
                                }
                                // On the first response the adapter is created and attached. Later
                                // responses reuse it and only notify it of the new data.
                                if (adapter == null) {
                                    adapter = new Jingli_Adapter(Activity_User_Jingli.this);
                                    adapter.addAll(list, accountId);
                                    lv.setAdapter(adapter);
                                } else {
                                    adapter.addAll(list, accountId);
                                    adapter.notifyDataSetChanged();
                                }
                                gif.setVisibility(View.GONE);
                                // isRefreshing was captured when the pull began, so a load started
                                // from onCreate or after a save shows no refresh toast.
                                if (isRefreshing)
                                    toast("刷新数据成功");
                                lv.onRefreshComplete();
                                // Resets the flag from the list's state after onRefreshComplete.
                                isRefreshing = lv.isRefreshing();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On network failure the spinner gif and the pull indicator are still
                        // cleared, so the list does not stay in its loading state.
                        toast("网络有问题");
                        gif.setVisibility(View.GONE);
                        lv.onRefreshComplete();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", accountId);
                params.put("num", "20");
                params.put("pageNum", "1");
                return params;
            }
        };
        queue.add(request);
    }

    /**
     * Loads page number `page` for a pull-up. It adds the parsed entries to the existing list
     * instead of starting a new one. It depends on getListviewJsonData having run first, because
     * it uses list and adapter without checking them.
     */
    private void getListviewJsonData2() {
        RequestQueue queue = Volley.newRequestQueue(this);
        final StringRequest request = new StringRequest(Request.Method.POST,
                "http://203.0.113.10/app/experience/getByAccountId",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject object = new JSONObject(s);
                            int code = object.getInt("code");
                            if (code == 1) {
                                count = object.getInt("count");
                                // When count is 0, the list, the adapter and the gif are left as
                                // they were.
                                if (count > 0) {
                                    JSONArray jsonArray = object.getJSONArray("travelExperience");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Jingli_Bean bean = new Jingli_Bean();
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        bean.setAccountId(jsonObject.getString("accountId"));
                                        bean.setExperienceId(jsonObject.getString("experienceId"));
                                        bean.setDate(jsonObject.getLong("date"));
                                        // Unlike the first load, this path does not blank the
                                        // province for municipalities, so it shows "province city"
                                        // for every domestic entry.
                                        if (jsonObject.getString("country").equals("中国")) {
                                            bean.setAddress(jsonObject.getString("province") + " " + jsonObject.getString("city"));
                                        } else
                                            bean.setAddress(jsonObject.getString("country") + " " + jsonObject.getString("city"));
                                        bean.setGuo(jsonObject.getString("country"));
                                        bean.setSheng(jsonObject.getString("province"));
                                        bean.setShi(jsonObject.getString("city"));
                                        bean.setWords(jsonObject.getString("words"));
                                        list.add(bean);
                                    }
                                    adapter.addAll(list, accountId);
                                    adapter.notifyDataSetChanged();
                                    lv.setAdapter(adapter);
                                    gif.setVisibility(View.GONE);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        toast("网络有问题");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", accountId);
                params.put("num", "20");
                // Sends the page value that onPullUpToRefresh has just raised.
                params.put("pageNum", String.valueOf(page));
                return params;
            }
        };
        queue.add(request);
    }

    /**
     * Binds the views, reads the account being viewed and wires the back button, the pull gestures
     * and the publish dialog.
     */
    private void initView() {
        gif = (GifImageView) findViewById(R.id.gif);
        lv = (PullToRefreshListView) findViewById(R.id.lv);
        plus = (ImageButton) findViewById(R.id.publish);
        // The "accountId" extra must be present, since the equals check below calls a method on
        // it.
        accountId = getIntent().getStringExtra("accountId");
        // Mode.BOTH turns on both gestures: pull down to reload and pull up to load the next page.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        back = (TextView) findViewById(R.id.plan_filter);
        lv.setPullLabel("上拉加载", PullToRefreshBase.Mode.PULL_FROM_END);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The publish button is shown only when the viewed account equals the signed-in "account"
        // stored in preferences, so users can add entries only to their own list.
        if (!accountId.equals(sp.getString("account", ""))) {
            plus.setVisibility(View.INVISIBLE);
        } else
            plus.setVisibility(View.VISIBLE);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                gif.setVisibility(View.VISIBLE);
                // A pull-down always starts again from page 1.
                page = 1;
                isRefreshing = lv.isRefreshing();
                getListviewJsonData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = lv.isRefreshing();
                gif.setVisibility(View.VISIBLE);
                // A worked case of the check below, with 20 items per page and count = 45: page 2
                // gives 45 - 40 = 5, page 3 gives 45 - 60 = -15, and both are above -20, so they
                // load. Page 4 gives -35, which is not above -20, so it stops. The test is the
                // same as count > (page - 1) * 20.
                page += 1;
                if (count - page * 20 > -20) {
                    getListviewJsonData2();
                    toast("加载数据成功");
                    isRefreshing = lv.isRefreshing();
                } else {
                    // No more pages. The label is changed and the pull indicator is closed after a
                    // 1-second delay, so the user has time to see the message.
                    lv.setPullLabel("已加载所有数据", PullToRefreshBase.Mode.PULL_FROM_END);
                    toast("已加载所有数据");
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
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog's layout is inflated fresh on each click, and the date, city and
                // editText fields are rebound to its views.
                final View dialog = LayoutInflater.from(Activity_User_Jingli.this).inflate(R.layout.dialog_jingli_layout, null);
                final String token = sp.getString("token", "");
                // This local shadows the field. The save request posts the signed-in "user_name"
                // from preferences, not the account passed in the intent.
                final String accountId = sp.getString("user_name", "");
                date = (TextView) dialog.findViewById(R.id.date);
                city = (TextView) dialog.findViewById(R.id.city);
                editText = (EditText) dialog.findViewById(R.id.impress);
                new AlertDialog.Builder(Activity_User_Jingli.this).setView(dialog)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Saving goes ahead only when the date and city views no longer
                                // show their placeholder text ("年/月" and "请选择你去过的城市") and the
                                // impression text is not empty.
                                if (!date.getText().toString().equals("年/月") && !city.getText().toString().equals("请选择你去过的城市") && !editText.getText().toString().equals("")) {
                                    RequestQueue queue = Volley.newRequestQueue(Activity_User_Jingli.this);
                                    final StringRequest request = new StringRequest(Request.Method.POST,
                                            "http://203.0.113.10/app/experience/save",
                                            new Response.Listener<String>() {

                                                @Override
                                                public void onResponse(String s) {
                                                    try {
                                                        JSONObject object = new JSONObject(s);
                                                        int code = object.getInt("code");
                                                        if (code == 1) {
                                                            toast("发布成功");
                                                            // After a successful save, page 1 is reloaded so the
                                                            // new entry appears.
                                                            getListviewJsonData();
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            },
                                            new Response.ErrorListener() {

                                                @Override
                                                public void onErrorResponse(VolleyError volleyError) {
                                                    toast("网络有问题");
                                                }
                                            }) {
                                        @Override
                                        protected Map<String, String> getParams() {
                                            Map<String, String> params = new HashMap<>();
                                            params.put("token", token);
                                            params.put("accountId", accountId);
                                            // guo, sheng and shi come from the last
                                            // onActivityResult with requestCode 1. They stay null
                                            // if no city was picked in this activity.
                                            params.put("city", shi);
                                            params.put("country", guo);
                                            params.put("province", sheng);
                                            params.put("date", String.valueOf(time));
                                            params.put("words", editText.getText().toString());
                                            return params;
                                        }
                                    };
                                    queue.add(request);
                                } else {
                                    toast("时间，城市和印象不能为空");
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
                // These listeners are attached after show(). They rely on the dialog's views
                // having been inflated above, not on the dialog being displayed.
                city.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Activity_User_Jingli.this, Activity_City2.class);
                        // requestCode 1 lets onActivityResult send the picked city to the dialog's
                        // city view.
                        intent.putExtra("TAG", "1");
                        intent.putExtra("TAG2", date.getId());
                        startActivityForResult(intent, 1);
                    }
                });
                date.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        date(date);
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data must be non-null here, since both branches read extras from it.
        if (requestCode == 1 && resultCode == 11) {
            shi = data.getStringExtra("cityName");
            sheng = data.getStringExtra("sheng");
            guo = data.getStringExtra("guo");
            city.setText(data.getStringExtra("cityName"));
        } else if (requestCode == 333 && resultCode == 11) {
            shi = data.getStringExtra("cityName");
            sheng = data.getStringExtra("sheng");
            guo = data.getStringExtra("guo");
            adapter.addAdapter(guo, sheng, shi);
            adapter.city.setText(shi);
        }
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @SuppressLint("SimpleDateFormat")
    private void date(final TextView tv) {

        final View dialog = LayoutInflater.from(this).inflate(R.layout.common_datetime, null);
        final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datepicker);
        new AlertDialog.Builder(this).setView(dialog).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Calendar calendar = Calendar.getInstance();
                // DatePicker months are 0-based, like Calendar's, so they are passed on unchanged.
                // The hour, minute and second stay those of the current moment, because the
                // Calendar began as "now".
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                // time is assigned before the future check, so a rejected choice still replaces
                // the stored value, while tv keeps its earlier text.
                time = calendar.getTimeInMillis();
                long currTime = System.currentTimeMillis();
                // The comparison uses the same time of day as now, so choosing today gives a value
                // a little earlier than currTime and is accepted, while any later day is rejected.
                if (currTime <= time) {
                    toast("选定的时间不能晚于当前时间");
                } else {
                    tv.setText(sdf.format(calendar.getTime()));
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
        // Hides the calendar widget so that only the spinner pickers are shown.
        datePicker.setCalendarViewShown(false);
    }
}
