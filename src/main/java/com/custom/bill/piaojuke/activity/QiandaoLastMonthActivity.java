/*
 * Reuses the rules screen's layout to show a server article, titled as last month's full-check-in
 * winners, and leaves on back.
 */
package com.custom.bill.piaojuke.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.custom.bill.piaojuke.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class QiandaoLastMonthActivity extends MyBaseActivity{

    @ViewInject(R.id.qiandao_guize)
    private WebView qiandao_guize;
    @ViewInject(R.id.qinadao_title)
    private TextView qiandao_title;
    @Override
    protected int setContentViewId() {
        // The layout is shared with QiandaoGuizeActivity, which is why the WebView field uses the
        // qiandao_guize id.
        return R.layout.activity_qiandao_guize;
    }


    @Override
    protected void initViews() {
        // The title is set in code because the shared layout carries the rules screen's heading.
        qiandao_title.setText("上月满签中奖用户");
        qiandao_guize.loadUrl("http://admin.app.example:8082/kpbase/api/showArticleDetail.json?articleID=8af5993a50567165015059a7e3110204");
    }




    @OnClick(R.id.back_btn)
    private void OnClick(View view){
        onBackPressed();
    }


}
