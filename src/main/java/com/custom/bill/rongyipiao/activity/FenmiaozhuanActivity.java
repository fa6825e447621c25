/*
 * Shows the user's flexible-savings figures and is the entry point for buying into and redeeming
 * from them. Each onResume reloads the buy password and ID number from their singletons and calls
 * loadgetMyStatisticsData, which writes the balance, yesterday's earnings and total earnings into
 * three TextViews. Buy and redeem both check identity first and the buy password second, sending
 * the user to the screen that fills in the missing item. Redeem also passes the last loaded
 * balance. getMemberBalance fills the same three views from a different endpoint and formats them
 * without digit grouping.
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
 * 说明：分秒转
 */
public class FenmiaozhuanActivity extends MyBaseActivity {

    @ViewInject(R.id.flexLeft)
    private TextView flexLeft_text;
    @ViewInject(R.id.yesterdayInterest)
    private TextView yesterdayInterest_text;
    @ViewInject(R.id.allInterest)
    private TextView allInterest_text;
    @ViewInject(R.id.personal_mycash)
    private TextView personal_mycash;

    /**
     * flexLeft, yesterdayInterest and allInterest are set by getMemberBalance; the fields below
     * them are set by loadgetMyStatisticsData.
     */
    double flexLeft;
    double yesterdayInterest;
    double allInterest;
    double Earningsyesterday;
    int pointTotal;
    /**
     * Passed to the redeem screen. It stays 0.0 until a statistics load succeeds.
     */
    double flexibleBalance;
    double flexibleInterestTotal;

