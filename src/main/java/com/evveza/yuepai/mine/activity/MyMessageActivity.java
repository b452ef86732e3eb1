/*
 * Shows the signed-in account's message list, fetches it from the server page by page, opens the
 * screen a tapped message points to, and marks messages read one at a time or all at once.
 * onCreate finds the views, wires the listeners, then calls initValue, which fetches page 0 and
 * replaces the list. A swipe refresh runs initValue again, while reaching the bottom calls
 * loadMessages for the next page and appends it. Every Volley call counts as successful only when
 * JsonUtil.getRes puts a status from 200 to 399 under key "0". All callbacks share the messages
 * list and the adapter, and pageIndex and wasRefreshing carry paging and indicator state between
 * them.
 */
package com.evveza.yuepai.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.R;
import com.evveza.yuepai.api.ApiUrl;
import com.evveza.yuepai.base.BaseActivity;
import com.evveza.yuepai.bean.CUser;
import com.evveza.yuepai.util.JsonUtil;
import com.evveza.yuepai.util.ToastUtil;
import com.evveza.yuepai.mine.adapter.MyMessageAdapter;
import com.evveza.yuepai.mine.bean.CMyMessageBean;
import com.evveza.yuepai.mine.bean.CMyMsg;
import com.evveza.yuepai.plan.activity.ApplyListActivity;
import com.evveza.yuepai.plan.activity.PlanCommentActivity;
import com.evveza.yuepai.plan.activity.UserDomesticPlanDetailsActivity;
import com.evveza.yuepai.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class MyMessageActivity extends BaseActivity {
    /**
     * Set to the running activity in onCreate so other code can reach it statically; this class
     * does not reset it to null.
     */
    public static MyMessageActivity instance = null;
    private ListView listView;
    private MyMessageAdapter adapter;
    private Toolbar toolbar;
    /**
     * Holds all messages loaded so far. initValue replaces it with page 0 and loadMessages appends
     * later pages. Its size drives both the empty view and the paging check in onLoad.
     */
    private ArrayList<CMyMsg> messages = new ArrayList<>();
    private LinearLayout emptyLayout;
    private TextView titleView, messageView;
    private Button emptyButton;
    private RefreshLayout refreshLayout;
    /**
     * Snapshot of refreshLayout.isRefreshing() taken inside the callbacks; the failure paths
     * schedule the indicator reset only when it was true.
     */
    private boolean wasRefreshing;
    /**
     * Zero-based number of the page last requested; initValue resets it to 0 and onLoad
     * pre-increments it before each loadMessages call.
     */
    private int pageIndex;
    private GifImageView loadingGif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        instance = this;
        initViews();
        initListeners();
        initValue();
        // Registers the list for a context menu; onCreateContextMenu adds no items of its own.
        registerForContextMenu(listView);
    }

    /**
     * Fetches a further page and appends its messages to the list; the indicator it clears is the
     * load-more footer (setLoading), not the swipe spinner.
     */
    private void loadMessages(int pageIndex) {
        RequestQueue mQueue = Volley.
                newRequestQueue(this);
        // MY_MESSAGE_URL is filled with the account id and then the page number, in that order.
        String url = String.format(ApiUrl.MY_MESSAGE_URL, CUser.getInstance().getAccountId(), pageIndex);
        JsonObjectRequest request = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                wasRefreshing = refreshLayout.isRefreshing();
                HashMap<String, Object> map = JsonUtil.getRes(response);
                // The status comes back as a Double; for example 200 or 304 passes, while 404 or
                // 500 goes to the else branch.
                if (((Double) map.get("0")) >= 200 && ((Double) map.get("0")) < 400) {
                    JSONArray result = null;
                    try {
                        // If resObject is missing, the exception is printed and result stays null,
                        // so nothing is appended but the footer is still cleared below.
                        result = response.getJSONArray("resObject");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (result != null) {
                        messages.addAll(JsonUtil.getList(result.toString(), CMyMsg.class));
                    }
                    if (adapter == null) {
                        adapter = new MyMessageAdapter(MyMessageActivity.this);
                        listView.setAdapter(adapter);
                    } else {
                        // The adapter receives the whole accumulated list, not just the new page.
                        adapter.addList(messages);
                        adapter.notifyDataSetChanged();
                    }
                    // The footer is cleared after a 1000 ms delay, posted through the layout.
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setLoading(false);
                        }
                    }, 1000);
                    wasRefreshing = refreshLayout.isRefreshing();
                    loadingGif.setVisibility(View.GONE);
                } else {
                    // On a failed status the footer is reset only when the spinner was showing at
                    // response time.
                    if (wasRefreshing) {
                        refreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setLoading(false);
                                wasRefreshing = refreshLayout.isRefreshing();
                            }
                        }, 1000);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error behaves like a failed status: the list is unchanged and the
                // footer reset depends on wasRefreshing.
                if (wasRefreshing) {
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setLoading(false);
                            wasRefreshing = refreshLayout.isRefreshing();
                        }
                    }, 1000);
                }
            }
        });
        mQueue.add(request);
    }

    /**
     * Loads page 0 and replaces the list with it; used for the first load, for pull-to-refresh and
     * after mark-all-read succeeds.
     */
    public void initValue() {
        pageIndex = 0;
        RequestQueue mQueue = Volley.newRequestQueue(this);
        String url = String.format(ApiUrl.MY_MESSAGE_URL, CUser.getInstance().getAccountId(), pageIndex);
        JsonObjectRequest request = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                wasRefreshing = refreshLayout.isRefreshing();
                HashMap<String, Object> map = JsonUtil.getRes(response);
                // The list is emptied before the status check, so a failed status leaves it empty
                // and the empty view is shown below.
                messages = new ArrayList<>();
                if (((Double) map.get("0")) >= 200 && ((Double) map.get("0")) < 400) {
                    // JsonUtil.getResList pulls the result array out of the response, and its
                    // elements are mapped to CMyMsg.
                    JSONArray result = JsonUtil.getResList(response);
                    messages = (ArrayList<CMyMsg>) JsonUtil.getList(result.toString(), CMyMsg.class);
                    if (adapter == null) {
                        adapter = new MyMessageAdapter(MyMessageActivity.this);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.addList(messages);
                        adapter.notifyDataSetChanged();
                    }
                    // The swipe spinner is stopped after 1000 ms only when a refresh was in
                    // progress; the first load from onCreate starts none.
                    if (wasRefreshing) {
                        refreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                            }
                        }, 1000);
                    }
                    wasRefreshing = refreshLayout.isRefreshing();
                    // The loading animation is hidden here on success and also in the error
                    // listener.
                    loadingGif.setVisibility(View.GONE);
                } else {
                    if (wasRefreshing) {
                        refreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                                wasRefreshing = refreshLayout.isRefreshing();
                            }
                        }, 1000);
                    }
                }
                // The empty view is shown for a null or zero-size list and hidden otherwise.
                if (messages == null) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else if (messages.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the list keeps its earlier contents, so a previously loaded
                // non-empty list keeps the empty view hidden.
                loadingGif.setVisibility(View.GONE);
                if (messages == null) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else if (messages.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        mQueue.add(request);
    }

    /**
     * Wires three listeners: a tap opens the related screen and marks the message read, a
     * pull-down reloads from page 0, and reaching the bottom asks for the next page.
     */
    private void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = null;
                // Reads the tapped message from the adapter by its list position.
                CMyMsg msg = adapter.getItem(position);
                CMyMessageBean msgEntity = new CMyMessageBean();
                try {
                    // The message's extra field holds a JSON string. A planId key marks a plan
                    // message, which also carries a time; any other message is treated as a moment
                    // and read by momentId.
                    JSONObject json = new JSONObject(msg.getExtra());
                    if (json != null) {
                        if (json.has("planId")) {
                            msgEntity.setItemType("plan");
                            msgEntity.setItemId(json.getString("planId"));
                            msgEntity.setCreateTime(json.getString("time"));
                        } else {
                            msgEntity.setItemType("moment");
                            msgEntity.setItemId(json.getString("momentId"));
                        }
                        msgEntity.setType(json.getString("type"));
                        // partnerType is read only for PlanPartner messages, the only case that
                        // branches on it.
                        if ("PlanPartner".equals(msgEntity.getType())) {
                            msgEntity.setPartnerType(json.getString("partnerType"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A type other than the three cases below leaves the intent null, so no screen
                // opens, but the message is still marked read.
                switch (msgEntity.getType()) {
                    case "PlanChange":
                        i = new Intent(MyMessageActivity.this, UserDomesticPlanDetailsActivity.class);
                        i.putExtra("planId", msgEntity.getItemId());
                        break;
                    case "PlanPartner":
                        // For example, partnerType "3" opens the plan details, while "1" opens the
                        // applicant list; both screens get the planId extra.
                        if ("2".equals(msgEntity.getPartnerType()) || "3".equals(msgEntity.getPartnerType())
                                || "5".equals(msgEntity.getPartnerType())) {
                            i = new Intent(MyMessageActivity.this, UserDomesticPlanDetailsActivity.class);
                        } else {
                            i = new Intent(MyMessageActivity.this, ApplyListActivity.class);
                        }
                        i.putExtra("planId", msgEntity.getItemId());
                        break;
                    case "PlanComment":
                        i = new Intent(MyMessageActivity.this, PlanCommentActivity.class);
                        i.putExtra("planId", msgEntity.getItemId());
                        break;
                }
                if (i != null) {
                    startActivity(i);
                }
                // Marking as read runs after startActivity on every tap, whether or not a screen
                // was opened.
                markAsRead(position, msg, msg.getLogId());
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initValue();
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                wasRefreshing = refreshLayout.isRefreshing();
                // A size that is a multiple of 20 means another page may follow. With 40 messages
                // from pages 0 and 1, pageIndex goes from 1 to 2. With 35 messages, the all-loaded
                // toast shows instead. An empty list also passes the check and requests page 1.
                if (messages.size() % 20 == 0) {
                    loadMessages(++pageIndex);
                    wasRefreshing = refreshLayout.isRefreshing();
                } else {
                    ToastUtil.showShort(MyMessageActivity.this, "已加载所有数据");
                    // No request is made here, so the footer is cleared at once.
                    refreshLayout.setLoading(false);
                    wasRefreshing = refreshLayout.isRefreshing();
                }
            }
        });
    }

    /**
     * 标记为已读
     */
    private void markAsRead(final int position, final CMyMsg msg, String logId) {
        // Sends the read flag for one log id; on success the local copy is updated so the row
        // redraws, and failures are ignored.
        RequestQueue mQueue = Volley.
                newRequestQueue(this);
        String url = String.format(ApiUrl.MESSAGE_READ_URL, logId);
        JsonObjectRequest request = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                HashMap<String, Object> map = JsonUtil.getRes(response);
                if (((Double) map.get("0")) >= 200 && ((Double) map.get("0")) < 400) {
                    msg.setRead(true);
                    // position is the tap position, so the entry at that index is replaced by the
                    // message now marked read.
                    messages.set(position, msg);
                    adapter.addList(messages);
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        mQueue.add(request);
    }

    private void initViews() {
        loadingGif = (GifImageView) findViewById(R.id.gif);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe);
        refreshLayout.setColorSchemeColors(Color.parseColor("#0BB7C8"));
        emptyLayout = (LinearLayout) findViewById(R.id.nullLayout);
        titleView = (TextView) emptyLayout.findViewById(R.id.title);
        messageView = (TextView) emptyLayout.findViewById(R.id.message);
        emptyButton = (Button) emptyLayout.findViewById(R.id.btn);
        // The empty view is a shared layout with a title, a message and a button; only the title
        // is used on this screen.
        titleView.setText("您没有收到消息");
        messageView.setVisibility(View.GONE);
        emptyButton.setVisibility(View.GONE);
        toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The toolbar's menu item, inflated from menu_single_text, triggers mark-all-read.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // No request is sent when no messages are loaded.
                if (messages != null && messages.size() > 0) {
                    RequestQueue mQueue = Volley.
                            newRequestQueue(MyMessageActivity.this);
                    String url = String.format(ApiUrl.MESSAGE_READ_ALL_URL, CUser.getInstance().
                            getAccountId());
                    JsonObjectRequest request = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            HashMap<String, Object> map = JsonUtil.getRes(response);
                            if (((Double) map.get("0")) >= 200 && ((Double) map.get("0")) < 400) {
                                // Once the server accepts, the list is reloaded from page 0 to
                                // pick up the read states. A broadcast limited to this package
                                // then tells listeners to hide the unread red dot.
                                initValue();
                                ToastUtil.showShortCentre(MyMessageActivity.this,
                                        "全部已读", R.mipmap.release_success);
                                Intent i = new Intent("is_display_red_point");
                                i.putExtra("isDisplay", false);
                                i.setPackage("com.evveza.yuepai");
                                sendBroadcast(i);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                    mQueue.add(request);
                }
                return true;
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        // The adapter is set here, before initValue runs, so the load callbacks find it already
        // non-null.
        adapter = new MyMessageAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Supplies the single-item menu that the toolbar click listener above handles.
        getMenuInflater().inflate(R.menu.menu_single_text, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
