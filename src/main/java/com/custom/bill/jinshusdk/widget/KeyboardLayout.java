/*
 * Detects the soft keyboard from layout heights. The first layout records the full height. A
 * later, shorter layout counts as the keyboard being shown, and a return to the tallest height
 * seen counts as hidden. Each change is reported once to the listener.
 */
package com.custom.bill.jinshusdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 监听软键盘弹出/收起的布局：软键盘弹出时布局变矮，收起时恢复原高
 */
public class KeyboardLayout extends RelativeLayout {

	public static final int KEYBOARD_SHOW = 0x10;
	public static final int KEYBOARD_HIDE = 0x20;

	private boolean hasInit;
	private boolean hasKeyboard;
	private int maxHeight;
	private OnKeyboardStateChangeListener listener;

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnKeyboardStateChangeListener(OnKeyboardStateChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int height = b - t;
		if (!hasInit) {
			hasInit = true;
			// The first pass only records a baseline, so a keyboard that is already open at that
			// point is not reported.
			maxHeight = height;
			return;
		}
		// The baseline only grows. For example, heights of 1800 and then 1000 report SHOW, and a
		// later 1800 reports HIDE.
		maxHeight = Math.max(maxHeight, height);
		if (!hasKeyboard && height < maxHeight) {
			hasKeyboard = true;
			if (listener != null) {
				listener.onKeyboardStateChange(KEYBOARD_SHOW);
			}
		} else if (hasKeyboard && height == maxHeight) {
			hasKeyboard = false;
			if (listener != null) {
				listener.onKeyboardStateChange(KEYBOARD_HIDE);
			}
		}
	}

	public interface OnKeyboardStateChangeListener {
		/** @param state KEYBOARD_SHOW 或 KEYBOARD_HIDE */
		void onKeyboardStateChange(int state);
	}
}
