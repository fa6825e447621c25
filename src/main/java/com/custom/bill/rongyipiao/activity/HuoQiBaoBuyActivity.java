/*
 * Lets a logged-in user buy into a flexible product by entering an amount and a six-digit trade
 * password. initViews reads the product id and the integer minimum and maximum purchase units from
 * the launch data. Each onResume fetches the member balance and the product's available amount
 * over HTTP and stores them in balance and available, which goPay then checks the amount against.
 * Once the amount passes, goPay opens a password dialog; the sixth digit triggers buyApply, which
 * on success passes the returned token to loadGetBuyStatus, and that call shows the result and
 * closes the screen. amount_text, centerDialog and its inner layouts are set in goPay and read
 * later by the asynchronous callbacks, so goPay must run before buyApply.
 */
package com.custom.bill.rongyipiao.activity;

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
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.bean.response.HeaderResponse;
import com.custom.bill.rongyipiao.bean.response.ResponseObject;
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

public class HuoQiBaoBuyActivity extends MyBaseActivity {

    @ViewInject(R.id.money)
    private EditText money;
    @ViewInject(R.id.confirm)
    private TextView confirm;
    private String productId;
    private String amount_text;
    /**
     * Password dialog of the current purchase attempt. goPay replaces it each time the amount
     * passes validation, and the request callbacks dismiss it.
     */
    CenterDialog centerDialog;
    ProgressDialog dialog;
    LinearLayout layout_progress;
    /**
     * Amount still purchasable for the product, held as an int. It stays 0 until
     * loadPresentFlexible succeeds, so until then goPay rejects every positive amount with the
     * "cannot exceed" message.
     */
    int available;
    /**
     * Boxed so that null can mean not yet loaded. getMemberBalance fills it, and goPay refuses to
     * proceed while it is null.
     */
    private Double balance;
    private String minUnit;
    private String maxUnit;
    /**
     * Integer forms of minUnit and maxUnit, which goPay compares against the typed amount.
     */
    private int dminUnit;
    private int dmaxUnit;
    private LinearLayout layout_right;
    @ViewInject(R.id.max_money)
    private TextView max_money;
    /**
     * Groups thousands and keeps two decimals, e.g. 1234567 becomes 1,234,567.00 and 0 becomes
     * 0.00.
     */
    DecimalFormat df = new DecimalFormat(",###,##0.00");
    /**
     * Header message from the status response, kept as a field because it is read after the try
     * block that sets it.
     */
    String msgs;
    String payPassword;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_huo_qi_bao_buy;
    }

    @Override
    protected void initViews() {
        productId = getData("id", "");
        minUnit = getData("minUnit", "");
        maxUnit = getData("maxUnit", "");
        // parseInt needs both extras to be integer strings; the empty-string default would throw
        // NumberFormatException and stop initViews.
        dminUnit = Integer.parseInt(minUnit);
        dmaxUnit = Integer.parseInt(maxUnit);

        //弹出软键盘
        KeyBoardUtils.openKeybord(money, HuoQiBaoBuyActivity.this);

        //监听editText 的变化
        money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the button's look changes here; the button stays clickable, so goPay still
                // runs with empty text and reports that case itself.
                if (TextUtils.isEmpty(s)) {
                    //置灰
                    confirm.setBackgroundResource(R.mipmap.chongzhi_button_grey);
                    confirm.setTextColor(Color.parseColor("#b2b2b2"));
                } else {
                    //置红
                    confirm.setBackgroundResource(R.mipmap.chongzhi_button_red);
                    confirm.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run again on every resume, so returning to this screen refreshes the
        // limits goPay checks. They finish asynchronously and in either order.
        getMemberBalance();
        loadPresentFlexible();
    }

    @OnClick({R.id.back_btn, R.id.confirm})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.confirm:
                goPay();
                break;
        }
    }

    /**
     * 确认购买按钮
     */
    public void goPay() {
        // The trimmed text is kept in a field because buyApply later sends this exact string as
        // the amount.
        amount_text = money.getText().toString().trim();

        if (TextUtils.isEmpty(amount_text)) {
            ToastUtils.showShort(HuoQiBaoBuyActivity.this, "购买金额不能为空");
        } else if (Double.parseDouble(amount_text) == 0) {
            ToastUtils.showShort(HuoQiBaoBuyActivity.this, "购买金额为0元");
        } else if (Double.parseDouble(amount_text) > available) {
            ToastUtils.showShort(HuoQiBaoBuyActivity.this, "购买金额不能大于" + available + "元");
            Log.i("available____", "" + available);
        } else if (Double.parseDouble(amount_text) > dmaxUnit) {
            ToastUtils.showShort(HuoQiBaoBuyActivity.this, "购买金额必须小于最大投资份额" + dmaxUnit);
            Log.i("dmaxUnit_____", "" + dmaxUnit);
        } else if (Double.parseDouble(amount_text) < dminUnit) {
            ToastUtils.showShort(HuoQiBaoBuyActivity.this, "购买金额必须大于最小投资份额" + dminUnit);
            Log.i("dminUnit_____", "" + dminUnit);
        } else if (balance == null) {
            ToastUtils.showShort(HuoQiBaoBuyActivity.this, "获取数据失败");
        } else if (Double.parseDouble(amount_text) > balance) {
            ToastUtils.showShort(HuoQiBaoBuyActivity.this, "当前购买金额超出可用余额" + balance);
            Log.i("balance_____", "" + balance);
        } else {
            centerDialog = new CenterDialog(HuoQiBaoBuyActivity.this, R.layout.dialog_input_pay_password, new int[]{
            });
            centerDialog.show();
            final PasswordInputView passwordInput = (PasswordInputView) centerDialog.findViewById(R.id.input_pay_password);
            // The dialog's progress and result layouts are stored in fields so the network
            // callbacks can switch them later.
            layout_progress = (LinearLayout) centerDialog.findViewById(R.id.layout_progress);
            layout_right = (LinearLayout) centerDialog.findViewById(R.id.layout_right);
            //弹出软键盘
            KeyBoardUtils.openKeybord(passwordInput, HuoQiBaoBuyActivity.this);
            passwordInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // start is the index where the change begins, so when digits are typed one at
                    // a time the sixth digit arrives with start 5. That is when the password is
                    // taken as complete and submitted.
                    if (start == 5) {
                        layout_progress.setVisibility(View.VISIBLE);
                        // Making the field unfocusable stops further typing while the purchase
                        // request is in flight.
                        passwordInput.setFocusable(false);
                        // The full text goes into payPassword, and buyApply sends it as
                        // dealPassword.
                        payPassword = passwordInput.getText().toString();
                        //关闭软键盘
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
    public void buyApply(String payPassword) {
        //获取登录的用户基本信息 session
        String sessionID = UserInfo.getInstance(HuoQiBaoBuyActivity.this).getSessionID();
        // Without a session nothing is sent, and the password dialog is closed so the user is not
        // left on its progress view.
        if (sessionID == null) {
            ToastUtils.showShort(HuoQiBaoBuyActivity.this, "请重新登录");
            centerDialog.dismiss();
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("productID", productId);
            Log.i("productID___",productId);
            params.addQueryStringParameter("productType", "2");          //产品类型，固定传2
            params.addQueryStringParameter("amount", amount_text);
            params.addQueryStringParameter("dealPassword", payPassword);

            HttpUtils httpUtils = new HttpUtils();
            // A cache expiry of zero keeps the GET from being answered from the HTTP cache, so
            // each purchase request reaches the server.
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET,
                    "http://203.0.113.10/kpbase/api/buyApply.json?",
                    params,
                    new RequestCallBack<Object>() {

                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            try {
                                JSONObject jo = new JSONObject(responseInfo.result
                                        + "");
                                JSONObject head = jo.getJSONObject("header");
                                // optInt yields 0 when code is absent, so a header without a code
                                // follows the success branch.
                                int code = head.optInt("code");
                                String msg = head.optString("msg");
                                JSONObject body = jo.getJSONObject("body");
                                String token;
                                // Any non-zero code closes the password dialog. Code 10030 is the
                                // one case sent to the password-error dialog instead of a toast.
                                if (code != 0) {
                                    centerDialog.dismiss();
                                    if (code == 10030) {
                                        showPwdErrorDialog(2);
                                    } else {
                                        ToastUtils.showShort(HuoQiBaoBuyActivity.this, msg);
                                    }
                                } else {
                                    ToastUtils.showShort(HuoQiBaoBuyActivity.this, msg);
                                    // getString throws if the body has no token, which lands in
                                    // the catch below and shows 购买失败. On success the dialog stays
                                    // open on its progress view until the status call finishes.
                                    token = body.getString("token");
                                    if (token != null) {
                                        loadGetBuyStatus(token);
                                    } else {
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
                            // Two toasts follow each other here: first the generic failure, then
                            // one chosen by whether the device has a network connection.
                            if (!NetWork.isConnected(HuoQiBaoBuyActivity.this)) {//判断网络
                                ToastUtils.showShort(HuoQiBaoBuyActivity.this, "当前无网络连接");
                            } else {
                                ToastUtils.showShort(HuoQiBaoBuyActivity.this, "服务器忙，稍后再试");
                            }
                        }
                    });
        }
    }

    /**
     * 获取购买状态
     */
    public void loadGetBuyStatus(String token) {
        //获取登录的用户基本信息 session
        String sessionID = UserInfo.getInstance(HuoQiBaoBuyActivity.this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(HuoQiBaoBuyActivity.this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("token", token);

            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET,
                    "http://203.0.113.10/kpbase/api/getBuyStatus.json?",
                    params,
                    new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("购买状态____", responseInfo.result.toString());
                            try {
                                JSONObject jo = new JSONObject(responseInfo.result
                                        + "");
                                JSONObject head = jo.getJSONObject("header");
                                // getString throws when msg is missing, and the catch below treats
                                // that as a failed purchase.
                                msgs = head.getString("msg");
                                // A non-zero code closes the dialog and returns early, so the
                                // success steps below run only for code 0.
                                if (head.optInt("code") != 0) {
                                    centerDialog.dismiss();
                                    ToastUtils.showShort(HuoQiBaoBuyActivity.this, msgs);
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                centerDialog.dismiss();
                                ToastUtils.showShort(HuoQiBaoBuyActivity.this, "购买失败");
                                return;
                            }
                            ToastUtils.showShort(HuoQiBaoBuyActivity.this, msgs);
                            // Swaps the dialog's progress view for its result view before the
                            // delayed close.
                            layout_progress.setVisibility(View.GONE);
                            layout_right.setVisibility(View.VISIBLE);
                            // The Handler is bound to the thread running this callback and fires
                            // once after 3000 ms, dismissing the dialog and finishing the
                            // activity. This keeps the result visible for three seconds.
                            Handler handler = new Handler(new Handler.Callback() {
                                @Override
                                public boolean handleMessage(Message msg) {
                                    centerDialog.dismiss();
                                    HuoQiBaoBuyActivity.this.finish();
                                    return true;
                                }
                            });
                            handler.sendEmptyMessageDelayed(0,3000);
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // A failed status request closes the dialog but leaves the activity
                            // open, so the user stays on the amount screen.
                            centerDialog.dismiss();
                            if (!NetWork.isConnected(HuoQiBaoBuyActivity.this)) {//判断网络
                                ToastUtils.showShort(HuoQiBaoBuyActivity.this, "当前无网络连接");
                            } else {
                                ToastUtils.showShort(HuoQiBaoBuyActivity.this, "服务器忙，稍后再试");
                            }
                        }
                    });
        }
    }

    /**
     * 交易密码错误
     */
    public void showPwdErrorDialog(int time) {
        // This local dialog shadows the field, so centerDialog elsewhere in the class still refers
        // to the password dialog.
        final CenterDialog centerDialog = new CenterDialog(HuoQiBaoBuyActivity.this, R.layout.dialog_password_error, new int[]{
                R.id.input, R.id.forget_password});
        centerDialog.show();
        TextView content = (TextView) centerDialog.findViewById(R.id.content);
        // time is shown as the number of attempts left; the only caller here passes 2.
        content.setText("交易密码不正确还可以输入" + (time) + "次");
        centerDialog.setOnCenterItemClickListener(new CenterDialog.OnCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(CenterDialog dialog, View view) {
                // Choosing to continue calls goPay again, which repeats every amount check and
                // opens a new password dialog.
                if (view.getId() == R.id.input) {
                    //点击继续输入，不创建订单,点击支付按钮走支付流程
                    goPay();
                } else if (view.getId() == R.id.forget_password) {
                    //点击忘记密码，到设置交易密码
                    goActivity(ForgetPayPwdActivity.class, null);
                }
            }
        });
    }

    /**
     * 获取会员余额
     */
    public void getMemberBalance() {
        //获取登录的用户基本信息 session
        String sessionID = UserInfo.getInstance(HuoQiBaoBuyActivity.this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(HuoQiBaoBuyActivity.this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET,
                    "http://203.0.113.10/kpbase/api/memberBalance.json?",
                    params,
                    new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("获取会员余额：", responseInfo.result + "");
                            try {
                                JSONObject response = new JSONObject(responseInfo.result + "");
                                JSONObject head = response.getJSONObject("header");
                                // getInt throws when code is missing, and the catch below reports
                                // that as a parse failure.
                                int code = head.getInt("code");
                                if (code != 0) {
                                    ToastUtils.showShort(HuoQiBaoBuyActivity.this, head.getString("msg") + ":" + head.getString("code"));
                                } else {
                                    JSONObject body = response.getJSONObject("body");
                                    JSONObject memberBalance = body.optJSONObject("memberBalance");
                                    // Only a successful response sets balance. Every error path
                                    // leaves the previous value, or null on first load.
                                    balance = memberBalance.getDouble("balance");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showShort(HuoQiBaoBuyActivity.this, "解析数据失败");
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            if (!NetUtils.isConnected(HuoQiBaoBuyActivity.this)) {//判断网络
                                ToastUtils.showShort(HuoQiBaoBuyActivity.this, "当前无网络连接");
                            } else {
                                ToastUtils.showShort(HuoQiBaoBuyActivity.this, "获取数据失败");
                            }
                        }
                    });
        }
    }

    /**
     * 获取活期宝详情
     */
    public void loadPresentFlexible() {
        //获取登录的用户基本信息 session
        String sessionID = UserInfo.getInstance(HuoQiBaoBuyActivity.this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(HuoQiBaoBuyActivity.this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);

            // The constructor argument is the connection timeout in milliseconds, here 10 seconds.
            HttpUtils httpUtils = new HttpUtils(10000);
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET,
                    "http://203.0.113.10/kpbase/api/presentFlexible.json?",
                    params,
                    new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("活期宝详情_____", responseInfo.result.toString());
                            Gson gson = new Gson();
                            // Gson parses only the header to decide success. Only then is the same
                            // text parsed again with JSONObject to read the body.
                            ResponseObject<HeaderResponse> head = gson.fromJson(String.valueOf(responseInfo.result),
                                    new TypeToken<ResponseObject<HeaderResponse>>() {
                                    }.getType());
                            if (head.getHeader().getCode() != 0) {
                                ToastUtils.showShort(HuoQiBaoBuyActivity.this, head.getHeader().getMsg() + "");
                            } else {
                                try {
                                    JSONObject response = new JSONObject(responseInfo.result.toString());
                                    JSONObject body = response.optJSONObject("body");
                                    JSONObject flexible = body.optJSONObject("flexible");
                                    // optInt returns 0 when available is absent, which then blocks
                                    // every purchase in goPay. Example: 25000 is shown as
                                    // 25,000.00元 in both the label and the hint.
                                    available = flexible.optInt("available");
                                    max_money.setText(df.format(available)+"元");
                                    money.setHint("本次最多可购买：" +df.format(available)+"元");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            if (!NetWork.isConnected(HuoQiBaoBuyActivity.this)) {//判断网络
                                ToastUtils.showShort(HuoQiBaoBuyActivity.this, "当前无网络连接");
                            } else {
                                ToastUtils.showShort(HuoQiBaoBuyActivity.this, "服务器忙，稍后再试");
                            }
                        }
                    });
        }
    }
}
