/*
 * Hosts two swipeable pages, a domestic and a foreign city list, under a two-tab header with a
 * sliding underline. onCreate must run initViews first, because it captures the indicator's layout
 * params that are later sized to half the screen width. initFragments must also run before the
 * pager adapter is built from the fragment list. Scrolling moves the underline, and tapping a
 * header child switches to the page with the same index.
 */
package com.evveza.yuepai.plan.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evveza.yuepai.R;
import com.evveza.yuepai.base.SwipeBackActivity;
import com.evveza.yuepai.plan.adapter.ViewPagerAdapter;
import com.evveza.yuepai.plan.fragment.DomesticCityListFragment;
import com.evveza.yuepai.plan.fragment.ForeignerCityListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 全球定制计划界面
 */
public class GlobalCityListActivity extends SwipeBackActivity  {

    ViewPager viewPager;
    View  indicator;
    private LinearLayout tabLayout;
    private List<Fragment> fragments;
    private DomesticCityListFragment domesticFragment;
    private ForeignerCityListFragment foreignerFragment;
    /**
     * Index of the last selected page; it is written on selection and not read in this class.
     */
    int currentPage;
    private ViewPagerAdapter pagerAdapter; // fragment pager adapter
    private int screenWidth;
    private Button filterButton;
    private Button publishButton;
    /**
     * Indicator layout params shared with the scroll listener, which changes their left margin and
     * applies them again.
     */
    private LinearLayout.LayoutParams indicatorParams;

    /**
     * initialize and display contents
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_city_list);
        actionBar.hide();

        // initialize components
        initViews();

        // initialize two child fragments
        initFragments();

        initExtras();

        // the tab indicator spans half of the screen width
        screenWidth = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        // Half the screen because there are two pages; a 1080 px screen gives a 540 px underline.
        indicatorParams.width = (screenWidth / 2);

        // initialize view pager and corresponding component
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The margin follows the scroll fraction: with a 540 px underline, position 0 at
                // offset 0.5 gives 270 px, and resting on page 1 gives 540 px.
                indicatorParams.leftMargin = (int) (indicatorParams.width * (position + positionOffset));
                // Setting the params again makes the view lay out with the changed margin.
                indicator.setLayoutParams(indicatorParams);
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        initActionBar();
    }

    private void initActionBar() {
        // Each header child is tagged with its index so a click selects the page at the same
        // position; children must be in the same order as the fragments.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View childAt = tabLayout.getChildAt(i);
            childAt.setTag(i);
            childAt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Integer boxed by setTag is unboxed by this cast.
                    int position = (int) v.getTag();
                    viewPager.setCurrentItem(position);
                }
            });
        }

    }


    private void initExtras() {

    }

    private void initFragments() {
        // Order sets the page indexes: 0 is the domestic list and 1 the foreign list, which the
        // tab indexes and underline position follow.
        fragments = new ArrayList<Fragment>();
        domesticFragment = new DomesticCityListFragment();
        fragments.add(domesticFragment);
        foreignerFragment = new ForeignerCityListFragment();
        fragments.add(foreignerFragment);
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPagerId);
        indicator = (View) findViewById(R.id.indicatorId);
        tabLayout = (LinearLayout) findViewById(R.id.modelLayoutId);
        filterButton = (Button) findViewById(R.id.plan_filter);
        indicatorParams = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        publishButton = (Button) findViewById(R.id.plan_publish);
        // The filter button closes this screen.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
