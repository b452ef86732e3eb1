/*
 * Shows another user's profile screen. It reads the account id from the launching intent, builds
 * the header and a three-page ViewPager of fragments for that account, then fetches the user's
 * record with Volley and fills in the avatar, name, id, gender icon and photo banner. A sliding
 * indicator and the tab colours follow the pager, and tapping a tab jumps to its page. An action
 * sheet offers chat, report or blacklist actions for the shown account. When scroll callbacks
 * arrive, the header (banner plus toolbar) follows the finger upward while dragging and then snaps
 * fully shown or hidden on release, and the other pages' lists are scrolled to match.
 */
package com.evveza.yuepai.plan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.baoyz.actionsheet.ActionSheet;
import com.baoyz.actionsheet.ActionSheet.ActionSheetListener;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.squareup.picasso.Picasso;
import com.evveza.yuepai.R;
import com.evveza.yuepai.chat.utils.BlacklistUtils;
import com.evveza.yuepai.chat.utils.ChatHelper;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.find.adapter.FiendViewPagerAdapter;
import com.evveza.yuepai.mine.bean.DefultBean;
import com.evveza.yuepai.plan.fragment.BaseActivity;
import com.evveza.yuepai.plan.fragment.UserDataFragment;
import com.evveza.yuepai.plan.fragment.UserFootprintFragment;
import com.evveza.yuepai.plan.fragment.UserPlanFragment;
import com.evveza.yuepai.util.IntegerImageHolder;
import com.evveza.yuepai.util.JsonUtils;
import com.evveza.yuepai.util.StringImageHolder;
import com.evveza.yuepai.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own action-sheet listener and scroll-callback receiver, so the header state lives in
 * fields shared by the scroll methods below.
 */
public class UserInfoActivity extends BaseActivity implements ActionSheetListener, ObservableScrollViewCallbacks{

    private TextView publishButton;

    private Toolbar toolbar;
    private ImageView cancelButton;
    private View headerLayout;
    private TextView nickNameTitle;
    /**
     * The scrollY recorded when a drag starts while the header is not fully hidden; the header's
     * offset is measured from this point and it is reset to 0 on release.
     */
    private int scrollOffset;

    DefultBean userBean;
    private String accountId;
    private String accountNo;
    private String avatarUrl;
    /**
     * Raw text of the latest profile response, kept as received before any status check.
     */
    String responseJson;

    private ConvenientBanner banner;
    private RelativeLayout imageLayout;
    private CircleImageView userImage;
    private ImageView genderIcon;
    private TextView nickNameView;
    private TextView idView;

    private LinearLayout modelLayout;
    private FiendViewPagerAdapter pagerAdapter;
    TextView tabTitle1, tabTitle2, tabTitle3;
    View indicatorView;
    LinearLayout.LayoutParams indicatorParams;
    int screenWidth;
    ViewPager viewPager;

