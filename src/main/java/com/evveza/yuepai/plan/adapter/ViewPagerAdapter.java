/*
 * Serves the fragments in the list given at construction as ViewPager pages.
 * FragmentStatePagerAdapter keeps only saved state for pages out of range, and the list must not
 * be null.
 */
package com.evveza.yuepai.plan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {


    private List<Fragment> fragments;

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        fragments = list;

    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
