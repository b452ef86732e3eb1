/*
 * Presents the plans the user watches on two swipeable fragment pages, with a tab row and an
 * indicator bar that tracks the swipe. onCreate looks up the views, creates the two fragments, and
 * gives the indicator half the screen width. It then attaches the adapter and the scroll listener,
 * and last binds each tab to the page with the same index. The indicator's LayoutParams object is
 * shared between the sizing in onCreate and the scroll callback.
 */
package com.evveza.yuepai.mine.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evveza.yuepai.R;
import com.evveza.yuepai.base.SwipeBackActivity;
import com.evveza.yuepai.mine.fragment.WatchedPlansDomesticFragment;
import com.evveza.yuepai.mine.fragment.WatchedPlansForeignerFragment;
import com.evveza.yuepai.plan.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

//我关注的计划代码

public class WatchedPlanActivity extends SwipeBackActivity {

    private String userName;
    private SharedPreferences prefs;
    ViewPager viewPager;
    private Button filterButton;
    private Button publishButton;
    View indicator;
    LinearLayout.LayoutParams indicatorParams;
    private List<Fragment> fragments;
    private WatchedPlansDomesticFragment domesticFragment;
    private WatchedPlansForeignerFragment foreignerFragment;
    private LinearLayout modelLayout;
    private ViewPagerAdapter pagerAdapter;
    private int screenWidth;

    private void initFragments(){
        // The list order defines the page positions, so the first tab child opens the domestic
        // fragment and the second opens the foreigner fragment.
        fragments=new ArrayList<Fragment>();

        domesticFragment=new WatchedPlansDomesticFragment();
        fragments.add(domesticFragment);

        foreignerFragment=new WatchedPlansForeignerFragment();
        fragments.add(foreignerFragment);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch);
        // Hides the action bar field provided by SwipeBackActivity.
        actionBar.hide();
        prefs = getSharedPreferences("userInfo", MODE_PRIVATE);
        userName=prefs.getString("user_name", "");
        // initViews must precede the sizing step below, since it is what assigns indicatorParams.
        initViews();
        initFragments();

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Pixel width of the display, split between two tabs, e.g. 1440 px gives 720 px.
        screenWidth=wm.getDefaultDisplay().getWidth();
        indicatorParams.width=screenWidth/2;

        pagerAdapter=new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The margin grows with the swipe, e.g. width 720 at position 0 with offset 0.5
                // gives 360 px, and position 1 with offset 0 gives 720 px.
                indicatorParams.leftMargin=(int) ((position+positionOffset)*indicatorParams.width);
                // The params must be set again for the new margin to take effect in layout.
                indicator.setLayoutParams(indicatorParams);
            }

            // No work on selection or state change, because the indicator is positioned from
            // scroll offsets alone.
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Wired after setAdapter so that setCurrentItem has pages to move to.
        initTabs();
    }

    //设置下划条的触屏事件
    private void initTabs(){
        int nums=modelLayout.getChildCount();
        for(int i=0;i<nums;i++){
            View v=modelLayout.getChildAt(i);
            // Each child is tagged with its index, which the click handler turns back into a page
            // number.
            v.setTag(i);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unboxes the Integer tag set in the loop, e.g. the second child yields 1.
                    int tag=(Integer) view.getTag();
                    viewPager.setCurrentItem(tag);
                }
            });
        }
    }

    private void initViews() {
        viewPager=(ViewPager) findViewById(R.id.viewPagerId);
        indicator=findViewById(R.id.indicatorId);
        modelLayout=(LinearLayout) findViewById(R.id.modelLayoutId);
        filterButton = (Button) findViewById(R.id.plan_filter);
        // The indicator's parent must be a LinearLayout for this cast to succeed.
        indicatorParams=(LinearLayout.LayoutParams) indicator.getLayoutParams();
        publishButton = (Button) findViewById(R.id.plan_publish);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends this activity only; nothing is saved or passed back.
                finish();
            }
        });
    }
}
