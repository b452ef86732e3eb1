/*
 * Shows the details of a travel plan posted by another user. It fetches the plan from the
 * plan-details endpoint using the account id and plan id taken from the launching Intent. onCreate
 * reads those extras and the stored token, calls initViews to look up the widgets and attach click
 * handlers, and then calls loadPlanDetails; onResume calls loadPlanDetails again so the page
 * refreshes whenever it comes back to the front. bindPlanData renders the shared fields plan,
 * routeList, tourPals and applyMessages, so they must be filled before it runs, and it ends by
 * calling updateAcceptButton. The message dialogs and sendApply pass user input, stored
 * credentials and the views to update into separate listener objects.
 */
package com.evveza.yuepai.plan.activity;

import android.app.AlertDialog;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.evveza.yuepai.R;
import com.evveza.yuepai.net.ApiUrls;
import com.evveza.yuepai.base.SwipeBackActivity;
import com.evveza.yuepai.plan.adapter.TourPalRecyclerAdapter;
import com.evveza.yuepai.plan.adapter.ApplyMessageAdapter;
import com.evveza.yuepai.plan.adapter.OnItemClickListener;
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
 * 国际行程用户界面
 */
public class UserForeignerPlanDetailsActivity extends SwipeBackActivity implements OnItemClickListener {

    private TextView destinationText;   // 目的地
    private TextView daysText;  // 天数
    private TextView viewCountText; // 浏览数
    private TextView fromCityText;  // 出发地
    private TextView dateText;  // 日期
    private TextView genderWantedText; // 用户要求约的性别
    private TextView acceptNumText;    // 已接受约请个数
    private TextView publishTimeText;   // 发布时间
    private TextView departureCityText2; // 出发地2
    private TextView departureDateText; // 出发时间
    private TextView skill1Text;    // 出行技能
    private TextView skill2Text;
    private TextView skill3Text;
    private TextView preference1Text;   // 偏好
    private TextView preference2Text;
    private TextView preference3Text;
    private TextView remarksText;   // 备注
    private TextView inviteMessageText;    // 邀请留言
    private TextView moreMessagesText;     // 查看更多留言

    private CircleImageView userAvatar;  // 用户头像
    private TextView nickNameText;       // 昵称
    private MyListView photoList;        // 路线列表
    private ImageView genderImage;    // 用户性别图标

    private MyListView applyListView;   // 留言列表视图
    private TextView emptyTourPalText;   // 空的约友视图
    private TextView emptyApplyText;    // 空申请视图

    /**
     * Package-visible, unlike most view fields, so other classes in this package can reach this
     * icon directly; bindPlanData sets its image from the plan's follow flag.
     */
    ImageView followImage;    // 关注
    private ImageView chatImage;      // 聊天图标
    /**
     * Package-visible like followImage; updateAcceptButton swaps its drawable according to the
     * plan's accept type.
     */
    ImageView agreeImage;    // 同意邀请图标

    TextView followText;      // 关注文本
    private TextView chatText;        // 聊天文本
    TextView agreeText;       // 同意邀请文本

    // 同行人列表
    private RecyclerView tourPalRecycler;

    private TextView publishButton; // 发布计划按钮
    private TextView cancelButton;  // 取消计划按钮
    /**
     * Package-visible, together with gifImage and homeTabs below, so classes in the same package
     * can reach these views; no method shown here touches them after lookup.
     */
    ScrollView scrollView;  // 滚动视图

    GifImageView gifImage;    // gif图
    LinearLayout homeTabs;   // tab栏

    private RelativeLayout chatLayout;    // 会话布局
    private SharedPreferences userPrefs;  // 用户信息存储
    /**
     * The plan currently shown; bindPlanData and updateAcceptButton dereference it without a null
     * check, so neither may run before it is assigned.
     */
    CDomesticPlan plan;     // 详细计划实例
    /**
     * Read from a long extra and narrowed with an int cast, so values outside the int range wrap;
     * a missing extra gives 0.
     */
    int position;  // 计划定位

