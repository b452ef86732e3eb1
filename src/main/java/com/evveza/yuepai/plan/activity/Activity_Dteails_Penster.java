/*
 * Loads one travel plan from the server by planId and accountId, shows its details, stops,
 * companions, messages and appliers, and lets the user edit, open or close the plan, post a
 * message or remove a companion. onCreate reads the intent extras and the stored token, initView
 * binds views and click handlers, and loadDate sends the request. Its callback parses the response
 * into bean and the list fields, then calls setView to render them. The raw string fields copied
 * from that response are what edit posts back and what the edit button passes on. A successful
 * message post or companion removal calls loadDate again, so every change is shown by a full
 * reload.
 */
package com.evveza.yuepai.plan.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.evveza.yuepai.R;
import com.evveza.yuepai.base.BaseActivity;
import com.evveza.yuepai.plan.adapter.ApplierList_Adapter;
import com.evveza.yuepai.plan.adapter.Message_Adapter;
import com.evveza.yuepai.plan.adapter.MyItemClickListener;
import com.evveza.yuepai.plan.adapter.MyItemLongClickListener;
import com.evveza.yuepai.plan.adapter.Recycler_Adapter;
import com.evveza.yuepai.plan.bean.ApplierList;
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
 * 计划页面
 */
public class Activity_Dteails_Penster extends BaseActivity implements MyItemClickListener, MyItemLongClickListener {
    /**
     * Horizontal list of companions, filled from list4 by a Recycler_Adapter in setView; its taps
     * reach onItemClick and its long presses reach onItemLongClick.
     */
    private RecyclerView mRecyle;
    /**
     * Text views bound in initView. setView writes the plan's values into most of them, while
     * yaoliuyan and duoliuyan only carry click handlers that open the message dialog and the
     * message list.
     */
    private TextView time, yaoliuyan, plan, beizhu, nickName,
            pianhao1, pianhao2, pianhao3, duoliuyan, mudidi, days, lookNum, chufadi, date, xiangyueText, yuenum, chufadi2, date2, youlan, nullTv, chuxing1, chuxing2, chuxing3, nullTv2;
    private ImageView sex, guanzhuImg, liaoImg, touyouImg;
    /**
     * List views filled in setView: tu shows one row per stop, liuyan shows the messages and
     * shenqinglv shows the appliers.
     */
    private MyListView tu, shenqinglv, liuyan;
    /**
     * Plan values from the last successful load, kept as strings so edit can post them back
     * unchanged (except isClosed) and the edit button can pass them on. accountId and planId come
     * from the launching intent instead, and token from preferences.
     */
    private String accountId, token, planId, fromCity, dateFixed, isClosed, genderWanted,
            tourisType, touristScenicSet, viewCount, acceptNum,
            followerNum, applyNum, fromCountry, travelType, daySrange, remarks;
    /**
     * Departure time as the server sends it; it is assigned only when dateFixed is "1", so
     * otherwise it keeps the value from an earlier load, starting at 0.
     */
    private long dateL;
    private ScrollView sv;
    private Message_Adapter adapter1;
    private ApplierList_Adapter adapter2;
    /**
     * Parsed plan from the latest response. It is replaced on each load and read by setView, yue
     * and the message button's dialog title.
     */
    private Internal_plan bean;
    /**
     * One map per stop, holding the keys "zhan" (ordinal label) and "city" that the SimpleAdapter
     * in setView binds to item rows.
     */
    private ArrayList<Map<String, Object>> list2;
    /**
     * Stops in server order; edit turns them into indexed node[i] keys in its POST body, and the
     * edit button sends the whole list.
     */
    private ArrayList<Node> node;
    /**
     * Messages; created empty in onCreate so the list exists before the first response replaces
     * it.
     */
    private ArrayList<MessageList> list3;
    /**
     * Companions; onItemClick and onItemLongClick index it by adapter position, so it must be the
     * same list the RecyclerView's adapter was given.
     */
    private ArrayList<PalList> list4;
    private ArrayList<ApplierList> list5;
    /**
     * Open/closed switch: checked stands for open. setView unchecks it for a closed plan, and its
     * click handler posts the change.
     */
    private ToggleButton planT;
    private TextView guanzhuText, tongyouText, liaoText, cancl;
    private CircleImageView userImg;
    /**
     * The "userInfo" preferences, read here for the token and again in dialog2 for the token and
     * user name.
     */
    private SharedPreferences sp;
    /**
     * Loading animation, hidden once a response with code 1 has been parsed.
     */
    private GifImageView gif;
    private LinearLayout home_tabs;
    private TextView plan_publish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dteails_penster);
        mActionBar.hide();

        Intent intent = getIntent();
        // The adapters exist before the first load so loadDate and setView can fill them; the
        // message adapter is handed planId at once.
        adapter1 = new Message_Adapter(this, "1", "2", "fdfg");
        adapter2 = new ApplierList_Adapter(this);
        list3 = new ArrayList<>();
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // A missing token becomes the empty string and is posted as such by edit and the
        // long-press removal.
        token = sp.getString("token", "");
        planId = intent.getStringExtra("planId");
        adapter1.getPlanId(planId);
        accountId = intent.getStringExtra("accountId");
        // Views and listeners must be bound before loadDate, because its response writes into
        // them.
        initView();
        loadDate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads whenever the screen returns, for example after Activity_Edit_Plan or
        // Activity_MessageList closes, so their changes appear. On first launch this sends a
        // second request after the one from onCreate, and each response rebuilds every list.
        loadDate();
    }

    /**
     * Renders bean and the list fields into the views. It is called only from loadDate's success
     * path, so bean, list2, list4 and list5 are set by then.
     */
    private void setView() {
        // The avatar is loaded only for a non-empty URL; otherwise the view keeps its layout
        // image. The placeholder and error image both fall back to the default avatar.
        if (bean.getUserImg() != null && bean.getUserImg() != "" && !bean.getUserImg().isEmpty()) {
            Picasso.with(this).load(bean.getUserImg())
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(userImg);
        }
        nickName.setText(bean.getNickName());
        // Example: a daysrange of 5 shows "5天".
        days.setText(bean.getDaysrange() + "天");
        // Only a closed plan changes the label and switch; for an open plan both keep their
        // current state.
        if (bean.getIsClosed().equals("1")) {
            plan.setText("计划已关闭");
            planT.setChecked(false);
        }
        ArrayList<Node> list = bean.getNode();
        // Joins each stop's province with "、" and then strips the last separator. For example,
        // provinces A and B build "A、B、", which becomes "A、B". With no stops the string stays
        // empty and mudidi is left unchanged.
        String provinces = "";
        if (list2 != null) {
            for (Node node : list) {
                provinces = provinces + node.getOfProvince() + "、";
            }
        }
        if (provinces.length() > 0) {
            provinces = provinces.substring(0, provinces.length() - 1);
            mudidi.setText(provinces);
        }

        lookNum.setText(String.valueOf(bean.getViewCount()));
        chufadi.setText(bean.getFromCity());
        youlan.setText(bean.getTouristScenicSet());
        // Codes other than "0", "1" and "2" leave xiangyueText untouched.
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
        }
        yuenum.setText(String.valueOf(bean.getAcceptNum()));
        // The departure date arrives in seconds and is scaled to milliseconds for Date. For
        // example, 1,000 becomes 1,000,000 ms before being formatted as year.month.day.
        if (bean.getDateFixed().equals("1")) {
            long l = bean.getDate() * 1000L;
            SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
            Date startDate = new Date(l);
            String format = df.format(startDate);
            date.setText(format);
            date2.setText("出发时间" + format);
        } else {
            date.setText("时间未定");
            date2.setText("时间未定");
        }
        // Unlike the departure date, createTime is passed to Date without scaling, so it is
        // treated as milliseconds.
        long mycreateTime = bean.getCreateTime();
        SimpleDateFormat df = new SimpleDateFormat("MM-dd   HH:mm");
        Date date3 = new Date(mycreateTime);
        String format = df.format(date3);

        time.setText("发布时间" + format);
        chufadi2.setText(bean.getFromCity());

        // travelType is a comma-separated list of codes, and up to three of them fill chuxing1 to
        // chuxing3. String.split never returns null or null elements, so visibility depends only
        // on the array length. For example, "0,3" shows 租车自驾 and 体验游轮 and hides chuxing3.
        String Travel = bean.getTravelType();
        String[] split1 = Travel.split(",");
        if (split1 != null) {
            // Splitting an empty string yields one empty element, which falls to the default case
            // and shows 未选择.
            if (split1[0] != null) {
                chuxing1.setVisibility(View.VISIBLE);
                switch (split1[0]) {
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
            // The second and third slots have no default case, so an unknown code leaves that slot
            // visible with whatever text it already had.
            if (split1.length >= 2 && split1[1] != null) {
                chuxing2.setVisibility(View.VISIBLE);
                switch (split1[1]) {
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
                }
            } else {
                chuxing2.setVisibility(View.GONE);
            }
            if (split1.length >= 3 && split1[2] != null) {
                chuxing3.setVisibility(View.VISIBLE);
                switch (split1[2]) {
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
                }
            } else {
                chuxing3.setVisibility(View.GONE);
            }
        }

        // tourisType follows the same comma-separated scheme with codes "0" to "8". Here every
        // slot has a default case that shows 未选择.
        String pianhao = bean.getTourisType();
        String[] ph = pianhao.split(",");
        if (ph != null) {
            if (ph[0] != null) {
                pianhao1.setVisibility(View.VISIBLE);
                switch (ph[0]) {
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
            if (ph.length >= 2 && ph[1] != null) {
                pianhao2.setVisibility(View.VISIBLE);
                switch (ph[1]) {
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
            if (ph.length >= 3 && ph[2] != null) {
                pianhao3.setVisibility(View.VISIBLE);
                switch (ph[2]) {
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

        // org.json's getString returns the text "null" for a JSON null, so the remark is compared
        // to that string.
        if (bean.getRemarks().equals("null")) {
            beizhu.setText("未填写");
        } else {
            beizhu.setText(bean.getRemarks());
        }

        // Binds each stop map's "zhan" and "city" values to R.id.chu and R.id.chufadi2 in
        // item_plan_details.
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, list2, R.layout.item_plan_details,
                new String[]{"zhan", "city"},
                new int[]{R.id.chu, R.id.chufadi2});
        tu.setAdapter(simpleAdapter);
        // When there are messages, the empty hint is hidden. When there are none, the "more
        // messages" link is made invisible instead.
        if (list3.size() > 0) {
            nullTv2.setVisibility(View.GONE);
        } else {
            duoliuyan.setVisibility(View.INVISIBLE);
        }
        // The message adapter is given list3 both in loadDate and here before it is attached.
        adapter1.addList(list3);
        liuyan.setAdapter(adapter1);
        adapter2.addList(list5);
        // The applier adapter gets planId as parsed from the response, not the intent extra.
        adapter2.getPlanId(bean.getPlanId());
        shenqinglv.setAdapter(adapter2);
        if (bean.getPosterGender().equals("1")) {
            sex.setImageResource(R.mipmap.head_male);
        } else {
            sex.setImageResource(R.mipmap.head_female);
        }

        // A new companion adapter is built and its listeners registered on every render, so a
        // reload replaces the previous one.
        Recycler_Adapter adapter = new Recycler_Adapter(this);
        if (list4.size() > 0) {
            nullTv.setVisibility(View.GONE);
        }
        adapter.addList(list4);
        mRecyle.setAdapter(adapter);

        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        // isFollower "0" and "1" choose the follow button's image and label; null or any other
        // value leaves it unchanged.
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
            }
        }
        //根据acceptType显示约的状态
        yue();
    }

    /**
     * Maps acceptType to the invite button. "0" shows waiting and "2" shows agreed, while "-1",
     * "1", "3", "4" and "5" all show the default 我要约. Null or any other value leaves the button as
     * it was.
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
            }
        }
    }


    /**
     * Fetches the plan with a GET on a new request queue. Volley delivers callbacks on the main
     * thread, so the callback writes views directly. Only code 1 is handled. Any other code, or a
     * JSONException from a missing key or a non-numeric value, leaves the views untouched, and on
     * the first load the loading animation stays visible.
     */
    private void loadDate() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JsonObjectRequest request = new JsonObjectRequest(String.format("http://203.0.113.1/app/plan/getPlanById?accountId=%s&planId=%s", accountId, planId),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int code = response.getInt("code");
                    if (code == 1) {
                        // Inside this callback the local name plan hides the TextView field of the
                        // same name.
                        JSONObject plan = response.getJSONObject("plan");

                        bean = new Internal_plan();
                        fromCity = plan.getString("fromCity");
                        dateFixed = plan.getString("dateFixed");
                        // The date is read only when dateFixed is "1"; otherwise dateL keeps its
                        // previous value.
                        if (dateFixed.equals("1"))
                            dateL = plan.getLong("date");
                        isClosed = plan.getString("isClosed");//计划的开关
                        genderWanted = plan.getString("genderWanted");
                        tourisType = plan.getString("tourisType");//感兴趣
                        touristScenicSet = plan.getString("touristScenicSet");
                        remarks = plan.getString("remarks");//备注

                        // JSONObject.NULL equals null, so this test passes only for a non-null
                        // value. A missing key makes get throw, which ends the whole parse.
                        if (!plan.get("acceptNum").equals(null)) {
                            bean.setAcceptNum(plan.getInt("acceptNum"));//密友
                        }

                        viewCount = String.valueOf(plan.getInt("viewCount"));
                        // Counts are stored as strings for edit's POST body, and a JSON null
                        // becomes "0".
                        if (!plan.get("acceptNum").equals(null)) {
                            acceptNum = String.valueOf(plan.getInt("acceptNum"));//密友数量
                            bean.setAcceptNum(plan.getInt("acceptNum"));
                        } else {
                            bean.setAcceptNum(0);
                            acceptNum = "0";
                        }

                        if (!plan.get("followerNum").equals(null)) {
                            followerNum = String.valueOf(plan.getInt("followerNum"));
                        } else {
                            followerNum = "0";
                        }
                        if (!plan.get("applyNum").equals(null)) {
                            applyNum = String.valueOf(plan.getInt("applyNum"));
                        } else {
                            applyNum = "0";
                        }
                        fromCountry = plan.getString("fromCountry");
                        travelType = plan.getString("travelType");
                        // daysrange is read with getInt without a null guard, so a JSON null here
                        // throws and aborts the load.
                        daySrange = String.valueOf(plan.getInt("daysrange"));//日期范围
                        bean.setIsFollower(plan.getString("isFollower"));
                        bean.setFromCity(plan.getString("fromCity"));
                        bean.setDateFixed(plan.getString("dateFixed"));
                        bean.setAcceptType(plan.getString("acceptType"));
                        bean.setPlanId(plan.getString("planId"));
                        if (plan.getString("dateFixed").equals("1"))
                            bean.setDate(plan.getLong("date"));
                        bean.setGenderWanted(plan.getString("genderWanted"));
                        bean.setPosterGender(plan.getString("posterGender"));
                        bean.setIsClosed(plan.getString("isClosed"));
                        bean.setDaysrange(plan.getInt("daysrange"));
                        bean.setTravelType(plan.getString("travelType"));
                        if (!plan.get("followerNum").equals(null)) {
                            bean.setFollowerNum(plan.getInt("followerNum"));
                        } else {
                            bean.setFollowerNum(0);
                        }
                        //感兴趣
                        bean.setTourisType(plan.getString("tourisType"));
                        bean.setTouristScenicSet(plan.getString("touristScenicSet"));
                        bean.setCreateTime(plan.getLong("createTime"));
                        bean.setRemarks(plan.getString("remarks"));
                        bean.setViewCount(plan.getInt("viewCount"));
                        bean.setNickName(plan.getString("nickName"));
                        bean.setUserImg(plan.getString("userImg"));
                        // Each stop goes into three lists: nodes for bean, the node field for edit
                        // and the edit button, and list2 for the SimpleAdapter. list2 and node are
                        // recreated on every load so reloads do not append duplicates.
                        JSONArray nodeArray = plan.getJSONArray("node");//城市信息
                        ArrayList<Node> nodes = new ArrayList<>();
                        list2 = new ArrayList<>();
                        node = new ArrayList<>();
                        for (int i = 0; i < nodeArray.length(); i++) {
                            JSONObject testObject1 = nodeArray.getJSONObject(i);
                            Node node = new Node();
                            Map<String, Object> map = new HashMap<>();
                            node.setToCity(testObject1.getString("toCity"));
                            node.setOfProvince(testObject1.getString("ofProvince"));
                            map.put("city", testObject1.getString("toCity"));
                            // Example: the third stop (i = 2) gets the label "第3站".
                            map.put("zhan", "第" + (i + 1) + "站");
                            nodes.add(node);
                            // The loop's local node hides the field, so the field is reached
                            // through the outer instance.
                            Activity_Dteails_Penster.this.node.add(node);
                            list2.add(map);
                        }
                        bean.setNode(nodes);
                        JSONArray palArray = response.getJSONArray("palList");//结伴
                        // list4 is recreated even when the array is empty, so an empty response
                        // clears the companion list.
                        list4 = new ArrayList<>();
                        if (palArray.length() > 0) {
                            for (int i = 0; i < palArray.length(); i++) {
                                JSONObject testObject2 = palArray.getJSONObject(i);
                                PalList bean = new PalList();
                                bean.setAccountId(testObject2.getString("accountId"));
                                bean.setGender(testObject2.getString("gender"));
                                bean.setNickName(testObject2.getString("nickName"));
                                bean.setUserImg(testObject2.getString("userImg"));
                                list4.add(bean);
                            }
                            // The local PalList named bean is scoped to the loop, so here bean
                            // again means the Internal_plan field. The same holds for
                            // setMessageList and setApplierList below.
                            bean.setPalList(list4);
                        }
                        JSONArray messageArray = response.getJSONArray("messageList");//留言
                        list3 = new ArrayList<>();
                        if (messageArray.length() > 0) {
                            for (int i = 0; i < messageArray.length(); i++) {
                                JSONObject testObject3 = messageArray.getJSONObject(i);
                                MessageList bean = new MessageList();
                                bean.setUserImg(testObject3.getString("userImg"));
                                bean.setNickName(testObject3.getString("nickName"));
                                bean.setCreateTime(testObject3.getLong("createTime"));
                                bean.setMessage(testObject3.getString("message"));
                                bean.setMessageId(testObject3.getString("messageId"));
                                bean.setGender(testObject3.getString("gender"));
                                bean.setCreator(testObject3.getString("creator"));
                                bean.setPlanCreatorId(testObject3.getString("planCreatorId"));
                                list3.add(bean);
                            }
                            bean.setMessageList(list3);
                        }

                        JSONArray applierArray = response.getJSONArray("applierList");//申请约的人
                        list5 = new ArrayList<>();
                        if (applierArray.length() > 0) {
                            for (int i = 0; i < applierArray.length(); i++) {
                                JSONObject testObject4 = applierArray.getJSONObject(i);
                                ApplierList bean = new ApplierList();
                                bean.setAccountId(testObject4.getString("accountId"));
                                bean.setCreateTime(testObject4.getLong("createTime"));
                                bean.setUserImg(testObject4.getString("userImg"));
                                bean.setGender(testObject4.getString("gender"));
                                bean.setNickName(testObject4.getString("nickName"));
                                bean.setType(testObject4.getString("type"));
                                bean.setWords(testObject4.getString("words"));
                                list5.add(bean);
                            }
                            bean.setApplierList(list5);
                        }
                        // The message adapter is refreshed with the new list before setView
                        // attaches it again.
                        adapter1.addList(list3);
                        adapter1.notifyDataSetChanged();
                        // Swaps the loading animation for the content, then renders; setView
                        // relies on every list above having been rebuilt.
                        sv.setVisibility(View.VISIBLE);
                        gif.setVisibility(View.GONE);
                        setView();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toast("网络有问题");
            }
        });
        requestQueue.add(request);
    }

    /**
     * Finds every view and sets the click handlers. It must run after setContentView. Several
     * handlers read fields that only a completed load sets, such as bean, isClosed and the plan
     * strings.
     */
    private void initView() {
        mRecyle = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Companions scroll sideways.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        plan = (TextView) findViewById(R.id.plan);
        planT = (ToggleButton) findViewById(R.id.planT);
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
        shenqinglv = (MyListView) findViewById(R.id.shenqinglv);
        plan_publish = (TextView) findViewById(R.id.plan_publish);
        userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile for accountId from the launching intent.
                Intent intent = new Intent(Activity_Dteails_Penster.this, Activity_User_Penster.class);
                intent.putExtra("accountId", accountId);
                startActivity(intent);
            }
        });
        plan_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing is allowed only for an open plan. This relies on isClosed having been
                // set by a load or by the switch handler.
                if (isClosed.equals("0")) {
                    Intent intent = new Intent(Activity_Dteails_Penster.this, Activity_Edit_Plan.class);
                    intent.putExtra("fromCity", fromCity);
                    intent.putExtra("fromCountry", fromCountry);
                    intent.putExtra("planId", planId);
                    intent.putExtra("dateFixed", dateFixed);
                    intent.putExtra("viewCount", viewCount);
                    intent.putExtra("acceptNum", acceptNum);
                    // The date extra is sent only for a fixed date, matching how loadDate reads
                    // it.
                    if (dateFixed.equals("1"))
                        intent.putExtra("date", dateL);
                    intent.putExtra("node", node);
                    intent.putExtra("daySrange", daySrange);
                    intent.putExtra("genderWanted", genderWanted);
                    intent.putExtra("isClosed", isClosed);
                    intent.putExtra("followerNum", followerNum);
                    intent.putExtra("applyNum", applyNum);
                    intent.putExtra("tourisType", tourisType);
                    intent.putExtra("travelType", travelType);
                    intent.putExtra("touristScenicSet", touristScenicSet);
                    intent.putExtra("remarks", remarks);
                    // Request code 222. onActivityResult does not check it and closes this screen
                    // whenever a child returns result code 1.
                    startActivityForResult(intent, 222);
                } else {
                    toast("计划已关闭，无法编辑计划");
                }
            }
        });

        cancl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        planT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs, the ToggleButton has already flipped, so unchecked
                // means the user asked to close. Closing needs confirmation, and cancelling flips
                // the switch back. Opening posts at once.
                if (!planT.isChecked()) {
                    new AlertDialog.Builder(Activity_Dteails_Penster.this).
                            setTitle("您确定要关闭此计划吗？").
                            setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    edit("1", "计划已关闭", "计划已开启", false);
                                    // isClosed is updated as soon as the request is queued, before
                                    // the server answers, and a failed post does not reset it.
                                    isClosed = "1";
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            planT.setChecked(true);
                        }
                    }).create().show();
                } else {
                    edit("0", "计划已开启", "计划已关闭", true);
                    isClosed = "0";
                }
            }
        });
        duoliuyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_Dteails_Penster.this, Activity_MessageList.class);
                intent.putExtra("planId", planId);
                intent.putExtra("accountId", accountId);
                startActivity(intent);
            }
        });
        yaoliuyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the plan owner's nickname from bean in the title, so it needs a completed
                // load.
                dialog2("请输入留言", "To " + bean.getNickName());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child that finishes with result code 1 closes this screen too; the request code and
        // data are not read.
        if (resultCode == 1) finish();
    }

    /**
     * Posts the whole plan with a new isClosed value. On code 1 it shows str1 in a toast and the
     * label. On any other code it shows "失败", writes str2 to the label and sets the switch to
     * bool. A network error only toasts and leaves the switch and label as the user left them.
     */
    private void edit(final String isClosed, final String str1, final String str2, final boolean bool) {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, "http://203.0.113.1/app/plan/editPlan",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                toast(str1);
                                plan.setText(str1);
                            } else {
                                toast("失败");
                                plan.setText(str2);
                                planT.setChecked(bool);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toast("网络有问题");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("token", token);
                map.put("accountId", accountId);
                map.put("fromCity", fromCity);
                map.put("fromCountry", fromCountry);
                map.put("dateFixed", dateFixed);
                map.put("planId", planId);
                map.put("viewCount", viewCount);
                map.put("acceptNum", acceptNum);
                if (dateFixed.equals("1"))
                    map.put("date", String.valueOf(dateL));
                // Stops are posted as indexed keys, and null parts are skipped. For example, two
                // stops give node[0].toCity, node[0].ofProvince, node[1].toCity and
                // node[1].ofProvince.
                int i = 0;
                for (Node node : node) {
                    if (node.getToCity() != null) {
                        map.put("node[" + i + "].toCity", node.getToCity());
                    }
                    if (node.getOfProvince() != null) {
                        map.put("node[" + i + "].ofProvince", node.getOfProvince());
                    }
                    if (node.getOfCountry() != null) {
                        map.put("node[" + i + "].ofCountry", node.getOfCountry());
                    }
                    i++;
                }
                map.put("daysrange", daySrange);
                map.put("genderWanted", genderWanted);
                map.put("isClosed", isClosed);
                map.put("followerNum", followerNum);
                map.put("applyNum", applyNum);
                map.put("tourisType", tourisType);
                map.put("travelType", travelType);
                map.put("touristScenicSet", touristScenicSet);
                map.put("remarks", remarks);

                return map;
            }
        };
        requestQueue.add(request);

    }

    /**
     * Shows a text-input dialog titled with the owner's name and posts the typed message for this
     * plan. The local token and accountId hide the fields: the token is read again, and accountId
     * comes from the "user_name" preference rather than the intent. Both buttons close the dialog,
     * as AlertDialog buttons do by default.
     */
    private void dialog2(String renson, String title) {

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edittext, null);
        final String token = sp.getString("token", "");
        final String accountId = sp.getString("user_name", "");

        final EditText editText = (EditText) view.findViewById(R.id.edittext);
        editText.setHint(renson);
        AlertDialog dialog = new AlertDialog.Builder(Activity_Dteails_Penster.this).setTitle(title)
                .setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only empty input is rejected; text made of spaces is still sent.
                        if (!editText.getText().toString().isEmpty()) {
                            RequestQueue requestQueue = Volley.newRequestQueue(Activity_Dteails_Penster.this);
                            StringRequest request = new StringRequest(Request.Method.POST, "http://203.0.113.1/app/plan/message/publish", new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        int code = jsonObject.getInt("code");
                                        // Code 1 reloads the plan so the new message appears. 0
                                        // and 11999 only toast, and any other code gives no
                                        // feedback.
                                        switch (code) {
                                            case 1:
                                                toast("留言成功");
                                                adapter1.getPlanId(planId);
                                                loadDate();
                                                break;
                                            case 0:
                                                toast("留言失败");
                                                break;
                                            case 11999:
                                                toast("申请失败");
                                                break;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    toast("网络有问题");
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("token", token);
                                    map.put("accountId", accountId);
                                    map.put("planId", planId);
                                    // The message text is read from the field again when Volley
                                    // builds the request body.
                                    map.put("message", editText.getText().toString());
                                    return map;
                                }
                            };
                            requestQueue.add(request);
                        } else {
                            toast("留言不能为空");
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Opens UserInfoActivity for the companion at the tapped position in list4.
     */
    @Override
    public void onItemClick(View view, int postion) {
        PalList bean = list4.get(postion);
        Intent intent = new Intent(this, UserInfoActivity.class);
        intent.putExtra("accountId", bean.getAccountId());
        startActivity(intent);
    }

    /**
     * Short toast used for every success, failure and network message on this screen.
     */
    private void toast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks for confirmation, then posts to the apply endpoint with the companion's accountId, this
     * planId, an empty message and type "5". Code 1 reloads the plan so the companion list
     * refreshes; any other code toasts failure.
     */
    @Override
    public void onItemLongClick(View view, int postion) {
        // Declared final so the dialog handler and getParams can read the chosen companion after
        // this method returns.
        final PalList bean = list4.get(postion);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("你确定要将" + bean.getNickName() + "移除同行伙伴行列吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RequestQueue requestQueue = Volley.newRequestQueue(Activity_Dteails_Penster.this);
                        StringRequest request = new StringRequest(Request.Method.POST, "http://203.0.113.1/app/plan/apply", new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    int code = jsonObject.getInt("code");
                                    switch (code) {
                                        case 1:
                                            toast("移除成功");
                                            adapter1.getPlanId(planId);
                                            loadDate();
                                            break;
                                        default:
                                            toast("移除失败");
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                toast("网络有问题");
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> map = new HashMap<>();
                                map.put("token", token);
                                map.put("accountId", bean.getAccountId());
                                map.put("planId", planId);
                                map.put("message", "");
                                map.put("type", "5");
                                return map;
                            }
                        };
                        requestQueue.add(request);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }
}
