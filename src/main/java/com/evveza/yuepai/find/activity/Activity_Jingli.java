/*
 * Shows the signed-in user's travel experiences in a pull-to-refresh list and lets them publish a
 * new one. onCreate calls initView, which reads accountId from the "userInfo" preferences, and
 * then getListviewJsonData loads page 1. Pulling down reloads page 1 into a fresh list. Pulling up
 * increments page and calls getListviewJsonData2, which appends to the same list. The plus button
 * opens a dialog: the date picker fills the shared time field, the city screen fills shi/sheng/guo
 * through onActivityResult, and confirming posts them to the save endpoint and then reloads page
 * 1.
 */
package com.evveza.yuepai.find.activity;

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
import com.evveza.yuepai.plan.activity.Activity_City2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class Activity_Jingli extends BaseActivity {

    private TextView plan_filter; //左侧返回
    private ImageButton plus; //右侧加号

    private PullToRefreshListView lv;
    private Jingli_Adapter adapter;

    /**
     * Rows fetched so far: getListviewJsonData replaces it and getListviewJsonData2 appends to it,
     * so it is null until the first load succeeds.
     */
    private ArrayList<Jingli_Bean> list;

    /**
     * Page last requested by a pull-up. Pull-down resets it to 1.
     */
    private int page = 1;
    /**
     * Total row count reported by the server on the last successful response; the pull-up
     * arithmetic compares page * 20 against it.
     */
    private int count;

    /**
     * Milliseconds of the last date confirmed in the picker dialog; sent as the experience date on
     * publish.
     */
    private long time;

    /**
     * City, province and country from the last city-picker result; shared by the publish request
     * and the adapter update path.
     */
    private String shi, sheng, guo;

    /**
     * Copy of the list's refreshing state, so a page-1 load toasts success only when a pull
     * gesture started it.
     */
    private boolean isRefreshing;

    private SharedPreferences sp;

    private String accountId;

    /**
     * Dialog views, looked up again each time the publish dialog is built; the date picker and
     * onActivityResult write into them.
     */
    private EditText editText;

    private TextView date, city;

    private GifImageView gif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jingli);
        mActionBar.hide();
        initView();
        getListviewJsonData();
    }

    /**
     * Always posts pageNum 1 and rebuilds list from scratch, so it serves the first load,
     * pull-down refresh and the reload after publishing.
     */
    private void getListviewJsonData() {
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://203.0.113.1/app/experience/getByAccountId",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String arg0) {
                        JSONObject job;
                        try {
                            job = new JSONObject(arg0);
                            int code = job.getInt("code");
                            if (code == 1) {
                                count = job.getInt("count"); // 数据总条数
                                // A new list, so a refresh does not keep rows from earlier pages.
                                // It is still created when count is 0, and the adapter then
                                // receives an empty list.
                                list = new ArrayList<>();
                                if (count > 0) { // 如果数据大于0，进行数据解析
                                    JSONArray array = job.getJSONArray("travelExperience");
                                    for (int i = 0; i < array.length(); i++) {
                                        Jingli_Bean bean = new Jingli_Bean();
                                        JSONObject json = array.getJSONObject(i);
                                        bean.setAccountId(json.getString("accountId"));
                                        bean.setExperienceId(json.getString("experienceId"));
                                        bean.setDate(json.getLong("date"));
                                        // Domestic rows show "province city", foreign rows show
                                        // "country city". The raw country, province and city are
                                        // still stored separately below.
                                        if (json.getString("country").equals("中国")) {
                                            String info2 = json.getString("province");
                                            // For the four listed names the province is blanked,
                                            // so the address becomes a space followed by the city.
                                            // Any other province gives, e.g., "X省 Y市".
                                            switch (info2) {
                                                case "北京市":
                                                    info2 = "";
                                                    break;
                                                case "天津市":
                                                    info2 = "";
                                                    break;
                                                case "上海市":
                                                    info2 = "";
                                                    break;
                                                case "重庆市":
                                                    info2 = "";
                                                    break;
                                            }
                                            bean.setAddress(info2 + ' ' + json.getString("city"));
                                        } else {
                                            bean.setAddress(json.getString("country") + ' ' + json.getString("city"));
                                        }
                                        bean.setGuo(json.getString("country"));
                                        bean.setSheng(json.getString("province"));
                                        bean.setShi(json.getString("city"));
                                        bean.setWords(json.getString("words"));
                                        list.add(bean);
                                    }
                                }
                                // The adapter is created lazily on the first successful response
                                // and reused afterwards.
                                if (adapter == null) { // 第一次加载的时候进行判断
                                    adapter = new Jingli_Adapter(Activity_Jingli.this);
                                    adapter.addAll(list, accountId);
                                    lv.setAdapter(adapter);
                                } else { // 不为空，直接进行数据更新
                                    adapter.addAll(list, accountId);
                                    adapter.notifyDataSetChanged();
                                }
                                gif.setVisibility(View.GONE);
                                // The flag is true only if the pull-down handler saw the list
                                // refreshing. The initial onCreate load leaves it false, so no
                                // toast appears then.
                                if (isRefreshing) {
                                    toast("刷新数据成功");
                                }
                                // 关闭刷新控件
                                lv.onRefreshComplete();
                                // Re-read after onRefreshComplete so the next plain load does not
                                // toast.
                                isRefreshing = lv.isRefreshing();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                toast("网络有问题");
                gif.setVisibility(View.GONE);
                lv.onRefreshComplete();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Page size 20 must match the 20 used in the pull-up arithmetic.
                Map<String, String> map = new HashMap<>();
                map.put("accountId", accountId);
                map.put("num", "20");
                map.put("pageNum", 1 + "");
                return map;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Pull-up loader. It posts the current page and appends the rows to the list built by
     * getListviewJsonData, so that method must have succeeded first.
     */
    private void getListviewJsonData2() {

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://203.0.113.1/app/experience/getByAccountId",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        JSONObject job;
                        try {
                            job = new JSONObject(arg0);
                            int code = job.getInt("code");
                            if (code == 1) {
                                count = job.getInt("count"); // 数据总条数
                                // With count 0 nothing reaches the adapter and the gif stays
                                // visible.
                                if (count > 0) { // 如果数据大于0，进行数据解析
                                    JSONArray array = job.getJSONArray("travelExperience");
                                    for (int i = 0; i < array.length(); i++) {
                                        Jingli_Bean bean = new Jingli_Bean();
                                        JSONObject json = array.getJSONObject(i);
                                        bean.setAccountId(json.getString("accountId"));
                                        bean.setExperienceId(json.getString("experienceId"));
                                        bean.setDate(json.getLong("date"));
                                        if (json.getString("country").equals("中国")) {
                                            // Unlike the page-1 loader, the province is not
                                            // blanked here, so every domestic row reads "province
                                            // city".
                                            bean.setAddress(json.getString("province") + ' ' + json.getString("city"));
                                        } else {
                                            bean.setAddress(json.getString("country") + ' ' + json.getString("city"));
                                        }
                                        bean.setGuo(json.getString("country"));
                                        bean.setSheng(json.getString("province"));
                                        bean.setShi(json.getString("city"));
                                        bean.setWords(json.getString("words"));
                                        list.add(bean);
                                    }
                                    // The whole accumulated list is handed to the adapter, and the
                                    // adapter is set again on the list view.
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
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                toast("网络有问题");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("accountId", accountId);
                map.put("num", "20");
                map.put("pageNum", page + "");
                return map;
            }
        };
        queue.add(stringRequest);
    }

    // 初始化控件
    private void initView() {
        gif = (GifImageView) findViewById(R.id.gif);
        plan_filter = (TextView) findViewById(R.id.plan_filter);
        lv = (PullToRefreshListView) findViewById(R.id.lv);
        plus = (ImageButton) findViewById(R.id.publish);

        // Mode 0 is MODE_PRIVATE. accountId falls back to an empty string when no user name is
        // stored.
        sp = getSharedPreferences("userInfo", 0);
        accountId = sp.getString("user_name", "");

        // BOTH enables pull-down (refresh page 1) and pull-up (next page); the label applies only
        // to the pull-from-end header.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setPullLabel("上拉加载", PullToRefreshBase.Mode.PULL_FROM_END);

        // 设置点击事件
        plan_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_Jingli.this.finish();
            }
        });
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 显示gif加载动画
                gif.setVisibility(View.VISIBLE);
                // Resetting page means the next pull-up requests page 2 again.
                page = 1;
                isRefreshing = lv.isRefreshing();
                getListviewJsonData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = lv.isRefreshing();
                // 显示gif加载动画
                gif.setVisibility(View.VISIBLE);
                // 当前页面乘以20，判断是否还有未加载的数据
                page++;
                // Worked example with count 45: page 2 gives 45-40=5 and loads. Page 3 gives
                // 45-60=-15, still above -20, and loads. Page 4 gives 45-80=-35 and stops. So
                // loading continues while (page-1)*20 < count.
                int index = count - page * 20;
                if (index > -20) {
                    getListviewJsonData2();
                    toast("加载数据成功");
                    isRefreshing = lv.isRefreshing();
                } else {
                    lv.setPullLabel("已加载所有数据", PullToRefreshBase.Mode.PULL_FROM_END);
                    toast("已加载所有数据");
                    // The header is closed after 1000 ms instead of immediately.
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

        // 右上加号
        plus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                View view = LayoutInflater.from(Activity_Jingli.this).inflate(R.layout.dialog_jingli_layout, null);
                // Read at click time from preferences; this accountId shadows the field for the
                // request below.
                final String token = sp.getString("token", "");
                final String accountId = sp.getString("user_name", "");
                date = (TextView) view.findViewById(R.id.date);
                city = (TextView) view.findViewById(R.id.city);
                date.setText("年/月"); // the layout's prompts, which the publish check compares with
                city.setText("请选择你去过的城市");
                editText = (EditText) view.findViewById(R.id.impress);
                new AlertDialog.Builder(Activity_Jingli.this).setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The two text checks compare against the prompt strings set just above,
                        // so they catch a date or city that was never picked.
                        if (date.getText().toString().equals("年/月") || city.getText().toString().equals("请选择你去过的城市") || editText.getText().toString().equals("")) {
                            toast("时间，城市和印象不能为空");
                        } else {
                            long currTime = System.currentTimeMillis();
                            // A second check at publish time: time must still be earlier than now.
                            if (currTime > time) {
                                RequestQueue queue = Volley.newRequestQueue(Activity_Jingli.this);
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://203.0.113.1/app/experience/save",
                                        new Response.Listener<String>() {

                                            @Override
                                            public void onResponse(String arg0) {
                                                JSONObject job;
                                                try {
                                                    job = new JSONObject(arg0);
                                                    int code = job.getInt("code");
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
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError arg0) {
                                        toast("网络有问题");
                                    }
                                }) {
                                    @Override
                                    protected Map<String, String> getParams() {
                                        Map<String, String> map = new HashMap<>();
                                        map.put("token", token);
                                        map.put("accountId", accountId);
                                        // These values come from the last city and date picks.
                                        // They stay null or 0 until those pickers return, which
                                        // the prompt-text check above guards against.
                                        map.put("city", shi);
                                        map.put("country", guo);
                                        map.put("province", sheng);
                                        map.put("date", String.valueOf(time));
                                        map.put("words", editText.getText().toString());
                                        return map;
                                    }
                                };
                                queue.add(stringRequest);
                            } else {
                                toast("选定的时间不能晚于当前时间");
                            }
                        }

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
                // 城市
                city.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Request code 1 with result code 11 is the branch in onActivityResult
                        // that fills shi/sheng/guo and the dialog's city text.
                        Intent intent = new Intent(Activity_Jingli.this, Activity_City2.class);
                        intent.putExtra("TAG", "1");
                        intent.putExtra("TAG2", date.getId());
                        startActivityForResult(intent, 1);
                    }
                });
                // 日期，单页签可选年月日，年月，年，月日 假设用年月
                date.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Passes the dialog's date view, so the picker writes the formatted month
                        // straight into it.
                        date(date);
                    }
                });
            }
        });

    }

    // onactivityResult
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 11 marks a city chosen in the picker. Other codes, such as a plain back
        // press, leave every field unchanged.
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


    private void toast(String mes) {
        Toast.makeText(this, mes, Toast.LENGTH_SHORT).show();
    }

    // 时间插件
    private void date(final TextView tv) {
        // Builds a picker dialog whose confirm button sets time and, if the date is in the past,
        // writes it as year-month into tv.
        View vi = LayoutInflater.from(this).inflate(R.layout.common_datetime, null);

        final DatePicker datePicker = (DatePicker) vi.findViewById(R.id.datepicker);
        new AlertDialog.Builder(this).setView(vi).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Calendar calendar = Calendar.getInstance();
                // DatePicker months are zero-based like Calendar's. Only year, month and day
                // change, so the clock time stays that of getInstance.
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                SimpleDateFormat simpleFormatter = new SimpleDateFormat("yyyy-MM");
                // time is stored before the future check, so a rejected date still overwrites it.
                // The publish check then rejects that value.
                time = calendar.getTimeInMillis();
                long currTime = System.currentTimeMillis();
                if (currTime <= time) {
                    toast("选定的时间不能晚于当前时间");
                } else {
                    tv.setText(simpleFormatter.format(calendar.getTime()));
                }

            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();

        // Hides the calendar view and leaves only the spinner fields.
        datePicker.setCalendarViewShown(false);
    }

}
