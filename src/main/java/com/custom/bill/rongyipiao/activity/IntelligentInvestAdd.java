/*
 * Form for creating a smart-investment entrust, or resetting one when the caller passes a
 * non-empty "entrustid". Two radio groups feed the minimum rate and the day range through one
 * change listener. The amount field becomes maxAmount, and the agreement toggle isChecked must be
 * on before anything is sent. addMemberEntrust sends these values as one GET; on header code 0 it
 * finishes the activity, and IntelligentInvest, which opens this screen, reloads in onStart.
 */
package com.custom.bill.rongyipiao.activity;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

public class IntelligentInvestAdd extends MyBaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Empty means create, non-empty means reset; read in initViews with "" as the fallback.
     */
    String entrustid;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_intelligent_invest_add;
    }

    @Override
    protected void initViews() {
        // Keeps the soft keyboard open so the amount can be typed straight away.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);


        entrustid = getData("entrustid", "");
        // One listener serves both groups; the checked button id alone decides whether the rate or
        // the day range changes.
        radio_group_rate.setOnCheckedChangeListener(this);
        radio_group_days.setOnCheckedChangeListener(this);


        // Set after the listeners are attached, so a change of checked state runs onCheckedChanged
        // and writes the matching rate and day values.
        radioButton1.setChecked(true);
        radioButton5.setChecked(true);
    }

    //页面控件绑定
    @OnClick({R.id.back_btn, R.id.textV, R.id.tou_zhi_xie_yi, R.id.btn_openInvest})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.textV://确认是否已阅读投资协议更改背景图片
                // isChecked starts true, so the first tap turns the agreement off and greys the
                // submit button; the backgrounds are only visual, and submission is gated by
                // isChecked.
                if (isChecked) {
                    checkButton.setBackgroundResource(R.mipmap.zhineng_xuan_icon);
                    btn_openInvest.setBackgroundResource(R.mipmap.chongzhi_button_grey);
                    isChecked = false;
                } else {
                    checkButton.setBackgroundResource(R.mipmap.zhineng_icon_min);
                    btn_openInvest.setBackgroundResource(R.mipmap.chongzhi_button_red);
                    isChecked = true;
                }
                break;
            case R.id.tou_zhi_xie_yi:
                goActivity(TzxieyiActivity.class, null);
                break;
            case R.id.btn_openInvest:
                // Checked in order: an empty amount stops first, then an unchecked agreement; the
                // amount is only tested for emptiness and is sent as typed, trimmed.
                if (TextUtils.isEmpty(amount.getText().toString().trim())) {
                    ToastUtils.showShort(IntelligentInvestAdd.this, "请输入投资金额");
                    break;
                }
                if (!isChecked) {
                    ToastUtils.showShort(IntelligentInvestAdd.this, "请勾选智能投资协议");
                    break;
                }
                addMemberEntrust();
                break;
            default:
                break;
        }
    }

    /**
     * True by default, meaning the agreement counts as accepted until the user taps it off.
     */
    private boolean isChecked = true;
    //根据用户选择加载网络请求需要参数
    private String minRate = "4.0起";
    private String minDays = "1";
    private String maxDays = "30";

    @ViewInject(R.id.btn_openInvest)
    private Button btn_openInvest;
    @ViewInject(R.id.textV)
    private TextView checkButton;
    @ViewInject(R.id.amount)
    private EditText amount;
    @ViewInject(R.id.radio_group_rate)
    private RadioGroup radio_group_rate;
    @ViewInject(R.id.radio_group_days)
    private RadioGroup radio_group_days;
    @ViewInject(R.id.radioButton1)
    private RadioButton radioButton1;
    @ViewInject(R.id.radioButton5)
    private RadioButton radioButton5;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Rate buttons 1 to 4 give minRate 4.0, 5.0, 6.0 and 7.0. Day buttons 5 to 8 give the
        // ranges 1–30, 30–60, 60–90 and 90–180. Any other id changes nothing.
        switch (checkedId) {
            case R.id.radioButton1:
                minRate = "4.0";
                break;
            case R.id.radioButton2:
                minRate = "5.0";
                break;
            case R.id.radioButton3:
                minRate = "6.0";
                break;
            case R.id.radioButton4:
                minRate = "7.0";
                break;
            case R.id.radioButton5:
                minDays = "1";
                maxDays = "30";
                break;
            case R.id.radioButton6:
                minDays = "30";
                maxDays = "60";
                break;
            case R.id.radioButton7:
                minDays = "60";
                maxDays = "90";
                break;
            case R.id.radioButton8:
                minDays = "90";
                maxDays = "180";
                break;
        }
    }

    /**
     * Success and failure texts; addMemberEntrust swaps them for reset wording when an entrust id
     * was passed in.
     */
    String toast1 = "添加成功", toast2 = "添加失败";

    public void addMemberEntrust() {
        // Indeterminate and cancelable; every branch below dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(IntelligentInvestAdd.this, "", "正在添加请稍候", true, true);

        String sessionIDEntrust = UserInfo.getInstance(IntelligentInvestAdd.this).getSessionID();
        // Without a session the dialog is closed at once and no request is made.
        if (sessionIDEntrust == null) {
            progressDialog.dismiss();
            ToastUtils.showShort(IntelligentInvestAdd.this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();

            // Only a reset sends entrustID, and the toasts switch to "重置" wording for it.
            if (!"".equals(entrustid)) {
                params.addQueryStringParameter("entrustID", entrustid);
                toast1 = "重置成功";
                toast2 = "重置失败";
            }

            params.addQueryStringParameter("sessionID", sessionIDEntrust);
            // minAmount and maxRate are fixed; for example amount "5000" with radio buttons 2 and
            // 6 sends minAmount=1, maxAmount=5000, minRate=5.0, maxRate=100, minDays=30,
            // maxDays=60.
            params.addQueryStringParameter("minAmount", "1");
            params.addQueryStringParameter("maxAmount", amount.getText().toString().trim());
            params.addQueryStringParameter("minRate", minRate);
            params.addQueryStringParameter("maxRate", "100");
            params.addQueryStringParameter("minDays", minDays);
            params.addQueryStringParameter("maxDays", maxDays);

            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(
                    HttpRequest.HttpMethod.GET,
                    "http://203.0.113.10/kpbase/api/memberEntrust.json?",
                    params,
                    new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            progressDialog.dismiss();
                            Log.i("添加委托：", responseInfo.result + "");
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result + "");
                                JSONObject header = jsonObject.getJSONObject("header");
                                int code = header.getInt("code");
                                // A non-zero code keeps the form open so the user can change the
                                // values and try again.
                                if (code != 0) {
                                    ToastUtils.showShort(IntelligentInvestAdd.this, toast2);
                                } else {
                                    ToastUtils.showShort(IntelligentInvestAdd.this, toast1);
                                    // Closing returns to the previous screen, which reloads the
                                    // entrust in onStart.
                                    finish();
                                }
                            } catch (JSONException e) {
                                progressDialog.dismiss();
                                // A response that is not valid JSON, or lacks header.code, counts
                                // as a failure.
                                ToastUtils.showShort(IntelligentInvestAdd.this, toast2);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            progressDialog.dismiss();
                            // The failure text is followed by a second toast naming the cause: no
                            // network, or a busy server.
                            ToastUtils.showShort(IntelligentInvestAdd.this, toast2);
                            if (!NetWork.isConnected(IntelligentInvestAdd.this)) {
                                ToastUtils.showShort(IntelligentInvestAdd.this, "当前无网络连接");
                            } else {
                                ToastUtils.showShort(IntelligentInvestAdd.this, "服务器忙，稍后再试");
                            }
                        }
                    }
            );
        }
    }
}
