/*
 * Static page on the shared title-and-text layout. It shows fixed points-rules text, and the back
 * button returns to the previous screen.
 */
package com.custom.bill.piaojuke.activity;

import android.view.View;
import android.widget.TextView;

import com.custom.bill.piaojuke.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 积分规则说明
 */
public class JifenGuizeActivyty extends MyBaseActivity {

    @ViewInject(R.id.pj_title)
    private TextView title;
    @ViewInject(R.id.pj_text)
    private TextView text;

    @Override
    protected int setContentViewId() {
        return R.layout.pj_activity_text;
    }

    @Override
    protected void initViews() {
        title.setText("积分规则");
        text.setText("1. 每日签到、摇一摇等活动可获得积分。\n"
                + "2. 积分明细和积分排行可在积分页面查看。");
    }

    @OnClick(R.id.back_btn)
    public void onClick(View view) {
        onBackPressed();
    }
}
