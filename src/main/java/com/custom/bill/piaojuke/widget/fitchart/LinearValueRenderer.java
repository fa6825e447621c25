/*
 * Builds, for one value, a single arc from the chart's top start to that value's end angle, scaled
 * by progress. At half progress, a value ending at 90 degrees shows -90 to 0.
 */
package com.custom.bill.piaojuke.widget.fitchart;

import android.graphics.Path;
import android.graphics.RectF;

/**
 *  直线动画：从起始角度一直画到该值的结束角度，按进度伸长
 */
class LinearValueRenderer implements Renderer
{
	private final RectF area;
	private final FitChartValue value;

	LinearValueRenderer(RectF area, FitChartValue value)
	{
		this.area = area;
		this.value = value;
	}

	@Override
	public Path buildPath(float percent, float inverse_percent)
	{
		float endAngle = value.getStartAngle() + value.getSweepAngle();
		Path path = new Path();
		path.addArc(area, FitChart.START_ANGLE, (endAngle - FitChart.START_ANGLE) * percent);
		return path;
	}
}
