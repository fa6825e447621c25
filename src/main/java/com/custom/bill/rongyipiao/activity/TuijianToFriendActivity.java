/*
 * Referral screen that draws the user's recommend code as a QR code and offers sharing it.
 * initViews builds the QR bitmap, sizes the image square to two thirds of the first screen
 * dimension, and prepares a ThirdPartyShare and a bottom share menu. The share button shows that
 * menu. onBottomMenuItemClick maps each menu item to a platform and shares the same text with a
 * link that carries the recommend code.
 */
package com.custom.bill.rongyipiao.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.custom.bill.jinshusdk.dialog.BottomMenuAlertDialog;
import com.custom.bill.jinshusdk.qrcode.EncodingHandler;
import com.custom.bill.jinshusdk.utils.AppUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.MyUserInfo;
import com.custom.bill.rongyipiao.share.ThirdPartyShare;
import com.google.zxing.WriterException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 推荐好友赚彩金
 */

public class TuijianToFriendActivity extends MyBaseActivity implements BottomMenuAlertDialog.OnBottomMenuItemClickListener {

    @ViewInject(R.id.code)
    private ImageView code; //二维码
    private ThirdPartyShare myShare; //分享
    private BottomMenuAlertDialog dialog;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_tuijian_to_friend;
    }

    @Override
    protected void initViews() {
        Bitmap qrCodeBitMap; //二维码bitMap
        String picCode; //推荐二维码值
        // Read from the MyUserInfo singleton when the screen opens. The share cases read it again
        // at click time.
        picCode = MyUserInfo.getInstance().getRecommandCode(); //推荐码
        try {
            // With an empty code no bitmap is set, so the image keeps whatever the layout gives
            // it.
            if (!TextUtils.isEmpty(picCode)) {
                // 400 is the size passed to EncodingHandler. The view's shown size comes from the
                // layout params set below.
                qrCodeBitMap = EncodingHandler.createQRCode("http://203.0.113.1/kpbase/api/share.json?siteID=YOUR_SITE_ID&code=" + picCode, 400); //生成二维码
                code.setImageBitmap(qrCodeBitMap);
            }
        } catch (WriterException e) {
            // On an encoding error the image is left unset and the screen goes on.
            e.printStackTrace();
        }

        // Square side is two thirds of the first value from getScreenDispaly. For example, 1080
        // gives 1080 * 2 / 3 = 720 for both width and height.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(AppUtils.getScreenDispaly(this)[0] * 2 / 3, AppUtils.getScreenDispaly(this)[0] * 2 / 3);
        code.setLayoutParams(lp);

        myShare = new ThirdPartyShare(this);
        //三方分享
        dialog = new BottomMenuAlertDialog(this, R.layout.dialog_share, new int[]{R.id.third_party_login_wechat, R.id.third_party_login_friendzone, R.id.third_party_login_weibo, R.id.third_party_login_qq, R.id.third_party_login_qzone, R.id.third_party_login_messg, R.id.third_party_login_cacel});
        dialog.setOnBottomMenuItemClickListener(this);
    }


    @OnClick({R.id.back_btn, R.id.share_button})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.share_button:
                // The dialog is built once in initViews and reused on every tap.
                dialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBottomMenuItemClick(BottomMenuAlertDialog dialog, View menuView) {

        // Each platform case shares identical text and link and differs only in the SHARE_MEDIA
        // value.
        switch (menuView.getId()) {
            case R.id.third_party_login_wechat: //微信好友分享 WEIXIN
                myShare.share(SHARE_MEDIA.WEIXIN
                        , "我已经在“融一票”完成了票据融资，又快又安全，还有上门服务，你懂的！赶紧去融一票吧!"
                        , "http://www.app.example/kpbase/api/share.json?siteID=YOUR_SITE_ID&code=" + MyUserInfo.getInstance().getRecommandCode());
                System.out.println("微信分享-=-=-=-=-=-=-=-=-=-=-=-=");
                break;

            case R.id.third_party_login_friendzone: //微信朋友圈 WEIXIN_CIRCLE

                myShare.share(SHARE_MEDIA.WEIXIN_CIRCLE
                        , "我已经在“融一票”完成了票据融资，又快又安全，还有上门服务，你懂的！赶紧去融一票吧!"
                        , "http://www.app.example/kpbase/api/share.json?siteID=YOUR_SITE_ID&code=" + MyUserInfo.getInstance().getRecommandCode());
                break;

            case R.id.third_party_login_weibo: //新浪微博 SINA

                myShare.share(SHARE_MEDIA.SINA
                        , "我已经在“融一票”完成了票据融资，又快又安全，还有上门服务，你懂的！赶紧去融一票吧!"
                        , "http://www.app.example/kpbase/api/share.json?siteID=YOUR_SITE_ID&code=" + MyUserInfo.getInstance().getRecommandCode());
                break;

            case R.id.third_party_login_messg: //短信分享
                myShare.share(SHARE_MEDIA.SMS
                        , "我已经在“融一票”完成了票据融资，又快又安全，还有上门服务，你懂的！赶紧去融一票吧!"
                        , "http://www.app.example/kpbase/api/share.json?siteID=YOUR_SITE_ID&code=" + MyUserInfo.getInstance().getRecommandCode());
                break;

            case R.id.third_party_login_qq: //QQ

                myShare.share(SHARE_MEDIA.QQ
                        , "我已经在“融一票”完成了票据融资，又快又安全，还有上门服务，你懂的！赶紧去融一票吧!"
                        , "http://www.app.example/kpbase/api/share.json?siteID=YOUR_SITE_ID&code=" + MyUserInfo.getInstance().getRecommandCode());
                break;

            case R.id.third_party_login_qzone: //QQ空间 QZONE

                myShare.share(SHARE_MEDIA.QZONE
                        , "我已经在“融一票”完成了票据融资，又快又安全，还有上门服务，你懂的！赶紧去融一票吧!"
                        , "http://www.app.example/kpbase/api/share.json?siteID=YOUR_SITE_ID&code=" + MyUserInfo.getInstance().getRecommandCode());
                break;

            case R.id.third_party_login_cacel: //取消
                // Only the cancel item closes the menu here.
                dialog.dismiss();
                break;
            default:
                break;
        }
    }
}