    /**
     * Read once in onCreate; sendApply and both dialog methods read the stored token again at call
     * time and use that local value instead.
     */
    String token;   // 验证
    String planId;  // 计划id
    String userName;    // 用户昵称
    String accountId;   // 用户账号id
    /**
     * Each map must carry the keys "zhan" and "city" for the route list adapter; bindPlanData
     * builds the destination text only when this list is non-null.
     */
    ArrayList<Map<String, Object>> routeList;     // 发布的路线集合
    /**
     * bindPlanData calls size() on it without a null check, so it must be assigned before
     * bindPlanData runs.
     */
    ArrayList<CTourPal> tourPals;   // 同行人
    /**
     * Created empty in onCreate; bindPlanData passes its current contents to planApplyAdapter.
     */
    ArrayList<CApplyMessage> applyMessages; // 留言消息
    ApplyMessageAdapter planApplyAdapter;    // 计划申请消息

    /**
     * Static forwarder that lets code outside this class trigger the private sendApply with the
     * given message and the status views to update.
     */
    static void access$4300(UserForeignerPlanDetailsActivity activity, String s, TextView view, ImageView view1) {
        activity.sendApply(s, view, view1);
    }

    /**
     * Static forwarder that lets code outside this class open the private showInputDialog with a
     * hint and a title.
     */
    static void access$4400(UserForeignerPlanDetailsActivity activity, String s, String s1) {
        activity.showInputDialog(s, s1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_foreigner_plan_details);

        // actionBar is inherited from the base activity; this screen draws its own header, so the
        // bar is hidden before any view is shown.
        actionBar.hide();

        Intent intent = getIntent();
        // The sender stores position as a long extra, so it is read with getLongExtra and then
        // cast down to int.
        position = (int) intent.getLongExtra("position", 0);
        planApplyAdapter = new ApplyMessageAdapter(this, "1", "3");
        applyMessages = new ArrayList<>();
        userPrefs = getSharedPreferences("userInfo", MODE_PRIVATE);
        token = userPrefs.getString("token", "");
        planId = intent.getStringExtra("planId");
        // Hands the plan id to the message adapter before any list is bound to it.
        planApplyAdapter.getPlanId(planId);
        accountId = intent.getStringExtra("accountId");
        // Views must be looked up before loading, because bindPlanData later writes into every one
        // of these fields.
        initViews();
        loadPlanDetails();
    }

    @Override
    protected void onResume() {
        // On first launch both onCreate and onResume run, so two detail requests are queued; every
        // later return to this screen fetches the plan again.
        super.onResume();
        loadPlanDetails();
    }

