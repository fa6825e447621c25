/*
 * Security-settings screen: it shows the user's binding and certification status and sends each
 * settings row to its own screen. Every resume starts two asynchronous GET requests keyed by the
 * stored session ID. The company-list request fills companyName and companyListFailed, which the
 * enterprise-certification click reads. The default-company request fills the phone, email,
 * company and real-name labels, and decides whether the real-name row is wired to onClick. Clicks
 * use whatever those fields hold at that moment, so a click made before the callbacks return sees
 * the earlier values.
 */
package com.custom.bill.rongyipiao.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.ActivityStack;
import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.SPUtils;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.MyUserInfo;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置中心的安全设置界面activity
 */
public class SafeSettingActivity extends MyBaseActivity implements View.OnClickListener {
    @ViewInject(R.id.gesture_Layout)
    RelativeLayout gesture_Layout;
    @ViewInject(R.id.bingding_phone)
    private TextView bingding_phone;
    @ViewInject(R.id.bingding_email)
    private TextView bingding_email;
    @ViewInject(R.id.safe_qiye)
    private TextView safe_qiye;
    /**
     * Real-name row. It is only clickable, with this activity as its listener, when the
     * default-company response reports a name of "null".
     */
    @ViewInject(R.id.five)
    RelativeLayout five;
    @ViewInject(R.id.bangding_phone)
    RelativeLayout six;
    @ViewInject(R.id.safe_shiming)
    private TextView safe_shiming;
    String peopleID = MyUserInfo.getInstance().getPeopleID();
    String phone;
    String companyName;
    /**
     * Set true by a failed company-list request and false by a successful one. Together with a
     * null companyName it makes the enterprise click retry the request instead of opening a
     * screen.
     */
    boolean companyListFailed;
    String name;
    String email;
    @ViewInject(R.id.safe_modify_login_layout)
    RelativeLayout safe_modify_login_layout;
    @ViewInject(R.id.safe_modify_email_layout)
    RelativeLayout safe_modify_email_layout;
    private int zhuangtai = 0;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_safe_setting;
    }

    @Override
    protected void initViews() {
        // Registering here lets finishAllActivity at logout close this screen as well.
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, so the labels refresh after returning from a binding
        // or certification screen. The phone and email used for click routing come from the cached
        // singleton, not from these responses.
        getMyCompanyList();
        getMyDefaultCompany();
        phone = MyUserInfo.getInstance().getPhone();
        email = MyUserInfo.getInstance().getEmail();
    }

    @OnClick({R.id.back_btn, R.id.safe_modify_login_layout, R.id.qiye_renzheng, R.id.bangding_phone,
            R.id.safe_modify_email_layout, R.id.gesture_Layout, R.id.personal_yinhangka, R.id.safeexist})
    public void safeSettingOnClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            //返回按钮
            case R.id.back_btn:
                onBackPressed();
                break;
            //修改密码
            case R.id.safe_modify_login_layout:
                String peopleID = MyUserInfo.getInstance().getPeopleID();
                String qq = MyUserInfo.getInstance().getQqToken();
                String weixin = MyUserInfo.getInstance().getWeixinToken();
                // The password screen opens only when the QQ token, the WeChat token and peopleID
                // are all non-null. A null token or a null peopleID shows the third-party toast
                // instead.
                if (qq != null && weixin != null) {     //第三方用户提示无法修改
                    if (peopleID != null) {
                        goActivity(ModifyLoginPasswordActivity.class, null);
                    } else {
                        ToastUtils.showShort(SafeSettingActivity.this, "第三方登录不能修改密码");
                    }
                } else {
                    ToastUtils.showShort(SafeSettingActivity.this, "第三方登录不能修改密码");
                }
                break;
            //修改邮箱
            case R.id.safe_modify_email_layout:
                // The literal text "null" is treated the same as an empty value, so a stored
                // "null" counts as no email bound.
                if (!TextUtils.isEmpty(email) && !"null".equals(email)) {   //已绑定邮箱
                    goActivity(YouxiangActivity.class, null);
                } else {                                                    //未绑定邮箱
                    goActivity(BindingMailboxActivity.class, null);
                }
                break;
            //手势密码设置
            case R.id.gesture_Layout:
                goActivity(GestureActivity.class, null);
                break;
            //企业认证
            case R.id.qiye_renzheng:
                // Routing follows this order: a failed list with no name shows a toast and
                // refetches, any other null name opens the certification form, and a known name
                // opens the certification details.
                if (companyListFailed && companyName == null) {
                    ToastUtils.showShort(this, "获取公司列表失败");
                    getMyCompanyList();
                } else if (companyName == null) {      //未认证
                    goActivity(QiYeActivity.class, null);
                } else {                    //已认证 直接跳转到认证数据页面
                    goActivity(RenZhengActivity.class, null);
                }
                break;
            //绑定手机号
            case R.id.bangding_phone:
                if (!TextUtils.isEmpty(phone) && !"null".equals(phone)) {//已绑定手机
                    goActivity(BindingPhoneResultActivity.class, null);
                } else {//未绑定手机
                    goActivity(BindingPhoneActivity.class, null);
                }
                break;
            //绑定银行卡
            case R.id.personal_yinhangka:
                bundle = new Bundle();
                // The string extra under "bankList" is passed on for BankManagerActivity to read.
                bundle.putString("bankList", "2");
                goActivity(BankManagerActivity.class, bundle);
                break;
            //退出
            case R.id.safeexist:
                // The login screen is started before SharedPreferences are cleared and the stacked
                // activities, including this one, are finished.
                goActivity(LoginActivity.class,null);
                SPUtils.clear(this);
                ActivityStack.getInstance().finishAllActivity();
                break;
            default:
                break;

        }
    }

    @Override
    public void onClick(View v) {
        Bundle b = new Bundle();
        b.putInt("location", 0);
        goActivity(RealNameActivity.class, b);
    }


    /**
     * 接口(获取公司列表) 用户获取当前用户下的所有公司
     */
    public void getMyCompanyList() {
        String sessionID = UserInfo.getInstance(this).getSessionID();

        // Without a session no request is sent, so companyName and companyListFailed keep their
        // previous values.
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            // The constructor argument is a 10000 ms timeout. A cache expiry of 0 means each
            // resume fetches fresh data.
            HttpUtils http = new HttpUtils(10000);
            http.configCurrentHttpCacheExpiry(0);
            http.send(HttpRequest.HttpMethod.GET,
                    "http://203.0.113.10/kpbase/api/getMyCompanyList.json?",
                    params,
                    new RequestCallBack<Object>() {

                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("获取公司列表", "onSuccess");
                            // The failure flag is cleared as soon as any response arrives, before
                            // the header code is checked.
                            companyListFailed = false;
                            Gson gson = new Gson();
                            // Gson reads only the header, to test the result code. A nonzero code
                            // shows the server message and leaves companyName unchanged.
                            ResponseObject<HeaderResponse> head = gson.fromJson(String.valueOf(responseInfo.result),
                                    new TypeToken<ResponseObject<HeaderResponse>>() {
                                    }.getType());
                            if (head.getHeader().getCode() != 0) {
                                ToastUtils.showShort(SafeSettingActivity.this, head.getHeader().getMsg() + "");
                            } else {
                                try {
                                    // The rows sit under body.data.rows. A JSONException is only
                                    // logged, with no toast.
                                    JSONArray row = new JSONObject(responseInfo.result.toString())
                                            .optJSONObject("body")
                                            .getJSONObject("data").getJSONArray("rows");
                                    // Each row overwrites companyName, so with rows A then B it
                                    // ends as B. With zero rows it keeps the value from before,
                                    // which is null if nothing was ever loaded.
                                    for (int i = 0; i < row.length(); i++) {
                                        JSONObject object = row.getJSONObject(i);
                                        companyName = object.getString("companyName");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String msg) {
                            // A failure leaves companyName as it was, so a name loaded earlier
                            // still routes the enterprise click to RenZhengActivity.
                            companyListFailed = true;
                            ToastUtils.showShort(SafeSettingActivity.this, "获取公司列表失败");
                        }
                    });
        }

    }

    /**
     * 接口(获取我的默认企业)
     */
    private void getMyDefaultCompany() {
        String sessionID = UserInfo.getInstance(this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            HttpUtils http = new HttpUtils(10000);
            http.configCurrentHttpCacheExpiry(0);
            http.send(HttpRequest.HttpMethod.GET,
                    "http://203.0.113.10/kpbase/api/getMyDefaultCompany.json?",
                    params,
                    new RequestCallBack<Object>() {

                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("获取我的默认企业-----", "" + responseInfo.result);
                            Gson gson = new Gson();
                            ResponseObject object = gson.fromJson(String.valueOf(responseInfo.result),
                                    new TypeToken<ResponseObject<HeaderResponse>>() {
                                    }.getType());
                            JSONObject json;
                            try {
                                // The result is parsed again with org.json to read header, body
                                // and data. Any missing key lands in the catch and shows the
                                // no-response toast.
                                json = new JSONObject("" + responseInfo.result);
                                JSONObject header = json.getJSONObject("header");
                                if (header.getInt("code") != 0) {
                                    ToastUtils.showShort(SafeSettingActivity.this, header.getString("msg") + ":" + header.getString("code"));

                                } else {
                                    // The row is disabled first and re-enabled further down only
                                    // when the name is "null", so a certified user's row stays
                                    // inert.
                                    five.setClickable(false);
                                    JSONObject body = json.getJSONObject("body");
                                    JSONObject data = body.getJSONObject("data");
                                    // This local companyName and the email below shadow the
                                    // fields. They only set labels and do not change click
                                    // routing, which uses the list request's companyName and the
                                    // singleton's email.
                                    String companyName = data.getString("companyName");//公司名称
                                    String email = data.getString("email");//邮箱
                                    String mobilePhone = data.getString("mobilePhone");//手机
                                    name = data.getString("name");
                                    if (TextUtils.isEmpty(companyName) || "null".equals(companyName)) {
                                        safe_qiye.setText("立即认证");
                                    } else {
                                        safe_qiye.setText(companyName);
                                    }
                                    // Only the exact text "null" maps to the unbound label. An
                                    // empty email string is shown as it is.
                                    if (!email.equals("null")) {
                                        bingding_email.setText(email);
                                    } else {
                                        bingding_email.setText("未绑定");
                                    }
                                    if (TextUtils.isEmpty(mobilePhone) || "null".equals(mobilePhone)) {
                                        bingding_phone.setText("未绑定");
                                    } else {
                                        bingding_phone.setText(mobilePhone);
                                    }
                                    // The name field is kept. For example, data.name "null" makes
                                    // the row show the certify-now label and sets the listener,
                                    // while "Li" is simply displayed.
                                    if (name.equals("null")) {
                                        five.setClickable(true);
                                        safe_shiming.setText("立即认证");
                                        five.setOnClickListener(SafeSettingActivity.this);
                                    } else {
                                        safe_shiming.setText(name);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showShort(SafeSettingActivity.this, "服务器无响应");
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String msg) {
                            // When offline, two toasts are queued, the no-network one followed by
                            // the no-response one. When online, only the no-response toast
                            // appears.
                            if (!NetWork.isConnected(SafeSettingActivity.this)) {
                                ToastUtils.showShort(SafeSettingActivity.this, "当前无网络连接");
                            }
                            ToastUtils.showShort(SafeSettingActivity.this, "服务器无响应");
                        }
                    });
        }

    }
}
