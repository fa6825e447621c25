/*
 * Logs in with phone and password against the login endpoint. On success it fills the user
 * singletons and the SPUtils keys that other screens read. onClick validates the two fields and
 * calls login, which ensures a device ID exists, sends the request and handles the reply in its
 * callback. The reply is parsed twice: Gson reads the header to decide success, and org.json walks
 * the body for the session, member data and avatar. Success opens MainActivity and closes this
 * screen.
 */
package com.custom.bill.rongyipiao.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.RandomUtil;
import com.custom.bill.jinshusdk.utils.SPUtils;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.MyUserInfo;
import com.custom.bill.rongyipiao.bean.info.PeopleInfo;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.bean.response.HeaderResponse;
import com.custom.bill.rongyipiao.bean.response.LoginInfoResponse;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号、密码登录
 */
public class LoginActivity extends MyBaseActivity {
    @ViewInject(R.id.ry_login_phone)
    private EditText input_phone;
    @ViewInject(R.id.ry_login_password)
    private EditText input_password;

    @Override
    protected int setContentViewId() {
        return R.layout.ry_activity_login;
    }

    @Override
    protected void initViews() {
        //上次登录的手机号
        input_phone.setText(SPUtils.get(this, "loginName", "").toString());
    }

    @OnClick(R.id.ry_login_button)
    public void onClick(View v) {
        String phone = input_phone.getText().toString().trim();
        String password = input_password.getText().toString().trim();
        // Both values are trimmed first, so input made only of spaces counts as empty and no
        // request is sent.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            ToastUtils.showShort(this, "手机号码或者密码不能为空");
            return;
        }
        login(phone, password);
    }

    /**
     * phone is final because the callback stores it as loginName after a successful login.
     */
    private void login(final String phone, String password) {
        //本机标识，首次登录时生成，绑定手机等不带sessionID的请求用它
        String deviceID = SPUtils.get(this, "deviceID", "").toString();
        // The ID is generated only when the stored value is empty, so every later login sends the
        // same 32-character ID.
        if ("".equals(deviceID)) {
            deviceID = RandomUtil.getInstance().random(null, 32);
            SPUtils.put(this, "deviceID", deviceID);
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone", phone);
        params.addQueryStringParameter("password", password);
        params.addQueryStringParameter("deviceID", deviceID);
        HttpUtils httpUtils = new HttpUtils();
        // A cache expiry of 0 keeps the login reply from being served from the HTTP cache.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/login.json?", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                Gson gson = new Gson();
                ResponseObject<HeaderResponse> head = gson.fromJson(String.valueOf(responseInfo.result),
                        new TypeToken<ResponseObject<HeaderResponse>>() {
                        }.getType());
                // Any nonzero code stops here with the server message. Appending "" shows the text
                // "null" when msg is missing.
                if (head.getHeader().getCode() != 0) {
                    ToastUtils.showShort(LoginActivity.this, head.getHeader().getMsg() + "");
                    return;
                }
                try {
                    JSONObject body = new JSONObject(String.valueOf(responseInfo.result)).optJSONObject("body");
                    LoginInfoResponse login = gson.fromJson(body.toString(), LoginInfoResponse.class);
                    // 登录标识和会员ID
                    UserInfo userInfo = UserInfo.getInstance(LoginActivity.this);
                    userInfo.setSessionID(login.getSessionID());
                    userInfo.setMemberID(login.getMemberId());
                    // 会员资料和实名信息
                    JSONObject memberInfo = body.optJSONObject("memberInfo");
                    // memberInfo is optional; when it is absent, neither info singleton is
                    // updated.
                    if (memberInfo != null) {
                        MyUserInfo.getInstance().setInfo(memberInfo);
                        PeopleInfo.getInstance().setInfo(memberInfo);
                    }
                    // optString yields "" when the key is absent.
                    String avatarUrl = body.optString("avatarUrl");
                    MyUserInfo.getInstance().setAvatarURL(avatarUrl);
                    // 欢迎页据此直接进入主页；手势密码页显示手机号和头像
                    SPUtils.put(LoginActivity.this, "phoneLogin", "phoneLogin");
                    SPUtils.put(LoginActivity.this, "loginName", phone);
                    // The literal "null" is stored as "", which GesturefirstActivity treats as no
                    // avatar and answers with its default image.
                    SPUtils.put(LoginActivity.this, "touxiangurl", "null".equals(avatarUrl) ? "" : avatarUrl);
                    goActivity(MainActivity.class, null);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The connectivity check picks the toast: no network at all, or any other failure
                // reported as a busy server.
                if (!NetWork.isConnected(LoginActivity.this)) {
                    ToastUtils.showShort(LoginActivity.this, "当前无网络连接");
                } else {
                    ToastUtils.showShort(LoginActivity.this, "服务器忙，稍后再试");
                }
            }
        });
    }
}