    /**
     * 绑定计划实体数据
     */
    final void bindPlanData() {
        // 用户头像
        if (plan.getUserImg() != null && plan.getUserImg() != "" && !plan.getUserImg().isEmpty()) {
            // Loads the avatar only when the URL is non-null and non-empty; while loading, or if
            // the load fails, the default avatar drawable is shown instead.
            Picasso.with(this)
                    .load(plan.getUserImg())
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(userAvatar);
        }
        nickNameText.setText(plan.getNickName());
        // 设置天数
        daysText.setText(plan.getDaysrange() + "天");
        // The view count is wrapped in String.valueOf because setText with an int would be read as
        // a resource id.
        viewCountText.setText(String.valueOf(plan.getViewCount()));
        fromCityText.setText(plan.getFromCity());
        // Maps the gender code to a label: "0" gives female, "1" male and "2" unrestricted; any
        // other code leaves the text unchanged.
        switch (plan.getGenderWanted()) {
            case "0":
                genderWantedText.setText("女");
                break;
            case "1":
                genderWantedText.setText("男");
                break;
            case "2":
                genderWantedText.setText("不限");
        }

        // Converted to a String for the same reason as the view count, so the number is not
        // treated as a resource id.
        acceptNumText.setText(String.valueOf(plan.getAcceptNum()));

        // 时间转化
        if (plan.getDateFixed().equals("1")) {
            // The plan date is multiplied by 1000 before building a Date, so it is treated as
            // seconds; for example, 2 becomes 2000 ms. It is formatted only when dateFixed is
            // exactly "1"; any other value shows the undecided label.
            long date = plan.getDate() * 1000L;
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
            String dateView = format.format(new Date(date));
            dateText.setText(dateView);
            departureDateText.setText("出发时间" + dateView);
        } else {
            // 不定则设置时间未定
            dateText.setText("时间未定");
            departureDateText.setText("时间未定");
        }

        // Unlike the plan date, createTime goes to Date unchanged, so it is treated as
        // milliseconds and formatted as month-day followed by a 24-hour time.
        long date2 = plan.getCreateTime();
        SimpleDateFormat format2 = new SimpleDateFormat("MM-dd   HH:mm");
        String dateView2 = format2.format(new Date(date2));
        publishTimeText.setText("发布时间" + dateView2);
        departureCityText2.setText(plan.getFromCity());
        ArrayList<CNodeCity> cNodeCities = plan.getCNodeCity();
        String distance = "";

        // 拼接不重复的国家名
        if (routeList != null) {
            // Builds a list of distinct countries separated by "、". Each country is compared
            // against the list built so far and appended only if no earlier entry matches. For
            // countries X, Y, X: the empty string splits to one empty element, so X is appended;
            // then "X、" splits to ["X"], Y does not match the last element and is appended; then X
            // matches and breaks out, leaving "X、Y、".
            for (CNodeCity cNodeCity : cNodeCities) {
                String distance2 = cNodeCity.getOfCountry() + "、";
                String[] strings = distance.split("、");
                for (int i = 0; i < strings.length; i++) {
                    if (!strings[i].equals("")) {
                        if (cNodeCity.getOfCountry().equals(strings[i])) {
                            break;
                        } else if (i == strings.length - 1) {
                            distance += distance2;
                        }
                    } else {
                        distance += distance2;
                    }
                }
            }
        }

        if (distance.length() > 0) {
            // Drops the trailing "、" left by the loop, so "X、Y、" displays as "X、Y"; when nothing
            // was appended, the destination text keeps its layout value.
            String des = distance.substring(0, distance.length() - 1);
            destinationText.setText(des);
        }

        // 解析发起人的出行技能
        String[] selectedSkill = plan.getSkillRequirements().split(",");
        // Shows up to three skill labels from the comma-separated codes 0 to 6; any other code
        // shows the unselected label. For example, "2,4" shows the equipment and language labels
        // in the first two slots and hides the third. An empty string splits into one empty
        // element, which shows the unselected label in slot one, and codes after the third are
        // ignored.
        if (selectedSkill != null) {
            if (selectedSkill[0] != null) {
                skill1Text.setVisibility(View.VISIBLE);
                switch (selectedSkill[0]) {
                    case "0":
                        skill1Text.setText("杀价高手");
                        break;
                    case "1":
                        skill1Text.setText("超牛方向感");
                        break;
                    case "2":
                        skill1Text.setText("器材党");
                        break;
                    case "3":
                        skill1Text.setText("没事发现者");
                        break;
                    case "4":
                        skill1Text.setText("语言控");
                        break;
                    case "5":
                        skill1Text.setText("文化活百科");
                        break;
                    case "6":
                        skill1Text.setText("其他");
                        break;
                    default:
                        skill1Text.setText("未选择");
                        break;
                }
            } else {
                skill1Text.setVisibility(View.GONE);
            }
            // The second and third slots are shown only when the split produced enough elements,
            // so a single code hides both of them.
            if (selectedSkill.length >= 2) {
                if (selectedSkill[1] != null) {
                    skill2Text.setVisibility(View.VISIBLE);
                    switch (selectedSkill[1]) {
                        case "0":
                            skill2Text.setText("杀价高手");
                            break;
                        case "1":
                            skill2Text.setText("超牛方向感");
                            break;
                        case "2":
                            skill2Text.setText("器材党");
                            break;
                        case "3":
                            skill2Text.setText("没事发现者");
                            break;
                        case "4":
                            skill2Text.setText("语言控");
                            break;
                        case "5":
                            skill2Text.setText("文化活百科");
                            break;
                        case "6":
                            skill2Text.setText("其他");
                            break;
                        default:
                            skill2Text.setText("未选择");
                            break;
                    }
                } else {
                    skill2Text.setVisibility(View.GONE);
                }
            } else {
                skill2Text.setVisibility(View.GONE);
            }

            if (selectedSkill.length >= 3) {
                if (selectedSkill[2] != null) {
                    skill3Text.setVisibility(View.VISIBLE);
                    switch (selectedSkill[2]) {
                        case "0":
                            skill3Text.setText("杀价高手");
                            break;
                        case "1":
                            skill3Text.setText("超牛方向感");
                            break;
                        case "2":
                            skill3Text.setText("器材党");
                            break;
                        case "3":
                            skill3Text.setText("没事发现者");
                            break;
                        case "4":
                            skill3Text.setText("语言控");
                            break;
                        case "5":
                            skill3Text.setText("文化活百科");
                            break;
                        case "6":
                            skill3Text.setText("其他");
                            break;
                        default:
                            skill3Text.setText("未选择");
                            break;
                    }
                } else {
                    skill3Text.setVisibility(View.GONE);
                }
            } else {
                skill3Text.setVisibility(View.GONE);
            }

        }


        // 解析发起人的出游偏好
        String[] choosePreference = plan.getTourisType().split(",");
        // Works like the skill section but with preference codes 0 to 8; at most three are shown,
        // and missing positions are hidden.
        if (choosePreference != null) {
            if (choosePreference[0] != null) {
                preference1Text.setVisibility(View.VISIBLE);
                switch (choosePreference[0]) {
                    case "0":
                        preference1Text.setText("景点挨个看");
                        break;
                    case "1":
                        preference1Text.setText("走遍博物馆");
                        break;
                    case "2":
                        preference1Text.setText("横扫购物街");
                        break;
                    case "3":
                        preference1Text.setText("户外探险");
                        break;
                    case "4":
                        preference1Text.setText("探索美食");
                        break;
                    case "5":
                        preference1Text.setText("无攻略溜达");
                        break;
                    case "6":
                        preference1Text.setText("租车自驾");
                        break;
                    case "7":
                        preference1Text.setText("舒适享乐");
                        break;
                    case "8":
                        preference1Text.setText("其他");
                        break;
                    default:
                        preference1Text.setText("未选择");
                        break;
                }
            } else {
                preference1Text.setVisibility(View.GONE);
            }
            if (choosePreference.length >= 2) {
                if (choosePreference[1] != null) {
                    preference2Text.setVisibility(View.VISIBLE);
                    switch (choosePreference[1]) {
                        case "0":
                            preference2Text.setText("景点挨个看");
                            break;
                        case "1":
                            preference2Text.setText("走遍博物馆");
                            break;
                        case "2":
                            preference2Text.setText("横扫购物街");
                            break;
                        case "3":
                            preference2Text.setText("户外探险");
                            break;
                        case "4":
                            preference2Text.setText("探索美食");
                            break;
                        case "5":
                            preference2Text.setText("无攻略溜达");
                            break;
                        case "6":
                            preference2Text.setText("租车自驾");
                            break;
                        case "7":
                            preference2Text.setText("舒适享乐");
                            break;
                        case "8":
                            preference2Text.setText("其他");
                            break;
                        default:
                            preference2Text.setText("未选择");
                            break;
                    }
                } else {
                    preference2Text.setVisibility(View.GONE);
                }
            } else {
                preference2Text.setVisibility(View.GONE);
            }

            if (choosePreference.length >= 3) {
                if (choosePreference[2] != null) {
                    preference3Text.setVisibility(View.VISIBLE);
                    switch (choosePreference[2]) {
                        case "0":
                            preference3Text.setText("景点挨个看");
                            break;
                        case "1":
                            preference3Text.setText("走遍博物馆");
                            break;
                        case "2":
                            preference3Text.setText("横扫购物街");
                            break;
                        case "3":
                            preference3Text.setText("户外探险");
                            break;
                        case "4":
                            preference3Text.setText("探索美食");
                            break;
                        case "5":
                            preference3Text.setText("无攻略溜达");
                            break;
                        case "6":
                            preference3Text.setText("租车自驾");
                            break;
                        case "7":
                            preference3Text.setText("舒适享乐");
                            break;
                        case "8":
                            preference3Text.setText("其他");
                            break;
                        default:
                            preference3Text.setText("未选择");
                            break;
                    }
                } else {
                    preference3Text.setVisibility(View.GONE);
                }
            } else {
                preference3Text.setVisibility(View.GONE);
            }

        }

        // 解决备注额外为null的问题
        if (plan.getRemarks().equals("null")) {
            // Compares against the literal four-letter string "null", which the code receives when
            // no remark was filled in, and shows the "not filled" label instead; a real null would
            // throw here.
            remarksText.setText("未填写");
        } else {
            remarksText.setText(plan.getRemarks());
        }

        // 设置列表选项
        SimpleAdapter photoListAdapter = new SimpleAdapter(
                this,
                routeList,
                R.layout.item_plan_details,
                new String[]{"zhan", "city"},
                new int[]{R.id.chu, R.id.chufadi2}
        );
        // Binds routeList to the route list, placing each map's "zhan" value in R.id.chu and its
        // "city" value in R.id.chufadi2 of every row.
        photoList.setAdapter(photoListAdapter);

        // 设置留言请求
        if (applyMessages.size() > 0) {
            // With messages present, only the empty hint is hidden. With none, the "more messages"
            // link is made INVISIBLE rather than GONE, so it still keeps its space, and the empty
            // hint keeps whatever visibility the layout gives it.
            emptyApplyText.setVisibility(View.GONE);
        } else {
            moreMessagesText.setVisibility(View.INVISIBLE);
        }
        // The adapter receives the current message list and is set on the list view again each
        // time the plan is bound.
        planApplyAdapter.addList(applyMessages);
        applyListView.setAdapter(planApplyAdapter);

        // 设置性别标识
        if (plan.getPosterGender().equals("1")) {
            // Only "1" selects the male icon; every other value, including unknown codes, shows
            // the female icon.
            genderImage.setImageResource(R.mipmap.head_male);
        } else {
            genderImage.setImageResource(R.mipmap.head_female);
        }

        // 设置同行人
        TourPalRecyclerAdapter tourPalRecyclerAdapter = new TourPalRecyclerAdapter(this);
        // The empty-companions hint is hidden only when there is at least one companion; otherwise
        // it keeps its layout visibility.
        if (tourPals.size() > 0) {
            emptyTourPalText.setVisibility(View.GONE);
        }
        tourPalRecyclerAdapter.addList(tourPals);
        tourPalRecycler.setAdapter(tourPalRecyclerAdapter);
        // This activity handles taps on companion items through onItemClick.
        tourPalRecyclerAdapter.setOnItemClickListener(this);

        // 获取是否关注
        String flag = plan.getIsFollower();
        // Normalises the follow flag to "0", "1" or "-1" so Integer.valueOf never receives a
        // non-numeric string. "-1" matches no case below, so an unknown flag leaves the follow
        // icon and text as they were; a null flag skips the block entirely.
        if (flag != null) {
            switch (flag) {
                case "0":
                    flag = "0";
                    break;
                case "1":
                    flag = "1";
                    break;
                default:
                    flag = "-1";
            }
            switch (Integer.valueOf(flag)) {
                case 0:
                    followImage.setImageResource(R.mipmap.care_button_default);
                    followText.setText("关注计划");
                    break;
                case 1:
                    followImage.setImageResource(R.mipmap.care_button_select);
                    followText.setText("已关注");
                    break;
            }
        }
        // 获取同意邀请按钮状态
        updateAcceptButton();
    }

