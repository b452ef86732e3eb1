/*
 * Shows a two-page swipe screen holding a domestic city list and a foreign city list, with a row
 * of tabs that jump to a page and an indicator bar that slides under the tabs as the pager
 * scrolls. onCreate binds the views, builds the fragment list, and then sizes the indicator to an
 * equal share of the screen width before it attaches the adapter and the page listener. initView
 * and initFragments must therefore run first.
 */
package com.evveza.yuepai.plan.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evveza.yuepai.R;
import com.evveza.yuepai.base.BaseActivity;
import com.evveza.yuepai.plan.adapter.ViewPagerAdapter;
import com.evveza.yuepai.plan.fragment.ForeignerCityListFragment;
import com.evveza.yuepai.plan.fragment.DomesticCityListFragment;

import java.util.ArrayList;
import java.util.List;

public class Activity_City2 extends BaseActivity
{
    private ViewPager vp;
    private View indicatorView;
    private LinearLayout modelLayout;
    private List<Fragment> fragments;
    private LinearLayout.LayoutParams indicatorParams;
    private int width, p;
    private ViewPagerAdapter adapter;
    private DomesticCityListFragment internal;
    private ForeignerCityListFragment abroad;
    private Button plan_filter;
    private Button plan_publish;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__city2);
        mActionBar.hide();
        // initView must run first because it fills vp and indicatorParams, which the sizing and
        // adapter steps below dereference.
        initView();// 初始化控件
        initFragments();// 得到fragments
        setListener();// 设置按钮的点击事件

        //滑动指示器：获取屏幕宽度，按页数均分
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        // Each page gets an equal slice of the screen: with two fragments on a 1080-pixel-wide
        // display, the indicator is 540 pixels wide. initFragments must already have run, or
        // fragments would be null here.
        indicatorParams.width = width / fragments.size();
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        vp.setAdapter(adapter);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int state)
            {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // Moves the indicator by the fractional page position times its width: halfway
                // from page 0 to page 1 with a width of 540 gives leftMargin (0 + 0.5) * 540 =
                // 270.
                indicatorParams.leftMargin = (int) ((position + positionOffset) * indicatorParams.width);
                indicatorView.setLayoutParams(indicatorParams);
            }

            @Override
            public void onPageSelected(int position)
            {
                p = position;
            }
        });
        initModelSelectEvent();// 初始化模块选择事件
    }

    /**
     * 设置模块选择事件
     */
    private void initModelSelectEvent()
    {
        // Each tab child is tagged with its index, so a click selects the pager page at the same
        // position; the tabs must be laid out in the same order as the fragments list, with
        // domestic first and foreign second.
        for (int i = 0; i < modelLayout.getChildCount(); i++)
        {
            View child = modelLayout.getChildAt(i);
            child.setTag(i);
            child.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int model = (Integer) v.getTag();
                    vp.setCurrentItem(model);
                }
            });
        }
    }

    private void setListener()
    {

    }

    private void initFragments()
    {
        fragments = new ArrayList<Fragment>();
        internal = new DomesticCityListFragment();
        fragments.add(internal);
        abroad = new ForeignerCityListFragment();
        fragments.add(abroad);
    }

    private void initView()
    {
        vp = (ViewPager) findViewById(R.id.viewPagerId);
        indicatorView = findViewById(R.id.indicatorId);
        modelLayout = (LinearLayout) findViewById(R.id.modelLayoutId);

        plan_filter = (Button) findViewById(R.id.plan_filter);
        // Holds the indicator's own layout params object, which onCreate and the scroll listener
        // change and then reapply to the view.
        indicatorParams = (LinearLayout.LayoutParams) indicatorView
                .getLayoutParams();
        plan_publish = (Button) findViewById(R.id.plan_publish);

        //返回
        plan_filter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

    }

    private void toast(String msg)
    {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

}
