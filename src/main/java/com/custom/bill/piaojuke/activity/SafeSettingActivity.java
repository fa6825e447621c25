/*
 * Shows the account security screen: bound email and phone, real-name status, and entries to the
 * password, gesture, email, phone, bank card, enterprise certification and sign-out screens. Each
 * onResume refreshes the labels from the MyUserInfo and PeopleInfo singletons and starts an
 * asynchronous company-list request. That request's callback writes companyName and
 * companyListFailed, and the enterprise-certification click reads both to choose its next screen.
 * Sign-out depends on initViews having registered this activity with ActivityStack.
 */
package com.custom.bill.piaojuke.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.ActivityStack;
import com.custom.bill.jinshusdk.utils.SPUtils;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.bean.info.MyUserInfo;
import com.custom.bill.piaojuke.bean.info.PeopleInfo;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafeSettingActivity extends MyBaseActivity implements View.OnClickListener{
      @ViewInject(R.id.safe_modify_login_layout)
      RelativeLayout safe_modify_login_layout;//修改登陆密码
      @ViewInject(R.id.safe_modify_email_layout)
      RelativeLayout safe_modify_email_layout;//修改邮箱
      @ViewInject(R.id.gesture_Layout)
      RelativeLayout gesture_Layout;//修改手势密码
      @ViewInject(R.id.five)
      RelativeLayout five;//实名认证
      @ViewInject(R.id.bangding_phone)
      RelativeLayout six;//绑定手机号
      @ViewInject(R.id.bingding_email)
      private TextView bingding_email;
    @ViewInject(R.id.bingding_phone)
    private TextView bingding_phone;
      @ViewInject(R.id.safe_shiming)
      private TextView safe_shiming;

    /**
     * companyName is written only by the company-list callback and stays null until a successful
     * response with at least one row arrives; it keeps its old value across later fetches that
     * return no rows.
     */
    String buyPassword,companyName;
    /**
     * Set true only by onFailure, and reset to false by any response that reaches onSuccess, even
     * one whose header code is nonzero.
     */
    boolean companyListFailed;
    @Override
    protected int setContentViewId() {
        return R.layout.activity_safe_setting;
    }

    @Override
    protected void initViews() {

        // Registering here lets the sign-out branch's finishAllActivity close this screen too.
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request is asynchronous, so the labels below are filled before its result arrives,
        // and the company fields may still hold values from an earlier visit.
        getMyCompanyList();
        String emails = MyUserInfo.getInstance().getEmail();
        String phone = MyUserInfo.getInstance().getPhone();
        // An unset value is expected as the text "null", not a Java null; any other text, even an
        // empty one, is shown as is.
        if(!emails.equals("null")){
            bingding_email.setText(emails);
        }else {
            bingding_email.setText("未绑定");
        }
        if(!phone.equals("null")){
            bingding_phone.setText(phone);
        }else {
            bingding_phone.setText("未绑定");
        }
        buyPassword = MyUserInfo.getInstance().getBuyPassword();
        String peopleID = PeopleInfo.getInstance().getIdNumber();
        String peoplename = PeopleInfo.getInstance().getName();

        if(buyPassword.equals("null")){
        }
        // Not verified when the name is null or the id number is the text "null". Only then does
        // the row get this activity as its click listener, which routes taps to onClick below. A
        // verified user sees their name and gets no listener from here.
        if(peoplename == null){
            safe_shiming.setText("立即认证");
            five.setOnClickListener(this);
        }else {
            if(peopleID.equals("null")){
                safe_shiming.setText("立即认证");
                five.setOnClickListener(this);
            }else {
                safe_shiming.setText(peoplename);
            }
        }
    }

    @OnClick({R.id.safe_modify_login_layout,R.id.back_btn,R.id.gesture_Layout,R.id.safe_modify_email_layout,R.id.qiye_renzheng,
              R.id.bangding_phone,R.id.personal_yinhangka,
              R.id.safeexist
    })
    public void safeSettingOnClick(View v){
        switch (v.getId()){
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.safe_modify_login_layout://修改登陆密码
                goActivity(ModifyLoginPasswordActivity.class,null);
                break;
            case R.id.safe_modify_email_layout://修改邮箱
                goActivity(BindingMailboxActivity.class,null);
                break;
            case R.id.gesture_Layout://设置手势密码
                goActivity(GestureActivity.class,null);
                break;

            case R.id.qiye_renzheng://企业认证
                // The choice is made from whatever the last fetch left. On a first visit with the
                // request still pending, the flag is false and the name is null, so QiYeActivity
                // opens. After a failed fetch with no name, it shows a toast and retries instead.
                // With a name such as "Acme", RenZhengActivity opens.
                if(companyListFailed && companyName == null){
                ToastUtils.showShort(this, "获取公司列表失败");
                getMyCompanyList();
                }else if(companyName == null || companyName.equals("")){
                goActivity(QiYeActivity.class,null);
                }else {
                goActivity(RenZhengActivity.class,null);
                }
                break;
            case R.id.bangding_phone://绑定手机
                goActivity(BindingPhoneActivity.class,null);
                break;
            case R.id.personal_yinhangka://银行卡
                Bundle bundle1 = new Bundle();
                bundle1.putString("bankList","2");
                goActivity(BankManagerActivity.class,bundle1);
                break;
            //退出当前账号
            case R.id.safeexist:
                // The login screen is started before the stored preferences are cleared and every
                // activity registered with ActivityStack is finished, so the app is left with a
                // screen to show.
                goActivity(LoginActivity.class,null);
                SPUtils.clear(this);
                ActivityStack.getInstance().finishAllActivity();
                break;

        }
    }

    //实名认证
    @Override
    public void onClick(View view) {
            // Only the real-name row is given this listener, so no view id check is needed; the
            // extra location is fixed at 0.
            Bundle b = new Bundle();
            b.putInt("location",0);
            goActivity(RealNameActivity.class, b);
    }

    //获取公司列表
    public void getMyCompanyList(){
        String sessionID = UserInfo.getInstance(this).getSessionID();
        // Without a session no request is sent, and both company fields keep their previous
        // values.
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);

            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getMyCompanyList.json?",
                    params,
                    new RequestCallBack<Object>() {

                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("获取公司列表",getRequestUrl());
                            companyListFailed = false;
                            Gson gson = new Gson();
                            // Only the header is mapped with Gson to check the code; the body is
                            // then read separately with org.json.
                            ResponseObject<HeaderResponse> head = gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<HeaderResponse>>() {}.getType());
                            int code = head.getHeader().getCode();
                            if (code != 0) {
                                ToastUtils.showShort(SafeSettingActivity.this, "" + head.getHeader().getMsg());
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                                    JSONObject body = jsonObject.optJSONObject("body");
                                    JSONObject data = body.getJSONObject("data");
                                    JSONArray row = data.getJSONArray("rows");
                                    // Each row overwrites companyName, so the last row wins: rows
                                    // "A" and then "B" leave "B".
                                    for(int i=0;i<row.length();i++){
                                        JSONObject object = row.getJSONObject(i);
                                        companyName = object.getString("companyName");
                                    }

                                } catch (JSONException e) {
                                    // A malformed body leaves companyName unchanged.
                                    e.printStackTrace();
                                }
                            }

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            companyListFailed = true;
                            ToastUtils.showShort(SafeSettingActivity.this, "获取公司列表失败");
                        }
                    });
        }

    }
}
