/*
 * Pages the funds-record fragments, with tab titles from a parallel array.
 */
package com.custom.bill.rongyipiao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 资金记录的各页（充值、提现、奖励...）及其标题
 */
public class ZijinAdapter extends FragmentPagerAdapter {
    private String[] titles;
    private List<Fragment> fragments;

    /**
     * titles and fragments are paired by index, and the page count comes from fragments, so titles
     * needs at least that many entries.
     */
    public ZijinAdapter(FragmentManager fm, String[] titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
