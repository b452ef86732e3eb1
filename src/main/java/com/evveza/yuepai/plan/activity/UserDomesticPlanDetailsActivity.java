/*
 * Shows one domestic travel plan to a user and reloads it from the server each time the activity
 * resumes. onCreate reads the plan id, account id and list position from the launching Intent and
 * the token from the "userInfo" preferences, and initViews looks up the views and sets the click
 * handlers. In fetchPlanDetail, a successful response stores the parsed plan and its partner
 * accounts in fields, then calls renderPlan, which ends by calling bindPartnerButton.
 * requestFollow changes the shared plan's follow flag and follower count and sets a result that
 * carries the list position. The apply button starts ApplyPlanActivity with request code 33, and
 * onActivityResult writes the returned type back into the plan.
 */
package com.evveza.yuepai.plan.activity;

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
import com.evveza.yuepai.plan.adapter.TourPalRecyclerAdapter;
import com.evveza.yuepai.plan.bean.CApplyMessage;
import com.evveza.yuepai.plan.bean.CPlanList;
import com.evveza.yuepai.util.JsonUtils;
import com.evveza.yuepai.util.ToastUtil;
import com.evveza.yuepai.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import me.next.tagview.TagCloudView;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

//用户端查看国内详情页面

public class UserDomesticPlanDetailsActivity extends AppCompatActivity implements OnItemClickListener {
    //发起约拍Button
    private TextView publishView;
    //返回
    private ImageView cancelButton;
    private ImageView bannerImage;
    //浏览次数
    private TextView visitCountText;
    private CircleImageView avatarImage;
    private ImageView genderIcon;
    private TextView nickNameText;
    private TextView daysText;
    private TextView destinationText;
    private TextView acceptNumberText;
    private TextView departureTimeText;
    private TextView publishTimeText;
    private TextView genderWantText;
    private TextView contentText;
    private RecyclerView recyclerView;
    private TextView applyButton;
    private TextView emptyText;
    private ImageView photoOne;
    private ImageView photoTwo;
    private ImageView photoThree;
    private TagCloudView tagCloudView;
    TextView followButton;
    private TextView commentButton;
    private SharedPreferences prefs;
    /**
     * Null until the first successful fetch; renderPlan, bindPartnerButton, the apply click
     * handler and onActivityResult all read it, so they assume a fetch has completed.
     */
    CPlanList plan;
    String token;
    /**
     * Accounts taken from the plan's partner list, in the same order the adapter shows them, so an
     * adapter row index is also an index into this list.
     */
    ArrayList<DefultBean> partners;
    String planId;
    String accountId;
    private ArrayList<CApplyMessage> applyMessages;
    TextView followerCountText;
    private TextView commentCountText;
    GifImageView loadingGif;
    LinearLayout contentLayout;
    ScrollView scrollView;
    private LinearLayout imageLayout;
    private ArrayList<Integer> placeholderIds = new ArrayList<>();
    /**
     * List position passed in by the caller and sent back unchanged in the follow result so the
     * caller can find the row to update.
     */
    int position;
    private TextView originText;
    private Toolbar toolbar;
    private RelativeLayout commentLayout;

