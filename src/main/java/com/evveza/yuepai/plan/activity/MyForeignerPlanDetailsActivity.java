/*
 * Shows a foreign-trip plan to the person who published it and lets them act on it. onCreate reads
 * planId and accountId from the launching Intent, prepares the message and application adapters,
 * binds every view in initViews and then calls loadPlanDetails, which sends a Volley JSON request
 * to the plan-details URL with separate success and error callback objects. bindPlanDetails copies
 * the plan, plus the tour-pal, message, application and city lists held in fields, onto the
 * screen, so those fields must be filled before it runs. postApplication and showEditDialog send
 * user actions back to the server. Taps on the tour-pal row open a profile, and long presses ask
 * whether to remove that companion.
 */
package com.evveza.yuepai.plan.activity;

import android.app.AlertDialog;
import android.content.Context;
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

import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.evveza.yuepai.R;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.base.SwipeBackActivity;
import com.evveza.yuepai.plan.adapter.TourPalRecyclerAdapter;
import com.evveza.yuepai.plan.adapter.PlanApplyAdapter;
import com.evveza.yuepai.plan.adapter.ApplyMessageAdapter;
import com.evveza.yuepai.plan.adapter.OnItemClickListener;
import com.evveza.yuepai.plan.adapter.OnItemLongClickListener;
import com.evveza.yuepai.plan.bean.CApply;
import com.evveza.yuepai.plan.bean.CApplyMessage;
import com.evveza.yuepai.plan.bean.CDomesticPlan;
import com.evveza.yuepai.plan.bean.CNodeCity;
import com.evveza.yuepai.plan.bean.CTourPal;
import com.evveza.yuepai.view.CircleImageView;
import com.evveza.yuepai.view.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

/**
 * 发起人—国外游计划详情页
 */
public class MyForeignerPlanDetailsActivity extends SwipeBackActivity implements OnItemClickListener, OnItemLongClickListener {
    private RecyclerView recyclerTourPals;
    private TextView tvDays, tvViewCount, tvFromCity, tvDate, tvGender, tvAcceptNum, tvPublishTime, tvFromCity2, tvInviteMessage, tvMoreMessages,
            tvSkill1, tvSkill2, tvSkill3, tvRemarks, tvTourType1, tvTourType2, tvTourType3, tvNickName, tvDate2, tvDestination, tvEmptyTourPals, tvEmptyMessages,
            tvFollowText, tvChatText, tvTravelPalText, tvCancel;
    private ImageView ivSex, ivFollow, ivChat, ivTravelPal;
    private CircleImageView ivUserAvatar;
    /**
     * Companions shown in the horizontal row. bindPlanDetails calls size() on it, so it must be
     * non-null when binding. onItemClick and onItemLongClick use adapter positions directly as
     * indexes into this list.
     */
    ArrayList<CTourPal> tourPals;
    /**
     * Plan being displayed. bindPlanDetails dereferences it and several of its string getters with
     * no null check, so it must be set before binding.
     */
    CDomesticPlan plan;
    private MyListView lvCities, lvMessages, lvApplies;
    ArrayList<CApplyMessage> messages;
    ApplyMessageAdapter messageAdapter;
    ArrayList<Map<String, Object>> cityMaps;
    TextView tvPlanStatus;
    ToggleButton toggleButton;
    private SharedPreferences prefs;
    private LinearLayout tabsLayout;
    ScrollView scrollView;
    ArrayList<CNodeCity> cityNodes;
    private PlanApplyAdapter applyAdapter;
    ArrayList<CApply> applies;
    private TextView btnPublish;
    ImageView ivClose;
    GifImageView gifLoading;
    /**
     * Plain string state for the plan and the viewer; token is filled from the userInfo
     * preferences in onCreate.
     */
    String planId, accountId, userNickName, dateFixed, remarks, planStatus, posterGender, skillRequirements, tourisType, genderWanted, fromCity, fromCityCode, planDate,
            isFollower,
            token;
    /**
     * bindPlanDetails declares a local variable with this same name, so binding never writes to
     * this field.
     */
    long createTimeMillis;
    String toCityCode;

