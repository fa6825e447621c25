/*
 * Computes bill discount interest from amount, annual rate and days, and shows the interest and
 * the net amount. All input is read when the calculate button is pressed, checked for blanks, then
 * parsed. Any bad number is reported with a toast instead of a result.
 */
package com.custom.bill.rongyipiao.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;

/**
 * 贴现计算器：贴现利息 = 票面金额 × 年利率 × 计息天数 / 360，贴现金额 = 票面金额 - 贴现利息
 */
public class TieXianActivity extends MyBaseActivity {
    @ViewInject(R.id.ry_tx_amount)
    private EditText amount;
    @ViewInject(R.id.ry_tx_rate)
    private EditText rate;
    @ViewInject(R.id.ry_tx_days)
    private EditText days;
    @ViewInject(R.id.ry_tx_result)
    private TextView result;

    @Override
    protected int setContentViewId() {
        return R.layout.ry_activity_tiexian;
    }

    @Override
    protected void initViews() {
    }

    @OnClick({R.id.back_btn, R.id.ry_tx_calculate})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.ry_tx_calculate:
                String a = amount.getText().toString().trim();
                String r = rate.getText().toString().trim();
                String d = days.getText().toString().trim();
                // Each field is trimmed first, so input that is only spaces counts as blank.
                if (TextUtils.isEmpty(a) || TextUtils.isEmpty(r) || TextUtils.isEmpty(d)) {
                    ToastUtils.showShort(this, "请填写完整");
                    return;
                }
                try {
                    double money = Double.parseDouble(a);
                    // The rate is a percentage over a 360-day year. For example, 100000 at 3.6
                    // over 90 days gives 100000 × 3.6 / 100 × 90 / 360 = 900 interest. Days must
                    // be a whole number, because parseInt rejects a value like 90.5.
                    double interest = money * Double.parseDouble(r) / 100 * Integer.parseInt(d) / 360;
                    // Groups thousands with commas and always shows two decimals. In the example
                    // above, the net amount shows as 99,100.00.
                    DecimalFormat df = new DecimalFormat(",###,##0.00");
                    result.setText("贴现利息：" + df.format(interest) + "元\n贴现金额：" + df.format(money - interest) + "元");
                } catch (NumberFormatException e) {
                    ToastUtils.showShort(this, "请输入正确的数字");
                }
                break;
        }
    }
}
