/*
 * A form with old and new password, ID and name fields inside a ScrollView. Its only behaviour is
 * that touching the ID field schedules a delayed scroll, so that the fields stay visible above the
 * soft keyboard.
 */
package com.custom.bill.piaojuke.activity;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import com.custom.bill.piaojuke.R;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SafeCertification extends MyBaseActivity {

	@ViewInject(R.id.input_old_password)
	EditText et_oldPassword;
	@ViewInject(R.id.input_new_password)
	EditText et_newPassword;
	@ViewInject(R.id.input_id)
	EditText et_id;
	@ViewInject(R.id.input_name)
	EditText et_name;

	@ViewInject(R.id.scrollView8)
	ScrollView scrollView;

	@Override
	protected int setContentViewId() {
		return R.layout.activity_safe_certification;
	}

	@Override
	protected void initViews() {
		et_id.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				changeScrollView();
				// Returning false lets the EditText still handle the touch, so it gains focus and
				// opens the keyboard as usual.
				return false;
			}
		});
	}

	// scroll down after the soft keyboard has had time to appear
	private void changeScrollView() {
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Scrolls to one third of the ScrollView's height. For example, an 900-pixel-high
				// view scrolls to y = 300.
				scrollView.scrollTo(0, scrollView.getHeight() / 3);
			}
		}, 300);
	}

	/**
	 * Used only for postDelayed. Created on the UI thread, it runs the scroll there; handleMessage
	 * adds nothing to the default behaviour.
	 */
	Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
}