    /**
     * Static entry point that lets code outside this class open the private input dialog on a
     * given activity, passing the EditText hint and the dialog title straight through.
     */
    static void access$5000(MyForeignerPlanDetailsActivity activity, String hint, String title) {
        activity.showEditDialog(hint, title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_foreigner_plan_details);
        actionBar.hide();
        Intent intent = getIntent();
        // Both adapters are built once, before any request is sent, so every later bindPlanDetails
        // call reuses the same instances. messages starts empty so the size check in
        // bindPlanDetails works even if nothing has replaced it.
        messageAdapter = new ApplyMessageAdapter(this, "1", "2", "fdfg");
        applyAdapter = new PlanApplyAdapter(this, "DFSD");
        messages = new ArrayList<>();
        // showEditDialog reads this same preferences file again, so it gets the token and user
        // name as they stand when the dialog opens.
        prefs = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        planId = intent.getStringExtra("planId");
        // The message adapter gets the plan id before any data arrives; if the Intent has no
        // planId extra, this passes null.
        messageAdapter.getPlanId(planId);
        token = prefs.getString("token", "");
        accountId = intent.getStringExtra("accountId");
        // Views must be looked up before loadPlanDetails, because bindPlanDetails writes into
        // these view fields.
        initViews();
        loadPlanDetails();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume always follows onCreate, so on first start the details are requested twice;
        // each later resume, such as coming back from a profile screen, fetches fresh data.
        loadPlanDetails();
    }

    /**
     * 加载发起人国外游计划详情
     */
    final void loadPlanDetails() {
        // accountId and planId fill the URL's format placeholders in that order, and a missing
        // extra is written as the text null. Volley.newRequestQueue creates and starts a new queue
        // on every call. The first closure is passed in the success-listener slot and the second
        // in the error-listener slot.
        Volley.newRequestQueue(this)
                .add(new com.android.volley.toolbox.JsonObjectRequest(String.format(ApiUrls.MY_PLAN_DETAILS_URL, accountId, planId),
                        new MyForeignerPlanDetailsActivityClosure(this),
                        new MyForeignerPlanDetailsActivityClosure8(this)));
    }

    /**
     * 绑定计划详情
     */
    final void bindPlanDetails() {
        // 发布人头像
        if (plan.getUserImg() != null && plan.getUserImg() != "" && !plan.getUserImg().isEmpty()) {
            // The avatar is loaded only for a non-null, non-empty URL; otherwise the view keeps
            // its current image. The default avatar is used both while loading and when loading
            // fails.
            Picasso.with(this).load(plan.getUserImg())
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar).into(ivUserAvatar);
        }
        // 发布人昵称
        tvNickName.setText(plan.getNickName());
        // 计划天数
        tvDays.setText(plan.getDaysrange() + "天");
        // 浏览数
        tvViewCount.setText(String.valueOf(plan.getViewCount()));
        // 出发地
        tvFromCity.setText(plan.getFromCity());
        // 征约性别
        switch (plan.getGenderWanted()) {
            // The gender code must be non-null, since a switch on a null String throws
            // NullPointerException. Codes "0", "1" and "2" map to female, male and no preference;
            // any other value leaves the previous text in place.
            case "0":
                tvGender.setText("女");
                break;
            case "1":
                tvGender.setText("男");
                break;
            case "2":
                tvGender.setText("不限");
                break;
        }
        // A closed flag of "1" unchecks the toggle and shows the close icon; any other value
        // checks the toggle and hides the icon. The toggle's own click listener is set in
        // initViews.
        if (plan.getIsClosed().equals("1")) {
            tvPlanStatus.setText("计划已关闭");
            toggleButton.setChecked(false);
            ivClose.setVisibility(View.VISIBLE);
        } else {
            toggleButton.setChecked(true);
            ivClose.setVisibility(View.INVISIBLE);
        }
        // 约人数
        tvAcceptNum.setText(String.valueOf(plan.getAcceptNum()));
        // 出发时间是否确定
        if (plan.getDateFixed().equals("1")) {
            // The departure date arrives in seconds and is scaled to milliseconds for Date; for
            // example, 86400 becomes 86,400,000 ms. Formatting uses the device's default locale
            // and time zone.
            long dateMillis = plan.getDate() * 1000L;
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
            String dateString = format.format(new Date(dateMillis));
            tvDate.setText(dateString);
            tvDate2.setText("出发时间" + dateString);
        } else {
            tvDate.setText("时间未定");
            tvDate2.setText("时间未定");

        }
        // 计划发表时间并格式化
        long createTimeMillis = plan.getCreateTime();
        // Unlike the departure date, createTime is passed to Date without scaling, so it is read
        // as milliseconds. The pattern puts three spaces between the day and the time.
        SimpleDateFormat format1 = new SimpleDateFormat("MM-dd   HH:mm");
        String createTimeString = format1.format(new Date(createTimeMillis));
        tvPublishTime.setText("发布时间" + createTimeString);
        // 出发城市
        tvFromCity2.setText(plan.getFromCity());

