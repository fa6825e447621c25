/*
 * Runs the purchase of one investment product. On start it reads the product ID and the min and
 * max unit from the launch data and requests the product detail (rate, days, available). Each
 * resume refreshes the member balance, and every edit of the amount recomputes the expected
 * earnings. The gain-coupon and red-packet pickers report back through onActivityResult, which
 * keeps or clears their ids against the typed amount. The buy button validates, then opens a
 * six-digit pay password dialog; the sixth digit calls buyApply, whose token feeds
 * loadGetBuyStatus, which closes everything after three seconds.
 */
package com.custom.bill.rongyipiao.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.bill.jinshusdk.dialog.CenterDialog;
import com.custom.bill.jinshusdk.utils.ActivityStack;
import com.custom.bill.jinshusdk.utils.KeyBoardUtils;
import com.custom.bill.jinshusdk.utils.NetUtils;
import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.jinshusdk.widget.PasswordInputView;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyProductActivity extends MyBaseActivity {

    /**
     * The view fields below are bound by xUtils ViewInject to the layout ids named in each
     * annotation.
     */
    @ViewInject(R.id.balance)
    private TextView tv_balance;
    @ViewInject(R.id.amount)
    private EditText amount;
    @ViewInject(R.id.earnings)
    private TextView earnings;
    @ViewInject(R.id.max_invest)
    private TextView max_invest;
    @ViewInject(R.id.hongbao_layout)
    private RelativeLayout hongbao_layout;
    @ViewInject(R.id.buy_homgbao)
    private TextView buy_homgbao;
    @ViewInject(R.id.linelay)
    private LinearLayout line;
    @ViewInject(R.id.lineer)
    private LinearLayout line2;
    @ViewInject(R.id.zengyi_click)
    private TextView zengyi_click;
    /**
     * Account balance from getMemberBalance; it stays null until the first successful reply, and
     * buyNow treats null as still loading.
     */
    private Double balances;
    /**
     * Annual rate in percent, from the product detail. Boxed so that null means not loaded; the
     * amount watcher returns early while rate or available is null.
     */
    private Double rate;
    /**
     * Largest amount still open for investment, from the product detail; it caps the amount in
     * buyNow and the length of the amount field.
     */
    private Double available;
    /**
     * Trimmed text of the amount field. It is snapshotted on picker clicks, picker results and the
     * buy button, and buyApply sends it unchanged as the amount.
     */
    private String amount_text;
    private String productId;
    /**
     * Product term in days from the detail reply; it is 0 until that reply arrives, so earnings
     * stay 0 until then.
     */
    private int days;
    /**
     * The six characters in the password input, captured when the sixth one is typed and sent by
     * buyApply.
     */
    String payPassword;
    /**
     * Red packet ids returned by the picker. They are reset to null when the amount fails the
     * packet rule, and buyApply sends them as they stand.
     */
    private String bounsIds;
    /**
     * Gain coupon ids returned by the picker. They are reset to null when the amount falls outside
     * the coupon's min to max range.
     */
    private String enlargesIds;
    /**
     * Red packet picker position, passed back to the picker as position_get on its next opening.
     */
    private String postions;
    /**
     * Gain coupon picker position, passed back to the picker as position_zeng on its next opening.
     */
    private String postonss;
    String msgs;
    String max;
    String min;
    String minUnit;
    String maxUnit;
    String token;
    /**
     * Pay password dialog created in buyNow; buyApply and loadGetBuyStatus dismiss it from their
     * callbacks, so they need buyNow to have run first.
     */
    CenterDialog centerDialog;
    /**
     * Progress, withdrawal and success layouts looked up inside centerDialog; they are only set
     * once buyNow has opened that dialog.
     */
    LinearLayout layout_progress;
    LinearLayout layout_right_tixian;
    LinearLayout layout_right;
    /**
     * Amount parsed in buyNow and compared against available, the unit bounds and the balance.
     */
    double money;
    /**
     * Per-purchase upper and lower bounds, parsed once from the maxUnit and minUnit launch extras.
     */
    double dmaxUnit;
    double dminUnit;
    /**
     * Groups thousands and keeps two decimals, e.g. 1234567.891 formats as 1,234,567.89 and 0.5 as
     * 0.50.
     */
    DecimalFormat df = new DecimalFormat(",###,##0.00");//格式化小数
    Bundle bundle = new Bundle();
    String Rp_name;
    String minAmount;
    String rp_money;
    String getZy_name;
    String getZy_rate;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_buy_product;
    }

    @Override
    protected void initViews() {
        //添加activity到栈
        ActivityStack.getInstance().addActivity(BuyProductActivity.this);
        // The minUnit and maxUnit extras must be numeric strings; Double.parseDouble throws
        // NumberFormatException on an empty value.
        productId = getData("ID", "");
        minUnit = getData("minUnit", "");
        maxUnit = getData("maxUnit", "");
        dmaxUnit = Double.parseDouble(maxUnit);
        dminUnit = Double.parseDouble(minUnit);
        Log.i("ID____", productId);
        // The detail request starts here, once per creation, while the balance request runs from
        // onResume.
        getProductDetail(productId);
        // Touching either background layout hides the soft keyboard of the focused view; returning
        // true consumes the touch.
        line.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View focus = BuyProductActivity.this.getCurrentFocus();
                if (focus != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return true;
            }
        });
        line2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View focus = BuyProductActivity.this.getCurrentFocus();
                if (focus != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return true;
            }
        });
        amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("onTextChanged", s.toString().trim());
                // Empty text counts as 0, and text that is not a number leaves the earnings as
                // they were.
                String moneyStr = s.toString().trim();
                double money = 0;
                try {
                    if (!TextUtils.isEmpty(moneyStr)) money = Double.valueOf(moneyStr);
                } catch (NumberFormatException e) {
                    return;
                }
                // Before the product detail arrives there is nothing to compute with.
                if (available == null || rate == null) return;
                if (money <= available) {
                    // The daily rate uses a 360-day year. With rate 7.2, days 30 and money 10000:
                    // 7.2/360/100 = 0.0002, times 30 times 10000 = 60, shown as 60.00.
                    Double dayRate = rate / 360 / 100;//天利率
                    earnings.setText("" + df.format(dayRate * days * money));
                } else {
                    // Above the available amount the earnings text keeps its previous value and
                    // only the toast appears.
                    ToastUtils.showShort(BuyProductActivity.this, "投资金额不能大于最大可投金额");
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
        // Runs on every resume, so the balance is up to date when the user comes back from the
        // recharge screen.
        getMemberBalance();
    }

    @OnClick({R.id.back_btn, R.id.chongzhi, R.id.buy_btn,R.id.hongbao_layout,R.id.zengyi_layout})
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.chongzhi:
                goActivity(ChongZhiActivity.class, null);
                break;
            case R.id.zengyi_layout:
                // Request code 10001 marks the gain coupon picker and 10002 the red packet picker;
                // onActivityResult dispatches on these codes.
                amount_text = amount.getText().toString().trim();
                Intent intents = new Intent(this, SelectMyZengyiActivity.class);
                intents.putExtra("position_zeng", postonss);
                intents.putExtra("ID", productId);
                startActivityForResult(intents, 10001);
                break;
            case R.id.hongbao_layout:
                amount_text = amount.getText().toString().trim();
                Intent intent = new Intent(this, SelectMyRedPacketActivity.class);
                intent.putExtra("position_get", postions);
                intent.putExtra("productid", productId);
                startActivityForResult(intent, 10002);
                break;
            case R.id.buy_btn:
                buyNow();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker leaves the earlier choice and ids in
        // place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10001:
                    postonss = data.getStringExtra("position_zeng");
                    enlargesIds = data.getStringExtra("enlargesIds");
                    getZy_name = data.getStringExtra("getZy_name");
                    getZy_rate = data.getStringExtra("getZy_rate");
                    Log.i("增益券_____", postonss + "/" + enlargesIds+"/"+getZy_rate+"/"+getZy_name);
                    amount_text = amount.getText().toString().trim();
                    String zeng_min = data.getStringExtra("min");
                    String zeng_max = data.getStringExtra("max");
                    // The coupon's min and max extras must parse as integers; Integer.parseInt
                    // throws on null or on a decimal string.
                    int min = Integer.parseInt(zeng_min);
                    int max = Integer.parseInt(zeng_max);
                    // An empty amount counts as 0, so a coupon with a positive min is rejected
                    // before any amount is typed.
                    double am = TextUtils.isEmpty(amount_text) ? 0 : Double.parseDouble(amount_text);
                    if (amount_text!=null){
                        // Keeps the coupon only when its name and rate are present and the amount
                        // lies in the inclusive range. With min 1000 and max 50000, an amount of
                        // 800 clears the ids and shows the range toast, while 1000 is kept.
                        if (getZy_name!=null&&getZy_rate!=null&&am>=min&&am<=max){
                            zengyi_click.setText(getZy_name+",增益率"+getZy_rate);
                        }else {
                            zengyi_click.setText("点击选择");
                            ToastUtils.showShort(BuyProductActivity.this,"增益卷使用范围应在"+min+"——"+max+"之间");
                            enlargesIds =null;
                            postonss =null;
                        }
                    }
                    break;
                case 10002:
                    postions = data.getStringExtra("position_get");
                    rp_money = data.getStringExtra("rp_money");
                    bounsIds = data.getStringExtra("bounsIds");
                    Rp_name = data.getStringExtra("Rp_name");
                    minAmount = data.getStringExtra("minAmount");
                    amount_text = amount.getText().toString().trim();
                    double an = TextUtils.isEmpty(amount_text) ? 0 : Double.parseDouble(amount_text);
                    // The packet money must be an integer string and counts as 0 when empty.
                    int mo = TextUtils.isEmpty(rp_money) ? 0 : Integer.parseInt(rp_money);
                    // The amount is compared against the packet money itself. With rp_money 50, an
                    // amount of 30 clears the selection, while 50 or 80 shows the packet name with
                    // 50元 as long as the name and money are non-empty.
                    if (an < mo) {
                        buy_homgbao.setText("点击选择");
                        ToastUtils.showShort(this, "红包使用范围应大于" + mo);
                        bounsIds = null;
                        postions = null;
                    } else if (an > mo && rp_money.equals("") != true && Rp_name.equals("") != true) {
                        buy_homgbao.setText(Rp_name + "," + rp_money + "元");
                    } else if (an == mo && rp_money.equals("") != true && Rp_name.equals("") != true) {
                        buy_homgbao.setText(Rp_name + "," + rp_money + "元");
                    } else {
                        buy_homgbao.setText("点击选择");
                        ToastUtils.showShort(this, "红包使用范围应大于" + mo);
                        bounsIds = null;
                        postions = null;
                    }
                    break;
            }
        }
    }

    private void buyNow() {
        // The checks run in order and the first failure shows its toast: empty, the literal 0,
        // data not loaded, above available, below the min unit, above the max unit, above the
        // balance. With available 5000, balance 3000, min 100 and max 10000, an amount of 4000
        // passes every check but the balance one.
        amount_text = amount.getText().toString().trim();
        if (amount_text.equals("") != true) {
            money = Double.valueOf(amount_text);
        }
        if (TextUtils.isEmpty(amount_text)) {
            ToastUtils.showShort(this, "投资金额不能为空");
        } else if (amount_text.equals("0")) {
            ToastUtils.showShort(this, "投资金额必须大于0");
        } else if (available == null || balances == null) {
            ToastUtils.showShort(this, "数据加载中，请稍后再试");
        } else if (money > available) {
            ToastUtils.showShort(this, "投资金额必须小于可投金额" + available);
        } else if (money < dminUnit) {
            ToastUtils.showShort(this, "投资金额必须大于最小投资份额" + dminUnit);
        } else if (money > dmaxUnit) {
            ToastUtils.showShort(this, "投资金额必须小于最大投资份额" + dmaxUnit);
        } else if (money > balances) {
            ToastUtils.showShort(this, "余额不足请充值");
        } else {
            // Each passing tap builds a new dialog and replaces centerDialog and its three layout
            // fields.
            centerDialog = new CenterDialog(this, R.layout.dialog_input_pay_password, new int[]{});
            centerDialog.show();
            PasswordInputView passwordInput = (PasswordInputView) centerDialog.findViewById(R.id.input_pay_password);
            layout_progress = (LinearLayout) centerDialog.findViewById(R.id.layout_progress);
            layout_right_tixian = (LinearLayout) centerDialog.findViewById(R.id.layout_right_tixian);
            layout_right = (LinearLayout) centerDialog.findViewById(R.id.layout_right);

            // The keyboard opens straight on the password input so the digits can be typed at
            // once.
            KeyBoardUtils.openKeybord(passwordInput, this);
            passwordInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // 输入第6位密码后提交购买
                    if (start == 5) {
                        layout_progress.setVisibility(View.VISIBLE);
                        passwordInput.setFocusable(false);
                        payPassword = passwordInput.getText().toString();
                        KeyBoardUtils.closeKeybord(passwordInput, BuyProductActivity.this);
                        buyApply();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    /**
     * 获取会员余额
     */
    public void getMemberBalance() {
        // Without a session no request is sent, and the balance label keeps its earlier text.
        String sessionID = UserInfo.getInstance(this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
            return;
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/memberBalance.json?",
                    params, new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("获取会员余额：", "" + responseInfo.result);
                            try {
                                JSONObject json = new JSONObject(responseInfo.result + "");
                                JSONObject header = json.getJSONObject("header");
                                // Header code 0 means success; any other code is shown as
                                // msg:code.
                                if (header.getInt("code") != 0) {
                                    ToastUtils.showShort(BuyProductActivity.this, header.getString("msg") + ":" + header.getString("code"));
                                } else {
                                    // The balance is read from body.memberBalance.balance and
                                    // shown with the two-decimal format.
                                    JSONObject body = json.optJSONObject("body").optJSONObject("memberBalance");
                                    balances = body.optDouble("balance");
                                    tv_balance.setText("" + df.format(balances));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showShort(BuyProductActivity.this, "解析数据失败");
                            }

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // A failure is reported as no network when the device is offline,
                            // otherwise as the server not responding.
                            if (!NetWork.isConnected(BuyProductActivity.this)) {
                                ToastUtils.showShort(BuyProductActivity.this, "当前无网络连接");
                                return;
                            }
                            ToastUtils.showShort(BuyProductActivity.this, "服务器无响应");
                            return;
                        }
                    });
        }
    }

    /**
     * 商品详情
     *
     * @param productId
     */
    public void getProductDetail(String productId) {
        String sessionID = UserInfo.getInstance(this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
            return;
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("productID", productId);
            HttpUtils httpUtils = new HttpUtils();
            // A cache expiry of 0 keeps xUtils from serving this GET from its response cache; the
            // detail must be current.
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getProductDetail.json?",
                    params, new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("获取商品详情：", "" + responseInfo.result);
                            try {
                                JSONObject json = new JSONObject(responseInfo.result + "");
                                JSONObject header = json.getJSONObject("header");
                                if (header.getInt("code") != 0) {
                                    ToastUtils.showShort(BuyProductActivity.this, header.getString("msg") + ":" + header.getString("code"));
                                } else {
                                    JSONObject body = json.getJSONObject("body");
                                    JSONObject product = body.getJSONObject("product");
                                    // Setting rate, days and available here lets the earnings
                                    // watcher and buyNow proceed past their not-loaded checks.
                                    rate = product.getDouble("rate");
                                    days = product.getInt("days");
                                    available = product.getDouble("available");
                                    max_invest.setText("" + df.format(available) + "元");
                                    // Limits the amount field to the character count of available
                                    // in plain form. For available 50000.0 the plain string is
                                    // 50000.0, seven characters, so at most seven characters can
                                    // be typed.
                                    amount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(BigDecimal.valueOf(available).toPlainString().length())});
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showShort(BuyProductActivity.this, "解析数据失败");
                            }

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // When offline the no-connection toast is shown, followed by the busy
                            // toast.
                            if (!NetUtils.isConnected(BuyProductActivity.this)) {
                                ToastUtils.showShort(BuyProductActivity.this, "当前无网络连接");
                            }
                            ToastUtils.showShort(BuyProductActivity.this, "服务器正忙，请稍后再试！");
                            return;
                        }
                    });
        }
    }

    /**
     * 产品购买(创建购买订单)
     */
    public void buyApply() {
        String sessionID = UserInfo.getInstance(this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
            return;
        } else {
            // All order data goes as query parameters of a GET: session, product, pay password,
            // product type 1, amount text and the two id lists chosen in the pickers.
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("productID", productId);
            params.addQueryStringParameter("dealPassword", payPassword);
            params.addQueryStringParameter("productType", "1");
            params.addQueryStringParameter("amount", amount_text);
            params.addQueryStringParameter("bounsIds", bounsIds);
            Log.i("bounsIds", bounsIds + "");
            params.addQueryStringParameter("enlargesIds", enlargesIds);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/buyApply.json?",
                    params, new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            try {
                                JSONObject json = new JSONObject(responseInfo.result + "");
                                JSONObject header = json.getJSONObject("header");
                                // The body is read before the code is checked, so a reply without
                                // a body goes to the JSONException branch, which dismisses the
                                // dialog and reports the purchase as failed.
                                JSONObject body = json.getJSONObject("body");
                                if (header.getInt("code") != 0) {
                                    centerDialog.dismiss();
                                    // Code 10030 opens the password retry dialog; every other
                                    // non-zero code is shown as msg:code.
                                    if (header.getInt("code") == 10030) {
                                        showPwdErrorDialog(2);
                                    } else {
                                        ToastUtils.showShort(BuyProductActivity.this, header.getString("msg") + ":" + header.getString("code"));
                                    }
                                } else {
                                    String msg = header.getString("msg");
                                    ToastUtils.showShort(BuyProductActivity.this, msg);
                                    // The token names the order for the status request that
                                    // follows.
                                    token = body.getString("token");
                                    if (token != null) {
                                        loadGetBuyStatus();
                                    }
                                }
                            } catch (JSONException e) {
                                centerDialog.dismiss();
                                e.printStackTrace();
                                ToastUtils.showShort(BuyProductActivity.this, "购买失败");
                            }

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            centerDialog.dismiss();
                            ToastUtils.showShort(BuyProductActivity.this, "购买失败");
                            if (!NetUtils.isConnected(BuyProductActivity.this)) {
                                ToastUtils.showShort(BuyProductActivity.this, "当前无网络连接");
                            }
                            ToastUtils.showShort(BuyProductActivity.this, "服务器正忙，请稍后再试！");
                            return;
                        }
                    });
        }
    }

    /**
     * 交易密码错误提示
     */
    public void showPwdErrorDialog(int times) {
        // Uses its own local dialog, separate from the centerDialog field; input and
        // forget_password are the ids whose clicks reach the listener.
        CenterDialog centerDialog = new CenterDialog(this, R.layout.dialog_password_error, new int[]{R.id.input, R.id.forget_password});
        centerDialog.show();

        TextView content = (TextView) centerDialog.findViewById(R.id.content);
        content.setText("交易密码不正确,请重新输入");

        centerDialog.setOnCenterItemClickListener(new CenterDialog.OnCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(CenterDialog dialog, View view) {
                if (view.getId() == R.id.input) {
                    // Retrying runs the full buyNow again, so the checks repeat and a fresh
                    // password dialog opens.
                    buyNow();
                } else if (view.getId() == R.id.forget_password) {
                    goActivity(ForgetPayPwdActivity.class, null);
                }
            }
        });
    }

    /**
     * 获取购买产品状态
     */
    public void loadGetBuyStatus() {
        String sessionID = UserInfo.getInstance(BuyProductActivity.this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(BuyProductActivity.this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            // The token stored from the buyApply reply identifies the order whose status is
            // fetched.
            params.addQueryStringParameter("token", token);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getBuyStatus.json?",
                    params, new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("购买状态____", responseInfo.result.toString());
                            try {
                                JSONObject json = new JSONObject(responseInfo.result + "");
                                JSONObject header = json.getJSONObject("header");
                                // The header message is shown whatever the code is; only a parse
                                // error stops the flow.
                                msgs = header.getString("msg");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                centerDialog.dismiss();
                                ToastUtils.showShort(BuyProductActivity.this, "解析数据失败");
                                return;
                            }
                            ToastUtils.showShort(BuyProductActivity.this, msgs);
                            // The progress layout is swapped for the success layout inside the
                            // still open password dialog.
                            layout_progress.setVisibility(View.GONE);
                            layout_right.setVisibility(View.VISIBLE);
                            // 3秒后关闭对话框并返回首页
                            new Handler(new Handler.Callback() {
                                @Override
                                public boolean handleMessage(Message msg) {
                                    centerDialog.dismiss();
                                    BuyProductActivity.this.finish();
                                    Bundle b = new Bundle();
                                    b.putString("push", "pushcontent");
                                    goActivity(MainActivity.class, b);
                                    return true;
                                }
                            }).sendEmptyMessageDelayed(0, 3000);
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // Any failure also dismisses the password dialog, so the user stays on
                            // this screen.
                            if (!NetUtils.isConnected(BuyProductActivity.this)) {
                                ToastUtils.showShort(BuyProductActivity.this, "当前无网络连接");
                            }
                            centerDialog.dismiss();
                            ToastUtils.showShort(BuyProductActivity.this, "服务器正忙，请稍后再试！");
                            return;
                        }
                    });
        }
    }
}
