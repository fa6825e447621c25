/*
 * Agreement screen: initViews loads one fixed article page from the server into the injected
 * WebView, with no WebView settings changed, and the back button returns.
 */
package com.custom.bill.piaojuke.activity;

import android.view.View;
import android.webkit.WebView;

import com.custom.bill.piaojuke.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 投资协议会使用webview显示网页
 */
public class TzxieyiActivity extends MyBaseActivity {
    @ViewInject(R.id.webView)
    private WebView webView;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_touzixieyi;
    }

    @Override
    protected void initViews() {
        webView.loadUrl("http://admin.agreement-host.example:8082/kpbase/api/showArticleDetail.json?articleID=8af5993a5141c05d0151421d85690366");
    }

    /**
     * xUtils binds this private handler to back_btn only, so it does not check the view id.
     */
    @OnClick(R.id.back_btn)
    private void OnClick(View view){
        onBackPressed();
    }
}
