/*
 * Shows a flexible-savings summary: balance, yesterday's earnings and total interest. Each
 * onResume rereads the buy password and ID number from their singletons and refetches statistics,
 * so the values refresh after returning from other screens. Buy and redeem use the same gate.
 * Without an ID number the user goes to RealNameActivity; without a buy password, to
 * SetBuyPasswordActivity; otherwise to the target screen. Redeem forwards the last fetched
 * flexibleBalance. getMemberBalance fills the same three text views from a different endpoint and
 * with a different number format.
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

public class FenmiaozhuanActivity extends MyBaseActivity {

    @ViewInject(R.id.personal_mycash)
    private TextView personal_mycash;

    /**
     * Set only by getMemberBalance, from body.flexLeft and body.yesterdayInterest.
     */
    double flexLeft;
    double yesterdayInterest;
    String buyPassword;
    String idNumber;
    @ViewInject(R.id.flexLeft)
    private TextView flexLeft_text;
    @ViewInject(R.id.yesterdayInterest)
    private TextView yesterdayInterest_text;
    @ViewInject(R.id.allInterest)
    private TextView allInterest_text;
    @Override
    protected int setContentViewId() {
        return R.layout.activity_fenmiaozhuan;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a password or ID set on a screen opened from here counts as
        // soon as the user comes back.
        buyPassword=MyUserInfo.getInstance().getBuyPassword();
        idNumber=PeopleInfo.getInstance().getIdNumber();
        loadgetMyStatisticsData();
    }

    @OnClick({R.id.back_btn,R.id.surplus,R.id.buy,R.id.redeem})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.surplus:
                goActivity(HuoQiBaoDetailActivity.class, null);
                break;
            case R.id.buy:
                // The literal text "null" stands for "not set"; any other text counts as present.
                // The ID check comes first, so a user missing both is sent to real-name
                // verification.
                if (idNumber.equals("null")){
                    goActivity(RealNameActivity.class,null);
                }else if (buyPassword.equals("null")){
                    goActivity(SetBuyPasswordActivity.class,null);
                }else {
                    goActivity(HuoQiBaoQianggouActivity.class,null);
                }
                break;
            case R.id.redeem:
                if (idNumber.equals("null")){
                    goActivity(RealNameActivity.class,null);
                }else if (buyPassword.equals("null")){
                    goActivity(SetBuyPasswordActivity.class,null);
                }else {
                    Bundle bundle =new Bundle();
                    // flexibleBalance stays 0.0 until the first statistics response arrives, so a
                    // quick tap before that forwards 0.0.
                    bundle.putDouble("flexibleBalance",flexibleBalance);
                    goActivity(HuoQiBaoRedeemActivity.class,bundle);
                }

                break;
        }
    }

    public void getMemberBalance(){

        // Without a session, only a re-login toast is shown and no request is made.
        String sessionID = UserInfo.getInstance(this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
        } else {

            RequestParams requestParams = new RequestParams();

            requestParams.addQueryStringParameter("sessionID", sessionID);

            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET,
                    "http://203.0.113.1/kpbase/api/memberFlexibleInterest.json?", requestParams,
                    new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("获取会员余额__", getRequestUrl());
                            try {
                                // Prefixing "" turns the result object into text, including the
                                // text "null" for a null result, which then fails to parse.
                                JSONObject jsonObjectAll = new JSONObject("" + responseInfo.result);
                                JSONObject jsonObjectHeader = jsonObjectAll.getJSONObject("header");
                                int messageCode = jsonObjectHeader.getInt("code");

                                if(messageCode != 0){
                                    ToastUtils.showShort(FenmiaozhuanActivity.this, jsonObjectHeader.getString("msg")+":"+jsonObjectHeader.getString("code"));
                                }else{
                                    JSONObject jsonObject=jsonObjectAll.getJSONObject("body");
                                    // Keeps no grouping and exactly two decimals: 1234.5 formats
                                    // as "1234.50" and 0 as "0.00".
                                    DecimalFormat df = new DecimalFormat("######0.00");
                                    flexLeft = jsonObject.getDouble("flexLeft");
                                    yesterdayInterest = jsonObject.getDouble("yesterdayInterest");
                                    // flexLeft and yesterdayInterest use getDouble, which throws
                                    // JSONException when the key is missing. allInterest uses
                                    // optDouble, which yields NaN instead.
                                    allInterest= jsonObject.optDouble("allInterest");

                                    flexLeft_text.setText(""+df.format(flexLeft));
                                    yesterdayInterest_text.setText(""+df.format(yesterdayInterest));
                                    allInterest_text.setText(""+df.format(allInterest));

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showShort(FenmiaozhuanActivity.this, "解析数据失败");
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // A failure with no connectivity is reported as no network; any other
                            // failure is reported as a busy server.
                            if(!NetUtils.isConnected(FenmiaozhuanActivity.this)){
                                ToastUtils.showShort(FenmiaozhuanActivity.this, "当前无网络连接");
                            }else{
                                ToastUtils.showShort(FenmiaozhuanActivity.this, "服务器忙，稍后再试");
                            }
                        }
                    });
        }
    }
    /**
     * These fields are filled by loadgetMyStatisticsData. flexibleBalance is also what the redeem
     * button forwards.
     */
    int pointTotal;
    double flexibleInterestTotal;
    double flexibleBalance;
    double Earningsyesterday;
    double allInterest;
    public void loadgetMyStatisticsData() {
        String sessionID = UserInfo.getInstance(this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
        } else {

            RequestParams requestParams = new RequestParams();
            requestParams.addQueryStringParameter("sessionID",
                    UserInfo.getInstance(this).getSessionID());
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET,
                    "http://203.0.113.1/kpbase/api/getMyStatisticsData.json?", requestParams,
                    new RequestCallBack<Object>()                 {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("所有资产_____", getRequestUrl());
                        try {
                            // toString on the result gives the raw response text to parse.
                            JSONObject jsonObjectAll = new JSONObject(responseInfo.result.toString());

                            // The opt getters do not throw for missing keys. A header without
                            // "code" reads as 0, which passes as success.
                            JSONObject jsonObjectHeader = jsonObjectAll.optJSONObject("header");
                            String message = jsonObjectHeader.optString("msg");
                            int messageCode = jsonObjectHeader.optInt("code");

                            if(messageCode != 0){
                                ToastUtils.showShort(FenmiaozhuanActivity.this, message);
                            }else{
                                JSONObject jsonObjectFinance = jsonObjectAll.optJSONObject("body");

                                // Read from the body itself, not from memberStatistics. optDouble
                                // gives NaN if the key is absent.
                                Earningsyesterday=jsonObjectFinance.optDouble("Earningsyesterday");

                                // pointTotal, flexibleInterestTotal and flexibleBalance all come
                                // from the nested memberStatistics object.
                                JSONObject jsonObjectFlexible = jsonObjectFinance.optJSONObject("memberStatistics");
                                pointTotal= jsonObjectFlexible.optInt("pointTotal");
                                flexibleInterestTotal= jsonObjectFlexible.optDouble("flexibleInterestTotal");
                                jsonObjectFlexible.optDouble("cashBalance");
                                flexibleBalance= jsonObjectFlexible.optDouble("flexibleBalance");

                                // Groups thousands with commas and keeps two decimals: 1234.5
                                // formats as "1,234.50" and 0.5 as "0.50".
                                DecimalFormat df = new DecimalFormat(",###,##0.00");

                                // flexibleBalance goes to the balance view, Earningsyesterday to
                                // the yesterday view, and flexibleInterestTotal to the total view.
                                // These are the same three views getMemberBalance writes.
                                flexLeft_text.setText(df.format(flexibleBalance));
                                yesterdayInterest_text.setText(df.format(Earningsyesterday));
                                allInterest_text.setText(df.format(flexibleInterestTotal));


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShort(FenmiaozhuanActivity.this, "解析数据失败");
                        }

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // Same failure handling as getMemberBalance: connectivity decides
                            // between the no-network and busy-server messages.
                            if(!NetUtils.isConnected(FenmiaozhuanActivity.this)){
                                ToastUtils.showShort(FenmiaozhuanActivity.this, "当前无网络连接");
                            }else{
                                ToastUtils.showShort(FenmiaozhuanActivity.this, "服务器忙，稍后再试");
                            }
                        }
                    });

        }
    }
}
