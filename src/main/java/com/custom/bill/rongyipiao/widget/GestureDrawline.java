/*
 * Touch view that turns a path across the nine shared points into a digit string and reports it. A
 * touch-down clears earlier state, each down or move event marks at most one untouched point under
 * the finger and appends it to selected, and lifting the finger joins the point numbers in order.
 * In verify mode the string is compared with passWord to call checkedSuccess or checkedFail;
 * otherwise onGestureCodeInput receives it. Point coordinates come from GestureContentView's
 * layout.
 */
package com.custom.bill.rongyipiao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码的连线：手指经过的点依次连成线，抬起时给出密码（各点编号1-9依次相连）
 */
public class GestureDrawline extends View {

    /**
     * Point states: untouched, on the current path, or marked wrong by clearDrawlineState; only
     * NORMAL points can be picked.
     */
    static final int POINT_NORMAL = 0;
    static final int POINT_SELECTED = 1;
    static final int POINT_WRONG = 2;

    /**
     * 九宫格中的一个点
     */
    static class GesturePoint {
        final int num;//编号 1-9
        float centerX;
        float centerY;
        float radius;
        int state = POINT_NORMAL;

        GesturePoint(int num) {
            this.num = num;
        }

        /**
         * Inclusive circle test on squared distances, so no square root is needed; with radius 0,
         * as before layout, only the exact centre matches.
         */
        boolean contains(float x, float y) {
            float dx = x - centerX;
            float dy = y - centerY;
            return dx * dx + dy * dy <= radius * radius;
        }
    }

    /**
     * 手势输入的回调
     */
    public interface GestureCallBack {
        /**
         * 设置手势时，输入完成的密码
         */
        void onGestureCodeInput(String inputCode);

        /**
         * 验证时密码正确
         */
        void checkedSuccess();

        /**
         * 验证时密码错误
         */
        void checkedFail();
    }

    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<GesturePoint> list;
    /**
     * Picked points in touch order; the code string and the drawn segments both follow this order.
     */
    private final List<GesturePoint> selected = new ArrayList<>();
    private final boolean isVerify;
    private final String passWord;
    private final GestureCallBack callBack;
    /**
     * False while a wrong path is on show; touches are then consumed and ignored.
     */
    private boolean isDrawEnable = true;
    private boolean drawing;
    /**
     * Latest finger position, the end of the trailing line in onDraw.
     */
    private float moveX;
    private float moveY;

    public GestureDrawline(Context context, List<GesturePoint> list, boolean isVerify, String passWord,
                           GestureCallBack callBack) {
        super(context);
        this.list = list;
        this.isVerify = isVerify;
        this.passWord = passWord;
        this.callBack = callBack;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true even while disabled keeps the gesture consumed by this view.
        if (!isDrawEnable) {
            return true;
        }
        moveX = event.getX();
        moveY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch drops any path still shown, even if clearDrawlineState was never
                // called.
                reset();
                drawing = true;
                selectAt(moveX, moveY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Each event adds at most one point and points in between are not filled in, so
                // going from 1 to 3 adds 2 only if an event lands inside its circle.
                selectAt(moveX, moveY);
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                // A lift with no point touched reports nothing.
                if (!selected.isEmpty()) {
                    // Points 1, 5 and 9 in that order yield "159"; each point can appear once,
                    // since a picked point leaves NORMAL state.
                    StringBuilder passWordSb = new StringBuilder();
                    for (GesturePoint p : selected) {
                        passWordSb.append(p.num);
                    }
                    if (isVerify) {
                        // A null passWord never equals the built string, so verification then
                        // always fails.
                        if (passWordSb.toString().equals(passWord)) {
                            callBack.checkedSuccess();
                        } else {
                            callBack.checkedFail();
                        }
                    } else {
                        // Setting mode reports any length; no minimum is enforced here.
                        callBack.onGestureCodeInput(passWordSb.toString());
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel stops the trailing line but keeps the selected points and reports
                // nothing.
                drawing = false;
                break;
        }
        invalidate();
        return true;
    }

    private void selectAt(float x, float y) {
        for (GesturePoint p : list) {
            // Returning after the first match means one event selects at most one point, even
            // where circles overlap.
            if (p.state == POINT_NORMAL && p.contains(x, y)) {
                p.state = POINT_SELECTED;
                selected.add(p);
                return;
            }
        }
    }

    private void reset() {
        for (GesturePoint p : list) {
            p.state = POINT_NORMAL;
        }
        selected.clear();
        drawing = false;
        invalidate();
    }

    /**
     * 清除连线：延时大于0时先把连线标红显示这段时间，期间不能输入
     */
    public void clearDrawlineState(long delayTime) {
        // With a delay the current path turns red and touches are blocked until the posted reset
        // runs; zero or less clears at once.
        if (delayTime > 0) {
            isDrawEnable = false;
            for (GesturePoint p : selected) {
                p.state = POINT_WRONG;
            }
            invalidate();
            // The delayed task both clears the path and lets input in again.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    reset();
                    isDrawEnable = true;
                }
            }, delayTime);
        } else {
            reset();
            isDrawEnable = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path colour follows the first selected point, since clearDrawlineState marks all
        // selected points together.
        boolean wrong = !selected.isEmpty() && selected.get(0).state == POINT_WRONG;
        int lineColor = wrong ? Color.parseColor("#c70c1e") : Color.parseColor("#f5a623");
        for (GesturePoint p : list) {
            pointPaint.setStyle(Paint.Style.STROKE);
            // Ring width scales with radius: radius 100 gives about 9.3 pixels.
            pointPaint.setStrokeWidth(p.radius / 12f + 1f);
            pointPaint.setColor(p.state == POINT_NORMAL ? Color.parseColor("#cccccc")
                    : p.state == POINT_WRONG ? Color.parseColor("#c70c1e") : Color.parseColor("#f5a623"));
            canvas.drawCircle(p.centerX, p.centerY, p.radius, pointPaint);
            if (p.state != POINT_NORMAL) {
                pointPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(p.centerX, p.centerY, p.radius / 3f, pointPaint);
            }
        }
        if (selected.isEmpty()) {
            return;
        }
        linePaint.setColor(lineColor);
        // Line width comes from the first point's radius: radius 100 gives about 17.7 pixels.
        linePaint.setStrokeWidth(selected.get(0).radius / 6f + 1f);
        // Starting at index 1 joins each point to its predecessor; a single selected point draws
        // no segment.
        for (int i = 1; i < selected.size(); i++) {
            GesturePoint a = selected.get(i - 1);
            GesturePoint b = selected.get(i);
            canvas.drawLine(a.centerX, a.centerY, b.centerX, b.centerY, linePaint);
        }
        // The trailing line is drawn only while the finger is down, ending at the last touch
        // position.
        if (drawing) {
            GesturePoint last = selected.get(selected.size() - 1);
            canvas.drawLine(last.centerX, last.centerY, moveX, moveY, linePaint);
        }
    }
}
