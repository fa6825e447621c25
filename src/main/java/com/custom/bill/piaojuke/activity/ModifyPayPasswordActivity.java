/*
 * Lets a user change the trade (pay) password, or go to a reset screen when it is forgotten. On
 * submit, getData masks the three fields and reads them trimmed, the click handler checks them in
 * order, and only when every check passes does it disable the button and call loadUpdateMyTrade.
 * That method sends the session id and the old and new passwords as query parameters of a GET
 * request via xUtils, parses the JSON reply with Gson, and uses the header code to choose between
 * re-enabling the button and leaving it off after success. Nothing is stored locally when the
 * change succeeds.
 */
package com.custom.bill.piaojuke.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.ActivityStack;
import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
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

/**
 * 类名：ModifyPayPasswordActivity
 * 功能：修改支付密码
 */
public class ModifyPayPasswordActivity extends MyBaseActivity {

    @ViewInject(R.id.input_old_password)    //请输入原交易密码
    EditText old_password;
    @ViewInject(R.id.input_new_password)    //请输入新交易密码
    EditText new_password;
    @ViewInject(R.id.input_comfirm_password)    //请输入确认交易密码
    EditText comfirm_password;
    @ViewInject(R.id.modify_button)     //确认修改
    Button modify_button;
    @ViewInject(R.id.forget_pay_password)   //忘记密码？
    TextView forget_pay_password;
    //头部返回按钮
    @ViewInject(R.id.back_btn)
    LinearLayout back_btn;

    @ViewInject(R.id.scrollView4)
    ScrollView scrollView;

    /**
     * Trimmed inputs captured by getData at submit time and reused when loadUpdateMyTrade builds
     * its request parameters.
     */
    private String oldPwd;
    private String newPwd;
    private String comfirmPwd;


    @Override
    protected int setContentViewId() {
        return R.layout.activity_modify_pay_password;
    }

    @Override
    protected void initViews() {
        ActivityStack.getInstance().addActivity(this);
        // Returning false leaves the touch unconsumed, so the field still gains focus and shows
        // the keyboard while the delayed scroll is scheduled.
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
                // Scrolls down by a third of the view height: 1200 px gives y = 400, and 1000 px
                // gives 333 because the integer division truncates.
                scrollView.scrollTo(0, scrollView.getHeight() * 1 / 3);
            }
        }, 300);
    }

    /**
     * No messages are handled, and the handler only queues the delayed scroll on the thread that
     * created the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };
    /**
     * 返回按钮、确认修改按钮 和 忘记密码按钮
     *
     * @param v
     */
    @OnClick(value = {R.id.back_btn, R.id.modify_button, R.id.forget_pay_password})
    public void modifyPasswordOnClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.forget_pay_password:
                // An empty phone string means no bound number, so a prompt replaces the reset
                // screen; otherwise the phone is passed to ForgetPayPwdActivity in a Bundle under
                // the key "phone".
                String phone = MyUserInfo.getInstance().getPhone();

                if ("".equals(phone)) {
                    ToastUtils.showShort(this, "请先绑定手机号码");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", phone);
                    goActivity(ForgetPayPwdActivity.class, bundle);
                }
                break;
            case R.id.modify_button:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Hides the soft keyboard through the window token of the view that currently has
                // focus, before any check runs.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                getData();
                // The first failing check wins and the rest are skipped, so only one toast
                // appears. Input of only spaces counts as empty, and "123456 " matches "123456",
                // because getData trims both.
                if (TextUtils.isEmpty(oldPwd)) {
                    ToastUtils.showShort(this, "请输入原交易密码");
                } else if (TextUtils.isEmpty(newPwd)) {
                    ToastUtils.showShort(this, "请输入新交易密码");
                } else if (TextUtils.isEmpty(comfirmPwd)) {
                    ToastUtils.showShort(this, "请输入确认交易密码");
                } else if (!newPwd.equals(comfirmPwd)) {
                    ToastUtils.showShort(this, "两次输入的密码不一致");
                } else {
                    /*请求已经发送，不允许重复发送请求*/
                    modify_button.setClickable(false);
                    loadUpdateMyTrade();     /*密码核对完成 加载修改支付密码接口*/
                }
                break;
        }
    }
    /**
     * 获取输入的密码
     */
    public void getData() {
        // Each read also resets all three fields to masked text input, so their content is hidden
        // from the first submit onward, before the values are taken.
        old_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        comfirm_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        oldPwd = old_password.getText().toString().trim();
        newPwd = new_password.getText().toString().trim();
        comfirmPwd = comfirm_password.getText().toString().trim();
    }
    /*修改支付密码接口*/
    public void loadUpdateMyTrade() {
        String sessionid = UserInfo.getInstance(this).getSessionID();
        // No session id means no request is sent, and the button is re-enabled so a later attempt
        // can still be made.
        if (sessionid == null) {
            ToastUtils.showShort(this, "请重新登录");
            modify_button.setClickable(true);
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionid);
            params.addQueryStringParameter("oldPassword", oldPwd);
            // comfirmPwd is passed as the new password, and the click handler has already checked
            // that it equals newPwd.
            params.addQueryStringParameter("newPassword", comfirmPwd);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/resetDealPassword.json?", params,
                    new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("修改交易密码____", "" + responseInfo.result);
                            Gson gson = new Gson();
                            ResponseObject<HeaderResponse> root =
                                    gson.fromJson(String.valueOf(responseInfo.result),
                                            new TypeToken<ResponseObject<HeaderResponse>>() {
                                            }.getType());
                            // Header code 0 means the change went through: the server message is
                            // shown and the button stays unclickable. Any other code re-enables
                            // the button. Concatenating with "" shows "null" if the server sent no
                            // message.
                            int code = root.getHeader().getCode();
                            if (code != 0) {
                                modify_button.setClickable(true);
                                ToastUtils.showShort(ModifyPayPasswordActivity.this, "" + root.getHeader().getMsg());
                            } else {
                                ToastUtils.showShort(ModifyPayPasswordActivity.this, "" + root.getHeader().getMsg());
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // Re-enables the button on any request failure, then uses connectivity
                            // to choose between the no-network toast and the server-busy toast.
                            modify_button.setClickable(true);
                            if (!NetWork.isConnected(ModifyPayPasswordActivity.this)) {
                                ToastUtils.showShort(ModifyPayPasswordActivity.this, "当前无网络连接");
                            } else {
                                ToastUtils.showShort(ModifyPayPasswordActivity.this, "服务器忙，稍后再试");
                            }
                        }
                    });
        }
    }

}
