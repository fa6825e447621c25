/*
 * Shows the platform's usage agreement in a web page, under a fixed title. The WebViewClient keeps
 * every link the page follows inside the same WebView, and the back button closes the screen.
 */
package com.custom.bill.rongyipiao.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.custom.bill.rongyipiao.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 融资申请时查看的rongyipiao协议（使用条款）
 */
public class RongYiPiaoProtocol extends MyBaseActivity {
    @ViewInject(R.id.ry_title)
    private TextView title;
    @ViewInject(R.id.ry_web_view)
    private WebView webView;

    @Override
    protected int setContentViewId() {
        return R.layout.ry_activity_webview;
    }

    @Override
    protected void initViews() {
        title.setText("融易票协议");
        // Without a custom client, a tapped link could leave the app for an external browser; this
        // client reloads the link in the same view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //在当前WebView中打开链接
                view.loadUrl(url);
                // Returning true tells the WebView that the load was already handled here, so it
                // does not load the URL a second time.
                return true;
            }
        });
        // The agreement is an article fetched from the server by its ID, so the text changes only
        // on the server.
        webView.loadUrl("http://203.0.113.10/kpbase/api/showArticleDetail.json?articleID=8a2ec35252a0cf7a0152a0d6aadb00c1");
    }

    @OnClick(R.id.back_btn)
    public void onClick(View v) {
        onBackPressed();
    }
}