    /**
     * 更新同意接受按钮
     */
    final void updateAcceptButton() {

        // Maps the plan's accept type to the invite button state: "0" shows waiting, "2" shows
        // agreed, and "-1", "1", "3", "4" and "5" all show the default invite button. A null or
        // unlisted value leaves the button unchanged.
        String flag2 = plan.getAcceptType();
        if (flag2 != null) {
            switch (flag2) {
                case "-1":
                    agreeImage.setImageResource(R.mipmap.invite_button_default);
                    agreeText.setText("我要约");
                    break;
                case "0":
                    agreeImage.setImageResource(R.mipmap.invite_button_wait);
                    agreeText.setText("等待中");
                    break;
                case "2":
                    agreeImage.setImageResource(R.mipmap.invite_button_agree);
                    agreeText.setText("已同意");
                    break;
                case "3":
                    agreeImage.setImageResource(R.mipmap.invite_button_default);
                    agreeText.setText("我要约");
                    break;
                case "5":
                    agreeImage.setImageResource(R.mipmap.invite_button_default);
                    agreeText.setText("我要约");
                    break;
                case "1":
                    agreeImage.setImageResource(R.mipmap.invite_button_default);
                    agreeText.setText("我要约");
                    break;
                case "4":
                    agreeImage.setImageResource(R.mipmap.invite_button_default);
                    agreeText.setText("我要约");
                    break;
            }
        }
    }

