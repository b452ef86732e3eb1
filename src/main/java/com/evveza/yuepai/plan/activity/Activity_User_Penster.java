/*
 * Shows another user's profile page: a header, three groups of tags, and up to three entries each
 * of experiences, sign-ins and plans, all fetched over HTTP with Volley. onCreate reads the
 * "accountId" extra and binds views and listeners in initView. Each onResume calls loadDate, which
 * sends four requests whose callbacks (delivered on the main thread) fill shared fields and
 * adapters. The profile callback stores strings and calls setValue, which calls setTag to turn
 * comma-separated tag codes into labels. The domestic-plan callback creates list3 and then calls
 * request, which appends foreign plans to that same list before binding it, so plan clicks index
 * list3 in that combined order.
 */
package com.evveza.yuepai.plan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.evveza.yuepai.find.bean.Jingli_Bean;
import com.evveza.yuepai.find.bean.Sign_List_Bean;
import com.evveza.yuepai.mine.adapter.Mine_Sign_list_Adapter;
import com.evveza.yuepai.plan.adapter.Jingli_Penster_Adapter;
import com.evveza.yuepai.plan.adapter.User_Plan_Adapter;
import com.evveza.yuepai.plan.bean.CSimplePlan;
import com.evveza.yuepai.view.CircleImageView;
import com.evveza.yuepai.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class Activity_User_Penster extends BaseActivity {



    /**
     * Containers for the three tag groups, looked up in initView.
     */
    private LinearLayout xingge;
    private LinearLayout pianhao;
    private LinearLayout jueji;

    /**
     * Six label slots for the first tag group; setTag fills slot n from the nth comma-separated
     * code in xinggeS and hides slots beyond the number of codes.
     */
    private TextView xingge1;
    private TextView xingge2;
    private TextView xingge3;
    private TextView xingge4;
    private TextView xingge5;
    private TextView xingge6;

    /**
     * Four label slots for the second tag group, filled by setTag from pianhaoS codes "0" to "7".
     */
    private TextView pianhao1;
    private TextView pianhao2;
    private TextView pianhao3;
    private TextView pianhao4;

    /**
     * Four label slots for the third tag group, filled by setTag from juejiS codes "1" to "6".
     */
    private TextView jueji1;
    private TextView jueji2;
    private TextView jueji3;
    private TextView jueji4;

    /**
     * Lists for experiences, sign-ins and plans, bound to adapter1, adapter2 and adapter3 in the
     * response callbacks.
     */
    private MyListView jingli;
    private MyListView zuji;
    private MyListView plan;

    private CircleImageView userImg;
    private ImageView sex;
    private GifImageView gif;

    private TextView nickName;
    private TextView signature;
    private TextView accountNo;
    private TextView back;

    /**
     * Created once in initView and refilled on every load, so repeated resumes reuse the same
     * adapter objects.
     */
    private Jingli_Penster_Adapter adapter1;
    private Mine_Sign_list_Adapter adapter2;
    private User_Plan_Adapter adapter3;

    /**
     * Made visible only by the sign-in response with code 1, so the whole page depends on that
     * request.
     */
    private ScrollView sv;
    /**
     * Read from the launching intent; sent with every request and passed on to the screens opened
     * from this page.
     */
    private String accountId;
    private ImageView liaoImg;
    private String userImgS;
    private String nicknameS;

    /**
     * "More" links that open the full experience and sign-in lists; each is set INVISIBLE when its
     * section comes back empty.
     */
    private TextView more1;
    private TextView more2;

    /**
     * Empty-state views for the three sections; each is set GONE once its request reports at least
     * one entry.
     */
    private TextView null1;
    private TextView null2;
    private TextView null3;

    /**
     * Rebuilt from scratch in each experience response before being handed to adapter1.
     */
    private ArrayList<Jingli_Bean> list;//经历
    /**
     * Shared by two requests: the domestic-plan callback creates it and request() appends foreign
     * plans, so positions in adapter3 match indexes here.
     */
    private ArrayList<CSimplePlan> list3;//规划
    private ArrayList<Sign_List_Bean> list2;//足迹

    /**
     * Raw profile values; the tag strings hold comma-separated codes, or the text "null" when the
     * server sent no tags.
     */
    private String xinggeS;
    private String juejiS;
    private String pianhaoS;//获取的3个标签
    private String signatureS;
    private String accountNoS;
    private String genderSs;
    private String email;


    /**
     * Hides the inherited action bar and reads accountId before any request is built, since
     * loadDate in onResume uses it for every URL and form.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_penster);


        mActionBar.hide();

        accountId = getIntent().getStringExtra("accountId");
        initView();

    }

    /**
     * Reloading on every resume refreshes the page after returning from a detail or list screen;
     * each callback rebuilds its list, so data is not duplicated.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadDate();
    }

    /**
     * Sends four independent requests; the profile goes on its own queue, the other three share
     * queue2, and responses may come back in any order, so each callback touches only its own
     * views except the plan chain.
     */
    private void loadDate() {

        // New queues are created on every call, so each resume starts fresh queues rather than
        // reusing earlier ones.
        RequestQueue queue = Volley.newRequestQueue(this);

        RequestQueue queue2 = Volley.newRequestQueue(this);

        //请求用户信息
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                String.format("http://203.0.113.10/app/user/getUserById?accountId=%s",
                        accountId), (JSONObject) null, new Response.Listener<JSONObject>() {
            // Profile response: fields are only assigned and shown when "code" is 1; any other
            // code leaves the header as it was.
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("code") == 1) {
                        JSONObject obj = jsonObject.getJSONObject("account");
                        // getString turns a JSON null into the text "null", so both branches end
                        // with the same value in that case; the literal "null" is the marker for
                        // no tags.
                        if (!obj.getString("charTag").equals("null")) {
                            xinggeS = obj.getString("charTag");
                        } else {
                            xinggeS = "null";
                        }

                        if (!obj.getString("favTag").equals("null")) {
                            pianhaoS = obj.getString("favTag");
                        } else {
                            pianhaoS = "null";
                        }

                        if (!obj.getString("skillTag").equals("null")) {
                            juejiS = obj.getString("skillTag");
                        } else {
                            juejiS = "null";
                        }

                        // Each of these keys is read with getString, so a missing key throws
                        // JSONException, is caught below, and setValue is then never called.
                        accountNoS = obj.getString("accountNo");
                        signatureS = obj.getString("signature");

                        nicknameS = obj.getString("nickName");
                        userImgS = obj.getString("userImg");
                        genderSs = obj.getString("gender");
                        // Called only after every profile field above has been assigned, because
                        // setValue and setTag read them all.
                        setValue();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            // On a failed profile request, the avatar is loaded from whatever userImgS holds from
            // an earlier successful load, with default_avatar as placeholder and error image.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Picasso.with(Activity_User_Penster.this).load(userImgS)
                        .placeholder(R.drawable.default_avatar).
                        error(R.drawable.default_avatar).into(userImg);
            }
        });

        //请求经历
        StringRequest request2 = new StringRequest(Request.Method.POST,
                "http://203.0.113.10/app/experience/getByAccountId",
                new Response.Listener<String>() {
                    // Experience response, parsed from a raw string because this is a
                    // StringRequest.
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject object = new JSONObject(s);
                            if (object.getInt("code") == 1) {
                                // A new list per response, so the adapter gets only this load's
                                // entries.
                                list = new ArrayList<Jingli_Bean>();
                                // The server's "count" field, not the array length, decides
                                // whether the section is empty.
                                int count = object.getInt("count");
                                if (count > 0) {
                                    null1.setVisibility(View.GONE);
                                    JSONArray arr = object.getJSONArray("travelExperience");
                                    for (int i = 0; i < arr.length(); i++) {
                                        Jingli_Bean bean = new Jingli_Bean();
                                        JSONObject object1 = arr.getJSONObject(i);
                                        bean.setAccountId(object1.getString("accountId"));
                                        bean.setExperienceId(object1.getString("experienceId"));
                                        bean.setDate(object1.getLong("date"));
                                        String address;
                                        // Entries in China show "province city"; for the four
                                        // municipalities the province is blanked, so province
                                        // "北京市" gives " " plus the city, with a leading space;
                                        // other provinces give e.g. "X Y" for province X and city
                                        // Y.
                                        if (object1.getString("country").equals("中国")) {
                                            String province = object1.getString("province");
                                            switch (province) {
                                                case "北京市":
                                                    province = "";
                                                    break;
                                                case "天津市":
                                                    province = "";
                                                    break;
                                                case "上海市":
                                                    province = "";
                                                    break;
                                                case "重庆市":
                                                    province = "";
                                                    break;
                                            }
                                            address = province + " " + object1.getString("city");
                                            bean.setAddress(address);

                                        } else {
                                            // Entries outside China show "country city" instead of
                                            // province.
                                            address = object1.getString("country") + " " + object1.getString("city");
                                            bean.setAddress(address);
                                        }
                                        bean.setWords(object1.getString("words"));
                                        list.add(bean);
                                    }
                                } else {//没有数据时，隐藏查看更多
                                    more1.setVisibility(View.INVISIBLE);
                                }
                                // Runs for both empty and non-empty results, so an empty list
                                // replaces any earlier entries; the adapter also receives
                                // accountId.
                                adapter1.addAll(list, accountId);
                                jingli.setAdapter(adapter1);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            // Network or server errors only show a short "network problem" toast; the section
            // keeps its previous state.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                toast("网络有问题");
            }
        }) {
            // POST form fields asking for the first page of three entries; the full list is
            // reached through more1.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", accountId);
                params.put("num", "3");
                params.put("pageNum", "1");
                return params;
            }
        };

        //请求足迹数据
        JsonObjectRequest request3 = new JsonObjectRequest(
                String.format("http://203.0.113.10/app/sign/getByAccountId" +
                                "?accountId=%s&pageNum=%d&num=%d",
                        accountId, 1, 3),
                null, new Response.Listener<JSONObject>() {
            // Sign-in response; the query string asks for page 1 with three entries.
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("code") == 1) {
                        JSONArray arr = jsonObject.getJSONArray("sign");
                        list2 = new ArrayList<Sign_List_Bean>();
                        // Unlike the experience section, emptiness here is decided by the array
                        // length rather than a count field.
                        if (arr.length() > 0) {
                            null2.setVisibility(View.GONE);
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj2 = arr.getJSONObject(i);
                                Sign_List_Bean bean = new Sign_List_Bean();
                                bean.setAccountId(obj2.getString("accountId"));
                                bean.setAddress(obj2.getString("address"));
                                bean.setCreateTime(obj2.getLong("createTime"));
                                bean.setGender(obj2.getString("gender"));
                                bean.setImages(obj2.getString("images"));
                                bean.setLat(obj2.getLong("lat"));
                                bean.setLng(obj2.getLong("lng"));
                                bean.setSignId(obj2.getString("signId"));
                                bean.setWords(obj2.getString("words"));
                                bean.setNickName(obj2.getString("nickName"));
                                bean.setUserImg(obj2.getString("userImg"));
                                list2.add(bean);
                            }
                            // The adapter is refilled only when entries exist; an empty result
                            // leaves adapter2 with whatever it held before and only hides more2.
                            adapter2.addLv(list2);
                            zuji.setAdapter(adapter2);
                        } else {
                            more2.setVisibility(View.INVISIBLE);
                        }
                        // Shown for any code-1 response, empty or not; other codes leave the
                        // scroll view in its current visibility.
                        sv.setVisibility(View.VISIBLE);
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
        });

        //请求规划
        StringRequest request4 = new StringRequest(Request.Method.POST,
                "http://203.0.113.10/app/plan/getNPlansByAccountId",
                new Response.Listener<String>() {
                    // Domestic-plan response; after parsing it always chains into request() for
                    // foreign plans.
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject object = new JSONObject(s);
                            // Created right after the body parses and before the code check, so
                            // request() has a fresh list to append to even when the code is not 1.
                            list3 = new ArrayList<CSimplePlan>();
                            if (object.getInt("code") == 1) {
                                int count = object.getInt("count");
                                if (count > 0) {
                                    null3.setVisibility(View.GONE);
                                    JSONArray arr = object.getJSONArray("plan");
                                    for (int i = 0; i < arr.length(); i++) {
                                        // A new bean is made for every node, but only the bean of
                                        // the last node gets its fields set, and that bean is the
                                        // one added; e.g. nodes with ofProvince "A" and "B" build
                                        // "A、B、", trimmed to "A、B".
                                        CSimplePlan bean2 = null;
                                        JSONObject obj2 = arr.getJSONObject(i);
                                        JSONArray arr2 = obj2.getJSONArray("node");
                                        String ofProvince = "";
                                        for (int j = 0; j < arr2.length(); j++) {
                                            JSONObject obj3 = arr2.getJSONObject(j);
                                            bean2 = new CSimplePlan();
                                            ofProvince = ofProvince + obj3.getString("ofProvince") + "、";

                                            if (j == arr2.length() - 1) {
                                                // Marking domestic plans with "中国" is what the plan
                                                // click handler uses to choose the domestic detail
                                                // screen.
                                                bean2.setOfCountry("中国");
                                                bean2.setViewCount(obj2.getInt("viewCount"));
                                                bean2.setPlanId(obj2.getString("planId"));
                                                ofProvince = ofProvince.substring(0, ofProvince.length() - 1);//去掉末尾1个多余的"、"
                                                bean2.setDaysrange(obj2.getInt("daysrange"));

                                                bean2.setOfProvince(ofProvince);
                                            }

                                        }
                                        list3.add(bean2);
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Outside the try block, so foreign plans are requested even when this
                        // body fails to parse, keeping domestic plans ahead of foreign ones in
                        // list3; a network error skips it.
                        request();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error only a toast appears; request() is not called, so no plans
                // are bound on that load.
                toast("网络有问题");
            }
        }) {
            // Asks for up to three domestic plans for this account.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", accountId);
                params.put("num", "3");
                return params;
            }
        };

        // The profile request has its own queue; the other three run on queue2 and may complete in
        // any order.
        queue.add(request);
        queue2.add(request2);
        queue2.add(request3);
        queue2.add(request4);


    }

    /**
     * Fetches foreign plans and appends them to list3, then binds the combined list; called only
     * from the domestic-plan callback.
     */
    private void request() {
        RequestQueue queue = Volley.newRequestQueue(this);
        //请求规划
        StringRequest request4 = new StringRequest(Request.Method.POST,
                "http://203.0.113.10/app/foreignPlan/getNPlansByAccountId",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject object = new JSONObject(s);

                            // Only code 1 with a positive "count" appends entries; otherwise list3
                            // keeps just the domestic plans.
                            if (object.getInt("code") == 1) {
                                int count = object.getInt("count");
                                if (count > 0) {

                                    JSONArray arr = object.getJSONArray("foreignPlan");
                                    for (int i = 0; i < arr.length(); i++) {
                                        CSimplePlan bean2 = null;
                                        JSONObject obj2 = arr.getJSONObject(i);
                                        JSONArray arr2 = obj2.getJSONArray("node");
                                        String ofCountry = "";
                                        // Country names of all nodes are joined with "、"; e.g. "A"
                                        // and "B" give "A、B" after the trailing separator is
                                        // removed, and only the last node's bean is filled and
                                        // added.
                                        for (int j = 0; j < arr2.length(); j++) {
                                            JSONObject obj3 = arr2.getJSONObject(j);
                                            bean2 = new CSimplePlan();
                                            ofCountry = ofCountry + obj3.getString("ofCountry") + "、";
                                            if (j == arr2.length() - 1) {
                                                // No fixed country is set here; the joined node
                                                // countries become ofCountry, which the click
                                                // handler compares against "中国".
                                                bean2.setViewCount(obj2.getInt("viewCount"));
                                                bean2.setPlanId(obj2.getString("planId"));
                                                ofCountry = ofCountry.substring(0, ofCountry.length() - 1);//去掉末尾1个多余的"、"
                                                bean2.setDaysrange(obj2.getInt("daysrange"));

                                                bean2.setOfCountry(ofCountry);
                                            }

                                        }
                                        list3.add(bean2);

                                    }

                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs after the try block, so domestic plans are bound even if the
                        // foreign body fails to parse; a network error skips binding entirely.
                        adapter3.addAll(list3);
                        plan.setAdapter(adapter3);



                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                toast("网络有问题");
            }
        }) {
            // Asks for up to three foreign plans, the same limit as the domestic request.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", accountId);
                params.put("num", "3");
                return params;
            }
        };

        queue.add(request4);


    }

    /**
     * Fills the header from the profile fields; called only from the profile success callback
     * after all fields are set.
     */
    private void setValue() {


        // Tags first, then the text views and images below.
        setTag();

        // Wraps the account number, e.g. accountNo "1234" is shown as "(ID1234)".
        accountNo.setText("(ID" + accountNoS + ")");
        signature.setText(signatureS);
        nickName.setText(nicknameS );


        // Loads the avatar URL with default_avatar as placeholder and as error image.
        Picasso.with(this).load(userImgS).placeholder(R.drawable.default_avatar).
                error(R.drawable.default_avatar).into(userImg);


        // Only gender "1" shows the male icon; any other value, including "null", shows the female
        // icon.
        if (genderSs.equals("1")) {
            sex.setImageResource(R.mipmap.head_male);

        } else {
            sex.setImageResource(R.mipmap.head_female);

        }

        // Hidden once the profile has been shown.
        gif.setVisibility(View.GONE);

    }



    /**
     * Binds every view, creates the three adapters and attaches the click listeners; runs once
     * from onCreate before any request.
     */
    private void initView() {

        //用户资料
        nickName = findViewById(R.id.nickName);
        signature = findViewById(R.id.signature);
        accountNo = findViewById(R.id.accountNo);


        //标签
        xingge1 = findViewById(R.id.xingge1);
        xingge2 = findViewById(R.id.xingge2);
        xingge3 = findViewById(R.id.xingge3);
        xingge4 = findViewById(R.id.xingge4);
        xingge5 = findViewById(R.id.xingge5);
        xingge6 = findViewById(R.id.xingge6);

        pianhao1 = findViewById(R.id.pianhao1);
        pianhao2 = findViewById(R.id.pianhao2);
        pianhao3 = findViewById(R.id.pianhao3);
        pianhao4 = findViewById(R.id.pianhao4);

        jueji1 = findViewById(R.id.jueji1);
        jueji2 = findViewById(R.id.jueji2);
        jueji3 = findViewById(R.id.jueji3);
        jueji4 = findViewById(R.id.jueji4);

        more1 = findViewById(R.id.more01);
        more2 = findViewById(R.id.more02);


        null1 = findViewById(R.id.null01);
        null2 = findViewById(R.id.null02);
        null3 = findViewById(R.id.null03);


        //标签布局
        xingge = findViewById(R.id.xingge);
        pianhao = findViewById(R.id.pianhao);
        jueji = findViewById(R.id.jueji);

        jingli = findViewById(R.id.jingli);
        zuji = findViewById(R.id.zuji);
        plan = findViewById(R.id.plan);

        gif = findViewById(R.id.gif);
        userImg = findViewById(R.id.userImg);
        sex = findViewById(R.id.sex);
        liaoImg = findViewById(R.id.liaoImg);

        adapter1 = new Jingli_Penster_Adapter(this);
        adapter2 = new Mine_Sign_list_Adapter(this);
        adapter3 = new User_Plan_Adapter(this);

        sv = findViewById(R.id.sv);

        back = findViewById(R.id.cancl);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Giving the avatar focus at startup keeps initial focus at the top of the page rather
        // than on a list further down.
        userImg.setFocusable(true);
        userImg.setFocusableInTouchMode(true);
        userImg.requestFocus();


        // Opens the full experience list for the same account.
        more1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Activity_User_Penster.this,
                        Activity_User_Jingli.class);
                intent.putExtra("accountId", accountId);
                startActivity(intent);
            }
        });
        // Opens the full sign-in list for the same account.
        more2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Activity_User_Penster.this,
                        Activity_User_Zuji.class);
                intent.putExtra("accountId", accountId);
                startActivity(intent);
            }
        });
        // The position indexes list3 directly, which matches adapter3 because the same list was
        // passed to it; beans marked "中国" open the domestic detail screen, all others the foreign
        // one.
        plan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CSimplePlan bean = list3.get(i);
                if (bean.getOfCountry().equals("中国")) {
                    Intent intent = new Intent(Activity_User_Penster.this,
                            Activity_Details.class);
                    intent.putExtra("planId", bean.getPlanId());
                    intent.putExtra("accountId", accountId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Activity_User_Penster.this,
                            Activity_Foreign_Details.class);
                    intent.putExtra("planId", bean.getPlanId());
                    intent.putExtra("accountId", accountId);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * For each group the first slot is reset to "未选择" ("not selected"), the code string is split
     * on commas, slot k shows the label for code k, and slots past the array length are hidden;
     * e.g. xinggeS "2,5" sets the first two slots and hides slots three to six.
     */
    private void setTag() {
        xingge1.setText("未选择");
        if (!xingge.equals("null")) {
            String[] xingge = xinggeS.split(",");
            if (xingge != null) {
                if (xingge != null) {
                    xingge1.setVisibility(View.VISIBLE);
                    // Only the first slot of this group has a default case, so an unknown code or
                    // the marker "null" (which splits to one element) shows "未选择".
                    switch (xingge[0]) {
                        case "0":
                            xingge1.setText("机灵鬼");
                            break;
                        case "1":
                            xingge1.setText("暖心人");
                            break;
                        case "2":
                            xingge1.setText("微闷骚");
                            break;
                        case "3":
                            xingge1.setText("开心果");
                            break;
                        case "4":
                            xingge1.setText("冒险王");
                            break;
                        case "5":
                            xingge1.setText("文艺控");
                            break;
                        case "6":
                            xingge1.setText("节俭狂");
                            break;
                        case "7":
                            xingge1.setText("轻享受");
                            break;
                        case "8":
                            xingge1.setText("和事佬");
                            break;
                        default:
                            xingge1.setText("未选择");
                            break;
                    }
                } else {
                    xingge1.setVisibility(View.GONE);
                }
                // Later slots have no default case, so an unknown code leaves the slot visible
                // with whatever text it held before.
                if (xingge.length >= 2 && xingge[1] != null) {
                    xingge2.setVisibility(View.VISIBLE);
                    switch (xingge[1]) {
                        case "0":
                            xingge2.setText("机灵鬼");
                            break;
                        case "1":
                            xingge2.setText("暖心人");
                            break;
                        case "2":
                            xingge2.setText("微闷骚");
                            break;
                        case "3":
                            xingge2.setText("开心果");
                            break;
                        case "4":
                            xingge2.setText("冒险王");
                            break;
                        case "5":
                            xingge2.setText("文艺控");
                            break;
                        case "6":
                            xingge2.setText("节俭狂");
                            break;
                        case "7":
                            xingge2.setText("轻享受");
                            break;
                        case "8":
                            xingge2.setText("和事佬");
                            break;
                    }
                } else {
                    xingge2.setVisibility(View.GONE);
                }
                if (xingge.length >= 3 && xingge[2] != null) {
                    xingge3.setVisibility(View.VISIBLE);
                    switch (xingge[2]) {
                        case "0":
                            xingge3.setText("机灵鬼");
                            break;
                        case "1":
                            xingge3.setText("暖心人");
                            break;
                        case "2":
                            xingge3.setText("微闷骚");
                            break;
                        case "3":
                            xingge3.setText("开心果");
                            break;
                        case "4":
                            xingge3.setText("冒险王");
                            break;
                        case "5":
                            xingge3.setText("文艺控");
                            break;
                        case "6":
                            xingge3.setText("节俭狂");
                            break;
                        case "7":
                            xingge3.setText("轻享受");
                            break;
                        case "8":
                            xingge3.setText("和事佬");
                            break;
                    }
                } else {
                    xingge3.setVisibility(View.GONE);
                }
                if (xingge.length >= 4 && xingge[3] != null) {
                    xingge4.setVisibility(View.VISIBLE);
                    switch (xingge[3]) {
                        case "0":
                            xingge4.setText("机灵鬼");
                            break;
                        case "1":
                            xingge4.setText("暖心人");
                            break;
                        case "2":
                            xingge4.setText("微闷骚");
                            break;
                        case "3":
                            xingge4.setText("开心果");
                            break;
                        case "4":
                            xingge4.setText("冒险王");
                            break;
                        case "5":
                            xingge4.setText("文艺控");
                            break;
                        case "6":
                            xingge4.setText("节俭狂");
                            break;
                        case "7":
                            xingge4.setText("轻享受");
                            break;
                        case "8":
                            xingge4.setText("和事佬");
                            break;
                    }
                } else {
                    xingge4.setVisibility(View.GONE);
                }
                if (xingge.length >= 5 && xingge[4] != null) {
                    xingge5.setVisibility(View.VISIBLE);
                    switch (xingge[4]) {
                        case "0":
                            xingge5.setText("机灵鬼");
                            break;
                        case "1":
                            xingge5.setText("暖心人");
                            break;
                        case "2":
                            xingge5.setText("微闷骚");
                            break;
                        case "3":
                            xingge5.setText("开心果");
                            break;
                        case "4":
                            xingge5.setText("冒险王");
                            break;
                        case "5":
                            xingge5.setText("文艺控");
                            break;
                        case "6":
                            xingge5.setText("节俭狂");
                            break;
                        case "7":
                            xingge5.setText("轻享受");
                            break;
                        case "8":
                            xingge5.setText("和事佬");
                            break;
                    }
                } else {
                    xingge5.setVisibility(View.GONE);
                }
                if (xingge.length >= 6 && xingge[5] != null) {
                    xingge6.setVisibility(View.VISIBLE);
                    switch (xingge[5]) {
                        case "0":
                            xingge6.setText("机灵鬼");
                            break;
                        case "1":
                            xingge6.setText("暖心人");
                            break;
                        case "2":
                            xingge6.setText("微闷骚");
                            break;
                        case "3":
                            xingge6.setText("开心果");
                            break;
                        case "4":
                            xingge6.setText("冒险王");
                            break;
                        case "5":
                            xingge6.setText("文艺控");
                            break;
                        case "6":
                            xingge6.setText("节俭狂");
                            break;
                        case "7":
                            xingge6.setText("轻享受");
                            break;
                        case "8":
                            xingge6.setText("和事佬");
                            break;
                    }
                } else {
                    xingge6.setVisibility(View.GONE);
                }
            }
        }
        // Second group, codes "0" to "7"; the first slot has no default case, so an unknown code
        // keeps the "未选择" set just before.
        pianhao1.setText("未选择");
        if (!pianhao.equals("null")) {
            String[] pianhao = pianhaoS.split(",");
            if (pianhao != null) {
                if (pianhao != null) {
                    pianhao1.setVisibility(View.VISIBLE);
                    switch (pianhao[0]) {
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
                            pianhao1.setText("租车驾车");
                            break;
                        case "7":
                            pianhao1.setText("舒适享乐");
                            break;
                    }
                } else {
                    pianhao1.setVisibility(View.GONE);
                }
                // Slots two to four follow the same length check as the first group, hiding any
                // slot with no matching code.
                if (pianhao.length >= 2 && pianhao[1] != null) {
                    pianhao2.setVisibility(View.VISIBLE);
                    switch (pianhao[1]) {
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
                            pianhao2.setText("租车驾车");
                            break;
                        case "7":
                            pianhao2.setText("舒适享乐");
                            break;
                    }
                } else {
                    pianhao2.setVisibility(View.GONE);
                }
                if (pianhao.length >= 3 && pianhao[2] != null) {
                    pianhao3.setVisibility(View.VISIBLE);
                    switch (pianhao[2]) {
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
                            pianhao3.setText("租车驾车");
                            break;
                        case "7":
                            pianhao3.setText("舒适享乐");
                            break;
                    }
                } else {
                    pianhao3.setVisibility(View.GONE);
                }
                if (pianhao.length >= 4 && pianhao[3] != null) {
                    pianhao4.setVisibility(View.VISIBLE);
                    switch (pianhao[3]) {
                        case "0":
                            pianhao4.setText("景点挨个看");
                            break;
                        case "1":
                            pianhao4.setText("走遍博物馆");
                            break;
                        case "2":
                            pianhao4.setText("横扫购物街");
                            break;
                        case "3":
                            pianhao4.setText("户外探险");
                            break;
                        case "4":
                            pianhao4.setText("探索美食");
                            break;
                        case "5":
                            pianhao4.setText("无攻略溜达");
                            break;
                        case "6":
                            pianhao4.setText("租车驾车");
                            break;
                        case "7":
                            pianhao4.setText("舒适享乐");
                            break;
                    }
                } else {
                    pianhao4.setVisibility(View.GONE);
                }
            }
        }
        // Third group, codes "1" to "6"; a "0" or any other unknown code leaves the first slot at
        // "未选择".
        jueji1.setText("未选择");
        if (!jueji.equals("null")) {
            String[] jueji = juejiS.split(",");
            if (jueji != null) {
                if (jueji != null) {
                    jueji1.setVisibility(View.VISIBLE);
                    switch (jueji[0]) {
                        case "1":
                            jueji1.setText("杀价高手");
                            break;
                        case "2":
                            jueji1.setText("超牛方向感");
                            break;
                        case "3":
                            jueji1.setText("器材党");
                            break;
                        case "4":
                            jueji1.setText("美食发现者");
                            break;
                        case "5":
                            jueji1.setText("语言控");
                            break;
                        case "6":
                            jueji1.setText("文化活百科");
                            break;
                    }
                } else {
                    jueji1.setVisibility(View.GONE);
                }
                // Slots two to four are hidden when the code list is shorter than their position.
                if (jueji.length >= 2 && jueji[1] != null) {
                    jueji2.setVisibility(View.VISIBLE);
                    switch (jueji[1]) {
                        case "1":
                            jueji2.setText("杀价高手");
                            break;
                        case "2":
                            jueji2.setText("超牛方向感");
                            break;
                        case "3":
                            jueji2.setText("器材党");
                            break;
                        case "4":
                            jueji2.setText("美食发现者");
                            break;
                        case "5":
                            jueji2.setText("语言控");
                            break;
                        case "6":
                            jueji2.setText("文化活百科");
                            break;
                    }
                } else {
                    jueji2.setVisibility(View.GONE);
                }
                if (jueji.length >= 3 && jueji[2] != null) {
                    jueji3.setVisibility(View.VISIBLE);
                    switch (jueji[2]) {
                        case "1":
                            jueji3.setText("杀价高手");
                            break;
                        case "2":
                            jueji3.setText("超牛方向感");
                            break;
                        case "3":
                            jueji3.setText("器材党");
                            break;
                        case "4":
                            jueji3.setText("美食发现者");
                            break;
                        case "5":
                            jueji3.setText("语言控");
                            break;
                        case "6":
                            jueji3.setText("文化活百科");
                            break;
                    }
                } else {
                    jueji3.setVisibility(View.GONE);
                }
                if (jueji.length >= 4 && jueji[3] != null) {
                    jueji4.setVisibility(View.VISIBLE);
                    switch (jueji[3]) {
                        case "1":
                            jueji4.setText("杀价高手");
                            break;
                        case "2":
                            jueji4.setText("超牛方向感");
                            break;
                        case "3":
                            jueji4.setText("器材党");
                            break;
                        case "4":
                            jueji4.setText("美食发现者");
                            break;
                        case "5":
                            jueji4.setText("语言控");
                            break;
                        case "6":
                            jueji4.setText("文化活百科");
                            break;
                    }
                } else {
                    jueji4.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Shows a short toast with the given text; used by every request error listener except the
     * profile one.
     */
    private void toast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

}
