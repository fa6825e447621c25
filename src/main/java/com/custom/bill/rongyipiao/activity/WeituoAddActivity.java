/*
 * Collects a new entrust request from seven text fields (amount range, rate range, day range and a
 * cycle length), validates it, and sends it to the server as GET query parameters. On entry the
 * min-rate field takes focus and the soft keyboard opens. Tapping the cycle field scrolls the form
 * a third of the way down after a short delay. Submitting runs the checks in onClick and, if all
 * of them pass, calls addMemberEntrust. That shows a progress dialog and, on a zero response code,
 * replaces any open WeituoActivity with a new one and closes this screen.
 */
package com.custom.bill.rongyipiao.activity;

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

// 添加委托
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
     * Trimmed text of each input, captured when the submit button is tapped, in the same order as
     * the fields above. total holds the cycle length in days.
     */
    private String minAmount;
    private String maxAmount;
    private String minRate;
    private String maxRate;
    private String minDays;
    private String maxDays;
    private String total;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_weituo_add;
    }

    @Override
    protected void initViews() {
        // Registers this screen in the shared ActivityStack, the same stack that addMemberEntrust
        // later asks to finish WeituoActivity.
        ActivityStack.getInstance().addActivity(this);
        //---------------模拟点击头投资可以一进来就弹出页面------------
        min_earnings.setFocusable(true);
        min_earnings.setFocusableInTouchMode(true);
        min_earnings.requestFocus();
        KeyBoardUtils.openKeybord(min_earnings, WeituoAddActivity.this);
        //---------------模拟点击头投资可以一进来就弹出页面  end------------
        min_money.setOnEditorActionListener(this);
        max_money.setOnEditorActionListener(this);
        min_earnings.setOnEditorActionListener(this);
        max_earnings.setOnEditorActionListener(this);
        min_time.setOnEditorActionListener(this);
        max_time.setOnEditorActionListener(this);

        day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeScrollView();
            }
        });
    }

    /**
     * Waits 300 ms, then scrolls to a third of the ScrollView's own height using integer division:
     * a height of 900 gives y = 300, and a height of 1000 gives 333.
     */
    private void changeScrollView() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, scrollView.getHeight() * 1 / 3);
            }
        }, 300);
    }

    @OnClick({R.id.back_btn, R.id.payNow, R.id.weituo_explain})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:// 返回
                onBackPressed();
                // The keyboard is closed through the focused view's window token after the back
                // press has been handled.
                KeyBoardUtils.closeKeyBordForClickScreen(getCurrentFocus().getApplicationWindowToken(), WeituoAddActivity.this);
                break;
            case R.id.payNow:// 委托
                minAmount = min_money.getText().toString().trim();
                maxAmount = max_money.getText().toString().trim();
                minRate = min_earnings.getText().toString().trim();
                maxRate = max_earnings.getText().toString().trim();
                minDays = min_time.getText().toString().trim();
                maxDays = max_time.getText().toString().trim();
                total = day.getText().toString().trim();
                // Every field must be non-empty after trimming. Otherwise the "fill in everything"
                // toast is shown and nothing is sent.
                if (!TextUtils.isEmpty(minAmount) && !TextUtils.isEmpty(maxAmount) && !TextUtils.isEmpty(minRate)
                        && !TextUtils.isEmpty(maxRate) && !TextUtils.isEmpty(minDays) && !TextUtils.isEmpty(maxDays)
                        && !TextUtils.isEmpty(total)) {

                    //输入判断
                    try {
                    // Each range must be strictly increasing, so min 100 with max 100 is refused.
                    // Integer.parseInt accepts only whole numbers, so "1.5" or a value outside int
                    // range jumps to the NumberFormatException handler.
                    if (Integer.parseInt(minAmount) >= Integer.parseInt(maxAmount)) {
                        ToastUtils.showShort(this, "投资金额输入有误");
                        return;
                    }
                    // The maximum rate may be at most 100: a range of 0 to 100 passes, while 5 to
                    // 101 fails.
                    if (Integer.parseInt(minRate) >= Integer.parseInt(maxRate) || Integer.parseInt(maxRate) > 100) {
                        ToastUtils.showShort(this, "收益率范围输入有误");
                        return;
                    }
                    if (Integer.parseInt(minDays) >= Integer.parseInt(maxDays)) {
                        ToastUtils.showShort(this, "委托期限输入有误");
                        return;
                    }
                    // The cycle must be from 2 to 100 inclusive: 1 and 101 are refused, while 2
                    // and 100 pass.
                    if (Integer.parseInt(total) > 100 || Integer.parseInt(total) <= 1) {
                        ToastUtils.showShort(this, "委托周期要在2-100天之间");
                        return;
                    }
                    } catch (NumberFormatException e) {
                        // Any non-numeric entry in any of the seven fields ends here with a
                        // generic error, before anything is sent.
                        ToastUtils.showShort(this, "输入有误");
                        return;
                    }
                    //输入判断  end

                    addMemberEntrust();
                    // Runs right after the request is queued; the server's answer arrives later in
                    // the callbacks.
                    KeyBoardUtils.closeKeyBordForClickScreen(getCurrentFocus().getApplicationWindowToken(), WeituoAddActivity.this);
                } else {
                    ToastUtils.showShort(this, "请填写完整");
                }

                break;
            case R.id.weituo_explain:// 说明
                goActivity(WeituoExplainActivity.class, null);
                break;

            default:
                break;
        }
    }

    // 添加委托
    public void addMemberEntrust() {
        // The dialog is indeterminate and cancelable. Each outcome below, whether no session,
        // success or failure, dismisses it.
        final ProgressDialog dialog = ProgressDialog.show(this, "", "正在添加请稍候", true, true);
        String sessionID = UserInfo.getInstance(this).getSessionID();
        // With no stored session the request is never sent.
        if (sessionID == null) {
            dialog.dismiss();
            ToastUtils.showShort(this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            // The field text is read again here rather than from the strings saved in onClick;
            // both are trimmed the same way. The cycle length goes out under the name days.
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("minAmount", min_money.getText().toString().trim());
            params.addQueryStringParameter("maxAmount", max_money.getText().toString().trim());
            params.addQueryStringParameter("minRate", min_earnings.getText().toString().trim());
            params.addQueryStringParameter("maxRate", max_earnings.getText().toString().trim());
            params.addQueryStringParameter("minDays", min_time.getText().toString().trim());
            params.addQueryStringParameter("maxDays", max_time.getText().toString().trim());
            params.addQueryStringParameter("days", day.getText().toString().trim());
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.1/kpbase/api/memberEntrust.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    dialog.dismiss();
                    Log.i("添加委托：", responseInfo.result + "");
                    try {
                        // The reply must be JSON with a header object holding an integer code.
                        // Code 0 means success; any other code is appended to the failure toast.
                        JSONObject jsonObject = new JSONObject(responseInfo.result + "");
                        JSONObject header = jsonObject.getJSONObject("header");
                        int code = header.getInt("code");
                        if (code == 0) {
                            ToastUtils.showShort(WeituoAddActivity.this, "添加成功");
                            // 跳转到委托页面
                            ActivityStack.getInstance().finishActivity(WeituoActivity.class);
                            goActivity(WeituoActivity.class, null);
                            finish();
                        } else {
                            ToastUtils.showShort(WeituoAddActivity.this, "添加失败：" + code);
                        }
                    } catch (JSONException e) {
                        // Reached when the reply is not JSON or lacks the header or its code.
                        dialog.dismiss();
                        e.printStackTrace();
                        ToastUtils.showShort(WeituoAddActivity.this, "添加失败");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    dialog.dismiss();
                    // The connectivity check decides between the no-network and server-busy
                    // messages. Both append the error text s supplied by the library.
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
        // Only logs. Returning false leaves the action unconsumed, so the system's default
        // handling of the editor action still takes place.
        Log.i("onEditorAction", "actionId=" + actionId + "--====---KeyEvent=" + event);
        return false;
    }
}
