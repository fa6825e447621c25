/*
 * Second withdrawal screen. The only handler is onClick, bound through xUtils @OnClick, and it
 * routes back navigation, two kinds of bank switching, and the confirm button. Confirm opens a
 * centred dialog with a pay-password input and raises the keyboard. A TextWatcher waits for the
 * sixth character; it then shows a progress layout, makes the input non-focusable and closes the
 * keyboard. initViews sets nothing up, so all behaviour starts from these clicks.
 */
package com.custom.bill.piaojuke.activity;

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
import com.custom.bill.piaojuke.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class TiXianTwoActivity extends MyBaseActivity {

    @ViewInject(R.id.select_bank_layout)
    private RelativeLayout select_bank_layout;

    @ViewInject(R.id.select_bank)
    private RelativeLayout select_bank;

    @ViewInject(R.id.getSms)
    private TextView getSms;

    @ViewInject(R.id.getMoney)
    private TextView getMoney;

    @ViewInject(R.id.pull_down)
    private RelativeLayout pull_down;

    @ViewInject(R.id.layout_dingdan)
    private LinearLayout layout_dingdan;

    @ViewInject(R.id.input_code)
    private EditText input_code;

    private boolean isShowOrder = false;

    @ViewInject(R.id.image_pull_down)
    private ImageView image_pull_down;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void initViews() {

    }

    @OnClick({R.id.back_btn, R.id.select_bank_layout, R.id.getMoney, R.id.pull_down, R.id.select_bank, R.id.getSms})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.select_bank://切换银行
                // Opens the pay-side card chooser without extras, unlike select_bank_layout below,
                // which goes to BankManagerActivity.
                goActivity(SelectBankCardForPayActivity.class, null);
                break;
            case R.id.select_bank_layout://切换选择银行
                Bundle bundle = new Bundle();
                // BankManagerActivity receives the string "3" under key "bankList".
                bundle.putString("bankList","3");//提现的判断标识为3
                goActivity(BankManagerActivity.class,bundle);
                break;
            case R.id.getMoney://确定支付按钮
                //弹出支付密码
                final CenterDialog centerDialog = new CenterDialog(this, R.layout.dialog_input_pay_password, new int[]{});
                centerDialog.show();
                // Both views are final so the anonymous TextWatcher below can reach them.
                final PasswordInputView passwordInput = (PasswordInputView) centerDialog.findViewById(R.id.input_pay_password);
                final LinearLayout layout_progress = (LinearLayout) centerDialog.findViewById(R.id.layout_progress);

                KeyBoardUtils.openKeybord(passwordInput, this);//支付密码键盘自动弹起
                //输入第6位后显示进度并收起键盘
                passwordInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // start is the index where the change begins: with five characters
                        // present, typing the sixth inserts at index 5, so start == 5 and the
                        // progress layout appears.
                        if (start == 5) {
                            layout_progress.setVisibility(View.VISIBLE);
                            // Making the input non-focusable stops further typing once six
                            // characters have been entered.
                            passwordInput.setFocusable(false);
                            KeyBoardUtils.closeKeybord(passwordInput, TiXianTwoActivity.this);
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
