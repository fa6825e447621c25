/*
 * One screen serves both top-up and withdrawal, and a non-empty "bankList_tixian" extra switches
 * it to withdrawal mode. It shows the chosen card and amount from its extras, and in withdrawal
 * mode also the balance and, for type 1, the withdrawable amount. Tapping the card area opens
 * BankManagerActivity with bankList "1", the typed amount and, when withdrawing, the mode and
 * balance.
 */
package com.custom.bill.piaojuke.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.ActivityStack;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.utils.PiaojukeImageLoader;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;

/**
 * 充值、提现：显示所选的银行卡和金额，银行卡在银行卡管理中选择
 */
public class ChongZhiActivity extends MyBaseActivity {

    @ViewInject(R.id.pj_title)
    private TextView title;
    @ViewInject(R.id.pj_chongzhi_card_image)
    private ImageView card_image;
    @ViewInject(R.id.pj_chongzhi_card_text)
    private TextView card_text;
    @ViewInject(R.id.pj_chongzhi_info)
    private TextView info_text;
    @ViewInject(R.id.pj_chongzhi_amount)
    private EditText amount;

    // 从提现过来的为"tixian"
    private String tixian;
    /**
     * The balance is held so it can be forwarded when the user picks a card; it arrives as the
     * "balance_text" extra with a default of 0.
     */
    private double balance_text;

    @Override
    protected int setContentViewId() {
        return R.layout.pj_activity_chongzhi;
    }

    @Override
    protected void initViews() {
        ActivityStack.getInstance().addActivity(this);//选卡后由银行卡管理关闭
        tixian = getData("bankList_tixian", "");
        balance_text = getData("balance_text", 0d);
        amount.setText(getData("chognzhimoneys", ""));
        String cardCode = getData("cardCode", "");
        // The card row is filled only when a card code was passed; otherwise the layout's defaults
        // stay.
        if (!"".equals(cardCode)) {
            card_text.setText(getData("cardName", "") + "\n" + cardCode);
            PiaojukeImageLoader.displayImage(getData("imageURL", ""), card_image);
        }
        if (!"".equals(tixian)) {
            // The pattern always gives two decimals: 1234.5 becomes "1234.50" and 0 becomes
            // "0.00".
            DecimalFormat df = new DecimalFormat("0.00");
            title.setText("提现");
            amount.setHint("请输入提现金额");
            info_text.setVisibility(View.VISIBLE);
            String info = "账户余额：" + df.format(balance_text) + "元";
            // The withdrawable-amount line is added only when the "type" extra is 1.
            if (getData("type", 0) == 1) {
                info += "\n可提现金额：" + df.format(getData("canWithdraw", 0d)) + "元";
            }
            info_text.setText(info);
        } else {
            amount.setHint("请输入充值金额");
        }
    }

    @OnClick({R.id.back_btn, R.id.pj_chongzhi_card})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.pj_chongzhi_card://选择银行卡
                Bundle bundle = new Bundle();
                bundle.putString("bankList", "1");
                // Passes on the amount typed so far, trimmed.
                bundle.putString("chognzhimoney", amount.getText().toString().trim());
                // Mode and balance are forwarded only in withdrawal mode, so the card screen can
                // tell the two flows apart.
                if (!"".equals(tixian)) {
                    bundle.putString("bankList_tixian", tixian);
                    bundle.putDouble("balance_text", balance_text);
                }
                goActivity(BankManagerActivity.class, bundle);
                break;
        }
    }
}
