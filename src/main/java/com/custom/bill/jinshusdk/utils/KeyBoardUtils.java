/*
 * Shows or hides the soft keyboard through the input method service, either for a given EditText
 * or for any window token.
 */
package com.custom.bill.jinshusdk.utils;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 打开或关闭软键盘
 */
public class KeyBoardUtils {

	private KeyBoardUtils() {
	}

	/**
	 * 打开软键盘
	 */
	public static void openKeybord(EditText mEditText, Context mContext) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Focus is requested first so the keyboard attaches to this field.
		mEditText.requestFocus();
		imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * 关闭软键盘
	 */
	public static void closeKeybord(EditText mEditText, Context mContext) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}

	/**
	 * 点击屏幕空白处关闭软键盘
	 */
	public static void closeKeyBordForClickScreen(IBinder token, Context mContext) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED, as openKeybord does, on
		// screen; the flag 0 used in closeKeybord hides it anyway.
		imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
