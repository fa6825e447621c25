/*
 * Backs a ViewPager of fragments with tab titles: page i shows fragments.get(i) under titles[i],
 * and the page count comes from the fragment list alone.
 */
package com.custom.bill.piaojuke.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 银票宝的各页（预售中、抢购中、已起息、已还款）及其标题
 */
public class YinPiaoBaoAdapter extends FragmentPagerAdapter {
    private String[] titles;
    private List<Fragment> fragments;

    public YinPiaoBaoAdapter(Context context, FragmentManager fm, String[] titles, List<Fragment> fragments) {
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
        // titles needs at least as many entries as fragments, or asking for a later page's title
        // throws ArrayIndexOutOfBoundsException.
        return titles[position];
    }
}
