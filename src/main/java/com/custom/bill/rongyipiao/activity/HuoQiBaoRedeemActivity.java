/*
 * Lets the user redeem part of a balance that the starting intent passes in under
 * "flexibleBalance". goPay checks the typed amount against that ceiling, then opens a password
 * dialog; once the sixth character is typed, loadFlexibleRedeem sends a GET request with the
 * session, amount and password. goPay stores money_text, centerDialog, layout_progress and
 * layout_right, and the request and its callback read them later, so goPay must run first. Server
 * code 0 shows a success view and closes the screen after three seconds. Code 10030 opens a
 * password-error dialog whose retry button runs goPay again, and any other code shows the server
 * message.
 */
package com.custom.bill.rongyipiao.activity;

import android.graphics.Color;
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
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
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

    /**
     * confirm, money and max_money are bound from the activity layout by xUtils view injection.
     */
    @ViewInject(R.id.confirm)
    private TextView confirm;
    @ViewInject(R.id.money)
    private EditText money;
    /**
     * Not injected: goPay assigns it from the password dialog, and the success branch of the
     * request callback makes it visible.
     */
    private LinearLayout layout_right;
    @ViewInject(R.id.max_money)
    private TextView max_money;

    /**
     * Redeemable ceiling read once in initViews, shown in onResume and used as the upper bound in
     * goPay.
     */
    private double flexible;
    /**
     * Six-character password captured from the dialog and passed to loadFlexibleRedeem.
     */
    String payPassword;
    /**
     * Replaced on each successful goPay; the request callbacks dismiss whichever dialog it last
     * pointed to.
     */
    CenterDialog centerDialog;
    /**
     * Progress area inside the current password dialog, shown while the redeem request is in
     * flight.
     */
    LinearLayout layout_progress;
    /**
     * Trimmed amount saved by goPay and later sent as the "amount" parameter, so it always matches
     * what passed validation.
     */
    String money_text;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_huo_qi_bao_redeem;
    }

    @Override
    protected void initViews() {
        // Bundle.getDouble returns 0.0 when the key is absent, which makes every positive amount
        // fail the ceiling check.
        flexible = this.getIntent().getExtras().getDouble("flexibleBalance");
        KeyBoardUtils.openKeybord(money, HuoQiBaoRedeemActivity.this);
        money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Changes only how the button looks; an empty field can still be submitted, and
                // goPay rejects it.
                if (TextUtils.isEmpty(s)) {
                    confirm.setBackgroundResource(R.mipmap.chongzhi_button_grey);
                    confirm.setTextColor(Color.parseColor("#b2b2b2"));
                } else {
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
        // Plain string concatenation of a double, so 100 shows as "100.0元". The previous screen
        // formats the same value with two decimals.
        max_money.setText(flexible + "元");
        money.setHint("本次最多赎回：" + flexible + "元");
    }

    @OnClick({R.id.back_btn, R.id.confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.confirm:
                goPay();
                break;
        }
    }

    public void goPay() {
        // Trimming first means an input of only spaces counts as empty.
        money_text = money.getText().toString().trim();
        if (TextUtils.isEmpty(money_text)) {
            ToastUtils.showShort(this, "金额不能为空");
        } else if (!money_text.matches(".*[1-9].*")) {
            ToastUtils.showShort(this, "金额必须大于0");
        } else if (Double.parseDouble(money_text) > flexible) {
            ToastUtils.showShort(this, "最多可以赎回" + flexible + "元");

        } else {

            // A fresh dialog is created on every valid confirm, including retries from the
            // password-error dialog.
            centerDialog = new CenterDialog(this, R.layout
                    .dialog_input_pay_password, new int[0]);
            centerDialog.show();

            final PasswordInputView passwordInput = (PasswordInputView) centerDialog.findViewById
                    (R.id.input_pay_password);
            // Looked up inside the dialog, so these views exist only after this branch has run.
            // The request callback depends on them.
            layout_progress = (LinearLayout) centerDialog.findViewById(R.id.layout_progress);
            layout_right = (LinearLayout) centerDialog.findViewById(R.id.layout_right);
            KeyBoardUtils.openKeybord(passwordInput, HuoQiBaoRedeemActivity.this);

            passwordInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // the sixth digit has been entered
                    if (start == 5) {
                        // Turning off focus stops further typing while the request is pending.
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

    /**
     * Depends on money_text and centerDialog from goPay; payPassword is passed in explicitly.
     */
    public void loadFlexibleRedeem(String payPassword) {

        String sessionID = UserInfo.getInstance(HuoQiBaoRedeemActivity.this).getSessionID();

        // Without a session no request is sent, and the open password dialog is closed.
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
            centerDialog.dismiss();
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("amount", money_text);
            params.addQueryStringParameter("dealPassword", payPassword);
            HttpUtils httpUtils = new HttpUtils();
            //缓存保存时间(单位毫秒)
            httpUtils.configCurrentHttpCacheExpiry(0);
            // xUtils appends the parameters to the query string of this GET request.
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/flexibleRedeem.json?", params,
                    new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("活期宝赎回___", responseInfo.result.toString());

                            try {
                                // The response header carries a numeric code and a message, and
                                // code 0 means success.
                                JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                                JSONObject jsonObjhead = jsonObject.optJSONObject("header");
                                int code = jsonObjhead.optInt("code");
                                String msg = jsonObjhead.optString("msg");
                                if (code == 0) {
                                    layout_progress.setVisibility(View.GONE);
                                    layout_right.setVisibility(View.VISIBLE);
                                    // After 3000 ms the handler dismisses the dialog and finishes
                                    // the activity, so the success view stays visible for three
                                    // seconds.
                                    Handler h = new Handler(new Handler.Callback() {
                                        @Override
                                        public boolean handleMessage(Message msg) {
                                            centerDialog.dismiss();
                                            finish();
                                            return true;
                                        }
                                    });
                                    h.sendEmptyMessageDelayed(0, 3000);
                                } else {
                                    // Every non-zero code closes the password dialog before its
                                    // specific handling.
                                    centerDialog.dismiss();
                                    if (code == 10030){
                                        // The count of 2 is fixed here and is not read from the
                                        // response.
                                        showPwdErrorDialog(2);
                                    }else {
                                        ToastUtils.showShort(HuoQiBaoRedeemActivity.this, msg);
                                    }
                                }
                            } catch (JSONException e) {
                                // An unparseable body gets the same handling as a server error:
                                // the dialog closes and a busy message is shown.
                                e.printStackTrace();
                                centerDialog.dismiss();
                                ToastUtils.showShort(HuoQiBaoRedeemActivity.this, "服务器忙，稍后再试");
                            }


                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // Checks connectivity only after the failure, to choose between a
                            // no-network message and a server-busy message.
                            centerDialog.dismiss();
                            if (!NetWork.isConnected(HuoQiBaoRedeemActivity.this)) {
                                ToastUtils.showShort(HuoQiBaoRedeemActivity.this, "当前无网络连接");
                            } else {
                                ToastUtils.showShort(HuoQiBaoRedeemActivity.this, "服务器忙，稍后再试");
                            }

                        }
                    });
        }
    }

    /***
     *交易密码错误Dialog
     *
     * @param
     *          times
     */
    public void showPwdErrorDialog(int times) {
        // This local dialog shadows the field, so the request callbacks never dismiss it. Its two
        // buttons are registered for clicks.
        final CenterDialog centerDialog = new CenterDialog(this, R.layout.dialog_password_error,
                new int[]{R.id.input, R.id.forget_password});
        centerDialog.show();
        TextView textView = (TextView) centerDialog.findViewById(R.id.content);
        // Inserts the count into the message text; for example, 2 produces "交易密码不正确还可以输入2次".
        textView.setText("交易密码不正确还可以输入" + times + "次");
        centerDialog.setOnCenterItemClickListener(new CenterDialog.OnCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(CenterDialog dialog, View view) {

                if (view.getId() == R.id.input) {
                    // Retrying re-reads and re-validates the amount field, then opens a new
                    // password dialog.
                    goPay();
                } else if (view.getId() == R.id.forget_password) {
                    goActivity(ForgetPayPwdActivity.class, null);
                }
            }
        });


    }


}
