/*
 * Hosts five MyRongYiPiaoFragment pages in a ViewPager, each given a "state" argument, with a
 * PagerSlidingTabStrip showing the titles from str_title. A separate text link opens
 * RongZiLiuChengActivity.
 */
package com.custom.bill.rongyipiao.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.custom.bill.jinshusdk.widget.PagerSlidingTabStrip;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.adapter.ZijinAdapter;
import com.custom.bill.rongyipiao.fragment.MyRongYiPiaoFragment;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class FundRecordNewActivity extends MyBaseActivity {
    @ViewInject(R.id.rongzi_liucheng)
    private TextView rongzi_liucheng;
    @ViewInject(R.id.pager_title)
    private PagerSlidingTabStrip pager_title;
    @ViewInject(R.id.view_pager)
    private ViewPager viewPager;
    private FragmentManager fragmentManager;
    /**
     * Titles are paired with fragments by position, so this array and the list built in setInfo
     * must keep the same length and order.
     */
    private String[] str_title=new String[]{"全部","待受理","待验票","待结算","待支付"};

    @Override
    protected int setContentViewId() {
        return R.layout.activity_newfund;
    }

    @OnClick(R.id.back_btn)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void initViews() {
        fragmentManager = getSupportFragmentManager();
        rongzi_liucheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goActivity(RongZiLiuChengActivity.class, null);
            }
        });
        setInfo();
    }

    public void setInfo() {
        List<Fragment> fragmentList = new ArrayList<>();
        // i runs from 0 to 6 but skips 3 and 5, so the fragments get states 0, 1, 2, 4 and 6 in
        // that order. That makes five pages for the five titles, e.g. the fourth tab,
        // str_title[3], gets state 4.
        for (int i = 0; i < 7; i++) {
            if(3==i || 5==i){
                continue;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("state", i);
            Fragment fragment = new MyRongYiPiaoFragment();
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }
        viewPager.setAdapter(new ZijinAdapter(fragmentManager, str_title, fragmentList));
        // The strip is attached after the pager's adapter is set, because it reads its tabs from
        // that adapter.
        pager_title.setViewPager(viewPager);
    }
}
