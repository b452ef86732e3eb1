/*
 * Serves ViewPager pages from the given fragment list; the page count is the list size, and
 * setScrollY only affects pages handed out afterwards.
 */
package com.evveza.yuepai.find.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 发现页与个人主页的分页适配器；setScrollY 记下头部收起的位置，尚未显示的分页从第二行开始显示
 */
public class FiendViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private int scrollY;

    public FiendViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        fragments = list;
    }

    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        // Arguments are added at most once per fragment, and only while it has no activity. With
        // scrollY 0 nothing is added; after setScrollY(120), an unattached page without arguments
        // gets ARG_INITIAL_POSITION 1.
        if (scrollY > 0 && fragment.getActivity() == null && fragment.getArguments() == null) {
            Bundle args = new Bundle();
            args.putInt("ARG_INITIAL_POSITION", 1);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
