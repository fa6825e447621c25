/*
 * Account balance screen. Each time it resumes, it reloads the cached identity number and purchase
 * password and requests the member balance with the stored session ID, showing the result in both
 * balance views. The top-up and withdraw buttons first send the user to real-name entry or
 * purchase-password setup while those values read as the text "null"; otherwise they open
 * ChongZhiActivity, and withdraw also passes the last loaded balance.
 */
package com.custom.bill.piaojuke.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.NetUtils;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.bean.info.MyUserInfo;
import com.custom.bill.piaojuke.bean.info.PeopleInfo;
import com.custom.bill.piaojuke.bean.info.UserInfo;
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
 * 账户余额
 */
public class AccountBalanceActivity extends MyBaseActivity {
    //余额
    @ViewInject(R.id.tv_surplus)
    private TextView balance;
    //可提现s
    @ViewInject(R.id.max_tixian)
    private TextView max_tixian;
    //身份证
    String idNumber;
    /**
     * Like idNumber, this is refreshed in onResume and compared with the text "null" to decide
     * whether a setup screen comes first.
     */
    String buyPassword;
    /**
     * Last balance parsed from the server. It stays 0.0 until a request succeeds, and it is the
     * value the withdraw flow receives.
     */
    double balance_text;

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
        // Read on every resume, so values set on the real-name or password screens apply once the
        // user returns here.
        idNumber = PeopleInfo.getInstance().getIdNumber();
        buyPassword = MyUserInfo.getInstance().getBuyPassword();
        //账户余额
        getMemberBalance();
    }

    @OnClick({R.id.back_btn, R.id.chongzhi, R.id.tixian, R.id.mingxi})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.chongzhi:
                if (idNumber.equals("null")) {
                    goActivity(RealNameActivity.class, null);
                } else {
                    if (buyPassword.equals("null")) {
                        goActivity(SetBuyPasswordActivity.class, null);
                    } else {
                        goActivity(ChongZhiActivity.class, null);
                    }
                }
                break;
            case R.id.tixian: {
                if (idNumber.equals("null")) {
                    goActivity(RealNameActivity.class, null);
                } else {
                    if (buyPassword.equals("null")) {
                        goActivity(SetBuyPasswordActivity.class, null);
                    } else {
                        // Withdrawal reuses ChongZhiActivity; the only difference from top-up is
                        // this bundle of two marker strings and the current balance.
                        Bundle bundle = new Bundle();
                        bundle.putString("bankList", "1");
                        bundle.putString("bankList_tixian", "tixian");
                        bundle.putDouble("balance_text", balance_text);
                        goActivity(ChongZhiActivity.class, bundle);
                    }
                }
            }
            break;
            case R.id.mingxi:
                break;
        }
    }

    public void getMemberBalance() {
        UserInfo userInfo = UserInfo.getInstance(AccountBalanceActivity.this);
        String sessionID = userInfo.getSessionID();
        // Without a session no request is made; the user is only asked to log in again.
        if (sessionID == null) {
            ToastUtils.showShort(AccountBalanceActivity.this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);

            HttpUtils http = new HttpUtils();
            // Cache expiry is 0 so each call reaches the server rather than replaying an earlier
            // response.
            http.configCurrentHttpCacheExpiry(0);
            http.send(
                    HttpRequest.HttpMethod.GET,
                    "http://203.0.113.10/kpbase/api/memberBalance.json?" + "",
                    params,
                    new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("获取会员余额：", responseInfo.result + "");
                            JSONObject json;
                            try {
                                json = new JSONObject(responseInfo.result + "");
                                JSONObject header = json.getJSONObject("header");
                                int code = header.getInt("code");
                                // A nonzero header code is shown as the server's message, a colon,
                                // then the code.
                                if (code != 0) {
                                    ToastUtils.showShort(AccountBalanceActivity.this, header.getString("msg") + ":" + header.getString("code"));
                                } else {
                                    JSONObject body = json.getJSONObject("body");
                                    JSONObject memberBalance = body.getJSONObject("memberBalance");
                                    // The pattern keeps at least one integer digit and exactly two
                                    // decimals, e.g. 1234.5 shows as "1234.50" and 0.456 as
                                    // "0.46".
                                    DecimalFormat df = new DecimalFormat("######0.00");
                                    balance_text = memberBalance.getDouble("balance");
                                    balance.setText(df.format(balance_text) + "");
                                    max_tixian.setText(df.format(balance_text) + "");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showShort(AccountBalanceActivity.this, "解析数据失败");
                            }
                        }
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // Separates an offline device from a request that failed while
                            // connected.
                            if (NetUtils.isConnected(AccountBalanceActivity.this)) {
                                ToastUtils.showShort(AccountBalanceActivity.this, "获取数据失败");
                            } else {
                                ToastUtils.showShort(AccountBalanceActivity.this, "当前无网络连接");
                            }
                        }
                    });
        }
    }
}
