/*
 * Shows one of the user's own domestic travel plans and lets them manage it. Each time the screen
 * resumes, loadPlanDetail fetches the plan by account and plan id with Volley, parses it into a
 * CPlanList and rebuilds the partners list. It then reveals the content and calls bindPlanData to
 * fill the header, images, route, dates and partner strip. The fields plan, planJson, planStatus
 * and partners are written only by that response and read by bindPlanData and the click handlers.
 * Tapping a partner opens their profile. A long press asks for confirmation, sends a removal
 * request, then reloads. Editing is allowed only while planStatus is 0.
 */
package com.evveza.yuepai.plan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.squareup.picasso.Picasso;
import com.evveza.yuepai.R;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.mine.bean.DefultBean;
import com.evveza.yuepai.plan.adapter.OnItemClickListener;
import com.evveza.yuepai.plan.adapter.OnItemLongClickListener;
import com.evveza.yuepai.plan.adapter.PlanApplyAdapter;
import com.evveza.yuepai.plan.adapter.ApplyMessageAdapter;
import com.evveza.yuepai.plan.adapter.TourPalRecyclerAdapter;
import com.evveza.yuepai.plan.bean.CPlanList;
import com.evveza.yuepai.util.JsonUtils;
import com.evveza.yuepai.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.next.tagview.TagCloudView;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 我的国内计划详情
 */
