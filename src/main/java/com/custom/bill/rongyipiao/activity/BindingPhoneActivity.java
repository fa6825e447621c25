/*
 * Binds a phone number through two server calls that share this activity's fields. Tapping get_sms
 * checks the number and calls SendSMS. When SendSMS succeeds, it stores the phone and auth code
 * the server returns and starts a 100-second countdown that keeps the button disabled. Tapping
 * next compares the typed number and code with those stored values and only then calls
 * BindingPhone. On a zero header code, BindingPhone saves the phone in MyUserInfo, shows
 * centerDialog and stops the countdown.
 */
package com.custom.bill.rongyipiao.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.custom.bill.jinshusdk.dialog.CenterDialog;
import com.custom.bill.jinshusdk.utils.NetUtils;
import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.SPUtils;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.jinshusdk.utils.Validator;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.MyUserInfo;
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

public class BindingPhoneActivity extends MyBaseActivity {

    @ViewInject(R.id.input_phone)
    EditText input_phone;

    @ViewInject(R.id.get_sms)
    TextView get_sms;

    @ViewInject(R.id.input_code)
    EditText input_code;

    private CenterDialog centerDialog;

    /**
     * Countdown created once in initViews and restarted by each successful SMS request; onTick and
     * onFinish drive the get_sms label, background and clickability, and onDestroy cancels it.
     */
    private TimeCount_find time;

    /**
     * phone is rewritten from the input on each get_sms or next tap, and SendSMS and BindingPhone
     * read it when they build their requests.
     */
    private String phone, sms, deviceID;

    /**
     * Set only when a send-SMS response has header code 0; both stay null until then, so the
     * next-button checks reject any input.
     */
    private String authCode_sms,phone_sms;

