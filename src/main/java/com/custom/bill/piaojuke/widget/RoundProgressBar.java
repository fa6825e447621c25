/*
 * Draws a full ring and, over it, an arc running clockwise from the top whose sweep is
 * proportional to progress out of max.
 */
package com.custom.bill.piaojuke.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：灰色圆环上按进度画一段红色圆弧
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int roundColor = Color.parseColor("#e5e5e5");//圆环颜色
    private int roundProgressColor = Color.parseColor("#f23030");//进度颜色
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 设置进度，可在子线程中调用
     */
    public synchronized void setProgress(int progress) {
        // Clamps progress to 0..max. postInvalidate schedules the redraw on the UI thread, which
        // is why the setter may be called from another thread.
        if (progress < 0) {
            progress = 0;
        }
        this.progress = Math.min(progress, max);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stroke is a fifteenth of the smaller side but at least 2 px. The radius is pulled in by
        // half the stroke so the ring stays inside the bounds; for example, a 300 px view gets a
        // 20 px stroke and radius 140.
        float roundWidth = Math.max(2f, Math.min(getWidth(), getHeight()) / 15f);
        float radius = Math.min(getWidth(), getHeight()) / 2f - roundWidth / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundColor);
        canvas.drawCircle(cx, cy, radius, paint);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setColor(roundProgressColor);
        // With max 100 and progress 25 the sweep is 90 degrees, from the top to the right side.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
    }
}
