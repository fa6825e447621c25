/*
 * Collects an entrust request made of seven numeric fields, checks them when payNow is tapped, and
 * sends them to the server as query parameters of a GET request. initViews focuses the
 * min_earnings field and opens the keyboard. The click handler reads every field into the string
 * fields and stops with a toast on empty, non-integer or inverted ranges; it calls
 * addMemberEntrust only when every check passes. That method shows a cancelable progress dialog
 * and reads the EditTexts again to build the request. On a header code of 0 it finishes any
 * WeituoActivity on the stack, opens a new one and closes itself.
 */
package com.custom.bill.piaojuke.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.ActivityStack;
import com.custom.bill.jinshusdk.utils.KeyBoardUtils;
import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.bean.info.UserInfo;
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

public class WeituoAddActivity extends MyBaseActivity implements TextView.OnEditorActionListener {
    @ViewInject(R.id.min_money)
    private EditText min_money;
    @ViewInject(R.id.max_money)
    private EditText max_money;
    @ViewInject(R.id.min_earnings)
    private EditText min_earnings;
    @ViewInject(R.id.max_earnings)
    private EditText max_earnings;
    @ViewInject(R.id.min_time)
    private EditText min_time;
    @ViewInject(R.id.max_time)
    private EditText max_time;
    @ViewInject(R.id.day)
    private EditText day;
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;
    /**
     * Trimmed text of the seven inputs, refilled on each payNow tap; addMemberEntrust reads the
     * EditTexts again rather than these strings.
     */
    private String minAmount, maxAmount, minRate, maxRate, minDays, maxDays, total;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_weituo_add;
    }

    @Override
    protected void initViews() {
        // Registered on the shared stack so other screens can find and finish this one.
        ActivityStack.getInstance().addActivity(this);
        // The field has to be focusable in touch mode before requestFocus can take effect, so that
        // the keyboard opened next targets min_earnings.
        min_earnings.setFocusable(true);
        min_earnings.setFocusableInTouchMode(true);
        min_earnings.requestFocus();
        KeyBoardUtils.openKeybord(min_earnings, this);

        // Each of these listeners only logs the action and returns false, so the keyboard's
        // default action still runs.
        min_money.setOnEditorActionListener(this);
        max_money.setOnEditorActionListener(this);
        min_earnings.setOnEditorActionListener(this);
        max_earnings.setOnEditorActionListener(this);
        min_time.setOnEditorActionListener(this);
        max_time.setOnEditorActionListener(this);
        // Tapping the day field triggers a delayed scroll so the field is brought into view above
        // the keyboard.
        day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeScrollView();
            }
        });

    }

    /**
     * 软键盘状态 随之滚动界面
     */
    private void changeScrollView() {
        // The 300 ms delay gives the keyboard time to open and the layout time to resize before
        // scrolling. It then scrolls to one third of the view height, e.g. 300 px for a 900 px
        // ScrollView.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                scrollView.scrollTo(0, 1 * scrollView.getHeight() / 3);
            }
        }, 300);
    }

    @OnClick({R.id.back_btn, R.id.payNow, R.id.weituo_explain})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                // Hides the keyboard using the window token of whichever view currently holds
                // focus.
                KeyBoardUtils.closeKeyBordForClickScreen(this.getCurrentFocus().getApplicationWindowToken(), this);
                break;
            case R.id.payNow:
                minAmount = min_money.getText().toString().trim();
                maxAmount = max_money.getText().toString().trim();
                minRate = min_earnings.getText().toString().trim();
                maxRate = max_earnings.getText().toString().trim();
                minDays = min_time.getText().toString().trim();
                maxDays = max_time.getText().toString().trim();
                total = day.getText().toString().trim();
                // All seven fields are required; if any is empty, one toast is shown and nothing
                // is sent.
                if (TextUtils.isEmpty(minAmount) || TextUtils.isEmpty(maxAmount)
                        || TextUtils.isEmpty(minRate) || TextUtils.isEmpty(maxRate)
                        || TextUtils.isEmpty(minDays) || TextUtils.isEmpty(maxDays) || TextUtils.isEmpty(total)) {
                    ToastUtils.showShort(this, "请填写完整");
                    return;
                } else {
                    // Any value that is not a plain int, such as a decimal or a number too large
                    // for int, falls into the NumberFormatException catch below.
                    try {
                    // Amounts must form a strict range: min 1000 with max 1000 is rejected, and
                    // min 1000 with max 5000 passes.
                    if (Integer.parseInt(minAmount) >= Integer.parseInt(maxAmount)) {
                        ToastUtils.showShort(this, "投资金额输入有误");
                        return;
                    } else if (Integer.parseInt(minRate) >= Integer.parseInt(maxRate) || Integer.parseInt(maxRate) > 100) {
                        ToastUtils.showShort(this, "收益率范围输入有误");
                        return;
                    } else if (Integer.parseInt(minDays) >= Integer.parseInt(maxDays)) {
                        ToastUtils.showShort(this, "委托期限输入有误");
                        return;
                    } else if (Integer.parseInt(total) > 100 || Integer.parseInt(total) <= 1) {
                        ToastUtils.showShort(this, "委托周期要在2-100天之间");
                        return;
                    } else {
                        // The request is asynchronous, so the keyboard is closed right away while
                        // the progress dialog stays up.
                        addMemberEntrust();
                        KeyBoardUtils.closeKeyBordForClickScreen(this.getCurrentFocus().getApplicationWindowToken(), this);
                    }
                    } catch (NumberFormatException e) {
                        ToastUtils.showShort(this, "输入有误");
                        return;
                    }
                }
                break;
            case R.id.weituo_explain:
                goActivity(WeituoExplainActivity.class, null);
                break;
        }
    }

    public void addMemberEntrust() {
        // The dialog is indeterminate and cancelable; each exit path below dismisses it.
        final ProgressDialog progress = ProgressDialog.show(WeituoAddActivity.this, "", "正在添加请稍候", true, true);
        //添加委托接口
        String sessionID = UserInfo.getInstance(WeituoAddActivity.this).getSessionID();
        // A null session ID means no logged-in user, so no request is sent.
        if (sessionID == null) {
            progress.dismiss();
            ToastUtils.showShort(WeituoAddActivity.this, "请重新登录");
            return;
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("minAmount", min_money.getText().toString().trim());
            params.addQueryStringParameter("maxAmount", max_money.getText().toString().trim());
            params.addQueryStringParameter("minRate", min_earnings.getText().toString().trim());
            params.addQueryStringParameter("maxRate", max_earnings.getText().toString().trim());
            params.addQueryStringParameter("minDays", min_time.getText().toString().trim());
            params.addQueryStringParameter("maxDays", max_time.getText().toString().trim());
            // The server expects the key days for the value of the day field.
            params.addQueryStringParameter("days", day.getText().toString().trim());
            HttpUtils httpUtils = new HttpUtils();
            // All values go out as query parameters of a GET request, and the callbacks below
            // update the UI directly.
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.1/kpbase/api/memberEntrust.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    progress.dismiss();
                    Log.i("添加委托：", responseInfo.result + "");
                    try {
                        // A response is treated as a success only when its header object carries
                        // an integer code of 0.
                        JSONObject jsonObject = new JSONObject(responseInfo.result + "");
                        JSONObject header = jsonObject.getJSONObject("header");
                        int code = header.getInt("code");
                        if (code == 0) {
                            ToastUtils.showShort(WeituoAddActivity.this, "添加成功");
                            // Finishing the WeituoActivity already on the stack before starting a
                            // new one leaves a single instance instead of two stacked copies.
                            ActivityStack.getInstance().finishActivity(WeituoActivity.class);
                            goActivity(WeituoActivity.class, null);
                            finish();
                        } else {
                            // Any nonzero code is appended to the failure toast as it is.
                            ToastUtils.showShort(WeituoAddActivity.this, "添加失败：" + code);
                        }
                    } catch (JSONException e) {
                        progress.dismiss();
                        e.printStackTrace();
                        ToastUtils.showShort(WeituoAddActivity.this, "添加失败");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    progress.dismiss();
                    // Separates a missing connection from a server-side failure; the library's
                    // failure message s is appended to either toast.
                    if (!NetWork.isConnected(WeituoAddActivity.this)) {
                        ToastUtils.showShort(WeituoAddActivity.this, "当前无网络连接" + s);
                    } else {
                        ToastUtils.showShort(WeituoAddActivity.this, "服务器忙，稍后再试" + s);
                    }
                }
            });
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false marks the action as not consumed.
        Log.i("onEditorAction", "actionId=" + actionId + "--====---KeyEvent=" + event);
        return false;
    }


}