public class MyDomesticPlanDetailsActivity extends AppCompatActivity implements OnItemClickListener,
        OnItemLongClickListener {
    private Toolbar toolbar;
    private ImageView cancelButton;
    /**
     * Account beans of the plan's partners, cleared and refilled on each successful load;
     * bindPlanData hands this same list to the adapter, so item positions in the click callbacks
     * index straight into it.
     */
    ArrayList<DefultBean> partners = new ArrayList<>();
    private RelativeLayout commentLayout;
    private CircleImageView avatarImage;
    private TextView nickNameText,
            timeText,//发稿时间
            visitsText,//几次浏览
            followerNumText,//几人关注
            destinationText,//目的地
            itineraryText,//行程
            daysText,//天
            departureTimeText,//出发时间
            departureAreaText,//出发地
            departureNameText,//出发地
            genderWantText,//性别
            wordsText,//想说的话
            dayCountText,//天数
            acceptNumText,//有几人接受邀请
            messageButton,//消息
            commentButton,//评论
            applyNumText,//邀请个数
            commentsNumText;
    private RelativeLayout imageContainer;
    private TagCloudView tagCloudView;
    private ImageView genderIcon;//性别
    private RecyclerView partnerRecycler;
    private TextView departureText,//出发日期
            emptyHintText;
    LinearLayout contentLayout;
    private TextView editButton;
    /**
     * Both come from the launching intent and are used in the detail URL and passed on as extras
     * to the screens opened from here.
     */
    String planId, accountId;
    /**
     * Null until the first successful detail response; bindPlanData dereferences it without
     * checks, so it must only run after that response.
     */
    CPlanList plan;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    ApplyMessageAdapter planRequester;
    private PlanApplyAdapter planHelper;
    private TextView personText;//有几人接受
    private LinearLayout imageLinearLayout;
    private SharedPreferences userPrefs;
    private String token;
    /**
     * The whole detail response, kept so the edit screen can receive it as a string without
     * fetching again.
     */
    JSONObject planJson;
    /**
     * Copied from plan on each load; 0 allows editing, and any other value makes the edit button
     * only show a toast. It is 0 by default before the first response.
     */
    int planStatus;
    GifImageView loadingGif;
    ScrollView scrollView;
    private ImageView bannerImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before any load, because onResume follows onCreate and its response
        // callback writes into the views found there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_domestic_plan_details);
        Intent intent = getIntent();
        // The adapter is created with fixed arguments and then given the plan id; the removal flow
        // hands it the plan id again after a successful removal.
        planRequester = new ApplyMessageAdapter(this, "1", "2", "fdfg");
        planHelper = new PlanApplyAdapter(this);
        userPrefs = getSharedPreferences("userInfo", 0);
        token = userPrefs.getString("token", "");
        planId = intent.getStringExtra("planId");
        planRequester.getPlanId(planId);
        accountId = intent.getStringExtra("accountId");
        initViews();
    }

    @Override
    protected void onResume() {
        // Reloading on every resume means changes made on the edit, comment or apply screens show
        // up when the user returns here.
        super.onResume();
        loadPlanDetail();
    }

    /**
     * Fills every view from plan and partners. It is called only from the success branch of
     * loadPlanDetail, so both are already refreshed when it runs.
     */
    final void bindPlanData() {
        DefultBean creator = plan.getCreator();
        ArrayList<DefultBean> imageList = plan.getImageList();
        // The image count picks how many of the three slots are shown. Each load is resized to
        // 250×250, center-cropped and decoded as RGB_565, with the placeholder used while loading
        // and on error. Counts other than 1–3 leave the slots as the layout had them. imageList
        // must hold at least imageNumber entries, or get throws.
        switch (plan.getImageNumber()) {
            case 1:
                imageLinearLayout.setVisibility(View.VISIBLE);
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.GONE);
                image3.setVisibility(View.GONE);
                Picasso.with(this).load(imageList.get(0).getUrl()).placeholder(R.mipmap.picture_a_placeholder).
                        resize(250, 250).centerCrop().config(Bitmap.Config.RGB_565).
                        error(R.mipmap.picture_a_placeholder).into(image1);
                break;
            case 2:
                imageLinearLayout.setVisibility(View.VISIBLE);
                image2.setVisibility(View.VISIBLE);
                image1.setVisibility(View.VISIBLE);
                image3.setVisibility(View.GONE);
                Picasso.with(this).load(imageList.get(0).getUrl()).placeholder(R.mipmap.picture_a_placeholder).
                        resize(250, 250).centerCrop().config(Bitmap.Config.RGB_565).
                        error(R.mipmap.picture_a_placeholder).into(image1);
                Picasso.with(this).load(imageList.get(1).getUrl()).placeholder(R.mipmap.picture_a_placeholder).
                        resize(250, 250).centerCrop().config(Bitmap.Config.RGB_565).
                        error(R.mipmap.picture_a_placeholder).into(image2);
                break;
            case 3:
                imageLinearLayout.setVisibility(View.VISIBLE);
                image2.setVisibility(View.VISIBLE);
                image1.setVisibility(View.VISIBLE);
                image3.setVisibility(View.VISIBLE);
                Picasso.with(this).load(imageList.get(0).getUrl()).placeholder(R.mipmap.picture_a_placeholder).
                        resize(250, 250).centerCrop().config(Bitmap.Config.RGB_565).
                        error(R.mipmap.picture_a_placeholder).into(image1);
                Picasso.with(this).load(imageList.get(1).getUrl()).placeholder(R.mipmap.picture_a_placeholder).
                        resize(250, 250).centerCrop().config(Bitmap.Config.RGB_565).
                        error(R.mipmap.picture_a_placeholder).into(image2);
                Picasso.with(this).load(imageList.get(2).getUrl()).placeholder(R.mipmap.picture_a_placeholder).
                        resize(250, 250).centerCrop().config(Bitmap.Config.RGB_565).
                        error(R.mipmap.picture_a_placeholder).into(image3);
                break;
            default:
                break;
        }
        // The avatar is loaded only for a non-null, non-empty URL; the isEmpty check is what
        // catches the empty string. Otherwise the view keeps whatever it showed before.
        if (!(creator.getAvatar() == null || creator.getAvatar()
                == "" || creator.getAvatar().isEmpty())) {
            Picasso.with(MyDomesticPlanDetailsActivity.this).load(creator.getAvatar())
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(avatarImage);
        }

        nickNameText.setText(creator.getNickName());
        daysText.setText(String.valueOf(plan.getDays()));
        followerNumText.setText(plan.getFollowerNumber() + "人关注");
        // A node with index -1 is the departure point: its name goes to departureNameText and is
        // kept out of the destinations. Other names are de-duplicated in first-seen order. For
        // example, nodes (-1,"A"), (0,"B"), (1,"C"), (2,"B") give departure "A" and destinations
        // [B, C].
        ArrayList<DefultBean> nodeList = plan.getNodeList();
        ArrayList<String> website = new ArrayList<>();
        if (!(nodeList == null)) {
            for (DefultBean dbTemp : nodeList) {
                if (dbTemp.getNodeIndex() == -1) {
                    departureNameText.setText(dbTemp.getName());//出发地
                    continue;
                }
                if (!website.contains(dbTemp.getName())) {
                    website.add(dbTemp.getName());
                }
            }
        }
        // Each name is followed by '、' and the last separator is cut off afterwards. For example,
        // [B, C] builds "B、C、" and becomes "B、C". With no destinations the string stays empty, and
        // the substring step is skipped.
        String address = "";
        for (String s : website) {
            address += s;
            address += '、';
        }
        if (!address.isEmpty()) {
            address = address.substring(0, address.length() - 1);
        }
        destinationText.setText(address);
        visitsText.setText(String.valueOf(plan.getVisits()) + "次浏览");
        String gender = plan.getGenderWant();//想要找的游伴性别要求
        // Codes f, m and a map to female, male and any; other codes leave the text as it was. The
        // value must not be null, since switching on a null String throws NullPointerException.
        switch (gender) {
            case "f":
                genderWantText.setText("女");
                break;
            case "m":
                genderWantText.setText("男");
                break;
            case "a":
                genderWantText.setText("不限");
                break;
            default:
                break;
        }
        acceptNumText.setText(String.valueOf(plan.getAcceptNumber()));//已同意个数
        // A date of 0 means no departure date is set. Otherwise the value is treated as epoch
        // milliseconds and formatted as year.month.day in the device's default time zone.
        if (!(plan.getDate() == 0)) {
            long time = plan.getDate();
            SimpleDateFormat yearMonth = new SimpleDateFormat("yyyy.MM.dd");
            Date date = new Date(time);
            String date_ = yearMonth.format(date);
            departureTimeText.setText(date_);
        } else {
            departureTimeText.setText("时间未定");
        }
        // The creation time is shown without a year, with three spaces between the date and the
        // time.
        long mTime = plan.getCreateTime();
        SimpleDateFormat mDate = new SimpleDateFormat("MM-dd   HH:mm");
        Date mticket = new Date(mTime);
        String create_time = mDate.format(mticket);
        timeText.setText("发布时间：" + create_time);
        // Gender "1" gets the male icon and every other value the female one. getGender must not
        // be null here.
        if (creator.getGender().equals("1")) {
            genderIcon.setImageResource(R.mipmap.head_male);
        } else
            genderIcon.setImageResource(R.mipmap.head_female);
        // A new adapter is built on each bind and fed the current partners. The empty hint is only
        // ever hidden here, when at least one partner exists.
        TourPalRecyclerAdapter tourAdapter = new TourPalRecyclerAdapter(MyDomesticPlanDetailsActivity.this);
        if (partners.size() > 0) {
            emptyHintText.setVisibility(View.GONE);
        }
        tourAdapter.addList(partners);
        partnerRecycler.setAdapter(tourAdapter);
        tourAdapter.setOnItemClickListener(this);
        tourAdapter.setOnItemLongClickListener(this);
        applyNumText.setText(String.valueOf(plan.getApplyNumber()));
        commentsNumText.setText(String.valueOf(plan.getCommentsNumber()));
        // The listener is set again on every bind, replacing the previous one; the comment screen
        // only needs the plan id.
        commentLayout = (RelativeLayout) findViewById(R.id.rl_comment);
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyDomesticPlanDetailsActivity.this, PlanCommentActivity.class);
                intent.putExtra("planId", planId);
                startActivity(intent);

            }
        });
    }

    /**
     * Sends a GET to the plan-detail URL, filling in accountId and planId, through a new request
     * queue on each call. Only a status from 200 to 399 proceeds. Any other status does nothing,
     * so the loading animation stays up, and a network error only shows a toast.
     */
    final void loadPlanDetail() {
        Volley.newRequestQueue(this).add(new JsonObjectRequest(
                String.format(ApiUrls.planByIdUrl, accountId, planId),
                new Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        HashMap<String, Object> resMap = JsonUtils.getRes(response);
                        // JsonUtils.getRes puts the numeric status under key "0" as a Double; a
                        // missing key would fail when the null is unboxed for the comparison.
                        if (((Double) resMap.get("0") >= 200) && ((Double) resMap.get("0") < 400)) {
                            JSONObject resJo = JsonUtils.getResObject(response);
                            planJson = response;
                            // The result object is parsed on its own, while the full response is
                            // kept in planJson for the edit screen.
                            plan = JsonUtils.getBean(resJo.toString(), CPlanList.class);
                            planStatus = plan.getStatus();
                            List<DefultBean> beanL = plan.getPartnerList();
                            // Rebuilt on every reload, so drop the previous entries
                            partners.clear();
                            // Each partner entry is unwrapped to its account bean, which is what
                            // the adapter and the click handlers use.
                            for (DefultBean item : beanL) {
                                partners.add(item.getAccount());
                            }
                            // The content is revealed and the loading animation hidden before
                            // binding, so the views are visible once filled.
                            scrollView.setVisibility(View.VISIBLE);
                            loadingGif.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);
                            bindPlanData();
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showToast("网络有问题");
                    }
                }));
    }

    private ArrayList<Integer> iconIds = new ArrayList<Integer>();

    /**
     * Looks up every view once, sets up the toolbar without a title and wires the buttons whose
     * actions do not depend on the loaded plan.
     */
    private void initViews() {
        for (int i = 0; i < 5; i++) {
            iconIds.add(R.mipmap.file02);
        }
        toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        editButton = (TextView) findViewById(R.id.editPlan);
        loadingGif = (GifImageView) findViewById(R.id.gif);
        cancelButton = (ImageView) findViewById(R.id.cancl);
        scrollView = (ScrollView) findViewById(R.id.sv);
        bannerImage = (ImageView) findViewById(R.id.Banner);
        followerNumText = (TextView) findViewById(R.id.renguanzhu);
        visitsText = (TextView) findViewById(R.id.lookNum);
        imageContainer = (RelativeLayout) findViewById(R.id.img);
        avatarImage = (CircleImageView) findViewById(R.id.userImg);
        genderIcon = (ImageView) findViewById(R.id.sex);
        nickNameText = (TextView) findViewById(R.id.nickName);
        timeText = (TextView) findViewById(R.id.time);
        destinationText = (TextView) findViewById(R.id.mudidi);
        itineraryText = (TextView) findViewById(R.id.xingcheng);
        daysText = (TextView) findViewById(R.id.days);
        dayCountText = (TextView) findViewById(R.id.tian);
        departureTimeText = (TextView) findViewById(R.id.chuafa_time);
        departureText = (TextView) findViewById(R.id.chufa);
        departureAreaText = (TextView) findViewById(R.id.chufadi);
        departureNameText = (TextView) findViewById(R.id.chufadiS);
        genderWantText = (TextView) findViewById(R.id.yue_sex);
        wordsText = (TextView) findViewById(R.id.words);
        tagCloudView = (TagCloudView) findViewById(R.id.tag_cloud_view);
        acceptNumText = (TextView) findViewById(R.id.yueNum);
        personText = (TextView) findViewById(R.id.ren);
        partnerRecycler = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The horizontal layout lays the partner avatars out in a single scrolling row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        partnerRecycler.setLayoutManager(layoutManager);
        emptyHintText = (TextView) findViewById(R.id.null04);
        image1 = (ImageView) findViewById(R.id.three_01);
        image2 = (ImageView) findViewById(R.id.three_02);
        image3 = (ImageView) findViewById(R.id.three_03);
        contentLayout = (LinearLayout) findViewById(R.id.linearLayout);
        messageButton = (TextView) findViewById(R.id.xiaoxi);
        applyNumText = (TextView) findViewById(R.id.xiaoxiNum);
        commentButton = (TextView) findViewById(R.id.pinglu);
        commentsNumText = (TextView) findViewById(R.id.pinglunNum);
        imageLinearLayout = (LinearLayout) findViewById(R.id.imgLinearLayout);
        // The apply list is opened for a result with request code 11; onActivityResult closes this
        // screen too when it returns result code 1.
        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyDomesticPlanDetailsActivity.this, ApplyListActivity.class);
                intent.putExtra("accountId", accountId);
                intent.putExtra("planId", planId);
                startActivityForResult(intent, 11);
            }
        });
        // planStatus and planJson come from the last successful load, so the edit target reflects
        // the state as of that response.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //编辑
                if (planStatus == 0) {
                    Intent intent = new Intent(MyDomesticPlanDetailsActivity.this, EditPlanFirstStepActivity.class);
                    intent.putExtra("json", planJson.toString());
                    intent.putExtra("planId", planId);
                    startActivity(intent);
                } else {
                    showToast("计划已关闭，无法编辑计划");
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 (Activity.RESULT_FIRST_USER) closes this screen for any request code, not
        // only 11.
        if (resultCode == 1) {
            finish();
        }
    }


    /**
     * The position indexes partners, the list the adapter was given, and the partner's account id
     * selects which profile to show.
     */
    @Override
    public void onItemClick(View itemView, int position) {
        DefultBean tourPal = partners.get(position);
        Intent intent = new Intent(this, UserInfoActivity.class);
        intent.putExtra("accountId", tourPal.getAccountId());
        startActivity(intent);
    }

    final void showToast(String msg) {
        Toast.makeText(MyDomesticPlanDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks for confirmation before removing the long-pressed partner from the plan; cancelling
     * just dismisses the dialog.
     */
    @Override
    public void onItemLongClick(View itemView, final int position) {
        final DefultBean tourPal = partners.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(MyDomesticPlanDetailsActivity.this);
        builder.setTitle("你确定要将" + tourPal.getNickName() + "移除同行伙伴行列吗？")
                // 点击“确定”的操作
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoginterface, int i) {
                        // Method 0 is GET in Volley. The URL takes the partner's account id, the
                        // plan id, an empty string and the value 5.
                        Volley.newRequestQueue(MyDomesticPlanDetailsActivity.this).add(new JsonObjectRequest(0,
                                String.format(ApiUrls.applyPlanUrl, tourPal.getAccountId(), planId, "", 5), new Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                HashMap<String, Object> resMap = JsonUtils.getRes(response);
                                // On success the adapter gets the plan id again and the detail is
                                // reloaded, which rebuilds partners and the partner strip without
                                // the removed user.
                                if (((Double) resMap.get("0") >= 200) && ((Double) resMap.get("0") < 400)) {
                                    showToast("移除成功");
                                    planRequester.getPlanId(planId);
                                    loadPlanDetail();
                                } else {
                                    showToast("移除失败");
                                }
                            }
                        }, new ErrorListener() {
                            // Network errors are ignored here, so a failed removal request gives
                            // the user no feedback.
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        }));

                    }
                })
                // 点击“取消”的操作
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        builder.create().show();


    }


}