        // Hands the applications list and the plan's id to the reused adapter, then attaches it to
        // the list view.
        applyAdapter.addList(applies);
        applyAdapter.getPlanId(plan.getPlanId());
        lvApplies.setAdapter(applyAdapter);

        // 路线
        ArrayList<CNodeCity> nodeCities = plan.getCNodeCity();
        // Joins the country of each route node with the 、 separator and drops the one trailing
        // separator. For example, two nodes give "A、B、", which is trimmed to "A、B". The loop only
        // runs when cityMaps is non-null. When nothing is collected, the destination view keeps
        // its earlier text.
        String end = "";
        if(cityMaps != null) {
            for (CNodeCity node : nodeCities) {
                String str = node.getOfCountry() + "、";
                end += str;
            }
        }
        if (end.length() > 0) {
            end = end.substring(0, (end.length() - 1));
            tvDestination.setText(end);
        }

        // 出行技能要求
        String[] skillReqs = plan.getSkillRequirements().split(",");
        // String.split always returns at least one element, so the first skill view is always
        // shown. An empty requirement string splits to a single empty entry, which falls to the
        // default label. Codes "0" through "6" pick the skill labels.
        if (skillReqs != null) {
            if (skillReqs[0] != null) {
                tvSkill1.setVisibility(View.VISIBLE);
                switch (skillReqs[0]) {
                    case "0":
                        tvSkill1.setText("杀价高手");
                        break;
                    case "1":
                        tvSkill1.setText("超牛方向感");
                        break;
                    case "2":
                        tvSkill1.setText("器材党");
                        break;
                    case "3":
                        tvSkill1.setText("美食发现者");
                        break;
                    case "4":
                        tvSkill1.setText("语言控");
                        break;
                    case "5":
                        tvSkill1.setText("文化活百科");
                        break;
                    case "6":
                        tvSkill1.setText("其他");
                        break;
                    default:
                        tvSkill1.setText("未选择");
                }
            } else {
                tvSkill1.setVisibility(View.GONE);
            }
            // Later slots are shown only when the comma list has that many entries, and entries
            // past the third are ignored. For example, "3" splits to length 1, so tvSkill2 and
            // tvSkill3 are set to GONE.
            if (skillReqs.length >= 2 && skillReqs[1] != null) {
                tvSkill2.setVisibility(View.VISIBLE);
                switch (skillReqs[1]) {
                    case "0":
                        tvSkill2.setText("杀价高手");
                        break;
                    case "1":
                        tvSkill2.setText("超牛方向感");
                        break;
                    case "2":
                        tvSkill2.setText("器材党");
                        break;
                    case "3":
                        tvSkill2.setText("美食发现者");
                        break;
                    case "4":
                        tvSkill2.setText("语言控");
                        break;
                    case "5":
                        tvSkill2.setText("文化活百科");
                        break;
                    case "6":
                        tvSkill2.setText("其他");
                        break;
                    default:
                        tvSkill2.setText("未选择");
                }
            } else {
                tvSkill2.setVisibility(View.GONE);
            }

            if (skillReqs.length >= 3 && skillReqs[2] != null) {
                tvSkill3.setVisibility(View.VISIBLE);
                switch (skillReqs[2]) {
                    case "0":
                        tvSkill3.setText("杀价高手");
                        break;
                    case "1":
                        tvSkill3.setText("超牛方向感");
                        break;
                    case "2":
                        tvSkill3.setText("器材党");
                        break;
                    case "3":
                        tvSkill3.setText("美食发现者");
                        break;
                    case "4":
                        tvSkill3.setText("语言控");
                        break;
                    case "5":
                        tvSkill3.setText("文化活百科");
                        break;
                    case "6":
                        tvSkill3.setText("其他");
                        break;
                    default:
                        tvSkill3.setText("未选择");
                }
            } else {
                tvSkill3.setVisibility(View.GONE);
            }
        }
        // 旅行特点
        String[] toursticTypes = plan.getTourisType().split(",");
        // Same three-slot scheme as the skills, with codes "0" through "8". For example, "2,5"
        // fills the first two type views and hides the third.
        if (toursticTypes != null) {
            if (toursticTypes[0] != null) {
                tvTourType1.setVisibility(View.VISIBLE);
                switch (toursticTypes[0]) {
                    case "0":
                        tvTourType1.setText("景点挨个看");
                        break;
                    case "1":
                        tvTourType1.setText("走遍博物馆");
                        break;
                    case "2":
                        tvTourType1.setText("横扫购物街");
                        break;
                    case "3":
                        tvTourType1.setText("户外探险");
                        break;
                    case "4":
                        tvTourType1.setText("探索美食");
                        break;
                    case "5":
                        tvTourType1.setText("无攻略溜达");
                        break;
                    case "6":
                        tvTourType1.setText("租车自驾");
                        break;
                    case "7":
                        tvTourType1.setText("舒适享乐");
                        break;
                    case "8":
                        tvTourType1.setText("其他");
                        break;
                    default:
                        tvTourType1.setText("未选择");
                }
            } else {
                tvTourType1.setVisibility(View.GONE);
            }
            if (toursticTypes.length >= 2 && toursticTypes[1] != null) {
                tvTourType2.setVisibility(View.VISIBLE);
                switch (toursticTypes[1]) {
                    case "0":
                        tvTourType2.setText("景点挨个看");
                        break;
                    case "1":
                        tvTourType2.setText("走遍博物馆");
                        break;
                    case "2":
                        tvTourType2.setText("横扫购物街");
                        break;
                    case "3":
                        tvTourType2.setText("户外探险");
                        break;
                    case "4":
                        tvTourType2.setText("探索美食");
                        break;
                    case "5":
                        tvTourType2.setText("无攻略溜达");
                        break;
                    case "6":
                        tvTourType2.setText("租车自驾");
                        break;
                    case "7":
                        tvTourType2.setText("舒适享乐");
                        break;
                    case "8":
                        tvTourType2.setText("其他");
                        break;
                    default:
                        tvTourType2.setText("未选择");
                }
            } else {
                tvTourType2.setVisibility(View.GONE);
            }
            if (toursticTypes.length >= 3 && toursticTypes[2] != null) {
                tvTourType3.setVisibility(View.VISIBLE);
                switch (toursticTypes[2]) {
                    case "0":
                        tvTourType3.setText("景点挨个看");
                        break;
                    case "1":
                        tvTourType3.setText("走遍博物馆");
                        break;
                    case "2":
                        tvTourType3.setText("横扫购物街");
                        break;
                    case "3":
                        tvTourType3.setText("户外探险");
                        break;
                    case "4":
                        tvTourType3.setText("探索美食");
                        break;
                    case "5":
                        tvTourType3.setText("无攻略溜达");
                        break;
                    case "6":
                        tvTourType3.setText("租车自驾");
                        break;
                    case "7":
                        tvTourType3.setText("舒适享乐");
                        break;
                    case "8":
                        tvTourType3.setText("其他");
                        break;
                    default:
                        tvTourType3.setText("未选择");
                }
            } else {
                tvTourType3.setVisibility(View.GONE);
            }
        }

