/*
 * Shows the on-sale product screen from the activity_saleing layout. Its detail text views are
 * bound by xUtils injection, and the back button is the only tap it handles, returning through
 * onBackPressed.
 */
package com.custom.bill.rongyipiao.activity;

import android.view.View;
import android.widget.TextView;

import com.custom.bill.rongyipiao.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 *  销售中--购买
 */
public class SaleingActivity extends MyBaseActivity {

    @Override
    protected int setContentViewId() {
        return R.layout.activity_saleing;
    }

    @Override
    protected void initViews() {
    }

    @ViewInject(R.id.money)
    private TextView money;
    @ViewInject(R.id.qihao)
    private TextView qihao;
    @ViewInject(R.id.unit)
    private TextView unit;
    @ViewInject(R.id.time)
    private TextView time;
    @ViewInject(R.id.earnings)
    private TextView earnings;
    @ViewInject(R.id.date_sale)
    private TextView date_sale;
    @ViewInject(R.id.date_jiexi)
    private TextView date_jiexi;
    @ViewInject(R.id.date_huankuan)
    private TextView date_huankuan;
    @ViewInject(R.id.min_amount)
    private TextView min_amount;
    @ViewInject(R.id.max_amount)
    private TextView max_amount;
    @ViewInject(R.id.bank)
    private TextView bank;

    @OnClick({R.id.back_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            // Any other clicked id is ignored.
            default:
                break;
        }
    }
}
