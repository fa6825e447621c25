/*
 * Shows the details and progress of one discount application, identified by applyID, and reloads
 * them from the server on every resume and on every pull-down. initViews wires up the pull-down
 * control, reads applyID and asks once for the user's default company, which decides whether the
 * verification prompt is shown. onResume opens a progress dialog and calls getApply. The success
 * callback of getApply fills the image strip, the step times and the fee figures, and a posted
 * Handler message then sets the title and the visible sections for the numeric status 1 to 7. The
 * status, the company fields used by the upData click and the retry counter are shared state that
 * the network callbacks write.
 */
package com.custom.bill.rongyipiao.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.custom.bill.jinshusdk.activity.BaseActivity;
import com.custom.bill.jinshusdk.utils.AppUtils;
import com.custom.bill.jinshusdk.utils.NetUtils;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.ScrollViewRefresh.PullDownElasticImp;
import com.custom.bill.rongyipiao.ScrollViewRefresh.PullDownScrollView;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.bean.response.HeaderResponse;
import com.custom.bill.rongyipiao.bean.response.ResponseObject;
import com.custom.bill.rongyipiao.utils.PiaojukeImageLoader;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：贴现详情
 */
public class RongYiPiaoDetailActivity extends BaseActivity implements PullDownScrollView.RefreshListener {

    /**
     * Receives the status sentence that the Handler posted in getApply sets.
     */
    @ViewInject(R.id.title)
    private TextView title;

    /**
     * Shared by onResume and the exit paths of getApply. onResume dismisses any earlier dialog
     * before showing a new one, because this field is overwritten by the new dialog.
     */
    public ProgressDialog dialog;

    /**
     * Filled only when a loaded application has status 4, and then sent to SelectAccountActivity
     * by the upData click. They stay null until such a load has happened.
     */
    private String companyName, bankNameSon, bankAccount;

    //支付信息的layout
    @ViewInject(R.id.layout_pay)
    private RelativeLayout layout_pay;
    //待结算的layout
    @ViewInject(R.id.layout_daijieshuan)
    private RelativeLayout layout_daijieshuan;
    //结算信息的layout
    @ViewInject(R.id.layout_jieshuan)
    private RelativeLayout layout_jieshuan;
    //认证信息的layout
    @ViewInject(R.id.layout_realName)
    private RelativeLayout layout_realName;

    //流程时间日志
    @ViewInject(R.id.timeSL)
    private TextView timeSL;
    /**
     * Together with timeSL, these six lines are revealed step by step by showTime, one more for
     * each status from 2 to 7.
     */
    @ViewInject(R.id.timeYP)
    private TextView timeYP;
    @ViewInject(R.id.timeFK)
    private TextView timeFK;
    @ViewInject(R.id.timeJS)
    private TextView timeJS;
    @ViewInject(R.id.timeSH)
    private TextView timeSH;
    @ViewInject(R.id.timeZF)
    private TextView timeZF;

    //各状态的信息
    @ViewInject(R.id.orderTime)
    private TextView orderTime;
    @ViewInject(R.id.orderCode)
    private TextView orderCode;
    @ViewInject(R.id.orderState)
    private TextView orderState;
    @ViewInject(R.id.billAmount)
    private TextView billAmount;
    @ViewInject(R.id.date)
    private TextView date;
    @ViewInject(R.id.dayNum)
    private TextView dayNum;
    @ViewInject(R.id.rate)
    private TextView rate;

    //结算信息
    @ViewInject(R.id.company)
    TextView company;
    @ViewInject(R.id.bank)
    TextView bank;
    @ViewInject(R.id.account)
    TextView account;
    @ViewInject(R.id.amount)
    TextView amount;
    @ViewInject(R.id.interest)
    TextView interest;
    @ViewInject(R.id.chaxun)
    TextView chaxun;
    @ViewInject(R.id.dianhui)
    TextView dianhui;
    @ViewInject(R.id.qita)
    TextView qita;
    @ViewInject(R.id.txianAmount)
    TextView txianAmount;
    @ViewInject(R.id.jiaoge)
    TextView jiaoge;
    @ViewInject(R.id.duijie_People)
    TextView duijie_People;
    @ViewInject(R.id.redMoney)
    TextView redMoney;
    @ViewInject(R.id.bAmount)
    TextView bAmount;
    @ViewInject(R.id.payCode)
    TextView payCode;
    @ViewInject(R.id.realAmount)
    TextView realAmount;

