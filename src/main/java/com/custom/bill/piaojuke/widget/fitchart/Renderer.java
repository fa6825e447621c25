/*
 * Declares one operation: build a drawing path from two fraction parameters.
 */
package com.custom.bill.piaojuke.widget.fitchart;

import android.graphics.Path;

/**
 * 渲染器
 */
interface Renderer
{
	Path buildPath(float percent, float inverse_percent);
}
