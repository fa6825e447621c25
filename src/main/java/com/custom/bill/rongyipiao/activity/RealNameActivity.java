/*
 * Shows the logged-in member's name and ID number with its middle masked, or a notice instead when
 * the stored ID is the text "null".
 */
package com.custom.bill.rongyipiao.activity;

import android.view.View;
import android.widget.TextView;

import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.PeopleInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 实名认证：显示登录会员的实名信息
 */
public class RealNameActivity extends MyBaseActivity {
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
        title.setText("实名认证");
        String idNumber = PeopleInfo.getInstance().getIdNumber();
        // Compares with the string "null", not with a null reference.
        if ("null".equals(idNumber)) {
            body.setText("您尚未实名认证");
        } else {
            // Keeps the first and last four characters with ten asterisks between, whatever the
            // length. An 18-character number stays 18 characters long; numbers of 8 or fewer
            // characters are shown in full.
            if (idNumber.length() > 8) {
                idNumber = idNumber.substring(0, 4) + "**********" + idNumber.substring(idNumber.length() - 4);
            }
            body.setText("姓名：" + PeopleInfo.getInstance().getName() + "\n身份证号：" + idNumber);
        }
    }

    @OnClick(R.id.back_btn)
    public void onClick(View v) {
        onBackPressed();
    }
}
