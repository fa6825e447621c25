/*
 * First withdrawal step: it only routes clicks, going back, opening the bank-card picker for
 * withdrawals, or moving on to TiXianTwoActivity.
 */
package com.custom.bill.rongyipiao.activity;

import android.view.View;

import com.custom.bill.rongyipiao.R;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 提现
 */
public class TiXianOneActivity extends MyBaseActivity {
    @Override
    protected int setContentViewId() {
        return R.layout.activity_withdraw_one;
    }

    @Override
    protected void initViews() {

    }

    /**
     * Click targets are bound through the xUtils OnClick annotation, so every ID listed here must
     * exist in activity_withdraw_one.
     */
    @OnClick({R.id.back_btn, R.id.select_bank, R.id.next_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.select_bank:
                //提现选择银行卡
                goActivity(SelectBankCardForMoneyActivity.class, null);
                break;
            case R.id.next_btn: //下一步
                goActivity(TiXianTwoActivity.class, null);
                break;
            default:
                break;
        }
    }
}
