/*
 * Shows one plan to its poster, fetched from the server by planId and accountId. The poster can
 * edit it, open or close it, leave messages and remove travel partners. onCreate reads the intent
 * extras and the stored token, binds views in initView, then loadDate sends a GET. A successful
 * reply rebuilds bean, the string fields and four lists, and setView copies them into the views.
 * The fields loadDate saves (fromCity, dateFixed, node and the rest) are reused by edit() and by
 * the edit-screen intent, so those actions depend on a completed load. Actions that change server
 * data (posting a message, removing a partner) call loadDate again to refresh the screen.
 */
package com.evveza.yuepai.plan.activity;

import android.app.AlertDialog;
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

import com.android.volley.AuthFailureError;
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
 * Acts as the click and long-click listener for the partner RecyclerView. setView registers it on
 * each new Recycler_Adapter, so the positions it receives index into list4.
 */
public class Activity_Foreign_Details_Penster extends BaseActivity implements MyItemClickListener, MyItemLongClickListener {

    private CircleImageView userImg;
    private MyListView tu;
    private MyListView liuyan;
    private RecyclerView mRecyle;

    private ImageView sex,guanzhuImg,liaoImg,touyouImg;

    /**
     * setView fills these TextViews from bean after each successful load. plan is written only by
     * edit(), with the success text or the restored text.
     */
    private TextView mudidi,days,lookNum,chufadi2,chufadi,date,xiangyueText,yuenum,nickName,time,
            date2,chuxing1,chuxing2,chuxing3,pianhao1,pianhao2,pianhao3,beizhu,yaoliuyan,duoliuyan,plan,
            guanzhuText,liaoText,tongyouText,cancl,nullTv,nullTv2,delete,plan_publish;

    /**
     * One map per route node, with keys "zhan" (stop label) and "city". setView feeds this list to
     * a SimpleAdapter on tu.
     */
    private ArrayList<Map<String, Object>> list2;
    /**
     * Messages from the last response. onCreate creates an empty list so the field is non-null
     * before the first load, and each successful load replaces it.
     */
    private ArrayList<MessageList> list3;
    /**
     * Partners in the same order as the response's palList array. onItemClick and onItemLongClick
     * look partners up here by adapter position.
     */
    private ArrayList<PalList> list4;
    /**
     * Appliers from the last response. setView hands this list to adapter2.
     */
    private ArrayList<ApplierList> list5;
    /**
     * Holds the same Node objects as bean's node list. It is sent whole in the edit intent and
     * flattened into indexed form keys by edit().
     */
    private ArrayList<Node> node;
    private MyListView shenqinglv;

    private ApplierList_Adapter adapter2;
    private Message_Adapter adapter1;
    /**
     * String copies of response values, kept so edit() and the edit screen can send the plan back
     * unchanged. All are null until a load succeeds, except token, which comes from preferences,
     * and accountId and planId, which come from the intent. The three counts become "0" when the
     * server sends JSON null.
     */
    private String accountId,token,planId,isClosed,fromCity,dateFixed,genderWanted,tourisType,
         remarks,viewCount,fromCountry,daySrange,followerNum,applyNum,skillRequirements,acceptNum,
         touristScenicSet,travelType;
    /**
     * Departure time in seconds; setView multiplies it by 1000 before formatting. It is set only
     * when dateFixed is "1", so otherwise it keeps its value from an earlier load, or 0.
     */
    private long dateL;
    /**
     * Rebuilt on every successful load. setView reads all displayed plan values from this object
     * rather than from the string fields.
     */
    private Internal_plan bean;
    /**
     * Loading indicator. The success path hides it and shows sv in its place.
     */
    private GifImageView gif;
    private ScrollView sv;
    private SharedPreferences sp;
    /**
     * Checked means the plan is open: the click listener closes the plan when the toggle ends up
     * unchecked and reopens it when it ends up checked.
     */
    private ToggleButton planT;
    private LinearLayout home_tabs;

