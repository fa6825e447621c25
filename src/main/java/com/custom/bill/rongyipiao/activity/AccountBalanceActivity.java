/*
 * Shows the member's balance and routes recharge and withdrawal. Both buttons send the user first
 * to real-name entry, then to trade password setup, and only when both are set to
 * ChongZhiActivity. Withdrawal also passes the last fetched balance.
 */
package com.custom.bill.rongyipiao.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.NetUtils;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.MyUserInfo;
import com.custom.bill.rongyipiao.bean.info.PeopleInfo;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户余额界面
 */
public class AccountBalanceActivity extends MyBaseActivity {

    @ViewInject(R.id.tv_surplus)//剩余金额
    private TextView balance ;
    @ViewInject(R.id.max_tixian)//最大提现限额
            private TextView max_tixian;
    /**
     * Last balance from the server; it stays 0.0 until a fetch succeeds, so a withdrawal opened
     * before then passes 0.0.
     */
    double balance_text;
    String idNumber;
    String buyPassword;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_account_balance;
    }

    @Override
    protected void initViews() {

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Read on each resume, not in initViews, so values set on the real-name or password
        // screens are seen when this screen returns, and the balance is fetched again.
        idNumber =PeopleInfo.getInstance().getIdNumber();
        buyPassword = MyUserInfo.getInstance().getBuyPassword();
        getMemberBalance();
    }

    @OnClick({R.id.back_btn,R.id.chongzhi, R.id.tixian, R.id.integral_details})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.chongzhi:// 充值按钮点击
                // Compares against the literal text "null", not a null reference; recharge opens
                // ChongZhiActivity with no bundle.
                if(idNumber.equals("null")){
                    goActivity(RealNameActivity.class,null);
                }else if(buyPassword.equals("null")){
                    goActivity(SetBuyPasswordActivity.class,null);
                }else{
                    goActivity(ChongZhiActivity.class, null);// 跳转充值页面
                }
                break;
            case R.id.tixian:// 提现按钮
                if(idNumber.equals("null")){//判断是否实名
                    goActivity(RealNameActivity.class,null);
                }else if(buyPassword.equals("null")){//判断是否已经设置交易密码
                    goActivity(SetBuyPasswordActivity.class,null);
                }else{
                    // Withdrawal opens the same ChongZhiActivity as recharge, but with a bundle
                    // carrying the balance.
                    Bundle bundle = new Bundle();
                    bundle.putString("bankList", "1");
                    bundle.putString("bankList_tixian","tixian");
                    bundle.putDouble("balance_text",balance_text);
                    goActivity(ChongZhiActivity.class, bundle);
                }
                break;
        }
    }


    public void getMemberBalance() {
        String sessionID = UserInfo.getInstance(this).getSessionID();
        // Without a session ID no request is sent and the labels keep their previous text.
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(0);  //设置缓存时间0秒钟
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/memberBalance.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("获取会员余额：", "" + responseInfo.result);

                    try {
                        JSONObject json = new JSONObject(""+responseInfo.result);
                        JSONObject header = json.getJSONObject("header");
                        int code = header.getInt("code");
                        // A nonzero header code toasts msg:code and leaves the labels untouched;
                        // code 0 reads body.memberBalance.balance.
                        if (code != 0) {
                            ToastUtils.showShort(AccountBalanceActivity.this, header.getString("msg") + ":" + header.getString("code"));
                        } else {
                            json = json.getJSONObject("body");
                            JSONObject memberBalance = json.getJSONObject("memberBalance");
                            // The pattern keeps at least one integer digit and exactly two
                            // decimals: 1234.5 shows as 1234.50 and 0 as 0.00.
                            DecimalFormat df = new DecimalFormat("######0.00");
                            balance_text = memberBalance.getDouble("balance");
                            balance.setText(""+df.format(balance_text));
                            // The maximum withdrawal label is set to the full balance.
                            max_tixian.setText(""+df.format(balance_text));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON or a missing key ends here with a parse-failure toast;
                        // balance_text keeps its earlier value.
                        ToastUtils.showShort(AccountBalanceActivity.this, "解析数据失败");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Having no network is reported apart from other failures, which get a generic
                    // fetch-failure toast.
                    if (!NetUtils.isConnected(AccountBalanceActivity.this)) {
                        ToastUtils.showShort(AccountBalanceActivity.this, "当前无网络连接");
                    } else {
                        ToastUtils.showShort(AccountBalanceActivity.this, "获取数据失败");
                    }

                }
            });
        }
    }

}
