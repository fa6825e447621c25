/*
 * Shows the signed-in user's wallet: asset totals, interest earnings and two ring charts. Each
 * resume calls loadgetMyStatisticsData, which sends the session ID in a GET request. On a zero
 * result code it stores the figures in the eight shared double fields, writes them to the text
 * views and redraws both charts. The chart methods only read those fields, so they must run after
 * a load has filled them. loadgetMyBalance follows the same path for a differently shaped reply.
 */
package com.custom.bill.rongyipiao.activity;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.widget.fitchart.FitChart;
import com.custom.bill.rongyipiao.widget.fitchart.FitChartValue;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包
 */
public class MycashActivity extends MyBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.back_btn)
    private LinearLayout back_btn;
    @ViewInject(R.id.cash_total)
    private TextView cash_total;
    @ViewInject(R.id.cash_balance)
    private TextView cash_balance;
    @ViewInject(R.id.cash_billTotal)
    private TextView cash_billTotal;
    @ViewInject(R.id.cash_flexibleTotal)
    private TextView cash_flexibleTotal;
    @ViewInject(R.id.cash_interestTotal)
    private TextView cash_interestTotal;
    @ViewInject(R.id.cash_interestBankBill)
    private TextView cash_interestBankBill;
    @ViewInject(R.id.cash_interestBusinessBill)
    private TextView cash_interestBusinessBill;
    @ViewInject(R.id.cash_interestFlexible)
    private TextView cash_interestFlexible;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_mycash;
    }

    @Override
    protected void initViews() {
        // Back is the only click target registered, so onClick needs only the back_btn case.
        back_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn://返回
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume keeps the figures current after returning from another screen.
        loadgetMyStatisticsData();
    }


    /**
     * These eight values are filled by whichever loader succeeded last and are read back by
     * setProgressColor and setProgressColors; until a load succeeds they stay 0.0.
     */
    double total;
    double balance;
    double billTotal;
    double flexibleTotal;
    double interestTotal;
    double interestBankBill;
    double interestBusinessBill;
    double interestFlexible;
    /***
     * 所有资产
     */
    public void loadgetMyStatisticsData() {
        String sessionID = UserInfo.getInstance(MycashActivity.this).getSessionID();
        // Without a session ID no request is sent, so the views keep their old values or their
        // layout defaults.
        if (sessionID == null){
            ToastUtils.showShort(MycashActivity.this,"请重新登录");
        }else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", UserInfo.getInstance(MycashActivity.this).getSessionID());
            HttpUtils httpUtils = new HttpUtils();
            // A cache expiry of zero makes each GET go to the server instead of reusing an earlier
            // cached reply, so figures refresh on every resume.
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.1/kpbase/api/getMyStatisticsData.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                    // log without the query string, which carries the session ID
                    Log.i("所有资产_____", String.valueOf(this.getRequestUrl()).split("\\?")[0]);
                    try {
                        // The reply is expected to be an object with a "header" (code, msg) and,
                        // on success, a "body".
                        JSONObject jsonObject = new JSONObject(objectResponseInfo.result.toString());
                        JSONObject header = jsonObject.optJSONObject("header");
                        String  msg = header.optString("msg");
                        int code = header.optInt("code");
                        // Any nonzero code shows the server's message and leaves the fields and
                        // charts untouched.
                        if (code != 0){
                            ToastUtils.showShort(MycashActivity.this,msg);
                        }else {
                            JSONObject body = jsonObject.optJSONObject("body");
                            // Top-level body keys feed the three totals: "Totalrevenue" becomes
                            // the interest total, "Mybalance" the overall total and "castticket"
                            // the bill total.
                            interestTotal = body.optDouble("Totalrevenue");
                            total = body.optDouble("Mybalance");
                            billTotal = body.optDouble("castticket");

                            // The remaining five figures come from the nested memberStatistics
                            // object.
                            JSONObject memberStatistics = body.optJSONObject("memberStatistics");
                            // optDouble returns NaN for a missing key, and the text view then
                            // shows "NaN".
                            balance = memberStatistics.optDouble("cashBalance");
                            flexibleTotal = memberStatistics.optDouble("flexibleBalance");
                            interestBankBill = memberStatistics.optDouble("bankBillInterest");
                            interestBusinessBill = memberStatistics.optDouble("businessBillInterest");
                            interestFlexible = memberStatistics.optDouble("flexibleInterestTotal");

                            // String concatenation prints the double as-is, so 1500 appears as
                            // "1500.0" and 12.5 as "12.5".
                            cash_total.setText(""+total);
                            cash_balance.setText(""+balance);
                            cash_billTotal.setText(""+billTotal);
                            cash_flexibleTotal.setText(""+flexibleTotal);
                            cash_interestTotal.setText(""+interestTotal);
                            cash_interestBankBill.setText(""+interestBankBill);
                            cash_interestBusinessBill.setText(""+interestBusinessBill);
                            cash_interestFlexible.setText(""+interestFlexible);

                            // Both chart methods read the fields assigned just above, so they must
                            // come after the assignments.
                            setProgressColor();
                            setProgressColors();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // The toast shows the library's failure text as given.
                    ToastUtils.showShort(MycashActivity.this,s);
                }
            });
        }
    }

    /**
     * 我的资产
     */
    public void loadgetMyBalance() {
        String sessionID = UserInfo.getInstance(MycashActivity.this).getSessionID();
        if (sessionID == null){
            ToastUtils.showShort(MycashActivity.this,"请重新登录");
        }else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.1/kpbase/api/getMyBalance.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                    // log without the query string, which carries the session ID
                    Log.i("我的资产_____", String.valueOf(this.getRequestUrl()).split("\\?")[0]);
                    try {
                        JSONObject jsonObject = new JSONObject(objectResponseInfo.result.toString());
                        JSONObject header = jsonObject.optJSONObject("header");
                        String  msg = header.optString("msg");
                        int code = header.optInt("code");
                        if (code != 0){
                            ToastUtils.showShort(MycashActivity.this,msg);
                        }else {
                            JSONObject body = jsonObject.optJSONObject("body");
                            // Unlike the statistics reply, there is no nested memberStatistics
                            // object here.
                            total = body.optDouble("total");
                            balance  = body.optDouble("balance");
                            billTotal  = body.optDouble("billTotal");
                            flexibleTotal = body.optDouble("flexibleTotal");
                            interestTotal = body.optDouble("interestTotal");
                            interestBankBill = body.optDouble("interestBankBill");
                            interestBusinessBill = body.optDouble("interestBusinessBill");
                            interestFlexible = body.optDouble("interestFlexible");


                            cash_total.setText(""+total);
                            cash_balance.setText(""+balance);
                            cash_billTotal.setText(""+billTotal);
                            cash_flexibleTotal.setText(""+flexibleTotal);
                            cash_interestTotal.setText(""+interestTotal);
                            cash_interestBankBill.setText(""+interestBankBill);
                            cash_interestBusinessBill.setText(""+interestBusinessBill);
                            cash_interestFlexible.setText(""+interestFlexible);

                            // As in the other loader, the charts are redrawn only after every
                            // field has been set.
                            setProgressColor();
                            setProgressColors();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }
    }

    /**
     * Draws the asset ring from the shared fields.
     */
    public void setProgressColor() {
        FitChart fitChart = (FitChart) findViewById(R.id.fitChart);
        fitChart.setMinValue(0f);
        // The range runs from 0 to total, so each part is measured against the overall total. For
        // example, with total 1000, balance 200, bill 500 and flexible 300, the three parts
        // together cover the whole range.
        fitChart.setMaxValue((float) total);
        Log.i("_____",+total+"/"+balance+"/"+billTotal+"/"+flexibleTotal);
        //Set data
        Resources resources = getResources();
        Collection<FitChartValue> values = new ArrayList<>();
        // Parts are added in this order: cash balance, bill total, flexible total, with colours 2,
        // 1 and 3 in that order.
        values.add(new FitChartValue((float) balance,resources.getColor(R.color.chart_value_2)));
        values.add(new FitChartValue((float) billTotal,resources.getColor(R.color.chart_value_1)));
        values.add(new FitChartValue((float) flexibleTotal,resources.getColor(R.color.chart_value_3)));
        // 将值添加到图表视图
        fitChart.setValues(values);

    }
    /**
     * Draws the interest ring the same way, in the second chart view, from the interest fields.
     */
    public void setProgressColors() {
        FitChart fitChart = (FitChart) findViewById(R.id.fitCharts);
        fitChart.setMinValue(0f);
        // The interest total sets the upper bound, so bank-bill, business-bill and flexible
        // interest are each measured against it.
        fitChart.setMaxValue((float) interestTotal);
        Log.i("_____",+interestTotal+"/"+interestBankBill+"/"+interestBusinessBill+"/"+interestFlexible);
        //Set data
        Resources resources = getResources();
        Collection<FitChartValue> values = new ArrayList<>();
        // The colour order matches the asset chart, so the same colour marks the bank or cash part
        // in both rings.
        values.add(new FitChartValue((float) interestBankBill,resources.getColor(R.color.chart_value_2)));
        values.add(new FitChartValue((float) interestBusinessBill,resources.getColor(R.color.chart_value_1)));
        values.add(new FitChartValue((float) interestFlexible,resources.getColor(R.color.chart_value_3)));
        // 将值添加到图表视图
        fitChart.setValues(values);

    }
}
