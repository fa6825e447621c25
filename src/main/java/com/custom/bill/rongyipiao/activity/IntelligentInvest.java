/*
 * Shows the user's current smart-investment entrust and lets them add or reset one. Each time the
 * activity starts, getMyEntrust asks the server for the first entrust row. If a row comes back,
 * the detail panel shows it and the add entry is hidden; if none comes back, only the add entry is
 * shown. The callback stores that row in info, and the reset button reads its id, so a reset only
 * has an id to send after a load has returned at least one row. Adding and resetting both open
 * IntelligentInvestAdd, the reset path with the entrust id in the bundle.
 */
package com.custom.bill.rongyipiao.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.bean.info.WeituoInfo;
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

public class IntelligentInvest extends MyBaseActivity {


    @Override
    protected int setContentViewId() {
        return R.layout.activity_intelligent_invest;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Loading here rather than in initViews means the entrust is fetched again whenever the
        // screen becomes visible, for example after IntelligentInvestAdd calls finish(), so a new
        // or reset entrust shows up without a manual refresh.
        super.onStart();

        Log.i("智能投资", "onStart();");
        getMyEntrust();
    }

    @OnClick({R.id.back_btn, R.id.addInvest, R.id.btn_resetInvest})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.addInvest:
                // No bundle is passed, so IntelligentInvestAdd finds no "entrustid" and creates a
                // new entrust instead of resetting one.
                goActivity(IntelligentInvestAdd.class, null);
                break;
            case R.id.btn_resetInvest://重置设置
                // The key "entrustid" is the one IntelligentInvestAdd reads to switch into reset
                // mode; the id comes from the row stored by the last successful load.
                Bundle bundle = new Bundle();
                bundle.putString("entrustid", info.getWt_id());
                goActivity(IntelligentInvestAdd.class, bundle);
                break;
        }
    }

    /**
     * The fields below are bound by xUtils view injection; invest is the detail panel and
     * addInvest the entry shown when there is no entrust, and only one of the two is visible after
     * a load.
     */
    @ViewInject(R.id.addInvest)
    private TextView addInvest;
    @ViewInject(R.id.invest)
    private RelativeLayout invest;
    @ViewInject(R.id.btn_resetInvest)
    private Button btn_resetInvest;
    @ViewInject(R.id.rate)
    private TextView rate;
    @ViewInject(R.id.days)
    private TextView days;
    @ViewInject(R.id.amount)
    private TextView amount;
    @ViewInject(R.id.openTime)
    private TextView openTime;


    /**
     * Built from rows[0] of the latest load that returned rows; a later load with no rows hides
     * the panel but leaves the previous value here.
     */
    WeituoInfo info;

    public void getMyEntrust() {

        // Without a session id no request is sent and the user is asked to log in again.
        String sessionID = UserInfo.getInstance(IntelligentInvest.this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(IntelligentInvest.this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            // Both paging values are "1", and only the first row is read below.
            params.addQueryStringParameter("pageNumber", "1");
            params.addQueryStringParameter("currentPage", "1");
            // 10000 ms timeout, and a cache expiry of 0 so an earlier GET result is not reused and
            // each visit sees the server's current state.
            final HttpUtils httpUtils = new HttpUtils(10000);
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(
                    HttpRequest.HttpMethod.GET,
                    "http://203.0.113.10/kpbase/api/getMyEntrust.json?",
                    params,
                    new RequestCallBack<Object>() {

                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("委托订购：", getRequestUrl());
                            try {
                                // The result is turned into a String by concatenation; the
                                // expected shape is header.code/msg plus body.data.rows, and any
                                // missing key throws and lands in the catch below.
                                JSONObject jsonObject = new JSONObject(responseInfo.result + "");
                                JSONObject header = jsonObject.getJSONObject("header");
                                int code = header.getInt("code");
                                if (code != 0) {
                                    // A non-zero code shows the server message and code, for
                                    // example "msg:3", and the views keep whatever they showed
                                    // before.
                                    ToastUtils.showShort(IntelligentInvest.this, header.getString("msg") + ":" + header.getString("code"));
                                } else {
                                    JSONObject body = jsonObject.getJSONObject("body");
                                    JSONObject data = body.getJSONObject("data");
                                    JSONArray rows = data.getJSONArray("rows");

                                    if (rows.length() > 0) {
                                        invest.setVisibility(View.VISIBLE);
                                        addInvest.setVisibility(View.GONE);
                                        JSONObject object = rows.getJSONObject(0);
                                        info = new WeituoInfo();
                                        info.setWt_id(object.getString("id"));

                                        // getInt truncates a fractional value (5.5 becomes 5), and
                                        // the suffixes are added here, so minRate 5 is stored as
                                        // "5 %" and minDays 30 as "30 天".
                                        info.setMinAmount(object.getInt("minAmount") + "");
                                        info.setMaxAmount(object.getInt("maxAmount") + "");
                                        info.setMinRate(object.getInt("minRate") + " %");
                                        info.setMaxRate(object.getInt("maxRate") + " %");
                                        info.setMinDays(object.getInt("minDays") + " 天");
                                        info.setMaxDays(object.getInt("maxDays") + " 天");
                                        info.setWt_max_time(object.getInt("days") + " 天");
                                        info.setWt_time(object.getString("applyTime"));
                                        info.setShouli_time(object.getString("acceptTimeStr"));
                                        info.setState(object.getInt("isDone"));
                                        info.setMoney_paid(object.getInt("total") + " 元");

                                        // Rate appears as the minimum plus "以上" (e.g. "5 %以上"),
                                        // days as a range such as "1 天～30 天", and the amount field
                                        // shows maxAmount.
                                        rate.setText(info.getMinRate() + "以上");
                                        days.setText(info.getMinDays() + "～" + info.getMaxDays());
                                        amount.setText(info.getMaxAmount());

                                        // getString returns the text "null" for a JSON null, so
                                        // both empty and "null" count as not yet accepted; an
                                        // accepted entrust has started, so its button is
                                        // relabelled and stops taking clicks.
                                        if (!TextUtils.isEmpty(info.getShouli_time()) && !"null".equals(info.getShouli_time())) {
                                            openTime.setText(info.getShouli_time());
                                            btn_resetInvest.setText("智能投资已开始");
                                            btn_resetInvest.setClickable(false);
                                        } else {
                                            // Still pending, so the reset button stays clickable.
                                            openTime.setText("正在受理中");
                                            btn_resetInvest.setClickable(true);
                                        }
                                    } else {
                                        // No entrust, so only the add entry is offered.
                                        invest.setVisibility(View.GONE);
                                        addInvest.setVisibility(View.VISIBLE);
                                    }
                                }

                            } catch (JSONException e) {
                                // Malformed JSON or a missing key is reported to the user as a
                                // busy server.
                                e.printStackTrace();
                                ToastUtils.showShort(IntelligentInvest.this, "服务器忙，稍后再试");
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // The network check picks the message: no connection versus a
                            // server-side error.
                            if (!NetWork.isConnected(IntelligentInvest.this)) {
                                ToastUtils.showShort(IntelligentInvest.this, "当前无网络连接");
                            } else {
                                ToastUtils.showShort(IntelligentInvest.this, "服务器忙，稍后再试");
                            }
                        }
                    }
            );
        }
    }
}
