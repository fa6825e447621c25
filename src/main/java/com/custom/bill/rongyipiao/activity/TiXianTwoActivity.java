/*
 * Second withdrawal step. Clicks are routed through one annotated handler. Bank-card rows open
 * either the pay-card picker or BankManagerActivity, and "确定提现" opens a pay-password dialog. A
 * TextWatcher on the password field shows the dialog's progress layout and closes the keyboard
 * once the sixth character arrives.
 */
package com.custom.bill.rongyipiao.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.bill.jinshusdk.dialog.CenterDialog;
import com.custom.bill.jinshusdk.utils.KeyBoardUtils;
import com.custom.bill.jinshusdk.widget.PasswordInputView;
import com.custom.bill.rongyipiao.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class TiXianTwoActivity extends MyBaseActivity {
    @ViewInject(R.id.select_bank)
    private RelativeLayout select_bank; //选择银行卡

    @ViewInject(R.id.select_bank_layout)
    private RelativeLayout select_bank_layout;

    @ViewInject(R.id.layout_dingdan)
    private LinearLayout layout_dingdan; //订单信息

    @ViewInject(R.id.getMoney)
    private TextView getMoney; //确定提现

    @ViewInject(R.id.getSms)
    private TextView getSms; //获取短信验证码

    @ViewInject(R.id.input_code)
    private EditText input_code;

    @ViewInject(R.id.pull_down)
    private RelativeLayout pull_down;

    @ViewInject(R.id.image_pull_down)
    private ImageView image_pull_down;

    private boolean isShowOrder = false;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void initViews() {
    }

    @OnClick({R.id.back_btn, R.id.select_bank, R.id.pull_down, R.id.select_bank_layout, R.id.getSms, R.id.getMoney})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.select_bank:
                //提现选择银行卡
                goActivity(SelectBankCardForPayActivity.class, null);
                break;
            case R.id.select_bank_layout: //选中银行卡
                Bundle bundle = new Bundle();
                // BankManagerActivity receives "bankList" as the string "3", not an int.
                bundle.putString("bankList", "3");
                goActivity(BankManagerActivity.class, bundle);
                break;
            case R.id.getMoney: //确定提现
                //输入密码
                final CenterDialog centerDialog = new CenterDialog(TiXianTwoActivity.this, R.layout.dialog_input_pay_password);
                centerDialog.show();
                final PasswordInputView passwordInput = (PasswordInputView) centerDialog.findViewById(R.id.input_pay_password); //密码
                final LinearLayout layout_progress = (LinearLayout) centerDialog.findViewById(R.id.layout_progress);
                // The keyboard opens right after show() so the password can be typed at once.
                KeyBoardUtils.openKeybord(passwordInput, TiXianTwoActivity.this); //打开软键盘
                passwordInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // start is the index where the change begins. Typing the sixth character
                        // inserts at index 5: after "12345", the next digit fires this block.
                        // Pasting text at position 5 would fire it too.
                        if (start == 5) {
                            layout_progress.setVisibility(View.VISIBLE);
                            // Taking focus away stops further typing into the field once the
                            // password is complete.
                            passwordInput.setFocusable(false);
                            KeyBoardUtils.closeKeybord(passwordInput, TiXianTwoActivity.this); //关闭键盘
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                break;
            default:
                break;
        }
    }
}
