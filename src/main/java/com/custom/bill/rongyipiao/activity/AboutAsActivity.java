/*
 * Routes the three buttons of a menu screen: back closes it, advice opens FeedbackActivity and
 * about opens AboutActivity, each through goActivity with no extras; initViews sets nothing up.
 */
package com.custom.bill.rongyipiao.activity;

import android.view.View;

import com.custom.bill.rongyipiao.R;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AboutAsActivity extends MyBaseActivity{
    @Override
    protected int setContentViewId() {
        return R.layout.activity_aboutus;
    }

    @Override
    protected void initViews() {

    }
    @OnClick({R.id.back_btn,R.id.about,R.id.advice})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.advice:
                goActivity(FeedbackActivity.class, null);
                break;
            case R.id.about:
                goActivity(AboutActivity.class, null);
                break;
        }
    }

}
