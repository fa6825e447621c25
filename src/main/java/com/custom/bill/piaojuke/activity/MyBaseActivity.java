package com.custom.bill.piaojuke.activity;

import com.custom.bill.jinshusdk.activity.BaseActivity;

/**
 * piaojuke页面的基类
 */
public abstract class MyBaseActivity extends BaseActivity {
}
