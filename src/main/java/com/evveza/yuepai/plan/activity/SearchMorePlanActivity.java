/*
 * Shows more search results for plans in one of three list types, picked by the "tag" intent
 * extra: "1" for content, "2" for destination, "3" for tag search. Each type has its own adapter,
 * and all three share the single planList. loadPlans builds the matching URL and GETs it. With
 * loadType 0 (first load, search, pull-to-refresh) the response replaces planList; with loadType 1
 * (scrolling to the bottom) it is appended and page advances. The fields page, totalCount and
 * refreshing carry state between one request and the refresh layout callbacks. Tapping a row opens
 * a plan detail screen, or the login screen when the user is not logged in.
 */
package com.evveza.yuepai.plan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Selection;
import android.text.Spannable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.R;
import com.evveza.yuepai.config.ApiUrl;
import com.evveza.yuepai.utils.StatusBarUtils;
import com.evveza.yuepai.utils.UrlUtils;
import com.evveza.yuepai.utils.JsonUtil;
import com.evveza.yuepai.mine.activity.LoginActivity;
import com.evveza.yuepai.mine.bean.DefultBean;
import com.evveza.yuepai.plan.adapter.TagPlanAdapter;
import com.evveza.yuepai.plan.adapter.DestinationPlanAdapter;
import com.evveza.yuepai.plan.adapter.PlanAdapter;
import com.evveza.yuepai.plan.bean.CPlanList;
import com.evveza.yuepai.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SearchMorePlanActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private EditText keyEdit;
    private ImageButton searchButton;
    private com.evveza.yuepai.view.RefreshLayout refreshLayout;
    private ListView listView;
    private PlanAdapter planAdapter;
    private DestinationPlanAdapter destinationAdapter;
    private TagPlanAdapter tagAdapter;

    /**
     * Backing list passed to all three adapters; loadPlans fills it and onItemClick reads it by
     * row id.
     */
    private ArrayList<CPlanList> planList = new ArrayList<>();
    /**
     * Holds the number of items in the most recent response; onLoad uses it to decide whether
     * another page may exist.
     */
    private int totalCount;
    private String keyword;
    private String tag;
    private String userName;
    /**
     * Page index sent by load-more; the first load uses 0, and after each successful load-more
     * this goes up by one (1 → 2 → 3…).
     */
    private int page = 1;
    private boolean refreshing;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_more_plan);
        StatusBarUtils.compat(this);

        initViews();
        initListeners();
        loadPlans(keyword,0,0);
    }

    //加载查询内容，并刷新列表
    private void loadPlans(String query,int pageIndex,final int loadType) {
        String url = "";
        switch (tag) {
            case "1":
                url = String.format(ApiUrl.SEARCH_CONTENT_URL, query, pageIndex);
                url = UrlUtils.URLEncoder(url);
                break;
            case "2":
                url = String.format(ApiUrl.SEARCH_DESTINATION_URL, query, pageIndex);
                url = UrlUtils.URLEncoder(url);
                break;
            case "3":
                url = String.format(ApiUrl.SEARCH_TAG_URL, query, pageIndex);
                url = UrlUtils.URLEncoder(url);
                break;
            default:
        }
        Volley.newRequestQueue(this).add(new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Read at response time so the pull-to-refresh spinner is cleared only if it is
                // still showing.
                refreshing = refreshLayout.isRefreshing();
                HashMap<String, Object> status = JsonUtil.getRes(response);
                if ((double) status.get("0") >= 200 && (double) status.get("0") < 400) {
                    if(loadType == 0) {
                        planList.clear();
                    } else {
                        page ++;
                    }

                    // The whole response object is mapped onto DefultBean, which carries content,
                    // destination and tag lists for the three search types.
                    DefultBean bean = JsonUtil.getBean(JsonUtil.getResObject(response).toString(), DefultBean.class);

                    switch (tag) {
                        case "1":
                            // totalCount is set inside the loop, so afterwards it equals this
                            // batch's size; an empty batch leaves it at the previous value.
                            for (CPlanList item : bean.getContentList()) {
                                planList.add(item);
                                totalCount = bean.getContentList().size();
                            }
                            planAdapter.addList(planList);
                            planAdapter.notifyDataSetChanged();
                            break;
                        case "2":
                            for (CPlanList item : bean.getDestinationList()) {
                                planList.add(item);
                                totalCount = bean.getDestinationList().size();
                            }
                            destinationAdapter.addList(planList);
                            destinationAdapter.notifyDataSetChanged();
                            break;
                        case "3":
                            for (CPlanList item : bean.getTagBeanList()) {
                                planList.add(item);
                                totalCount = bean.getTagBeanList().size();
                            }
                            tagAdapter.addList(planList);
                            tagAdapter.notifyDataSetChanged();
                            break;
                    }
                    //结束刷新条
                    if(refreshing){
                        if (loadType == 0) {
                            Toast.makeText(SearchMorePlanActivity.this, "刷新数据成功", Toast.LENGTH_SHORT).show();
                            // The spinner is hidden 1000 ms after the toast rather than at once.
                            refreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.setRefreshing(false);
                                }
                            }, 1000);
                        }
                    }
                    // Load-more runs show the footer loading state instead of the spinner, so only
                    // that state is cleared here.
                    if (loadType == 1) {
                        refreshLayout.setLoading(false);
                    }
                    refreshing = refreshLayout.isRefreshing();
                } else {
                    // A status outside 200–399 leaves planList and page as they were and only
                    // resets the indicators, the same way as the success branch.
                    if(refreshing){
                        if (loadType == 0) {
                            Toast.makeText(SearchMorePlanActivity.this, "刷新数据成功", Toast.LENGTH_SHORT).show();
                            refreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.setRefreshing(false);
                                }
                            }, 1000);
                        }
                    }
                    if (loadType == 1) {
                        refreshLayout.setLoading(false);
                    }
                    refreshing = refreshLayout.isRefreshing();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Uses the refreshing value stored by the last response or load-more call, because
                // the failed request has no new value.
                if(refreshing){
                    if (loadType == 0) {
                        Toast.makeText(SearchMorePlanActivity.this, "刷新数据成功", Toast.LENGTH_SHORT).show();
                        refreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                            }
                        }, 1000);
                    }
                }
                if (loadType == 1) {
                    refreshLayout.setLoading(false);
                }
            }
        }));
    }

    //各种的监听器
    private void initListeners() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searches only on non-blank input, but sends the text untrimmed and as a fresh
                // first page.
                if (keyEdit.getText().toString().trim().length()>0){
                    loadPlans(keyEdit.getText().toString(),0,0);
                }
            }
        });
        //搜索关键词
        keyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(keyEdit.getText().toString().trim().length() >0){
                    if(actionId == EditorInfo.IME_ACTION_SEARCH){
                        InputMethodManager imm = (InputMethodManager) v.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the soft keyboard before the new results load.
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        }
                        // The keyboard search clears initialSearch on all three adapters; the
                        // search button leaves it unchanged.
                        planAdapter.initialSearch = false;
                        destinationAdapter.initialSearch = false;
                        tagAdapter.initialSearch = false;
                        loadPlans(keyEdit.getText().toString(),0,0);
                        // Returning true consumes the search action; any other action or blank
                        // input returns false and gets default handling.
                        return true;
                    }
                }
                return false;
            }
        });

        //刷新和加载
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPlans(keyEdit.getText().toString(),0,0);
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Requests the next page only when the last batch held 20 or more items; for
                // example, 20 items loads more, while 7 shows "all loaded" and stops the footer.
                if (totalCount - 20 >= 0) {
                    loadPlans(keyEdit.getText().toString(), page, 1);
                    refreshing = refreshLayout.isRefreshing();
                } else {
                    Toast.makeText(SearchMorePlanActivity.this, "已加载所有数据", Toast.LENGTH_SHORT).show();
                    refreshLayout.setLoading(false);
                    refreshing = refreshLayout.isRefreshing();
                }
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Login state is read from the "is_login" preference, where "1" means logged in;
                // otherwise the login screen opens.
                if (prefs.getString("is_login", "0").equals("1")) {
                    userName = prefs.getString("user_name", "");
                    // The row id is used directly as an index into planList, and negative ids are
                    // ignored.
                    if (id >= 0) {
                        CPlanList item = planList.get((int) id);
                        DefultBean userInformation = item.getCreator();
                        String planId = item.getPlanId();
                        // Plans whose creator account matches the stored user_name open the
                        // owner's detail screen. Other plans open the visitor screen for a result
                        // and include the row position.
                        if (!userInformation.getAccountId().equals(userName)) {
                            Intent intent = new Intent(SearchMorePlanActivity.this, UserDomesticPlanDetailsActivity.class);
                            intent.putExtra("planId", planId);
                            intent.putExtra("accountId", userName);
                            intent.putExtra("accountId2", "");
                            intent.putExtra("position", id);
                            startActivityForResult(intent, 0);
                        } else {
                            Intent intent = new Intent(SearchMorePlanActivity.this,
                                    MyDomesticPlanDetailsActivity.class);
                            intent.putExtra("planId", planId);
                            intent.putExtra("accountId", userName);
                            intent.putExtra("accountId2", "");
                            startActivity(intent);
                        }
                    }
                } else {
                    startActivity(new Intent(SearchMorePlanActivity.this, LoginActivity.class));
                    Toast.makeText(SearchMorePlanActivity.this, "请您先登录", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initViews() {
        // Preferences kept in a field so onItemClick can re-read login state and user_name on each
        // tap.
        prefs = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        userName = prefs.getString("user_name", "");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        keyEdit = (EditText) findViewById(R.id.et_key);
        searchButton = (ImageButton) findViewById(R.id.btn_search);
        refreshLayout = (com.evveza.yuepai.view.RefreshLayout) findViewById(R.id.swipe);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe);
        refreshLayout.setColorSchemeColors(Color.parseColor("#0BB7C8"));
        listView = (ListView) findViewById(R.id.listview);

        Intent intent = getIntent();
        keyword = intent.getStringExtra("key");
        keyEdit.setText(keyword);
        // Moves the cursor to the end of the pre-filled keyword.
        CharSequence text = keyEdit.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
        // 参数是用来加载列表的那个
        tag = intent.getStringExtra("tag");
        // All three adapters are built even though only one is attached, because the editor
        // listener sets initialSearch on each.
        planAdapter = new PlanAdapter(this, planList,keyword);
        destinationAdapter = new DestinationPlanAdapter(this, planList, keyword);
        tagAdapter = new TagPlanAdapter(this, planList, keyword);
        switch (tag) {
            case "1":
                listView.setAdapter(planAdapter);
                break;
            case "2":
                listView.setAdapter(destinationAdapter);
                break;
            case "3":
                listView.setAdapter(tagAdapter);
                break;
            default:
                break;
        }
        // The adapters start in initial-search mode until a keyboard search clears it.
        planAdapter.initialSearch = true;
        destinationAdapter.initialSearch = true;
        tagAdapter.initialSearch = true;
    }
}
