/*
 * Hosts Fragment_Plan and Fragment_Foreign_Plan as two pages in a ViewPager, with a tab row that
 * selects a page and an indicator bar that follows the scroll position. onCreate wires things in a
 * fixed order: view lookup and capture of the indicator params, page list construction, indicator
 * sizing, then adapter and listeners. The scroll listener and the tab click handlers both act on
 * the same pager, which keeps the indicator and the selected tab in step.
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
import android.widget.Toast;

import com.evveza.yuepai.R;
import com.evveza.yuepai.base.BaseActivity;
import com.evveza.yuepai.mine.fragment.Fragment_Foreign_Plan;
import com.evveza.yuepai.mine.fragment.Fragment_Plan;
import com.evveza.yuepai.plan.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class Activity_Plan extends BaseActivity{
    private LinearLayout modelLayout;
    /**
     * Mutable params object from the indicator view; each scroll callback edits it and sets it
     * back on the view.
     */
    private LinearLayout.LayoutParams indicatorParams;
    private View indicatorView;
    private ViewPager vp;
    private Button plan_filter,plan_publish;//筛选按钮

    private int width;// 屏幕宽度
    private ViewPagerAdapter adapter;
    private List<Fragment> fragments;
    private Fragment_Plan internal;
    private Fragment_Foreign_Plan foreign;

    private SharedPreferences sp;
    private String accountId;
    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__plan);
        mActionBar.hide();
        // Mode 0 is private mode, and a missing user name yields an empty string.
        sp = getSharedPreferences("userInfo", 0);
        accountId = sp.getString("user_name","");
        // indicatorParams is assigned in initView and the fragment list in initFragments, so both
        // calls must come before the lines that use them.
        initView();
        initFragments();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();// 屏幕宽度
        // Two pages means each indicator spans half the screen, for example 720 px on a 1440 px
        // display.
        indicatorParams.width = (int)width/2;//每一个指示条的宽度
        adapter =  new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        vp.setAdapter(adapter);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Margin = width × (page + fraction): with width 720, a scroll at page 0 with
                // offset 0.25 puts the bar at 180 px, and page 1 puts it at 720 px.
                indicatorParams.leftMargin = (int) (indicatorParams.width * (position + positionOffset));
                indicatorView.setLayoutParams(indicatorParams);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        initModelSelectEvent();
    }

    private void initModelSelectEvent() {
        for (int i = 0 ; i < modelLayout.getChildCount() ; i++) {
            View view = modelLayout.getChildAt(i);
            // The loop index is saved as the child's tag and read back on click, so tab i maps to
            // page i.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = (int) view.getTag();
                    vp.setCurrentItem(index);
                }
            });
        }
    }

    private void initFragments(){
        fragments = new ArrayList<>();

        internal = new Fragment_Plan();
        // List order sets page order: Fragment_Plan at index 0, Fragment_Foreign_Plan at index 1.
        fragments.add(internal);
        foreign = new Fragment_Foreign_Plan();
        fragments.add(foreign);
    }

    private void initView() {
        vp = (ViewPager) findViewById(R.id.viewPagerId);
        indicatorView = findViewById(R.id.indicatorId);
        modelLayout = (LinearLayout) findViewById(R.id.modelLayoutId);
        plan_filter = (Button) findViewById(R.id.plan_filter);
        indicatorParams = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
        plan_publish = (Button) findViewById(R.id.plan_publish);

        plan_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicking only finishes the activity.
                finish();
            }
        });
    }
    private void toast(String string) {
        Toast.makeText(Activity_Plan.this, string, Toast.LENGTH_SHORT).show();
    }
}
