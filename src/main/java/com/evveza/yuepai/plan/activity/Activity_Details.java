/*
 * Shows one travel plan fetched from the server by planId and lets the viewer follow it, apply to
 * join or withdraw, leave a message, report the poster, chat with them or open profiles. loadDate
 * parses the response into bean and the lists list2, list3 and list4, then calls setView, which
 * fills every widget from them and ends with yue to draw the join button. The click handlers wired
 * in initView post to the server through request, dialog, dialog2 and the report dialog, and they
 * read bean and mFriendAccountId, so a load must have finished first. Each network call builds its
 * own Volley queue and reports its outcome with a toast.
 */
package com.evveza.yuepai.plan.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.evveza.yuepai.R;
import com.evveza.yuepai.base.SwipeBackActivity;
import com.evveza.yuepai.chat.utils.EasemobIntegrateUtility;
import com.evveza.yuepai.plan.adapter.Message_Adapter;
import com.evveza.yuepai.plan.adapter.MyItemClickListener;
import com.evveza.yuepai.plan.adapter.Recycler_Adapter;
import com.evveza.yuepai.plan.bean.Internal_plan;
import com.evveza.yuepai.plan.bean.MessageList;
import com.evveza.yuepai.plan.bean.Node;
import com.evveza.yuepai.plan.bean.PalList;
import com.evveza.yuepai.view.CircleImageView;
import com.evveza.yuepai.view.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Implements MyItemClickListener so taps in the companion strip come back to onItemClick;
 * mActionBar is not declared here and comes from SwipeBackActivity.
 */
@SuppressWarnings("deprecation")
public class Activity_Details extends SwipeBackActivity implements MyItemClickListener {

    /**
     * Horizontal strip of companions; its adapter is set anew on each setView.
     */
    private RecyclerView mRecyle;
    private RelativeLayout rl_chat_with_each_other;
    private TextView nullTv, nullTv2;
    /**
     * Companions parsed from the response's palList. It is reassigned on every successful load and
     * indexed by onItemClick, so its order must match the list handed to the Recycler_Adapter in
     * setView.
     */
    private ArrayList<PalList> list4;
    /**
     * Plan currently shown, replaced on each successful load. It is null until the first load, yet
     * the follow, join and message handlers read it.
     */
    private Internal_plan bean;
    private TextView mudidi, days, lookNum, chufadi, date;
    private TextView yuenum, time, chufadi2, date2, youlan, xiangyueText;
    private TextView chuxing1, chuxing2, chuxing3, pianhao1, pianhao2, pianhao3;
    private TextView beizhu, yaoliuyan, duoliuyan, nickName, delete;
    private ImageView liaoImg, touyouImg, sex, guanzhuImg;
    private MyListView liuyan, tu;
    /**
     * Messages parsed from the response's messageList; its size decides whether the empty notice
     * or the "more messages" link is hidden.
     */
    private ArrayList<MessageList> list3;
    /**
     * Created once in onCreate and reused, so each load feeds it the new list3 instead of building
     * a new adapter.
     */
    private Message_Adapter adapter1;
    private TextView tongyouText, liaoText, guanzhuText;
    private SharedPreferences sp;
    /**
     * token comes from the userInfo preferences, accountId and planId from the launching intent.
     * loadDate and the report use this accountId, while request, dialog and dialog2 read their own
     * from the user_name preference.
     */
    private String token, accountId, planId;
    private TextView cancl;
    /**
     * One row per stop, keyed "zhan" (stop label) and "city"; these keys must match the from-array
     * of the SimpleAdapter in setView.
     */
    private ArrayList<Map<String, Object>> list2;
    private CircleImageView userImg;
    /**
     * Account id of the plan's poster, taken from the response; used for chat, the poster's
     * profile, the report target and the message list. It is null until a load succeeds.
     */
    private String mFriendAccountId;

    /**
     * Content scroller; loadDate makes it visible once a plan arrives.
     */
    private ScrollView sv;

    /**
     * Loading animation; loadDate hides it once a plan arrives.
     */
    private GifImageView gif;

    private TextView plan_publish;

