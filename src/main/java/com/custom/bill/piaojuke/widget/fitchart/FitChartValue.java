/*
 * Holds one chart segment: the value and color fixed at construction, plus a paint and start and
 * sweep angles that package code sets later for drawing.
 */
package com.custom.bill.piaojuke.widget.fitchart;

import android.graphics.Paint;

/**
 *  FitChartValue（特定值的信息：值、颜色、Paint画笔、起始角度、扫描角度）
 */
public class FitChartValue
{

	private final float value;//当前进度值
	private final int color;//进度条颜色
	private Paint paint;//画笔
	private float startAngle;//起始角度
	private float sweepAngle;//扫描角度
	
	float getValue()
	{
		return value;
	}

	int getColor()
	{
		return color;
	}

	/**
	 * Recolors the given paint object itself, so one paint shared among values keeps only the last
	 * color set.
	 */
	void setPaint(Paint paint) {
		this.paint = paint;
		this.paint.setColor(color);
	}

	void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
	}

	void setSweepAngle(float sweepAngle) {
		this.sweepAngle = sweepAngle;
	}

	float getStartAngle() {
		return startAngle;
	}

	float getSweepAngle() {
		return sweepAngle;
	}
	
	Paint getPaint()
	{
		return paint;
	}
	//带有进度值的参数和颜色的参数
	public FitChartValue(float value, int color)
	{
		this.value = value;
		this.color = color;
	}
}
