package com.custom.bill.rongyipiao.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.ActivityStack;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;

/**
 * 充值 / 提现（bankList_tixian=tixian）：显示选中的银行卡，输入金额
 * 服务端没有充值、提现的接口，这里只检查填写内容并提示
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
    private double canWithdraw;

    @Override
    protected int setContentViewId() {
        return R.layout.ry_activity_chongzhi;
    }

    @Override
    protected void initViews() {
        ActivityStack.getInstance().addActivity(this);
        tixian = getData("bankList_tixian", "");
        DecimalFormat df = new DecimalFormat("0.00");
        if ("".equals(tixian)) {
            limit.setVisibility(View.GONE);
        } else {
            title.setText("提现");
            // 选卡后由initWithdraw给出可提现金额，否则为账户余额
            canWithdraw = getData("type", 0) == 1 ? getData("canWithdraw", 0d) : getData("balance_text", 0d);
            limit.setText("可提现金额：" + df.format(canWithdraw) + "元");
        }
        if (!"".equals(getData("cardCode", ""))) {
            bank.setText(getData("name", "") + "  " + getData("cardCode", ""));
        }
        amount.setText(getData("chognzhimoneys", ""));
    }

    @OnClick({R.id.back_btn, R.id.ry_cz_bank, R.id.ry_cz_submit})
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
            case R.id.ry_cz_submit:
                String money = amount.getText().toString().trim();
                if ("".equals(getData("cardCode", ""))) {
                    ToastUtils.showShort(this, "请选择银行卡");
                } else if (TextUtils.isEmpty(money) || Double.parseDouble(money) <= 0) {
                    ToastUtils.showShort(this, "请输入金额");
                } else if (!"".equals(tixian) && Double.parseDouble(money) > canWithdraw) {
                    ToastUtils.showShort(this, "提现金额不能大于可提现金额");
                } else {
                    ToastUtils.showShort(this, "".equals(tixian) ? "暂不支持在线充值，请联系客服" : "暂不支持在线提现，请联系客服");
                }
                break;
        }
    }
}
