/*
 * Second step of resetting the trading password. The user types the new password twice, onClick
 * checks both fields, and loadFindDealPassword sends the new value with the session ID and the
 * phone and SMS code read through getData. On a zero response code it closes the earlier
 * ForgetPayPwdActivity and ModifyPayPasswordActivity through ActivityStack and then finishes
 * itself. On any other code or a network failure it only shows a toast. onClick fills the fields
 * newPassword and confirmPassword before loadFindDealPassword reads confirmPassword, so the
 * request has to follow the checks.
 */
package com.custom.bill.rongyipiao.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import com.custom.bill.jinshusdk.utils.ActivityStack;
import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.bean.response.HeaderResponse;
import com.custom.bill.rongyipiao.bean.response.ResponseObject;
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

public class ForgetPayPwdTwoActivity extends MyBaseActivity {
    @ViewInject(R.id.scrollView6)
    ScrollView scrollView;
    @ViewInject(R.id.input_new_password)
    EditText new_pwd_et;
    @ViewInject(R.id.input_comfirm_password)
    EditText confirm_password_et;
    private String newPassword;
    private String confirmPassword;

    /**
     * Handler on which changeScrollView posts its delayed scroll; its handleMessage adds nothing
     * beyond the default behaviour.
     */
    Handler h = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected int setContentViewId() {
        return R.layout.activity_forget_pay_pwd_two;
    }

    @Override
    protected void initViews() {
        // Registering in ActivityStack lets screens be closed by class, as this screen itself does
        // with the earlier steps after a successful reset.
        ActivityStack.getInstance().addActivity(this);
        // Touching the confirm field schedules a scroll so the field stays in view. Returning
        // false leaves the touch to the EditText, so focus and the cursor still work.
        confirm_password_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                changeScrollView();
                return false;
            }
        });
    }

    private void changeScrollView() {
        // The 300 ms delay lets the window settle before scrolling. The target is a third of the
        // ScrollView's current height, e.g. a height of 900 px scrolls to y = 300.
        h.postDelayed(new Runnable() {
            public void run() {
                scrollView.scrollTo(0, scrollView.getHeight() / 3);
            }
        }, 300);
    }

    @OnClick({R.id.back_btn, R.id.modify_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.modify_button:
                // Both values are trimmed, so input of only spaces counts as empty, and outer
                // spaces are never sent.
                newPassword = new_pwd_et.getText().toString().trim();
                confirmPassword = confirm_password_et.getText().toString().trim();
                // Checks run in order: empty new password, empty confirmation, then mismatch. Only
                // when all three pass is the request sent.
                if (TextUtils.isEmpty(newPassword)) {
                    ToastUtils.showShort(this, "请输入交易密码");
                } else if (TextUtils.isEmpty(confirmPassword)) {
                    ToastUtils.showShort(this, "请输入确认交易密码");
                } else if (!newPassword.equals(confirmPassword)) {
                    ToastUtils.showShort(this, "两次输入密码不一致");
                } else {
                    loadFindDealPassword();
                }
                break;
        }
    }

    /**
     * 忘记交易密码接口
     */
    public void loadFindDealPassword() {
        UserInfo userInfo = UserInfo.getInstance(this);
        String sessionID = userInfo.getSessionID();
        // A null session means no logged-in user and no request is made; any non-null value, even
        // an empty one, passes.
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            // Phone and SMS code are read through getData with an empty string as the default
            // argument.
            params.addQueryStringParameter("phone", getData("phone", ""));
            params.addQueryStringParameter("verificateCode", getData("sms", ""));
            // At this point confirmPassword equals newPassword, because onClick calls this method
            // only after the equals check.
            params.addQueryStringParameter("newPassword", confirmPassword);
            new HttpUtils().send(HttpRequest.HttpMethod.GET, "http://203.0.113.1/kpbase/api/findDealPassword.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("忘记交易密码_____", responseInfo.result + "");
                    Gson gson = new Gson();
                    ResponseObject<HeaderResponse> head = gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<HeaderResponse>>() {
                    }.getType());
                    // A non-zero code shows the server's message and leaves the screen open, so
                    // the user can edit the fields and try again.
                    if (head.getHeader().getCode() != 0) {
                        ToastUtils.showShort(ForgetPayPwdTwoActivity.this, head.getHeader().getMsg() + "");
                    } else {
                        ToastUtils.showShort(ForgetPayPwdTwoActivity.this, head.getHeader().getMsg() + "");
                        // Closing both earlier steps and then this screen takes the user out of
                        // the whole reset flow in one go.
                        ActivityStack.getInstance().finishActivity(ForgetPayPwdActivity.class);
                        ActivityStack.getInstance().finishActivity(ModifyPayPasswordActivity.class);
                        finish();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // The failure toast depends on whether the device is online at the moment the
                    // request fails.
                    if (!NetWork.isConnected(ForgetPayPwdTwoActivity.this)) {
                        ToastUtils.showShort(ForgetPayPwdTwoActivity.this, "当前无网络连接");
                    } else {
                        ToastUtils.showShort(ForgetPayPwdTwoActivity.this, "服务器忙，稍后再试");
                    }
                }
            });
        }
    }
}
