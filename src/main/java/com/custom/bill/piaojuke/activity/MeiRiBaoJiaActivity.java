/*
 * Shows a fixed explanation of the daily quote in the shared title-plus-text layout, with a back
 * button that acts like the system back key.
 */
package com.custom.bill.piaojuke.activity;

import android.view.View;
import android.widget.TextView;

import com.custom.bill.piaojuke.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 每日报价说明
 */
public class MeiRiBaoJiaActivity extends MyBaseActivity {

    @ViewInject(R.id.pj_title)
    private TextView title;
    @ViewInject(R.id.pj_text)
    private TextView text;

    @Override
    protected int setContentViewId() {
        // The same generic title-plus-text layout is used by the real-name and financing-process
        // screens.
        return R.layout.pj_activity_text;
    }

    @Override
    protected void initViews() {
        title.setText("每日报价");
        text.setText("每日报价以当日贴现利率为准，可在“智能计息”中按票据类型、金额和到期日查询。");
    }

    @OnClick(R.id.back_btn)
    public void onClick(View view) {
        onBackPressed();
    }
}
