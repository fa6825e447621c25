/*
 * Serves system message categories as pages: each page is the fragment at the same index, and its
 * tab title is the category name at that index.
 */
package com.custom.bill.piaojuke.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.custom.bill.piaojuke.bean.info.SysMsgNavigationInfo;

import java.util.ArrayList;

/**
 * 系统消息的各分类页，标题为分类名
 */
public class SysMessageAdapter extends FragmentPagerAdapter {
    private ArrayList<SysMsgNavigationInfo> navigationList;
    private ArrayList<Fragment> fragments;

    public SysMessageAdapter(FragmentManager fm, ArrayList<SysMsgNavigationInfo> navigationList, ArrayList<Fragment> fragments) {
        super(fm);
        this.navigationList = navigationList;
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

    /**
     * navigationList needs at least as many entries as fragments, because the page count comes
     * from fragments alone while each title reads navigationList at the same index.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return navigationList.get(position).getName();
    }
}