    //待结算
    @ViewInject(R.id.company_daijieshuan)
    TextView company_daijieshuan;
    @ViewInject(R.id.account_daijieshuan)
    TextView account_daijieshuan;

    //信息
    @ViewInject(R.id.layout_info)
    private LinearLayout layout_info;

    //认证按钮
    @ViewInject(R.id.btn_realName)
    private TextView btn_realName;
    @ViewInject(R.id.btn_qiye)
    private TextView btn_qiye;

    @ViewInject(R.id.textView53)
    private TextView textView53;
    @ViewInject(R.id.textView69)
    private TextView textView69;
    @ViewInject(R.id.textView90)
    private TextView textView90;

    //图片的容器
    @ViewInject(R.id.imageLayout)
    private LinearLayout imageLayout;
    //当前状态
    private int status;

    //请求失败后的重试次数
    int loadCount = 0;

    //用于申请识别的
    private String applyID;

    //下拉控件
    @ViewInject(R.id.refresh_root)
    private PullDownScrollView mPullDownScrollView;
    private ScrollView scrollView_home;
    private LayoutInflater inflater;


    @Override
    protected int setContentViewId() {
        return R.layout.activity_daijiesuan;
    }

    /**
     * Registers this activity as the refresh listener, so onRefresh reloads the detail. It keeps
     * applyID for every later getApply call and upData click, and starts the default company
     * request, which, unlike getApply, is not repeated in onResume.
     */
    @Override
    protected void initViews() {
        //设置下拉刷新
        mPullDownScrollView.setRefreshListener(this);
        mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(this));
        //当前订单的Id
        applyID = getData("applyID", "");
        getMyDefaultCompany();
    }

    /**
     * Handles the four clickable views. The two verification buttons open their screens with no
     * extras, while upData sends on the settlement account kept from a status-4 load, together
     * with applyID.
     */
    @OnClick({R.id.back_btn, R.id.upData, R.id.btn_realName, R.id.btn_qiye})
    public void mOnClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;

            case R.id.btn_realName:
                goActivity(RealNameActivity.class, null);
                break;
            case R.id.btn_qiye:
                goActivity(QiYeActivity.class, null);
                break;

            case R.id.upData:
                // The three account values are whatever the last status-4 load stored, so they are
                // null if no such load has happened yet.
                Bundle bundle = new Bundle();
                bundle.putString("companyName", companyName);
                bundle.putString("bankNameSon", bankNameSon);
                bundle.putString("bankAccount", bankAccount);
                bundle.putString("applyID", applyID);
                goActivity(SelectAccountActivity.class, bundle);
                break;
        }
    }

    /**
     * 功能：根据状态显示相应的时间
     */
    public void showTime(int status) {
        // Each higher status reveals one more step time, in the order SL, YP, FK, JS, SH, ZF.
        // Status 2 shows one line, status 7 shows all six, and status 4, for example, shows
        // timeSL, timeYP and timeFK. Status 1 and any value outside 2 to 7 change nothing. Views
        // are only made visible here, never hidden, so a later lower status leaves the earlier
        // lines showing.
        switch (status) {
            case 2:
                timeSL.setVisibility(View.VISIBLE);
                break;
            case 3:
                timeSL.setVisibility(View.VISIBLE);
                timeYP.setVisibility(View.VISIBLE);
                break;
            case 4:
                timeSL.setVisibility(View.VISIBLE);
                timeYP.setVisibility(View.VISIBLE);
                timeFK.setVisibility(View.VISIBLE);
                break;
            case 5:
                timeSL.setVisibility(View.VISIBLE);
                timeYP.setVisibility(View.VISIBLE);
                timeFK.setVisibility(View.VISIBLE);
                timeJS.setVisibility(View.VISIBLE);
                break;
            case 6:
                timeSL.setVisibility(View.VISIBLE);
                timeYP.setVisibility(View.VISIBLE);
                timeFK.setVisibility(View.VISIBLE);
                timeJS.setVisibility(View.VISIBLE);
                timeSH.setVisibility(View.VISIBLE);
                break;
            case 7:
                timeSL.setVisibility(View.VISIBLE);
                timeYP.setVisibility(View.VISIBLE);
                timeFK.setVisibility(View.VISIBLE);
                timeJS.setVisibility(View.VISIBLE);
                timeSH.setVisibility(View.VISIBLE);
                timeZF.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 功能：根据图片的数量显示图片的样式
     */
    public void initImage(ArrayList<String> imageList) {
        // Clears the strip first, so a reload replaces the previous thumbnails instead of adding
        // to them; an empty list leaves the strip empty.
        imageLayout.removeAllViews();
        //显示图片
        for (int i = 0; i < imageList.size(); i++) {
            // Captured as a final local so each click listener opens its own image rather than the
            // last one in the loop.
            final String imagUrl = imageList.get(i);
            ImageView image = new ImageView(this);
            // Each thumbnail gets one third of the first value from AppUtils.getScreenDispaly
            // after subtracting 50, using integer division: for 1080 that is (1080 - 50) / 3 =
            // 343. The height fills the strip.
            LinearLayout.LayoutParams layouP = new LinearLayout.LayoutParams((AppUtils.getScreenDispaly(this)[0] - 50) / 3, LinearLayout.LayoutParams.MATCH_PARENT);
            layouP.setMargins(0, 0, 5, 0);
            image.setLayoutParams(layouP);
            // The loaded image uses the URL with a fixed w and h query string appended, while the
            // click below passes the bare URL to PictureDetailActivity.
            PiaojukeImageLoader.displayImage(imagUrl + "?w=500&h=200", image);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("pictureUrl", imagUrl);
                    goActivity(PictureDetailActivity.class, bundle);
                }
            });
            imageLayout.addView(image);
        }
    }

    /**
     * Runs on first display and on every return, for example after SelectAccountActivity or a
     * verification screen closes, so the detail always reloads with a fresh dialog.
     */
    @Override
    protected void onResume() {
        //弹出加载图片
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = ProgressDialog.show(RongYiPiaoDetailActivity.this, "", "加载中...");
        //获取汇票详情
        getApply();
        super.onResume();
    }

    /**
     * 功能：获取汇票详情
     * 说明：根据状态显示汇票流程
     */
    public void getApply() {
        // Built fresh on each call, so a retry or refresh does not pile up URLs from earlier
        // responses.
        final ArrayList<String> imageList = new ArrayList<String>();
        String sessionID = UserInfo.getInstance(this).getSessionID();
        // Without a session no request is sent, and the dialog opened by onResume is closed here
        // so it does not stay on screen.
        if (sessionID == null) {
            if (dialog != null) {
                dialog.dismiss();
            }
            ToastUtils.showShort(this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("applyID", applyID);
            // 10000 is the timeout given to HttpUtils, and a cache expiry of 0 keeps repeated
            // loads from being answered from the HTTP cache.
            HttpUtils http = new HttpUtils(10000);
            http.configCurrentHttpCacheExpiry(0);
            System.out.println("   aaaaaaaaaaaaaaaaaaaaaaaa         " + applyID + "　　　　　　　" + status);
            // Every branch of the callback that ends loading dismisses the dialog. The only
            // exception is a retry, which keeps the dialog up for the next attempt.
            http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getApply.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> arg0) {
                    //销毁进度条
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Reset on any successful response, even one whose header reports an error, so
                    // a later failure gets a full set of retries.
                    loadCount = 0;
                    // Logs the request URL with the sessionID value replaced by asterisks. The
                    // pattern stops at the next ampersand, so the other parameters stay readable.
                    Log.i("融一票详情：", String.valueOf(getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***"));
                    System.out.println("   aaaaaaaaaaaaaaaaaaaaaaaa         ");
                    try {
                        JSONObject jsonObject = new JSONObject("" + arg0.result);
                        JSONObject header = jsonObject.getJSONObject("header");
                        // A nonzero header code means the server rejected the request: its message
                        // and code are shown, and no view is updated.
                        if (header.getInt("code") != 0) {
                            ToastUtils.showShort(RongYiPiaoDetailActivity.this, header.getString("msg") + ":" + header.getString("code"));
                        } else {
                            JSONObject body = jsonObject.getJSONObject("body");
                            JSONObject data = body.getJSONObject("data");
                            // status arrives as a string; storing it in the field lets the posted
                            // Handler and the checks further down read it.
                            status = Integer.parseInt(data.getString("status"));

                            //图片组
                            JSONArray jsonArray = data.getJSONArray("billImage");
                            // Collects the url of every billImage entry in order. A missing
                            // billImage array throws JSONException and stops the rest of the
                            // update.
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonobject = jsonArray.getJSONObject(j);
                                imageList.add(jsonobject.getString("url"));
                            }
                            initImage(imageList);

                            // A Handler created without a Looper posts to the current thread's
                            // queue. So this switch runs after the rest of onSuccess has filled
                            // the text views, reading the status field as it is at that time.
                            new Handler() {
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    //根据状态显示相应的时间
                                    showTime(status);
                                    // Each status sets the title, the state label and the sections
                                    // for that step. Status 1 hides layout_info, 2 shows it, 4
                                    // shows the pending-settlement block, 5 swaps that block for
                                    // the settlement block, and 7 adds the payment block. Values
                                    // outside 1 to 7 leave the title and sections as they were.
                                    switch (status) {
                                        case 1:
                                            title.setText("您的汇票正在受理中...");
                                            orderState.setText("待受理");
                                            layout_info.setVisibility(View.GONE);
                                            break;
                                        case 2:
                                            title.setText("您的汇票已受理");
                                            orderState.setText("待验票");
                                            layout_info.setVisibility(View.VISIBLE);
                                            break;
                                        case 3:
                                            title.setText("您的汇票已验票");
                                            orderState.setText("待风控");
                                            break;
                                        case 4:
                                            title.setText("您的汇票已风控");
                                            orderState.setText("待结算");
                                            layout_daijieshuan.setVisibility(View.VISIBLE);
                                            break;
                                        case 5:
                                            title.setText("您的汇票已结算");
                                            orderState.setText("待审核");
                                            layout_daijieshuan.setVisibility(View.GONE);
                                            layout_jieshuan.setVisibility(View.VISIBLE);
                                            break;
                                        case 6:
                                            title.setText("您的汇票已审核");
                                            orderState.setText("待支付");
                                            layout_jieshuan.setVisibility(View.VISIBLE);
                                            break;
                                        case 7:
                                            title.setText("您的汇票已支付");
                                            orderState.setText("已支付");
                                            layout_jieshuan.setVisibility(View.VISIBLE);
                                            layout_pay.setVisibility(View.VISIBLE);
                                            break;
                                    }

                                }

                                ;
                            }.sendEmptyMessage(1);

                            orderTime.setText(data.getString("formatApplyTime"));
                            orderCode.setText(data.getString("applyCode"));
                            //待受理状态下不设置票面信息
                            if (status != 1) {
                                billAmount.setText("票面金额：￥" + data.getString("Amount"));
                                date.setText("到期日期：" + data.getString("EndDateStr"));
                                dayNum.setText("贴现天数：" + data.getString("accountDays"));
                                rate.setText("贴现利息：￥" + data.getString("discountInterest"));
                            }

                            // The first three times are written every time, but showTime decides
                            // whether they are visible, so a step not yet reached has its text set
                            // while still hidden.
                            timeSL.setText("受理时间：" + data.getString("acceptTime"));
                            timeYP.setText("验票时间：" + data.getString("checkTime"));
                            timeFK.setText("风控时间：" + data.getString("riskDate"));
                            // The later times are written only when the key is present and not
                            // JSON null; otherwise the view keeps its earlier text.
                            if (!data.isNull("discountTime")) {
                                timeJS.setText("结算时间：" + data.getString("discountTime"));
                            }
                            if (!data.isNull("acceptTime")) {
                                timeSH.setText("审核时间：" + data.getString("acceptTime"));
                            }
                            if (!data.isNull("payDateStr")) {
                                timeZF.setText("支付时间：" + data.getString("payDateStr"));
                            }
                            //待结算
                            if (status == 4) {
                                companyName = data.getString("companyName");
                                bankNameSon = data.getString("bankName");
                                bankAccount = data.getString("account");
                                company_daijieshuan.setText(companyName);
                                account_daijieshuan.setText(bankNameSon + "    " + bankAccount);
                            }

                            //结算信息
                            JSONObject billDiscount = data.getJSONObject("billDiscount");
                            company.setText(billDiscount.getString("companyName"));
                            bank.setText(billDiscount.getString("bankName"));
                            account.setText(billDiscount.getString("bankAccount"));
                            amount.setText("￥ " + billDiscount.getString("amount"));
                            interest.setText("￥ " + billDiscount.getString("interest"));
                            chaxun.setText("￥ " + billDiscount.getString("queryFee"));
                            dianhui.setText("￥ " + billDiscount.getString("paymentFee"));
                            qita.setText("￥ " + billDiscount.getString("otherFee"));
                            txianAmount.setText("￥ " + billDiscount.getString("paymentTotal"));
                            jiaoge.setText(billDiscount.getString("deliveryLocation"));
                            duijie_People.setText(billDiscount.getString("deliveryMan"));
                            // org.json returns the string null for a JSON null, so a missing bonus
                            // is shown as 0 without the currency sign.
                            if (billDiscount.getString("useBonusAmount").equals("null")) {
                                redMoney.setText("0");
                            } else {
                                redMoney.setText("￥ " + billDiscount.getString("useBonusAmount"));
                            }
                            // The total is shown only once the application is paid, at status 7;
                            // every earlier state shows 0.
                            if (status < 7) {
                                bAmount.setText("0");
                            } else {
                                bAmount.setText(data.getString("billdiscountTotal"));
                            }

                            //支付信息
                            payCode.setText("支付交易号：    " + data.getString("paySeq"));
                            realAmount.setText("实际支付金额：￥" + data.getString("paymentTotal"));

                        }

                    } catch (JSONException e) {
                        // A parse failure is only printed. Views set before the failing field keep
                        // their new values, and the dialog was already closed at the top of
                        // onSuccess.
                        e.printStackTrace();
                    }
                }

                // With no network the load ends at once. Otherwise getApply is sent again while
                // loadCount is below 4, so a request is tried at most five times: loadCount goes
                // 0, 1, 2, 3, 4 over four retries, and the fifth failure shows the busy message
                // and resets the counter to 0.
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    //判断当前网络状态
                    if (!NetUtils.isConnected(RongYiPiaoDetailActivity.this)) {
                        //销毁进度条
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        ToastUtils.showShort(RongYiPiaoDetailActivity.this, "当前无网络连接");
                    } else {
                        if (loadCount < 4) {
                            // The dialog stays open during retries; a success or the final failure
                            // closes it.
                            getApply();
                            loadCount++;
                        } else {
                            loadCount = 0;
                            //销毁进度条
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            ToastUtils.showShort(RongYiPiaoDetailActivity.this, "服务器忙，稍后再试");
                        }

                    }
                }
            });
        }
    }

    /**
     * Decides the verification prompt from the default company record. layout_realName is shown
     * when the name or the companyName field is the string null, with a single button chosen when
     * only one of them is missing. It is hidden when both idNumber and companyID are present.
     */
    public void getMyDefaultCompany() {
        String sessionID = UserInfo.getInstance(this).getSessionID();
        if (sessionID == null) {
            // No dialog is involved in this request, so a missing session only shows the login
            // toast.
            ToastUtils.showShort(this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            HttpUtils http = new HttpUtils(10000);
            http.configCurrentHttpCacheExpiry(0);
            http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getMyDefaultCompany.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> arg0) {
                    Log.i("获取我的默认公司：", String.valueOf(getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***"));
                    Log.i("获取我的默认企业-----", String.valueOf(getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***") + arg0.result);
                    Gson gson = new Gson();
                    // Gson parses the same body into ResponseObject only so its header code can be
                    // read below; the fields themselves come from the org.json parse that follows.
                    ResponseObject<HeaderResponse> response = gson.fromJson(String.valueOf(arg0.result), new TypeToken<ResponseObject<HeaderResponse>>() {
                    }.getType());
                    try {
                        JSONObject jsonObject = new JSONObject("" + arg0.result);
                        JSONObject header = jsonObject.getJSONObject("header");
                        if (header.getInt("code") != 0) {
                            ToastUtils.showShort(RongYiPiaoDetailActivity.this, header.getString("msg") + ":" + header.getString("code"));
                        } else {
                            JSONObject body = jsonObject.getJSONObject("body");
                            JSONObject data = body.getJSONObject("data");
                            String name = data.getString("name");
                            String companyID = data.getString("companyName");
                            // Repeats the header check already passed above, this time through the
                            // Gson-parsed object.
                            if (response.getHeader().getCode() == 0) {
                                // If both are missing, the layout is shown with its buttons as
                                // they were. If one is missing, only the matching button is shown:
                                // for example, a null name with a companyName set shows
                                // btn_realName and hides btn_qiye. If both are present, the layout
                                // is hidden.
                                if (name.equals("null") && companyID.equals("null")) {
                                    //未认证时显示认证layout
                                    layout_realName.setVisibility(View.VISIBLE);
                                } else if (name.equals("null") || companyID.equals("null")) {
                                    layout_realName.setVisibility(View.VISIBLE);
                                    if (name.equals("null")) {
                                        btn_realName.setVisibility(View.VISIBLE);
                                        btn_qiye.setVisibility(View.GONE);
                                    }
                                    if (companyID.equals("null")) {
                                        btn_qiye.setVisibility(View.VISIBLE);
                                        btn_realName.setVisibility(View.GONE);
                                    }
                                } else if (!name.equals("null") && !companyID.equals("null")) {
                                    layout_realName.setVisibility(View.GONE);
                                }
                            }

                            // The body is parsed again and the header checked again. This second
                            // check hides the prompt when both idNumber and companyID are not the
                            // string null, which can override a layout shown by the name test
                            // above.
                            JSONObject jsonObject2 = new JSONObject("" + arg0.result);
                            JSONObject header2 = jsonObject2.getJSONObject("header");
                            if (header2.getInt("code") != 0) {
                                ToastUtils.showShort(RongYiPiaoDetailActivity.this, header2.getString("msg") + ":" + header2.getString("code"));
                            } else {
                                JSONObject body2 = jsonObject2.getJSONObject("body");
                                JSONObject data2 = body2.getJSONObject("data");
                                String idNumber = data2.getString("idNumber");
                                String companyID2 = data2.getString("companyID");
                                if (!"null".equals(idNumber) && !"null".equals(companyID2)) {
                                    layout_realName.setVisibility(View.GONE);
                                }

                            }
                        }
                    } catch (JSONException e) {
                        // A malformed body is printed and reported with the same busy message as a
                        // server failure.
                        e.printStackTrace();
                        ToastUtils.showShort(RongYiPiaoDetailActivity.this, "服务器忙，稍后再试");
                    }
                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    //判断当前网络状态
                    if (!NetUtils.isConnected(RongYiPiaoDetailActivity.this)) {
                        ToastUtils.showShort(RongYiPiaoDetailActivity.this, "当前无网络连接");
                    } else {
                        ToastUtils.showShort(RongYiPiaoDetailActivity.this, "服务器忙，稍后再试");
                    }
                }
            });
        }
    }

    @Override
    public void onRefresh(PullDownScrollView view) {
        // After a 2000 ms delay the pull-down header is closed and getApply reloads the detail. No
        // new progress dialog is opened for a refresh, but the retry logic in getApply still
        // applies.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullDownScrollView.finishRefresh("松开刷新...");
                getApply();
            }
        }, 2000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no menu items and only reports the menu as handled.
        return true;
    }

}
