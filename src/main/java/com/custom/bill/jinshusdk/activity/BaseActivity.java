/*
 * Base screen for the app's activities. It inflates the layout a subclass names, locks the screen
 * to portrait, runs xUtils injection, then calls initViews. It also launches activities, reads
 * extras with a default, and can make the user press back twice to exit.
 */
package com.custom.bill.jinshusdk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;

/**
 * activity的基类
 */
public abstract class BaseActivity extends FragmentActivity {
	protected Dialog dialog;
	/**
	 * While true, a back press only shows a toast and clears this flag. The runnable sets it again
	 * 2500 ms later, so only a second press inside that window leaves normally.
	 */
	public boolean isMainActivity = false;
	int delayMeillis = 2500;
	Handler handler = new Handler();
	// 用于重置状态
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			isMainActivity = true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(setContentViewId());
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Runs after setContentView so the injected views can be found, and before initViews so
		// subclasses see those fields filled.
		ViewUtils.inject(this);// xutils注入
		initViews();
	}

	protected abstract int setContentViewId();

	protected abstract void initViews();

	/**
	 * 页面的跳转
	 */
	public void goActivity(Class cla, Bundle bundle) {
		Intent intent = new Intent(BaseActivity.this, cla);
		if (bundle != null) {
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			startActivity(intent);
		}
	}


	public <T> T getData(Bundle bundle, String key, T def) {
		Object object = null;
		if (bundle != null) {
			object = bundle.get(key);
			if (object != null) {
				// The cast is unchecked, so a stored value of another type fails only where the
				// caller uses the result.
				return (T) object;
			}
		}
		return def;
	}

	/**
	 * 获取传递的数据
	 */
	public <T> T getData(String key, T def) {
		return getData(getIntent().getExtras(), key, def);
	}

	@Override
	public void onBackPressed() {
		if (isMainActivity) {
			isMainActivity = false;
			ToastUtils.showShort(this, "再次点击退出应用程序！");
			onBack();
		} else {
			super.onBackPressed();
		}
	}

	public void onBack() {
		handler.postDelayed(runnable, delayMeillis);
	}

}
