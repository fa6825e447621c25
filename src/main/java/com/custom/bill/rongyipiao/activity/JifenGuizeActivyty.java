/*
 * Loads the rank table from the getRankPoint endpoint and shows it as plain text in a shared text
 * layout. initViews sets the title and starts the request. The callback checks the header code,
 * formats one paragraph per row and puts the result in body. Errors are reported only as toasts,
 * and body is left unchanged on every failure path.
 */
package com.custom.bill.rongyipiao.activity;

import android.view.View;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分规则：各等级需要的积分及特权
 */
public class JifenGuizeActivyty extends MyBaseActivity {
    @ViewInject(R.id.ry_title)
    private TextView title;
    @ViewInject(R.id.ry_text_body)
    private TextView body;

    @Override
    protected int setContentViewId() {
        return R.layout.ry_activity_text;
    }

    @Override
    protected void initViews() {
        title.setText("积分规则");
        getRankPoint();
    }

    @OnClick(R.id.back_btn)
    public void onClick(View v) {
        onBackPressed();
    }

    //获取等级特权
    public void getRankPoint() {
        String sessionID = UserInfo.getInstance(this).getSessionID();
        // Without a session no request is made; the user is only told to log in again.
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
            return;
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sessionID", sessionID);
        // Only the first page is requested, with pageNumber fixed at 10.
        params.addQueryStringParameter("pageNumber", "10");
        params.addQueryStringParameter("currentPage", "1");
        // The argument is a 10000 ms connection timeout. A cache expiry of 0 makes each call reach
        // the server instead of reusing a cached GET reply.
        HttpUtils httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getRankPoint.json?", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                try {
                    JSONObject object = new JSONObject("" + responseInfo.result);
                    JSONObject header = object.getJSONObject("header");
                    // A nonzero header code means the server refused the request, and its msg is
                    // shown as is.
                    if (header.getInt("code") != 0) {
                        ToastUtils.showShort(JifenGuizeActivyty.this, header.getString("msg"));
                        return;
                    }
                    JSONArray rows = object.getJSONObject("body").getJSONObject("data").getJSONArray("rows");
                    StringBuilder text = new StringBuilder();
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        // Example: a row with name "A", upPoint "100" and shortname "B" adds
                        // "A：积分达到100", then "特权：B", then a blank line. The trim below drops the
                        // trailing blank lines.
                        text.append(row.getString("name")).append("：积分达到").append(row.getString("upPoint"))
                                .append("\n特权：").append(row.getString("shortname")).append("\n\n");
                    }
                    body.setText(text.toString().trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(JifenGuizeActivyty.this, "服务器忙，稍后再试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (!NetWork.isConnected(JifenGuizeActivyty.this)) {
                    ToastUtils.showShort(JifenGuizeActivyty.this, "当前无网络连接");
                } else {
                    ToastUtils.showShort(JifenGuizeActivyty.this, "服务器忙，稍后再试");
                }
            }
        });
    }
}
