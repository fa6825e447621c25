/*
 * Shows the static about page; there is no view setup, and tapping the back button acts like the
 * system back key.
 */
package com.custom.bill.piaojuke.activity;

import android.view.View;

import com.custom.bill.piaojuke.R;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 关于
 */
public class AboutActivity extends MyBaseActivity {

    @Override
    protected int setContentViewId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initViews() {

    }

    @OnClick({R.id.back_btn})
    private void onClick(View v) {
        switch (v.getId()) {

            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }
}
