package com.custom.bill.piaojuke.widget.fitchart;

/**
 *  进度条的两种动画绘制模式
 */
public enum AnimationMode
{
	LINEAR,		//直线动画
	OVERDRAW	//填充绘制
}
