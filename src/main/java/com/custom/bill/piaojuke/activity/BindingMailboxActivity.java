/*
 * Lets a logged-in user attach an email address to the account in two server steps: request a code
 * for the typed address, then submit the address and that code. Clicks go through bindingOnClick,
 * which validates the input and calls loadSendCode or loadBingEmial. Both methods read the session
 * ID from UserInfo and send GET requests whose JSON reply carries a header code, where 0 means
 * success. A successful code request starts a TimeCount countdown that holds the code button
 * unclickable, and it stores the returned authCode, which the bind step compares with the typed
 * code before contacting the server. A successful bind stores the email in MyUserInfo and shows a
 * dialog whose confirm button opens SafeSettingActivity and closes this screen.
 */
package com.custom.bill.piaojuke.activity;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.custom.bill.jinshusdk.dialog.CenterDialog;
import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.jinshusdk.utils.Validator;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.bean.info.MyUserInfo;
import com.custom.bill.piaojuke.bean.info.UserInfo;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the dialog listener so that clicks inside the success dialog come back to
 * OnCenterItemClick.
 */
public class BindingMailboxActivity extends MyBaseActivity implements  CenterDialog.OnCenterItemClickListener{


    @ViewInject(R.id.back_btn)
    private LinearLayout back_btn;

    @ViewInject(R.id.input_mailbox)
    private EditText input_mailbox;


    @ViewInject(R.id.get_sms_email)
    private TextView get_sms_email;

    @ViewInject(R.id.input_code_email)
    private EditText input_code_email;

    @ViewInject(R.id.binding_button)
    private EditText binding_button;

    /**
     * Built in initViews from the success layout, with bangjing_email and bangding_ok registered
     * as clickable ids; only bangding_ok is acted on.
     */
    private CenterDialog centerDialog;
    /**
     * Refreshed from the input fields on every click; the request methods read these fields rather
     * than taking parameters, so they must be set before either request is sent.
     */
    private String email,code;
    /**
     * A single timer reused for every send; it is cancelled on dialog confirm, on an error reply
     * and in onDestroy.
     */
    private TimeCount time;
    @ViewInject(R.id.scrollView2)
    private ScrollView scrollView;
    @Override
    protected int setContentViewId() {
        return R.layout.activity_binding_mailbox;
    }

