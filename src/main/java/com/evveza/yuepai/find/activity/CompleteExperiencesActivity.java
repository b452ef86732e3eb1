/*
 * Shows the signed-in account's travel experiences in a list that supports pull-to-refresh and
 * paged loading, and lets the user publish a new entry through a dialog. initActionBar fetches
 * page 1 and builds or feeds the adapter, the load listener calls loadMore for later pages of 20,
 * and a successful publish calls initActionBar again. The publish dialog gets a month from
 * showDatePicker and a place from GlobalCityListActivity, which comes back through
 * onActivityResult into the shared city, province, country and dateMillis fields. Both fetches and
 * the publish post form parameters with Volley and act only on a JSON reply whose code is 1.
 */
package com.evveza.yuepai.find.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.R;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.base.SwipeBackActivity;
import com.evveza.yuepai.find.adapter.ExperienceAdapter;
import com.evveza.yuepai.find.bean.CExperiences;
import com.evveza.yuepai.plan.activity.GlobalCityListActivity;
import com.evveza.yuepai.view.OnLoadListener;
import com.evveza.yuepai.view.RefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompleteExperiencesActivity extends SwipeBackActivity {

    private TextView backButton;//返回按钮
    private ImageButton publishButton;//发布按钮
    ListView listView;//显示列表数据的控件
    SharedPreferences preferences;//SharedPreferences，存储用户信息
    /**
     * Read from the "user_name" preference, or empty when absent; both fetches send it as
     * accountId, and it is handed to the adapter.
     */
    String userName;//用户Id
    ExperienceAdapter adapter;//游记的Listadapter
    /**
     * Replaced by a new list on each successful initActionBar reply, while loadMore appends to
     * this same object, so a first load must have succeeded before a load-more reply arrives.
     */
    ArrayList<CExperiences> experiences;//游记的数据数组
    /**
     * The server's count value; the load listener compares it with page * 20 to decide whether
     * another page exists.
     */
    int total;//返回数据的总个数
    TextView dateView;//显示日期的TextView
    TextView cityView;//显示城市选择的TextView
    EditText impressionEdit;//发布游记的内容
    RefreshLayout refreshLayout;//下拉刷新控件
    /**
     * Copied from refreshLayout.isRefreshing() at several points; initActionBar only shows the
     * refresh toast and schedules the spinner stop when this was true.
     */
    boolean refreshing; //刷新控制
    /**
     * Page number sent by loadMore; it is reset to 1 by a pull and raised before each load
     * attempt, even when no request follows.
     */
    int page = 1;//加载更多页面数
    /**
     * city, country and province are filled by onActivityResult and read by the publish request's
     * getParams.
     */
    String city;//城市
    String country;//国家
    String province;//省
    /**
     * Set by showDatePicker from the picked year, month and day; a publish is refused unless this
     * lies before the current time.
     */
    long dateMillis;//选定时间的毫秒数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_experiences);
        actionBar.hide();

        // initViews must run before initActionBar, because the reply handler uses listView,
        // refreshLayout and userName, which initViews sets.
        initViews();


        initActionBar();

    }


    /**
     * 初始化数据
     */
    final void initActionBar() {
        // Posts accountId, num=20 and pageNum=1; each call makes its own RequestQueue.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.experienceByAccountUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                try {
                    JSONObject jsonObject1 = new JSONObject(s);
                    // Any other code leaves the list and the spinner untouched, and a
                    // JSONException is only printed.
                    if (jsonObject1.getInt("code") == 1) {
                        total = jsonObject1.getInt("count");
                        // A fresh list is made even when count is 0, so an empty adapter is still
                        // installed on the first reply.
                        experiences = new ArrayList<CExperiences>();
                        if (total > 0) {
                            JSONArray jsonArray1 = jsonObject1.getJSONArray("travelExperience");
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                CExperiences item = new CExperiences();
                                JSONObject obj1 = jsonArray1.getJSONObject(i);
                                item.setAccountId(obj1.getString("accountId"));
                                item.setExperienceId(obj1.getString("experienceId"));
                                item.setDate(obj1.getLong("date"));
                                // For China the display address is province plus city, but the
                                // four municipality names below are blanked, so province "上海市"
                                // with city "上海市" gives " 上海市" with a leading space; other
                                // countries show country plus city.
                                if (obj1.getString("country").equals("中国")) {
                                    String address = obj1.getString("province");
                                    switch (address) {
                                        case "北京市":
                                            address = "";
                                            break;
                                        case "天津市":
                                            address = "";
                                            break;
                                        case "重庆市":
                                            address = "";
                                            break;
                                        case "上海市":
                                            address = "";
                                            break;
                                    }
                                    item.setAddress(address + " " + obj1.getString("city"));
                                } else {
                                    item.setAddress(obj1.getString("country") + " " + obj1.getString("city"));
                                }
                                // The raw country, province and city are stored apart from the
                                // display address.
                                item.setGuo(obj1.getString("country"));
                                item.setSheng(obj1.getString("province"));
                                item.setShi(obj1.getString("city"));
                                item.setWords(obj1.getString("words"));
                                experiences.add(item);
                            }

                        }

                        // The first reply creates the adapter; later replies, from a pull or after
                        // a publish, pass the new list to addlist instead of rebuilding it.
                        if (adapter == null) {
                            adapter = new ExperienceAdapter(CompleteExperiencesActivity.this, experiences, userName);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.addlist(experiences);
                            adapter.notifyDataSetChanged();
                        }

                        if (refreshing) {
                            showToast("刷新数据成功");
                            // The spinner is hidden one second after the toast rather than at
                            // once.
                            refreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.setRefreshing(false);
                                }
                            }, 1000);

                        }
                        // Read right away, before the delayed setRefreshing(false) has run.
                        refreshing = refreshLayout.isRefreshing();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToast("网络有问题");
                // On a network error the list is left as it was, and the spinner is still stopped
                // one second later.
                refreshing = refreshLayout.isRefreshing();
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("accountId", userName);
                map.put("num", "20");
                map.put("pageNum", "1");
                return map;
            }
        };

        requestQueue.add(stringRequest);

    }

    /**
     * 加载更多数据
     */
    final void loadMore() {
        // Requests the page held in page and adds its items to the list and adapter made by
        // initActionBar, so it relies on both already being set.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.experienceByAccountUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject1 = new JSONObject(s);

                    if (jsonObject1.getInt("code") == 1) {
                        total = jsonObject1.getInt("count");
                        if (total > 0) {
                            JSONArray jsonArray1 = jsonObject1.getJSONArray("travelExperience");
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                CExperiences item = new CExperiences();
                                JSONObject obj1 = jsonArray1.getJSONObject(i);
                                item.setAccountId(obj1.getString("accountId"));
                                item.setExperienceId(obj1.getString("experienceId"));
                                item.setDate(obj1.getLong("date"));
                                if (obj1.getString("country").equals("中国")) {
                                    // Unlike initActionBar, municipality names are not blanked
                                    // here, so the same kind of entry can show a different address
                                    // depending on which page it came in on.
                                    item.setAddress(obj1.getString("province") + " " + obj1.getString("city"));
                                } else {
                                    item.setAddress(obj1.getString("country") + " " + obj1.getString("city"));
                                }
                                item.setGuo(obj1.getString("country"));
                                item.setSheng(obj1.getString("province"));
                                item.setShi(obj1.getString("city"));
                                item.setWords(obj1.getString("words"));
                                experiences.add(item);
                            }

                            // The whole shared list is passed to addlist, and the adapter is set
                            // on the ListView again after the change is notified.
                            adapter.addlist(experiences);
                            adapter.notifyDataSetChanged();
                            listView.setAdapter(adapter);
                            refreshing = refreshLayout.isRefreshing();
                            // The loading footer is turned off one second after the items are
                            // shown, and only when count was above 0.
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
            public void onErrorResponse(VolleyError volleyError) {
                showToast("网络有问题");
                // page is not rolled back on failure, so the next load asks for the page after the
                // one that failed.
                refreshing = refreshLayout.isRefreshing();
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
                Map<String, String> map = new HashMap<>();
                map.put("accountId", userName);
                map.put("num", "20");
                // Sends the current page, which the load listener has already raised.
                map.put("pageNum", String.valueOf(page));
                return map;
            }
        };

        requestQueue.add(stringRequest);
    }

    /**
     * 初始化控件，点击事件
     */
    private void initViews() {
        backButton = (TextView) findViewById(R.id.plan_filter);

        refreshLayout = (RefreshLayout) findViewById(R.id.swipe);
        refreshLayout.setColorSchemeColors(R.color.main, R.color.red, R.color.burlywood);
        listView = (ListView) findViewById(R.id.lv);
        publishButton = (ImageButton) findViewById(R.id.publish);
        // The account name comes from the private "userInfo" preferences, and the token is read
        // from the same store when publishing.
        preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        userName = preferences.getString("user_name", "");

        //返回点击事件
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull resets paging and reloads page 1 through initActionBar.
                refreshing = refreshLayout.isRefreshing();
                page = 1;
                initActionBar();

            }
        });

        //加载更多
        refreshLayout.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad() {
                refreshing = refreshLayout.isRefreshing();
                // page is raised before the check. With count 45, page 2 gives 45-40=5 and page 3
                // gives 45-60=-15, both above -20, so both load; page 4 gives -35 and reports that
                // everything is loaded. In effect a page loads while count exceeds (page-1)*20.
                page++;
                if (total - page * 20 > -20) {
                    loadMore();
                    // This toast appears as soon as the request is queued, before any reply comes
                    // back.
                    showToast("加载数据成功");
                    refreshing = refreshLayout.isRefreshing();

                } else {
                    showToast("已加载所有数据");
                    // No request is made here, so this branch clears the loading footer itself
                    // after one second.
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

        //发布按钮点击事件
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater1 = LayoutInflater.from(CompleteExperiencesActivity.this);
                View view1 = inflater1.inflate(R.layout.dialog_jingli_layout, null);
                // Token and account are read each time the dialog opens, and the request below
                // captures them.
                final String token = preferences.getString("token", "");
                final String accountId = preferences.getString("user_name", "");

                // dateView, cityView and impressionEdit are fields that are reassigned each time
                // the dialog opens, so onActivityResult and the date picker always write to the
                // most recently opened dialog.
                dateView = (TextView) view1.findViewById(R.id.date);
                cityView = (TextView) view1.findViewById(R.id.city);
                dateView.setText("年/月"); // the layout's prompts, which the publish check compares with
                cityView.setText("请选择你去过的城市");
                impressionEdit = (EditText) view1.findViewById(R.id.impress);

                //弹出发布Dialog
                new AlertDialog.Builder(CompleteExperiencesActivity.this).setView(view1).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //如果时间，和城市选择为默认的提示语，或者印象内容为空 则不能进行发布
                        if (!dateView.getText().toString().equals("年/月") && !cityView.getText().toString().equals("请选择你去过的城市") && !impressionEdit.getText().toString().equals("")) {
                            // Checked again because showDatePicker updates dateMillis even when it
                            // rejects a future date and keeps the earlier text.
                            if (System.currentTimeMillis() > dateMillis) {
                                RequestQueue requestQueue = Volley.newRequestQueue(CompleteExperiencesActivity.this);
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.saveExperienceUrl, new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String s) {

                                        try {
                                            JSONObject jsonObject = new JSONObject(s);
                                            if (jsonObject.getInt("code") == 1) {
                                                showToast("发布成功");
                                                // Reloads page 1 so the new entry appears; page
                                                // itself is not reset here.
                                                initActionBar();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        showToast("网络有问题");
                                    }
                                }) {
                                    @Override
                                    protected Map<String, String> getParams() {
                                        // The place fields hold the last city result from either
                                        // branch of onActivityResult, and the words are read again
                                        // from the edit box when the request is built.
                                        Map<String, String> map = new HashMap<>();
                                        map.put("token", token);
                                        map.put("accountId", accountId);
                                        map.put("city", city);
                                        map.put("country", country);
                                        map.put("province", province);
                                        map.put("date", String.valueOf(dateMillis));
                                        map.put("words", impressionEdit.getText().toString());
                                        return map;
                                    }
                                };

                                requestQueue.add(stringRequest);

                            } else {
                                showToast("选定的时间不能晚于当前时间");
                            }
                        } else {
                            showToast("时间，城市和印象不能为空");
                        }


                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create().show();

                //城市选择点击事件
                cityView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // GlobalCityListActivity reads TAG "1" and TAG2, and request code 1 routes
                        // its result to the first branch of onActivityResult.
                        Intent intent = new Intent(CompleteExperiencesActivity.this, GlobalCityListActivity.class);
                        intent.putExtra("TAG", "1");
                        intent.putExtra("TAG2", dateView.getId());
                        startActivityForResult(intent, 1);

                    }
                });

                //时间选择点击事件
                dateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDatePicker(dateView);
                    }
                });


            }
        });
    }

    //获取选择过的结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 11 is handled. Request code 1 fills the dialog's city text, while 333
        // hands the place to the adapter and its cityText view; both branches overwrite the same
        // city, province and country fields that a later publish sends.
        if (requestCode == 1 && resultCode == 11) {
            city = data.getStringExtra("cityName");
            province = data.getStringExtra("sheng");
            country = data.getStringExtra("guo");
            cityView.setText(data.getStringExtra("cityName"));

        } else if (requestCode == 333 && resultCode == 11) {
            city = data.getStringExtra("cityName");
            province = data.getStringExtra("sheng");
            country = data.getStringExtra("guo");
            adapter.addAdapter(country, province, city);
            adapter.cityText.setText(city);
        }
    }


    final void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * 选择时间对话框
     *
     * @param view 显示所选日期的控件
     */
    private void showDatePicker(final TextView view) {
        // Opens a date picker dialog; on confirm it stores the date's millis in dateMillis and, if
        // that date is past, shows it on the given view as year-month only.
        LayoutInflater inflater = LayoutInflater.from(this);
        View view1 = inflater.inflate(R.layout.common_datetime, null);

        final DatePicker picker = (DatePicker) view1.findViewById(R.id.datepicker);
        new AlertDialog.Builder(this).setView(view1).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Calendar calendar = Calendar.getInstance();
                // Only the date fields are set, so the current time of day stays. Picking today
                // gives the moment getInstance ran, which is already behind the check below, so
                // today is normally accepted.
                calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
                // Stored before the check, so a rejected future date still replaces dateMillis
                // while the view keeps its earlier text.
                dateMillis = calendar.getTimeInMillis();
                if (System.currentTimeMillis() <= dateMillis) {
                    showToast("选定的时间不能晚于当前时间");
                } else {
                    view.setText(format.format(calendar.getTime()));
                }

            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).create().show();
        // Turns off the DatePicker's calendar view; this is called after the dialog has been
        // shown.
        picker.setCalendarViewShown(false);
    }

}
