/*
 * Loads the signed-in user's asset and earnings figures and shows them as text and as two ring
 * charts. On every resume, loadgetMyStatisticsData sends the session ID and parses the reply into
 * eight double fields. It writes those fields to eight TextViews and then calls setProgressColor
 * and setProgressColors, which read the same fields to build the charts. loadgetMyBalance fills
 * the same fields and views from a flat reply layout. The chart methods must run after a reply has
 * filled the fields; before that, every field is 0.0.
 */
package com.custom.bill.piaojuke.activity;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.bean.info.UserInfo;
import com.custom.bill.piaojuke.widget.fitchart.FitChart;
import com.custom.bill.piaojuke.widget.fitchart.FitChartValue;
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

public class MycashActivity extends MyBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.back_btn)
    private LinearLayout back_btn;

    /**
     * 钱包
     */
    @ViewInject(R.id.cash_total)
    private TextView cash_total;
    @ViewInject(R.id.cash_balance)
    private TextView cash_balance;
    @ViewInject(R.id.cash_billTotal)
    private TextView cash_billTotal;
    @ViewInject(R.id.cash_flexibleTotal)
    private TextView cash_flexibleTotal;


    /**
     * 收益
     */
    @ViewInject(R.id.cash_interestTotal)
    private TextView cash_interestTotal;
    @ViewInject(R.id.cash_interestBankBill)
    private TextView cash_interestBankBill;
    @ViewInject(R.id.cash_interestBusinessBill)
    private TextView cash_interestBusinessBill;
    @ViewInject(R.id.cash_interestFlexible)
    private TextView cash_interestFlexible;

    /**
     * Last amounts parsed from the server, shared by both response handlers and both chart
     * methods; the first four describe the wallet, the last four the earnings.
     */
    double total;
    double balance;
    double billTotal;
    double flexibleTotal;
    double interestTotal;
    double interestBankBill;
    double interestBusinessBill;
    double interestFlexible;



    @Override
    protected int setContentViewId() {
        return R.layout.activity_mycash;
    }

    @Override
    protected void initViews() {
        back_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }

    /**
     * Reloading on each resume refreshes the figures whenever the user returns to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadgetMyStatisticsData();
    }


    public void loadgetMyStatisticsData() {
        String sessionID = UserInfo.getInstance(MycashActivity.this).getSessionID();
        // Without a session no request is sent; the user only gets a prompt to log in again.
        if (sessionID == null) {
            ToastUtils.showShort(MycashActivity.this, "请重新登录");
        } else {
            com.lidroid.xutils.http.RequestParams requestParams = new com.lidroid.xutils.http.RequestParams();
            requestParams.addQueryStringParameter("sessionID", UserInfo.getInstance(this).getSessionID());
            HttpUtils httpUtils = new HttpUtils();
            // A cache expiry of 0 keeps xUtils from answering this GET from its cache, so each
            // resume reaches the server.
            httpUtils.configCurrentHttpCacheExpiry(0);
            /**
             * getMyStatisticsData：所有资产
             *
             */
            String http = "http://203.0.113.1/kpbase/api/getMyStatisticsData.json?";
            httpUtils.send(HttpRequest.HttpMethod.GET, http, requestParams, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("所有资产_____",getRequestUrl());
                    try {
                        // The reply must hold a "header" object whose code 0 means success; any
                        // other code shows the header's msg as a toast and leaves the fields
                        // unchanged.
                        JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                        JSONObject head = jsonObject.optJSONObject("header");
                        String msg = head.optString("msg");
                        int code = head.optInt("code");
                        if (code != 0) {
                            ToastUtils.showShort(MycashActivity.this, msg);
                        } else {
                            JSONObject body = jsonObject.optJSONObject("body");
                            // Totals come from the top level of "body". optDouble gives NaN when a
                            // key is missing or not numeric, so a view can show "NaN"; a value of
                            // 1500 is shown as "1500.0" because a double is concatenated with an
                            // empty string.
                            interestTotal = body.optDouble("Totalrevenue");
                            total = body.optDouble("Mybalance");
                            billTotal = body.optDouble("castticket");

                            // The per-category amounts sit in the nested "memberStatistics" object
                            // rather than in "body" itself.
                            JSONObject memberStatistics = body.optJSONObject("memberStatistics");

                            balance = memberStatistics.optDouble("cashBalance");
                            flexibleTotal = memberStatistics.optDouble("flexibleBalance");

                            interestBankBill = memberStatistics.optDouble("bankBillInterest");
                            interestBusinessBill = memberStatistics.optDouble("businessBillInterest");
                            interestFlexible = memberStatistics.optDouble("flexibleInterestTotal");

                            cash_total.setText(total + "");
                            cash_balance.setText(balance + "");
                            cash_billTotal.setText(billTotal + "");
                            cash_flexibleTotal.setText(flexibleTotal + "");

                            cash_interestTotal.setText(interestTotal + "");
                            cash_interestBankBill.setText(interestBankBill + "");
                            cash_interestBusinessBill.setText(interestBusinessBill + "");
                            cash_interestFlexible.setText(interestFlexible + "");
                            // Chart drawing comes last because both chart methods read the fields
                            // that were just assigned.
                            setProgressColor();
                            setProgressColors();
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged; the views keep whatever they showed
                        // before.
                        e.printStackTrace();
                    }
                }


                @Override
                public void onFailure(HttpException error, String msg) {
                    // Network failure shows the library's message as a toast and leaves the fields
                    // unchanged.
                    ToastUtils.showShort(MycashActivity.this, msg);
                }
            });
        }
    }



    /**
     * Same flow as loadgetMyStatisticsData, but every amount is read directly from "body" under
     * keys that match the field names, and a failed request shows nothing.
     */
    public void loadgetMyBalance() {
        String sessionID = UserInfo.getInstance(MycashActivity.this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(MycashActivity.this, "请重新登录");
        } else {
            com.lidroid.xutils.http.RequestParams requestParams = new com.lidroid.xutils.http.RequestParams();
            requestParams.addQueryStringParameter("sessionID", sessionID);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(0);
            /**
             * getMyBalance：钱包
             *
             */
            String http = "http://203.0.113.1/kpbase/api/getMyBalance.json?";
            httpUtils.send(HttpRequest.HttpMethod.GET, http, requestParams, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("我的资产_____",getRequestUrl());
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                        JSONObject head = jsonObject.optJSONObject("header");
                        String msg = head.optString("msg");
                        int code = head.optInt("code");
                        if (code != 0) {
                            ToastUtils.showShort(MycashActivity.this, msg);
                        } else {
                            JSONObject body = jsonObject.optJSONObject("body");

                            total = body.optDouble("total");
                            balance = body.optDouble("balance");
                            billTotal = body.optDouble("billTotal");
                            flexibleTotal = body.optDouble("flexibleTotal");

                            interestTotal = body.optDouble("interestTotal");
                            interestBankBill = body.optDouble("interestBankBill");
                            interestBusinessBill = body.optDouble("interestBusinessBill");
                            interestFlexible = body.optDouble("interestFlexible");

                            cash_total.setText(total + "");
                            cash_balance.setText(balance + "");
                            cash_billTotal.setText(billTotal + "");
                            cash_flexibleTotal.setText(flexibleTotal + "");

                            cash_interestTotal.setText(interestTotal + "");
                            cash_interestBankBill.setText(interestBankBill + "");
                            cash_interestBusinessBill.setText(interestBusinessBill + "");
                            cash_interestFlexible.setText(interestFlexible + "");
                            setProgressColor();
                            setProgressColors();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void onFailure(HttpException error, String msg) {
                }
            });
        }
    }



    /**
     * Builds the wallet chart on a 0-to-total scale from three slices: cash balance, bill total
     * and flexible total. For example, a total of 200 with a balance of 50 sets the chart's
     * maximum to 200 and passes 50 as the first slice's value. The doubles are narrowed to float.
     */
    public void setProgressColor() {
        FitChart fitChart = (FitChart) findViewById(R.id.fitChart);
        fitChart.setMinValue(0f);
        fitChart.setMaxValue((float)total);

        Log.i("_____",total+"/"+balance+"/"+billTotal+"/"+flexibleTotal);
        /**
         * 余额 ：1、现金余额 2 承兑汇票余额 3 灵活宝余额
         */
        final Resources resources = this.getResources();
        Collection<FitChartValue> values = new ArrayList<>();
        // Colors are matched by slot: chart_value_2 for the first slice, chart_value_1 for the
        // second and chart_value_3 for the third. setProgressColors uses the same order, so
        // matching categories in the two charts share a color.
        values.add(new FitChartValue((float)balance, resources.getColor(R.color.chart_value_2)));
        values.add(new FitChartValue((float)billTotal, resources.getColor(R.color.chart_value_1)));
        values.add(new FitChartValue((float)flexibleTotal, resources.getColor(R.color.chart_value_3)));
        fitChart.setValues(values);
    }


    /**
     * Builds the earnings chart the same way, scaled 0 to interestTotal, from bank bill, business
     * bill and flexible interest.
     */
    public void setProgressColors() {
        FitChart fitChart = (FitChart) findViewById(R.id.fitCharts);
        fitChart.setMinValue(0f);
        fitChart.setMaxValue((float)interestTotal);

        Log.i("_____",interestTotal+"/"+interestBankBill+"/"+interestBusinessBill+"/"+interestFlexible);


        final Resources resources = this.getResources();
        Collection<FitChartValue> values = new ArrayList<>();
        values.add(new FitChartValue((float)interestBankBill, resources.getColor(R.color.chart_value_2)));
        values.add(new FitChartValue((float)interestBusinessBill, resources.getColor(R.color.chart_value_1)));
        values.add(new FitChartValue((float)interestFlexible, resources.getColor(R.color.chart_value_3)));

        fitChart.setValues(values);
    }
}
