/*
 * Shows a caller's layout as a title-less dialog docked to the bottom of the screen at full width.
 * The constructor wires each listed view id to this dialog's click handler. onClick dismisses the
 * dialog and then passes the clicked view to the listener set later, if any.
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
 * 屏幕底部弹出的菜单对话框：内容为调用者给的布局，点击listenedItems中的控件时关闭对话框并回调监听
 */
public class BottomMenuAlertDialog extends Dialog implements View.OnClickListener {
	private OnBottomMenuItemClickListener listener;

	public BottomMenuAlertDialog(Context context, int layoutResID, int[] listenedItems) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutResID);
		Window window = getWindow();
		// A transparent window background lets the layout's own background show instead of the
		// default dialog frame.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		setCanceledOnTouchOutside(true);
		for (int id : listenedItems) {
			View view = findViewById(id);
			// Ids that are not found in the layout are skipped.
			if (view != null) {
				view.setOnClickListener(this);
			}
		}
	}

	public interface OnBottomMenuItemClickListener {
		void onBottomMenuItemClick(BottomMenuAlertDialog dialog, View view);
	}

	public void setOnBottomMenuItemClickListener(OnBottomMenuItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		dismiss();
		if (listener != null) {
			listener.onBottomMenuItemClick(this, view);
		}
	}
}
