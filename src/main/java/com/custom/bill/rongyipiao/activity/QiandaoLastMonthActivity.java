/*
 * Shows last month's full check-in prize winners by reusing the rules page layout: initViews sets
 * a new title and loads a different server article into the same WebView, and the back button
 * finishes through onBackPressed.
 */
package com.custom.bill.rongyipiao.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.custom.bill.rongyipiao.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class QiandaoLastMonthActivity extends MyBaseActivity {
    @ViewInject(R.id.qiandao_guize)
    private WebView qiandao_guize;//上月中奖用户网页
    @ViewInject(R.id.qinadao_title)
    private TextView qiandao_title;//签到标题
    @Override
    protected int setContentViewId() {
        // This is the rules page's layout, which is why the WebView field is bound to the
        // qiandao_guize id.
        return R.layout.activity_qiandao_guize;
    }

    @Override
    protected void initViews() {
        qiandao_title.setText("上月满签中奖用户");
        qiandao_guize.loadUrl("http://203.0.113.10/kpbase/api/showArticleDetail.json?articleID=8a2ec352528c6ed701528cb3f4c701db");
    }

    @OnClick(R.id.back_btn)
    private void OnClick(View v){
        onBackPressed();
    }
}
