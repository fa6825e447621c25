/*
 * Draws the current month as a grid: a header row of weekdays starting on Sunday, then one cell
 * per day. The month's start and length are fixed when the view is built. Signed days, the grey
 * cutoff and the circle style can be set later, and each one triggers a redraw. The height follows
 * the width.
 */
package com.custom.bill.jinshusdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

/**
 * 签到日历：显示本月的日期格子，已签到的日期画圆圈标记，注册日之前的日期置灰
 */
public class CalendarView extends View {

	private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
	private static final int SIGNED_COLOR = Color.parseColor("#fc475e");
	private static final int TEXT_COLOR = Color.parseColor("#333333");
	private static final int DISABLED_COLOR = Color.parseColor("#b2b2b2");

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int firstDayOffset;// 本月1号前的空格数
	private int daysOfMonth;
	private int[] signedDates = new int[0];// 已签到的日期
	private int notCreateTime;// 此日之前还未注册
	private int circleType;// 0:实心圆 其他:空心圆

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK counts Sunday as 1, so a month that starts on a Wednesday (4) gets 3 blank
		// cells before day 1.
		firstDayOffset = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		daysOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		textPaint.setTextAlign(Paint.Align.CENTER);
		circlePaint.setColor(SIGNED_COLOR);
		circlePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	/**
	 * 设置已签到的日期（本月的日），重绘所有日期
	 */
	public void setSifgeddates(int[] dates) {
		// A copy is kept, so later changes to the caller's array do not show until this method is
		// called again.
		signedDates = dates == null ? new int[0] : dates.clone();
		invalidate();
	}

	/**
	 * 本月注册的日期，之前的日期置灰；0表示不置灰
	 */
	public void setNotCreateTime(int day) {
		notCreateTime = day;
		invalidate();
	}

	public void setCircleType(int type) {
		circleType = type;
		invalidate();
	}

	/**
	 * 日期day在日期格子中的位置（从0开始）
	 */
	public int getIndex(int day) {
		// For example, with 3 blank cells, day 1 is index 3 and day 5 is index 7, the first cell
		// of the second week row.
		return firstDayOffset + day - 1;
	}

	private boolean isSigned(int day) {
		for (int d : signedDates) {
			if (d == day) {
				return true;
			}
		}
		return false;
	}

	private int rows() {
		// Ceiling division: 3 blanks plus 31 days make 34 cells, and (34 + 6) / 7 = 5 rows.
		return (firstDayOffset + daysOfMonth + 6) / 7;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Cells are three quarters as tall as they are wide, and one extra row holds the weekday
		// header. For example, a width of 700 gives 100 px columns and 75 px rows.
		int cellHeight = width / 7 * 3 / 4;
		int height = cellHeight * (rows() + 1) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
		float cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) (rows() + 1);
		textPaint.setTextSize(Math.min(cellWidth, cellHeight) * 0.4f);
		// Half of descent plus ascent is negative, so subtracting it moves the baseline down and
		// centres the text vertically on cy.
		float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
		float radius = Math.min(cellWidth, cellHeight) * 0.4f;
		circlePaint.setStyle(circleType == 0 ? Paint.Style.FILL : Paint.Style.STROKE);
		for (int i = 0; i < 7; i++) {
			textPaint.setColor(TEXT_COLOR);
			canvas.drawText(WEEK[i], getPaddingLeft() + cellWidth * (i + 0.5f),
					getPaddingTop() + cellHeight / 2 - textOffset, textPaint);
		}
		for (int day = 1; day <= daysOfMonth; day++) {
			int index = getIndex(day);
			float cx = getPaddingLeft() + cellWidth * (index % 7 + 0.5f);
			// The + 1.5 skips the header row and centres the day within its own row.
			float cy = getPaddingTop() + cellHeight * (index / 7 + 1.5f);
			if (isSigned(day)) {
				canvas.drawCircle(cx, cy, radius, circlePaint);
				textPaint.setColor(circleType == 0 ? Color.WHITE : SIGNED_COLOR);
			} else {
				// Days before notCreateTime are greyed; with 0, no day is greyed because days
				// start at 1. Signed days keep the signed colour even before the cutoff.
				textPaint.setColor(day < notCreateTime ? DISABLED_COLOR : TEXT_COLOR);
			}
			canvas.drawText(String.valueOf(day), cx, cy - textOffset, textPaint);
		}
	}
}
