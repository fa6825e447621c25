/*
 * Shows the figures of the current period from the presentFlexible endpoint and sends the buy
 * button to one of three screens. onResume re-reads the ID number and buy password from singletons
 * and reloads the period every time the screen comes to the foreground. The response header is
 * checked with Gson, and the body is then read with org.json into fields and text views. The buy
 * handler depends on those fields: productID, minUnit and maxUnit only hold server values after a
 * successful load.
 */
package com.custom.bill.piaojuke.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.bean.info.MyUserInfo;
import com.custom.bill.piaojuke.bean.info.PeopleInfo;
import com.custom.bill.piaojuke.bean.info.UserInfo;
import com.custom.bill.piaojuke.bean.response.HeaderResponse;
import com.custom.bill.piaojuke.bean.response.ResponseObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

public class HuoQiBaoQianggouActivity extends MyBaseActivity {

    /**
     * idNumber and buyPassword are compared with the literal text "null"; productID comes from the
     * last successful response.
     */
    String buyPassword, idNumber, productID;
    @ViewInject(R.id.available_text)
    private TextView available_text;//可购金额
    @ViewInject(R.id.allMembers_text)
    private TextView allMembers_text;//本期参与人数
    @ViewInject(R.id.allTimes_text)
    private TextView allTimes_text;//本期参与份数
    @ViewInject(R.id.allInterest_text)
    private TextView allInterest_text;//本期预期收益
    @ViewInject(R.id.allTotal_text)
    private TextView allTotal_text;//本期投资金额
    @ViewInject(R.id.total_text)
    private TextView total_text;//投资上限
    @ViewInject(R.id.interest_huoqi)
    private TextView interest_huoqi;//本期预期收益率
    @ViewInject(R.id.invest_unit)
    private TextView invest_unit;//每份金额
    @ViewInject(R.id.min_invest)
    private TextView min_invest;//起投份数
    @ViewInject(R.id.qihao)
    private TextView qihao;//期号
    /**
     * Filled with optInt, so a missing key leaves 0.
     */
    int minUnit, maxUnit, investUnit, available, allMembers, allTimes, total;
    double allTotal, allInterest;
    Double interest;
    /**
     * Grouped with two decimals, e.g. 1234567 becomes "1,234,567.00".
     */
    DecimalFormat df = new DecimalFormat(",###,##0.00");
    String name;
    @Override
    protected int setContentViewId() {
        return R.layout.huo_qi_bao_qianggou_activity;
    }

    /**
     * Nothing to set up here; loading happens in onResume.
     */
    @Override
    protected void initViews() {
    }

    @OnClick({R.id.back_btn, R.id.buy_btn})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.buy_btn:
                // The checks run in order: real-name data first, then the buy password, and only
                // then the buy screen.
                if (idNumber.equals("null")) {
                    goActivity(RealNameActivity.class, null);
                } else if (buyPassword.equals("null")) {
                    goActivity(SetBuyPasswordActivity.class, null);
                } else {
                    // Values are passed as strings, e.g. minUnit 5 goes as "5".
                    Bundle bundle = new Bundle();
                    bundle.putString("id", productID);
                    bundle.putString("minUnit", "" + minUnit);
                    bundle.putString("maxUnit", "" + maxUnit);
                    goActivity(HuoQiBaoBuyActivity.class, bundle);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume, so returning from the real-name or password screen picks up
        // values saved there.
        idNumber = PeopleInfo.getInstance().getIdNumber();
        buyPassword = MyUserInfo.getInstance().getBuyPassword();
        loadPresentFlexible();
    }

    public void loadPresentFlexible() {
        String sessionID = UserInfo.getInstance(this).getSessionID();
        // Without a session no request is made and the figures keep their previous values.
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            HttpUtils httpUtils = new HttpUtils(10 * 1000);
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/presentFlexible.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    // logs the base url only, so the session id stays out of the log
                    Log.i("活期宝详情_____", "http://203.0.113.10/kpbase/api/presentFlexible.json?");
                    Gson gson = new Gson();
                    // Gson reads only the header for its code and message; the body is read
                    // separately with org.json from the same text.
                    ResponseObject<HeaderResponse> head = gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<HeaderResponse>>() {
                    }.getType());
                    if (head.getHeader().getCode() != 0) {
                        ToastUtils.showShort(HuoQiBaoQianggouActivity.this, head.getHeader().getMsg() + "");
                    } else {
                        try {
                            JSONObject json = new JSONObject(responseInfo.result.toString());
                            JSONObject body = json.optJSONObject("body");
                            // optString gives an empty string when productID is absent.
                            minUnit = body.optInt("minUnit");
                            maxUnit = body.optInt("maxUnit");
                            investUnit = body.optInt("investUnit");
                            productID = body.optString("productID");
                            JSONObject flexible = body.optJSONObject("flexible");
                            allMembers = flexible.optInt("allMembers");//本期参与人数
                            allTimes = flexible.optInt("allTimes");
                            available = flexible.optInt("available");//可购金额
                            total = flexible.optInt("total");//投资上限金额
                            name = flexible.optString("name");//期号
                            allTotal = flexible.optDouble("allTotal");//本期投资金额
                            allInterest = flexible.optDouble("allInterest");//本期预期收益
                            // optDouble gives NaN when overRate is absent, and the rate is shown
                            // as raw text, e.g. 0.05 shows as "0.05".
                            interest = flexible.optDouble("overRate");
                            interest_huoqi.setText("" + interest);

                            total_text.setText(df.format(total) + "元");
                            available_text.setText(df.format(available) + "元");
                            allMembers_text.setText(allMembers+"");
                            allTimes_text.setText(allTimes+"");
                            min_invest.setText(minUnit + "份");
                            invest_unit.setText(investUnit + "元/份");
                            qihao.setText(name);
                            // Four decimals after dividing by 10000, e.g. an allTotal of 1234567.0
                            // shows as "123.4567".
                            DecimalFormat dff = new DecimalFormat(",###,###,##0.0000");
                            allTotal_text.setText(dff.format(allTotal/10000)+"");
                            allInterest_text.setText(dff.format(allInterest/10000)+"");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShort(HuoQiBaoQianggouActivity.this, "服务器忙，稍后再试");
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // The connectivity check decides which failure toast is shown.
                    if (!NetWork.isConnected(HuoQiBaoQianggouActivity.this)) {
                        ToastUtils.showShort(HuoQiBaoQianggouActivity.this, "当前无网络连接");
                    } else {
                        ToastUtils.showShort(HuoQiBaoQianggouActivity.this, "服务器忙，稍后再试");
                    }
                }
            });
        }
    }
}
