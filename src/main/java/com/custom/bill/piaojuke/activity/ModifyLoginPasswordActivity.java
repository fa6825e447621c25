/*
 * Lets a logged-in user change the login password: getData reads and trims three fields, the click
 * handler checks them in order, and only when every check passes does it disable the submit button
 * and call loadResetPassword. That method sends the session id, the old password and the new
 * password as query parameters of a GET request through xUtils HttpUtils, then parses the JSON
 * reply with Gson into a header whose code decides the outcome. The button stays unclickable while
 * a request is in flight and is made clickable again on every failure path. After a successful
 * change the new password is stored locally under the key "password".
 */
package com.custom.bill.piaojuke.activity;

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
 * 类名：ModifyLoginPasswordActivity
 * 功能：修改登录密码
 */
public class ModifyLoginPasswordActivity extends MyBaseActivity {

    @ViewInject(R.id.input_old_password)  //输入原登录密码
    EditText old_password;
    @ViewInject(R.id.input_new_password)  //输入新登录密码
    EditText new_password;
    @ViewInject(R.id.input_comfirm_password) //确认新登录密码
    EditText comfirm_password;
    @ViewInject(R.id.modify_button) //确认修改按钮
    Button modify_button;
    @ViewInject(R.id.back_btn)//返回按钮
    LinearLayout back_btn;

    @ViewInject(R.id.scrollView3)
    ScrollView scrollView;

    /**
     * Trimmed copies of the three inputs, refreshed by getData on each submit and read later by
     * the request and its callback, so the value stored on success is the one checked at submit
     * time.
     */
    private String oldPwd;
    private String newPwd;
    private String comfirmPwd;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_modify_login_password;
    }

    @Override
    protected void initViews() {
        ActivityStack.getInstance().addActivity(this);
        // Touching the new-password field schedules the scroll, and returning false leaves the
        // touch unconsumed so the field still takes focus and opens the keyboard.
        new_password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                changeSrollView();
                return false;
            }
        });
    }

    // 当键盘遮盖输入框时,界面上滑,以便显示被遮盖住的部分输入框
    private void changeSrollView() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Integer math scrolls down a third of the view height: a 900 px view goes to y =
                // 300, and a 1000 px view goes to 333 after truncation.
                scrollView.scrollTo(0, scrollView.getHeight() * 1 / 3);
            }
        }, 300);
    }

    /**
     * Handles no messages and serves only postDelayed, queuing the scroll on the thread that
     * created the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };
    /**
     * 返回按钮 和 确认修改按钮
     *
     * @param v
     */
    @OnClick(value = {R.id.back_btn, R.id.modify_button})
    public void modifyPasswordOnClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.modify_button:
                // Hides the soft keyboard through the window token of whichever view currently has
                // focus.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                getData();
                // Checks stop at the first failure, so only one toast shows; if both old and new
                // are empty, only the old-password prompt appears. Because getData trims, "abc "
                // and "abc" count as matching, and spaces alone count as empty.
                if (TextUtils.isEmpty(oldPwd)) {
                    ToastUtils.showShort(this, "请输入原始密码");
                } else if (TextUtils.isEmpty(newPwd)) {
                    ToastUtils.showShort(this, "请输入新密码");
                } else if (TextUtils.isEmpty(comfirmPwd)) {
                    ToastUtils.showShort(this, "请输入确认新密码");
                } else if (!newPwd.equals(comfirmPwd)) {
                    ToastUtils.showShort(this, "两次输入的密码不一致");
                } else {
                    // The button is disabled before the request so repeated taps cannot send it
                    // twice, and every path in loadResetPassword except success turns it back on.
                    modify_button.setClickable(false);
                    loadResetPassword();     /*密码核对完成 加载修改登录密码接口*/
                }
                break;
        }
    }

    public void getData() {
        oldPwd = old_password.getText().toString().trim();
        newPwd = new_password.getText().toString().trim();
        comfirmPwd = comfirm_password.getText().toString().trim();
    }

    public void loadResetPassword() {
        String sessionid = UserInfo.getInstance(this).getSessionID();
        // Without a session id no request is made, and the button is re-enabled so the user can
        // try again after logging in.
        if (sessionid == null) {
            ToastUtils.showShort(this, "请重新登录");
            modify_button.setClickable(true);
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionid);
            params.addQueryStringParameter("usedpassword", oldPwd);
            // comfirmPwd is sent as the new password, and by this point it equals newPwd.
            params.addQueryStringParameter("loginPassword", comfirmPwd);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/resetpassword.json?", params,
                    new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("修改登录密码_____", "" + responseInfo.result);
                            Gson gson = new Gson();
                            ResponseObject<HeaderResponse> root =
                                    gson.fromJson(String.valueOf(responseInfo.result),
                                            new TypeToken<ResponseObject<HeaderResponse>>() {
                                            }.getType());
                            // Code 0 means success, and any other code shows the server message
                            // and re-enables the button. Concatenating with "" shows the text
                            // "null" if the header has no message.
                            int code = root.getHeader().getCode();
                            if (code != 0) {
                                ToastUtils.showShort(ModifyLoginPasswordActivity.this, "" + root.getHeader().getMsg());
                                modify_button.setClickable(true);
                            } else {
                                // On success the button stays unclickable, so this screen sends no
                                // second request.
                                ToastUtils.showShort(ModifyLoginPasswordActivity.this, "" + root.getHeader().getMsg());
                                //将新密码存入本地
                                SPUtils.put(ModifyLoginPasswordActivity.this, "password", comfirmPwd);
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // Any transport failure re-enables the button, then connectivity picks
                            // the toast: no network or a busy server.
                            modify_button.setClickable(true);
                            if (!NetWork.isConnected(ModifyLoginPasswordActivity.this)) {
                                ToastUtils.showShort(ModifyLoginPasswordActivity.this, "当前无网络连接");
                            } else {
                                ToastUtils.showShort(ModifyLoginPasswordActivity.this, "服务器忙，稍后再试");
                            }
                        }
                    });
        }
    }
}
