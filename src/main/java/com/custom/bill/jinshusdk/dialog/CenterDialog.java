/*
 * Shows a caller's layout as a title-less dialog centred on screen. The constructor sets its width
 * and wires each listed view id to onClick. onClick dismisses the dialog and then passes the
 * clicked view to the listener, if one is set.
 */
package com.custom.bill.jinshusdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 屏幕中间弹出的对话框：内容为调用者给的布局，点击listenedItems中的控件时关闭对话框并回调监听
 */
public class CenterDialog extends Dialog implements View.OnClickListener {
	private OnCenterItemClickListener listener;

	public CenterDialog(Context context, int layoutResID) {
		// With no listed ids, no view gets a click handler here, so the caller must wire its own
		// views.
		this(context, layoutResID, new int[0]);
	}

	public CenterDialog(Context context, int layoutResID, int[] listenedItems) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutResID);
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Width is four fifths of the screen width in pixels; for example, 1080 * 4 / 5 = 864.
		lp.width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
		window.setAttributes(lp);
		setCanceledOnTouchOutside(true);
		for (int id : listenedItems) {
			View view = findViewById(id);
			if (view != null) {
				view.setOnClickListener(this);
			}
		}
	}

	public interface OnCenterItemClickListener {
		void OnCenterItemClick(CenterDialog dialog, View view);
	}

	public void setOnCenterItemClickListener(OnCenterItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		dismiss();
		if (listener != null) {
			listener.OnCenterItemClick(this, view);
		}
	}
}
