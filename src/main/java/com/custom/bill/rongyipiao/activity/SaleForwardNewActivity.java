/*
 * Shows one product's details and lets the user either buy it or set a sale-start reminder for it.
 * Each onResume reads the product ID from the launching intent, shows a progress dialog and calls
 * getProductDetail. That request's callback fills the remaining amount, sold percentage, rate and
 * bill views and stores minUnit and maxUnit. Tapping the buy button first checks real-name and
 * buy-password state, then hands ID, maxUnit and minUnit to the purchase screen for "sale"
 * products or calls submitObjectRemind for "forward" products. Both requests are GET calls that
 * report errors by toast.
 */
package com.custom.bill.rongyipiao.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.NetUtils;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.MyUserInfo;
import com.custom.bill.rongyipiao.bean.info.PeopleInfo;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.bean.response.GoodsInfo;
import com.custom.bill.rongyipiao.widget.RoundProgressBar;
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

public class SaleForwardNewActivity extends MyBaseActivity {

    @ViewInject(R.id.button_relayout)
    private RelativeLayout button_relayout;
    @ViewInject(R.id.money)
    private TextView money;
    @ViewInject(R.id.sale_set_notice)
    private TextView sale_set_notice;
    @ViewInject(R.id.sale_buy_now)
    private TextView sale_buy_now;
    @ViewInject(R.id.qihao)
    private TextView qihao;
    @ViewInject(R.id.unit)
    private TextView unit;
    @ViewInject(R.id.time)
    private TextView time;
    @ViewInject(R.id.earnings)
    private TextView earnings;
    @ViewInject(R.id.date_sale)
    private TextView date_sale;
    @ViewInject(R.id.date_jiexi)
    private TextView date_jiexi;
    @ViewInject(R.id.date_huankuan)
    private TextView date_huankuan;
    @ViewInject(R.id.min_amount)
    private TextView min_amount;
    @ViewInject(R.id.max_amount)
    private TextView max_amount;
    @ViewInject(R.id.bank)
    private TextView bank;
    @ViewInject(R.id.roundProgressBar)
    private RoundProgressBar roundProgressBar;
    @ViewInject(R.id.profit)
    private TextView profit;
    @ViewInject(R.id.year_lilv)
    private TextView year_lilv;
    @ViewInject(R.id.forward_money)
    private TextView forward_money;
    @ViewInject(R.id.forward_yuer)
    private TextView forward_yuer;
    @ViewInject(R.id.forward_day)
    private TextView forward_day;
    @ViewInject(R.id.new_datail_shou)
    private TextView new_datail_shou;
    /**
     * Product ID from the intent extra "objectID_FOUCE", re-read on every resume; when non-null it
     * overrides the argument passed to getProductDetail.
     */
    String objecti_fouce;
    /**
     * The single dialog shared by onResume and the detail callbacks, which dismiss it whether the
     * request succeeds, fails or is skipped.
     */
    private ProgressDialog progressDialog;
    /**
     * Cached from the PeopleInfo and MyUserInfo singletons on each resume; onClick compares them
     * with the literal text "null", not with a null reference.
     */
    String idNumber;
    String buyPassword;
    Bundle bundle;
    String ID;
    /**
     * Set from the detail response's "maxUnit" and "minUnit" fields and forwarded unchanged to the
     * purchase screen.
     */
    String maxUnit;
    String minUnit;
    GoodsInfo info;
    //千分位分隔、保留两位小数的格式
    DecimalFormat df =new DecimalFormat(",###,##0.00");
    /**
     * Zero makes a buy tap only clear the button's focusability, skipping every routing check in
     * onClick.
     */
    int canBuy;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_sale_forward;
    }

    @Override
    protected void initViews() {
        // Starts the button as "buy now" on a grey background with the notice hidden; no code in
        // this class changes the label back after a reminder succeeds.
        sale_buy_now.setText("立即购买");
        sale_set_notice.setVisibility(View.GONE);
        sale_buy_now.setBackgroundResource(R.mipmap.chongzhi_button_grey);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading here means returning from another screen reloads the product instead of
        // showing stale figures.
        objecti_fouce=getIntent().getStringExtra("objectID_FOUCE");

        Log.i("*****",String.valueOf(objecti_fouce));
        // Dismisses any earlier dialog before the reference is replaced, so an old one is not left
        // on screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Indeterminate and cancelable, so the user can close it with back while the request is
        // still running.
        progressDialog = ProgressDialog.show(this, "", "加载中...", true, true);
        idNumber = PeopleInfo.getInstance().getIdNumber();
        buyPassword = MyUserInfo.getInstance().getBuyPassword();

        getProductDetail(objecti_fouce);
    }

    @OnClick({R.id.back_btn, R.id.sale_buy_now, 2131559070})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.sale_buy_now:
                // With canBuy zero, none of the checks below run.
                if(canBuy==0){
                    sale_buy_now.setFocusable(false);
                }else{
                    // Order matters: identity is checked first, then the buy password, and only
                    // then the product type.
                    if (idNumber.equals("null")) {
                        goActivity(RealNameActivity.class, null);
                    } else if (buyPassword.equals("null")) {
                        goActivity(SetBuyPasswordActivity.class, null);
                    }
                    else {
                        Bundle b = new Bundle();
                        b.putString("ID",ID);
                        b.putString("maxUnit",maxUnit);
                        b.putString("minUnit",minUnit);
                        // Types are tested separately; any type other than "sale" or "forward"
                        // leaves the tap with no effect.
                        if(info.getType().equals("sale")){
                            goActivity(BuyProductActivity.class,b);
                        }
                        if(info.getType().equals("forward")){
                            submitObjectRemind(ID);
                        }

                    }

                }

        }
    }


    //设置预售提醒
    public void submitObjectRemind(String objectID) {
        String sessionID = UserInfo.getInstance(this).getSessionID();
        // Without a session no request is sent; the user only gets a prompt to log in again.
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("objectID", objectID);
            // 10000 ms timeout; a cache expiry of 0 makes each call reach the server instead of
            // reusing a cached reply.
            HttpUtils httpUtils = new HttpUtils(10000);
            httpUtils.configCurrentHttpCacheExpiry(0); //缓存时间
            httpUtils.send(HttpRequest.HttpMethod.GET,
                    "http://203.0.113.1/kpbase/api/submitObjectRemind.json?", params, new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("设置开售提醒：", responseInfo.result + "");
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result + "");
                                JSONObject header = jsonObject.getJSONObject("header");
                                // A nonzero header code is shown as "msg:code" and the body is
                                // ignored.
                                if (header.getInt("code") != 0) {
                                    ToastUtils.showShort(SaleForwardNewActivity.this, header.getString("msg") + ":" + header.getString("code"));
                                } else {
                                    JSONObject object = jsonObject.getJSONObject("body");
                                    int action=object.getInt("action");
                                    // Only action 1 gives feedback; it also relabels the button as
                                    // "cancel reminder".
                                    if(action==1){
                                        ToastUtils.showShort(SaleForwardNewActivity.this,"开售提醒设置成功");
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
                            // Failure text depends on connectivity: no network versus a generic
                            // load failure.
                            if (!NetUtils.isConnected(SaleForwardNewActivity.this)) {
                                ToastUtils.showShort(SaleForwardNewActivity.this, "当前无网络连接");
                            } else {
                                ToastUtils.showShort(SaleForwardNewActivity.this, "获取数据失败");
                            }
                        }
                    });
        }
    }





    //获取商品详情
    public void getProductDetail(String productID) {
        String sessionID = UserInfo.getInstance(this).getSessionID();
        // The dialog is closed here because no callback will run to close it.
        if (sessionID == null) {
            progressDialog.dismiss();
            ToastUtils.showShort(this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            // The intent's ID wins over the parameter; from onResume both are the same value.
            if(objecti_fouce!=null){
                params.addQueryStringParameter("productID", objecti_fouce);
            }else{
                params.addQueryStringParameter("productID", productID);
            }
            HttpUtils httpUtils = new HttpUtils(10000);
            httpUtils.configCurrentHttpCacheExpiry(0); //缓存时间
            httpUtils.send(HttpRequest.HttpMethod.GET,
                    "http://203.0.113.1/kpbase/api/getProductDetail.json?", params, new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            // Logs the request URL with the sessionID value masked as ***.
                            Log.i("获取商品详情：", String.valueOf(getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***"));
                            Log.i("______", responseInfo.result + "");
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result + "");
                                JSONObject header = jsonObject.getJSONObject("header");
                                if (header.getInt("code") != 0) {
                                    ToastUtils.showShort(SaleForwardNewActivity.this, header.getString("msg") + ":" + header.getString("code"));
                                } else {
                                    JSONObject object = jsonObject.getJSONObject("body");
                                    JSONObject object1 = object.getJSONObject("product");
                                    // getDouble throws when a field is missing or not numeric,
                                    // which falls through to the parse-failure toast, while
                                    // optString fields simply default.
                                    Double available = object1.getDouble("available");
                                    Double amount = object1.getDouble("amount");
                                    Double rate = object1.getDouble("rate");
                                    String bill = object1.optString("bill");
                                    minUnit=object1.optString("minUnit");
                                    maxUnit=object1.optString("maxUnit");
                                    // df adds thousands separators and two decimals, e.g.
                                    // available 1234.5 is shown as "剩余1,234.50元".
                                    forward_yuer.setText("剩余" + df.format(available) + "元");
                                    Log.i("available___",available+"");
                                    // Sold share as a whole percent, e.g. amount 1000 and
                                    // available 250 give (750*100)/1000 = 75, truncated by the int
                                    // cast.
                                    roundProgressBar.setProgress((int) (((amount - available) * 100) / amount));
                                    // Same ratio kept to two decimals, so the example above reads
                                    // "75.00%".
                                    profit.setText(df.format(((amount - available ) *100 )/ amount)+ "%");
                                    year_lilv.setText(rate + "%");
                                    bank.setText(bill);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showShort(SaleForwardNewActivity.this, "解析数据失败");
                            }
                            // Runs after both the success path and the parse-failure path, so the
                            // dialog always closes once a reply arrives.
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // Closes the dialog before choosing between the no-network and
                            // load-failure messages.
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
}
