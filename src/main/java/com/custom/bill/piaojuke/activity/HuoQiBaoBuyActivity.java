/*
 * Runs the purchase screen for one product. On every resume it fetches the member's balance and
 * the product's remaining available amount, and these fill balance, available and the amount hint.
 * Tapping confirm runs goPay, which checks the typed amount against zero, available, the max and
 * min units read through getData, and the balance, then opens a pay-password dialog. Once the
 * sixth password character is typed, buyApply sends the purchase, and a returned token leads to
 * loadGetBuyStatus, which shows the result and closes the screen after three seconds. Failures
 * dismiss the dialog with a toast, and server code 10030 opens a password-error dialog whose retry
 * calls goPay again.
 */
package com.custom.bill.piaojuke.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.bill.jinshusdk.dialog.CenterDialog;
import com.custom.bill.jinshusdk.utils.KeyBoardUtils;
import com.custom.bill.jinshusdk.utils.NetUtils;
import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.jinshusdk.widget.PasswordInputView;
import com.custom.bill.piaojuke.R;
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

/**
 * 活期宝购买
 */
public class HuoQiBaoBuyActivity extends MyBaseActivity{

    @ViewInject(R.id.max_money)
    private TextView max_money;//可购买金额
    @ViewInject(R.id.money)
    private EditText money;//购买钱数输入框
    @ViewInject(R.id.confirm)
    private TextView confirm;//确认购买按钮
    /**
     * Assigned from the password dialog in goPay and then read by the buyApply and
     * loadGetBuyStatus callbacks, so these callbacks rely on goPay having opened the dialog first.
     */
    LinearLayout layout_progress;
    private LinearLayout layout_right;
    ProgressDialog dialog;
    CenterDialog centerDialog;
    /**
     * Stays null until getMemberBalance succeeds, and goPay refuses to continue while it is null.
     */
    private Double balance;
    /**
     * Whole units from the server's "available" field. It stays 0 until loadPresentFlexible
     * succeeds, so until then any positive amount fails the available check in goPay.
     */
    int available;//可购买金额
    /**
     * Set in goPay and later sent by buyApply as the amount parameter, so the amount sent is the
     * text that passed validation.
     */
    private String amount_text;
    private String productId;
    private String minUnit;
    private String maxUnit;
    /**
     * Integer forms of minUnit and maxUnit, used as the inclusive bounds in goPay.
     */
    private int dminUnit;
    private int dmaxUnit;
    String payPassword, msgs;
    /**
     * Grouping by three with two fixed decimals, so 1234567 formats as "1,234,567.00" and 0 as
     * "0.00".
     */
    DecimalFormat df = new DecimalFormat(",###,##0.00");

    @Override
    protected int setContentViewId() {
        return R.layout.activity_huo_qi_bao_buy;
    }

