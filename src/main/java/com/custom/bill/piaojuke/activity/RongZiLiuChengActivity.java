/*
 * Shows a fixed text listing the eight stages of a financing application in order, in the shared
 * title-plus-text layout.
 */
package com.custom.bill.piaojuke.activity;

import android.view.View;
import android.widget.TextView;

import com.custom.bill.piaojuke.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 融资流程说明
 */
public class RongZiLiuChengActivity extends MyBaseActivity {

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
        title.setText("融资流程");
        // Stages 2 to 8 line up with status values 1 to 7 in ShouLiActivity.getStatus, so step 2
        // here is status 1; step 1, submitting, comes before any status.
        text.setText("1. 提交申请：上传票据照片，填写票据信息\n"
                + "2. 待受理：平台受理融资申请\n"
                + "3. 待验票：平台查验票据\n"
                + "4. 待风控：平台风险审核\n"
                + "5. 待结算：确认结算信息\n"
                + "6. 待审核：平台审核结算\n"
                + "7. 待支付：平台支付融资款项\n"
                + "8. 已支付：融资完成");
    }

    @OnClick(R.id.back_btn)
    public void onClick(View view) {
        onBackPressed();
    }
}
