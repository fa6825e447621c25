/*
 * Shows the system-message detail layout; initViews does no setup, so the screen is just the
 * static layout.
 */
package com.custom.bill.piaojuke.activity;

import com.custom.bill.piaojuke.R;

/**
 * 系统消息的具体详情
 */
public class SysMsgMoreActicyty extends MyBaseActivity {
    @Override
    protected int setContentViewId() {
        return R.layout.activity_sysmsg_more;
    }
    @Override
    protected void initViews() {
    }




}
