/*
 * Shows the terms-of-use article in a WebView and keeps every link the user follows inside that
 * same view; the back button leaves the screen.
 */
package com.custom.bill.rongyipiao.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.custom.bill.rongyipiao.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 *加载网页显示使用条款
 */

public class AgreeWebView extends MyBaseActivity {
    @ViewInject(R.id.webView_agree)
    private WebView webView_agree;
    @Override
    protected int setContentViewId() {
        return R.layout.activity_agreewebview;
    }

    @Override
    protected void initViews() {
        webView_agree.loadUrl("http://203.0.113.10/kpbase/api/showArticleDetail.json?articleID=8a2ec35252a0cf7a0152a0d6aadb00c1");
        // Returning true after loading the URL in this view stops WebView from handling it again,
        // so no browser app is asked to open it.
        webView_agree.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                //在当前WebView中打开链接
                return true;
            }
        });
    }
    @OnClick(R.id.back_btn)
    public void onClick(View view){
        if(view.getId()==R.id.back_btn){
            onBackPressed();
        }
    }
}
