/*
 * Reuses ShouLiActivity, overriding only the title and the status value 4.
 */
package com.custom.bill.piaojuke.activity;

/**
 * 待结算：我的融资申请中状态为待结算（status为4）的
 */
public class DaijiesuanActivity extends ShouLiActivity {

    @Override
    protected String getTitleText() {
        return "待结算";
    }

    @Override
    protected int getStatus() {
        return 4;
    }
}
