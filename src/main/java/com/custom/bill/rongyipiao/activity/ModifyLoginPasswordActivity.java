/*
 * Lets a signed-in user change the login password. The three input fields are read, trimmed and
 * checked on the device, then the session ID, old password and new password go to the server as
 * query parameters of a GET request. The modify button is made unclickable while a request is
 * pending and clickable again on every outcome, including the case where no session exists. On a
 * zero result code the new password is saved in shared preferences under "password" and the screen
 * closes. Any other code only shows the server's message.
 */
package com.custom.bill.rongyipiao.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.custom.bill.jinshusdk.utils.ActivityStack;
import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.SPUtils;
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

public class ModifyLoginPasswordActivity extends MyBaseActivity {
    @ViewInject(R.id.back_btn)
    LinearLayout back_btn;
    @ViewInject(R.id.input_old_password)//原始密码
            EditText old_password;
    @ViewInject(R.id.input_new_password)//新密码
            EditText new_password;
    @ViewInject(R.id.input_comfirm_password)//确认密码
            EditText comfirm_password;
    @ViewInject(R.id.scrollView3)
    ScrollView scrollView;
    @ViewInject(R.id.modify_button)
    Button modify_button;
    /**
     * Trimmed copies of the three fields, refilled by getData on each submit click; the checks and
     * the request read these rather than the views.
     */
    private String oldPwd,newPwd,comfirmPwd;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_modify_login_password;
    }

    @Override
    protected void initViews() {
        ActivityStack.getInstance().addActivity(this);
        // Returning false leaves the touch unconsumed, so the field still takes focus and opens
        // the keyboard normally; the scroll is only scheduled alongside it.
        new_password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                changeSrollView();
                return false;
            }
        });

    }
    /**
     * Runs the scroll 300 ms later through the activity's handler rather than at once, so it is
     * posted to the thread that created the handler.
     */
    private void changeSrollView() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The expression is evaluated left to right in integer arithmetic, so the height
                // is multiplied first and then truncated: a 1000-pixel view scrolls to y = 333.
                scrollView.scrollTo(0,scrollView.getHeight()*1/3);
            }
        }, 300);

    }

    /**
     * One method handles both views; back simply closes the screen, while modify runs the whole
     * validate-and-submit path.
     */
    @OnClick({R.id.back_btn, R.id.modify_button})
    public void modifyPasswordOnClick(View view) {
        switch(view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.modify_button:
                InputMethodManager imm = (InputMethodManager)this .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard from whichever view holds focus before any check runs.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                getData();
                // The checks run in order and stop at the first failure, so only one toast
                // appears: empty old, then empty new, then empty confirm, then mismatch.
                if (TextUtils.isEmpty(oldPwd)) {
                    ToastUtils.showShort(this, "请输入原始密码");
                    return;
                }
                if (TextUtils.isEmpty(newPwd)) {
                    ToastUtils.showShort(this, "请输入新密码");
                    return;
                }
                if (TextUtils.isEmpty(comfirmPwd)) {
                    ToastUtils.showShort(this, "请输入确认新密码");
                    return;
                }
                // Compares the trimmed values, so " abc" and "abc" count as equal here.
                if (!newPwd.equals(comfirmPwd)) {
                    ToastUtils.showShort(this, "两次输入的密码不一致");
                    return;
                }
                String inputPwd = new_password.getText().toString();
                // A five-character password stops here with a toast and no request; six or more
                // disables the button and sends it.
                if (inputPwd.length()<6) {
                    ToastUtils.showShort(this, "密码长度不能小于6位");
                }else {
                    // Blocks a second submission while this one is pending; every branch of
                    // loadResetPassword makes the button clickable again.
                    modify_button.setClickable(false);
                    loadResetPassword();
                }

                break;
        }
    }

    public void getData() {
        oldPwd = old_password.getText().toString().trim();
        newPwd = new_password.getText().toString().trim();
        comfirmPwd = comfirm_password.getText().toString().trim();
    }

    /**
     * Reads the session ID from the UserInfo singleton. Without one, no request is sent, so the
     * button has to be re-enabled here, because no callback will run.
     */
    public void loadResetPassword() {
        String sessionID = UserInfo.getInstance(this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
            modify_button.setClickable(true);
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("usedpassword", oldPwd);
            // The confirmation value is sent as the new password; after the earlier check it
            // equals newPwd.
            params.addQueryStringParameter("loginPassword", comfirmPwd);
            // The send is asynchronous: this method returns at once, and the outcome arrives later
            // in onSuccess or onFailure.
            new HttpUtils().send(HttpRequest.HttpMethod.GET,
                    "http://203.0.113.10/kpbase/api/resetpassword.json?",
                    params,
                    new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            modify_button.setClickable(true);
                            Log.i("修改登录密码_____", responseInfo.result + "");
                            Gson gson = new Gson();
                            // The body is parsed as a ResponseObject wrapping a HeaderResponse;
                            // only the header's code and msg are used. Appending "" turns a null
                            // msg into the text "null" instead of passing null to the toast.
                            ResponseObject<HeaderResponse> head = gson.fromJson(String
                                            .valueOf(responseInfo.result),
                                    new TypeToken<ResponseObject<HeaderResponse>>() {
                                    }.getType());
                            // A nonzero code shows the message and leaves the screen open, so the
                            // user can correct the input and retry.
                            if (0 != head.getHeader().getCode()) {
                                ToastUtils.showShort(ModifyLoginPasswordActivity.this, head.getHeader().getMsg() + "");
                            } else {
                                ToastUtils.showShort(ModifyLoginPasswordActivity.this, head.getHeader().getMsg() + "");
                                // Only a zero code updates the locally stored password and closes
                                // the screen.
                                SPUtils.put(ModifyLoginPasswordActivity.this, "password", comfirmPwd);
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            modify_button.setClickable(true);
                            // The failure toast is chosen by current connectivity: offline gives a
                            // no-network message, otherwise a generic server-busy message; the
                            // exception and its text are not shown.
                            if (!NetWork.isConnected(ModifyLoginPasswordActivity.this)) {
                                ToastUtils.showShort(ModifyLoginPasswordActivity.this, "当前无网络连接");
                            } else {
                                ToastUtils.showShort(ModifyLoginPasswordActivity.this, "服务器忙，稍后再试");
                            }
                        }
                    });
        }
    }

    /**
     * Its handleMessage does nothing; in this class the handler only carries the delayed scroll
     * runnable.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

        }
    };
}
