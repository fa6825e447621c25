/*
 * Shows one article by loading the server's article-detail page into a WebView, using the id from
 * the ArticleID extra. Links tapped inside the page load in the same WebView instead of being
 * handed to another app.
 */
package com.custom.bill.piaojuke.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.custom.bill.piaojuke.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 新闻公告、系统消息的详情：按ArticleID显示文章
 */
public class NewsDetailsActivity extends MyBaseActivity {

    @ViewInject(R.id.pj_title)
    private TextView title;
    @ViewInject(R.id.pj_webview)
    private WebView webView;

    @Override
    protected int setContentViewId() {
        return R.layout.pj_activity_webview;
    }

    @Override
    protected void initViews() {
        title.setText("详情");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // A missing ArticleID falls back to an empty string, so the page is still requested, just
        // with an empty articleID parameter.
        webView.loadUrl("http://203.0.113.10/kpbase/api/showArticleDetail.json?articleID=" + getData("ArticleID", ""));
    }

    @OnClick(R.id.back_btn)
    public void onClick(View view) {
        onBackPressed();
    }
}