        // 备注
        if (plan.getRemarks().equals("null")) {
            // The server's literal text "null" is treated as "no remarks" and shows a not-filled
            // label. A Java null from getRemarks would throw here instead.
            tvRemarks.setText("未填写");
        } else {
            tvRemarks.setText(plan.getRemarks());
        }


        // Each map in cityMaps must supply the keys zhan and city; their values are written into
        // the views chu and chufadi2 of each item_plan_details row.
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, cityMaps,
                R.layout.item_plan_details, new String[]{"zhan", "city"},
                new int[]{R.id.chu, R.id.chufadi2});
        lvCities.setAdapter(simpleAdapter);

        // With messages present, only the empty hint is hidden. With none, the more-messages link
        // becomes INVISIBLE, which keeps its layout space.
        if (messages.size() > 0) {
            tvEmptyMessages.setVisibility(View.GONE);
        } else {
            tvMoreMessages.setVisibility(View.INVISIBLE);
        }
        messageAdapter.addList(messages);
        lvMessages.setAdapter(messageAdapter);
        // Only "1" selects the male icon; every other value, including "0", shows the female icon.
        if (plan.getPosterGender().equals("1")) {
            ivSex.setImageResource(R.mipmap.head_male);
        } else {
            ivSex.setImageResource(R.mipmap.head_female);
        }
        // A new pal adapter is built on every bind. This activity is registered as its click and
        // long-click listener, which routes taps to onItemClick and onItemLongClick below. The
        // empty hint is only hidden here, never shown again.
        TourPalRecyclerAdapter adapter = new TourPalRecyclerAdapter(this);
        if (tourPals.size() > 0) {
            tvEmptyTourPals.setVisibility(View.GONE);

        }
        adapter.addList(tourPals);
        recyclerTourPals.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        // A null follower flag leaves the follow button unchanged. "0" shows the unfollowed icon
        // and label, "1" the followed ones, and any other value changes nothing.
        String isFollower = plan.getIsFollower();
        if (isFollower != null) {
            switch (isFollower) {
                case "0":
                    ivFollow.setImageResource(R.mipmap.care_button_default);
                    tvFollowText.setText("关注计划");
                    break;
                case "1":
                    ivFollow.setImageResource(R.mipmap.care_button_select);
                    tvFollowText.setText("已关注");
                    break;
            }
        }
    }

    /**
     * Looks up every view from the layout and wires the click handlers. It must run after
     * setContentView and before any binding.
     */
    private void initViews() {
        recyclerTourPals = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // A horizontal linear layout makes the tour-pal RecyclerView scroll sideways as a single
        // row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tvPlanStatus = (TextView) findViewById(R.id.plan);
        toggleButton = (ToggleButton) findViewById(R.id.planT);
        recyclerTourPals.setLayoutManager(layoutManager);
        tvDestination = (TextView) findViewById(R.id.mudidi);
        tvDays = (TextView) findViewById(R.id.days);
        tvViewCount = (TextView) findViewById(R.id.lookNum);
        tvFromCity = (TextView) findViewById(R.id.chufadi);
        tvDate = (TextView) findViewById(R.id.date);
        tvGender = (TextView) findViewById(R.id.xiangyueText);
        tvAcceptNum = (TextView) findViewById(R.id.yuenum);
        tvPublishTime = (TextView) findViewById(R.id.time);
        tvFromCity2 = (TextView) findViewById(R.id.chufadi2);
        tvDate2 = (TextView) findViewById(R.id.date2);
        tvSkill1 = (TextView) findViewById(R.id.chuxing1);
        tvSkill2 = (TextView) findViewById(R.id.chuxing2);
        tvSkill3 = (TextView) findViewById(R.id.chuxing3);
        tvTourType1 = (TextView) findViewById(R.id.pianhao1);
        tvTourType2 = (TextView) findViewById(R.id.pianhao2);
        tvTourType3 = (TextView) findViewById(R.id.pianhao3);
        tvRemarks = (TextView) findViewById(R.id.beizhu);
        tvInviteMessage = (TextView) findViewById(R.id.yaoliuyan);
        tvMoreMessages = (TextView) findViewById(R.id.duoliuyan);
        ivUserAvatar = (CircleImageView) findViewById(R.id.userImg);
        tvNickName = (TextView) findViewById(R.id.nickName);
        lvCities = (MyListView) findViewById(R.id.tu);
        ivSex = (ImageView) findViewById(R.id.sex);
        lvMessages = (MyListView) findViewById(R.id.liuyan);
        tvEmptyTourPals = (TextView) findViewById(R.id.nullTv);
        tvEmptyMessages = (TextView) findViewById(R.id.nullTv2);
        ivFollow = (ImageView) findViewById(R.id.guanzhuImg);
        ivChat = (ImageView) findViewById(R.id.liaoImg);
        ivTravelPal = (ImageView) findViewById(R.id.touyouImg);
        tvFollowText = (TextView) findViewById(R.id.guanzhuText);
        tvChatText = (TextView) findViewById(R.id.liaoText);
        tvTravelPalText = (TextView) findViewById(R.id.tongyouText);
        tvCancel = (TextView) findViewById(R.id.cancl);
        scrollView = (ScrollView) findViewById(R.id.sv);
        gifLoading = (GifImageView) findViewById(R.id.gif);
        tabsLayout = (LinearLayout) findViewById(R.id.home_tabs);
        lvApplies = (MyListView) findViewById(R.id.shenqinglv);
        btnPublish = (TextView) findViewById(R.id.plan_publish);
        ivClose = (ImageView) findViewById(R.id.close);
        // Each clickable view gets its own closure object holding this activity, so handlers can
        // reach its fields and methods, such as postApplication and showEditDialog.
        btnPublish.setOnClickListener(new MyForeignerPlanDetailsActivityClosure9(this));
        ivUserAvatar.setOnClickListener(new MyForeignerPlanDetailsActivityClosure10(this));
        tvCancel.setOnClickListener(new MyForeignerPlanDetailsActivityClosure11(this));
        toggleButton.setOnClickListener(new MyForeignerPlanDetailsActivityClosure12(this));
        tvMoreMessages.setOnClickListener(new MyForeignerPlanDetailsActivityClosure13(this));
        tvInviteMessage.setOnClickListener(new MyForeignerPlanDetailsActivityClosure14(this));
    }

    /**
     * 发送POST请求
     */
    final void postApplication(final String postBody, final String successMsg, final String failMsg, final boolean isEdit) {
        // Each call starts a fresh Volley queue. The request carries the operation URL and the
        // caller's body. The success closure receives successMsg, failMsg and isEdit so it can
        // pick the message to show, and a separate closure handles errors.
        Volley.newRequestQueue(this)
                .add(new MyForeignerPlanDetailsActivityClosure3(this, 1, ApiUrls.PLAN_OPERATION_URL,
                        new MyForeignerPlanDetailsActivityClosure15(this, successMsg, failMsg, isEdit),
                        new MyForeignerPlanDetailsActivityClosure2(this), postBody));
    }

    /**
     * 弹出带输入框的确认对话框
     */
    private void showEditDialog(String hint, String title) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_edittext, null);
        // Token and user name are read from preferences when the dialog opens, not taken from the
        // token field. Both default to an empty string when missing.
        String currentUserToken = prefs.getString("token", "");
        String userName = prefs.getString("user_name", "");
        EditText editText = (EditText) view.findViewById(R.id.edittext);
        editText.setHint(hint);

        // The confirm closure holds the EditText itself, so the text is read only when OK is
        // pressed, together with the token and user name captured above.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setView(view)
                .setPositiveButton("确定", new MyForeignerPlanDetailsActivityClosure5(this, editText, currentUserToken, userName))
                .setNegativeButton("取消", new MyForeignerPlanDetailsActivityClosure4(this))
                .create()
                .show();
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes tourPals directly; this holds because the adapter was given this same
        // list in bindPlanDetails. The chosen pal's accountId is passed to UserInfoActivity.
        CTourPal tourPal = tourPals.get(position);
        Intent intent = new Intent(MyForeignerPlanDetailsActivity.this, UserInfoActivity.class);
        intent.putExtra("accountId", tourPal.getAccountId());
        startActivity(intent);
    }

    /**
     * Short toast on this activity; the closures can call it because it is package-visible rather
     * than private.
     */
    final void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemLongClick(View viewer, int position) {
        // Asks for confirmation before removing the pal from the companion list. The confirm
        // closure receives the chosen CTourPal object itself rather than its position.
        CTourPal tourpal = tourPals.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("你确定要将" + tourpal.getNickName() + "从同行伙伴行列中移除吗？")
                .setPositiveButton("确定", new MyForeignerPlanDetailsActivityClosure7(this, tourpal))
                .setNegativeButton("取消", new MyForeignerPlanDetailsActivityClosure6(this))
                .create()
                .show();
    }
}
