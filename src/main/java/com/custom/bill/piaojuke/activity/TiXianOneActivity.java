/*
 * First withdrawal step: a static layout whose back, bank-select and next buttons are bound
 * through xUtils @OnClick to go back, open the bank-card chooser, or move on to TiXianTwoActivity.
 */
package com.custom.bill.piaojuke.activity;

import android.view.View;

import com.custom.bill.piaojuke.R;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class TiXianOneActivity extends MyBaseActivity{
    @Override
    protected int setContentViewId() {
        return R.layout.activity_withdraw_one;
    }

    @Override
    protected void initViews() {

    }
    /**
     * Both navigations pass null extras, so the next screens get no data from this one.
     */
    @OnClick({R.id.back_btn, R.id.next_btn, R.id.select_bank})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.select_bank:
                goActivity(SelectBankCardForMoneyActivity.class, null);
                break;
            case R.id.next_btn:
                goActivity(TiXianTwoActivity.class, null);
                break;
        }
    }
}
