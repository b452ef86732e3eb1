/*
 * Hosts three child fragments in a ViewPager, with a row of tab views and an indicator bar that
 * slides under them. onCreateView inflates the layout, and initView must run first because later
 * steps use the views and indicatorParams it fills in. The screen width then sizes the indicator
 * to one third, and the adapter is built from the list made by initFragments. Page scrolling moves
 * the indicator, and clicking a tab child selects its page.
 */
package com.evveza.yuepai.find.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.evveza.yuepai.R;
import com.evveza.yuepai.plan.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

//我的足迹，定位，大咖所在的Fragment
public class Fragment_Find extends Fragment {
    private View view;
    private LinearLayout modelLayout;
    private ViewPager vp;
    private List<Fragment> fragments;
    private ViewPagerAdapter adapter;
    private View indicatorView;
    private LinearLayout.LayoutParams indicatorParams;
    private int width;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_find, container, false);
        initView();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        initFragments();
        // The indicator is as wide as one of the three pages: on a 1080-pixel-wide display it is
        // 360 pixels.
        indicatorParams.width = width / 3;
        adapter = new ViewPagerAdapter(getFragmentManager(), fragments);
        vp.setAdapter(adapter);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The margin follows the drag continuously: at position 1 with offset 0.5 and
                // width 360, the margin is 1.5 × 360 = 540.
                indicatorParams.leftMargin = (int) ((position + positionOffset) * indicatorParams.width);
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
        return view;
    }

    private void initView() {
        vp = (ViewPager) view.findViewById(R.id.viewPagerId2);
        // Keeps two pages on each side alive, so all three child fragments stay created while
        // swiping.
        vp.setOffscreenPageLimit(2);
        indicatorView = view.findViewById(R.id.indicatorId);
        modelLayout = (LinearLayout) view.findViewById(R.id.modelLayoutId);
        // This is the indicator's own LayoutParams object; the scroll callback changes it and
        // applies it again with setLayoutParams.
        indicatorParams = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
    }

    /**
     * The order of this list sets the page index: footprint 0, nearby 1, master 2.
     */
    private void initFragments() {
        fragments = new ArrayList<Fragment>();
        Fragment_Footprint fp_footprint = new Fragment_Footprint();
        fragments.add(fp_footprint);
        Fragment_Nearby fp_nearby = new Fragment_Nearby();
        fragments.add(fp_nearby);
        Fragment_Master fp_master = new Fragment_Master();
        fragments.add(fp_master);
    }

    private void initModelSelectEvent() {
        for (int i = 0; i < modelLayout.getChildCount(); i++) {
            View view = modelLayout.getChildAt(i);
            // The tag stores the child's index, which the click handler unboxes as the page to
            // show, so the tab order in the layout must match the fragment order.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    vp.setCurrentItem(index);
                }
            });
        }
    }
}
