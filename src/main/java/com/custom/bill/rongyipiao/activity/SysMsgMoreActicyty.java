/*
 * Shows the activity_sysmsg_more layout and does no further setup.
 */
package com.custom.bill.rongyipiao.activity;

import com.custom.bill.rongyipiao.R;

public class SysMsgMoreActicyty extends MyBaseActivity {
    @Override
    protected int setContentViewId() {
        return R.layout.activity_sysmsg_more;
    }

    @Override
    protected void initViews() {

    }
}
