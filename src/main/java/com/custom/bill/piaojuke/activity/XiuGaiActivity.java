/*
 * Shows a fixed help screen on the same shared text layout, with text saying where the settlement
 * account is set and where it can be changed.
 */
package com.custom.bill.piaojuke.activity;

import android.view.View;
import android.widget.TextView;

import com.custom.bill.piaojuke.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 修改结算信息说明
 */
public class XiuGaiActivity extends MyBaseActivity {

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
        title.setText("修改结算信息");
        text.setText("结算账户为企业认证中设置的默认企业及其银行账户，可在“安全中心-企业认证”中修改。");
    }

    /**
     * Only back_btn is bound, so the view argument is never inspected.
     */
    @OnClick(R.id.back_btn)
    public void onClick(View view) {
        onBackPressed();
    }
}
