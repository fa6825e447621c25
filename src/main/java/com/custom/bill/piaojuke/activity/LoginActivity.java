/*
 * Logs in with phone number and password. loginOnClick checks both fields, disables the button and
 * calls loadLogin, which makes sure a device ID is stored before sending the request. On success
 * the reply is parsed twice: first the header for its code, then the typed body for session and
 * member IDs. The raw memberInfo JSON goes to MyUserInfo and PeopleInfo. Finally it saves the
 * phone, avatar and a login flag in SPUtils, opens MainActivity and finishes. Both callbacks
 * re-enable the button.
 */
package com.custom.bill.piaojuke.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.RandomUtil;
import com.custom.bill.jinshusdk.utils.SPUtils;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.bean.info.MyUserInfo;
import com.custom.bill.piaojuke.bean.info.PeopleInfo;
import com.custom.bill.piaojuke.bean.info.UserInfo;
import com.custom.bill.piaojuke.bean.response.HeaderResponse;
import com.custom.bill.piaojuke.bean.response.LoginInfoResponse;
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
 * 类名：LoginActivity
 * 功能：手机号码和登录密码登录
 */
public class LoginActivity extends MyBaseActivity {

    @ViewInject(R.id.pj_login_phone) //手机号码
    EditText input_phone;
    @ViewInject(R.id.pj_login_password) //登录密码
    EditText input_password;
    @ViewInject(R.id.pj_login_button) //登录按钮
    Button login_button;

    @Override
    protected int setContentViewId() {
        return R.layout.pj_activity_login;
    }

    @Override
    protected void initViews() {
        //上次登录的手机号
        input_phone.setText(SPUtils.get(this, "loginName", "").toString());
    }

    @OnClick(R.id.pj_login_button)
    public void loginOnClick(View v) {
        String phone = input_phone.getText().toString().trim();
        String password = input_password.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort(this, "请输入手机号码");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort(this, "请输入登录密码");
        } else {
            // Stays disabled until a callback runs, so repeated taps cannot send parallel logins.
            login_button.setClickable(false);
            loadLogin(phone, password);
        }
    }

    public void loadLogin(final String phone, String password) {
        //本机标识，首次登录时生成，绑定手机等不带sessionID的请求用它
        String deviceID = SPUtils.get(this, "deviceID", "").toString();
        if ("".equals(deviceID)) {
            // A 32-character value is generated once and persisted, so later logins and other
            // screens reuse the same ID.
            deviceID = RandomUtil.getInstance().random(null, 32);
            SPUtils.put(this, "deviceID", deviceID);
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone", phone);
        params.addQueryStringParameter("password", password);
        params.addQueryStringParameter("deviceID", deviceID);
        HttpUtils httpUtils = new HttpUtils();
        // A cache expiry of 0 makes each login reach the server instead of reusing a cached reply.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/login.json?", params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        // Re-enabled before any other step, so every success path, including a
                        // server error code, leaves the button usable.
                        login_button.setClickable(true);
                        String result = String.valueOf(responseInfo.result);
                        Gson gson = new Gson();
                        ResponseObject<HeaderResponse> head = gson.fromJson(result,
                                new TypeToken<ResponseObject<HeaderResponse>>() {
                                }.getType());
                        // A non-zero code returns before anything is stored, so a failed login
                        // changes no saved state.
                        if (head.getHeader().getCode() != 0) {
                            ToastUtils.showShort(LoginActivity.this, "" + head.getHeader().getMsg());
                            return;
                        }
                        // The same result string is parsed again with the body type; the
                        // header-only pass means the body is read only for a successful code.
                        ResponseObject<LoginInfoResponse> root = gson.fromJson(result,
                                new TypeToken<ResponseObject<LoginInfoResponse>>() {
                                }.getType());
                        LoginInfoResponse login = root.getBody();
                        UserInfo userInfo = UserInfo.getInstance(LoginActivity.this);
                        userInfo.setSessionID(login.getSessionID());
                        userInfo.setMemberID(login.getMemberId());
                        try {
                            //会员资料和实名信息（实名信息在people中，没有people时在会员资料中）
                            JSONObject member = new JSONObject(result).optJSONObject("body").optJSONObject("memberInfo");
                            if (member != null) {
                                MyUserInfo.getInstance().setInfo(member);
                                JSONObject people = member.optJSONObject("people");
                                // When there is no "people" object, the member object itself is
                                // used for the real-name data.
                                PeopleInfo.getInstance().setInfo(people != null ? people : member);
                            }
                        } catch (JSONException e) {
                            Log.i("登录", "会员资料解析失败");
                        }
                        SPUtils.put(LoginActivity.this, "loginName", phone);
                        String avatar = MyUserInfo.getInstance().getAvatarURL();
                        // The avatar is saved only when it is non-empty and not the text "null",
                        // so a blank value does not overwrite an earlier saved URL.
                        if (!TextUtils.isEmpty(avatar) && !"null".equals(avatar)) {
                            SPUtils.put(LoginActivity.this, "touxiangurl", avatar);
                        }
                        // The flag is stored with the same text as its key.
                        SPUtils.put(LoginActivity.this, "phoneLogin", "phoneLogin");
                        goActivity(MainActivity.class, null);
                        // Finishing keeps Back on MainActivity from returning to the login screen.
                        finish();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        login_button.setClickable(true);
                        if (!NetWork.isConnected(LoginActivity.this)) {
                            ToastUtils.showShort(LoginActivity.this, "当前无网络连接");
                        } else {
                            ToastUtils.showShort(LoginActivity.this, "服务器忙，稍后再试");
                        }
                    }
                });
    }
}