    /**
     * 加载计划详情
     */
    final void loadPlanDetails() {
        // Builds a new request queue on each call. The URL is ApiUrls.PLAN_DETAILS formatted with
        // accountId first and planId second. Volley delivers the parsed JSON to the second
        // constructor argument and any failure to the third, both on the main thread.
        RequestQueue queue4 = Volley.newRequestQueue(this);
        JsonObjectRequest stringRequest1 = new JsonObjectRequest(
                String.format(ApiUrls.PLAN_DETAILS, accountId, planId),
                new UserForeignerPlanDetailsActivityClosure(this),
                new UserForeignerPlanDetailsActivityClosure10(this)
        );
        // The request is sent asynchronously, so the screen shows layout defaults until the
        // response arrives.
        queue4.add(stringRequest1);
    }

    /**
     * 初始化视图
     */
    private void initViews() {

        // 聊天
        chatLayout = (RelativeLayout) findViewById(R.id.rl_chat_with_each_other);
        // The whole chat row is the click target, not just the chat icon or its label.
        chatLayout.setOnClickListener(new UserForeignerPlanDetailsActivityClosure11(this));

        // 同行人RecyclerView
        tourPalRecycler = (RecyclerView) findViewById(R.id.recycler);
        // A horizontal LinearLayoutManager makes the companions scroll sideways in one row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(UserForeignerPlanDetailsActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tourPalRecycler.setLayoutManager(linearLayoutManager);

        // Every view below must exist in activity_user_foreigner_plan_details; if an id is
        // missing, findViewById returns null and the later setText or listener call throws.
        destinationText = (TextView) findViewById(R.id.mudidi);
        daysText = (TextView) findViewById(R.id.days);
        viewCountText = (TextView) findViewById(R.id.lookNum);
        fromCityText = (TextView) findViewById(R.id.chufadi);
        dateText = (TextView) findViewById(R.id.date);
        genderWantedText = (TextView) findViewById(R.id.xiangyueText);
        acceptNumText = (TextView) findViewById(R.id.yuenum);
        publishTimeText = (TextView) findViewById(R.id.time);
        departureCityText2 = (TextView) findViewById(R.id.chufadi2);
        departureDateText = (TextView) findViewById(R.id.date2);
        skill1Text = (TextView) findViewById(R.id.chuxing1);
        skill2Text = (TextView) findViewById(R.id.chuxing2);
        skill3Text = (TextView) findViewById(R.id.chuxing3);
        preference1Text = (TextView) findViewById(R.id.pianhao1);
        preference2Text = (TextView) findViewById(R.id.pianhao2);
        preference3Text = (TextView) findViewById(R.id.pianhao3);
        remarksText = (TextView) findViewById(R.id.beizhu);
        inviteMessageText = (TextView) findViewById(R.id.yaoliuyan);
        moreMessagesText = (TextView) findViewById(R.id.duoliuyan);
        userAvatar = (CircleImageView) findViewById(R.id.userImg);
        nickNameText = (TextView) findViewById(R.id.nickName);
        photoList = (MyListView) findViewById(R.id.tu);
        genderImage = (ImageView) findViewById(R.id.sex);
        applyListView = (MyListView) findViewById(R.id.liuyan);
        emptyTourPalText = (TextView) findViewById(R.id.nullTv);
        emptyApplyText = (TextView) findViewById(R.id.nullTv2);

        followImage = (ImageView) findViewById(R.id.guanzhuImg);
        chatImage = (ImageView) findViewById(R.id.liaoImg);
        agreeImage = (ImageView) findViewById(R.id.touyouImg);

        followText = (TextView) findViewById(R.id.guanzhuText);
        chatText = (TextView) findViewById(R.id.liaoText);
        agreeText = (TextView) findViewById(R.id.tongyouText);

        cancelButton = (TextView) findViewById(R.id.cancl);
        scrollView = (ScrollView) findViewById(R.id.sv);

        gifImage = (GifImageView) findViewById(R.id.gif);
        homeTabs = (LinearLayout) findViewById(R.id.home_tabs);
        publishButton = (TextView) findViewById(R.id.plan_publish);

        // Each clickable view gets its own listener object, built with a reference to this
        // activity.
        userAvatar.setOnClickListener(new UserForeignerPlanDetailsActivityClosure12(this));

        publishButton.setOnClickListener(new UserForeignerPlanDetailsActivityClosure13(this));

        cancelButton.setOnClickListener(new UserForeignerPlanDetailsActivityClosure14(this));

        moreMessagesText.setOnClickListener(new UserForeignerPlanDetailsActivityClosure15(this));

        inviteMessageText.setOnClickListener(new UserForeignerPlanDetailsActivityClosure16(this));

        // 关注计划
        followImage.setOnClickListener(new UserForeignerPlanDetailsActivityClosure17(this));

        // 立即同意
        agreeImage.setOnClickListener(new UserForeignerPlanDetailsActivityClosure2(this));
    }

