/*
 * Shows the check-in rules: initViews loads a fixed server article into the layout's WebView, and
 * the back button finishes through onBackPressed.
 */
package com.custom.bill.rongyipiao.activity;

import android.view.View;
import android.webkit.WebView;

import com.custom.bill.rongyipiao.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class QiandaoGuizeActivity extends MyBaseActivity {
    @ViewInject(R.id.qiandao_guize)
    private WebView qiandao_guize;//签到规则网页


    @Override
    protected int setContentViewId() {
            return R.layout.activity_qiandao_guize;
    }
    @Override
    protected void initViews() {
        qiandao_guize.loadUrl("http://203.0.113.10/kpbase/api/showArticleDetail.json?articleID=8a2ec352528b4bfa01528b9290b201f0");
    }
    /**
     * xUtils binds this private method to back_btn clicks through the annotation.
     */
    @OnClick(R.id.back_btn)
    private void OnClick(View v){
            onBackPressed();
    }
}
