/*
 * First step of resetting the trade password. It shows the phone from the "phone" extra (or
 * MyUserInfo), sends an SMS code on request, and passes the phone and the typed code to
 * ForgetPayPwdTwoActivity. The send button is disabled while the request runs, re-enabled if it
 * fails, and locked for 60 seconds by a CountDownTimer after a successful send. The activity
 * registers in ActivityStack.
 */
package com.custom.bill.piaojuke.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.ActivityStack;
import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.SPUtils;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.bean.info.MyUserInfo;
import com.custom.bill.piaojuke.bean.response.HeaderResponse;
import com.custom.bill.piaojuke.bean.response.ResponseObject;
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
 * 忘记交易密码的第一步：向绑定的手机发送验证码
 */
public class ForgetPayPwdActivity extends MyBaseActivity {

    @ViewInject(R.id.pj_forget_phone)
    private TextView text_phone;
    @ViewInject(R.id.pj_forget_code)
    private EditText input_code;
    @ViewInject(R.id.pj_forget_get_sms)
    private Button get_sms;

    private String phone;
    /**
     * Created once in initViews, started only after the server accepts a send, and cancelled in
     * onDestroy so no ticks reach the button after the screen is gone.
     */
    private CountDownTimer time;

    @Override
    protected int setContentViewId() {
        return R.layout.pj_activity_forget_pay_pwd;
    }

    @Override
    protected void initViews() {
        ActivityStack.getInstance().addActivity(this);
        // The extra takes priority; the MyUserInfo phone is only the default.
        phone = getData("phone", MyUserInfo.getInstance().getPhone());
        text_phone.setText("验证码将发送至：" + phone);
        // Runs for 60000 ms with a tick every 1000 ms, so the label shows the remaining whole
        // seconds once a second for a minute.
        time = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {//计时过程显示
                get_sms.setText(millisUntilFinished / 1000 + "秒");
                // Each tick sets clickable to false again, keeping the button locked for the whole
                // countdown.
                get_sms.setClickable(false);
            }

            @Override
            public void onFinish() {//计时完毕时触发
                get_sms.setText("获取验证码");
                get_sms.setClickable(true);
            }
        };
    }

    @OnClick({R.id.back_btn, R.id.pj_forget_get_sms, R.id.pj_forget_next})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.pj_forget_get_sms:
                // Both the text "null" and an empty string count as no bound phone, and then no
                // request is sent.
                if ("null".equals(phone) || "".equals(phone)) {
                    ToastUtils.showShort(this, "请先绑定手机号码");
                } else {
                    // Disabled before the request so a second tap cannot send another message
                    // while the first is in flight.
                    get_sms.setClickable(false);
                    SendSMS();
                }
                break;
            case R.id.pj_forget_next:
                String sms = input_code.getText().toString().trim();
                if (TextUtils.isEmpty(sms)) {
                    ToastUtils.showShort(this, "请输入验证码");
                } else {
                    // The code is not checked on this screen; it travels with the phone to the
                    // next step.
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", phone);
                    bundle.putString("sms", sms);
                    goActivity(ForgetPayPwdTwoActivity.class, bundle);
                }
                break;
        }
    }

    protected void SendSMS() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone", phone);
        // Uses the device ID that LoginActivity stores under the same "deviceID" key, or an empty
        // string if none is stored.
        params.addQueryStringParameter("deviceID", (String) SPUtils.get(this, "deviceID", ""));
        params.addQueryStringParameter("siteID", "8af5993a4f266b80014f2b24dc430123");
        params.addQueryStringParameter("sendType", "1");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/sendSmsCommon.json?", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                ResponseObject<HeaderResponse> header = new Gson().fromJson(String.valueOf(responseInfo.result),
                        new TypeToken<ResponseObject<HeaderResponse>>() {
                        }.getType());
                // On a non-zero code the message is shown and the button is re-enabled for a
                // retry, and the countdown does not start.
                if (header.getHeader().getCode() != 0) {
                    ToastUtils.showShort(ForgetPayPwdActivity.this, header.getHeader().getMsg() + "");
                    get_sms.setClickable(true);
                } else {
                    //开启倒计时
                    time.start();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Re-enabled first so the user can retry after either kind of failure.
                get_sms.setClickable(true);
                if (!NetWork.isConnected(ForgetPayPwdActivity.this)) {
                    ToastUtils.showShort(ForgetPayPwdActivity.this, "当前无网络连接");
                } else {
                    ToastUtils.showShort(ForgetPayPwdActivity.this, "服务器忙，稍后再试");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer after super.onDestroy; without this, ticks would keep updating the
        // button of a closed screen.
        time.cancel();
    }
}
