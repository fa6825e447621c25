/*
 * Lets the user set a trade password by typing it twice and sending it to the server. onClick
 * masks both fields, reads and trims them into fields, and calls loadSetDealPassword only when
 * both are non-empty and equal. The request sends the session id and the password; on a zero
 * header code the callback stores the password in MyUserInfo and closes the screen.
 */
package com.custom.bill.piaojuke.activity;

import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

/**
 * 设置交易密码
 */

public class SetBuyPasswordActivity extends MyBaseActivity implements View.OnClickListener {
    @ViewInject(R.id.input_new_password)
    private EditText input_new_password;
    @ViewInject(R.id.input_old_password)
    private EditText input_old_password;
    @ViewInject(R.id.ok_btn)
    private Button ok_btn;
    /**
     * Filled in onClick and read later by the request and its callback; old_password holds the
     * confirmation field's text.
     */
    private String new_password, old_password;

    /**
     * 当前页面的布局
     *
     * @return 布局ID
     */
    @Override
    protected int setContentViewId() {
        return R.layout.activity_buypassword;
    }

    @Override
    protected void initViews() {
        ok_btn.setOnClickListener(this);
    }

    /**
     * 设置交易密码
     */
    public void loadSetDealPassword() {
        String SessionID = UserInfo.getInstance(this).getSessionID();
        if (SessionID == null)
            ToastUtils.showShort(this, "请重新登录");
        else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", SessionID);
            // Sends the confirmation value, which equals new_password because onClick only calls
            // this after the equality check.
            params.addQueryStringParameter("dealPassword", old_password);

            HttpUtils http = new HttpUtils(); //初始化网络请求
            http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/setDealPassword.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("交易密码_______", "" + responseInfo.result.toString());

                    //解析json数据
                    Gson gson = new Gson();
                    // Gson parses the response into ResponseObject<HeaderResponse>; only the
                    // header code and message are read.
                    ResponseObject<HeaderResponse> head = gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<HeaderResponse>>() {
                    }.getType());
                    if (head.getHeader().getCode() != 0)
                        ToastUtils.showShort(SetBuyPasswordActivity.this, head.getHeader().getMsg() + "");
                    else {
                        // Both branches show the server's message; only a zero code saves the
                        // password and finishes the activity.
                        ToastUtils.showShort(SetBuyPasswordActivity.this, head.getHeader().getMsg() + "");
                        MyUserInfo.getInstance().setBuyPassword(old_password);
                        SetBuyPasswordActivity.this.finish();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Failure messages differ by whether the device has a connection at all.
                    if (!NetWork.isConnected(SetBuyPasswordActivity.this))
                        ToastUtils.showShort(SetBuyPasswordActivity.this, "当前无网络连接");
                    else
                        ToastUtils.showShort(SetBuyPasswordActivity.this, "服务器忙，稍后再试");
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Both fields switch to masked password input on the first tap of the button.
        input_new_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input_old_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new_password = input_new_password.getText().toString().trim();
        old_password = input_old_password.getText().toString().trim();

        // Checks run in order: empty first field, empty confirmation, mismatch; e.g. "1234" and
        // "1235" reach the mismatch toast and no request is sent.
        if (TextUtils.isEmpty(new_password))
            ToastUtils.showShort(SetBuyPasswordActivity.this, "请输入交易密码");
        else if (TextUtils.isEmpty(old_password))
            ToastUtils.showShort(SetBuyPasswordActivity.this, "请输入确认交易密码");
        else if (!old_password.equals(new_password))
            ToastUtils.showShort(SetBuyPasswordActivity.this, "两次密码输入不一致，请重新输入");
        else
            loadSetDealPassword();
    }
}
