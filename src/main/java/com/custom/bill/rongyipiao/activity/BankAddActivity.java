/*
 * Shows a text screen for adding a bank card. The message depends on whether the shared user
 * record holds a name, and the back button simply goes back.
 */
package com.custom.bill.rongyipiao.activity;

import android.view.View;
import android.widget.TextView;

import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.PeopleInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 添加银行卡：持卡人须为实名认证的本人
 */
public class BankAddActivity extends MyBaseActivity {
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
        title.setText("添加银行卡");
        String name = PeopleInfo.getInstance().getName();
        // Compares with the literal string null, which this code treats as not yet verified.
        if ("null".equals(name)) {
            body.setText("请先完成实名认证，再添加本人名下的银行卡。");
        } else {
            body.setText("持卡人：" + name + "\n请添加持卡人本人名下的银行卡。");
        }
    }

    @OnClick(R.id.back_btn)
    public void onClick(View v) {
        onBackPressed();
    }
}
