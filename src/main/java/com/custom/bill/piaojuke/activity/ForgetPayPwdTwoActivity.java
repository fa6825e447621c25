/*
 * Second step of resetting the trading password. It reads a new password and its confirmation,
 * requires both to be non-empty and equal, and then sends them in a GET request. The request also
 * carries the session ID and the phone number and SMS code that reach this screen through getData.
 * When the server returns header code 0, the screen closes ForgetPayPwdActivity and
 * ModifyPayPasswordActivity through ActivityStack and then finishes itself; any other code only
 * shows the server message. Touching the confirm field schedules a delayed scroll so the lower
 * part of the form stays in view.
 */
package com.custom.bill.piaojuke.activity;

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
import com.custom.bill.piaojuke.R;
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

/**
 * 忘记交易密码的第二步
 */
public class ForgetPayPwdTwoActivity extends MyBaseActivity {

    @ViewInject(R.id.input_new_password)
    EditText new_pwd_et;
    @ViewInject(R.id.input_comfirm_password)
    EditText confirm_password_et;
    @ViewInject(R.id.scrollView6)
    ScrollView scrollView;

    /**
     * Both are refreshed on every modify_button click. Only confirmPassword is sent, and it equals
     * newPassword because the request starts only after the equality check.
     */
    private String newPassword;//新密码
    private String confirmPassword;//确认密码

    /**
     * Created as a field, so it is bound to the thread that builds the activity. It is used only
     * as a target for postDelayed.
     */
    Handler h = new Handler() {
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
        // Registering here lets other screens close this one by class, the same way this screen
        // closes the first step on success.
        ActivityStack.getInstance().addActivity(this);
        //点击输入框之后，软件盘弹起来，点击第二个再往上弹一下
        confirm_password_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the touch unconsumed, so the EditText still gets focus
                // and opens the keyboard.
                changeScrollView();
                return false;
            }
        });
    }

    private void changeScrollView() {
        // The 300 ms delay lets the scroll run after the keyboard-driven layout change. The target
        // is one third of the visible height: a 900 px ScrollView scrolls to y = 300.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, scrollView.getHeight() / 3);
            }
        }, 300);
    }

    @OnClick({R.id.back_btn, R.id.modify_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.modify_button:
                // Trimming makes whitespace-only input count as empty. The checks run in order
                // (empty new, empty confirm, mismatch), and each one stops with a toast.
                newPassword = new_pwd_et.getText().toString().trim();
                confirmPassword = confirm_password_et.getText().toString().trim();
                if (TextUtils.isEmpty(newPassword)) {
                    ToastUtils.showShort(this, "请输入交易密码");
                    return;
                }

                if (TextUtils.isEmpty(confirmPassword)) {
                    ToastUtils.showShort(this, "请输入确认交易密码");
                    return;
                }

                // Both values are compared after trimming, so "1234 " and "1234" count as equal.
                if (!newPassword.equals(confirmPassword)) {
                    ToastUtils.showShort(this, "两次输入密码不一致");
                    return;
                }
                loadFindDealPassword();
                break;
            case R.id.back_btn:
                this.onBackPressed();
                break;
        }
    }

    public void loadFindDealPassword() {
        // Only null is treated as logged out; an empty session ID would still be sent.
        String sessionID = UserInfo.getInstance(this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            // Phone and SMS code come from the previous step with "" as the default, so empty
            // strings are sent when the extras are absent.
            params.addQueryStringParameter("phone", getData("phone", ""));
            params.addQueryStringParameter("verificateCode", getData("sms", ""));
            params.addQueryStringParameter("newPassword", confirmPassword);
            // Every value, including the new password, travels as a query-string parameter of a
            // GET request.
            new HttpUtils().send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/findDealPassword.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                    Log.i("忘记交易密码_____", "" + objectResponseInfo.result);
                    Gson gson = new Gson();
                    // The raw result is parsed as a ResponseObject wrapping a HeaderResponse, and
                    // only the header's code and msg are read.
                    ResponseObject<HeaderResponse> response = gson.fromJson(String.valueOf(objectResponseInfo.result), new TypeToken<ResponseObject<HeaderResponse>>() {
                    }.getType());
                    if (response.getHeader().getCode() != 0) {
                        ToastUtils.showShort(ForgetPayPwdTwoActivity.this, "" + response.getHeader().getMsg());
                    } else {
                        ToastUtils.showShort(ForgetPayPwdTwoActivity.this, "" + response.getHeader().getMsg());
                        // On success the toast shows the server message, the earlier password
                        // screens are closed, and this screen finishes, so the user lands on
                        // whatever was below them.
                        ActivityStack.getInstance().finishActivity(ForgetPayPwdActivity.class);
                        ActivityStack.getInstance().finishActivity(ModifyPayPasswordActivity.class);
                        finish();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Connectivity is checked at the time of failure to choose between a "no
                    // network" message and a "server busy" message.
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
