/*
 * Only forwards both constructors to the piaojuke CircleMenuLayout, so all layout and drawing
 * behaviour comes from that superclass.
 */
package com.custom.bill.rongyipiao.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形菜单，与piaojuke共用同一实现：两个应用共用同一套布局，布局中写的是本类，
 * 它同时也是piaojuke的 CircleMenuLayout
 */
public class CircleMenuLayout extends com.custom.bill.piaojuke.widget.CircleMenuLayout {

    public CircleMenuLayout(Context context) {
        super(context);
    }

    public CircleMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
