/*
 * Shows which company is currently the settlement account, and links to the company verification
 * list where it can be changed. The company is fetched again on every onResume, so returning from
 * that list shows the new default. A missing session, a server error code, a parse error and a
 * network failure each end in a toast instead of an update.
 */
package com.custom.bill.rongyipiao.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

/**
 * 修改结算账户：显示当前默认企业，到企业认证列表中设置默认企业和账户
 */
public class XiuGaiActivity extends MyBaseActivity {
    @ViewInject(R.id.ry_title)
    private TextView title;
    @ViewInject(R.id.ry_text_body)
    private TextView body;
    @ViewInject(R.id.ry_text_button)
    private Button button;

    @Override
    protected int setContentViewId() {
        return R.layout.ry_activity_text;
    }

    @Override
    protected void initViews() {
        title.setText("修改结算账户");
        button.setText("修改");
        // The shared text layout keeps this button hidden by default, so it is made visible here
        // for the edit action.
        button.setVisibility(View.VISIBLE);
    }

    /**
     * The fetch runs here rather than in initViews so it runs both on first display and every time
     * the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getMyDefaultCompany();
    }

    @OnClick({R.id.back_btn, R.id.ry_text_button})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.ry_text_button:
                // Changing the account happens on the verification screen. This screen only
                // reflects the result when it resumes.
                goActivity(RenZhengActivity.class, null);
                break;
        }
    }

    /**
     * 接口(获取我的默认企业)
     */
    private void getMyDefaultCompany() {
        String sessionID = UserInfo.getInstance(this).getSessionID();
        // Without a session the request would fail, so it is skipped and the user is asked to log
        // in again.
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
            return;
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sessionID", sessionID);
        HttpUtils http = new HttpUtils(10000);
        // A zero cache expiry makes each resume read the current default, not a cached one.
        http.configCurrentHttpCacheExpiry(0);
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getMyDefaultCompany.json?", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                try {
                    // Concatenating with an empty string turns the result into text even if it is
                    // not already a String.
                    JSONObject json = new JSONObject("" + responseInfo.result);
                    // Unlike opt calls, these get calls throw when a key is missing. A missing
                    // header, body, data or companyName therefore lands in the catch and shows the
                    // busy message.
                    JSONObject header = json.getJSONObject("header");
                    if (header.getInt("code") != 0) {
                        ToastUtils.showShort(XiuGaiActivity.this, header.getString("msg"));
                        return;
                    }
                    String companyName = json.getJSONObject("body").getJSONObject("data").getString("companyName");
                    // A JSON null comes back from getString as the text null, so it is treated
                    // like an empty name and shown as not set.
                    if (TextUtils.isEmpty(companyName) || "null".equals(companyName)) {
                        body.setText("当前结算企业：未设置");
                    } else {
                        body.setText("当前结算企业：" + companyName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(XiuGaiActivity.this, "服务器忙，稍后再试");
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                if (!NetWork.isConnected(XiuGaiActivity.this)) {
                    ToastUtils.showShort(XiuGaiActivity.this, "当前无网络连接");
                } else {
                    ToastUtils.showShort(XiuGaiActivity.this, "服务器忙，稍后再试");
                }
            }
        });
    }
}
