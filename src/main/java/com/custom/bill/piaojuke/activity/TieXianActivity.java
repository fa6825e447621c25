/*
 * Works out the discount interest on a bill from an amount, an annual rate in percent and a day
 * count that the user types in, then shows both the interest and the net amount. xUtils
 * annotations bind the fields to layout views, and a single click handler serves both the back
 * button and the calculate button.
 */
package com.custom.bill.piaojuke.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.piaojuke.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;

/**
 * 贴现计算器：贴现利息 = 票面金额 × 年利率 × 贴现天数 / 360
 */
public class TieXianActivity extends MyBaseActivity {

    @ViewInject(R.id.pj_tiexian_amount)
    private EditText input_amount;
    @ViewInject(R.id.pj_tiexian_rate)
    private EditText input_rate;
    @ViewInject(R.id.pj_tiexian_days)
    private EditText input_days;
    @ViewInject(R.id.pj_tiexian_result)
    private TextView result;

    @Override
    protected int setContentViewId() {
        return R.layout.pj_activity_tiexian;
    }

    @Override
    protected void initViews() {
    }

    @OnClick({R.id.back_btn, R.id.pj_tiexian_calculate})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.pj_tiexian_calculate:
                String amount = input_amount.getText().toString().trim();
                String rate = input_rate.getText().toString().trim();
                String days = input_days.getText().toString().trim();
                // The inputs were trimmed first, so a field holding only spaces also counts as
                // empty and stops here with a prompt.
                if (TextUtils.isEmpty(amount) || TextUtils.isEmpty(rate) || TextUtils.isEmpty(days)) {
                    ToastUtils.showShort(this, "请填写完整");
                    return;
                }
                double money;
                double interest;
                try {
                    money = Double.parseDouble(amount);
                    // The rate is read as a percent and the days must be a whole number, so 90.5
                    // throws and shows the format toast. For example, 10000, 3.6 and 90 give
                    // 10000×3.6/100×90/360 = 90.
                    interest = money * Double.parseDouble(rate) / 100 * Integer.parseInt(days) / 360;
                } catch (NumberFormatException e) {
                    ToastUtils.showShort(this, "输入格式有误");
                    return;
                }
                DecimalFormat df = new DecimalFormat("0.00");
                // With that example the screen shows 90.00 interest and 9910.00 net, and the net
                // figure subtracts the unrounded interest before formatting.
                result.setText("贴现利息：" + df.format(interest) + "元\n贴现金额：" + df.format(money - interest) + "元");
                break;
        }
    }
}
