/*
 * Fund details screen. Five record fragments are shown as tabs in a ViewPager with a
 * PagerSlidingTabStrip, and four text views open other activities. initViews stores the support
 * FragmentManager before calling setInfo, because setInfo hands that manager to the pager adapter.
 */
package com.custom.bill.piaojuke.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.custom.bill.jinshusdk.widget.PagerSlidingTabStrip;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.adapter.ZijinAdapter;
import com.custom.bill.piaojuke.fragment.ChongzhiInfoFragment;
import com.custom.bill.piaojuke.fragment.DaiZhiFuFragment;
import com.custom.bill.piaojuke.fragment.DongjieInfoFragment;
import com.custom.bill.piaojuke.fragment.JiangLiInfoFragment;
import com.custom.bill.piaojuke.fragment.TixianInfoFragment;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 资金明细新界面
 * 充值记录    提现记录     激励信息    冻结信息   待支付资金
 */
public class FundRecordNewActivity extends MyBaseActivity {
    @ViewInject(R.id.pager_title)
    private PagerSlidingTabStrip pager_title;
    @ViewInject(R.id.view_pager)
    private ViewPager viewPager;
    @ViewInject(R.id.rongzi_liucheng)
    private TextView rongzi_liucheng;

    @ViewInject(R.id.textView_daijiesuan)
    private TextView textView_daijiesuan;
    @ViewInject(R.id.textView__daishoouli)
    private TextView textView__daishoouli;
    @ViewInject(R.id.textView97)
    private TextView textView97;
    private FragmentManager fragmentManager;
    /**
     * Titles are matched to fragments by index, so this order must follow the order in which
     * setInfo adds the fragments.
     */
    private String[] str_title = new String[]{"充值记录", "提现记录", "激励信息", "冻结信息", "待支付资金"};

    /**
     * Only back_btn goes through the annotation; the other clickable views get listeners in
     * initViews.
     */
    @OnClick({R.id.back_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_newfund;
    }

    @Override
    protected void initViews() {
        // Must be assigned before setInfo runs, since the pager adapter is built with it.
        fragmentManager = getSupportFragmentManager();
        //点击融资流程跳转
        rongzi_liucheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(RongZiLiuChengActivity.class, null);
            }
        });
        setInfo();
        //待受理
        textView__daishoouli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(ShouLiActivity.class, null);
            }
        });
        //待结算
        textView_daijiesuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(DaijiesuanActivity.class, null);
            }
        });
        //结算信息
        textView97.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(JieSuanActivity.class, null);
            }
        });
    }

    /**
     * 设置标题  fragment
     */
    public void setInfo() {
        // New fragment instances are created on each call. The add order below sets the tab order,
        // starting with recharge at index 0.
        List<Fragment> fragmentList = new ArrayList<>();
        ChongzhiInfoFragment chongzhiInf = new ChongzhiInfoFragment();
        TixianInfoFragment tixianInfoFragment = new TixianInfoFragment();
        JiangLiInfoFragment jiangLiInfoFragment = new JiangLiInfoFragment();
        DongjieInfoFragment dongjieInfoFragment = new DongjieInfoFragment();
        DaiZhiFuFragment daiZhiFuFragment = new DaiZhiFuFragment();
        fragmentList.add(chongzhiInf);
        fragmentList.add(tixianInfoFragment);
        fragmentList.add(jiangLiInfoFragment);
        fragmentList.add(dongjieInfoFragment);
        fragmentList.add(daiZhiFuFragment);
        // ZijinAdapter gets the titles and fragments as parallel lists. The tab strip is bound
        // only after the pager has its adapter.
        viewPager.setAdapter(new ZijinAdapter(fragmentManager, str_title, fragmentList));
        pager_title.setViewPager(viewPager);
    }
}