    /**
     * The order here matters. The adapters and list3 must exist before loadDate, because the
     * response callback uses adapter1 and list3. initView must run first too, because setView
     * writes into the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foreign_details_penster);
        mActionBar.hide();
        Intent intent = getIntent();
        adapter1 = new Message_Adapter(this, "1","2", "fdfg");
        adapter2 = new ApplierList_Adapter(Activity_Foreign_Details_Penster.this,"DFSD");
        list3 = new ArrayList<>();
        // Preferences named "userInfo". A missing token becomes the empty string and is still
        // posted as is.
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        planId = intent.getStringExtra("planId");
        // planId is read from the intent just before this line so the message adapter receives it.
        adapter1.getPlanId(planId);
        token = sp.getString("token","");
        accountId = intent.getStringExtra("accountId");
        initView();
        // onResume also runs right after onCreate, so a fresh start sends two fetch requests. Each
        // successful reply rebuilds the whole screen state.
        loadDate();

    }
    /**
     * Reloads each time the activity returns to the foreground, for example after the edit screen
     * or the full message list closes. The displayed plan then reflects any server changes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadDate();
    }

    /**
     * Sends a GET with accountId and planId in the query, using a new request queue on each call.
     * Volley delivers the callbacks on the main thread, so the views can be touched directly.
     * Inside the callback, every get* call throws on a missing key or wrong type, and the catch at
     * the end drops the whole update, leaving the loading gif on screen.
     */
    private void loadDate() {
        //Volley请求
        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest request = new JsonObjectRequest(
                String.format("http://203.0.113.1/app/foreignPlan/getPlanById?accountId=%s&planId=%s", accountId, planId),
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // Only code 1 is handled. Any other code is ignored without a message,
                            // and the screen stays in its loading state.
                            int code = jsonObject.getInt("code");
                            // if(code == 1 ) 是正常
                            if (code == 1) {
                                JSONObject obj2 = jsonObject.getJSONObject("foreignPlan");
                                bean = new Internal_plan();
                                fromCity = obj2.getString("fromCity");
                                dateFixed = obj2.getString("dateFixed");
                                // The date is read only for fixed-date plans. Reading it
                                // unconditionally would throw if the key is absent for open-date
                                // plans.
                                if (dateFixed.equals("1")) {
                                    dateL = obj2.getLong("date");
                                }
                                genderWanted = obj2.getString("genderWanted");
                                tourisType = obj2.getString("tourisType");
                                remarks = obj2.getString("remarks");
                                // viewCount is stored as text because it is later posted back as a
                                // form field.
                                viewCount = String.valueOf(obj2.getInt("viewCount"));
                                // Under org.json, JSONObject.NULL.equals(null) is true, so an
                                // explicit JSON null takes the else branch and the count defaults
                                // to 0. A key that is missing entirely makes get() throw instead.
                                if (!obj2.get("acceptNum").equals(null)){
                                    acceptNum = String.valueOf(obj2.getInt("acceptNum"));
                                    bean.setAcceptNum(obj2.getInt("acceptNum"));
                                }else{
                                    bean.setAcceptNum(0);
                                    acceptNum = "0";
                                }
                                if (!obj2.get("followerNum").equals(null)){
                                    followerNum = String.valueOf(obj2.getInt("followerNum"));
                                }else{
                                    followerNum = "0";
                                }
                                if (!obj2.get("applyNum").equals(null)){
                                    applyNum = String.valueOf(obj2.getInt("applyNum"));
                                }else{
                                    applyNum = "0";
                                }

                                fromCountry = obj2.getString("fromCountry");
                                // The JSON key is spelled "daysrange"; the value is kept as text
                                // for the edit form.
                                daySrange = String.valueOf(obj2.getInt("daysrange"));
                                //bean
                                bean.setIsFollower(obj2.getString("isFollower"));
                                bean.setFromCity(obj2.getString("fromCity"));
                                bean.setDateFixed(obj2.getString("dateFixed"));
                                if (!obj2.get("acceptNum").equals(null)){
                                    bean.setAcceptNum(obj2.getInt("acceptNum"));
                                }
                                bean.setAcceptType(obj2.getString("acceptType"));
                                bean.setPlanId(obj2.getString("planId"));
                                // bean's date is set only when the plan is fixed-date. setView
                                // checks dateFixed before reading it, so the unset value is never
                                // shown.
                                if (obj2.getString("dateFixed").equals("1")){
                                    dateL = obj2.getLong("date");
                                    bean.setDate(dateL);
                                }
                                bean.setGenderWanted(obj2.getString("genderWanted"));
                                bean.setPosterGender(obj2.getString("posterGender"));
                                bean.setIsClosed(obj2.getString("isClosed"));
                                isClosed = obj2.getString("isClosed");
                                bean.setDaysrange(obj2.getInt("daysrange"));
                                if (!obj2.get("followerNum").equals(null)){
                                    bean.setFollowerNum(obj2.getInt("followerNum"));
                                }else{
                                    bean.setFollowerNum(0);
                                }
                                bean.setTourisType(obj2.getString("tourisType"));
                                // skillRequirements is kept both as a field, for the edit intent,
                                // and in bean, for display.
                                skillRequirements = obj2.getString("skillRequirements");
                                bean.setSkillRequirements(skillRequirements);
                                // createTime is taken as milliseconds; setView formats it without
                                // scaling.
                                bean.setCreateTime(obj2.getLong("createTime"));
                                bean.setRemarks(obj2.getString("remarks"));
                                bean.setViewCount(obj2.getInt("viewCount"));
                                bean.setNickName(obj2.getString("nickName"));
                                bean.setUserImg(obj2.getString("userImg"));
                                //node
                                JSONArray arr2 = obj2.getJSONArray("node");
                                ArrayList<Node> list = new ArrayList<>();
                                list2 = new ArrayList<>();
                                node = new ArrayList<Node>();
                                for (int j = 0; j < arr2.length(); j++) {
                                    JSONObject obj3 = arr2.getJSONObject(j);
                                    Node bean2 = new Node();
                                    Map<String, Object> map = new HashMap<String, Object>();




                                    bean2.setToCity(obj3.getString("toCity"));
                                    bean2.setOfCountry(obj3.getString("ofCountry"));
                                    map.put("city", obj3.getString("toCity"));

                                    map.put("zhan", "第" + (j + 1) + "站");


                                    list.add(bean2);
                                    node.add(bean2);
                                    list2.add(map);
                                }
                                bean.setNode(list);

                                //同行伙伴列表
                                JSONArray arr3 = jsonObject.getJSONArray("palList");
                                list4 = new ArrayList<>();
                                if (arr3.length() > 0){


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


                                //留言列表
                                JSONArray arr4 = jsonObject.getJSONArray("messageList");
                                list3 = new ArrayList<>();
                                if (arr4.length() > 0){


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
                                        //加入集合

                                        list3.add(bean4);
                                    }
                                    bean.setMessageList(list3);
                                }

                                //申请列表
                                JSONArray arr5 = jsonObject.getJSONArray("applierList");
                                list5 = new ArrayList<>();
                                if (arr5.length() > 0){

                                    for (int i = 0; i < arr5.length(); i++) {
                                        JSONObject obj5 = arr5.getJSONObject(i);
                                        // This loop-local bean shadows the Internal_plan field. At
                                        // bean.setApplierList below, the loop has ended, so the
                                        // name refers to the field again.
                                        ApplierList bean = new ApplierList();
                                        bean.setAccountId(obj5.getString("accountId"));
                                        bean.setCreateTime(obj5.getLong("createTime"));
                                        bean.setUserImg(obj5.getString("userImg"));
                                        bean.setGender(obj5.getString("gender"));
                                        bean.setNickName(obj5.getString("nickName"));
                                        bean.setType(obj5.getString("type"));
                                        bean.setWords(obj5.getString("words"));
                                        //加入集合
                                        list5.add(bean);
                                    }
                                    bean.setApplierList(list5);
                                }
                                // The message adapter gets the new list here, and setView passes
                                // the same list again before attaching the adapter to liuyan.
                                adapter1.addList(list3);
                                adapter1.notifyDataSetChanged();
                                // Swaps the loading gif for the content only after all lists have
                                // parsed without an exception.
                                sv.setVisibility(View.VISIBLE);
                                gif.setVisibility(View.GONE);
                                //处理数据
                                setView();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        // Network or HTTP failure only shows a toast. Any earlier loaded state
                        // stays on screen.
                        toast("网络有问题");
                    }
                }
        );
        //执行请求
        queue.add(request);
    }

    /**
     * Fills every view from bean and the four lists. It assumes a successful load has set all of
     * them and is called only from that success path.
     */
    private void setView() {

        /* 我创建的计划 */

        if (bean.getUserImg() != null && bean.getUserImg() != "" && !bean.getUserImg().isEmpty()){

            Picasso.with(this)
                    .load(bean.getUserImg())
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(userImg);
        }

        nickName.setText(bean.getNickName());
        // daysrange is shown with the day suffix, for example 5 becomes "5天".
        days.setText(bean.getDaysrange()+"天");
        lookNum.setText(String.valueOf(bean.getViewCount()));
        chufadi.setText(bean.getFromCity());
        String t1;
        SimpleDateFormat format;
        Date d1;
        // Maps "0", "1" and "2" to female, male and unrestricted. Any other value leaves
        // xiangyueText with its previous text.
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
        yuenum.setText(String.valueOf(bean.getAcceptNum()));
        // The stored date is in seconds, so it is scaled to milliseconds: 86400 becomes 86,400,000
        // ms. It is then formatted as yyyy.MM.dd in the device's default time zone. date2 gets the
        // same text with a label in front.
        if (bean.getDateFixed().equals("1")) {
            long time = bean.getDate()*1000L;

            format = new SimpleDateFormat("yyyy.MM.dd");
            d1 = new Date(time );
            t1 = format.format(d1);
            date.setText(t1);
            date2.setText("出发时间" + t1);
        }else{
            date.setText("时间未定");
            date2.setText("时间未定");
        }

        /* 计划详情 */
        long time1 = bean.getCreateTime();
        format = new SimpleDateFormat("MM-dd   HH:mm");
        d1 = new Date(time1);
        t1 = format.format(d1);
        time.setText("发布时间"+t1);
        chufadi2.setText(bean.getFromCity());
        // The applier adapter receives this load's list5 and the plan id before it is attached to
        // shenqinglv.
        adapter2.addList(list5);
        adapter2.getPlanId(bean.getPlanId());
        shenqinglv.setAdapter(adapter2);
        //目的地
        ArrayList<Node> list9 = bean.getNode();
        String ofCountry ="";
        String country;
        if (list2 != null) {
            for (Node bean : list9) {
                country = bean.getOfCountry()+"、";
                ofCountry = ofCountry + country;
            }
        }
        if (ofCountry.length()>0){
            ofCountry = ofCountry.substring(0, ofCountry.length()-1);
            mudidi.setText(ofCountry);

        }
        // skillRequirements is a comma-separated list of codes "0" to "6", and only the first
        // three are shown. Example: "2,5" fills chuxing1 with code 2's label and chuxing2 with
        // code 5's label, and hides chuxing3 because the array length is 2. An empty string splits
        // into one empty element, which falls to the default label "未选择".
        String [] sss = bean.getSkillRequirements().split(",");
        if (sss != null){
            if (sss[0] != null){
                chuxing1.setVisibility(View.VISIBLE);
                switch (sss[0]){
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
                        chuxing1.setText("美食发现者");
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
            // The second slot is shown only when there are at least two codes, which also keeps
            // the index inside the array.
            if (sss.length>=2&&sss[1] != null){
                chuxing2.setVisibility(View.VISIBLE);
                switch (sss[1]){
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
                        chuxing2.setText("美食发现者");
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
            // The third slot needs at least three codes. A fourth or later code is never
            // displayed.
            if (sss.length >= 3  && sss[2] != null){
                chuxing3.setVisibility(View.VISIBLE);
                switch (sss[2]){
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
                        chuxing3.setText("美食发现者");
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

        // tourisType uses the same comma-separated scheme with codes "0" to "8", filling pianhao1
        // to pianhao3. Any other code, including an empty string, shows "未选择".
        String pianhao = bean.getTourisType();
        String [] ss = pianhao.split(",");
        if (ss != null){
            if (ss[0] != null){
                pianhao1.setVisibility(View.VISIBLE);
                switch (ss[0]){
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

            // The same length check as for the skill codes keeps ss[1] within bounds.
            if (ss.length>=2 && ss[1] != null){
                pianhao2.setVisibility(View.VISIBLE);
                switch (ss[1]){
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


            // A third preference code is needed before pianhao3 is shown.
            if (ss.length >= 3  && ss[2] != null){
                pianhao3.setVisibility(View.VISIBLE);
                switch (ss[2]){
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


        // Android's org.json getString turns a JSON null into the text "null", so that text is
        // what marks an unfilled remark here.
        if (bean.getRemarks().equals("null")){
            beizhu.setText("未填写");
        }else{
            beizhu.setText(bean.getRemarks());
        }
        //listview
        SimpleAdapter adapter = new SimpleAdapter(this, list2, R.layout.item_plan_details, new String[]{"zhan","city"}, new int[]{R.id.chu,R.id.chufadi2});
        tu.setAdapter(adapter);


        //留言列表
        if (list3.size() > 0){
            nullTv2.setVisibility(View.GONE);
        }else{
            duoliuyan.setVisibility(View.INVISIBLE);
        }
        adapter1.addList(list3);
        liuyan.setAdapter(adapter1);

        //Sex
        if(bean.getPosterGender().equals("1")){
            sex.setImageResource(R.mipmap.head_male);
        }else{
            sex.setImageResource(R.mipmap.head_female);
        }

        //RecyclerView
        Recycler_Adapter adapter2 = new Recycler_Adapter(Activity_Foreign_Details_Penster.this);
        if (list4.size()>0){
            nullTv.setVisibility(View.GONE);
        }
        adapter2.addList(list4);
        mRecyle.setAdapter(adapter2);
        adapter2.setOnItemClickListener(this);
        adapter2.setOnItemLongClickListener(this);

        // Only "0" and "1" change the follow button. Other values leave its image and text as they
        // were.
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
        }

    /**
     * Binds every view and installs the click handlers. The handlers read the fields loadDate
     * fills, so they act on the most recently loaded plan.
     */
    private void initView() {
        mRecyle = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Activity_Foreign_Details_Penster.this);
        // Partners scroll in a single horizontal row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置RecyclerView 布局
        plan = (TextView) findViewById(R.id.plan);
        planT = (ToggleButton) findViewById(R.id.planT);
        mRecyle.setLayoutManager(linearLayoutManager);//给RecyclerView添加布局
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
        // Editing is allowed only while the plan is open, that is, while isClosed is "0". It
        // forwards the values from the last load, adds the date only for fixed-date plans, and
        // starts the edit screen with request code 222.
        plan_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClosed.equals("0")){
                    Intent intent = new Intent(Activity_Foreign_Details_Penster.this, Activity_Edit_Foreign_Plan.class);
                    intent.putExtra("fromCity", fromCity);
                    intent.putExtra("fromCountry", fromCountry);
                    intent.putExtra("planId", planId);
                    intent.putExtra("dateFixed", dateFixed);
                    intent.putExtra("viewCount", viewCount);
                    intent.putExtra("acceptNum", acceptNum);
                    if (dateFixed.equals("1")) {
                        intent.putExtra("date", dateL);
                    }
                    intent.putExtra("node",node);
                    intent.putExtra("daySrange", daySrange);
                    intent.putExtra("genderWanted", genderWanted);
                    intent.putExtra("isClosed", isClosed);
                    intent.putExtra("followerNum", followerNum);
                    intent.putExtra("applyNum", applyNum);
                    intent.putExtra("tourisType", tourisType);
                    intent.putExtra("skillRequirements", skillRequirements);
                    intent.putExtra("remarks", remarks);
                    startActivityForResult(intent, 222);
                }else{
                    toast("计划已关闭，无法编辑计划");
                }
            }
        });

        // Opens the profile for the accountId this activity received in its intent.
        userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Activity_Foreign_Details_Penster.this, Activity_User_Penster.class);
                intent.putExtra("accountId", accountId);
                startActivity(intent);
            }
        });
        cancl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A ToggleButton flips its checked state before this listener runs, so an unchecked toggle
        // means the user has just turned the plan off.
        planT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!planT.isChecked()){

                    // Closing needs confirmation. Cancelling dismisses the dialog and re-checks
                    // the toggle so it shows the plan as open again.
                    new AlertDialog.Builder(Activity_Foreign_Details_Penster.this).setTitle("您确定要关闭此计划吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    edit("1","计划已关闭","计划已开启",false);
                                    // The field changes as soon as the request is queued, before
                                    // the server replies. The plan_publish check reads this new
                                    // value straight away.
                                    isClosed = "1";
                                }
                            }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            planT.setChecked(true);
                        }
                    }).create().show();
                }else {
                    // Reopening sends the request at once, without a dialog.
                    edit("0", "计划已开启", "计划已关闭", true);
                    isClosed = "0";
                }
            }
        });
        // Opens the full message list for this plan, passing the same plan and account ids.
        duoliuyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Activity_Foreign_Details_Penster.this,Activity_MessageList.class);
                intent.putExtra("planId",planId);
                intent.putExtra("accountId",accountId);
                startActivity(intent);
            }
        });
        // The dialog title uses the poster's nickname from bean, so this needs a completed load.
        yaoliuyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog2("请输入留言","To "+bean.getNickName());
            }
        });
    }
    /**
     * Posts the whole plan with the new isClosed value. t is the toast and label text on success,
     * f is the label text on failure, and b is the toggle state set on failure. The other fields
     * are resent from the last load's values.
     */
    private void edit(final String isClosed,final String t,final String f,final boolean b) {

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(
                Request.Method.POST,
                "http://203.0.113.1/app/foreignPlan/editPlan",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            // The reply is parsed as JSON. A body that is not JSON is only logged,
                            // with no toast and no change to the toggle.
                            JSONObject obj = new JSONObject(s);
                            int code = obj.getInt("code");
                            if (code == 1){
                                toast(t);
                                plan.setText(t);
                            }else{
                                toast("失败");
                                plan.setText(f);
                                planT.setChecked(b);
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
            // 这里设置的是请求参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("accountId", accountId);
                params.put("fromCity",fromCity);
                params.put("fromCountry",fromCountry);
                params.put("dateFixed",dateFixed);
                params.put("planId",planId);
                params.put("viewCount",viewCount);
                params.put("acceptNum",acceptNum);

                if (dateFixed.equals("1")){
                    params.put("date", String.valueOf(dateL));
                }
                // Flattens the route into indexed keys: two nodes produce node[0].toCity,
                // node[0].ofCountry, node[1].toCity and node[1].ofCountry. A null value is skipped
                // but still uses up its index, so the numbering always follows list order.
                int i = 0;
                for (Node bean:node) {
                    if (bean.getToCity() != null){
                        params.put("node["+i+"].toCity", bean.getToCity());
                    }
                    if (bean.getOfCountry() != null){
                        params.put("node["+i+"].ofCountry", bean.getOfCountry());
                    }

                    ++i;
                }
                params.put("daysrange", daySrange);
                params.put("genderWanted", genderWanted);
                params.put("isClosed", isClosed);
                params.put("followerNum", followerNum);
                params.put("applyNum", applyNum);
                params.put("tourisType", tourisType);
                params.put("remarks", remarks);
                return params;
            }
        };
        queue.add(request);
    }

    /**
     * renson becomes the input hint and title becomes the dialog title. token and accountId are
     * re-read from preferences here. This accountId comes from the "user_name" entry and shadows
     * the field taken from the intent.
     */
    private void dialog2(String renson,String title) {
        View dialog = LayoutInflater.from(Activity_Foreign_Details_Penster.this).inflate(R.layout.dialog_edittext, null);
        final String token = sp.getString("token", "");
        final String accountId = sp.getString("user_name", "");

        final EditText editText = (EditText) dialog.findViewById(R.id.edittext);
        editText.setHint(renson);
        new AlertDialog.Builder(Activity_Foreign_Details_Penster.this).setTitle(title).setView(dialog)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Empty input only shows a toast and sends nothing. Input made only of
                        // spaces is not empty, so it is sent.
                        if (!editText.getText().toString().isEmpty()) {

                            RequestQueue queue = Volley.newRequestQueue(Activity_Foreign_Details_Penster.this);
                            StringRequest request = new StringRequest(
                                    Request.Method.POST,
                                    "http://203.0.113.1/app/plan/message/publish",
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String s) {
                                            try {
                                                JSONObject obj = new JSONObject(s);
                                                // Code 1 passes the plan id to the message adapter
                                                // again and reloads the plan so the new message
                                                // appears. Codes 0 and 11999 show failure toasts.
                                                // Any other code gives no feedback.
                                                switch (obj.getInt("code")) {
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

                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError volleyError) {
                                            toast("网络有问题");
                                        }
                                    }) {
                                // 这里设置的是请求参数
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("token", token);
                                    params.put("accountId", accountId);
                                    params.put("planId", planId);
                                    // The text is read from the EditText when Volley builds the
                                    // body, after the dialog has been confirmed.
                                    params.put("message", editText.getText().toString());
                                    return params;
                                }
                            };
                            queue.add(request);
                        } else {
                            toast("留言不能为空");

                        }
                    }
                }).
                setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();



    }
    /**
     * postion comes from the Recycler_Adapter built over list4, so it picks that partner and opens
     * their profile.
     */
    @Override
    public void onItemClick(View view, int postion) {
        PalList bean = list4.get(postion);
        //同行伙伴列表点击进入用户信息页
        Intent intent = new Intent(Activity_Foreign_Details_Penster.this,UserInfoActivity.class);
        intent.putExtra("accountId",bean.getAccountId());
        startActivity(intent);
    }
    /**
     * Shows a short toast on this activity. The network callbacks use it to report results.
     */
    private void toast(String text){
        Toast.makeText(Activity_Foreign_Details_Penster.this, text, Toast.LENGTH_SHORT).show();
    }
    /**
     * Asks for confirmation, then posts type "5" with the partner's accountId and an empty message
     * to the apply endpoint. Success reloads the plan so the partner list is rebuilt. Any code
     * other than 1 shows a failure toast.
     */
    @Override
    public void onItemLongClick(View view, final int postion) {

        //操作处于此计划的人
        final PalList bean = list4.get(postion);
        new AlertDialog.Builder(Activity_Foreign_Details_Penster.this).setTitle("你确定要将" + bean.getNickName()+ "从同行伙伴行列中移除吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        RequestQueue queue = Volley.newRequestQueue(Activity_Foreign_Details_Penster.this);
                        StringRequest request = new StringRequest(
                                Request.Method.POST,
                                "http://203.0.113.1/app/foreignPlan/apply",
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String s) {
                                        try {
                                            JSONObject obj = new JSONObject(s);

                                            switch (obj.getInt("code")) {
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

                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        toast("网络有问题");
                                    }
                                }) {

                            // 这里设置的是请求参数
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params = new HashMap<>();
                                params.put("token", token);
                                params.put("accountId", bean.getAccountId());
                                params.put("planId", planId);
                                params.put("message", "");
                                // The request names the partner's account, not the viewer's,
                                // together with the stored token and this plan's id.
                                params.put("type", "5");

                                return params;
                            }
                        };
                        queue.add(request);


                    }
                }).
                setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();


    }
}