    // 发送约请
    private void sendApply(final String message, final TextView statusText, final ImageView statusImg) {


        // Reads the token and user name from preferences at send time rather than using the
        // fields, so a credential stored since onCreate is picked up.
        String token = userPrefs.getString("token", "");
        String userName = userPrefs.getString("user_name", "");

        RequestQueue arrangeQueue = Volley.newRequestQueue(this);
        // Method code 1 is Volley's POST. The success listener receives the message and the two
        // status views to update, and the request object carries the token, user name and message.
        UserForeignerPlanDetailsActivityClosure5 multipartRequest = new UserForeignerPlanDetailsActivityClosure5(
                this, 1, ApiUrls.APPLY_PLAN,
                new UserForeignerPlanDetailsActivityClosure3(this, message, statusText, statusImg),
                new UserForeignerPlanDetailsActivityClosure4(this), token, userName, message);
        arrangeQueue.add(multipartRequest);
    }

    /**
     * 显示留言或者消息取消框
     *
     * @param title     输入框提示
     * @param newTitle  对话框标题
     * @param newUrl    使用的url链接
     * @param text      更改的状态
     * @param pic       更改的图标
     * @param proponent 发出请求的一方
     * @return 计划实体
     */
    final CDomesticPlan showMessageDialog(String title
            , String newTitle
            , final String newUrl
            , final TextView text
            , final ImageView pic
            , final String proponent
            , final CDomesticPlan plan) {
        // Inflates a one-field dialog. Its confirm listener receives the typed text field, the
        // views to change, the plan, the requesting side, the credentials and the target URL;
        // cancel goes to a separate listener.
        LayoutInflater factory = LayoutInflater.from(this);
        final View whatever = factory.inflate(R.layout.dialog_edittext, null);
        // Credentials are captured when the dialog opens, so a value stored after that but before
        // confirm is not sent.
        String token = userPrefs.getString("token", "");
        String userName = userPrefs.getString("user_name", "");
        final EditText dialogEditText = (EditText) whatever.findViewById(R.id.edittext);
        dialogEditText.setHint(title);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(newTitle)
                .setView(whatever)
                .setPositiveButton("确定", new UserForeignerPlanDetailsActivityClosure7(
                        this, dialogEditText, text, pic, plan, proponent, token, userName, newUrl))
                .setNegativeButton("取消", new UserForeignerPlanDetailsActivityClosure6(this)).create();
        dialog.show();
        // Returns the same plan object it was given as soon as the dialog is shown; the dialog has
        // not been answered yet.
        return plan;
    }

