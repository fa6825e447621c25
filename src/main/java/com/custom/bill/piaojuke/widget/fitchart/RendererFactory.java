/*
 * Picks a renderer by mode: LINEAR gets a linear renderer, and any other mode, null included, gets
 * the overdraw renderer.
 */
package com.custom.bill.piaojuke.widget.fitchart;

import android.graphics.RectF;

/**
 *  RendererFactory(选择动画绘制模式)
 */
class RendererFactory
{

	/**
	 * @param mode	       选择动画绘制模式
	 */
	public static Renderer getRenderer(AnimationMode mode, FitChartValue chartValue, RectF area)
	{
		return mode == AnimationMode.LINEAR ? new LinearValueRenderer(area, chartValue) : new OverdrawValueRenderer(area, chartValue); // else - OVERDRAW（填充绘制）
	}

}
