/*
 * Shows one foreign trip plan, looked up by the planId and accountId extras of the launching
 * Intent. From that screen the viewer can follow the plan, apply to join or withdraw, leave a
 * message, report the poster, chat with them or open their profile. loadDate runs after onCreate
 * and on every onResume. It parses the JSON reply into an Internal_plan plus node, pal and message
 * lists, swaps the loading GIF for the content, then calls setView to fill the widgets. bean,
 * cityMaps, palList and messageList are filled by loadDate and read by setView and the click
 * handlers, so handlers that read bean need a completed load first. The follow, apply, message and
 * report actions each send a Volley POST and toast or repaint buttons from the reply's integer
 * "code" field.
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
import com.evveza.yuepai.base.BaseActivity;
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
 * Implements MyItemClickListener so that taps on the pal avatars in the horizontal RecyclerView
 * arrive in onItemClick. setView registers this activity on each new Recycler_Adapter.
 */
public class Activity_Foreign_Details extends BaseActivity implements MyItemClickListener{

    /**
     * Row whose click opens a chat with mFriendAccountId, which holds the poster's account id
     * taken from the last successful load.
     */
    private RelativeLayout rl_chat_with_each_other;
    private TextView mudidi;  //目的地
    private TextView days;
    private TextView lookNum; //查看人数
    private  TextView chufadi; //出发地
    private TextView date; //出发时间
    private TextView xiangyueText; //想约的性别
    private TextView yuenum;//已约人数
    private TextView time;//发布时间
    private TextView chufadi2;//出发地
    private TextView date2;//出发时间
    private TextView chuxing1;//技能要求
    private TextView chuxing2;//技能要求
    private TextView chuxing3;//技能要求
    private TextView pianhao1;
    private TextView pianhao2;
    private TextView pianhao3;
    private TextView beizhu;
    private TextView yaoliuyan;
    private TextView duoliuyan;
    private CircleImageView userImg;
    private TextView nickName;
    /**
     * Route list; setView binds it to cityMaps through a SimpleAdapter, one row per stop.
     */
    private MyListView tu;
    private ImageView sex;
    /**
     * Message list; setView binds it to adapter1, which loadDate has just filled with messageList.
     */
    private MyListView liuyan;
    /**
     * Placeholder for the pal list; setView hides it only when palList has at least one entry.
     */
    private TextView nullTv;
    /**
     * Placeholder for the message list; setView hides it only when messageList is non-empty.
     */
    private TextView nullTv2;

    /**
     * Horizontal strip of pals; initView gives it a horizontal LinearLayoutManager and setView
     * attaches a fresh Recycler_Adapter on every load.
     */
    private RecyclerView mRecyle;

    /**
     * Follow button icon; its click toggles the follow state through request, and request repaints
     * it from the server's reply.
     */
    private ImageView guanzhuImg;
    private ImageView liaoImg;
    /**
     * Apply/withdraw button icon; its click dispatches on bean's acceptType to dialog, and yue
     * repaints it from bean.
     */
    private ImageView touyouImg;
    private TextView guanzhuText;
    private TextView liaoText;
    private TextView tongyouText;
    /**
     * Close control; its click simply finishes the activity.
     */
    private TextView cancl;
    /**
     * Created once in onCreate and reused across reloads, so every loadDate refills the same
     * adapter instead of building a new one.
     */
    private Message_Adapter adapter1;
    /**
     * Plan parsed by the last successful loadDate; it is null until then, and the follow, apply
     * and message handlers dereference it. Those handlers also change its isFollower and
     * acceptType.
     */
    private Internal_plan bean;
    /**
     * One map per route stop with keys "zhan" (stop label) and "city" (destination city); the keys
     * must match the from-array of the SimpleAdapter in setView.
     */
    private ArrayList<Map<String,Object>> cityMaps;
    /**
     * Starts empty in onCreate and is replaced by a new list on every successful load.
     */
    private ArrayList<MessageList> messageList;
    /**
     * Null until the first successful load, then replaced on each load; onItemClick indexes into
     * it by adapter position.
     */
    private ArrayList<PalList> palList;
    /**
     * The "userInfo" preferences; request, dialog and dialog2 read "token" and "user_name" from it
     * at call time.
     */
    private SharedPreferences sp;
    /**
     * Read once in onCreate, falling back to an empty string; only the report request sends this
     * copy, the other POSTs read a fresh value from sp.
     */
    private String token;
    /**
     * Account id passed in the Intent; it is sent in the plan lookup URL and as reporterId in
     * reports, while follow, apply and message requests send the "user_name" preference instead.
     */
    private String accountId;
    /**
     * Plan id passed in the Intent; every request on this screen identifies the plan with it.
     */
    private String planId;
    /**
     * Content container; loadDate makes it visible, hides the GIF and shows home_tabs only after a
     * reply with code 1.
     */
    private ScrollView sv;
    private GifImageView gif;
    private LinearLayout home_tabs;
    /**
     * Tapping this opens the report dialog described above its listener in initView.
     */
    private TextView plan_publish;

