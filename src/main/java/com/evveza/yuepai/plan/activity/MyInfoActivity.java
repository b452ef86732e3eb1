/*
 * Shows a user profile screen. A header holding an image banner, toolbar, avatar, nickname, ID and
 * gender icon sits above a three-page ViewPager whose fragments each hold an ObservableListView.
 * Profile values are read from the "userInfo" SharedPreferences on each resume and pushed into the
 * header views. As the scroll callback, the activity moves the header up by the dragged distance,
 * clamped between zero and minus the banner-plus-toolbar height, then snaps it fully open or
 * closed on release. After each snap it records the matching scroll position in the adapter and
 * moves the lists of the other pages to match.
 */
package com.evveza.yuepai.plan.activity;

import android.content.Context;
import android.content.SharedPreferences;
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

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.squareup.picasso.Picasso;
import com.evveza.yuepai.R;
import com.evveza.yuepai.find.adapter.FiendViewPagerAdapter;
import com.evveza.yuepai.plan.fragment.BaseActivity;
import com.evveza.yuepai.plan.fragment.MyDataFragment;
import com.evveza.yuepai.plan.fragment.UserFootprintFragment;
import com.evveza.yuepai.plan.fragment.UserPlanFragment;
import com.evveza.yuepai.util.IntegerImageHolder;
import com.evveza.yuepai.util.StringImageHolder;
import com.evveza.yuepai.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MyInfoActivity extends BaseActivity implements ObservableScrollViewCallbacks {
    /**
     * Assigned in initViews and read by updateUserInfo, so initViews must run before the first
     * onResume.
     */
    public SharedPreferences userPrefs;
    ViewPager viewPager;
    /**
     * The indicator's own layout params, mutated in place by onPageScrolled and reapplied on every
     * scroll frame.
     */
    LinearLayout.LayoutParams indicatorParams;
    /**
     * Display width in pixels, split into three equal tab slots for the indicator's width and
     * offset.
     */
    int screenWidth;
    private String avatarUrl;
    private String accountId;
    private String accountNo;
    private ImageView cancelButton;
    private TextView nickNameTitle;
    private TextView planPublishView;
    private ConvenientBanner banner;
    private RelativeLayout imageContainer;
    private CircleImageView userImage;
    private ImageView sexIcon;
    private TextView nickNameText;
    private TextView idText;
    TextView firstTab;
    TextView secondTab;
    TextView thirdTab;
    View indicator;
    private LinearLayout tabLayout;

    private View headerView;
    private Toolbar toolbar;
    /**
     * The scrollY at which the current drag started moving the header; it is reset to 0 on every
     * release.
     */
    private int scrollOffset;
    /**
     * List order is the page order and must match the order of the tab views in tabLayout, since
     * tab clicks select pages by child index.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private FiendViewPagerAdapter pagerAdapter;

    private List<String> imageUrls = new ArrayList<String>();
    private ArrayList<Integer> imageResIds = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        // Read before initViews because the plan and footprint fragments are built with this value
        // there.
        accountId = getIntent().getStringExtra("accountId");
        initViews();
        // A fresh header has translation 0, so this reports the expanded state and a scroll
        // position of 0 to the adapter.
        syncFragmentsScroll(isHeaderShown());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up profile changes made on other screens when the user returns.
        updateUserInfo();
    }

    private void updateUserInfo(){
        avatarUrl = userPrefs.getString("avatar","");
        // An empty stored avatar skips loading; otherwise the image is resized to 250x250,
        // center-cropped and decoded as RGB_565, with the default avatar as placeholder and on
        // error.
        if(avatarUrl !=null && !avatarUrl.equals("")) Picasso.with(this).load(avatarUrl).placeholder(R.drawable.default_avatar)
                .resize(250,250).centerCrop().config(Bitmap.Config.RGB_565).error(R.drawable.default_avatar).into(userImage);
        accountNo = userPrefs.getString("accountNo","");
        idText.setText("ID:"+accountNo);
        nickNameText.setText(userPrefs.getString("nickname",""));
        // Any value other than "m", including a missing one, shows the female icon.
        if(userPrefs.getString("gender","").equals("m")){
            sexIcon.setImageResource(R.mipmap.head_male);
        }else{
            sexIcon.setImageResource(R.mipmap.head_female);
        }

        // The stored value is a comma-separated list, so "a.jpg,b.jpg" yields two banner URLs.
        String arr = userPrefs.getString("imgUrl","");
        String[] images = new String[9];
        if(!arr.equals("")){
            images = arr.split(",");
        }
        for(String s : images){
            imageUrls.add(s);
        }
        // Values longer than ten characters use the URL banner, which advances every 5000 ms;
        // shorter ones fall back to a single local background image.
        if(arr.length()>10) {
            banner.setPages(new CBViewHolderCreator<StringImageHolder>() {
                @Override
                public StringImageHolder createHolder() {
                    return new StringImageHolder();
                }
            }, imageUrls);
            banner.startTurning(5000);
        }
        else{
            imageResIds.add(R.mipmap.my_background);
            banner.setPages(new CBViewHolderCreator<IntegerImageHolder>() {
                @Override
                public IntegerImageHolder createHolder() {
                    return new IntegerImageHolder();
                }
            }, imageResIds);
            banner.setCanLoop(!banner.isCanLoop());
        }
    }

    private void initViews() {
        userPrefs = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // With three pages, a limit of 3 keeps every fragment's view alive so syncFragmentsScroll
        // can reach lists on pages that are not showing.
        viewPager.setOffscreenPageLimit(3);
        this.headerView = findViewById(R.id.relativeLayout);
        this.toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        this.cancelButton = (ImageView) findViewById(R.id.cancl);
        this.nickNameTitle = (TextView) findViewById(R.id.nickNameTitle);
        this.planPublishView = (TextView) findViewById(R.id.plan_publish);
        this.banner = (ConvenientBanner) findViewById(R.id.Banner);
        this.imageContainer = (RelativeLayout) findViewById(R.id.img);
        this.userImage = (CircleImageView) findViewById(R.id.userImg);
        this.sexIcon = (ImageView) findViewById(R.id.sex);
        this.nickNameText = (TextView) findViewById(R.id.nickName);
        this.idText = (TextView) findViewById(R.id.ID);

        firstTab = (TextView) findViewById(R.id.title1);
        secondTab = (TextView) findViewById(R.id.title2);
        thirdTab = (TextView) findViewById(R.id.title3);
        indicator = findViewById(R.id.indicatorId);

        tabLayout = (LinearLayout) findViewById(R.id.modelLayoutId);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        // 设置滑动条的宽度为屏幕的1/3(根据Tab的个数而定)
        indicatorParams = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        // Each tab slot is screenWidth / 3; the indicator is 40 px narrower and gets a 20 px left
        // margin in onPageScrolled so it sits centred, e.g. 1080 px gives slots of 360 and an
        // indicator of 320.
        indicatorParams.width = screenWidth / 3 - 40;
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ViewCompat.setElevation(headerView, getResources()
                .getDimension(R.dimen.toolbar_elevation));
        MyDataFragment mdf = new MyDataFragment();
        fragments.add(mdf);
        // Only the plan and footprint pages are given the account id.
        UserPlanFragment upf = new UserPlanFragment(accountId);
        fragments.add(upf);
        UserFootprintFragment uff = new UserFootprintFragment(accountId);
        fragments.add(uff);
        pagerAdapter = new FiendViewPagerAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The selected tab gets the highlight colour and the other two are reset to the
                // plain one.
                switch(position){
                    case 0:
                        firstTab.setTextColor(Color.parseColor("#14A0B4"));
                        secondTab.setTextColor(Color.parseColor("#808080"));
                        thirdTab.setTextColor(Color.parseColor("#808080"));
                        break;
                    case 1:
                        firstTab.setTextColor(Color.parseColor("#808080"));
                        secondTab.setTextColor(Color.parseColor("#14A0B4"));
                        thirdTab.setTextColor(Color.parseColor("#808080"));
                        break;
                    case 2:
                        firstTab.setTextColor(Color.parseColor("#808080"));
                        thirdTab.setTextColor(Color.parseColor("#14A0B4"));
                        secondTab.setTextColor(Color.parseColor("#808080"));
                        break;
                }
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position + positionOffset is the fractional page, so halfway from page 0 to 1 on
                // a 1080 px screen gives 0.5 * 360 + 20 = 200.
                indicatorParams.leftMargin = (int) ((position + positionOffset) * (screenWidth / 3) + 20);
                indicator.setLayoutParams(indicatorParams);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        initTabs();
    }

    private void initTabs() {

        // Each child's index is stored as its tag, so the click handler can turn a tapped tab into
        // a page number.
        for(int i=0;i<tabLayout.getChildCount();i++){
            View childAt =tabLayout.getChildAt(i);
            childAt.setTag(i);
            childAt.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    int position = (Integer) view.getTag();
                    viewPager.setCurrentItem(position);
                }
            });
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Move the header with the list only while the user is dragging
        if (dragging){
            // The full distance the header can travel upward before it is completely out of view.
            int baseHeight = banner.getHeight() + toolbar.getHeight();
            float currentHeaderTransition = ViewHelper.getTranslationY(headerView);
            // The baseline is taken at the start of a drag only while the header is not yet fully
            // pushed up, so it moves by the distance scrolled from that point on.
            if (firstScroll) {
                if (-baseHeight < currentHeaderTransition) {
                    scrollOffset = scrollY;
                }
            }
            float headerTranslation = -(scrollY - scrollOffset);

            // Example with baseHeight 600 and scrollOffset 100: scrollY 250 gives -150, and
            // scrollY 900 gives -800, which is clamped to -600.
            headerTranslation = ScrollUtils.getFloat(headerTranslation,
                    -baseHeight, 0);
            // Stops any running snap animation so it does not fight the manual translation.
            ViewPropertyAnimator.animate(headerView).cancel();
            ViewHelper.setTranslationY(headerView, headerTranslation);
        }
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // Cleared so the next drag records a fresh baseline.
        scrollOffset = 0;
        Fragment fragment = getCurrentFragment();
        if (fragment == null) {
            return;
        }
        View view = fragment.getView();
        if (view == null) {
            return;
        }
        int toolbarIHeight = banner.getHeight() + toolbar.getHeight();
        ObservableListView scrollable = (ObservableListView) view.findViewById(R.id.scroll);
        if (scrollable == null) {
            return;
        }
        int current = scrollable.getCurrentScrollY();
        // DOWN always opens the header. UP collapses it only once the list has scrolled at least
        // the header height, e.g. with a 600 px header a release at 450 expands and one at 650
        // collapses.
        if (scrollState == ScrollState.DOWN) {
            expandHeader();
        } else if (scrollState == ScrollState.UP) {
            if (toolbarIHeight <= current) {
                collapseHeader();
            } else {
                expandHeader();
            }
        } else {
            if (!isHeaderShown() && !isHeaderHidden()) {
                // Header is neither fully shown nor fully hidden: show it
                expandHeader();
            } else {
                // The header is already at rest at one end, so only the other pages need to be
                // brought in line.
                syncFragmentsScroll(isHeaderShown());
            }
        }
    }

    private Fragment getCurrentFragment() {
        // The current page index is used as the adapter position, matching the fragment order
        // built in initViews.
        return pagerAdapter.getItem(viewPager.getCurrentItem());
    }

    private void expandHeader() {
        // The initial translationY is 0, so we can check the state of height it
        // transitioned by the translations of Y-axis.
        float headerTranslationY = ViewHelper.getTranslationY(headerView);
        // The animation runs only when the header has moved, but the other pages are synced in
        // every case.
        if (headerTranslationY != 0) {
            ViewPropertyAnimator.animate(headerView).cancel();
            ViewPropertyAnimator.animate(headerView).translationY(0).setDuration(200).start();
        }
        syncFragmentsScroll(true);
    }


    private void syncFragmentsScroll(boolean expand) {
        int realImgHeight = banner.getHeight()+toolbar.getHeight();
        // The adapter receives 0 when the header is open and the full header height when it is
        // closed.
        pagerAdapter.setScrollY(expand? 0 : realImgHeight);
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            // The current page is skipped because its list is the one the user just scrolled.
            if (i != viewPager.getCurrentItem()) {
                Fragment f = pagerAdapter.getItem(i);
                if (f == null) {
                    continue;
                }
                View v = f.getView();
                if (v == null) {
                    continue;
                }
                ObservableListView os = (ObservableListView) v.findViewById(R.id.scroll);
                if (expand) {
                    // When expanding, any scrolled list is sent back to its first item. When
                    // collapsing, a list not yet scrolled past the header height jumps to its
                    // second item, and lists already further down are left alone.
                    if (os.getCurrentScrollY() > 0) {
                        os.setSelection(0);
                    }
                } else {
                    if (os.getCurrentScrollY() < realImgHeight) {
                        os.setSelection(1);
                    }
                }
            }
        }
    }

    private void collapseHeader() {
        float headerTranslationY = ViewHelper.getTranslationY(headerView);
        int toolbarHeight = banner.getHeight()+toolbar.getHeight();

        // Mirrors expandHeader: the 200 ms animation to minus the header height runs only when the
        // header is not already there.
        if (headerTranslationY != -toolbarHeight) {
            ViewPropertyAnimator.animate(headerView).cancel();
            ViewPropertyAnimator.animate(headerView).translationY(-toolbarHeight).setDuration(200).start();
        }
        syncFragmentsScroll(false);
    }

    private boolean isHeaderShown() {
        // An exact float comparison that matches the snapped value of 0 set by expandHeader.
        return ViewHelper.getTranslationY(headerView) == 0;
    }

    private boolean isHeaderHidden() {
        // Measured against the header view's own height rather than the banner-plus-toolbar height
        // used elsewhere.
        return ViewHelper.getTranslationY(headerView) == -headerView.getHeight();
    }
}