    /**
     * Starts partners as an empty list so it is not null before the first fetch replaces it.
     */
    public UserDomesticPlanDetailsActivity() {
        partners = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_domestic_plan_details);
        Intent intent = getIntent();
        // Only a long extra is read and then narrowed to int; when it is absent the position
        // defaults to 0.
        position = (int) intent.getLongExtra("position", 0);
        applyMessages = new ArrayList<>();
        prefs = getSharedPreferences("userInfo", MODE_PRIVATE);
        // Empty when no token has been stored; it is only forwarded to ApplyPlanActivity.
        token = prefs.getString("token", "");
        planId = intent.getStringExtra("planId");
        accountId = intent.getStringExtra("accountId");
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads and re-renders the plan whenever the user
        // comes back to this screen, for example from the comment page.
        fetchPlanDetail();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Requires plan to be set; for imageNumber 1 to 3 it shows that many thumbnails, and imageList
     * must hold at least that many entries, while any other number leaves the image views as they
     * are.
     */
    final void renderPlan() {
        DefultBean creator = plan.getCreator();
        ArrayList<DefultBean> imageList = plan.getImageList();
        switch (plan.getImageNumber()) {
            case 1:
                imageLayout.setVisibility(View.VISIBLE);
                photoOne.setVisibility(View.VISIBLE);
                photoTwo.setVisibility(View.GONE);
                photoThree.setVisibility(View.GONE);
                Picasso.with(this)
                        .load(imageList.get(0).getUrl())
                        .placeholder(R.mipmap.picture_a_placeholder)
                        .resize(250, 250)
                        .centerCrop()
                        .config(Bitmap.Config.RGB_565)
                        .error(R.mipmap.picture_a_placeholder)
                        .into(photoOne);
                break;
            case 2:
                imageLayout.setVisibility(View.VISIBLE);
                photoTwo.setVisibility(View.VISIBLE);
                photoOne.setVisibility(View.VISIBLE);
                photoThree.setVisibility(View.GONE);
                Picasso.with(this)
                        .load(imageList.get(0).getUrl())
                        .placeholder(R.mipmap.picture_a_placeholder)
                        .resize(250, 250)
                        .centerCrop()
                        .config(Bitmap.Config.RGB_565)
                        .error(R.mipmap.picture_a_placeholder)
                        .into(photoOne);
                Picasso.with(this)
                        .load(imageList.get(1).getUrl())
                        .placeholder(R.mipmap.picture_a_placeholder)
                        .resize(250, 250)
                        .centerCrop()
                        .config(Bitmap.Config.RGB_565)
                        .error(R.mipmap.picture_a_placeholder)
                        .into(photoTwo);
                break;
            case 3:
                imageLayout.setVisibility(View.VISIBLE);
                photoTwo.setVisibility(View.VISIBLE);
                photoOne.setVisibility(View.VISIBLE);
                photoThree.setVisibility(View.VISIBLE);
                Picasso.with(this)
                        .load(imageList.get(0).getUrl())
                        .placeholder(R.mipmap.picture_a_placeholder)
                        .resize(250, 250)
                        .centerCrop()
                        .config(Bitmap.Config.RGB_565)
                        .error(R.mipmap.picture_a_placeholder)
                        .into(photoOne);
                Picasso.with(this)
                        .load(imageList.get(1).getUrl())
                        .placeholder(R.mipmap.picture_a_placeholder)
                        .resize(250, 250)
                        .centerCrop()
                        .config(Bitmap.Config.RGB_565)
                        .error(R.mipmap.picture_a_placeholder)
                        .into(photoTwo);
                Picasso.with(this)
                        .load(imageList.get(2).getUrl())
                        .placeholder(R.mipmap.picture_a_placeholder)
                        .resize(250, 250)
                        .centerCrop()
                        .config(Bitmap.Config.RGB_565)
                        .error(R.mipmap.picture_a_placeholder)
                        .into(photoThree);
                break;
            default:
                break;
        }
        // The avatar is loaded only when the URL is non-empty; otherwise the view keeps its layout
        // default.
        if (creator.getAvatar() != null && creator.getAvatar() != "" && !(creator.getAvatar().isEmpty())) {
            Picasso.with(this)
                    .load(creator.getAvatar())
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(avatarImage);
        }
        nickNameText.setText(creator.getNickName());
        daysText.setText(String.valueOf(plan.getDays()));
        // A node with index -1 is the starting point; every other node's name is kept once, in
        // first-seen order, e.g. nodes A(-1), B, C, B give origin A and destinations B, C.
        ArrayList<DefultBean> nodeList = plan.getNodeList();
        ArrayList<String> dedupTempList = new ArrayList<>();
        if (nodeList != null) {
            for (DefultBean node : nodeList) {
                if (node.getNodeIndex() == -1) {
                    originText.setText(node.getName());
                } else {
                    if (!dedupTempList.contains(node.getName())) {
                        dedupTempList.add(node.getName());
                    }
                }
            }
        }
        // Continuing the example, the loop builds "B、C、" and the trim below gives "B、C"; with no
        // destinations the text stays empty.
        String destinationTemp = "";
        for (String tempStr : dedupTempList) {
            destinationTemp += tempStr;
            destinationTemp += "、";
        }
        // drop the trailing separator
        if (!destinationTemp.isEmpty()) {
            destinationTemp = destinationTemp.substring(0, destinationTemp.length() - 1);
        }
        destinationText.setText(destinationTemp);
        visitCountText.setText(String.valueOf(plan.getVisits()) + "次浏览");
        // Only the codes f, m and a change the label, and any other code leaves the previous text;
        // a null code would throw in this string switch.
        switch (plan.getGenderWant()) {
            case "f":
                genderWantText.setText("女");
                break;
            case "m":
                genderWantText.setText("男");
                break;
            case "a":
                genderWantText.setText("不限");
                break;
        }
        acceptNumberText.setText(String.valueOf(plan.getAcceptNumber()));
        // A date of 0 means no departure date is set and shows the fallback label; any other value
        // is epoch milliseconds formatted in the device time zone.
        if (plan.getDate() != 0L) {
            long dateTemp = plan.getDate();
            SimpleDateFormat sdfTemp = new SimpleDateFormat("yyyy.MM.dd");
            String dateStringTemp = sdfTemp.format(new Date(dateTemp));
            departureTimeText.setText(dateStringTemp);
        } else {
            departureTimeText.setText("时间未定");
        }
        long createTimeTemp = plan.getCreateTime();
        // The creation time has no zero check, so it is always formatted as month-day and
        // hour:minute.
        SimpleDateFormat sdfTemp = new SimpleDateFormat("MM-dd   HH:mm");
        String temp1 = sdfTemp.format(new Date(createTimeTemp));
        publishTimeText.setText("发布时间：" + temp1);
        // Gender "1" picks the male icon and every other value the female one; getGender must not
        // return null.
        if (creator.getGender().equals("1")) {
            genderIcon.setImageResource(R.mipmap.head_male);
        } else {
            genderIcon.setImageResource(R.mipmap.head_female);
        }
        // A new adapter is built on every render; the empty-list text is hidden when there are
        // partners but is never made visible again here.
        TourPalRecyclerAdapter adapter = new TourPalRecyclerAdapter(this);
        if (partners.size() > 0) {
            emptyText.setVisibility(View.GONE);
        }
        adapter.addList(partners);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(this);
        if (plan.isFollow()) {
            followButton.setText("已关注");
        } else followButton.setText("关注");
        bindPartnerButton();
    }