    String buyPassword;
    String idNumber;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_fenmiaozhuan;
    }

    @Override
    protected void initViews() {


    }

    @Override
    protected void onResume() {
        // The figures and the gating values reload on every resume, so they are current after
        // returning from buy, redeem, real-name or password screens.
        super.onResume();
        buyPassword = MyUserInfo.getInstance().getBuyPassword();
        idNumber= PeopleInfo.getInstance().getIdNumber();
        loadgetMyStatisticsData();
    }

    @OnClick({R.id.back_btn, R.id.surplus, R.id.buy, R.id.redeem})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn://返回
                onBackPressed();
                break;
            case R.id.surplus://结余
                goActivity(HuoQiBaoDetailActivity.class, null);
                break;
            case R.id.buy://购买
                // The checks run in order: real-name first, then the buy password. Only when both
                // are present does the user reach the purchase screen.
                if(idNumber.equals("null")){
                    goActivity(RealNameActivity.class,null);
                }else{
                    if(buyPassword.equals("null")){
                        goActivity(SetBuyPasswordActivity.class,null);
                    }else{
                        goActivity(HuoQiBaoQianggouActivity.class, null);
                    }
                }

                break;
            case R.id.redeem://赎回
                if(idNumber.equals("null")){
                    goActivity(RealNameActivity.class,null);
                }else{
                    if(buyPassword.equals("null")){
                        goActivity(SetBuyPasswordActivity.class,null);
                    }else{
                        Bundle bundle = new Bundle();
                        // The redeem screen receives the balance from the most recent statistics
                        // load, under the key "flexibleBalance".
                        bundle.putDouble("flexibleBalance",flexibleBalance);
                        goActivity(HuoQiBaoRedeemActivity.class,bundle);
                    }
                }


                break;
        }
    }

    /**
     * 获取会员结余
     */
    public void getMemberBalance() {
        String sessionID = UserInfo.getInstance(this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/memberFlexibleInterest.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    // sessionID 不写入日志
                    Log.i("获取会员余额__", String.valueOf(getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***"));
                    try {
                        // The response is typed as Object, so it is concatenated with "" to get a
                        // String for the parser.
                        JSONObject json = new JSONObject("" + responseInfo.result);
                        JSONObject header = json.getJSONObject("header");
                        String code = header.getInt("code") + "";
                        if (code.equals("0")) {
                            JSONObject body = json.getJSONObject("body");
                            // This pattern has no grouping and always shows two decimals. For
                            // example, 1234.5 becomes "1234.50" and 0 becomes "0.00".
                            DecimalFormat df = new DecimalFormat("######0.00");
                            // getDouble throws when the field is missing, which ends up in the
                            // "解析数据失败" toast. The optDouble used for allInterest gives NaN instead
                            // of throwing.
                            flexLeft = body.getDouble("flexLeft");                                      //结余
                            yesterdayInterest = body.getDouble("yesterdayInterest");                    //昨日收益
                            allInterest = body.optDouble("allInterest");                               //累计收益

                            flexLeft_text.setText("" + df.format(flexLeft));
                            yesterdayInterest_text.setText("" + df.format(yesterdayInterest));
                            allInterest_text.setText("" + df.format(allInterest));

                        } else {
                            String msg = header.getString("msg");
                            ToastUtils.showShort(FenmiaozhuanActivity.this, msg + ":" + header.getString("code"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showShort(FenmiaozhuanActivity.this, "解析数据失败");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    if (!NetUtils.isConnected(FenmiaozhuanActivity.this)) {                          //判断是否有网络
                        ToastUtils.showShort(FenmiaozhuanActivity.this, "当前无网络连接");
                    } else {
                        ToastUtils.showShort(FenmiaozhuanActivity.this, "服务器忙，稍后再试");
                    }
                }
            });
        }
    }

    /**
     *获取总收益
     */
    public void loadgetMyStatisticsData() {
        String sessionID = UserInfo.getInstance(this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", UserInfo.getInstance(this).getSessionID());
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getMyStatisticsData.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {

                    Log.i("所有资产_____", String.valueOf(getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***"));
                    try {

                        JSONObject object = new JSONObject(responseInfo.result.toString());
                        // The opt* getters return defaults (null, "", 0 or NaN) for missing fields
                        // instead of throwing JSONException.
                        JSONObject header = object.optJSONObject("header");
                        String msg = header.optString("msg");
                        int code = header.optInt("code");
                        if (code == 0) {

                            JSONObject body = object.optJSONObject("body");
                            double Totalrevenue = body.optDouble("Totalrevenue");
                            double Mybalance = body.optDouble("Mybalance");
                            double castticket = body.optDouble("castticket");
                            Earningsyesterday = body.optDouble("Earningsyesterday");                    //昨日收益

                            // body now refers to the nested memberStatistics object, so the reads
                            // below come from it and not from the top-level body.
                            body = body.optJSONObject("memberStatistics");
                            pointTotal = body.optInt("pointTotal");
                            flexibleInterestTotal = body.optDouble("flexibleInterestTotal");  //总收益
                            double cashBalance = body.optDouble("cashBalance");
                            flexibleBalance = body.optDouble("flexibleBalance");  //结余
                            // This pattern groups every three digits and always shows two
                            // decimals. For example, 1234567.8 is shown as "1,234,567.80".
                            DecimalFormat df = new DecimalFormat(",###,##0.00");
                            flexLeft_text.setText(df.format(flexibleBalance));                                      //结余
                            yesterdayInterest_text.setText(df.format(Earningsyesterday));                             //昨日收益
                            allInterest_text.setText(df.format(flexibleInterestTotal));                           //总收益





                        } else {

                            // A non-zero code shows only the server's message, without the code.
                            ToastUtils.showShort(FenmiaozhuanActivity.this, msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showShort(FenmiaozhuanActivity.this, "解析数据失败");
                    }


                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // The failure toast depends on connectivity: offline gives a no-network
                    // message, and otherwise the server is reported as busy.
                    if (!NetUtils.isConnected(FenmiaozhuanActivity.this)) {                          //判断是否有网络
                        ToastUtils.showShort(FenmiaozhuanActivity.this, "当前无网络连接");
                    } else {
                        ToastUtils.showShort(FenmiaozhuanActivity.this, "服务器忙，稍后再试");
                    }
                }
            });
        }
    }
}
