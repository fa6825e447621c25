/*
 * Reads the logged-in member's name and id number from the PeopleInfo singleton and shows them,
 * with the middle of the id number masked by stars.
 */
package com.custom.bill.piaojuke.activity;

import android.view.View;
import android.widget.TextView;

import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.bean.info.PeopleInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 实名认证：显示登录会员的实名信息
 */
public class RealNameActivity extends MyBaseActivity {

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
        title.setText("实名认证");
        String name = PeopleInfo.getInstance().getName();
        String idNumber = PeopleInfo.getInstance().getIdNumber();
        // Only the literal text "null" is treated as not yet certified; any other value is shown
        // as a name and masked id number.
        if ("null".equals(idNumber)) {
            text.setText("您尚未实名认证");
        } else {
            text.setText("姓名：" + name + "\n身份证号：" + getProtectedIdNumber(idNumber));
        }
    }

    //身份证号只显示前4位和后4位
    private String getProtectedIdNumber(String idNumber) {
        if (idNumber.length() <= 8) {
            return idNumber;
        }
        StringBuilder builder = new StringBuilder(idNumber.substring(0, 4));
        // The loop starts at 8, so the number of stars is the length minus 8 and the length is
        // kept: 18 characters give 4 + 10 stars + 4. Input of 8 characters or fewer is returned
        // unmasked by the check above.
        for (int i = 8; i < idNumber.length(); i++) {
            builder.append('*');
        }
        return builder.append(idNumber.substring(idNumber.length() - 4)).toString();
    }

    @OnClick(R.id.back_btn)
    public void onClick(View view) {
        onBackPressed();
    }
}