    /**
     * Partner type 0 shows the waiting label and 2 the agree label, and -1, 1, 3, 4 and 5 show the
     * apply label; any other value leaves the button text unchanged.
     */
    private void bindPartnerButton() {
        switch (plan.getPartnerType()) {
            case -1:
                applyButton.setText("申请");
                break;
            case 0:
                applyButton.setText("等待");
                break;
            case 1:
                applyButton.setText("申请");
                break;
            case 2:
                applyButton.setText("同意");
                break;
            case 3:
                applyButton.setText("申请");
                break;
            case 4:
                applyButton.setText("申请");
                break;
            case 5:
                applyButton.setText("申请");
                break;
        }
        // A null content shows the fallback remark text; an empty string is shown as it is.
        if (plan.getContent() != null) {
            contentText.setText(plan.getContent());
        }else {
            contentText.setText("暂无备注");
        }
        followerCountText.setText(String.valueOf(plan.getFollowerNumber()));
        commentCountText.setText(String.valueOf(plan.getCommentsNumber()));
        ArrayList<DefultBean> tags = plan.getTagList();
        ArrayList<String> tempList = new ArrayList<>();
        // Expects a non-null tag list; each tag contributes only its name to the cloud.
        for (DefultBean tag : tags) {
            tempList.add(tag.getName());
        }
        tagCloudView.setTags(tempList);
    }
    /**
     * GET request whose URL is formatted with accountId and then planId; each call builds a new
     * Volley queue.
     */
    private void fetchPlanDetail() {
        String urlTemp = String.format(ApiUrls.planByIdUrl, accountId, planId);
        JSONObject jsonRequest = null;
        JsonObjectRequest jsonRequestTemp = new JsonObjectRequest(urlTemp,
                jsonRequest, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                HashMap<String, Object> res = JsonUtils.getRes(response);
                // The status is read as a Double under key "0", and only 200 to 399 counts as
                // success, so a 404 does nothing and the loading gif stays visible.
                if ((Double) res.get("0") >= 200 && (Double) res.get("0") < 400) {
                    JSONObject responseObject = JsonUtils.getResObject(response);
                    plan = JsonUtils.getBean(responseObject.toString(), CPlanList.class);
                    // The list is rebuilt on every fetch, so reloading never duplicates partners.
                    partners = new ArrayList<>();
                    for (DefultBean message : plan.getPartnerList()) {
                        partners.add(message.getAccount());
                    }
                    // The content becomes visible and the loading gif is hidden before rendering.
                    scrollView.setVisibility(View.VISIBLE);
                    loadingGif.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    renderPlan();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("网络有问题");
            }
        });
        Volley.newRequestQueue(this).add(jsonRequestTemp);
    }

    private void initViews() {
        for (int i = 0; i < 5; i++) {
            placeholderIds.add(R.mipmap.file02);
        }
        toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        publishView = (TextView) findViewById(R.id.plan_publish);
        bannerImage = (ImageView) findViewById(R.id.Banner);
        cancelButton = (ImageView) findViewById(R.id.cancl);
        visitCountText = (TextView) findViewById(R.id.lookNum);
        avatarImage = (CircleImageView) findViewById(R.id.userImg);
        genderIcon = (ImageView) findViewById(R.id.sex);
        nickNameText = (TextView) findViewById(R.id.nickName);
        publishTimeText = (TextView) findViewById(R.id.time);
        destinationText = (TextView) findViewById(R.id.mudidi);
        daysText = (TextView) findViewById(R.id.days);
        departureTimeText = (TextView) findViewById(R.id.chuafa_time);
        genderWantText = (TextView) findViewById(R.id.yue_sex);
        contentText = (TextView) findViewById(R.id.words);
        tagCloudView = (TagCloudView) findViewById(R.id.tag_cloud_view);
        acceptNumberText = (TextView) findViewById(R.id.yueNum);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // The partner list scrolls horizontally.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        photoOne = (ImageView) findViewById(R.id.three_01);
        photoTwo = (ImageView) findViewById(R.id.three_02);
        photoThree = (ImageView) findViewById(R.id.three_03);
        applyButton = (TextView) findViewById(R.id.shenqing);
        followButton = (TextView) findViewById(R.id.guanzhu);
        commentButton = (TextView) findViewById(R.id.pingjia);
        emptyText = (TextView) findViewById(R.id.null04);
        loadingGif = (GifImageView) findViewById(R.id.gif);
        scrollView = (ScrollView) findViewById(R.id.sv);
        contentLayout = (LinearLayout) findViewById(R.id.linearLayout);
        followerCountText = (TextView) findViewById(R.id.guanzhuNum);
        commentCountText = (TextView) findViewById(R.id.pingjiaNum);
        originText = (TextView) findViewById(R.id.chufadiS);
        imageLayout = (LinearLayout) findViewById(R.id.imgLayout);
        commentLayout = (RelativeLayout) findViewById(R.id.rl_comment);
        // Sends only the plan id to the comment screen.
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserDomesticPlanDetailsActivity.this, PlanCommentActivity.class);
                intent.putExtra("planId", planId);
                startActivity(intent);
            }
        });
        // Forwards planId, token and accountId, and sets the type extra only when the partner type
        // is between -1 and 5; the plan must already be loaded.
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plan.getPartnerType();
                Intent intent = new Intent(UserDomesticPlanDetailsActivity.this, ApplyPlanActivity.class);
                intent.putExtra("planId", planId);
                intent.putExtra("token", token);
                intent.putExtra("accountId", accountId);
                switch (plan.getPartnerType()) {
                    case -1:
                        intent.putExtra("type", -1);
                        break;
                    case 0:
                        intent.putExtra("type", 0);
                        break;
                    case 1:
                        intent.putExtra("type", 1);
                        break;
                    case 2:
                        intent.putExtra("type", 2);
                        break;
                    case 3:
                        intent.putExtra("type", 3);
                        break;
                    case 4:
                        intent.putExtra("type", 4);
                        break;
                    case 5:
                        intent.putExtra("type", 5);
                        break;
                }
                // Request code 33 must match the check in onActivityResult.
                startActivityForResult(intent, 33);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDomesticPlanDetailsActivity.this.finish();
            }
        });

        // Each of these three handlers is its own class that receives this activity.
        publishView.setOnClickListener(new UserDomesticPlanDetailsActivityClosure7(this));

        commentButton.setOnClickListener(new UserDomesticPlanDetailsActivityClosure8(this));

        followButton.setOnClickListener(new UserDomesticPlanDetailsActivityClosure9(this));
    }
    /**
     * GET with no body; the URL is formatted with accountId, planId and the follow flag printed as
     * true or false, and a non-2xx/3xx status changes nothing.
     */
    final void requestFollow(final boolean follow, final TextView view, String planId, final CPlanList currentPlan) {
        String urlTemp = String.format(ApiUrls.followPlanUrl, accountId, planId, follow);
        JsonObjectRequest jsonRequestTemp = new JsonObjectRequest(0, urlTemp,
                new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                HashMap<String, Object> res = JsonUtils.getRes(response);
                if ((Double) res.get("0") >= 200 && (Double) res.get("0") < 400) {
                    if (follow) {
                        view.setText("已关注");
                        currentPlan.setFollow(true);
                        // The label is set from the old count plus one, and then the new count is
                        // stored, e.g. 5 followers shows 6 and stores 6; unfollowing works the
                        // same way with minus one.
                        followerCountText.setText(String.valueOf(currentPlan.getFollowerNumber() + 1));
                        currentPlan.setFollowerNumber(currentPlan.getFollowerNumber() + 1);
                        ToastUtil.showShort(UserDomesticPlanDetailsActivity.this, "关注成功");
                        Intent intent = new Intent();
                        intent.putExtra("position", position);
                        intent.putExtra("guanzhu", currentPlan.isFollow());
                        // Result code 1 with position and follow state, set again on every
                        // successful toggle, so the last toggle is what the caller receives.
                        setResult(1, intent);
                    } else {
                        view.setText("关注");
                        followerCountText.setText(String.valueOf(currentPlan.getFollowerNumber() - 1));
                        currentPlan.setFollowerNumber(currentPlan.getFollowerNumber() - 1);
                        ToastUtil.showShort(UserDomesticPlanDetailsActivity.this, "取消关注成功");
                        currentPlan.setFollow(false);
                        Intent intent = new Intent();
                        intent.putExtra("position", position);
                        intent.putExtra("guanzhu", currentPlan.isFollow());
                        setResult(1, intent);
                    }
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (follow) {
                    ToastUtil.showShort(UserDomesticPlanDetailsActivity.this, "关注失败");
                } else {
                    ToastUtil.showShort(UserDomesticPlanDetailsActivity.this, "取消关注失败");
                }
            }
        });
        Volley.newRequestQueue(this).add(jsonRequestTemp);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position parameter hides the field and is the adapter row, which indexes partners
        // because the adapter was filled from that list.
        DefultBean accountId = partners.get(position);
        Intent intent = new Intent(this, UserInfoActivity.class);
        intent.putExtra("accountId", accountId.getAccountId());
        startActivity(intent);
    }

    final void showToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when both the request and result codes are 33; a missing type extra defaults
        // to -1, which shows the apply label, and data must not be null.
        if ((requestCode == 33) && (resultCode == 33)) {
            plan.setPartnerType(data.getIntExtra("type", -1));
            // Uses the same label mapping as bindPartnerButton but refreshes only the button, not
            // the rest of the page.
            switch (plan.getPartnerType()) {
                case -1:
                    applyButton.setText("申请");
                    break;
                case 0:
                    applyButton.setText("等待");
                    break;
                case 1:
                    applyButton.setText("申请");
                    break;
                case 2:
                    applyButton.setText("同意");
                    break;
                case 3:
                    applyButton.setText("申请");
                    break;
                case 4:
                    applyButton.setText("申请");
                    break;
                case 5:
                    applyButton.setText("申请");
                    break;
            }
        }
    }
}
