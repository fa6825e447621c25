package com.custom.bill.rongyipiao.activity;

import com.custom.bill.jinshusdk.activity.BaseActivity;

/**
 * 本应用页面的基类
 */
public abstract class MyBaseActivity extends BaseActivity {
}
