/*
 * Exposes piaojuke's ring chart under this package for the shared layouts; both constructors only
 * hand their arguments to the parent.
 */
package com.custom.bill.rongyipiao.widget.fitchart;

import android.content.Context;
import android.util.AttributeSet;

/**
 *  环形图，与piaojuke共用同一实现：两个应用共用同一套布局，布局中写的是本类，
 *  它同时也是piaojuke的 FitChart
 */
public class FitChart extends com.custom.bill.piaojuke.widget.fitchart.FitChart
{
	public FitChart(Context context)
	{
		super(context);
	}

	public FitChart(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
