/*
 * Shows the phone number held in MyUserInfo with its middle digits masked, plus a back button.
 */
package com.custom.bill.rongyipiao.activity;

import android.view.View;
import android.widget.TextView;

import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.MyUserInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 已绑定手机号码
 */
public class BindingPhoneResultActivity extends MyBaseActivity {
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
        title.setText("绑定手机");
        String phone = MyUserInfo.getInstance().getPhone();
        // Masking needs at least 11 characters: 13812345678 becomes 138****5678, and anything
        // after the eleventh character is dropped. Shorter or null values are shown unchanged.
        if (phone != null && phone.length() >= 11) {
            phone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
        }
        body.setText("您已绑定手机号码：" + phone);
    }

    @OnClick(R.id.back_btn)
    public void onClick(View v) {
        onBackPressed();
    }
}
