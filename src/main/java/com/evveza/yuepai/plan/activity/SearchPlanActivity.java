/*
 * Searches plans by keyword and shows the results in three sections of one screen: content
 * (remark) matches in the main list, destination matches in a list inflated as its header, and tag
 * matches in a list inflated as its footer. The search button sends a Volley GET with the keyword,
 * parses the body into searchResult and hands it to applySearchResult, which refills the three
 * lists that the adapters were built on. Item clicks in any section first check the stored login
 * flag. They then open either the user's own-plan details screen or the other-user details screen,
 * depending on whether the plan's creator account matches the stored user name.
 */
package com.evveza.yuepai.plan.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.R;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.mine.activity.LoginActivity;
import com.evveza.yuepai.mine.bean.DefultBean;
import com.evveza.yuepai.plan.adapter.SearchDestinationAdapter;
import com.evveza.yuepai.plan.adapter.SearchRemarkAdapter;
import com.evveza.yuepai.plan.adapter.SearchTagAdapter;
import com.evveza.yuepai.plan.bean.CPlanList;
import com.evveza.yuepai.util.JsonUtils;
import com.evveza.yuepai.view.MyListView;
import com.evveza.yuepai.view.RefreshLayout;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchPlanActivity extends AppCompatActivity {

    private ListView listView;
    private RefreshLayout refreshLayout;
    private View destinationHeader, contentFooter;
    private MyListView destinationListView, contentListView;
    private LayoutInflater inflater;
    public SearchTagAdapter tagAdapter;
    public SearchDestinationAdapter destinationAdapter;
    public SearchRemarkAdapter contentAdapter;
    /**
     * These three lists are the same instances passed to the adapters in initViews, so clearing or
     * filling them and calling notifyDataSetChanged is how rows change; assigning a new list to a
     * field would detach it from its adapter.
     */
    public ArrayList<CPlanList> destinationList, contentList, tagList;
    private Toolbar toolbar;
    private ImageButton searchButton;
    EditText keywordEdit;
    SharedPreferences userPrefs;
    private TextView remindText;
    String userName;
    /**
     * Last parsed server response; written by the request callback just before applySearchResult
     * reads it.
     */
    DefultBean searchResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_plan);
        // The order matters: initViews creates the views, lists and adapters that bindListeners
        // and bindAdapters then use, so either running first would hit null fields.
        initViews();
        bindListeners();
        bindAdapters();

        //获取并处理Intent
        Intent intent = getIntent();
        // Only a launch through the platform search action carries a query; it is just shown as a
        // toast and neither starts a request nor fills the keyword field.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            showToast(query);

        }
    }

    private void showToast(String query) {
        Toast.makeText(this, query, Toast.LENGTH_LONG).show();
    }

    private void bindAdapters() {
        // Each list gets the adapter of the data its click handler reads: the footer list shows
        // tags (tagList), the header list destinations (destinationList) and the main list content
        // (contentList).
        contentListView.setAdapter(tagAdapter);
        destinationListView.setAdapter(destinationAdapter);
        listView.setAdapter(contentAdapter);
    }

    private void bindListeners() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new request queue is created on every click, and the keyword text at click
                // time is formatted into the URL template.
                RequestQueue mQueue = Volley.newRequestQueue(SearchPlanActivity.this);
                String url = ApiUrls.searchPlanAllUrl;
                url = String.format(url, keywordEdit.getText().toString());
                mQueue.add(new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        HashMap<String, Object> res = JsonUtils.getRes(response);
                        // The status under key "0" must be a Double for these casts; only 200 to
                        // 399 counts as success, so 200 refreshes the lists while 404 leaves them
                        // as they were.
                        if ((double) res.get("0") >= 200 && (double) res.get("0") < 400) {
                            JSONObject object = JsonUtils.getResObject(response);
                            searchResult = JsonUtils.getBean(object.toString(), DefultBean.class);
                            applySearchResult();
                        }
                    }
                }, new Response.ErrorListener() {
                    // Errors are ignored, so a failed search leaves the previous results on
                    // screen.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }));
            }
        });
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the keyboard action to default handling; searching
                // happens only through the button.
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Login state is read from preferences on every click rather than cached; when it
                // is not "1" (default "0") the login screen opens instead.
                String is_login = userPrefs.getString("is_login", "0");
                if (is_login.equals("1")) {
                    userName = userPrefs.getString("user_name", "");
                    // The row id is used instead of the position because the header and footer
                    // rows shift positions; the ListView's header wrapper reports id -1 for those
                    // rows, which this check skips, and for content rows the id serves directly as
                    // the contentList index.
                    if (id >= 0) {
                        CPlanList plan = contentList.get((int) id);
                        DefultBean creatorname = plan.getCreator();
                        String planId = plan.getPlanId();
                        // Plans by another account open the other-user details screen for a
                        // result, with the row position; the user's own plans open the own-plan
                        // screen without expecting a result.
                        if (!creatorname.getAccountId().equals(userName)) {
                            Intent intent = new Intent(SearchPlanActivity.this,
                                    UserDomesticPlanDetailsActivity.class);
                            intent.putExtra("planId", planId);
                            intent.putExtra("accountId", userName);
                            intent.putExtra("accountId2", "");
                            intent.putExtra("position", position);
                            startActivityForResult(intent, 0);
                        } else {
                            Intent intent = new Intent(SearchPlanActivity.this, MyDomesticPlanDetailsActivity.class);
                            intent.putExtra("planId", planId);
                            intent.putExtra("accountId", userName);
                            intent.putExtra("accountId2", "");
                            startActivity(intent);
                        }
                    }
                } else {
                    startActivity(new Intent(SearchPlanActivity.this, LoginActivity.class));
                    Toast.makeText(SearchPlanActivity.this, "请您先登录", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //详情
        destinationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String is_login = userPrefs.getString("is_login", "0");
                if (is_login.equals("1")) {
                    userName = userPrefs.getString("user_name", "");
                    // The header's inner list has no header rows of its own, so the position
                    // indexes destinationList directly.
                    if (position >= 0) {
                        CPlanList plan = destinationList.get(position);
                        DefultBean creatorname = plan.getCreator();
                        String planId = plan.getPlanId();
                        if (!creatorname.getAccountId().equals(userName)) {
                            Intent intent = new Intent(SearchPlanActivity.this,
                                    UserDomesticPlanDetailsActivity.class);
                            intent.putExtra("planId", planId);
                            intent.putExtra("accountId", userName);
                            intent.putExtra("accountId2", "");
                            intent.putExtra("position", position);
                            startActivityForResult(intent, 0);
                        } else {
                            Intent intent = new Intent(SearchPlanActivity.this, MyDomesticPlanDetailsActivity.class);
                            intent.putExtra("planId", planId);
                            intent.putExtra("accountId", userName);
                            intent.putExtra("accountId2", "");
                            startActivity(intent);
                        }
                    }
                } else {
                    startActivity(new Intent(SearchPlanActivity.this, LoginActivity.class));
                    Toast.makeText(SearchPlanActivity.this, "请您先登录", Toast.LENGTH_SHORT).show();
                }
            }
        });
        contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String is_login = userPrefs.getString("is_login", "0");
                if (is_login.equals("1")) {
                    userName = userPrefs.getString("user_name", "");
                    if (position >= 0) {
                        // Tag results are shown by the footer list, so its position indexes
                        // tagList.
                        CPlanList plan = tagList.get(position);
                        DefultBean creatorname = plan.getCreator();
                        String planId = plan.getPlanId();
                        if (!creatorname.getAccountId().equals(userName)) {
                            Intent intent = new Intent(SearchPlanActivity.this,
                                    UserDomesticPlanDetailsActivity.class);
                            intent.putExtra("planId", planId);
                            intent.putExtra("accountId", userName);
                            intent.putExtra("accountId2", "");
                            intent.putExtra("position", position);
                            startActivityForResult(intent, 0);
                        } else {
                            Intent intent = new Intent(SearchPlanActivity.this, MyDomesticPlanDetailsActivity.class);
                            intent.putExtra("planId", planId);
                            intent.putExtra("accountId", userName);
                            intent.putExtra("accountId2", "");
                            startActivity(intent);
                        }
                    }
                } else {
                    startActivity(new Intent(SearchPlanActivity.this, LoginActivity.class));
                    Toast.makeText(SearchPlanActivity.this, "请您先登录", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** Opens the paged results of one section ("1" remarks, "2" destinations, "3" tags) for the keyword. */
    public void showMore(String tag) {
        // The keyword is read from the field at call time, so text edited after the last search is
        // what the next screen receives.
        startActivity(new Intent(this, SearchMorePlanActivity.class).putExtra("key", keywordEdit.getText().toString()).putExtra("tag", tag));
    }

    /**
     * Runs from the Volley response listener, which Volley delivers on the main thread, so
     * touching adapters and views here is allowed.
     */
    final void applySearchResult() {
        // Clearing and notifying first means a section absent from the new response shows empty
        // instead of keeping old rows.
        destinationList.clear();
        contentList.clear();
        tagList.clear();
        contentAdapter.notifyDataSetChanged();
        destinationAdapter.notifyDataSetChanged();
        tagAdapter.notifyDataSetChanged();
        // A null section in the response is treated like an empty one.
        if (searchResult.getDestinationList() != null) {
            for (CPlanList planModel : searchResult.getDestinationList()) {
                destinationList.add(planModel);
            }
        }
        if (searchResult.getContentList() != null) {
            for (CPlanList planModel : searchResult.getContentList()) {
                contentList.add(planModel);
            }
        }
        if (searchResult.getTagBeanList() != null) {
            for (CPlanList planModel : searchResult.getTagBeanList()) {
                tagList.add(planModel);
            }
        }
        // Twenty or more items in a section sets its hasMore flag: 25 destinations gives true, 19
        // tags gives false.
        contentAdapter.hasMore = contentList.size() >= 20;
        destinationAdapter.hasMore = destinationList.size() >= 20;
        tagAdapter.hasMore = tagList.size() >= 20;
        // The reminder is hidden as soon as any section has rows and shown with the empty message
        // only when all three are empty; 0 content, 3 destinations and 0 tags hides it.
        if (contentList.size() > 0) {
            contentAdapter.addList(contentList);
            contentAdapter.notifyDataSetChanged();
            remindText.setVisibility(View.GONE);
        }
        if (destinationList.size() > 0) {
            destinationAdapter.addList(destinationList);
            destinationAdapter.notifyDataSetChanged();
            remindText.setVisibility(View.GONE);
        }
        if (tagList.size() > 0) {
            tagAdapter.addList(tagList);
            tagAdapter.notifyDataSetChanged();
            remindText.setVisibility(View.GONE);
        }
        if (contentList.size() == 0 && destinationList.size() == 0 && tagList.size() == 0) {
            remindText.setText("暂无您想要的计划");
            remindText.setVisibility(View.VISIBLE);
        }

    }

    private void initViews() {
        // The "userInfo" preferences supply the is_login and user_name values the click handlers
        // compare against.
        userPrefs = getSharedPreferences("userInfo", MODE_PRIVATE);
        userName = userPrefs.getString("user_name", "");
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe);
        inflater = LayoutInflater.from(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        keywordEdit = (EditText) findViewById(R.id.et_key);
        searchButton = (ImageButton) findViewById(R.id.btn_search);
        remindText = (TextView) findViewById(R.id.tv_remind);
        listView = (ListView) findViewById(R.id.listview);
        toolbar.setTitle("");//不显示
        setSupportActionBar(toolbar);
        contentList = new ArrayList<>();
        destinationList = new ArrayList<>();
        tagList = new ArrayList<>();
        // Header and footer inflate the same layout, each holding its own list with id lv.
        destinationHeader = inflater.inflate(R.layout.item_listview02, null);
        contentFooter = inflater.inflate(R.layout.item_listview02, null);
        contentAdapter = new SearchRemarkAdapter(this, contentList);
        destinationAdapter = new SearchDestinationAdapter(this, destinationList);
        tagAdapter = new SearchTagAdapter(this, tagList);
        destinationListView = (MyListView) destinationHeader.findViewById(R.id.lv);
        contentListView = (MyListView) contentFooter.findViewById(R.id.lv);
        // Header and footer are added here, before bindAdapters calls setAdapter, which older
        // platform versions require.
        listView.addHeaderView(destinationHeader);
        listView.addFooterView(contentFooter);
    }

}
