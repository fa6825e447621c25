/*
 * Turns values into consecutive arcs over a grey base ring. setValues converts each value into a
 * sweep proportional to the min–max range, chains the start angles from the top, gives each value
 * a stroke paint, and starts a one-second animation. On each frame, onDraw asks a renderer chosen
 * by the animation mode for the path at the current progress. Min and max must be set before
 * setValues, because sweeps are computed only there.
 */
package com.custom.bill.piaojuke.widget.fitchart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 *  FitChart（环形图：灰色底环上按各值所占比例依次画出彩色圆弧）
 */
public class FitChart extends View
{
	static final float START_ANGLE = -90;//从正上方开始
	static final int ANIMATION_DURATION = 1000;

	private final RectF drawingArea = new RectF();
	private final Paint backStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float strokeSize;//圆环宽度
	private float minValue = 0;
	private float maxValue = 100;
	private List<FitChartValue> chartValues = new ArrayList<>();
	private float animationProgress = 1f;//动画进度 0-1
	private AnimationMode animationMode = AnimationMode.LINEAR;

	public FitChart(Context context)
	{
		this(context, null);
	}

	public FitChart(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Ring width is 10 dp converted to pixels.
		strokeSize = 10 * context.getResources().getDisplayMetrics().density;
		backStrokePaint.setStyle(Paint.Style.STROKE);
		backStrokePaint.setStrokeWidth(strokeSize);
		backStrokePaint.setColor(Color.parseColor("#e8e8e8"));
	}

	public void setMinValue(float value)
	{
		minValue = value;
	}

	public void setMaxValue(float value)
	{
		maxValue = value;
	}

	/**
	 * 设置各值，依次首尾相接画出，并播放动画
	 */
	public void setValues(Collection<? extends FitChartValue> values)
	{
		// Values are replaced, not appended, and each arc starts where the previous one ended.
		chartValues = new ArrayList<>();
		float angle = START_ANGLE;
		for (FitChartValue chartValue : values)
		{
			float sweepAngle = calculateSweepAngle(chartValue.getValue());
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeSize);
			chartValue.setPaint(paint);
			chartValue.setStartAngle(angle);
			chartValue.setSweepAngle(sweepAngle);
			chartValues.add(chartValue);
			angle += sweepAngle;
		}
		playAnimation();
	}

	private float calculateSweepAngle(float value)
	{
		float range = maxValue - minValue;
		if (range <= 0)
		{
			return 0;
		}
		// The value is clamped to the range first. With min 0 and max 200, a value of 50 gives
		// 0.25 and a 90 degree sweep, and 250 gives the full 360. An empty or inverted range gives
		// no sweep.
		float percent = (Math.max(minValue, Math.min(value, maxValue)) - minValue) / range;
		return 360f * percent;
	}

	private void playAnimation()
	{
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(ANIMATION_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				// Progress runs from 0 to 1 over the duration, and each step triggers a redraw.
				animationProgress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// The arc box is a centered square inset by the stroke width, so half the stroke on each
		// side of the arc line still fits in the view.
		float size = Math.min(w, h) - strokeSize;
		float left = (w - size) / 2f;
		float top = (h - size) / 2f;
		drawingArea.set(left, top, left + size, top + size);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		canvas.drawArc(drawingArea, 0, 360, false, backStrokePaint);
		// 倒序绘制：直线动画时后面的弧从起点画起，先画才不会盖住前面的弧
		for (int i = chartValues.size() - 1; i >= 0; i--)
		{
			FitChartValue value = chartValues.get(i);
			Renderer renderer = RendererFactory.getRenderer(animationMode, value, drawingArea);
			// Passes progress and its complement; the overdraw renderer uses both, the linear one
			// only the first.
			canvas.drawPath(renderer.buildPath(animationProgress, 1f - animationProgress), value.getPaint());
		}
	}
}
