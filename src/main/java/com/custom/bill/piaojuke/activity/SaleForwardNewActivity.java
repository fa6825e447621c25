/*
 * Shows the detail screen of one financial product and, depending on the product type, lets the
 * user open a purchase screen or register a sale reminder. Each time the screen resumes, it reads
 * the product ID from the launching intent, shows a loading dialog and requests the product detail
 * over HTTP. The response fills the remaining amount, the sold percentage, the rate and the bill
 * fields, and stores the unit limits. The buy button checks identity and buy-password state before
 * starting a purchase or a reminder request. The loading dialog, the parsed limits and the cached
 * user state are shared between the resume, request and click paths.
 */
package com.custom.bill.piaojuke.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.NetUtils;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.bean.info.MyUserInfo;
import com.custom.bill.piaojuke.bean.info.PeopleInfo;
import com.custom.bill.piaojuke.bean.info.UserInfo;
import com.custom.bill.piaojuke.bean.response.GoodsInfo;
import com.custom.bill.piaojuke.widget.RoundProgressBar;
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
 * 即将开售活远期理财
 */

public class SaleForwardNewActivity extends MyBaseActivity {

    @ViewInject(R.id.time)
    private TextView time;

    @ViewInject(R.id.money)
    private TextView money;

    @ViewInject(R.id.unit)
    private TextView unit;

    @ViewInject(R.id.bank)
    private TextView bank;

    @ViewInject(R.id.date_jiexi)
    private TextView date_jiexi;

    @ViewInject(R.id.date_sale)
    private TextView date_sale;

    @ViewInject(R.id.date_huankuan)
    private TextView date_huankuan;

    @ViewInject(R.id.qihao)
    private TextView qihao;

    @ViewInject(R.id.earnings)
    private TextView earnings;

    @ViewInject(R.id.max_amount)
    private TextView max_amount;

    @ViewInject(R.id.min_amount)
    private TextView min_amount;

    @ViewInject(R.id.sale_set_notice)
    private TextView sale_set_notice;

    @ViewInject(R.id.forward_money)
    private TextView forward_money;

    @ViewInject(R.id.forward_day)
    private TextView forward_day;

    @ViewInject(R.id.forward_yuer)
    private TextView forward_yuer;

    @ViewInject(R.id.new_datail_shou)
    private TextView new_datail_shou;

    @ViewInject(R.id.profit)
    private TextView profit;

    @ViewInject(R.id.year_lilv)
    private TextView year_lilv;

    @ViewInject(R.id.button_relayout)
    private RelativeLayout button_relayout;

    @ViewInject(R.id.sale_buy_now)
    private TextView sale_buy_now;

    @ViewInject(R.id.roundProgressBar)
    private RoundProgressBar roundProgressBar;

    /**
     * Loading dialog that onResume recreates; every exit path of getProductDetail dismisses it,
     * including the early session check, header errors, parse errors and network failures.
     */
    private ProgressDialog progressDialog;
    String objecti_fouce;


    @Override
    protected int setContentViewId() {
        return R.layout.activity_sale_forward;
    }

    /**
     * Starts the buy button as grey "立即购买" with the reminder notice hidden; these are the starting
     * values before any request result changes the button text.
     */
    @Override
    protected void initViews() {
        sale_buy_now.setText("立即购买");
        sale_set_notice.setVisibility(View.GONE);
        sale_buy_now.setBackgroundResource(R.mipmap.chongzhi_button_grey);
    }

