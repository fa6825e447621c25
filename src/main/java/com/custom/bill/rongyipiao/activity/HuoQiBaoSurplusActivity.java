/*
 * Shows the user's flexible balance and decides where the buy and redeem buttons lead. onResume
 * reloads the buy password and ID number from the user singletons and calls getMemberBalance. That
 * request's callback fills flexible and balance, which onClick then reads. Both buttons first send
 * the user to real-name verification and then to buy-password setup if those values are unset. Buy
 * also requires a non-zero balance, and redeem forwards flexible to HuoQiBaoRedeemActivity.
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

public class HuoQiBaoSurplusActivity extends MyBaseActivity {

    @ViewInject(R.id.max_redeem)
    private TextView max_redeem;
    @ViewInject(R.id.flexible_money)
    private TextView flexible_money;
    /**
     * The next four fields are refreshed on every resume; flexible and balance stay 0.0 until the
     * first successful balance response.
     */
    String buyPassword;
    double balance;
    double flexible;
    String idNumber;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_huo_qi_bao_surplus;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume, so onClick checks the values current when the screen returns to
        // the foreground.
        buyPassword = MyUserInfo.getInstance().getBuyPassword();
        idNumber = PeopleInfo.getInstance().getIdNumber();
        getMemberBalance();
    }

    @OnClick({R.id.back_btn, R.id.surplus, R.id.buy, R.id.redeem})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.surplus:
                goActivity(HuoQiBaoDetailActivity.class, null);
                break;
            case R.id.buy:
                // A stored ID number equal to the text "null" sends the user to RealNameActivity.
                // The buy-password check comes only after this one.
                if (idNumber.equals("null")) {
                    goActivity(RealNameActivity.class, null);
                } else {
                    if (buyPassword.equals("null")) {
                        goActivity(SetBuyPasswordActivity.class, null);
                    } else {
                        // Only an exact 0 blocks buying. Because balance starts at 0.0, buy is
                        // also blocked until the balance response arrives.
                        if (balance==0){
                            ToastUtils.showShort(this, "余额不足");
                        }else {
                            goActivity(HuoQiBaoQianggouActivity.class, null);
                        }

                    }
                }
                break;
            case R.id.redeem:
                if (idNumber.equals("null")) {
                    goActivity(RealNameActivity.class, null);
                } else {
                    if (buyPassword.equals("null")) {
                        goActivity(SetBuyPasswordActivity.class, null);
                    } else {
                        Bundle bundle = new Bundle();
                        // Passed unformatted under the key that HuoQiBaoRedeemActivity.initViews
                        // reads as its redemption ceiling.
                        bundle.putDouble("flexibleBalance", flexible);
                        goActivity(HuoQiBaoRedeemActivity.class, bundle);
                    }
                }
                break;
        }
    }

    /**
     * With no session this only shows a re-login toast, and flexible and balance keep their
     * previous values.
     */
    public void getMemberBalance() {
        String sessionID = UserInfo.getInstance(HuoQiBaoSurplusActivity.this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            HttpUtils httpUtils = new HttpUtils();
            //缓存保存时间(单位毫秒)
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/memberBalance.json?", params,
                    new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("获取会员余额：", responseInfo.result + "");
                            try {
                                JSONObject s = new JSONObject(responseInfo.result + "");
                                // getJSONObject and getInt throw JSONException on a missing key,
                                // and the catch below turns that into a parse-failure toast.
                                JSONObject jsonObject = s.getJSONObject("header");
                                if (jsonObject.getInt("code") == 0) {
                                    JSONObject jsonObject1 = s.getJSONObject("body");
                                    JSONObject jsonObject2 = jsonObject1.getJSONObject("memberBalance");
                                    // At least one integer digit and exactly two decimals, so
                                    // 1234.5 becomes "1234.50" and 0.456 becomes "0.46".
                                    DecimalFormat df = new DecimalFormat("######0.00");
                                    flexible = jsonObject2.getDouble("flexible");

                                    // Used only for the buy gate in onClick, never shown on
                                    // screen.
                                    balance = jsonObject2.getDouble("balance");

                                    max_redeem.setText("（可赎回：" + df.format(flexible) + "元)");
                                    flexible_money.setText(df.format(flexible) + "元");


                                } else {
                                    // Shows the server message and the numeric code joined by a
                                    // colon.
                                    ToastUtils.showShort(HuoQiBaoSurplusActivity.this, jsonObject.getString("msg") + ":"
                                     + jsonObject.getString("code"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();

                                ToastUtils.showShort(HuoQiBaoSurplusActivity.this, "解析数据失败");
                            }

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // Connectivity is checked after the failure to choose the message; the
                            // displayed values stay unchanged.
                            if (!NetUtils.isConnected(HuoQiBaoSurplusActivity.this)) {
                                ToastUtils.showShort(HuoQiBaoSurplusActivity.this, "当前无网络连接");
                            } else {
                                ToastUtils.showShort(HuoQiBaoSurplusActivity.this, "服务器忙，稍后再试");
                            }
                        }
                    });
        }
    }
}
