/*
 * Container for the nine-dot gesture pad. It creates points numbered 1 to 9, shares that list with
 * one GestureDrawline child, and on each layout writes every point's centre and radius into the
 * shared objects, which the child then uses for hit testing and drawing. It stays square, sized
 * from the screen width.
 */
package com.custom.bill.rongyipiao.widget;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码的九宫格：排布9个点，并放入连线层
 */
public class GestureContentView extends ViewGroup {

    private final List<GestureDrawline.GesturePoint> list = new ArrayList<>();
    private final GestureDrawline gestureDrawline;

    /**
     * @param isVerify 是否为验证手势（否则为设置手势）
     * @param passWord 用于验证的手势密码
     * @param callBack 手势输入的回调
     */
    public GestureContentView(Context context, boolean isVerify, String passWord,
                              GestureDrawline.GestureCallBack callBack) {
        super(context);
        // Numbers start at 1 because GestureDrawline builds the code from num; the list is in row
        // order, which onLayout relies on.
        for (int i = 1; i <= 9; i++) {
            list.add(new GestureDrawline.GesturePoint(i));
        }
        gestureDrawline = new GestureDrawline(context, list, isVerify, passWord, callBack);
        addView(gestureDrawline);
    }

    /**
     * 把九宫格显示到父布局中
     */
    public void setParentView(ViewGroup parent) {
        int width = getResources().getDisplayMetrics().widthPixels;
        // Width and height both equal the screen width in pixels.
        parent.addView(this, new LayoutParams(width, width));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int screen = getResources().getDisplayMetrics().widthPixels;
        // Taking the smaller of the two resolved sizes keeps the pad square; with no constraint
        // both resolve to the screen width.
        int size = Math.min(resolveSize(screen, widthMeasureSpec), resolveSize(screen, heightMeasureSpec));
        setMeasuredDimension(size, size);
        gestureDrawline.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int size = Math.min(r - l, b - t);
        float blockWidth = size / 3f;
        for (int i = 0; i < list.size(); i++) {
            GestureDrawline.GesturePoint p = list.get(i);
            // Index i sits in column i % 3 and row i / 3; with size 900, blockWidth is 300, and
            // point 5 (index 4) gets centre 450,450 and radius 100.
            p.centerX = blockWidth * (i % 3) + blockWidth / 2;
            p.centerY = blockWidth * (i / 3) + blockWidth / 2;
            p.radius = blockWidth / 3;
        }
        gestureDrawline.layout(0, 0, size, size);
    }

    /**
     * 清除连线（delayTime毫秒后）
     */
    public void clearDrawlineState(long delayTime) {
        gestureDrawline.clearDrawlineState(delayTime);
    }
}
