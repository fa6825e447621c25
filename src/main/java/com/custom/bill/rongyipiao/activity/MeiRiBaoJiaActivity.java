/*
 * Builds a daily quote list in two stages. getBankType fetches the bill types from the dictionary
 * endpoint, then loadQuote sends one rate trial request per type. All replies write into the
 * shared quotes map, and each quote reply redraws the whole body from it. Failed requests in
 * either stage go through showFailure, which picks the toast by network state.
 */
package com.custom.bill.rongyipiao.activity;

import android.view.View;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.bean.response.BankTypeResponse;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日报价：各类票据今天的贴现利率
 */
public class MeiRiBaoJiaActivity extends MyBaseActivity {
    @ViewInject(R.id.ry_title)
    private TextView title;
    @ViewInject(R.id.ry_text_body)
    private TextView body;
    // 票据类型 -> 报价
    private Map<String, String> quotes = new LinkedHashMap<>();

    @Override
    protected int setContentViewId() {
        return R.layout.ry_activity_text;
    }

    @Override
    protected void initViews() {
        title.setText("每日报价");
        getBankType();
    }

    @OnClick(R.id.back_btn)
    public void onClick(View v) {
        onBackPressed();
    }

    /**
     * 获取票据类型
     */
    public void getBankType() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sessionID", UserInfo.getInstance(this).getSessionID());
        params.addQueryStringParameter("code", "bankType");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getdictionary.json?", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                try {
                    JSONArray list = new JSONObject(responseInfo.result.toString()).optJSONObject("body").optJSONArray("list");
                    for (int i = 0; i < list.length(); i++) {
                        BankTypeResponse type = new BankTypeResponse(list.optJSONObject(i));
                        // Each type gets an empty placeholder before its request goes out. Its
                        // line, with nothing after the colon, therefore appears as soon as any
                        // other type's reply redraws the list.
                        quotes.put(type.getName(), "");
                        loadQuote(type);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showFailure();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showFailure();
            }
        });
    }

    /**
     * 按今天的日期试算（每十万元），取利率
     */
    private void loadQuote(final BankTypeResponse type) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sessionID", UserInfo.getInstance(this).getSessionID());
        params.addQueryStringParameter("bankType", type.getDictionaryID());
        // The trial uses a fixed amount of 100000 and today's date, formatted year-month-day in
        // the device's default time zone.
        params.addQueryStringParameter("amount", "100000");
        params.addQueryStringParameter("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        new HttpUtils().send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/applyCalculateInterest.json?", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result.toString());
                    JSONObject header = json.optJSONObject("header");
                    if (header.optInt("code") != 0) {
                        // A refusal from the server becomes that type's text, so the error message
                        // appears in the list in place of rates.
                        quotes.put(type.getName(), header.optString("msg"));
                    } else {
                        JSONObject result = json.optJSONObject("body");
                        // Example: rates 2.5 and 2.6 give "卖断 2.5%    T+1 2.6%". optDouble gives
                        // NaN when rate is missing, and a missing T1 or T2 object throws and is
                        // caught below.
                        quotes.put(type.getName(), "卖断 " + result.optJSONObject("T1").optDouble("rate")
                                + "%    T+1 " + result.optJSONObject("T2").optDouble("rate") + "%");
                    }
                    // The list is rebuilt from the whole map on every reply, so the last reply to
                    // arrive leaves every known line on screen.
                    StringBuilder text = new StringBuilder();
                    // quotes is a LinkedHashMap, so lines follow the dictionary order, whatever
                    // order the quote replies arrive in.
                    for (Map.Entry<String, String> quote : quotes.entrySet()) {
                        text.append(quote.getKey()).append("：").append(quote.getValue()).append("\n\n");
                    }
                    body.setText(text.toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // With several types, each failed quote request raises its own toast.
                showFailure();
            }
        });
    }

    private void showFailure() {
        if (!NetWork.isConnected(this)) {
            ToastUtils.showShort(this, "当前无网络连接");
        } else {
            ToastUtils.showShort(this, "服务器忙，稍后再试");
        }
    }
}