    /**
     * 输入一个短语对话框
     *
     * @param title    输入框提示
     * @param newTitle 对话框标题
     */
    private void showInputDialog(String title, String newTitle) {
        // Same dialog layout as showMessageDialog, but the confirm listener receives only the text
        // field and the credentials, with no views, plan or URL.
        LayoutInflater factory = LayoutInflater.from(this);
        final View whatever = factory.inflate(R.layout.dialog_edittext, null);
        String token = userPrefs.getString("token", "");
        String userName = userPrefs.getString("user_name", "");
        final EditText dialogEditText = (EditText) whatever.findViewById(R.id.edittext);
        dialogEditText.setHint(title);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(newTitle)
                .setView(whatever)
                .setPositiveButton("确定", new UserForeignerPlanDetailsActivityClosure9(this, dialogEditText, token, userName))
                .setNegativeButton("取消", new UserForeignerPlanDetailsActivityClosure8(this)).create();
        dialog.show();
    }

    /**
     * 同行人点击事件接口
     *
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(View view, int position) {
        // Looks up the tapped companion, which throws if position is out of range, and shows the
        // index as a short toast; tapping the third item shows 2.
        CTourPal cTourPal = tourPals.get(position);
        Toast.makeText(this, String.valueOf(position), Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示小Toast
     *
     * @param msg
     */
    final void showToast(String msg) {
        // Package-visible helper so other classes in this package can show a short toast on this
        // activity.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


}
