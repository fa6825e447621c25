/*
 * Shows a fixed help screen on the shared text layout, with a title and a body that explain how to
 * set amount, yield and term ranges for automatic investing.
 */
package com.custom.bill.piaojuke.activity;

import android.view.View;
import android.widget.TextView;

import com.custom.bill.piaojuke.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 智能委托说明
 */
public class WeituoExplainActivity extends MyBaseActivity {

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
        title.setText("委托说明");
        text.setText("1. 填写投资金额范围、收益率范围（不超过100%）和委托期限范围。\n"
                + "2. 委托周期须在2-100天之间。\n"
                + "3. 委托生效后，符合条件的产品将按委托自动投资，委托可在我的委托中暂停或删除。");
    }

    /**
     * Only the back button is bound, so any click here simply goes back.
     */
    @OnClick(R.id.back_btn)
    public void onClick(View view) {
        onBackPressed();
    }
}
