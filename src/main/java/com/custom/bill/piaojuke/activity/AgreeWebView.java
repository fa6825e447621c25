/*
 * Shows one fixed server article page in an embedded WebView.
 */
package com.custom.bill.piaojuke.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.custom.bill.piaojuke.R;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AgreeWebView extends MyBaseActivity {

    @ViewInject(R.id.webView_agree)
    private WebView webView_agree;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_agreewebview;
    }

    @Override
    protected void initViews() {
        // The article is chosen by the fixed ID in the query string.
        webView_agree.loadUrl("http://admin.example:8082/kpbase/api/showArticleDetail.json?articleID=8af5993a4fd49180014fdaa4151306fb");
        // Returning true after loading the URL itself keeps every link tap inside this WebView
        // instead of handing it to a browser app.
        webView_agree.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //使用WebView加载显示url
                view.loadUrl(url);
                //返回true
                return true;
            }
        });
    }
}
