/*
 * Lets the user redeem part of a flexible balance. The maximum redeemable amount arrives in the
 * launching intent, and goPay checks the typed amount against it. goPay then opens a pay-password
 * dialog, and typing the sixth character sends the redeem request. goPay fills the shared fields
 * money_text, centerDialog, layout_progress and layout_right that loadFlexibleRedeem and its
 * callbacks read, so the request can only follow a dialog opened by goPay. On success the dialog
 * swaps its progress view for a done view and the screen closes three seconds later; response code
 * 10030 instead opens a retry dialog whose continue button runs goPay again.
 */
package com.custom.bill.piaojuke.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.bill.jinshusdk.dialog.CenterDialog;
import com.custom.bill.jinshusdk.utils.KeyBoardUtils;
import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.jinshusdk.widget.PasswordInputView;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.bean.info.UserInfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

public class HuoQiBaoRedeemActivity extends MyBaseActivity {
    @ViewInject(R.id.confirm)
    private TextView confirm;
    @ViewInject(R.id.money)
    private EditText money;
    @ViewInject(R.id.max_money)
    private TextView max_money;
    /**
     * Pay-password dialog from the latest goPay call; each branch of loadFlexibleRedeem and its
     * callbacks dismisses it, the success branch only after a delay.
     */
    CenterDialog centerDialog;
    /**
     * Progress view inside the pay-password dialog, looked up in goPay and made visible when the
     * sixth password character is typed.
     */
    LinearLayout layout_progress;
    private LinearLayout layout_right;
    /**
     * Maximum redeemable amount in yuan, read once in initViews; it bounds the amount goPay
     * accepts and is printed unformatted, so 100 appears as "100.0元".
     */
    private double flexible;
    /**
     * Whole password field text captured when the sixth character arrives.
     */
    String payPassword;
    /**
     * Trimmed amount text validated in goPay and sent unchanged as the amount parameter.
     */
    String money_text;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_huo_qi_bao_redeem;
    }

    @Override
    protected void initViews() {
        //接收上一层传递过来的数据
        Bundle bundle = getIntent().getExtras();
        //这就是上一层传递过来的数据
        flexible = bundle.getDouble("flexibleBalance");
        // Opens the soft keyboard on the amount field so typing can start at once.
        KeyBoardUtils.openKeybord(money, this);
        //判断输入框内容
        money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the button's look changes with emptiness; clicks still reach goPay, which
                // does the real validation.
                if (TextUtils.isEmpty(s)) {
                    //按钮显示为灰色
                    confirm.setBackgroundResource(R.mipmap.chongzhi_button_grey);
                    confirm.setTextColor(Color.parseColor("#b2b2b2"));

                } else {
                    //按钮显示为红色
                    confirm.setBackgroundResource(R.mipmap.chongzhi_button_red);
                    confirm.setTextColor(Color.parseColor("#FFFFFF"));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //设置本次可赎回金额
        max_money.setText(flexible + "元");
        //设置输入框内容
        money.setHint("本次最多赎回：" + flexible + "元");
    }

    @OnClick({R.id.back_btn, R.id.confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn: //返回
                onBackPressed();
                break;
            case R.id.confirm: //确定
                goPay();
                break;
        }
    }

    //输入支付密码，弹窗
    public void goPay() {
        // Checks run in order: empty, no nonzero digit, above flexible. The regex needs a digit 1
        // to 9 anywhere, so "0" and "0.00" are rejected while "0.5" passes; with flexible 100.0,
        // "150" reaches the third check and shows "最多可以赎回100.0元".
        money_text = money.getText().toString().trim();
        if (TextUtils.isEmpty(money_text)) {
            ToastUtils.showShort(this, "金额不能为空");
        } else if (!money_text.matches(".*[1-9].*")) {
            ToastUtils.showShort(this, "金额必须大于0");
        } else if (Double.parseDouble(money_text) > flexible) {
            ToastUtils.showShort(this, "最多可以赎回" + flexible + "元");
        } else {
            // Built with an empty id array, unlike the error dialog below, which passes the ids
            // its click listener checks.
            centerDialog = new CenterDialog(this, R.layout.dialog_input_pay_password, new int[0]);
            centerDialog.show();
            //支付密码输入框
            final PasswordInputView passwordInput = (PasswordInputView) centerDialog.findViewById(R.id.input_pay_password);
            layout_progress = (LinearLayout) centerDialog.findViewById(R.id.layout_progress);
            layout_right = (LinearLayout) centerDialog.findViewById(R.id.layout_right);
            KeyBoardUtils.openKeybord(passwordInput, this);
            //判断输入框内容
            passwordInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // start is the index where new text goes, so typing the sixth character gives
                    // start 5; focus is then dropped, the keyboard hidden and the request sent
                    // with the full field text.
                    if (start == 5) {
                        layout_progress.setVisibility(View.VISIBLE);
                        passwordInput.setFocusable(false);
                        payPassword = passwordInput.getText().toString();
                        KeyBoardUtils.closeKeybord(passwordInput, HuoQiBaoRedeemActivity.this);
                        loadFlexibleRedeem(payPassword);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    //活期宝赎回
    public void loadFlexibleRedeem(String payPassword) {
        //获取存储在本地的sessionID
        String sessionID = UserInfo.getInstance(this).getSessionID();
        // Without a session the request is skipped and the dialog closed, leaving the amount
        // screen open.
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
            centerDialog.dismiss();
        } else {
            //应用的参数存入请求参数中
            RequestParams params = new RequestParams();
            // All three values travel as query parameters of a GET request.
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("amount", money_text);
            params.addQueryStringParameter("dealPassword", payPassword);
            HttpUtils httpUtils = new HttpUtils();
            // A cache expiry of 0 makes each redeem reach the server instead of reusing a cached
            // GET response.
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/flexibleRedeem.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("活期宝赎回___", responseInfo.result.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                        JSONObject header = jsonObject.optJSONObject("header");
                        int code = header.optInt("code");
                        String msg = header.optString("msg");
                        if (code != 0) {
                            centerDialog.dismiss();
                            // 10030 gets its own branch: the password dialog is already closed and
                            // the error dialog opens with a fixed count of 2; any other nonzero
                            // code toasts the server's msg.
                            if (code == 10030) {
                                showPwdErrorDialog(2);
                            } else {
                                //请求错误
                                ToastUtils.showShort(HuoQiBaoRedeemActivity.this, msg);
                            }
                        } else {
                            // The dialog stays open while its progress view is replaced by the
                            // done view.
                            layout_progress.setVisibility(View.GONE);
                            layout_right.setVisibility(View.VISIBLE);
                            //赎回完成
                            new Handler(new Handler.Callback() {
                                @Override
                                public boolean handleMessage(Message msg) {
                                    centerDialog.dismiss();
                                    finish();
                                    return true;
                                }
                            }).sendEmptyMessageDelayed(0, 3000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unparseable JSON closes the dialog and shows a generic busy toast.
                        centerDialog.dismiss();
                        ToastUtils.showShort(HuoQiBaoRedeemActivity.this, "服务器忙，稍后再试");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    centerDialog.dismiss();
                    // Network state picks between the two failure toasts: offline or server busy.
                    if (!NetWork.isConnected(HuoQiBaoRedeemActivity.this)) {
                        ToastUtils.showShort(HuoQiBaoRedeemActivity.this, "当前无网络连接");
                    } else {
                        ToastUtils.showShort(HuoQiBaoRedeemActivity.this, "服务器忙，稍后再试");
                    }
                }
            });
        }
    }

    /**
     * 密码错误弹出的dialog
     *
     * @param times 剩余可输入次数
     */
    public void showPwdErrorDialog(int times) {
        // Held only in a local that shadows the centerDialog field, so the redeem callbacks never
        // dismiss this dialog.
        CenterDialog centerDialog = new CenterDialog(this, R.layout.dialog_password_error, new int[]{R.id.input, R.id.forget_password});
        centerDialog.show();
        TextView content = (TextView) centerDialog.findViewById(R.id.content);
        content.setText("交易密码不正确还可以输入" + times + "次");
        centerDialog.setOnCenterItemClickListener(new CenterDialog.OnCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(CenterDialog dialog, View view) {
                // Continue runs goPay again, re-validating the amount still in the field and
                // opening a fresh password dialog; forget password opens ForgetPayPwdActivity with
                // no extras.
                if (view.getId() == R.id.input) { //继续输入
                    goPay();
                } else if (view.getId() == R.id.forget_password) { // 忘记密码
                    goActivity(ForgetPayPwdActivity.class, null);
                }
            }
        });
    }
}
