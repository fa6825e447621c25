/*
 * Shares text plus a link through system intents: SMS goes straight to the messaging composer, and
 * every other platform opens the generic share chooser, with the platform only changing the
 * chooser title.
 */
package com.custom.bill.piaojuke.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 第三方分享：通过系统分享（短信通过短信界面）把文字和链接发出去
 */
public class ThirdPartyShare {
    private Activity activity;

    public ThirdPartyShare(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param platform 分享平台
     * @param content  分享的文字
     * @param url      分享的链接
     */
    public void share(SHARE_MEDIA platform, String content, String url) {
        if (platform == SHARE_MEDIA.SMS) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            // Content and url are joined with no separator here, unlike the space used below.
            intent.putExtra("sms_body", content + url);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, "没有可发送短信的应用", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // The app's own label becomes the share subject.
        String title = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content + " " + url);
        activity.startActivity(Intent.createChooser(intent, "分享到" + platformName(platform)));
    }

    private String platformName(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
                return "微信好友";
            case WEIXIN_CIRCLE:
                return "微信朋友圈";
            case SINA:
                return "新浪微博";
            case QQ:
                return "QQ好友";
            case QZONE:
                return "QQ空间";
            default:
                // Unlisted platforms give an empty name, so the chooser title is just the prefix.
                return "";
        }
    }
}