    /**
     * Bottom action bar; shown together with sv after a successful load.
     */
    private LinearLayout home_tabs;
    /**
     * Order matters: adapter1, token and planId are set before initView wires handlers that use
     * them, and loadDate runs last, after every view is found, because its callback writes into
     * those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__details);
        mActionBar.hide();
        Intent intent = getIntent();
        adapter1 = new Message_Adapter(this, "1", "2");
        list3 = new ArrayList<>();
        // Private "userInfo" store; a missing token reads as the empty string.
        sp = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        token = sp.getString("token", "");
        planId = intent.getStringExtra("planId");
        // Passes the plan id to the message adapter, which has to know it before any rows are
        // shown.
        adapter1.getPlanId(planId);
        accountId = intent.getStringExtra("accountId");

        initView();
        loadDate();
    }

    /**
     * Android calls onResume right after onCreate on first launch as well, so the plan is fetched
     * on start and again each time the screen comes back, which picks up changes made in other
     * screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadDate();
    }

    /**
     * Copies bean and the three lists into the widgets. It must run only after loadDate has filled
     * all of them; the last step, yue, draws the join button from the accept state.
     */
    private void setView() {
        // The avatar is loaded only when the URL is non-empty; on a load failure Picasso shows the
        // default avatar.
        if (bean.getUserImg() != null && bean.getUserImg() != "" && !(bean.getUserImg().isEmpty())) {
            Picasso.with(this).load(bean.getUserImg())
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(userImg);
        }
        nickName.setText(bean.getNickName());
        days.setText(bean.getDaysrange() + "天");
        // Joins the province of each stop with "、" and then drops the final separator: stops in
        // provinces A and B give "A、B、", which becomes "A、B".
        String mudid = "";
        ArrayList<Node> list9 = bean.getNode();
        if (list2 != null) {
            for (Node bean3 : list9) {
                mudid += bean3.getOfProvince() + "、";
            }
        }
        // With no stops mudid stays empty and mudidi keeps whatever text it already had.
        if (mudid.length() > 0) {
            mudid = mudid.substring(0, mudid.length() - 1);
            mudidi.setText(mudid);
        }
        lookNum.setText(String.valueOf(bean.getViewCount()));
        chufadi.setText(bean.getFromCity());
        youlan.setText(bean.getTouristScenicSet());
        // genderWanted "0" shows female, "1" male, "2" any; any other value leaves the text
        // unchanged.
        switch (bean.getGenderWanted()) {
            case "0":
                xiangyueText.setText("女");
                break;
            case "1":
                xiangyueText.setText("男");
                break;
            case "2":
                xiangyueText.setText("不限");
                break;
            default:
                break;
        }
        yuenum.setText(String.valueOf(bean.getAcceptNum()));
        // Only a plan whose dateFixed is "1" has a date; otherwise both date fields show the "time
        // not set" text.
        if (bean.getDateFixed().equals("1")) {
            // The server date is in seconds while Date takes milliseconds, hence the
            // multiplication by 1000.
            long timeCode = bean.getDate() * 1000L;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            Date d1 = new Date(timeCode);
            String t1 = sdf.format(d1);
            date.setText(t1);
            date2.setText("出发时间" + t1);
        } else {
            date.setText("时间未定");
            date2.setText("时间未定");
        }
        // createTime is passed to Date as is, so it is read as milliseconds, then shown as
        // month-day and hour:minute after the "published" prefix.
        long timeCode = bean.getCreateTime();
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd   HH:mm");
        Date d1 = new Date(timeCode);
        String t1 = sdf.format(d1);
        time.setText("发布时间" + t1);
        chufadi2.setText(bean.getFromCity());
        //出行方式
        String[] s = bean.getTravelType().split(",");
        if (s != null) {
            if (s[0] != null) {
                chuxing1.setVisibility(View.VISIBLE);
                switch (s[0]) {
                    case "0":
                        chuxing1.setText("租车自驾");
                        break;
                    case "1":
                        chuxing1.setText("当地火车及Bus");
                        break;
                    case "2":
                        chuxing1.setText("徒步暴走");
                        break;
                    case "3":
                        chuxing1.setText("体验游轮");
                        break;
                    case "4":
                        chuxing1.setText("短途航行");
                        break;
                    case "5":
                        chuxing1.setText("骑行穿越");
                        break;
                    case "6":
                        chuxing1.setText("其他");
                        break;
                    default:
                        chuxing1.setText("未选择");
                        break;
                }
            } else {
                chuxing1.setVisibility(View.GONE);
            }
            // The length checks guard the second and third slots. For these slots an unknown code
            // leaves the view visible with its previous text, while the first slot falls back to
            // "not selected".
            if (s.length >= 2 && s[1] != null) {
                chuxing2.setVisibility(View.VISIBLE);
                switch (s[1]) {
                    case "0":
                        chuxing2.setText("租车自驾");
                        break;
                    case "1":
                        chuxing2.setText("当地火车及Bus");
                        break;
                    case "2":
                        chuxing2.setText("徒步暴走");
                        break;
                    case "3":
                        chuxing2.setText("体验游轮");
                        break;
                    case "4":
                        chuxing2.setText("短途航行");
                        break;
                    case "5":
                        chuxing2.setText("骑行穿越");
                        break;
                    case "6":
                        chuxing2.setText("其他");
                        break;
                    default:
                        break;
                }
            } else {
                chuxing2.setVisibility(View.GONE);
            }
            if (s.length >= 3 && s[2] != null) {
                chuxing3.setVisibility(View.VISIBLE);
                switch (s[2]) {
                    case "0":
                        chuxing3.setText("租车自驾");
                        break;
                    case "1":
                        chuxing3.setText("当地火车及Bus");
                        break;
                    case "2":
                        chuxing3.setText("徒步暴走");
                        break;
                    case "3":
                        chuxing3.setText("体验游轮");
                        break;
                    case "4":
                        chuxing3.setText("短途航行");
                        break;
                    case "5":
                        chuxing3.setText("骑行穿越");
                        break;
                    case "6":
                        chuxing3.setText("其他");
                        break;
                    default:
                        break;
                }
            } else {
                chuxing3.setVisibility(View.GONE);
            }
        }
        //偏好
        String pianhao = bean.getTourisType();
        // tourisType works like travelType but with codes "0" to "8", and all three slots fall
        // back to "not selected" for an unknown code.
        String[] ss = pianhao.split(",");
        if (ss != null) {
            if (ss[0] != null) {
                pianhao1.setVisibility(View.VISIBLE);
                switch (ss[0]) {
                    case "0":
                        pianhao1.setText("景点挨个看");
                        break;
                    case "1":
                        pianhao1.setText("走遍博物馆");
                        break;
                    case "2":
                        pianhao1.setText("横扫购物街");
                        break;
                    case "3":
                        pianhao1.setText("户外探险");
                        break;
                    case "4":
                        pianhao1.setText("探索美食");
                        break;
                    case "5":
                        pianhao1.setText("无攻略溜达");
                        break;
                    case "6":
                        pianhao1.setText("租车自驾");
                        break;
                    case "7":
                        pianhao1.setText("舒适享乐");
                        break;
                    case "8":
                        pianhao1.setText("其他");
                        break;
                    default:
                        pianhao1.setText("未选择");
                        break;
                }
            } else {
                pianhao1.setVisibility(View.GONE);
            }
            if (ss.length >= 2 && ss[1] != null) {
                pianhao2.setVisibility(View.VISIBLE);
                switch (ss[1]) {
                    case "0":
                        pianhao2.setText("景点挨个看");
                        break;
                    case "1":
                        pianhao2.setText("走遍博物馆");
                        break;
                    case "2":
                        pianhao2.setText("横扫购物街");
                        break;
                    case "3":
                        pianhao2.setText("户外探险");
                        break;
                    case "4":
                        pianhao2.setText("探索美食");
                        break;
                    case "5":
                        pianhao2.setText("无攻略溜达");
                        break;
                    case "6":
                        pianhao2.setText("租车自驾");
                        break;
                    case "7":
                        pianhao2.setText("舒适享乐");
                        break;
                    case "8":
                        pianhao2.setText("其他");
                        break;
                    default:
                        pianhao2.setText("未选择");
                        break;
                }
            } else {
                pianhao2.setVisibility(View.GONE);
            }
            if (ss.length >= 3 && ss[2] != null) {
                pianhao3.setVisibility(View.VISIBLE);
                switch (ss[2]) {
                    case "0":
                        pianhao3.setText("景点挨个看");
                        break;
                    case "1":
                        pianhao3.setText("走遍博物馆");
                        break;
                    case "2":
                        pianhao3.setText("横扫购物街");
                        break;
                    case "3":
                        pianhao3.setText("户外探险");
                        break;
                    case "4":
                        pianhao3.setText("探索美食");
                        break;
                    case "5":
                        pianhao3.setText("无攻略溜达");
                        break;
                    case "6":
                        pianhao3.setText("租车自驾");
                        break;
                    case "7":
                        pianhao3.setText("舒适享乐");
                        break;
                    case "8":
                        pianhao3.setText("其他");
                        break;
                    default:
                        pianhao3.setText("未选择");
                        break;
                }
            } else {
                pianhao3.setVisibility(View.GONE);
            }
        }

        // org.json getString turns a JSON null into the text "null", so this comparison is what
        // detects missing remarks.
        if (bean.getRemarks().equals("null")) {
            beizhu.setText("未填写");
        } else {
            beizhu.setText(bean.getRemarks());
        }
        // Binds each row map of list2 to item_plan_details: "zhan" goes to R.id.chu and "city" to
        // R.id.chufadi2.
        SimpleAdapter adapter = new SimpleAdapter(this, list2, R.layout.item_plan_details,
                new String[]{"zhan", "city"},
                new int[]{R.id.chu, R.id.chufadi2});
        tu.setAdapter(adapter);

        // With messages the empty notice nullTv2 is hidden; with none the "more messages" link
        // duoliuyan is hidden instead.
        if (list3.size() > 0) {
            nullTv2.setVisibility(View.GONE);
        } else {
            duoliuyan.setVisibility(View.INVISIBLE);
        }
        adapter1.addList(list3);
        liuyan.setAdapter(adapter1);
        // posterGender "1" shows the male icon; any other value, including an unknown one, shows
        // the female icon.
        if (bean.getPosterGender().equals("1")) {
            sex.setImageResource(R.mipmap.head_male);
        } else {
            sex.setImageResource(R.mipmap.head_female);
        }
        // A new Recycler_Adapter is built on each call over list4, and this activity receives its
        // item taps.
        Recycler_Adapter adapter2 = new Recycler_Adapter(this);
        if (list4.size() > 0) {
            nullTv.setVisibility(View.GONE);
        }
        adapter2.addList(list4);
        mRecyle.setAdapter(adapter2);
        adapter2.setOnItemClickListener(this);
        // isFollower "0" draws the unfollowed button and "1" the followed one; other values leave
        // the button as it is.
        String isF = bean.getIsFollower();
        if (isF != null) {
            switch (isF) {
                case "0":
                    guanzhuImg.setImageResource(R.mipmap.care_button_default);
                    guanzhuText.setText("关注计划");
                    break;
                case "1":
                    guanzhuImg.setImageResource(R.mipmap.care_button_select);
                    guanzhuText.setText("已关注");
                    break;
                default:
                    break;
            }
        }
        yue();
    }

