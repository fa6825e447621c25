/*
 * Builds a value's own slice growing back from its end. The arc starts at start + sweep × (1 −
 * progress) and spans sweep × progress, so at progress 1 it covers exactly start to start + sweep.
 */
package com.custom.bill.piaojuke.widget.fitchart;

import android.graphics.Path;
import android.graphics.RectF;

/**
 *  填充绘制：在该值自己的位置上，从结束角度往回填满
 */
class OverdrawValueRenderer implements Renderer
{
	private final RectF area;
	private final FitChartValue value;

	OverdrawValueRenderer(RectF area, FitChartValue value)
	{
		this.area = area;
		this.value = value;
	}

	@Override
	public Path buildPath(float percent, float inverse_percent)
	{
		float sweepAngle = value.getSweepAngle();
		Path path = new Path();
		path.addArc(area, value.getStartAngle() + sweepAngle * inverse_percent, sweepAngle * percent);
		return path;
	}
}
