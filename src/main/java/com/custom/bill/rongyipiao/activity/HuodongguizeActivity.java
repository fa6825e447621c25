/*
 * Shows an event-rules page in a WebView. When the screen initializes, getArticle sends a GET
 * request with a fixed article ID and the current session. On success the response body is only
 * logged, and the WebView loads a separate fixed URL itself. On failure a toast tells an offline
 * device apart from a server error. The back button is wired through the activity's own click
 * listener.
 */
package com.custom.bill.rongyipiao.activity;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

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

public class HuodongguizeActivity  extends MyBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.back_btn)
    private LinearLayout back_btn;
    @ViewInject(R.id.yaoyao_guizeinfo)
    private WebView guize_info;

    /**
     * Read from UserInfo each time getArticle runs and sent as a query parameter.
     */
    private String sessionID;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_huodongguize;
    }

    @Override
    protected void initViews() {
        getArticle();
        // Registered by hand because this class handles clicks through View.OnClickListener rather
        // than the OnClick annotation.
        back_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }

    private void getArticle() {
        RequestParams params = new RequestParams();
        sessionID = UserInfo.getInstance(this).getSessionID();
        // Fixed article identifier sent with every request.
        params.addQueryStringParameter("articleID", "8af5993a4fdaf145014fde51b7a4023b");
        params.addQueryStringParameter("sessionID", sessionID);
        HttpUtils httpUtils = new HttpUtils();
        // No cache expiry is configured here, unlike the balance and redeem requests.
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/showArticleDetail.json?", params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        Log.i("LOG______", (String) responseInfo.result);
                        // The WebView makes its own request for this page; the content returned by
                        // the earlier request is not rendered.
                        guize_info.loadUrl("http://203.0.113.11/kpbase/api/showArticleDetail.json?articleID=8a2ec352528b4bfa01528b5115260028");
                        Log.i("LOG______", "摇摇客");
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Nothing is loaded into the WebView on failure, so it stays blank.
                        if (!NetWork.isConnected(HuodongguizeActivity.this)) {
                            ToastUtils.showShort(HuodongguizeActivity.this, "当前无网络连接");
                        } else {
                            ToastUtils.showShort(HuodongguizeActivity.this, "服务器忙，稍后再试");
                        }

                    }
                });

    }

}