    /**
     * Draws the join button from bean's acceptType: "0" shows waiting, "2" shows agreed, and "-1",
     * "1", "3", "4" and "5" all show the default "我要约" button. An unknown or null value leaves the
     * button unchanged. dialog calls this again after each apply or withdraw.
     */
    private void yue() {
        String acceptType = bean.getAcceptType();
        if (acceptType != null) {
            switch (acceptType) {
                case "-1":
                    touyouImg.setImageResource(R.mipmap.invite_button_default);
                    tongyouText.setText("我要约");
                    break;
                case "0":
                    touyouImg.setImageResource(R.mipmap.invite_button_wait);
                    tongyouText.setText("等待中");
                    break;
                case "2":
                    touyouImg.setImageResource(R.mipmap.invite_button_agree);
                    tongyouText.setText("已同意");
                    break;
                case "3":
                    touyouImg.setImageResource(R.mipmap.invite_button_default);
                    tongyouText.setText("我要约");
                    break;
                case "5":
                    touyouImg.setImageResource(R.mipmap.invite_button_default);
                    tongyouText.setText("我要约");
                    break;
                case "1":
                    touyouImg.setImageResource(R.mipmap.invite_button_default);
                    tongyouText.setText("我要约");
                    break;
                case "4":
                    touyouImg.setImageResource(R.mipmap.invite_button_default);
                    tongyouText.setText("我要约");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fetches the plan with the intent's accountId and planId and, on code 1, rebuilds bean,
     * list2, list3 and list4 before calling setView. Any other code does nothing at all, so the
     * loading animation stays up.
     */
    private void loadDate() {
        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest request = new JsonObjectRequest(String.format("http://203.0.113.10/app/plan/getPlanById?accountId=%s&planId=%s",
                accountId, planId), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    int code = jsonObject.getInt("code");
                    // Only code 1 is handled; the response then carries "plan", "palList" and
                    // "messageList".
                    if (code == 1) {
                        JSONObject obj2 = jsonObject.getJSONObject("plan");
                        bean = new Internal_plan();
                        bean.setIsFollower(obj2.getString("isFollower"));
                        bean.setAccountId(obj2.getString("accountId"));
                        mFriendAccountId = obj2.getString("accountId");
                        bean.setFromCity(obj2.getString("fromCity"));
                        bean.setDateFixed(obj2.getString("dateFixed"));
                        bean.setAcceptType(obj2.getString("acceptType"));
                        // org.json's JSONObject.NULL reports itself equal to null, so a JSON null
                        // acceptNum is skipped and the bean keeps its default.
                        if (!obj2.get("acceptNum").equals(null)) {
                            bean.setAcceptNum(obj2.getInt("acceptNum"));
                        }
                        // date is read only for fixed-date plans, matching the dateFixed check in
                        // setView.
                        if (obj2.getString("dateFixed").equals("1")) {
                            bean.setDate(obj2.getLong("date"));
                        }
                        bean.setGenderWanted(obj2.getString("genderWanted"));
                        bean.setPosterGender(obj2.getString("posterGender"));
                        bean.setIsClosed(obj2.getString("isClosed"));
                        bean.setDaysrange(obj2.getInt("daysrange"));
                        bean.setTravelType(obj2.getString("travelType"));
                        // A JSON null followerNum is stored as 0.
                        if (!obj2.get("followerNum").equals(null)) {
                            bean.setFollowerNum(obj2.getInt("followerNum"));
                        } else {
                            bean.setFollowerNum(0);
                        }
                        bean.setTourisType(obj2.getString("tourisType"));
                        bean.setTouristScenicSet(obj2.getString("touristScenicSet"));
                        bean.setCreateTime(obj2.getLong("createTime"));
                        bean.setRemarks(obj2.getString("remarks"));
                        bean.setViewCount(obj2.getInt("viewCount"));
                        bean.setNickName(obj2.getString("nickName"));
                        bean.setUserImg(obj2.getString("userImg"));

                        // Each stop becomes a Node for the destination text and a row map for the
                        // stop list, numbered from 1: j = 0 yields "第1站".
                        JSONArray arr2 = obj2.getJSONArray("node");
                        ArrayList<Node> list = new ArrayList<>();
                        list2 = new ArrayList<>();
                        Map<String, Object> map;
                        for (int j = 0; j < arr2.length(); j++) {
                            JSONObject obj3 = arr2.getJSONObject(j);
                            Node bean2 = new Node();
                            map = new HashMap<>();
                            bean2.setToCity(obj3.getString("toCity"));
                            bean2.setOfProvince(obj3.getString("ofProvince"));
                            map.put("city", obj3.getString("toCity"));
                            map.put("zhan", "第" + (j + 1) + "站");
                            list.add(bean2);
                            list2.add(map);
                        }
                        bean.setNode(list);

                        // list4 is reassigned even when palList is empty, so setView always sees a
                        // non-null list; bean.setPalList runs only when there are companions.
                        JSONArray arr3 = jsonObject.getJSONArray("palList");
                        list4 = new ArrayList<>();
                        if (arr3.length() > 0) {
                            for (int k = 0; k < arr3.length(); k++) {
                                JSONObject obj4 = arr3.getJSONObject(k);
                                PalList bean3 = new PalList();
                                bean3.setAccountId(obj4.getString("accountId"));
                                bean3.setGender(obj4.getString("gender"));
                                bean3.setNickName(obj4.getString("nickName"));
                                bean3.setUserImg(obj4.getString("userImg"));
                                list4.add(bean3);
                            }
                            bean.setPalList(list4);

                        }

                        // Same pattern as palList: list3 is always replaced, and bean keeps its
                        // message list only when there is at least one message.
                        JSONArray arr4 = jsonObject.getJSONArray("messageList");
                        list3 = new ArrayList<>();
                        if (arr4.length() > 0) {
                            for (int l = 0; l < arr4.length(); l++) {
                                JSONObject obj5 = arr4.getJSONObject(l);
                                MessageList bean4 = new MessageList();
                                bean4.setUserImg(obj5.getString("userImg"));
                                bean4.setNickName(obj5.getString("nickName"));
                                bean4.setCreateTime(obj5.getLong("createTime"));
                                bean4.setMessage(obj5.getString("message"));
                                bean4.setMessageId(obj5.getString("messageId"));
                                bean4.setGender(obj5.getString("gender"));
                                bean4.setCreator(obj5.getString("creator"));
                                bean4.setPlanCreatorId(obj5.getString("planCreatorId"));
                                list3.add(bean4);
                            }
                            bean.setMessageList(list3);

                        }
                        // adapter1 gets the fresh messages here and again in setView, which also
                        // attaches it to liuyan.
                        adapter1.addList(list3);
                        adapter1.notifyDataSetChanged();
                        // Content and the action bar appear and the loading animation hides only
                        // after a successful parse.
                        sv.setVisibility(View.VISIBLE);
                        gif.setVisibility(View.GONE);
                        home_tabs.setVisibility(View.VISIBLE);
                        // setView goes last because it reads bean, list2, list3 and list4, all
                        // assigned above.
                        setView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Volley failures, including timeouts and server errors, only show a
                // network-problem toast.
                toast("网络有问题");
            }
        });
        queue.add(request);
    }

    /**
     * Finds the views and wires every click handler. Handlers that read bean or mFriendAccountId
     * act on whatever the last successful load stored.
     */
    private void initView() {
        rl_chat_with_each_other = (RelativeLayout) findViewById(R.id.rl_chat_with_each_other);
        rl_chat_with_each_other.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Starts a chat with the plan's poster; mFriendAccountId is null until a load
                // succeeds.
                EasemobIntegrateUtility.chatFriend(Activity_Details.this,
                        mFriendAccountId);
            }
        });

