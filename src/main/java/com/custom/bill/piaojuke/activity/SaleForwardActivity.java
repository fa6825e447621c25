/*
 * Shows one product's detail page from a GoodsInfo passed in the intent. initViews sets the static
 * labels and the buy button's state from the product type: "forward", "sale", "qixi" or "end".
 * Each onResume shows a blocking progress dialog and fetches live figures from getProductDetail:
 * remaining amount, sold percentage, rate, bank, and minimum and maximum units. Its callbacks fill
 * those views and dismiss the dialog. The buy button checks real-name status and then the buy
 * password. After that it either opens BuyProductActivity for a "sale" product or toggles a sale
 * reminder for a "forward" product. remindID records whether this screen has set a reminder.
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
 * 产品详情
 */
public class SaleForwardActivity extends MyBaseActivity {
    @ViewInject(R.id.bank)
    private TextView bank;
    @ViewInject(R.id.forward_yuer)
    private TextView forward_yuer;
    @ViewInject(R.id.year_lilv)
    private TextView year_lilv;
    @ViewInject(R.id.roundProgressBar)
    private RoundProgressBar roundProgressBar;
    @ViewInject(R.id.forward_day)
    private TextView forward_day;
    @ViewInject(R.id.forward_money)
    private TextView forward_money;
    @ViewInject(R.id.profit)
    private TextView profit;

    @ViewInject(R.id.max_amount)
    private TextView max_amount;
    @ViewInject(R.id.min_amount)
    private TextView min_amount;

    @ViewInject(R.id.sale_buy_now)
    private TextView sale_buy_now;
    @ViewInject(R.id.new_datail_shou)
    private TextView new_datail_shou;
    @ViewInject(R.id.money)
    private TextView money;
    @ViewInject(R.id.qihao)
    private TextView qihao;
    @ViewInject(R.id.earnings)
    private TextView earnings;
    @ViewInject(R.id.time)
    private TextView time;
    @ViewInject(R.id.unit)
    private TextView unit;
    @ViewInject(R.id.button_relayout)
    private RelativeLayout button_relayout;
    @ViewInject(R.id.sale_set_notice)
    private TextView sale_set_notice;
    @ViewInject(R.id.date_sale)
    private TextView date_sale;
    @ViewInject(R.id.date_jiexi)
    private TextView date_jiexi;
    @ViewInject(R.id.date_huankuan)
    private TextView date_huankuan;
    /**
     * Recreated on every onResume, and dismissed only by the callbacks of getProductDetail.
     */
    private ProgressDialog progressDialog;
    Bundle bundle;
    GoodsInfo info;
    /**
     * maxUnit and minUnit come from the detail response through optString, so they are null until
     * it arrives and empty strings if the fields are absent. They are passed on to
     * BuyProductActivity.
     */
    String ID,objectId,maxUnit,minUnit,objecti_fouce,buyPassword,name;
    /**
     * Copied from GoodsInfo: 1 enables purchase and 0 greys the button, so clicks then do nothing
     * more than clear its focusability.
     */
    int canBuy;
    /**
     * An empty remindID means this screen holds no reminder, so a click submits one. A non-empty
     * value is the id returned by that submit, so a click cancels it. The cancel callback resets
     * it to empty.
     */
    String idNumber,remindID = "";
    /**
     * Filled from the detail response's ifSetRemind field.
     */
    int ifSetRemind;

    // 保留两位小数
    DecimalFormat df = new DecimalFormat(",###,##0.00");

    @Override
    protected int setContentViewId() {
        return R.layout.activity_sale_forward;
    }