    @Override
    protected void initViews() {
        productId = getData("id", "");//获取活期宝id
        minUnit = getData("minUnit", "");//最小购买单位
        maxUnit = getData("maxUnit", "");//最大购买单位
        // Both extras are parsed as whole numbers here, so they must hold integer text or
        // initViews throws before the screen is usable.
        dminUnit = Integer.parseInt(minUnit);
        dmaxUnit = Integer.parseInt(maxUnit);

        KeyBoardUtils.openKeybord(money, this);//打开键盘
        money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only restyles the confirm button. It is not disabled when the field is empty, so
                // goPay still checks for empty input itself.
                if (TextUtils.isEmpty(charSequence)){
                    confirm.setBackgroundResource(R.mipmap.chongzhi_button_grey);//更改背景
                    confirm.setTextColor(Color.parseColor("#b2b2b2"));//更改字体颜色
                }else{
                    confirm.setBackgroundResource(R.mipmap.chongzhi_button_red);//更改背景
                    confirm.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run again each time the screen returns to the foreground, for example
        // after the forgot-password screen, so balance and available reflect the server's latest
        // values.
        getMemberBalance();
        loadPresentFlexible();
    }

    @OnClick({R.id.confirm, R.id.back_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.confirm:
                goPay();

                break;
        }
    }

    /**
     * 校验购买金额并弹出支付密码输入框
     */
    public void goPay(){
        amount_text = money.getText().toString().trim();
        if(TextUtils.isEmpty(amount_text)){
            ToastUtils.showShort(HuoQiBaoBuyActivity.this, "购买金额不能为空");
            return;
        }
        // The checks run in order and only the first one that fails shows its toast. For example,
        // with available 5000, dmaxUnit 10000, dminUnit 100 and input "50", the zero, available
        // and max checks pass and the min check rejects it. An amount equal to a bound is
        // accepted, because each comparison is strict.
        if (Double.parseDouble(amount_text)==0){
            ToastUtils.showShort(HuoQiBaoBuyActivity.this, "购买金额为0元");

        }else if (Double.parseDouble(amount_text) >available){
            ToastUtils.showShort(HuoQiBaoBuyActivity.this, "购买金额不能大于" + available+"元");
            Log.i("available____", "" + available);

        }else if(Double.parseDouble(amount_text)>dmaxUnit){
            ToastUtils.showShort(HuoQiBaoBuyActivity.this, "购买金额必须小于最大投资份额"+dmaxUnit);
            Log.i("dmaxUnit_____", "" + dmaxUnit);

        }else if(Double.parseDouble(amount_text)<dminUnit){
            ToastUtils.showShort(HuoQiBaoBuyActivity.this, "购买金额必须大于最小投资份额"+dminUnit);
            Log.i("dminUnit_____", "" + dminUnit);
        }else if (balance == null){
            ToastUtils.showShort(HuoQiBaoBuyActivity.this, "获取数据失败");
        }else if (Double.parseDouble(amount_text)>balance){
            ToastUtils.showShort(HuoQiBaoBuyActivity.this,"当前购买金额超出可用余额"+balance);
            Log.i("balance_____", "" + balance);

        }else{
            // A new dialog is built on every valid confirm and stored in centerDialog, replacing
            // the previous reference that later callbacks dismiss.
            centerDialog =new CenterDialog(this,
                    R.layout.dialog_input_pay_password,new int[]{});
            centerDialog.show();
            final PasswordInputView passwordInput = centerDialog.findViewById(R.id.input_pay_password);
            layout_progress=centerDialog.findViewById(R.id.layout_progress);
            layout_right=centerDialog.findViewById(R.id.layout_right);
            KeyBoardUtils.openKeybord(passwordInput, this);

            passwordInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // start is the index where the edit begins, so this fires when a character is
                    // placed at index 5, which is the sixth position. At that point the password
                    // is read in full and submitted.
                    if (start == 5){
                        layout_progress.setVisibility(View.VISIBLE);
                        // Disabling focus and closing the keyboard stops further typing while the
                        // purchase request is in flight.
                        passwordInput.setFocusable(false);
                        payPassword = passwordInput.getText().toString();
                        KeyBoardUtils.closeKeybord(passwordInput, HuoQiBaoBuyActivity.this);
                        buyApply(payPassword);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

    }

    /**
     * 购买申请
     */
    public void buyApply(final String password){
        String sessionID = UserInfo.getInstance(HuoQiBaoBuyActivity.this).getSessionID();
        // Without a session the request is not sent at all, and the password dialog is closed so
        // the user is not left on the spinner.
        if(sessionID == null){
            ToastUtils.showShort(HuoQiBaoBuyActivity.this, "请重新登录");
            centerDialog.dismiss();
        }else{
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);//	参与者标识
            params.addQueryStringParameter("productID", productId);//	产品ID
            Log.i("productID___", productId);
            params.addQueryStringParameter("productType", "2");// 产品类型，
            params.addQueryStringParameter("amount", amount_text);//购买份数
            params.addQueryStringParameter("dealPassword", password);//交易密码
            HttpUtils utils = new HttpUtils();
            // A cache expiry of 0 keeps xUtils from answering this GET from its response cache, so
            // every call reaches the server. The other requests in this class use the same
            // setting.
            utils.configCurrentHttpCacheExpiry(0L);
            utils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.1/kpbase/api/buyApply.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    try {
                        JSONObject obj = new JSONObject(responseInfo.result + "");
                        JSONObject header =obj.getJSONObject("header");
                        int code =header.optInt("code");
                        String msg =header.optString("msg");

                        // body is read before code is checked, so a response that has no body
                        // fails in the catch block below even when it carries an error code.
                        JSONObject body =obj.getJSONObject("body");
                        if(code != 0){
                            centerDialog.dismiss();
                            // For server code 10030 the password-error dialog is shown with a
                            // fixed count of 2. Any other nonzero code shows the server's message.
                            if (code ==10030){
                                showPwdErrorDialog(2);
                            }else {
                                ToastUtils.showShort(HuoQiBaoBuyActivity.this,msg);
                            }

                        }else{
                            ToastUtils.showShort(HuoQiBaoBuyActivity.this,msg);
                            // getString throws when token is missing, and that case lands in the
                            // catch block, which closes the dialog and reports a failed purchase.
                            String token =body.getString("token");
                            if (token !=null){
                                loadGetBuyStatus(token);
                            }else {
                                centerDialog.dismiss();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        centerDialog.dismiss();
                        ToastUtils.showShort(HuoQiBaoBuyActivity.this, "购买失败");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    centerDialog.dismiss();
                    ToastUtils.showShort(HuoQiBaoBuyActivity.this, "购买失败");
                    // The generic failure toast is followed by a second, more specific one about
                    // connectivity or a busy server.
                    if(!NetWork.isConnected(HuoQiBaoBuyActivity.this)) {
                        ToastUtils.showShort(HuoQiBaoBuyActivity.this, "当前无网络连接");
                    }else{
                        ToastUtils.showShort(HuoQiBaoBuyActivity.this, "服务器忙，稍后再试");
                    }
                }
            });
        }
    }

    /**
     * 获取购买状态
     */
    public void loadGetBuyStatus(final String token){
        String sessionID = UserInfo.getInstance(HuoQiBaoBuyActivity.this).getSessionID();
        if(sessionID == null){
            // Unlike buyApply, this branch leaves the password dialog open.
            ToastUtils.showShort(HuoQiBaoBuyActivity.this, "请重新登录");
        }else{
            RequestParams params = new RequestParams();

            params.addQueryStringParameter("sessionID", sessionID);//	参与者标识
            params.addQueryStringParameter("token", token);// 购买申请返回的令牌
            HttpUtils utils = new HttpUtils();
            utils.configCurrentHttpCacheExpiry(0L);
            utils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.1/kpbase/api/getBuyStatus.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("购买状态____", responseInfo.result.toString() + "");
                    try {
                        JSONObject obj = new JSONObject(responseInfo.result + "");
                        JSONObject header = obj.getJSONObject("header");
                        // Read before the code check so the same message serves both the error
                        // toast and the success toast at 290.
                        msgs = header.getString("msg");
                        if (header.optInt("code") != 0) {
                            centerDialog.dismiss();
                            ToastUtils.showShort(HuoQiBaoBuyActivity.this, msgs);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        centerDialog.dismiss();
                        ToastUtils.showShort(HuoQiBaoBuyActivity.this, "解析数据失败");
                        return;
                    }
                    ToastUtils.showShort(HuoQiBaoBuyActivity.this, msgs);
                    // Replaces the progress view with the success view inside the same dialog,
                    // which stays visible until the delayed message fires.
                    layout_progress.setVisibility(View.GONE);
                    layout_right.setVisibility(View.VISIBLE);
                    // 3秒后关闭弹窗并退出页面
                    Handler handler =new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            centerDialog.dismiss();
                            finish();
                            return true;
                        }
                    });
                    // The delay is 3000 ms. Message what 0 is ignored by the callback, which acts
                    // on any message.
                    handler.sendEmptyMessageDelayed(0, 3000);


                }
                @Override
                public void onFailure(HttpException e, String s) {
                    centerDialog.dismiss();
                    if(!NetWork.isConnected(HuoQiBaoBuyActivity.this)) {
                        ToastUtils.showShort(HuoQiBaoBuyActivity.this, "当前无网络连接");
                    }else{
                        ToastUtils.showShort(HuoQiBaoBuyActivity.this, "服务器忙，稍后再试");
                    }
                }
            });
        }
    }


    /**
     * 支付密码错误弹窗
     */
    public void showPwdErrorDialog(final int times){
        // This local dialog shadows the ProgressDialog field. The listener below tests for the
        // same two ids given in the array, input and forget_password.
        CenterDialog dialog = new CenterDialog(HuoQiBaoBuyActivity.this,
                R.layout.dialog_password_error,new int[]{R.id.input,R.id.forget_password});
        dialog.show();
        TextView content = dialog.findViewById(R.id.content);
        // times is shown as given. The only caller passes 2.
        content.setText("交易密码不正确还可以输入"+times+"次");
        dialog.setOnCenterItemClickListener(new CenterDialog.OnCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(CenterDialog dialog, View v) {
                if (v.getId() == R.id.input){
                    // Retrying runs the full goPay validation again and opens a new password
                    // dialog, with the amount field unchanged.
                    goPay();
                }else if(v.getId() == R.id.forget_password){
                    goActivity(ForgetPayPwdActivity.class, null);
                }
            }
        });

    }

    /**
     * 获取会员余额
     */
    public void getMemberBalance(){
        String sessionID = UserInfo.getInstance(HuoQiBaoBuyActivity.this).getSessionID();
        if(sessionID == null){
            ToastUtils.showShort(HuoQiBaoBuyActivity.this, "请重新登录");
        }else{
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);//参与者标识
            HttpUtils utils = new HttpUtils();
            utils.configCurrentHttpCacheExpiry(0L);
            utils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.1/kpbase/api/memberBalance.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("获取会员余额：", responseInfo.result + "");
                    try {
                        JSONObject obj = new JSONObject(responseInfo.result + "");
                        JSONObject header = obj.getJSONObject("header");
                        // getInt throws if code is absent, which is reported as a parse failure
                        // rather than a server error.
                        if (header.getInt("code") == 0) {
                            JSONObject body = obj.getJSONObject("body");
                            JSONObject memberBalance = body.optJSONObject("memberBalance");
                            // balance is updated only on success. After a failure it keeps its
                            // last value, or stays null if no fetch has succeeded yet.
                            balance = memberBalance.getDouble("balance");

                        }else{
                            // The toast shows the server message followed by its code, for example
                            // "msg:12".
                            ToastUtils.showShort(HuoQiBaoBuyActivity.this,  header.getString("msg") + ":" + header.getString("code"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showShort(HuoQiBaoBuyActivity.this, "解析数据失败");
                    }


                }

                @Override
                public void onFailure(HttpException e, String s) {
                    if(!NetUtils.isConnected(HuoQiBaoBuyActivity.this)) {
                        ToastUtils.showShort(HuoQiBaoBuyActivity.this, "当前无网络连接");
                    }else{
                        ToastUtils.showShort(HuoQiBaoBuyActivity.this, "获取数据失败");
                    }
                }
            });
        }
    }

    /**
     * 获取活期宝详情
     */

    public void loadPresentFlexible(){
        String sessionID = UserInfo.getInstance(HuoQiBaoBuyActivity.this).getSessionID();
        if(sessionID == null){
            ToastUtils.showShort(HuoQiBaoBuyActivity.this, "请重新登录");
        }else{
            RequestParams params = new RequestParams();

            params.addQueryStringParameter("sessionID", sessionID);//	参与者标识
            // Unlike the other requests, this one passes 10000 to HttpUtils, a timeout in
            // milliseconds.
            HttpUtils utils = new HttpUtils(10000);
            utils.configCurrentHttpCacheExpiry(0L);
            utils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.1/kpbase/api/presentFlexible.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("活期宝详情_____",responseInfo.result.toString() +"");
                    Gson gson =new Gson();
                    // Gson reads the header only, to check the code. The body is then parsed
                    // separately with JSONObject, because its shape is not modelled by
                    // HeaderResponse.
                    ResponseObject<HeaderResponse> head =gson.fromJson(String.valueOf(responseInfo.result), new  TypeToken<ResponseObject<HeaderResponse>>(){}.getType());
                    if (head.getHeader().getCode() != 0) {
                        ToastUtils.showShort(HuoQiBaoBuyActivity.this,""+head.getHeader().getMsg());
                    } else {
                        try {
                            JSONObject obj = new JSONObject(responseInfo.result.toString());
                            JSONObject body = obj.optJSONObject("body");
                            JSONObject flexible = body.optJSONObject("flexible");
                            // optInt returns 0 when the field is missing and truncates a decimal
                            // value, so 1234.56 becomes 1234. That truncated number is then both
                            // shown and enforced by goPay.
                            available = flexible.optInt("available");
                            // The same formatted value appears both in the label and in the input
                            // hint, for example "12,345.00元".
                            max_money.setText(df.format(available) + "元");
                            money.setHint("本次最多可购买：" + df.format(available) + "元");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }



                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // No retry happens here, so available keeps its previous value, which is 0 on
                    // the first failure, until the next onResume.
                    if(!NetWork.isConnected(HuoQiBaoBuyActivity.this)) {
                        ToastUtils.showShort(HuoQiBaoBuyActivity.this, "当前无网络连接");
                    }else{
                        ToastUtils.showShort(HuoQiBaoBuyActivity.this, "服务器忙，稍后再试");
                    }
                }
            });
        }
    }
}