    /**
     * Runs on every return to the screen, so the product detail and the cached identity and
     * password state are reloaded each time rather than once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        objecti_fouce = getIntent().getStringExtra("objectID_FOUCE");
        Log.i("*****", "" + objecti_fouce);
        // Dismisses any dialog left from an earlier resume before showing a new one, so only one
        // loading dialog is open at a time.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The last argument makes the dialog cancelable, so the user can dismiss it while the
        // request is still running.
        progressDialog = ProgressDialog.show(SaleForwardNewActivity.this,"","加载中...",true,true);
        // Caches identity number and buy password for the click handler, which compares both
        // against the literal text "null".
        idNumber = PeopleInfo.getInstance().getIdNumber();
        buyPassword = MyUserInfo.getInstance().getBuyPassword();

        getProductDetail(objecti_fouce);
    }

    @OnClick({R.id.back_btn, R.id.sale_buy_now, R.id.new_datail_shou})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.sale_buy_now:
                // A zero value only clears the button's focusability; no screen or request
                // follows.
                if (canBuy == 0) {
                    sale_buy_now.setFocusable(false);
                } else {
                    // The identity check comes first, so a user lacking both identity and buy
                    // password is sent to real-name setup before password setup.
                    if (idNumber.equals("null")) {
                        goActivity(RealNameActivity.class, null);
                    } else if (buyPassword.equals("null")) {
                        goActivity(SetBuyPasswordActivity.class, null);
                    } else {
                        // Bundle carries the ID and the unit limits that getProductDetail stored
                        // from optString, so a missing limit arrives as an empty string.
                        Bundle b = new Bundle();
                        b.putString("ID", ID);
                        b.putString("maxUnit", maxUnit);
                        b.putString("minUnit", minUnit);
                        // Type "sale" opens the purchase screen and "forward" sends a reminder
                        // request; any other type does nothing.
                        if (info.getType().equals("sale")) {
                            goActivity(BuyProductActivity.class, b);
                        }
                        if (info.getType().equals("forward")) {//设置OBJECT提醒

                             submitObjectRemind(ID);
                        }
                    }
                }
                break;

        }
    }
    /**
     * 设置提醒
     *
     * @param objectID
     */
    public void submitObjectRemind(String objectID) {
        String sessionID = UserInfo.getInstance(SaleForwardNewActivity.this).getSessionID();
        // Without a session ID no request is sent and the user is only asked to log in again.
        if (sessionID == null) {
            ToastUtils.showShort(SaleForwardNewActivity.this, "请重新登录");
        } else {
            //请求参数
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("objectID", objectID);
            // Ten-second timeout; cache expiry 0 makes every call go to the network instead of
            // reusing an earlier response.
            HttpUtils http = new HttpUtils(10000);
            http.configCurrentHttpCacheExpiry(0);
            http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/submitObjectRemind.json?",
                    params,
                    new RequestCallBack<Object>() {

                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("设置开售提醒：", responseInfo.result + "");
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result + "");
                                JSONObject header = jsonObject.getJSONObject("header");
                                int code = header.getInt("code");
                                // A non-zero header code shows the server message joined to the
                                // code, for example "msg:3", and skips the body.
                                if (code != 0) {
                                    ToastUtils.showShort(SaleForwardNewActivity.this, header.getString("msg") + ":" + header.getString("code"));
                                } else {
                                    JSONObject body = jsonObject.getJSONObject("body");
                                    int action = body.getInt("action");
                                    // Only action 1 confirms the reminder and switches the button
                                    // text; any other action value shows nothing.
                                    if (action == 1) {
                                        ToastUtils.showShort(SaleForwardNewActivity.this, "开售提醒设置成功");
                                        sale_buy_now.setText("取消开售提醒");
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showShort(SaleForwardNewActivity.this, "解析数据失败");
                            }
                        }


                        @Override
                        public void onFailure(HttpException e, String s) {
                            // On failure, the toast tells an offline device apart from a server or
                            // request error.
                            if (!NetUtils.isConnected(SaleForwardNewActivity.this)) {
                                ToastUtils.showShort(SaleForwardNewActivity.this, "当前无网络连接");
                            } else {
                                ToastUtils.showShort(SaleForwardNewActivity.this, "获取数据失败");
                            }
                        }
                    });
        }
    }

    /**
     * Unit limits filled from the product response and handed to the purchase screen.
     */
    String maxUnit, minUnit;
    GoodsInfo info;
    int canBuy;
    String ID;

    /**
     * Loads product detail; the productID argument is used only when the intent extra is null,
     * otherwise the extra takes precedence.
     */
    public void getProductDetail(String productID) {
        String sessionID = UserInfo.getInstance(SaleForwardNewActivity.this).getSessionID();
        if (sessionID == null) {
            progressDialog.dismiss();
            ToastUtils.showShort(SaleForwardNewActivity.this, "请重新登录");
        } else {
            //请求参数
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            if (objecti_fouce!=null){
                params.addQueryStringParameter("productID", objecti_fouce);
            }else {
                params.addQueryStringParameter("productID", productID);
            }

            HttpUtils http = new HttpUtils(10000);
            http.configCurrentHttpCacheExpiry(0);
            http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getProductDetail.json?",
                    params,
                    new RequestCallBack<Object>() {

                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            // Logs the request URL with the session ID value masked, e.g.
                            // "sessionID=abc&productID=7" becomes "sessionID=***&productID=7".
                            Log.i("获取商品详情：", String.valueOf(getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***"));
                            Log.i("______", responseInfo.result + "");
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result + "");
                                JSONObject header = jsonObject.getJSONObject("header");
                                int code = header.getInt("code");
                                // A server error ends the callback after dismissing the dialog,
                                // leaving all views at their earlier values.
                                if (code != 0) {
                                    ToastUtils.showShort(SaleForwardNewActivity.this, header.getString("msg") + ":" + header.getString("code"));
                                    progressDialog.dismiss();
                                    return;
                                }
                                JSONObject body = jsonObject.getJSONObject("body");
                                JSONObject product = body.getJSONObject("product");
                                // getDouble throws JSONException for a missing or non-numeric
                                // field, which sends control to the parse-failure toast below.
                                Double d_available = product.getDouble("available");
                                Double d_amount = product.getDouble("amount");
                                Double rate = product.getDouble("rate");
                                String bill = product.optString("bill");
                                minUnit = product.optString("minUnit");
                                maxUnit = product.optString("maxUnit");
                                forward_yuer.setText("剩余" + df.format(d_available) + "元");
                                Log.i("available___", d_available + "");
                                // Sold share in percent: amount 10000 and available 2500 give
                                // (7500 * 100 / 10000) = 75, so the ring shows 75 and the text
                                // shows "75.00%".
                                roundProgressBar.setProgress((int) ((d_amount - d_available) * 100 / d_amount));
                                profit.setText(String.valueOf(df.format(((d_amount - d_available) * 100 / d_amount)) + "%"));
                                year_lilv.setText(rate + "%");
                                bank.setText(bill);


                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showShort(SaleForwardNewActivity.this, "解析数据失败");
                            }
                            // Dismissed after the try block, so both successful parsing and parse
                            // errors close the dialog.
                            progressDialog.dismiss();
                        }


                        @Override
                        public void onFailure(HttpException e, String s) {
                            progressDialog.dismiss();
                            if (!NetUtils.isConnected(SaleForwardNewActivity.this)) {
                                ToastUtils.showShort(SaleForwardNewActivity.this, "当前无网络连接");
                            } else {
                                ToastUtils.showShort(SaleForwardNewActivity.this, "获取数据失败");
                            }
                        }
                    });
        }
    }

    /**
     * Grouped two-decimal format, e.g. 12345.6 becomes "12,345.60".
     */
    DecimalFormat df = new DecimalFormat(",###,##0.00");
    String idNumber, buyPassword;
}
