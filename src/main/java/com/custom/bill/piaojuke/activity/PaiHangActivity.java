/*
 * Shows a ranking page in a WebView and lets the user share a fixed link through a bottom share
 * menu. initViews opens a loading dialog, builds the share helper and the menu, then calls
 * loadData. loadData loads the page for the current session and closes the dialog when the page
 * finishes or fails. The share button opens the menu, and onBottomMenuItemClick maps each menu
 * item to a share target.
 */
package com.custom.bill.piaojuke.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.bill.jinshusdk.dialog.BottomMenuAlertDialog;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.bean.info.UserInfo;
import com.custom.bill.piaojuke.share.ThirdPartyShare;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class PaiHangActivity extends MyBaseActivity implements View.OnClickListener, BottomMenuAlertDialog.OnBottomMenuItemClickListener {

    @ViewInject(R.id.back_btn)
    private LinearLayout back_btn;
    @ViewInject(R.id.webView)
    private WebView webView;
    @ViewInject(R.id.share)
    private TextView share;

    private ThirdPartyShare myShare;
    private BottomMenuAlertDialog dialog;
    /**
     * Loading dialog opened in initViews and closed by the WebViewClient when the page finishes or
     * fails.
     */
    private ProgressDialog show;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_paihang;
    }

    @Override
    protected void initViews() {
        show = ProgressDialog.show(this, null, "正在加载...", true);
        myShare = new ThirdPartyShare(this);
        back_btn.setOnClickListener(this);
        share.setOnClickListener(this);
        // The listed ids are the menu children whose clicks reach onBottomMenuItemClick.
        dialog = new BottomMenuAlertDialog(this,
                R.layout.dialog_share,
                new int[]{
                        R.id.third_party_login_wechat,
                        R.id.third_party_login_friendzone,
                        R.id.third_party_login_weibo,
                        R.id.third_party_login_qq,
                        R.id.third_party_login_qzone,
                        R.id.third_party_login_messg,
                        R.id.third_party_login_cacel
                });
        dialog.setOnBottomMenuItemClickListener(this);

        // loadData runs after the loading dialog is created, because its page callbacks dismiss
        // that dialog.
        loadData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.share:
                dialog.show();
                break;

        }
    }

    @Override
    public void onBottomMenuItemClick(BottomMenuAlertDialog dialog, View child) {
        // Every item shares the same link to a different platform, and only the SMS item uses the
        // longer recommendation text. The cancel item just closes the menu.
        switch (child.getId()) {
            case R.id.third_party_login_wechat:
                myShare.share(SHARE_MEDIA.WEIXIN, "票据客分享测试", "http://www.share-demo.example/activities/ios_app/");
                System.out.println("微信分享-=-=-=-=-=-=-=-=-=-=-=-=");
                break;
            case R.id.third_party_login_friendzone:
                myShare.share(SHARE_MEDIA.WEIXIN_CIRCLE, "票据客分享测试", "http://www.share-demo.example/activities/ios_app/");
                break;

            case R.id.third_party_login_weibo:
                myShare.share(SHARE_MEDIA.SINA, "票据客分享测试", "http://www.share-demo.example/activities/ios_app/");
                break;
            case R.id.third_party_login_qq:
                myShare.share(SHARE_MEDIA.QQ, "票据客分享测试", "http://www.share-demo.example/activities/ios_app/");
                break;
            case R.id.third_party_login_qzone:
                myShare.share(SHARE_MEDIA.QZONE, "票据客分享测试", "http://www.share-demo.example/activities/ios_app/");
                break;
            case R.id.third_party_login_messg:
                myShare.share(SHARE_MEDIA.SMS, "我正在浏览这个,觉得真不错,推荐给你哦~ ", "http://www.share-demo.example/activities/ios_app/");
                break;

            case R.id.third_party_login_cacel:
                dialog.dismiss();
                break;
        }
    }


    public void loadData() {
        // Appends the current session ID as the sessionID query parameter.
        webView.loadUrl("http://203.0.113.20:8082/kpbase/api/showRankpage.json?" +
                "sessionID=" + UserInfo.getInstance(this).getSessionID());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every followed link inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The dialog is closed both here and in onReceivedError, so a failed load does not
                // leave it showing.
                show.dismiss();

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view,errorCode,description,failingUrl);
                show.dismiss();

            }
        });
    }
}