    @ViewInject(R.id.scrollView)
    ScrollView scrollView;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_binding_phone;
    }

    @Override
    protected void initViews() {
        centerDialog = new CenterDialog(this, R.layout.activity_binding_phone2, new int[0]);
        // 100000 ms in total with a 1000 ms tick gives a 100-second countdown.
        time = new TimeCount_find(100000, 1000);
        // Returning false leaves the touch unconsumed, so the EditText still takes focus and
        // places the cursor; the listener only schedules the scroll.
        input_code.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                changeSrollView();
                return false;
            }
        });
        // Defaults to an empty string when no deviceID has been stored; the value is sent with
        // both requests.
        deviceID = (String) SPUtils.get(this, "deviceID", "");

    }

    private void changeSrollView() {
        // The 300 ms delay through handler h makes the scroll run after the touch has been
        // processed; it scrolls down by a third of the ScrollView's height, e.g. 300 px for a 900
        // px tall view.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, scrollView.getHeight() * 1 / 3);
            }
        }, 300);
    }

    @OnClick({R.id.back_btn, R.id.get_sms, R.id.next_button})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.get_sms:
                if (!(NetUtils.isConnected(this))) {
                    ToastUtils.showShort(this, "网络连接失败");
                    return;
                }
                phone = input_phone.getText().toString().trim();
                if (!(Validator.isMobileNO(phone))) {
                    ToastUtils.showLong(this, "请先输入正确的手机号码");
                    return;
                }
                // Disabled before the request so repeated taps cannot send several; SendSMS
                // re-enables it on failure or a non-zero code, and on success the countdown keeps
                // it disabled.
                get_sms.setClickable(false);
                SendSMS();
                break;
            case R.id.next_button:
                if (!(NetUtils.isConnected(this))) {
                    ToastUtils.showShort(this, "网络连接失败");
                    return;
                }
                phone = input_phone.getText().toString().trim();
                sms = input_code.getText().toString().trim();
                if ("".equals(phone) || "".equals(sms)) {
                    ToastUtils.showShort(this, "手机号码或者验证码不能为空");
                    return;
                }
                // The typed code must match the code stored from the last successful send; a null
                // value means no code has been obtained yet.
                if (authCode_sms==null || !(authCode_sms.equals(sms))) {
                    ToastUtils.showShort(this, "验证码不正确");
                    return;
                }
                // The number must also be the one the code was sent to, so a phone edited after
                // requesting a code is rejected.
                if (phone_sms==null ||!(phone_sms.equals(phone))) {
                    ToastUtils.showShort(this, "手机号码不正确");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("phone", phone_sms);
                bundle.putString("sms", authCode_sms);
                BindingPhone();

                break;
        }
    }

    /**
     * Parses the same JSON twice: first only the header, to branch on its code, then, for code 0,
     * again as a SendSMSResponse body.
     */
    protected void SendSMS() {
        //1.从网络获取数据。
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone", phone);
        params.addQueryStringParameter("deviceID", deviceID);
        params.addQueryStringParameter("siteID", "8af5993a4f266b80014f2b24dc430123");
        params.addQueryStringParameter("sendType", "1");
        HttpUtils utils = new HttpUtils();
        //2.发送请求
        utils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/sendSmsCommon.json?", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {

                Log.i("responesInfo_______", responseInfo.result+"");
                Gson gson = new Gson();
                ResponseObject<HeaderResponse> header = gson.fromJson(String.valueOf(responseInfo.result),
                        new TypeToken<ResponseObject<HeaderResponse>>() {
                        }.getType());
                //code=10005时提示服务端消息，不开启倒计时
                if (header.getHeader().getCode() == 10005) {
                    ToastUtils.showShort(BindingPhoneActivity.this, header.getHeader().getMsg() + "");
                    get_sms.setText("获取验证码");
                    get_sms.setBackgroundResource(R.mipmap.login_yanzhengma);
                    get_sms.setClickable(true);
                } else if (header.getHeader().getCode() != 0) {
                    ToastUtils.showShort(BindingPhoneActivity.this, header.getHeader().getMsg() + "");
                    get_sms.setClickable(true);
                } else {
                    //开启倒计时
                    time.start();

                    ResponseObject<SendSMSResponse> body = gson.fromJson(String.valueOf(responseInfo.result),
                            new TypeToken<ResponseObject<SendSMSResponse>>() {
                            }.getType());

                    phone_sms =body.getBody().getPhone();
                    authCode_sms = body.getBody().getAuthCode();

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                get_sms.setClickable(true);

                // The toast depends on connectivity at failure time: no network gives the offline
                // message, otherwise a server-busy message.
                if (!NetWork.isConnected(BindingPhoneActivity.this)) {
                    ToastUtils.showShort(BindingPhoneActivity.this, "当前无网络连接");
                } else {
                    ToastUtils.showShort(BindingPhoneActivity.this, "服务器忙，稍后再试");
                }

            }
        });
    }

    /**
     * Submits the binding with the device ID, the phone and the stored auth code. Only header code
     * 0 counts as success; any other code just shows the server message and leaves the screen as
     * it is.
     */
    private void BindingPhone() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("deviceID", deviceID);
        params.addQueryStringParameter("siteID", "8af5993a4f266b80014f2b24dc430123");
        params.addQueryStringParameter("phone", phone);
        params.addQueryStringParameter("authCode", authCode_sms);

        HttpUtils utils = new HttpUtils();

        utils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/submitMyBindingCellPhone.json?", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                Log.i("绑定手机",responseInfo.result.toString());
                Gson gson = new Gson();
                ResponseObject<HeaderResponse> header = gson.fromJson(String.valueOf(responseInfo.result),
                        new TypeToken<ResponseObject<HeaderResponse>>() {
                        }.getType());
                if (header.getHeader().getCode() == 0) {
                    MyUserInfo.getInstance().setPhone(phone);
                    centerDialog.show();
                    time.cancel();
                } else {
                    ToastUtils.showShort(BindingPhoneActivity.this, header.getHeader().getMsg() + "");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("绑定手机",s);
                if (!NetWork.isConnected(BindingPhoneActivity.this)) {
                    ToastUtils.showShort(BindingPhoneActivity.this, "当前无网络连接");
                } else {
                    ToastUtils.showShort(BindingPhoneActivity.this, "服务器忙，稍后再试");
                }
            }
        });

    }

    /**
     * Inner class so its callbacks can reach get_sms. Each tick shows the whole seconds left and
     * keeps the button disabled; the finish resets the label, background and clickability.
     */
    public class TimeCount_find extends CountDownTimer {
        public TimeCount_find(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            get_sms.setClickable(true);
            get_sms.setText("获取验证码");
            get_sms.setBackgroundResource(R.mipmap.login_yanzhengma);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            get_sms.setBackgroundResource(R.mipmap.login_yanzhengmapre);
            // Integer division truncates, so 45300 ms left shows as 45秒.
            get_sms.setText(millisUntilFinished / 1000 + "秒");
            get_sms.setClickable(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating get_sms after the activity is destroyed.
        time.cancel();
        super.onDestroy();
    }

    /**
     * Created when the activity is constructed on the main thread, so it posts to that thread; its
     * handleMessage does nothing, and it serves only changeSrollView's delayed post.
     */
    Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };
}
