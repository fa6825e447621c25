/*
 * Share screen. initViews creates the ThirdPartyShare helper and a bottom-menu dialog with six
 * share targets plus a cancel item, and registers the activity as its item listener. The share
 * button only shows that dialog. Each share item calls ThirdPartyShare.share with a SHARE_MEDIA
 * target, a text and the same link.
 */
package com.custom.bill.piaojuke.activity;

import android.view.View;

import com.custom.bill.jinshusdk.dialog.BottomMenuAlertDialog;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.share.ThirdPartyShare;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 推荐给朋友
 */
public class TuijianToFriendActivity extends MyBaseActivity implements BottomMenuAlertDialog.OnBottomMenuItemClickListener {
    /**
     * Built once in initViews and reused for every share_button tap.
     */
    private BottomMenuAlertDialog dialog;
    private ThirdPartyShare myShare;//第三方分享

    @Override
    protected int setContentViewId() {
        return R.layout.activity_tuijian_to_friend;
    }

    @Override
    protected void initViews() {
        myShare = new ThirdPartyShare(this);//第三方分享
        //底部弹出的对话框
        dialog = new BottomMenuAlertDialog(this, R.layout.dialog_share, new int[]{
                R.id.third_party_login_wechat, R.id.third_party_login_friendzone, R.id.third_party_login_weibo,
                R.id.third_party_login_qq, R.id.third_party_login_qzone, R.id.third_party_login_messg, R.id.third_party_login_cacel
        });
        dialog.setOnBottomMenuItemClickListener(this);
    }

    @OnClick({R.id.back_btn, R.id.share_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.share_button:
                dialog.show();
                break;
        }
    }

    @Override
    public void onBottomMenuItemClick(BottomMenuAlertDialog dialog, View view) {
        switch (view.getId()) {
            case R.id.third_party_login_wechat:
                // Every share target except SMS sends the same text; all of them send the same
                // link.
                myShare.share(SHARE_MEDIA.WEIXIN, "示例应用分享测试", "http://www.share-app.example/activities/ios_app/");
                System.out.println("微信分享-=-=-=-=-=-=-=-=-=-=-=-=");
                break;
            case R.id.third_party_login_friendzone:
                myShare.share(SHARE_MEDIA.WEIXIN_CIRCLE, "示例应用分享测试", "http://www.share-app.example/activities/ios_app/");
                break;
            case R.id.third_party_login_weibo:
                myShare.share(SHARE_MEDIA.SINA, "示例应用分享测试", "http://www.share-app.example/activities/ios_app/");
                break;
            case R.id.third_party_login_qq:
                myShare.share(SHARE_MEDIA.QQ, "示例应用分享测试", "http://www.share-app.example/activities/ios_app/");
                break;
            case R.id.third_party_login_qzone:
                myShare.share(SHARE_MEDIA.QZONE, "示例应用分享测试", "http://www.share-app.example/activities/ios_app/");
                break;
            case R.id.third_party_login_messg:
                // SMS gets a longer recommendation sentence instead of the short text the other
                // targets use.
                myShare.share(SHARE_MEDIA.SMS, "我正在浏览这个,觉得真不错,推荐给你哦~ ", "http://www.share-app.example/activities/ios_app/");
                break;
            case R.id.third_party_login_cacel:
                // Only the cancel item dismisses the dialog in this method.
                dialog.dismiss();
                break;
        }
    }
}
