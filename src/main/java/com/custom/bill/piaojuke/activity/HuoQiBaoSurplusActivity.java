/*
 * Shows the user's flexible balance and routes to the detail, buy and redeem screens. Each resume
 * reloads the buy password and ID number from their singletons and requests the member balance.
 * The response fills flexible and balance and updates both labels. Buy and redeem first send the
 * user to real-name verification or buy-password setup when those values are the string "null";
 * redeem then passes flexible to HuoQiBaoRedeemActivity as the "flexibleBalance" extra.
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

public class HuoQiBaoSurplusActivity extends MyBaseActivity {
    @ViewInject(R.id.max_redeem)
    private TextView max_redeem;
    @ViewInject(R.id.flexible_money)
    private TextView flexible_money;
    /**
     * Redeemable amount from the last balance response, 0.0 until one arrives.
     */
    double flexible;
    /**
     * Account balance from the same response; buy is refused while it equals 0.
     */
    double balance;
    /**
     * Copied from MyUserInfo on each resume; the text "null" is treated as no buy password set.
     */
    String buyPassword;
    String idNumber;
    @Override
    protected int setContentViewId() {
        return R.layout.activity_huo_qi_bao_surplus;
    }

    @Override
    protected void initViews() {

    }

    /**
     * 调用查询用户余额
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reading these on resume means values set in the screens opened from here are seen on
        // return.
        buyPassword = MyUserInfo.getInstance().getBuyPassword();
        idNumber = PeopleInfo.getInstance().getIdNumber();
        // Runs on every resume, so returning from a purchase or redemption shows the new amounts.
        getMemberBalance();
    }

    @OnClick({R.id.back_btn, R.id.surplus, R.id.buy, R.id.redeem})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn: //返回
                onBackPressed();
                break;
            case R.id.surplus: //剩余金额
                goActivity(HuoQiBaoDetailActivity.class, null);
                break;
            case R.id.buy: //购买
                // Checks run in order, so an unverified user goes to RealNameActivity even without
                // a buy password. balance is compared exactly with 0 and stays 0.0 until the
                // balance response arrives, so an early tap shows the insufficient-balance toast.
                if (idNumber.equals("null")) {
                    //未实名认证
                    goActivity(RealNameActivity.class,null);
                } else if (buyPassword.equals("null")) {
                    //未设置 买入密码
                    goActivity(SetBuyPasswordActivity.class, null);
                } else if(balance==0){
                    ToastUtils.showShort(this,"余额不足");
                } else{
                    goActivity(HuoQiBaoQianggouActivity.class, null);
                }

                break;
            case R.id.redeem: //赎回
                // Same two gates as buy, but there is no balance check; redeem relies on the limit
                // passed along below.
                if (idNumber.equals("null")) {
                    //未实名认证
                    goActivity(RealNameActivity.class,null);
                } else if (buyPassword.equals("null")) {
                    //未设置 买入密码
                    goActivity(SetBuyPasswordActivity.class, null);
                } else {
                    //传递数据给下一层
                    Bundle bundle = new Bundle();
                    //用Bundle携带数据
                    bundle.putDouble("flexibleBalance", flexible);
                    goActivity(HuoQiBaoRedeemActivity.class, bundle);
                }
                break;
        }
    }

    public void getMemberBalance() {
        String sessionID = UserInfo.getInstance(this).getSessionID();
        // Without a stored session only a re-login toast is shown, and the fields and labels keep
        // their previous values.
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
        } else {
            RequestParams requestParams = new RequestParams();
            requestParams.addQueryStringParameter("sessionID", sessionID);
            HttpUtils httpUtils = new HttpUtils();
            // A cache expiry of 0 fetches fresh balances on every resume rather than a cached GET
            // response.
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/memberBalance.json?", requestParams, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("获取会员余额：" , responseInfo.result + "");
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result + "");
                        //头部信息
                        JSONObject header = jsonObject.getJSONObject("header");
                        int code = header.getInt("code");
                        if (code != 0) {
                            // A nonzero code shows the server message and the code joined by a
                            // colon.
                            ToastUtils.showShort(HuoQiBaoSurplusActivity.this, header.getString("msg") + ":" + header.getString("code"));
                        } else {
                            //主体信息
                            JSONObject body = jsonObject.getJSONObject("body");
                            JSONObject memberBalance = body.getJSONObject("memberBalance");
                            //格式化
                            DecimalFormat df = new DecimalFormat("######0.00");
                             // Stored in fields so later buy and redeem clicks use the latest
                             // values.
                             flexible = memberBalance.getDouble("flexible");
                             balance = memberBalance.getDouble("balance");
                            max_redeem.setText("（可赎回：" + df.format(flexible) + "元)");
                            flexible_money.setText(df.format(flexible) + "元");
                        }
                    } catch (JSONException e) {
                        // getJSONObject, getInt and getDouble throw on missing keys, so an absent
                        // header, body or memberBalance also lands here.
                        e.printStackTrace();
                        ToastUtils.showShort(HuoQiBaoSurplusActivity.this, "解析数据失败");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Network state picks between the offline toast and the server-busy toast.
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
