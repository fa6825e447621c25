/*
 * Draws a six-cell PIN box in place of EditText's own text. init() limits input to PASSWORD_LENGTH
 * digits and sets up the border and dot paints. onDraw paints a rounded border, the dividers
 * between cells and one filled dot per entered character. Since super.onDraw is never called,
 * neither the digits nor the cursor appear, and the dot count follows the current text length on
 * each redraw.
 */
package com.custom.bill.jinshusdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 支付密码输入框：固定6位数字，每位一个格子，已输入的位显示圆点
 */
public class PasswordInputView extends EditText {

	/**
	 * The length filter and the cell layout both use this value, so changing it changes the
	 * maximum number of digits and the number of cells together.
	 */
	private static final int PASSWORD_LENGTH = 6;

	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public PasswordInputView(Context context) {
		super(context);
		init();
	}

	public PasswordInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PasswordInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		setCursorVisible(false);
		setBackgroundColor(Color.TRANSPARENT);
		// The border stroke is one density-independent pixel wide; on a density of 2 it is 2 px.
		float density = getResources().getDisplayMetrics().density;
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(density);
		borderPaint.setColor(Color.parseColor("#b2b2b2"));
		dotPaint.setStyle(Paint.Style.FILL);
		dotPaint.setColor(Color.parseColor("#000000"));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 不画文字，只画格子和圆点
		float half = borderPaint.getStrokeWidth() / 2;
		// Insets by half the stroke so the outer line is not clipped at the view edge; with a 2 px
		// stroke in a 600 px wide view the rect runs from 1 to 599.
		rect.set(half, half, getWidth() - half, getHeight() - half);
		float corner = 3 * getResources().getDisplayMetrics().density;
		canvas.drawRoundRect(rect, corner, corner, borderPaint);
		// In that 598 px rect each cell is about 99.7 px wide, and dividers are drawn at left +
		// cell × 1 through 5.
		float cell = rect.width() / PASSWORD_LENGTH;
		for (int i = 1; i < PASSWORD_LENGTH; i++) {
			float x = rect.left + cell * i;
			canvas.drawLine(x, rect.top, x, rect.bottom, borderPaint);
		}
		int length = getText() == null ? 0 : getText().length();
		// The radius is an eighth of the smaller of cell width and height, so the dot fits the
		// cell whether the view is wide or tall.
		float radius = Math.min(cell, rect.height()) / 8;
		// The length filter keeps this at most PASSWORD_LENGTH, so a dot never lands outside the
		// last cell.
		for (int i = 0; i < length; i++) {
			canvas.drawCircle(rect.left + cell * i + cell / 2, rect.centerY(), radius, dotPaint);
		}
	}
}
