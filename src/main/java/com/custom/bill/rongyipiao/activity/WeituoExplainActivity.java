/*
 * Shows a fixed explanation of each field on the entrusted-investment form, with a back button.
 */
package com.custom.bill.rongyipiao.activity;

import android.view.View;
import android.widget.TextView;

import com.custom.bill.rongyipiao.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 委托投资的说明
 */
public class WeituoExplainActivity extends MyBaseActivity {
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
        title.setText("委托说明");
        // One line per form field, plus a note that an entrustment can later be paused, resumed or
        // deleted from its list.
        body.setText("1. 投资金额：填写每次自动投资的最低和最高金额。\n"
                + "2. 年化收益：只投资年化收益在所填范围内的产品。\n"
                + "3. 投资期限：只投资期限（天）在所填范围内的产品。\n"
                + "4. 委托天数：委托的有效天数，到期后自动失效。\n"
                + "5. 委托提交后，可在委托列表中暂停、开启或删除。");
    }

    @OnClick(R.id.back_btn)
    public void onClick(View v) {
        onBackPressed();
    }
}
