/*
 * A points-and-coupons hub: it shows the point total passed in under "pointTotal" and links to the
 * points screen, the welfare coupons and the coupon exchange.
 */
package com.custom.bill.piaojuke.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.custom.bill.piaojuke.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 积分红包
 */
public class JiHongActivivty extends MyBaseActivity {

    @ViewInject(R.id.personal_jifen_shuzhi)
    private TextView personal_jifen_shuzhi;
    String pointTotal;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_jihong;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // "0" is the default when no total was passed. Reading it in onResume sets the label again
        // each time the screen comes back.
        pointTotal = getData("pointTotal", "0");
        personal_jifen_shuzhi.setText("" + pointTotal);
    }

    /**
     * Each tapped id opens one screen; only the points entry carries data.
     */
    @OnClick({R.id.back_btn, R.id.personal_jifen, R.id.personal_hongbao, R.id.personal_zenzhijuan})
    public void onClick(View v) {
        Bundle b;
        switch (v.getId()) {
            case R.id.back_btn://返回
                onBackPressed();
                break;
            case R.id.personal_jifen://积分
                b = new Bundle();
                // Forwards the total to JifenActivity under the same key.
                b.putString("pointTotal", pointTotal + "");
                goActivity(JifenActivity.class, b);
                break;
            case R.id.personal_hongbao://福利卡券
                goActivity(MyRedPacketActivity.class, null);
                break;
            case R.id.personal_zenzhijuan://卡券兑换
                goActivity(ZengYiJuanActivity.class, null);
                break;
        }
    }
}
