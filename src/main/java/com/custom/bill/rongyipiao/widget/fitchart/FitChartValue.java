/*
 * Gives piaojuke's chart value this package's name; the constructor only forwards value and color.
 */
package com.custom.bill.rongyipiao.widget.fitchart;

/**
 *  环形图中的一个值（值、颜色），即piaojuke的 FitChartValue
 */
public class FitChartValue extends com.custom.bill.piaojuke.widget.fitchart.FitChartValue
{
	public FitChartValue(float value, int color)
	{
		super(value, color);
	}
}