    /**
     * Page order here is the tab order: index 0, 1 and 2 are what onPageSelected, initModelTabs
     * and syncFragmentsScroll rely on.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Filled from the profile's wall list on each successful response; it is appended to and never
     * cleared.
     */
    private List<String> wallUrls = new ArrayList<String>();
    private ArrayList<Integer> wallImageIds = new ArrayList<Integer>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        accountId = getIntent().getStringExtra("accountId");
        // initViews has to run first, because the fragments are built with accountId and the
        // response callback writes into views that initViews looks up.
        initViews();
        loadUserInfo();
    }

    private void loadUserInfo()
    {
        // A new Volley queue is created for each call rather than shared.
        RequestQueue queue = Volley.newRequestQueue(this);
        String path = String.format(ApiUrls.userByIdUrl, accountId);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(
                Request.Method.GET, path,
                new Response.Listener<JSONObject>(){
                    @Override
                    public void onResponse(JSONObject response) {
                        responseJson = response.toString();
                        HashMap<String, Object> resMap = JsonUtils.getRes(response);
                        // The status is read from key "0" as a Double, so 200.0 through 399.x
                        // count as success and, for example, 404.0 leaves the screen unfilled. The
                        // key must be present, because a missing value unboxes null and throws.
                        if ((Double) resMap.get("0") >= 200.0 && (Double) resMap.get("0") < 400.0) {
                            JSONObject obj = JsonUtils.getResObject(response);
                            userBean = JsonUtils.getBean(obj.toString(), DefultBean.class);
                            // Runs on the main thread, where Volley delivers responses, so the
                            // views can be touched directly.
                            bindUserInfo();
                        }
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        queue.add(jsonRequest);
    }

    final void bindUserInfo(){
        avatarUrl = userBean.getAvatar();
        // A null or empty avatar URL leaves whatever image the layout shows.
        if (avatarUrl != null && !avatarUrl.equals("")) {
            // The image is decoded at 250x250 with a centre crop in RGB_565, two bytes per pixel
            // instead of four, and the default avatar is used both while loading and on error.
            Picasso.with(this)
                    .load(avatarUrl)
                    .placeholder(R.drawable.default_avatar)
                    .resize(250, 250)
                    .centerCrop()
                    .config(Bitmap.Config.RGB_565)
                    .error(R.drawable.default_avatar)
                    .into(userImage);

        }
        accountNo = userBean.getAccountNo();
        idView.setText("ID:" + accountNo);
        nickNameView.setText(userBean.getNickName());
        // Only the exact value "m" selects the male icon; every other value shows the female one.
        if(userBean.getGender().equals("m")){
            genderIcon.setImageResource(R.mipmap.head_male);
        }else{
            genderIcon.setImageResource(R.mipmap.head_female);
        }
        for(DefultBean bean : userBean.getWallList()){
            wallUrls.add(bean.getUrl());
        }

        // With at least one wall photo, the banner shows the URLs and turns pages every 5000 ms.
        // Otherwise it falls back to a single local background image.
        if (wallUrls.size() > 0) {
            banner.setPages(
                    new CBViewHolderCreator<StringImageHolder>() {
                        @Override
                        public StringImageHolder createHolder() {
                            return new StringImageHolder();
                        }
                    }, wallUrls);
            banner.startTurning(5000);
        } else {
            wallImageIds.add(R.mipmap.my_background);
            banner.setPages(
                    new CBViewHolderCreator<IntegerImageHolder>() {
                        @Override
                        public IntegerImageHolder createHolder() {
                            return new IntegerImageHolder();
                        }
                    }, wallImageIds);
            // Inverts whatever loop flag the banner already has, rather than setting a fixed
            // value.
            banner.setCanLoop(!banner.isCanLoop());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews(){
        viewPager = (ViewPager) findViewById(R.id.pager);
        // A limit of 3 keeps all three pages alive at once, which lets syncFragmentsScroll reach
        // the views of the pages that are not on screen.
        viewPager.setOffscreenPageLimit(3);

        headerLayout = (View) findViewById(R.id.relativeLayout);
        toolbar = (Toolbar)findViewById(R.id.id_toolbar);
        cancelButton = (ImageView) findViewById(R.id.cancl);
        nickNameTitle = (TextView) findViewById(R.id.nickNameTitle);
        publishButton = (TextView) findViewById(R.id.plan_publish);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Button indices follow this title order: 0 is private chat, 1 is report and 2 is
                // add to blacklist, matching the switch in onOtherButtonClick.
                ActionSheet.createBuilder(UserInfoActivity.this, getSupportFragmentManager()).setCancelButtonTitle("取消")
                        .setOtherButtonTitles("私聊", "举报", "加入黑名单").setCancelableOnTouchOutside(true).setListener(UserInfoActivity.this).show();
            }
        });
        banner = (ConvenientBanner) findViewById(R.id.Banner);
        imageLayout = (RelativeLayout) findViewById(R.id.img);
        userImage = (CircleImageView) findViewById(R.id.userImg);
        genderIcon = (ImageView) findViewById(R.id.sex);
        nickNameView = (TextView) findViewById(R.id.nickName);
        idView = (TextView) findViewById(R.id.ID);

        tabTitle1 = (TextView) findViewById(R.id.title1);
        tabTitle2 =(TextView) findViewById(R.id.title2);
        tabTitle3 = (TextView) findViewById(R.id.title3);
        indicatorView = findViewById(R.id.indicatorId);
        modelLayout = (LinearLayout) findViewById(R.id.modelLayoutId);

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Width in pixels; each tab is one third of it.
        screenWidth = wm.getDefaultDisplay().getWidth();
        indicatorParams = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();//取指示器当前的布局参数
        // The indicator is a third of the screen less 40 px, so it has 20 px on each side; for
        // example, 1080 px gives a width of 320.
        indicatorParams.width = screenWidth/3 - 40;
        // Cleared before setSupportActionBar so the action bar does not show a default title.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        ViewCompat.setElevation(headerLayout,getResources().getDimension(R.dimen.toolbar_elevation));

        // Each page is constructed with the same account id and they are added in tab order.
        UserDataFragment fragment1 = new UserDataFragment(accountId);
        fragments.add(fragment1);
        UserPlanFragment fragment2 = new UserPlanFragment(accountId);
        fragments.add(fragment2);
        UserFootprintFragment fragment3 = new UserFootprintFragment(accountId);
        fragments.add(fragment3);
        pagerAdapter = new FiendViewPagerAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(pagerAdapter);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //页面滑动时，游标跟着移动
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the indicator continuously with the swipe: for a 1080 px screen at
                // position 1, half-way to page 2, the margin is 1.5 * 360 + 20 = 560. The third is
                // integer-divided before scaling.
                indicatorParams.leftMargin = (int) ((position + positionOffset) * (screenWidth / 3) + 20);
                indicatorView.setLayoutParams(indicatorParams);
            }

            //页面选择时，更新Tab文字颜色
            @Override
            public void onPageSelected(int position) {
                // Only positions 0 to 2 change colours; any other position leaves the tabs
                // unchanged.
                switch (position) {
                    case 0:
                        tabTitle1.setTextColor(Color.parseColor("#14A0B4"));
                        tabTitle2.setTextColor(Color.parseColor("#808080"));
                        tabTitle3.setTextColor(Color.parseColor("#808080"));
                        break;
                    case 1:
                        tabTitle1.setTextColor(Color.parseColor("#808080"));
                        tabTitle2.setTextColor(Color.parseColor("#14A0B4"));
                        tabTitle3.setTextColor(Color.parseColor("#808080"));
                        break;
                    case 2:
                        tabTitle1.setTextColor(Color.parseColor("#808080"));
                        tabTitle3.setTextColor(Color.parseColor("#14A0B4"));
                        tabTitle2.setTextColor(Color.parseColor("#808080"));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        initModelTabs();
    }

    private void initModelTabs() {
        // Each tab child is tagged with its index, so child order in the layout must match the
        // fragment order.
        for (int i = 0; i < modelLayout.getChildCount(); i++) {
            View localView = modelLayout.getChildAt(i);
            localView.setTag(Integer.valueOf(i));
            localView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The page index is read back from the tag rather than captured from the loop.
                    int i = (Integer) (view.getTag());
                    viewPager.setCurrentItem(i);

                }
            });
        }
    }
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {
    }
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Index 0 opens a chat, 1 opens the report screen and 2 blacklists the account; any other
        // index does nothing.
        switch (index) {
            case 0:
                ChatHelper.chatFriend(this, accountId);
                break;
            case 1:
                // The nickname is empty if the profile has not loaded yet, and the reporter id
                // comes from the "user_name" preference, defaulting to "".
                startActivity(new Intent(this, ReportUserActivity.class).putExtra("nickname", userBean == null ? "" : userBean.getNickName())
                        .putExtra("creatorId", getSharedPreferences("userInfo", MODE_PRIVATE).getString("user_name", "")).putExtra("itemId", accountId));
                break;
            case 2:
                //加入黑名单
                BlacklistUtils.addToBlacklist(UserInfoActivity.this,accountId);
                break;
            default:
                break;
        }
    }


    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // The header only follows the finger during a drag; settling is left to
        // onUpOrCancelMotionEvent.
        if (dragging) {
            int toolbarHeight = banner.getHeight() + toolbar.getHeight();
            float currentHeaderTranslationY = ViewHelper.getTranslationY(headerLayout);
            // At the start of a drag, the baseline is taken only if the header is not already
            // fully hidden; otherwise the previous offset stays in place.
            if (firstScroll) {
                if (-toolbarHeight < currentHeaderTranslationY) {
                    scrollOffset = scrollY;
                }
            }
            // Clamped between -(banner + toolbar) and 0. With a 400 px banner and a 100 px
            // toolbar, an offset of 100 and a scrollY of 160 give -60, a scrollY of 700 gives -600
            // clamped to -500, and a scrollY of 50 gives +50 clamped to 0.
            float headerTranslationY = ScrollUtils.getFloat(-(scrollY - scrollOffset), -toolbarHeight, 0);
            // Any running show or hide animation is cancelled so it cannot override the position
            // set by hand.
            ViewPropertyAnimator.animate(headerLayout).cancel();
            ViewHelper.setTranslationY(headerLayout, headerTranslationY);
        }
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // Cleared on every release so the next drag starts from a fresh baseline.
        scrollOffset = 0;
        Fragment fragment = getCurrentFragment();
        if (fragment == null) {
            return;
        }
        View view = fragment.getView();
        if (view == null) {
            return;
        }
        int toolbarHeight = banner.getHeight() + toolbar.getHeight();
        // Expects each page's layout to hold an ObservableListView with id scroll; if there is
        // none, the header is left where it is.
        final ObservableListView scrollable = (ObservableListView)view.findViewById(R.id.scroll);
        if (scrollable == null) {
            return;
        }
        int scrollY = scrollable.getCurrentScrollY();
        // DOWN always shows the header. UP hides it only once the list has scrolled at least the
        // header height: with a 500 px header, a scrollY of 300 still shows it and 500 hides it.
        if (scrollState == ScrollState.DOWN) {
            showToolbar();
        } else if (scrollState == ScrollState.UP) {
            if (toolbarHeight <= scrollY) {
                hideToolbar();
            } else {
                showToolbar();
            }
        } else {
            // Even if onScrollChanged occurs without scrollY changing, toolbar should be adjusted
            if (!isToolbarShown() && !isToolbarHidden()) {
                // Toolbar is moving but doesn't know which to move:
                // you can change this to hideToolbar()
                showToolbar();
            } else {
                // The header is already settled, so only the other pages need to be brought in
                // line with it.
                syncFragmentsScroll(isToolbarShown());
            }
        }
    }
    /**
     * Whatever the adapter returns for the current index, which may be null.
     */
    private Fragment getCurrentFragment() {
        return pagerAdapter.getItem(viewPager.getCurrentItem());
    }

    private void showToolbar() {
        float headerTranslationY = ViewHelper.getTranslationY(headerLayout);
        // Animates back to 0 over 200 ms only when the header is not already there, then aligns
        // the other pages to the shown state.
        if (headerTranslationY != 0) {
            ViewPropertyAnimator.animate(headerLayout).cancel();
            ViewPropertyAnimator.animate(headerLayout).translationY(0).setDuration(200).start();
        }
        syncFragmentsScroll(true);
    }

    /**
     * Passes 0 (header shown) or the header height (header hidden) to the adapter, then adjusts
     * every page except the current one whose fragment and view exist. If the header is shown, a
     * list scrolled below the top jumps to item 0. If it is hidden, a list scrolled less than the
     * header height jumps to item 1.
     */
    private void syncFragmentsScroll(boolean toolbarScrolled) {
        int bannerLayoutHeight = banner.getHeight();
        int toolbarHeight = toolbar.getHeight() + bannerLayoutHeight;
        // Adjust scroll for each fragment
        pagerAdapter.setScrollY(toolbarScrolled ? 0 : toolbarHeight);
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            // The current page already moved with the user's scroll, so it is left alone.
            if (i == viewPager.getCurrentItem()) {
                // This is the current Fragment.
                continue;
            }
            Fragment fragment = pagerAdapter.getItem(i);
            if (fragment == null) {
                continue;
            }
            View view = fragment.getView();
            if (view == null) {
                continue;
            }

            ObservableListView scrollable =(ObservableListView)view.findViewById(R.id.scroll);

            if (toolbarScrolled) {
                if (scrollable.getCurrentScrollY() > 0) {
                    scrollable.setSelection(0);
                }
            } else {
                if (scrollable.getCurrentScrollY() < toolbarHeight) {
                    scrollable.setSelection(1);
                }
            }
        }
    }

    /**
     * Slides the header up by banner plus toolbar height over 200 ms unless it is already there,
     * then aligns the other pages to the hidden state.
     */
    private void hideToolbar() {
        float headerTranslationY = ViewHelper.getTranslationY(headerLayout);
        int bannerLayoutHeight = banner.getHeight();
        int toolbarHeight = toolbar.getHeight()+ bannerLayoutHeight;
        if (headerTranslationY != -toolbarHeight) {
            ViewPropertyAnimator.animate(headerLayout).cancel();
            ViewPropertyAnimator.animate(headerLayout).translationY(-toolbarHeight).setDuration(200).start();
        }
        syncFragmentsScroll(false);
    }

    /**
     * An exact float comparison; showToolbar's animation ends at exactly 0, so this holds once it
     * finishes.
     */
    private boolean isToolbarShown() {
        return ViewHelper.getTranslationY(headerLayout) == 0;
    }

    /**
     * Hidden means translated up by exactly the header layout's own height. When this and
     * isToolbarShown are both false, the header is mid-way and onUpOrCancelMotionEvent shows it.
     */
    private boolean isToolbarHidden() {
        return ViewHelper.getTranslationY(headerLayout) == -headerLayout.getHeight();
    }
}
