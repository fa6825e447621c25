/*
 * Fills the recharge or withdrawal form from values handed to the screen. An empty bankList_tixian
 * value means recharge and hides the limit line; anything else switches the title to withdrawal
 * and shows the balance. Tapping the bank row opens BankManagerActivity with the typed amount and,
 * in withdrawal mode, the mode flag and balance.
 */
package com.custom.bill.rongyipiao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.ActivityStack;
import com.custom.bill.rongyipiao.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;

/**
 * 充值 / 提现（bankList_tixian=tixian）：显示所选的银行卡和金额，银行卡在银行卡管理中选择
 */
public class ChongZhiActivity extends MyBaseActivity {
    @ViewInject(R.id.ry_title)
    private TextView title;
    @ViewInject(R.id.ry_cz_bank)
    private TextView bank;
    @ViewInject(R.id.ry_cz_limit)
    private TextView limit;
    @ViewInject(R.id.ry_cz_amount)
    private EditText amount;

    private String tixian;

    @Override
    protected int setContentViewId() {
        return R.layout.ry_activity_chongzhi;
    }

    @Override
    protected void initViews() {
        ActivityStack.getInstance().addActivity(this);
        tixian = getData("bankList_tixian", "");
        // Two fixed decimals: a balance of 1234.5 prints as 1234.50, and 0 prints as 0.00.
        DecimalFormat df = new DecimalFormat("0.00");
        if ("".equals(tixian)) {
            limit.setVisibility(View.GONE);
        } else {
            title.setText("提现");
            String info = "账户余额：" + df.format(getData("balance_text", 0d)) + "元";
            // The withdrawable-amount line is added only when the passed type is 1.
            if (getData("type", 0) == 1) {
                info += "\n可提现金额：" + df.format(getData("canWithdraw", 0d)) + "元";
            }
            limit.setText(info);
        }
        // The bank row keeps its layout text until a card code is passed; then it shows the name
        // and the code separated by two spaces.
        if (!"".equals(getData("cardCode", ""))) {
            bank.setText(getData("name", "") + "  " + getData("cardCode", ""));
        }
        amount.setText(getData("chognzhimoneys", ""));
    }

    @OnClick({R.id.back_btn, R.id.ry_cz_bank})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.ry_cz_bank:
                // 选择银行卡，选中后带着卡信息重新打开本页
                Bundle bundle = new Bundle();
                bundle.putString("bankList", "1");
                bundle.putString("chognzhimoney", amount.getText().toString().trim());
                if (!"".equals(tixian)) {
                    bundle.putString("bankList_tixian", tixian);
                    bundle.putDouble("balance_text", getData("balance_text", 0d));
                }
                goActivity(BankManagerActivity.class, bundle);
                break;
        }
    }
}