        mRecyle = (RecyclerView) findViewById(R.id.recycler);
        // Companions scroll sideways in a single row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyle.setLayoutManager(linearLayoutManager);
        mudidi = (TextView) findViewById(R.id.mudidi);
        days = (TextView) findViewById(R.id.days);
        lookNum = (TextView) findViewById(R.id.lookNum);
        chufadi = (TextView) findViewById(R.id.chufadi);
        date = (TextView) findViewById(R.id.date);
        xiangyueText = (TextView) findViewById(R.id.xiangyueText);

        yuenum = (TextView) findViewById(R.id.yuenum);
        time = (TextView) findViewById(R.id.time);
        chufadi2 = (TextView) findViewById(R.id.chufadi2);
        date2 = (TextView) findViewById(R.id.date2);
        youlan = (TextView) findViewById(R.id.youlan);

        chuxing1 = (TextView) findViewById(R.id.chuxing1);
        chuxing2 = (TextView) findViewById(R.id.chuxing2);
        chuxing3 = (TextView) findViewById(R.id.chuxing3);
        pianhao1 = (TextView) findViewById(R.id.pianhao1);
        pianhao2 = (TextView) findViewById(R.id.pianhao2);
        pianhao3 = (TextView) findViewById(R.id.pianhao3);
        beizhu = (TextView) findViewById(R.id.beizhu);
        yaoliuyan = (TextView) findViewById(R.id.yaoliuyan);
        duoliuyan = (TextView) findViewById(R.id.duoliuyan);
        userImg = (CircleImageView) findViewById(R.id.userImg);
        nickName = (TextView) findViewById(R.id.nickName);

