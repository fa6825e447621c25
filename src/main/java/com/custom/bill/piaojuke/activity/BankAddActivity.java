/*
 * Information page on the shared title-and-text layout. It shows the real-name holder from
 * PeopleInfo, or asks for real-name verification first when there is no name; the back button only
 * pops the screen.
 */
package com.custom.bill.piaojuke.activity;

import android.view.View;
import android.widget.TextView;

import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.bean.info.PeopleInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 添加银行卡：持卡人须为实名认证的本人
 */
public class BankAddActivity extends MyBaseActivity {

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
        title.setText("添加银行卡");
        String name = PeopleInfo.getInstance().getName();
        // Compares against the literal text "null", not a null reference.
        if ("null".equals(name)) {
            text.setText("请先完成实名认证，再添加本人名下的银行卡。");
        } else {
            text.setText("持卡人：" + name + "\n请添加持卡人本人名下的银行卡。");
        }
    }

    @OnClick(R.id.back_btn)
    public void onClick(View view) {
        onBackPressed();
    }
}
