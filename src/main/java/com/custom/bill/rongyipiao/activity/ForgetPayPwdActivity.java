/*
 * First step of resetting the payment password: the user confirms a phone number with an SMS code
 * before moving on to ForgetPayPwdTwoActivity. sendSMS sends the session ID, phone and device ID.
 * On a zero header code it starts a 100-second TimeCount and stores the phone and code from the
 * response. The next button compares the typed values with those stored fields. The countdown
 * drives the get_sms button and is cancelled both when moving on and in onDestroy.
 */
package com.custom.bill.rongyipiao.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.ActivityStack;
import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.SPUtils;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.jinshusdk.utils.Validator;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.MyUserInfo;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.bean.response.HeaderResponse;
import com.custom.bill.rongyipiao.bean.response.ResponseObject;
import com.custom.bill.rongyipiao.bean.response.SendSMSResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 忘记交易密码第一步：验证绑定的手机号，下一步设置新的交易密码
 */
public class ForgetPayPwdActivity extends MyBaseActivity {
    @ViewInject(R.id.ry_fp_phone)
    private EditText input_phone;
    @ViewInject(R.id.ry_fp_code)
    private EditText input_code;
    @ViewInject(R.id.ry_fp_get_sms)
    private TextView get_sms;

    /**
     * Shared between sendSMS, which fills phone_sms and authCode_sms and starts the timer, and the
     * next button, which reads them and cancels it.
     */
    private TimeCount time;
    private String authCode_sms, phone_sms;

    @Override
    protected int setContentViewId() {
        return R.layout.ry_activity_forget_pay_pwd;
    }

    @Override
    protected void initViews() {
        ActivityStack.getInstance().addActivity(this);
        time = new TimeCount(100000, 1000);
        // A phone passed to the screen wins; an empty one falls back to the number cached in
        // MyUserInfo. A null or literal "null" value leaves the field blank.
        String phone = getData("phone", "");
        if ("".equals(phone)) {
            phone = MyUserInfo.getInstance().getPhone();
        }
        if (phone != null && !"null".equals(phone)) {
            input_phone.setText(phone);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating get_sms once the screen is destroyed.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    @OnClick({R.id.back_btn, R.id.ry_fp_get_sms, R.id.ry_fp_next})
    public void onClick(View v) {
        // The phone is read and trimmed once per click, before the switch, so both buttons see the
        // current input.
        String phone = input_phone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.ry_fp_get_sms:
                if (!Validator.isMobileNO(phone)) {
                    ToastUtils.showShort(this, "请先输入正确的手机号码");
                    return;
                }
                // Disabled while the request is in flight; sendSMS re-enables it on a non-zero
                // code or a failed request, and on success the countdown keeps it disabled.
                get_sms.setClickable(false);
                sendSMS(phone);
                break;
            case R.id.ry_fp_next:
                String sms = input_code.getText().toString().trim();
                if ("".equals(phone) || "".equals(sms)) {
                    ToastUtils.showShort(this, "手机号码或者验证码不能为空");
                    return;
                }
                // The code and the number must both match what the last successful send stored, so
                // a number edited after requesting the code is rejected; null fields mean no code
                // has arrived yet.
                if (authCode_sms == null || !authCode_sms.equals(sms)) {
                    ToastUtils.showShort(this, "验证码不正确");
                    return;
                }
                if (phone_sms == null || !phone_sms.equals(phone)) {
                    ToastUtils.showShort(this, "手机号码不正确");
                    return;
                }
                // The countdown is stopped before leaving, and the confirmed phone and code go on
                // to the next step in the bundle.
                time.cancel();
                Bundle bundle = new Bundle();
                bundle.putString("phone", phone_sms);
                bundle.putString("sms", authCode_sms);
                goActivity(ForgetPayPwdTwoActivity.class, bundle);
                break;
        }
    }

    private void sendSMS(String phone) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sessionID", UserInfo.getInstance(this).getSessionID());
        params.addQueryStringParameter("phone", phone);
        params.addQueryStringParameter("deviceID", (String) SPUtils.get(this, "deviceID", ""));
        params.addQueryStringParameter("siteID", "8af5993a4f266b80014f2b24dc430123");
        params.addQueryStringParameter("sendType", "2");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/sendSmsCommon.json?", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                Gson gson = new Gson();
                ResponseObject<HeaderResponse> header = gson.fromJson(String.valueOf(responseInfo.result),
                        new TypeToken<ResponseObject<HeaderResponse>>() {
                        }.getType());
                // Any non-zero code shows the server message and frees the button; on code 0 the
                // same JSON is parsed a second time as a SendSMSResponse body.
                if (header.getHeader().getCode() != 0) {
                    ToastUtils.showShort(ForgetPayPwdActivity.this, header.getHeader().getMsg() + "");
                    get_sms.setClickable(true);
                } else {
                    time.start();
                    ResponseObject<SendSMSResponse> body = gson.fromJson(String.valueOf(responseInfo.result),
                            new TypeToken<ResponseObject<SendSMSResponse>>() {
                            }.getType());
                    phone_sms = body.getBody().getPhone();
                    authCode_sms = body.getBody().getAuthCode();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                get_sms.setClickable(true);
                // The message depends on connectivity at failure time: offline, or server busy.
                if (!NetWork.isConnected(ForgetPayPwdActivity.this)) {
                    ToastUtils.showShort(ForgetPayPwdActivity.this, "当前无网络连接");
                } else {
                    ToastUtils.showShort(ForgetPayPwdActivity.this, "服务器忙，稍后再试");
                }
            }
        });
    }

    /**
     * onFinish restores the button label and clickability, and neither callback changes the
     * background. Integer division shows e.g. 45300 ms left as 45秒.
     */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            get_sms.setClickable(true);
            get_sms.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            get_sms.setText(millisUntilFinished / 1000 + "秒");
            get_sms.setClickable(false);
        }
    }
}
