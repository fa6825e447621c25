/*
 * Shows the check-in rules by loading one fixed server article into a WebView; the back button
 * leaves through onBackPressed.
 */
package com.custom.bill.piaojuke.activity;

import android.view.View;
import android.webkit.WebView;

import com.custom.bill.piaojuke.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class QiandaoGuizeActivity extends MyBaseActivity{

    @ViewInject(R.id.qiandao_guize)
    private WebView qiandao_guize;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_qiandao_guize;
    }


    @Override
    protected void initViews() {
        qiandao_guize.loadUrl("http://admin.app.example:8082/kpbase/api/showArticleDetail.json?articleID=8af5993a5056716501505994105d00b7");
    }




    /**
     * xUtils binds back_btn to this method by annotation, so no listener is set in initViews.
     */
    @OnClick(R.id.back_btn)
    private void OnClick(View view){
        onBackPressed();
    }


}
