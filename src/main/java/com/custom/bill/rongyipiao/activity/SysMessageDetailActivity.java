/*
 * Shows one system message, with its text and time taken from the launch data, and tells the
 * server that the push message was received. initViews fills the two text views first, then calls
 * receivePushMessage. That method sends a GET with the session and message ID, and it calls itself
 * again from the failure callback until the retry counter runs out.
 */
package com.custom.bill.rongyipiao.activity;

import android.view.View;
import android.widget.TextView;

import com.custom.bill.jinshusdk.activity.BaseActivity;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SysMessageDetailActivity extends BaseActivity {

    private String date; //消息时间
    private String describe; //消息内容
    private String id;
    /**
     * Retry counter shared by every call of receivePushMessage on this activity and never reset.
     * Starting at 1, the check in onFailure allows up to 9 retries, so at most 10 requests in all.
     */
    private int count = 1;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_sysmessage_detail;
    }

    @Override
    protected void initViews() {
        // The extras default to empty strings, so a missing id is still sent as an empty
        // pushMessageID.
        id = getData("id", ""); // 消息Id
        describe = getData("describe", ""); // 消息内容
        date = getData("date", ""); // 消息时间
        TextView messageEssayView = (TextView) findViewById(R.id.message_essay); //消息内容
        TextView messageTimeView = (TextView) findViewById(R.id.message_time); //消息时间
        messageEssayView.setText(describe);
        messageTimeView.setText(date);
        receivePushMessage(); //推送收到
    }

    /**
     * 告知服务器已收到推送消息，失败时重试
     */
    public void receivePushMessage() {
        String sessionID = UserInfo.getInstance(this).getSessionID(); //获取sessionId
        // Without a session no request is sent at all, so there is also no retry.
        if (sessionID == null) {
            ToastUtils.showShort(SysMessageDetailActivity.this, "请重新登录");
        } else {
            //请求网络数据
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("pushMessageID", id);
            // Each attempt builds a fresh HttpUtils with a 10 000 ms timeout. Cache expiry 0 keeps
            // a retry from being answered out of the cache.
            HttpUtils utils = new HttpUtils(10 * 1000);
            utils.configCurrentHttpCacheExpiry(0);

            String url = "http://203.0.113.1/kpbase/api/receivePushMessage.json?";

            utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<Object>() {

                @Override
                public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Post-increment compares the old value: count 1..9 passes and triggers
                    // another call, and the tenth failure (count 10) stops the chain.
                    if (count++ < 10) {
                        receivePushMessage();
                    }
                }
            });
        }
    }

    @OnClick({R.id.back_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