    @Override
    protected void initViews() {
        // 100000 ms in total with 1000 ms ticks, so the button counts down for about 100 seconds
        // before onFinish restores it.
        time = new TimeCount(100000, 1000);
        centerDialog = new CenterDialog(this, R.layout.activity_binding_mailbox2, new int[]{R.id.bangjing_email,R.id.bangding_ok});
        centerDialog.setOnCenterItemClickListener(this);
        // Returning false lets the EditText still handle the touch itself (focus, cursor), while
        // the scroll is only scheduled as a side effect.
        input_code_email.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                changeSrollView();
                return false;
            }
        });
    }

    private void changeSrollView() {
        // Runs 300 ms after the touch and scrolls to a third of the ScrollView height, using
        // integer math; for example, a height of 1200 scrolls to y 400 and a height of 1000
        // scrolls to 333.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, scrollView.getHeight() * 1 / 3);
            }
        }, 300);
    }

    @OnClick({R.id.back_btn,R.id.get_sms_email,R.id.binding_button})
    public void bindingOnClick(View view){
        switch (view.getId()){
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.get_sms_email:

                // Checks for an empty value, then the email format. Only when both pass is the
                // button disabled before the request, so repeated taps cannot send twice;
                // loadSendCode makes it clickable again on its failure paths.
                email = input_mailbox.getText().toString().trim();
                if(TextUtils.isEmpty(email)){
                    ToastUtils.showShort(this,"邮箱不能为空");
                }else if(!Validator.isEmail(email)){
                    ToastUtils.showShort(this,"邮箱不正确");
                }else{

                    get_sms_email.setClickable(false);
                    loadSendCode();
                }
                break;
            case R.id.binding_button:
                email = input_mailbox.getText().toString().trim();
                code = input_code_email.getText().toString().trim();
                if(TextUtils.isEmpty(email)){
                    ToastUtils.showShort(this,"邮箱不能为空");
                }else if(TextUtils.isEmpty(code)){
                    ToastUtils.showShort(this,"验证码不能为空");
                }else{
                    if(!Validator.isEmail(email)){
                        ToastUtils.showShort(this,"邮箱不正确");
                    }else{
                        // authCode is the value from the last successful send. If no send has
                        // succeeded it is null, code.equals(null) is false, and the mismatch
                        // message is shown without any request.
                        if(!code.equals(authCode)){
                            ToastUtils.showShort(this,"验证码不正确");
                        }else{
                            loadBingEmial();
                        }
                    }
                }
                break;
        }
    }


    @Override
    public void OnCenterItemClick(CenterDialog dialog, View view) {

        switch (view.getId()){
            case R.id.bangding_ok:
                // Stopping the timer before finish keeps it from ticking against this screen's
                // views after it closes.
                goActivity(SafeSettingActivity.class,null);
                time.cancel();
                dialog.dismiss();
                finish();
                break;
        }

    }

    /**
     * Null until a send reply with header code 0 arrives; each later successful send overwrites
     * it.
     */
    String  authCode;

    public void loadSendCode(){

        String sessionID =  UserInfo.getInstance(this).getSessionID();
        RequestParams params = new RequestParams();
        // With no session the request is skipped, so the button that bindingOnClick disabled must
        // be made clickable here.
        if(sessionID == null){
            ToastUtils.showShort(this, "请重新登录");
            get_sms_email.setClickable(true);
            return;
        }else{
            params.addQueryStringParameter("sessionID",sessionID);
            params.addQueryStringParameter("emailAddress",email);
            HttpUtils http_spPhone = new HttpUtils();
            http_spPhone.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/sendEmailCode.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    // The countdown starts before the header is checked. The error branch
                    // therefore cancels it and calls onFinish directly, because cancel alone does
                    // not run onFinish and the button would keep its countdown label.
                    time.start();
                    Log.i("邮箱验证码发送成功——————",responseInfo.result+"");

                    Gson gson = new Gson();
                    // Parsed with the generic HeaderResponse type only to read code and msg; the
                    // body is then read separately with org.json.
                    ResponseObject<HeaderResponse> header= gson.fromJson(String.valueOf(responseInfo.result),
                            new TypeToken<ResponseObject<HeaderResponse>>() {}.getType());

                    if(header.getHeader().getCode()!=0){
                        ToastUtils.showShort(BindingMailboxActivity.this,header.getHeader().getMsg()+"");
                        time.cancel();
                        time.onFinish();

                    }else{
                        try {
                            JSONObject json = new JSONObject(responseInfo.result + "");
                            JSONObject body = json.optJSONObject("body");
                            // optJSONObject gives null when "body" is missing or not an object,
                            // and optString gives an empty string when the key is missing.
                            authCode = body.optString("authCode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void onFailure(HttpException e, String s) {
                    // Re-enables the button and checks connectivity to choose between the
                    // no-network toast and the server-busy toast.
                    get_sms_email.setClickable(true);
                    if(!NetWork.isConnected(BindingMailboxActivity.this)){
                        ToastUtils.showShort(BindingMailboxActivity.this, "当前无网络连接");
                    }else{
                        ToastUtils.showShort(BindingMailboxActivity.this, "服务器忙，稍后再试");
                    }
                }
            });

        }

    }

    /**
     * Sends the session, the typed code and the email. bindingOnClick calls it only after the
     * typed code matched authCode.
     */
    public void loadBingEmial(){
        String sessionID =  UserInfo.getInstance(this).getSessionID();
        RequestParams params = new RequestParams();
        // The bind button was never disabled, so no state needs restoring on this early return.
        if(sessionID == null){
            ToastUtils.showShort(this, "请重新登录");
            return;
        }else{
            params.addQueryStringParameter("sessionID",sessionID);
            params.addQueryStringParameter("authCode",code);
            params.addQueryStringParameter("emailAddress",email);

            HttpUtils http_spPhone = new HttpUtils();
            http_spPhone.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/bindEmail.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {

                    Log.i("邮箱绑定成功——————",responseInfo.result+"");

                    Gson gson = new Gson();
                    ResponseObject<HeaderResponse> header= gson.fromJson(String.valueOf(responseInfo.result),
                            new TypeToken<ResponseObject<HeaderResponse>>() {}.getType());
                    if(header.getHeader().getCode()!=0){
                        ToastUtils.showShort(BindingMailboxActivity.this,header.getHeader().getMsg()+"");

                    }else{
                        try {
                            JSONObject json = new JSONObject(responseInfo.result + "");
                            JSONObject body = json.optJSONObject("body");
                            // This local variable shadows the field, so the address the server
                            // echoes back, not the typed one, is stored in MyUserInfo.
                            String email = body.optString("email");
                            MyUserInfo.getInstance().setEmail(email);
                            // The dialog appears only after MyUserInfo holds the new email; its
                            // confirm button leads to OnCenterItemClick.
                            centerDialog.show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void onFailure(HttpException e, String s) {
                    if (!NetWork.isConnected(BindingMailboxActivity.this)) {
                        ToastUtils.showShort(BindingMailboxActivity.this, "当前无网络连接");
                    } else {
                        ToastUtils.showShort(BindingMailboxActivity.this, "服务器忙，稍后再试");
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating get_sms_email after the activity is
        // destroyed.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * An inner (non-static) class so its callbacks can reach get_sms_email directly.
     */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            get_sms_email.setClickable(true);
            get_sms_email.setText("获取验证码");
            get_sms_email.setBackgroundResource(R.mipmap.login_yanzhengma);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            get_sms_email.setBackgroundResource(R.mipmap.login_yanzhengmapre);
            // Integer division drops the fraction; for example, 57400 ms left shows "57秒".
            get_sms_email.setText(millisUntilFinished / 1000 + "秒");
            get_sms_email.setClickable(false);
        }
    }

    /**
     * Created on the thread that builds the activity and used by changeSrollView to post the
     * delayed scroll; it processes no messages.
     */
    Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };
}