    @Override
    protected void initViews() {
        //生成界面
        bundle = getIntent().getExtras();
        // GoodsInfo arrives as a Serializable extra under "goodsinfo"; ID and canBuy are copied
        // out for the click handler.
        info = (GoodsInfo) bundle.getSerializable("goodsinfo");
        if (info!=null){
            ID = info.getId();
            canBuy = info.getCanBuy();
        }
        // A forward product shows the sale start time, read through getData with an empty default.
        if (info.getType().equals("forward")){
            sale_set_notice.setVisibility(View.VISIBLE);
            sale_set_notice.setText("开售时间："+getData("saleStartDateStr",""));
        }
        // Sale products get the same label; canBuy only picks the active or grey background.
        if (info.getType().equals("sale") && canBuy == 1){
            sale_buy_now.setText("立即购买");
            sale_set_notice.setVisibility(View.GONE);
            sale_buy_now.setBackgroundResource(R.mipmap.set_button_exit);
        }else if (info.getType().equals("sale") && canBuy == 0){
            sale_buy_now.setText("立即购买");
            sale_set_notice.setVisibility(View.GONE);
            sale_buy_now.setBackgroundResource(R.mipmap.chongzhi_button_grey);
        }
        // "qixi" and "end" products hide the whole button row, so no purchase or reminder can
        // start from this screen.
        if (info.getType().equals("qixi")){
            button_relayout.setVisibility(View.GONE);
            sale_set_notice.setVisibility(View.GONE);
        }

        if (info.getType().equals("end")){
            button_relayout.setVisibility(View.GONE);
            sale_set_notice.setVisibility(View.GONE);
        }

        qihao.setText(info.getName());
        forward_day.setText(info.getDiscountDays()+"天");
        forward_money.setText(df.format(info.getAmount())+"元");
        min_amount.setText(info.getMinUnit()+"份");
        date_sale.setText(info.getSaleStartDateStr());
        date_jiexi.setText(info.getInterestDateStr());
        date_huankuan.setText(info.getLastPayDateStr());
        // A promotion name of "1" or the text "null" hides the badge; any other value is shown as
        // its text.
        if(info.getPromoteName().equals("1")||info.getPromoteName().equals("null")){
            new_datail_shou.setVisibility(View.GONE);
        }else {
            new_datail_shou.setVisibility(View.VISIBLE);
            new_datail_shou.setText(info.getPromoteName());
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // When the "objectID_FOUCE" extra is present, getProductDetail requests that id instead of
        // the GoodsInfo id.
        objecti_fouce = getIntent().getStringExtra("objectID_FOUCE");
        // Dismissing any dialog still showing keeps repeated resumes from stacking dialogs on
        // screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = ProgressDialog.show(this, "", "加载中...", true, true);
        progressDialog.setCanceledOnTouchOutside(false);
        // This overrides the cancelable flag passed to show, so the user cannot back out of the
        // dialog. Only the request callbacks close it.
        progressDialog.setCancelable(false);
        // Re-read on each resume, so returning from the real-name or buy-password screens picks up
        // new values before the next click.
        idNumber = PeopleInfo.getInstance().getIdNumber();
        buyPassword = MyUserInfo.getInstance().getBuyPassword();
        // 只记录是否已设置交易密码，不输出密码本身
        Log.i("_____pas",idNumber+"//"+(buyPassword != null && !buyPassword.equals("null")));

        // The GoodsInfo id passed here is used only when objecti_fouce is null.
        getProductDetail(info.getId());


    }

    @OnClick({R.id.back_btn, R.id.sale_buy_now, R.id.new_datail_shou})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.sale_buy_now://购买
                if (canBuy == 0){
                    sale_buy_now.setFocusable(false);
                }else {
                    // The checks run in order: real-name first, then the buy password (each unset
                    // when it is the text "null"), then the product action.
                    if (idNumber.equals("null")) {
                        goActivity(RealNameActivity.class, null);
                    } else {
                        if (buyPassword.equals("null")) {
                            goActivity(SetBuyPasswordActivity.class, null);
                        } else {
                            Bundle b = new Bundle();
                            b.putString("ID", ID);
                            b.putString("maxUnit", maxUnit);
                            b.putString("minUnit", minUnit);
                            // A "sale" product opens the purchase screen with ID and the unit
                            // limits. A "forward" product never does; it submits a reminder when
                            // remindID is empty and cancels the stored one otherwise.
                            if (info.getType().equals("sale")){
                                goActivity(BuyProductActivity.class, b);
                            }
                            if (info.getType().equals("forward")) {
                                if (remindID.equals("")){
                                    submitObjectRemind(ID);
                                }else {
                                    updateObjectRemind(remindID);
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    //设置开售提醒
    public void submitObjectRemind(String objectID) {
        String sessionID = UserInfo.getInstance(SaleForwardActivity.this).getSessionID();
        // Without a session no request is sent and remindID stays empty.
        if (sessionID == null) {
            ToastUtils.showShort(SaleForwardActivity.this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            // objectID and objectName are read through getData rather than taken from the method
            // argument.
            params.addQueryStringParameter("objectID", getData("objectid",""));
            params.addQueryStringParameter("objectDefineID", "8af5993a4fbb5116014fbc157998012a");
            params.addQueryStringParameter("objectName", getData("name",""));

            // A 10000 ms timeout is used here. A cache expiry of 0 makes each GET reach the server
            // instead of reusing a cached reply.
            HttpUtils httpUtils = new HttpUtils(10000);
            //设置缓存
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET,
                    "http://203.0.113.10/kpbase/api/submitObjectRemind.json?",
                    params,
                    new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("设置开售提醒：", responseInfo.result + "");
                            // The regex replaces everything after "sessionID=" up to the next "&",
                            // so the session value is masked in the log.
                            Log.i("开售提醒url", String.valueOf(getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***"));
                            try {
                                JSONObject respose = new JSONObject(responseInfo.result + "");
                                JSONObject head = respose.getJSONObject("header");
                                int code = head.getInt("code");
                                if (code == 0) {
                                    JSONObject object = respose.getJSONObject("body");
                                    int action = object.getInt("action");
                                    // Only action 1 stores the returned remindID and flips the
                                    // button to its cancel label. Any other action leaves the
                                    // state and the button unchanged with no message.
                                    if (action == 1) {
                                        remindID = object.optString("remindID");
                                        ToastUtils.showShort(SaleForwardActivity.this,"开售提醒设置成功");
                                        sale_buy_now.setText("取消开售提醒");
                                    }

                                } else {
                                    // A nonzero header code shows the server message with the code
                                    // appended, for example "msg:3".
                                    ToastUtils.showShort(SaleForwardActivity.this, head.getString("msg") + ":" + head.getString("code"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showShort(SaleForwardActivity.this, "解析数据失败");
                            }

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            if (NetUtils.isConnected(SaleForwardActivity.this)) {
                                ToastUtils.showShort(SaleForwardActivity.this, "获取数据失败");
                            } else {
                                ToastUtils.showShort(SaleForwardActivity.this, "当前无网络连接");
                            }
                        }
                    });
        }
    }//方法结束

    //取消开售提醒
    public void updateObjectRemind(String remindID) {
        String sessionID = UserInfo.getInstance(SaleForwardActivity.this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(SaleForwardActivity.this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("remindID", remindID);
            // This request uses the library's default timeout, unlike the 10000 ms used for
            // submitting and for the detail request.
            HttpUtils httpUtils = new HttpUtils();
            //设置缓存
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET,
                    "http://203.0.113.10/kpbase/api/updateOneRemind.json?",
                    params,
                    new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("取消提醒url", String.valueOf(getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***"));
                            try {
                                JSONObject respose = new JSONObject(responseInfo.result + "");
                                JSONObject head = respose.getJSONObject("header");
                                int code = head.getInt("code");
                                if (code == 0) {
                                    JSONObject object = respose.getJSONObject("body");
                                    int action = object.getInt("action");
                                    if (action == 1) {
                                      //成功状态
                                        ToastUtils.showShort(SaleForwardActivity.this,"取消提醒设置成功");
                                        sale_buy_now.setText("设置开售提醒");
                                        // The parameter remindID shadows the field, so the
                                        // qualified name is needed to clear the field. Clearing it
                                        // makes the next click submit a new reminder.
                                        SaleForwardActivity.this.remindID ="";
                                    }
                                } else {
                                    ToastUtils.showShort(SaleForwardActivity.this, head.getString("msg") + ":" + head.getString("code"));
                                }
                            } catch (JSONException e) {
                            }

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            if (NetUtils.isConnected(SaleForwardActivity.this)) {
                                ToastUtils.showShort(SaleForwardActivity.this, "获取数据失败");
                            } else {
                                ToastUtils.showShort(SaleForwardActivity.this, "当前无网络连接");
                            }
                        }
                    });
        }
    }//方法结束



    //获取ProductDetail
    public void getProductDetail(String productID) {
        String sessionID = UserInfo.getInstance(this).getSessionID();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sessionID", sessionID);
           // The id override from onResume wins over the productID argument.
           if (objecti_fouce != null){
              params.addQueryStringParameter("productID", objecti_fouce);
          }else {
              params.addQueryStringParameter("productID", productID);
          }


        HttpUtils httpUtils = new HttpUtils(10000);
        //设置缓存
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getProductDetail.json?",
                params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        Log.i("获取商品详情：",String.valueOf(getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***"));
                        Log.i("______",responseInfo.result + "");
                        JSONObject object = null;
                        try {
                            object = new JSONObject(responseInfo.result + "");
                            JSONObject header = object.getJSONObject("header");
                            int code = header.getInt("code");
                            if (code == 0) {
                                JSONObject body = object.getJSONObject("body");
                                JSONObject product = body.getJSONObject("product");

                                // This uses the same pattern as df, so amounts and the percentage
                                // share one format.
                                DecimalFormat format = new DecimalFormat(",###,##0.00");
                                Double available = product.getDouble("available");
                                Double amount = product.getDouble("amount");
                                Double rate = product.getDouble("rate");
                                String bill = product.getString("payBankName");
                                minUnit = product.optString("minUnit");
                                maxUnit = product.optString("maxUnit");
                                ifSetRemind = product.getInt("ifSetRemind");
                                forward_yuer.setText("剩余" + format.format(available) + "元");
                                Log.i("available___", available + "");
                                // The sold share is (amount - available) * 100 / amount. With
                                // amount 100000 and available 25000 that is 75.0, so the ring
                                // shows 75 and the label "75.00%". The int cast truncates, so
                                // 33.33 becomes 33.
                                roundProgressBar.setProgress((int) (((amount - available) * 100) / amount));
                                profit.setText(format.format(((amount - available) * 100) / amount) + "%");
                                // The rate is shown through Double's own toString, so 5.5 appears
                                // as "5.5%" without the two-decimal format.
                                year_lilv.setText(rate + "%");
                                bank.setText(bill);

                            } else {
                                ToastUtils.showShort(SaleForwardActivity.this, header.getString("msg") + ":" + header.getString("code"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShort(SaleForwardActivity.this, "解析数据失败");
                        }

                        // This sits after the try/catch, so the dialog closes on success, on an
                        // error code and on a parse failure alike. onFailure closes it separately.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Dismissing first lets the user act on the page even when loading fails;
                        // the toast then tells a server failure apart from having no network.
                        progressDialog.dismiss();
                        if (NetUtils.isConnected(SaleForwardActivity.this)) {
                            ToastUtils.showShort(SaleForwardActivity.this, "获取数据失败");
                        } else {
                            ToastUtils.showShort(SaleForwardActivity.this, "当前无网络连接");
                        }
                    }
                });

    }


}