        tu = (MyListView) findViewById(R.id.tu);
        sex = (ImageView) findViewById(R.id.sex);
        liuyan = (MyListView) findViewById(R.id.liuyan);
        nullTv = (TextView) findViewById(R.id.nullTv);
        nullTv2 = (TextView) findViewById(R.id.nullTv2);

        guanzhuImg = (ImageView) findViewById(R.id.guanzhuImg);
        liaoImg = (ImageView) findViewById(R.id.liaoImg);
        touyouImg = (ImageView) findViewById(R.id.touyouImg);
        guanzhuText = (TextView) findViewById(R.id.guanzhuText);
        liaoText = (TextView) findViewById(R.id.liaoText);
        tongyouText = (TextView) findViewById(R.id.tongyouText);
        cancl = (TextView) findViewById(R.id.cancl);

        sv = (ScrollView) findViewById(R.id.sv);
        gif = (GifImageView) findViewById(R.id.gif);
        home_tabs = (LinearLayout) findViewById(R.id.home_tabs);

        plan_publish = (TextView) findViewById(R.id.plan_publish);

        // Tapping the avatar opens the poster's profile.
        userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_Details.this, UserInfoActivity.class);
                intent.putExtra("accountId",mFriendAccountId);
                startActivity(intent);
            }
        });
        // Report flow: four toggle chips plus free text in a dialog, posted to the report endpoint
        // when confirmed.
        plan_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View dialog = LayoutInflater.from(Activity_Details.this).inflate(R.layout.dialog_report, null);
                final EditText editText = (EditText) dialog.findViewById(R.id.words);
                final ArrayList<String> reportA = new ArrayList<String>();
                // Single-element arrays hold the toggle states because the anonymous listeners can
                // only capture final locals, yet they must change the values.
                final boolean[] r01 = {false};
                final boolean[] r02 = {false};
                final boolean[] r03 = {false};
                final boolean[] r04 = {false};
                final TextView report01 = (TextView) dialog.findViewById(R.id.report01);
                final TextView report02 = (TextView) dialog.findViewById(R.id.report02);
                final TextView report03 = (TextView) dialog.findViewById(R.id.report03);
                final TextView report04 = (TextView) dialog.findViewById(R.id.report04);
                // Each tap flips the chip between selected (white text, green background) and
                // unselected (black text, plain background) and records the state.
                report01.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!r01[0]) {
                            report01.setTextColor(Color.parseColor("#ffffff"));
                            report01.setBackgroundResource(R.drawable.table_green);
                            r01[0] = true;
                        } else {
                            report01.setTextColor(Color.parseColor("#000000"));
                            report01.setBackgroundResource(R.drawable.table);
                            r01[0] = false;
                        }
                    }
                });
                report02.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!r02[0]) {
                            report02.setTextColor(Color.parseColor("#ffffff"));
                            report02.setBackgroundResource(R.drawable.table_green);
                            r02[0] = true;
                        } else {
                            report02.setTextColor(Color.parseColor("#000000"));
                            report02.setBackgroundResource(R.drawable.table);
                            r02[0] = false;
                        }
                    }
                });
                report03.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!r03[0]) {
                            report03.setTextColor(Color.parseColor("#ffffff"));
                            report03.setBackgroundResource(R.drawable.table_green);
                            r03[0] = true;
                        } else {
                            report03.setTextColor(Color.parseColor("#000000"));
                            report03.setBackgroundResource(R.drawable.table);
                            r03[0] = false;
                        }
                    }
                });
                report04.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!r04[0]) {
                            report04.setTextColor(Color.parseColor("#ffffff"));
                            report04.setBackgroundResource(R.drawable.table_green);
                            r04[0] = true;
                        } else {
                            report04.setTextColor(Color.parseColor("#000000"));
                            report04.setBackgroundResource(R.drawable.table);
                            r04[0] = false;
                        }
                    }
                });
                // The chips and text are read only when the user confirms; cancel just dismisses.
                new AlertDialog.Builder(Activity_Details.this).setTitle("请选择一项投诉理由").setView(dialog).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Builds the reason list from the selected chips: the first adds "0" and
                        // the others add " 1", " 2" and " 3". Selecting chips 1 and 3 gives "0 2",
                        // which becomes "0,2"; chips 2 and 4 give " 1 3", trimmed to "1 3" and
                        // turned into "1,3".
                        if (r01[0]) {
                            reportA.add("0");
                        }
                        if (r02[0]) {
                            reportA.add(" 1");
                        }
                        if (r03[0]) {
                            reportA.add(" 2");
                        }
                        if (r04[0]) {
                            reportA.add(" 3");
                        }
                        String rS = "";
                        for (String s : reportA
                                ) {
                            rS += s;
                        }
                        //最终拼造好的字符串
                        rS = rS.trim().replace(" ", ",");
                        // The report is sent only if at least one chip is selected or some text
                        // was typed.
                        if (editText.getText().toString().isEmpty() && rS.equals("")) {
                            toast("理由和文字说明不能同时为空");
                        } else {
                            RequestQueue queue = Volley.newRequestQueue(Activity_Details.this);
                            // Final copy so the getParams override below can capture the built
                            // string.
                            final String finalRS = rS;
                            StringRequest request = new StringRequest(Request.Method.POST, "http://203.0.113.10/app/user/report", new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        if (jsonObject.getInt("code") == 1) {
                                            toast("举报成功");
                                        } else {
                                            toast("举报失败");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    toast("网络有问题");
                                }
                            }) {
                                // Volley calls getParams when it builds the body, so the text is
                                // read at send time.
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("token", token);
                                    // The reporter is the intent's accountId and the reported
                                    // account is the plan's poster.
                                    params.put("reporterId", accountId);
                                    params.put("reporteeId", mFriendAccountId);
                                    params.put("reason", finalRS);
                                    params.put("words", editText.getText().toString());
                                    return params;
                                }
                            };
                            queue.add(request);
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();

            }
        });
        // cancl closes this screen.
        cancl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity_Details.this.finish();
            }
        });
        //计划详情页回复按钮
        duoliuyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Activity_Details.this, Activity_MessageList.class);
                intent.putExtra("planId", planId);
                intent.putExtra("accountId", mFriendAccountId);
                startActivity(intent);
            }
        });
        // Prompts for a message addressed to the poster; dialog2 posts it and reloads on success.
        yaoliuyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog2("请输入留言", "To " + bean.getNickName());
            }
        });
        //关注按钮
        guanzhuImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Follows only when both the stored flag is "0" and the label still reads "关注计划";
                // in every other case it unfollows.
                if (bean.getIsFollower().equals("0") && guanzhuText.getText().equals("关注计划")) {
                    request("1", guanzhuText, guanzhuImg);
                    // The flag changes as soon as the request is queued, before the server
                    // answers, while the label and icon change only on codes 1 or 30006.
                    bean.setIsFollower("1");
                } else {
                    request("0", guanzhuText, guanzhuImg);
                    bean.setIsFollower("0");
                }
            }
        });
        // Apply to join or withdraw, chosen by the current acceptType.
        touyouImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "-1", "1", "3", "4" and "5" ask for an apply reason and send type "0"; "0" asks
                // for a withdrawal reason and sends type "1"; "2" asks for a withdrawal reason and
                // sends type "4". The current value travels as code so dialog can pick the next
                // state. An unknown value does nothing.
                switch (bean.getAcceptType()) {
                    case "-1":
                        dialog("请输入申请的理由", "To " + bean.getNickName(), "0", tongyouText, touyouImg, "-1", bean);
                        break;
                    case "0":
                        dialog("请输入撤回的理由", "To " + bean.getNickName(), "1", tongyouText, touyouImg, "0", bean);
                        break;
                    case "1":
                        dialog("请输入申请的理由", "To " + bean.getNickName(), "0", tongyouText, touyouImg, "1", bean);
                        break;
                    case "2":
                        dialog("请输入撤回的理由", "To " + bean.getNickName(), "4", tongyouText, touyouImg, "2", bean);
                        break;
                    case "3":
                        dialog("请输入申请的理由", "To " + bean.getNickName(), "0", tongyouText, touyouImg, "3", bean);
                        break;
                    case "4":
                        dialog("请输入申请的理由", "To " + bean.getNickName(), "0", tongyouText, touyouImg, "4", bean);
                        break;
                    case "5":
                        dialog("请输入申请的理由", "To " + bean.getNickName(), "0", tongyouText, touyouImg, "5", bean);
                        break;
                }
            }
        });
    }

    /**
     * Posts a follow (type "1") or unfollow (type "0") for this plan and updates the given label
     * and icon from the reply code.
     */
    private void request(final String type, final TextView guanzhu, final ImageView img) {
        final String token = sp.getString("token", "");
        // These locals shadow the fields: the account comes from the user_name preference, not
        // from the intent.
        final String accountId = sp.getString("user_name", "");
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, "http://203.0.113.10/app/plan/watch",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Code 1 and code 30006, whose toast says the state is already in
                            // place, both leave the button showing the requested state; 0 and
                            // 11999 only toast a failure, and other codes do nothing.
                            if (type.equals("1")) {
                                switch (jsonObject.getInt("code")) {
                                    case 0:
                                        toast("关注失败");
                                        break;
                                    case 1:
                                        toast("关注成功");
                                        guanzhu.setText("已关注");
                                        img.setImageResource(R.mipmap.care_button_select);
                                        break;
                                    case 11999:
                                        toast("关注失败");
                                        break;
                                    case 30006:
                                        toast("您已经关注了");
                                        guanzhu.setText("已关注");
                                        img.setImageResource(R.mipmap.care_button_select);
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                switch (jsonObject.getInt("code")) {
                                    case 0:
                                        toast("取消关注失败");
                                        break;
                                    case 1:
                                        toast("取消关注成功");
                                        guanzhu.setText("关注计划");
                                        img.setImageResource(R.mipmap.care_button_default);
                                        break;
                                    case 11999:
                                        toast("取消关注失败");
                                        break;
                                    case 30006:
                                        toast("您已经取消关注");
                                        guanzhu.setText("关注计划");
                                        img.setImageResource(R.mipmap.care_button_default);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                toast("网络有问题");
            }
        }) {
            // Form fields posted to the watch endpoint; planId is read from the field when the
            // request is built.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("accountId", accountId);
                params.put("planId", planId);
                params.put("type", type);
                return params;
            }
        };
        queue.add(request);
    }

    /**
     * Asks for a reason, then posts an apply or withdrawal with the given type. code is the
     * acceptType at the time of the tap and decides the new state on success. The method returns
     * the bean it was given at once, before the user answers.
     */
    private Internal_plan dialog(String renson, String title, final String type, final TextView tongyou, final ImageView touyouImg, final String code, final Internal_plan bean) {
        View dialog = LayoutInflater.from(this).inflate(R.layout.dialog_edittext, null);
        final String token = sp.getString("token", "");
        final String accountId = sp.getString("user_name", "");
        final EditText editText = (EditText) dialog.findViewById(R.id.edittext);
        editText.setHint(renson);
        // An empty reason only shows a toast, and the dialog closes without sending anything.
        new AlertDialog.Builder(this).setTitle(title).setView(dialog).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (!editText.getText().toString().isEmpty()) {
                    RequestQueue queue = Volley.newRequestQueue(Activity_Details.this);
                    StringRequest request = new StringRequest(Request.Method.POST, "http://203.0.113.10/app/plan/apply", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // Code 1 shows the waiting look and codes 0 and 11999 the default
                                // look; yue below then redraws from the accept state.
                                switch (jsonObject.getInt("code")) {
                                    case 0:
                                        toast("申请失败");
                                        tongyou.setText("我要约");
                                        touyouImg.setImageResource(R.mipmap.invite_button_default);
                                        break;
                                    case 1:
                                        toast("申请成功");
                                        tongyou.setText("等待中");
                                        touyouImg.setImageResource(R.mipmap.invite_button_wait);
                                        break;
                                    case 11999:
                                        toast("申请失败");
                                        tongyou.setText("我要约");
                                        touyouImg.setImageResource(R.mipmap.invite_button_default);
                                        break;
                                    default:
                                        break;
                                }
                                // On code 1 the state moves to the next one: a pending application
                                // ("0") becomes "1", and every other state becomes "0", waiting.
                                if (jsonObject.getInt("code") == 1) switch (code) {
                                    case "-1":
                                        bean.setAcceptType("0");
                                        break;
                                    case "0":
                                        bean.setAcceptType("1");
                                        break;
                                    case "1":
                                        bean.setAcceptType("0");
                                        break;
                                    case "2":
                                        bean.setAcceptType("0");
                                        break;
                                    case "3":
                                        bean.setAcceptType("0");
                                        break;
                                    case "4":
                                        bean.setAcceptType("0");
                                        break;
                                    case "5":
                                        bean.setAcceptType("0");
                                        break;
                                }
                                // Runs for every parsed reply and overrides the label set above.
                                // After a successful withdrawal from "0" the switch shows waiting,
                                // but acceptType becomes "1", so yue shows the default button;
                                // after a failure acceptType is unchanged and yue restores its
                                // look.
                                yue();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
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
                            params.put("planId", planId);
                            params.put("type", type);
                            params.put("words", editText.getText().toString());
                            return params;
                        }
                    };
                    queue.add(request);
                } else {
                    toast("理由不能为空");
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
        // The request completes later, so the caller receives the bean before any change from the
        // reply.
        return bean;
    }

    /**
     * Asks for a message and posts it to this plan; on success it refetches the plan so the new
     * message shows.
     */
    private void dialog2(String renson, String title) {
        View dialog = LayoutInflater.from(this).inflate(R.layout.dialog_edittext, null);
        final String token = sp.getString("token", "");
        final String accountId = sp.getString("user_name", "");
        final EditText editText = (EditText) dialog.findViewById(R.id.edittext);
        editText.setHint(renson);
        new AlertDialog.Builder(this).setTitle(title).setView(dialog).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (!editText.getText().toString().isEmpty()) {
                    RequestQueue queue = Volley.newRequestQueue(Activity_Details.this);
                    StringRequest request = new StringRequest(Request.Method.POST, "http://203.0.113.10/app/plan/message/publish", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                switch (jsonObject.getInt("code")) {
                                    case 0:
                                        toast("留言失败");
                                        break;
                                    case 1:
                                        toast("留言成功");
                                        adapter1.getPlanId(planId);
                                        // Reloads the whole plan rather than inserting the message
                                        // locally, which also refreshes the counts and lists.
                                        loadDate();
                                        break;
                                    case 11999:
                                        toast("申请失败");
                                        break;
                                    default:
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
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
                            params.put("planId", planId);
                            params.put("message", editText.getText().toString());
                            return params;
                        }
                    };
                    queue.add(request);
                } else {
                    toast("留言不能为空");
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * postion indexes list4, the same list given to the Recycler_Adapter in setView, and opens
     * that companion's profile.
     */
    @Override
    public void onItemClick(View view, int postion) {
        PalList bean = list4.get(postion);
        Intent intent = new Intent(this, UserInfoActivity.class);
        intent.putExtra("accountId", bean.getAccountId());
        startActivity(intent);
    }


    /**
     * Short toast shared by every result and error message on this screen.
     */
    private void toast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }
}