    /**
     * 聊天对象的 accountId
     */
    private String mFriendAccountId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView, because every findViewById there searches this
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foreign_details);
        mActionBar.hide();
        Intent intent = getIntent();
        // The adapter exists before planId is read, so the planId is handed to it separately just
        // below.
        adapter1 = new Message_Adapter(this,"1","3");
        messageList = new ArrayList<>();
        // A missing token yields an empty string rather than null, so the report parameters never
        // carry a null token from this field.
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        token = sp.getString("token", "");
        planId = intent.getStringExtra("planId");
        // Passes the plan id into the message adapter; dialog2 passes it again after each
        // successful post.
        adapter1.getPlanId(planId);
        accountId = intent.getStringExtra("accountId");
        // Views are looked up before the first request is queued, so the response callback can
        // show sv and hide gif.
        initView();
        loadDate();
    }

    @Override
    protected void onResume() {
        // Fetches the plan again each time the screen returns to the foreground, so data changed
        // in screens opened from here is shown again. On a fresh start this runs after onCreate's
        // own call, so two lookups are queued.
        super.onResume();
        loadDate();
    }

    /**
     * Fills every widget from bean, cityMaps, messageList and palList; loadDate calls it only
     * after those fields are rebuilt from a reply with code 1, so it assumes bean is non-null.
     */
    private void setView() {

        // The avatar is loaded only for a non-empty URL, with the default avatar as placeholder
        // and on error; otherwise the view keeps whatever image the layout gives it.
        if(bean.getUserImg()!=null && bean.getUserImg()!="" && !bean.getUserImg().isEmpty()){
            Picasso.with(this).load(bean.getUserImg()).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(userImg);
        }
        nickName.setText(bean.getNickName());
        // Appends the day unit to the number, so a daysrange of 5 shows as "5天".
        days.setText(bean.getDaysrange()+"天");
        lookNum.setText(bean.getViewCount()+"");
        chufadi.setText(bean.getFromCity());
        // Maps "0", "1" and "2" to female, male and any; any other value leaves the text as the
        // layout or an earlier load set it.
        switch (bean.getGenderWanted()){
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
        yuenum.setText(bean.getAcceptNum()+"");
        // Only when dateFixed is "1" is date read from the reply at all, so the else branch shows
        // the "undecided" text in both date views.
        if(bean.getDateFixed().equals("1")) {
            //出发时间
            long time = bean.getDate()*1000L;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            Date date = new Date(time);
            String s = sdf.format(date);
            this.date.setText(s);
            date2.setText("出发时间"+s);
        }else{
            this.date.setText("时间未定");
            date2.setText("时间未定");
        }
        //发布时间
        long time = bean.getCreateTime();
        SimpleDateFormat format = new SimpleDateFormat("MM-dd   HH:mm");
        Date date = new Date(time);
        String format1 = format.format(date);
        this.time.setText("发布时间"+format1);
        chufadi2.setText(bean.getFromCity()); //出发地
        //目的地
        ArrayList<Node> node = bean.getNode();
        String s = "";
        if(cityMaps!=null){
            for (Node cityMap : node) {
                String ofCountry = cityMap.getOfCountry() + "、";
                s += ofCountry;
            }
        }
        if(s.length()>0){
            s = s.substring(0, s.length() - 1);
            mudidi.setText(s);
        }
        // The comma-separated codes fill up to three labels: "2,5" sets chuxing1 and chuxing2 to
        // the labels for 2 and 5 and hides chuxing3.
        String skillRequirements = bean.getSkillRequirements();
        // split on an empty string returns one empty element, so an empty requirement list still
        // shows chuxing1 with the default "未选择" label. A null value from the bean would throw here
        // instead.
        String[] str = skillRequirements.split(",");
        if(str!=null){
            if(str[0]!=null){
                chuxing1.setVisibility(View.VISIBLE);
            switch (str[0]) {
                case "0":
                    chuxing1.setText("杀价高手");
                    break;
                case "1":
                    chuxing1.setText("超牛方向感");
                    break;
                case "2":
                    chuxing1.setText("器材党");
                    break;
                case "3":
                    chuxing1.setText("没事发现者");
                    break;
                case "4":
                    chuxing1.setText("语言控");
                    break;
                case "5":
                    chuxing1.setText("文化活百科");
                    break;
                case "6":
                    chuxing1.setText("其他");
                    break;
                default:
                    chuxing1.setText("未选择");
                    break;
            }
            }else{
                chuxing1.setVisibility(View.GONE);
            }
            // The length check guards the index: with only one code, str[1] is never read and
            // chuxing2 is hidden.
            if(str.length>=2 && str[1]!=null) {
                chuxing2.setVisibility(View.VISIBLE);
                switch (str[1]) {
                    case "0":
                        chuxing2.setText("杀价高手");
                        break;
                    case "1":
                        chuxing2.setText("超牛方向感");
                        break;
                    case "2":
                        chuxing2.setText("器材党");
                        break;
                    case "3":
                        chuxing2.setText("没事发现者");
                        break;
                    case "4":
                        chuxing2.setText("语言控");
                        break;
                    case "5":
                        chuxing2.setText("文化活百科");
                        break;
                    case "6":
                        chuxing2.setText("其他");
                        break;
                    default:
                        chuxing2.setText("未选择");
                        break;
                }
            }else{
                chuxing2.setVisibility(View.GONE);
            }
            // The same rule applies to the third slot: it is shown only when at least three codes
            // were sent.
            if(str.length>=3 && str[2]!=null) {
                chuxing3.setVisibility(View.VISIBLE);
                switch (str[2]) {
                    case "0":
                        chuxing3.setText("杀价高手");
                        break;
                    case "1":
                        chuxing3.setText("超牛方向感");
                        break;
                    case "2":
                        chuxing3.setText("器材党");
                        break;
                    case "3":
                        chuxing3.setText("没事发现者");
                        break;
                    case "4":
                        chuxing3.setText("语言控");
                        break;
                    case "5":
                        chuxing3.setText("文化活百科");
                        break;
                    case "6":
                        chuxing3.setText("其他");
                        break;
                    default:
                        chuxing3.setText("未选择");
                        break;
                }
            }else{
                chuxing3.setVisibility(View.GONE);
            }

        }

        // Travel preferences follow the same scheme as the skills above, but with nine labeled
        // codes, "0" to "8", and "未选择" for anything else.
        String tourisType = bean.getTourisType();
        String[] tourisTypes = tourisType.split(",");
        if(tourisTypes!=null){
            if(tourisTypes[0]!=null){
                pianhao1.setVisibility(View.VISIBLE);
            switch (tourisTypes[0]) {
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
            }else{
            pianhao1.setVisibility(View.GONE);
            }
            // pianhao2 is shown only when a second preference code exists.
            if(tourisTypes.length>=2 && tourisTypes[1]!=null){
                pianhao2.setVisibility(View.VISIBLE);
                switch (tourisTypes[1]) {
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
            }else{
                pianhao2.setVisibility(View.GONE);
            }
            // pianhao3 is shown only when a third preference code exists.
            if(tourisTypes.length>=3 && tourisTypes[2]!=null){
                pianhao3.setVisibility(View.VISIBLE);
                switch (tourisTypes[2]) {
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
            }else{
                pianhao3.setVisibility(View.GONE);
            }
        }
        // Android's org.json getString turns a JSON null into the text "null", so that literal is
        // what marks an empty remark here.
        if(bean.getRemarks().equals("null")){
            beizhu.setText("未填写");
        }else {
            beizhu.setText(bean.getRemarks());
        }
        // Binds each cityMaps entry's "zhan" and "city" values to the R.id.chu and R.id.chufadi2
        // views of item_plan_details, in that order.
        SimpleAdapter adapter = new SimpleAdapter(this, cityMaps, R.layout.item_plan_details, new String[]{"zhan", "city"}, new int[]{R.id.chu, R.id.chufadi2});
        tu.setAdapter(adapter);
        // With messages, the empty placeholder is hidden. With none, the "more messages" link
        // becomes invisible while still keeping its space.
        if(messageList.size()>0){
            nullTv2.setVisibility(View.GONE);
        }else{
            duoliuyan.setVisibility(View.INVISIBLE);
        }
        // Refills the shared adapter with the list loadDate just built, then reattaches it to the
        // list view.
        adapter1.addList(messageList);
        liuyan.setAdapter(adapter1);
        //性别
        if(bean.getPosterGender().equals("1")){
            sex.setImageResource(R.mipmap.head_male);
        }else{
            sex.setImageResource(R.mipmap.head_female);
        }


        // A new adapter is built on each call and fed the current palList, so the strip always
        // reflects the latest load.
        Recycler_Adapter adapter2 = new Recycler_Adapter(this);
        // The pal placeholder is only ever hidden here, never shown again, so after one non-empty
        // load it stays hidden.
        if(palList.size()>0){
             nullTv.setVisibility(View.GONE);
        }
        adapter2.addList(palList);
        mRecyle.setAdapter(adapter2);
        // Registers this activity so avatar taps reach onItemClick.
        adapter2.setOnItemClickListener(this);
        //关注
        String followState = bean.getIsFollower();
        if(followState!=null){
            switch (followState){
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
        // The apply button's state comes from acceptType and is painted by yue, which dialog also
        // calls after an apply or withdraw reply.
        yue();
    }

    //约友的状态
    private void yue() {
        // Repaints the apply button from bean's acceptType: "0" shows waiting, "2" shows agreed,
        // and "-1", "1", "3", "4" and "5" all show the default "我要约" button. Null or other values
        // leave the button unchanged.
        String acceptType = bean.getAcceptType();
        if(acceptType!=null){
            switch (acceptType){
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
     * Fetches the plan with a GET and, on a reply with code 1, rebuilds bean, cityMaps, palList
     * and messageList, reveals the content and calls setView; it runs from onCreate, onResume and
     * after a successful message post.
     */
    private void loadDate(){
        // A new request queue is created on every call rather than shared across requests.
        RequestQueue queue = Volley.newRequestQueue(this);
        // Both ids go into the query string through String.format; a missing extra would be
        // formatted as the text "null".
        JsonObjectRequest request = new JsonObjectRequest(String.format("http://203.0.113.10/app/foreignPlan/getPlanById?accountId=%s&planId=%s",accountId,planId), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    int code = jsonObject.getInt("code");
                    // Any other code changes nothing: the loading GIF stays and no message is
                    // shown.
                    if(code==1){
                        JSONObject foreignPlanObject  = jsonObject.getJSONObject("foreignPlan");
                                bean = new Internal_plan();
                                bean.setIsFollower(foreignPlanObject.getString("isFollower"));
                                bean.setAccountId(foreignPlanObject.getString("accountId"));
                                // mFriendAccountId is the poster's id, used by the chat row, the
                                // avatar click, the report and the message list screen. It stays
                                // null until this line first runs.
                                mFriendAccountId = foreignPlanObject.getString("accountId");
                                bean.setFromCity(foreignPlanObject.getString("fromCity"));
                                // JSONObject.NULL equals null, so a JSON null acceptNum skips the
                                // setter and the bean keeps its default. A missing key would throw
                                // from get and abort the whole update.
                                if(!foreignPlanObject.get("acceptNum").equals(null)){
                                bean.setAcceptNum(foreignPlanObject.getInt("acceptNum"));
                                }
                                bean.setDateFixed(foreignPlanObject.getString("dateFixed"));
                                bean.setAcceptType(foreignPlanObject.getString("acceptType"));
                                // The date is read only for fixed-date plans, matching the check
                                // in setView that decides whether to format it.
                                if(foreignPlanObject.getString("dateFixed").equals("1")){
                                    bean.setDate(foreignPlanObject.getLong("date"));
                                }
                                bean.setGenderWanted(foreignPlanObject.getString("genderWanted"));
                                bean.setPosterGender(foreignPlanObject.getString("posterGender"));
                                bean.setIsClosed(foreignPlanObject.getString("isClosed"));
                                bean.setDaysrange(foreignPlanObject.getInt("daysrange"));
                                // A JSON null followerNum is stored as 0, unlike acceptNum, which
                                // is simply left unset.
                                if(!foreignPlanObject.get("followerNum").equals(null)){
                                bean.setFollowerNum(foreignPlanObject.getInt("followerNum"));
                                }else{
                                    bean.setFollowerNum(0);
                                }
                                bean.setTourisType(foreignPlanObject.getString("tourisType"));
                                bean.setSkillRequirements(foreignPlanObject.getString("skillRequirements"));
                                bean.setCreateTime(foreignPlanObject.getLong("createTime"));
                                bean.setRemarks(foreignPlanObject.getString("remarks"));
                                bean.setViewCount(foreignPlanObject.getInt("viewCount"));
                                bean.setNickName(foreignPlanObject.getString("nickName"));
                                bean.setUserImg(foreignPlanObject.getString("userImg"));
                                JSONArray foreignPlanNode = foreignPlanObject.getJSONArray("node");
                                ArrayList<Node> nodes = new ArrayList<Node>();
                                // cityMaps is rebuilt in step with nodes. Stop i gets the label
                                // "第(i+1)站", so three stops are labeled 第1站, 第2站 and 第3站, each
                                // paired with its toCity.
                                cityMaps = new ArrayList<>();
                                for (int i = 0; i < foreignPlanNode.length(); i++) {
                                    JSONObject jsonObject1 = foreignPlanNode.getJSONObject(i);
                                    Node node = new Node();
                                    Map<String, Object> map = new HashMap<>();
                                    node.setToCity(jsonObject1.getString("toCity"));
                                    node.setOfCountry(jsonObject1.getString("ofCountry"));
                                    map.put("city", jsonObject1.getString("toCity"));
                                    map.put("zhan", "第" + (i + 1) + "站");
                                    nodes.add(node);
                                    cityMaps.add(map);
                                }
                        bean.setNode(nodes);
                            // palList is replaced on every load, but it is only copied into bean
                            // when the array has entries; an empty array leaves palList empty and
                            // bean's pal list untouched.
                            JSONArray palList1 = jsonObject.getJSONArray("palList");
                            palList = new ArrayList<>();
                            if (palList1.length() > 0) {
                                for (int i = 0; i < palList1.length(); i++) {
                                    JSONObject jsonObject1 = palList1.getJSONObject(i);
                                    PalList pal = new PalList();
                                    pal.setAccountId(jsonObject1.getString("accountId"));
                                    pal.setGender(jsonObject1.getString("gender"));
                                    pal.setNickName(jsonObject1.getString("nickName"));
                                    pal.setUserImg(jsonObject1.getString("userImg"));
                                    palList.add(pal);
                                }
                                bean.setPalList(palList);
                            }
                            // messageList is handled the same way: replaced every time, and stored
                            // on bean only when non-empty.
                            JSONArray messageList1 = jsonObject.getJSONArray("messageList");
                            messageList = new ArrayList<>();
                            if (messageList1.length() > 0) {
                                for (int i = 0; i < messageList1.length(); i++) {
                                    JSONObject jsonObject1 = messageList1.getJSONObject(i);
                                    MessageList message = new MessageList();
                                    message.setUserImg(jsonObject1.getString("userImg"));
                                    message.setNickName(jsonObject1.getString("nickName"));
                                    message.setCreateTime(jsonObject1.getLong("createTime"));
                                    message.setMessage(jsonObject1.getString("message"));
                                    message.setMessageId(jsonObject1.getString("messageId"));
                                    message.setGender(jsonObject1.getString("gender"));
                                    message.setCreator(jsonObject1.getString("creator"));
                                    message.setPlanCreatorId(jsonObject1.getString("planCreatorId"));
                                    messageList.add(message);
                                }
                                bean.setMessageList(messageList);
                            }
                        // Fills and refreshes the shared message adapter now; setView fills it
                        // again before rebinding it.
                        adapter1.addList(messageList);
                        adapter1.notifyDataSetChanged();
                        // Swaps the loading GIF for the content and the bottom tab bar only after
                        // all parsing above has succeeded.
                        sv.setVisibility(View.VISIBLE);
                        gif.setVisibility(View.GONE);
                        home_tabs.setVisibility(View.VISIBLE);
                        setView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or HTTP failures only show a toast; the GIF stays visible if no load has
                // succeeded yet.
                toast("网络有问题");
            }
        });
        queue.add(request);

    }
    /**
     * Looks up every view and wires all click handlers; it must run after setContentView and
     * before loadDate's callback touches sv, gif and home_tabs.
     */
    private void initView() {

        rl_chat_with_each_other = (RelativeLayout) this.findViewById(R.id.rl_chat_with_each_other);

        rl_chat_with_each_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the poster id from the last load, so a tap before the first successful
                // reply passes null.
                EasemobIntegrateUtility.chatFriend(Activity_Foreign_Details.this, mFriendAccountId);
            }
        });

        mRecyle = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        // Horizontal orientation makes the pal avatars scroll sideways in one row.
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyle.setLayoutManager(llm);
         mudidi = (TextView) findViewById(R.id.mudidi);
         days = (TextView) findViewById(R.id.days);
         lookNum = (TextView) findViewById(R.id.lookNum);
         chufadi = (TextView) findViewById(R.id.chufadi);
         date = (TextView) findViewById(R.id.date);
        xiangyueText = (TextView) findViewById(R.id.xiangyueText);
        yuenum = (TextView) findViewById(R.id.yuenum);
        time = (TextView) findViewById(R.id.time);
        chufadi2= (TextView) findViewById(R.id.chufadi2);
        date2 = (TextView) findViewById(R.id.date2);
        chuxing1 = (TextView) findViewById(R.id.chuxing1);
        chuxing2 = (TextView) findViewById(R.id.chuxing2);
        chuxing3 = (TextView) findViewById(R.id.chuxing3);
        pianhao1= (TextView) findViewById(R.id.pianhao1);
        pianhao2 = (TextView) findViewById(R.id.pianhao2);
        pianhao3 = (TextView) findViewById(R.id.pianhao3);
        beizhu = (TextView) findViewById(R.id.beizhu);
        yaoliuyan = (TextView) findViewById(R.id.yaoliuyan);
        duoliuyan= (TextView) findViewById(R.id.duoliuyan);
        userImg = (CircleImageView) findViewById(R.id.userImg);
        nickName = (TextView) findViewById(R.id.nickName);
        tu = (MyListView) findViewById(R.id.tu);
        sex = (ImageView) findViewById(R.id.sex);
        liuyan =(MyListView) findViewById(R.id.liuyan);
        nullTv = (TextView) findViewById(R.id.nullTv);
        nullTv2 = (TextView) findViewById(R.id.nullTv2);
        guanzhuImg = (ImageView) findViewById(R.id.guanzhuImg);
        liaoImg = (ImageView) findViewById(R.id.liaoImg);
        touyouImg = (ImageView) findViewById(R.id.touyouImg);
        guanzhuText= (TextView) findViewById(R.id.guanzhuText);
        liaoText = (TextView) findViewById(R.id.liaoText);
        tongyouText = (TextView) findViewById(R.id.tongyouText);

        cancl = (TextView) findViewById(R.id.cancl);
        sv = (ScrollView) findViewById(R.id.sv);
        gif = (GifImageView) findViewById(R.id.gif);
        home_tabs = (LinearLayout) findViewById(R.id.home_tabs);
        plan_publish = (TextView) findViewById(R.id.plan_publish);

        userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the poster's profile, identified by the same poster id as the chat row.
                Intent intent = new Intent(Activity_Foreign_Details.this, UserInfoActivity.class);
                intent.putExtra("accountId", mFriendAccountId);
                startActivity(intent);
            }
        });
        //举报
        plan_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report dialog has four toggleable reason chips plus a free-text box,
                // inflated fresh on every tap so selections never carry over between dialogs.
                View v2 = LayoutInflater.from(Activity_Foreign_Details.this).inflate(R.layout.dialog_report, null);
                final EditText editText = (EditText) v2.findViewById(R.id.words);
                final ArrayList<String> reportA = new ArrayList<>();
                // Each flag is a one-element array because anonymous listeners can only capture
                // effectively final locals; the array lets the chip listeners and the confirm
                // button share a mutable value.
                final boolean[] flag = new boolean[]{false};
                final boolean[] flag2 = new boolean[]{false};
                final boolean[] flag3 = new boolean[]{false};
                final boolean[] flag4 = new boolean[]{false};
                final TextView report01 = (TextView) v2.findViewById(R.id.report01);
                final TextView report02 = (TextView) v2.findViewById(R.id.report02);
                final TextView report03 = (TextView) v2.findViewById(R.id.report03);
                final TextView report04 = (TextView) v2.findViewById(R.id.report04);
                report01.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap toggles the chip between selected (white text, green background)
                        // and unselected (black text, plain background) and records the state in
                        // its flag.
                        if (!flag[0]) {
                            report01.setTextColor(Color.parseColor("#ffffff"));
                            report01.setBackgroundResource(R.drawable.table_green);
                            flag[0] = true;
                        } else {
                            report01.setTextColor(Color.parseColor("#000000"));
                            report01.setBackgroundResource(R.drawable.table);
                            flag[0] = false;
                        }
                    }
                });
                report02.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!flag2[0]) {
                            report02.setTextColor(Color.parseColor("#ffffff"));
                            report02.setBackgroundResource(R.drawable.table_green);
                            flag2[0] = true;
                        } else {
                            report02.setTextColor(Color.parseColor("#000000"));
                            report02.setBackgroundResource(R.drawable.table);
                            flag2[0] = false;
                        }
                    }
                });
                report03.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!flag3[0]) {
                            report03.setTextColor(Color.parseColor("#ffffff"));
                            report03.setBackgroundResource(R.drawable.table_green);
                            flag3[0] = true;
                        } else {
                            report03.setTextColor(Color.parseColor("#000000"));
                            report03.setBackgroundResource(R.drawable.table);
                            flag3[0] = false;
                        }
                    }
                });
                report04.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!flag4[0]) {
                            report04.setTextColor(Color.parseColor("#ffffff"));
                            report04.setBackgroundResource(R.drawable.table_green);
                            flag4[0] = true;
                        } else {
                            report04.setTextColor(Color.parseColor("#000000"));
                            report04.setBackgroundResource(R.drawable.table);
                            flag4[0] = false;
                        }
                    }
                });
                AlertDialog dialog = new AlertDialog.Builder(Activity_Foreign_Details.this)
                        .setTitle("请选择一项投诉理由")
                        .setView(v2)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Builds the reason list from the selected chips: chips 2 and 4
                                // give " 1 3", trimmed to "1 3" and then "1,3". Chips 1 and 3 give
                                // "0 2", which becomes "0,2". With none selected the result is the
                                // empty string.
                                if (flag[0]) {
                                    reportA.add("0");
                                }
                                if (flag2[0]) {
                                    reportA.add(" 1");
                                }
                                if (flag3[0]) {
                                    reportA.add(" 2");
                                }
                                if (flag4[0]) {
                                    reportA.add(" 3");
                                }
                                String s = "";
                                for (String string : reportA) {
                                    s += string;
                                }
                                s = s.trim().replace(" ", ",");
                                // Rejects the report only when both the reason and the free text
                                // are empty; the dialog still closes, because AlertDialog buttons
                                // dismiss it after this handler runs.
                                if (editText.getText().toString().isEmpty() && s.equals("")) {
                                    toast("理由和文字说明不能同时为空");
                                } else {
                                    RequestQueue queue = Volley.newRequestQueue(Activity_Foreign_Details.this);
                                    // Copied into a final local so the anonymous request's
                                    // getParams can read it.
                                    final String finalS = s;
                                    StringRequest request = new StringRequest(Request.Method.POST, "http://203.0.113.10/app/user/report", new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String s) {
                                            try {
                                                // The reply is parsed as JSON; only code 1 counts as
                                                // success, and every other code shows the failure
                                                // toast.
                                                JSONObject jsonObject = new JSONObject(s);
                                                int code = jsonObject.getInt("code");
                                                if (code == 1) {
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
                                        @Override
                                        protected Map<String, String> getParams() {
                                            Map<String, String> map = new HashMap<String, String>();
                                            // Sent as form fields: the token read in onCreate, the
                                            // Intent account as reporter, the plan poster as
                                            // reportee, the comma-joined reason codes and the free
                                            // text.
                                            map.put("token", token);
                                            map.put("reporterId", accountId);
                                            map.put("reporteeId", mFriendAccountId);
                                            map.put("reason", finalS);
                                            map.put("words", editText.getText().toString());
                                            return map;
                                        }
                                    };
                                    queue.add(request);
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel only closes the dialog; no request is sent.
                                dialog.dismiss();
                            }
                        })
                        .create();
                dialog.show();
            }
        });
        cancl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        duoliuyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full message list for this plan and passes the poster id under the
                // "accountId" key.
                Intent intent = new Intent(Activity_Foreign_Details.this,Activity_MessageList.class);
                intent.putExtra("planId",planId);
                intent.putExtra("accountId",mFriendAccountId);
                startActivity(intent);
            }
        });


        //留言
        yaoliuyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the message dialog addressed to the poster's nickname; bean must already
                // be loaded.
                dialog2("请输入留言", "To " + bean.getNickName());
            }
        });

        guanzhuImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Follows only when both bean and the label say "not followed"; any other
                // combination sends an unfollow.
                if(bean.getIsFollower().equals("0")&&guanzhuText.getText().equals("关注计划")){
                    request("1",guanzhuText,guanzhuImg);
                    // bean's flag flips right away, before the reply arrives, while the button
                    // itself is repainted only by request's response handler.
                    bean.setIsFollower("1");
                }else{
                    request("0",guanzhuText,guanzhuImg);
                    bean.setIsFollower("0");
                }
            }
        });
        touyouImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Maps the current acceptType to an action: "0" withdraws with type "1", "2"
                // withdraws with type "4", and "-1", "1", "3", "4" and "5" apply with type "0".
                // The current state is passed along so dialog can compute the next one. Other
                // values do nothing.
                switch (bean.getAcceptType()){
                    case "-1":
                         dialog("请输入申请的理由", "To " + bean.getNickName(), "0",tongyouText,touyouImg,"-1",bean);
                         break;
                    case "0":
                         dialog("请输入撤回的理由", "To " + bean.getNickName(), "1",tongyouText,touyouImg,"0",bean);
                         break;
                    case "3":
                        dialog("请输入申请的理由", "To " + bean.getNickName(), "0",tongyouText,touyouImg,"3",bean);
                        break;
                    case "2":
                         dialog("请输入撤回的理由", "To " + bean.getNickName(), "4",tongyouText,touyouImg,"2",bean);
                         break;
                    case "4":
                        dialog("请输入申请的理由", "To " + bean.getNickName(), "0",tongyouText,touyouImg,"4",bean);
                        break;
                    case "5":
                        dialog("请输入申请的理由", "To " + bean.getNickName(), "0",tongyouText,touyouImg,"5",bean);
                        break;
                    case "1":
                        dialog("请输入申请的理由", "To " + bean.getNickName(), "0",tongyouText,touyouImg,"1",bean);
                        break;
                }
            }
        });

    }
    //关注或取消关注计划
    private void request(final String type,final TextView guanzhu,final ImageView guanzhuImg){
        // These locals shadow the fields: the token is read fresh and the account comes from the
        // "user_name" preference, not from the Intent.
        final String token = sp.getString("token","");
        final String accountId = sp.getString("user_name","");
        // Posts to the watch endpoint with type "1" to follow or "0" to unfollow; only the reply
        // repaints the button passed in.
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, "http://203.0.113.10/app/foreignPlan/watch", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    // For a follow, code 1 and code 30006 both paint the followed state, each with
                    // its own toast; 0 and 11999 only toast, and other codes do nothing.
                    if(type.equals("1")){
                        switch (jsonObject.getInt("code")){
                            case 0:
                                toast("关注失败");
                                break;
                            case 1:
                                toast("关注成功");
                                guanzhu.setText("已关注");
                                guanzhuImg.setImageResource(R.mipmap.care_button_select);
                                break;
                            case 11999:
                                toast("关注失败");
                                break;
                            case 30006:
                                toast("您已经关注了");
                                guanzhu.setText("已关注");
                                guanzhuImg.setImageResource(R.mipmap.care_button_select);
                                break;
                        }
                  }else{
                        // For an unfollow, code 1 and code 30006 both paint the not-followed
                        // state; 0 and 11999 only toast.
                        switch (jsonObject.getInt("code")){
                            case 0:
                                toast("取消关注失败");
                                break;
                            case 1:
                                toast("取消关注成功");
                                guanzhu.setText("关注计划");
                                guanzhuImg.setImageResource(R.mipmap.care_button_default);
                                break;
                            case 11999:
                                toast("取消关注失败");
                                break;
                            case 30006:
                                toast("您已经取消关注");
                                guanzhu.setText("关注计划");
                                guanzhuImg.setImageResource(R.mipmap.care_button_default);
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
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> map = new HashMap<>();
                map.put("token",token);
                map.put("accountId",accountId);
                map.put("planId",planId);
                map.put("type",type);
                return map;
            }
        };
        queue.add(request);
    }
    //弹出对话框 申请或撤回约伴
    private Internal_plan dialog(String renson, String title, final String type, final TextView tongyou, final ImageView touyouImg, final String code, final Internal_plan bean) {
        // Shows a text dialog and, on confirm with non-empty text, posts an apply or withdraw
        // request whose type is the action code. The code argument holds the acceptType current at
        // the tap, and bean is the object updated on success and returned unchanged in identity.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edittext, null);
        final String token = sp.getString("token","");
        final String accountId = sp.getString("user_name","");
        final EditText editText = (EditText) view.findViewById(R.id.edittext);
        editText.setHint(renson);
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Empty text sends nothing and only shows a toast; the dialog closes
                        // either way.
                        if(!editText.getText().toString().isEmpty()){
                            RequestQueue queue = Volley.newRequestQueue(Activity_Foreign_Details.this);
                            StringRequest request = new StringRequest(Request.Method.POST, "http://203.0.113.10/app/foreignPlan/apply", new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    JSONObject jsonObject = null;
                                    try {
                                          jsonObject = new JSONObject(s);
                                              // Paints the button straight from the reply: code 1
                                              // shows waiting, 0 and 11999 show the default
                                              // button, and other codes change nothing.
                                              switch (jsonObject.getInt("code")){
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
                                              }

                                        // On success the state advances from the tapped state:
                                        // withdrawing from "0" gives "1", and every other listed
                                        // state gives "0". For example, a successful withdraw from
                                        // "0" first paints waiting above, then bean becomes "1"
                                        // and yue paints the default button.
                                        if (jsonObject.getInt("code") == 1) switch (code){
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
                                        // Runs whatever the code, so yue overwrites the painting
                                        // above with bean's state; after a failed withdraw from
                                        // "0", bean stays "0" and the button returns to waiting.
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
                            }){
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String,String> map = new HashMap<>();
                                    // Form fields: a fresh token, the "user_name" account, the
                                    // plan id, the action type and the entered reason.
                                    map.put("token",token);
                                    map.put("accountId",accountId);
                                    map.put("planId",planId);
                                    map.put("type",type);
                                    map.put("words",editText.getText().toString());
                                    return map;
                                }
                            };
                            queue.add(request);
                        }else{
                            toast("理由不能为空");
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
        // Returns the same Internal_plan object it was given; its acceptType changes later, inside
        // the response callback.
        return bean;
    }
    /**
     * Shows a text dialog and, on confirm with non-empty text, posts a message on this plan; a
     * reply with code 1 reloads the whole page so the new message appears.
     */
    private void dialog2(String renson,String title) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edittext, null);
        final String token = sp.getString("token","");
        final String accountId = sp.getString("user_name","");
        final EditText editText = (EditText) view.findViewById(R.id.edittext);
        editText.setHint(renson);
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Empty text sends nothing; the toast asks for a message and the dialog
                        // closes.
                        if(!editText.getText().toString().isEmpty()){
                            RequestQueue queue = Volley.newRequestQueue(Activity_Foreign_Details.this);
                            StringRequest request = new StringRequest(Request.Method.POST, "http://203.0.113.10/app/plan/message/publish", new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject(s);
                                        switch (jsonObject.getInt("code")){
                                            case 0:
                                                toast("留言失败");
                                                break;
                                            case 1:
                                                toast("留言成功");
                                                // Hands the plan id to the message adapter again,
                                                // then refetches everything through loadDate, which
                                                // rebuilds messageList and calls setView.
                                                adapter1.getPlanId(planId);
                                                loadDate();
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
                                public void onErrorResponse(VolleyError volleyError) {
                                    toast("网络有问题");
                                }
                            }){
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String,String> map = new HashMap<>();
                                    // Form fields: a fresh token, the "user_name" account, the
                                    // plan id and the message text.
                                    map.put("token",token);
                                    map.put("accountId",accountId);
                                    map.put("planId",planId);
                                    map.put("message",editText.getText().toString());
                                    return map;
                                }
                            };
                            queue.add(request);
                        }else{
                            toast("留言不能为空");
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }


    /**
     * Called by Recycler_Adapter with the zero-based position of the tapped avatar; it reads that
     * entry and toasts the index, so the first avatar shows "0".
     */
    @Override
    public void onItemClick(View view, int postion) {
        PalList palList1 = palList.get(postion);
        Toast.makeText(this, String.valueOf(postion), Toast.LENGTH_SHORT).show();
    }
    /**
     * Short-duration toast helper used for every status message on this screen.
     */
    private void toast(String s){
        Toast.makeText(this,s,Toast.LENGTH_SHORT).show();
    }

}
