/*
 * Shows a fixed page explaining the steps of bill financing, from applying to payment, with a back
 * button. The numbered steps line up with the states a financing application passes through.
 */
package com.custom.bill.rongyipiao.activity;

import android.view.View;
import android.widget.TextView;

import com.custom.bill.rongyipiao.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 票据融资的流程（各步骤即融资申请的各状态）
 */
public class RongZiLiuChengActivity extends MyBaseActivity {
    @ViewInject(R.id.ry_title)
    private TextView title;
    @ViewInject(R.id.ry_text_body)
    private TextView body;

    @Override
    protected int setContentViewId() {
        return R.layout.ry_activity_text;
    }

    @Override
    protected void initViews() {
        title.setText("融资流程");
        // The steps are one string joined with newlines, so the TextView shows one step per line
        // in order.
        body.setText("1. 提交申请：拍照上传票据，选择地区和网点，提交融资申请。\n"
                + "2. 待受理：平台受理您的融资申请。\n"
                + "3. 待验票：核验票据的真伪和票面信息。\n"
                + "4. 待风控：对票据和企业进行风控审核。\n"
                + "5. 待结算：确认结算账户和融资金额。\n"
                + "6. 待审核：平台审核结算信息。\n"
                + "7. 待支付：审核通过后，融资款支付到您的结算账户。");
    }

    @OnClick(R.id.back_btn)
    public void onClick(View v) {
        onBackPressed();
    }
}
