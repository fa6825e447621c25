/*
 * Keeps one shared instance in the public static newsInfo. getInstance builds it from the first
 * Context given, which is passed on to MessageInfo, and returns that same object on every later
 * call.
 */
package com.custom.bill.rongyipiao.bean.Message;

import android.content.Context;

/**
 * 新闻消息
 */

public class NewsInfo extends MessageInfo {
    private Context context;
    private String title;
    private String info;
    private String date;

    public static NewsInfo newsInfo;

    public NewsInfo(Context context) {
        super(context);
    }

    public static NewsInfo getInstance(Context context) {
        if (newsInfo == null) {
            newsInfo = new NewsInfo(context);
        }
        return newsInfo;
    }

}
