/*
 * Exposes piaojuke's round progress bar under this package so that shared layouts resolve it; each
 * constructor only hands its arguments to the parent.
 */
package com.custom.bill.rongyipiao.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形进度条，与piaojuke共用同一实现：两个应用共用同一套布局，布局中写的是本类，
 * 它同时也是piaojuke的 RoundProgressBar
 */
public class RoundProgressBar extends com.custom.bill.piaojuke.widget.RoundProgressBar {

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
