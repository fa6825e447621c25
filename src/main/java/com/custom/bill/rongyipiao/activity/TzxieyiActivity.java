/*
 * Shows a fixed article page in a WebView, with a back button that calls onBackPressed.
 */
package com.custom.bill.rongyipiao.activity;

import android.view.View;
import android.webkit.WebView;

import com.custom.bill.rongyipiao.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class TzxieyiActivity extends MyBaseActivity {
    @ViewInject(R.id.webView)
    private WebView webView;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_touzixieyi;
    }

    @Override
    protected void initViews() {
        // The article ID in the URL is fixed, so every visit loads the same page.
        webView.loadUrl("http://admin.example:8082/kpbase/api/showArticleDetail.json?articleID=8af5993a5141c05d0151421d85690366");
    }

    /**
     * The method is private and bound through the xUtils OnClick annotation, so back_btn must
     * exist in activity_touzixieyi.
     */
    @OnClick(R.id.back_btn)
    private void OnClick(View v) {
        onBackPressed();
    }
}
