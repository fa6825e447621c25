/*
 * Splash screen that warns when offline, then after three seconds routes the user and closes
 * itself. A stored gesture code sends the user to gesture verification. Otherwise a first-run flag
 * decides: on first launch the guide is shown and the flag is set. On later launches the user goes
 * to the main screen if the stored login type is phoneLogin, or to the login screen if not. JPush
 * is told of each resume and pause.
 */
package com.custom.bill.rongyipiao.activity;

import android.os.Handler;
import android.os.Message;
import android.view.Window;

import cn.jpush.android.api.JPushInterface;

import com.custom.bill.jinshusdk.activity.BaseActivity;
import com.custom.bill.jinshusdk.utils.NetUtils;
import com.custom.bill.jinshusdk.utils.SPUtils;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;

public class WelcomeActivity extends BaseActivity {

	@Override
	public int setContentViewId() {
		// requestWindowFeature only takes effect before content is attached to the window, so it
		// is called here, ahead of returning the layout ID.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		return R.layout.activity_welcome;
	}

	@Override
	public void initViews() {
		if (!NetUtils.isConnected(this)) {
			ToastUtils.showLong(this, "最遥远的距离就是没有网络");
		}
		// 延时后根据手势密码、引导页和登录状态跳转
		new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				String shoushiCode = SPUtils.get(WelcomeActivity.this, "shoushiCode", "")
						.toString();
				if (!"".equals(shoushiCode)) {
					SPUtils.put(WelcomeActivity.this, "welocme_yanzheng", "yes");
					goActivity(GesturefirstActivity.class, null);
				} else {
					if (SPUtils.getBoolean(getBaseContext(), "welcomeGuide", "isFirst")) {
						String type = String.valueOf(SPUtils.get(WelcomeActivity.this, "phoneLogin",
								""));
						if (type.equals("phoneLogin")) {
							goActivity(MainActivity.class, null);
						} else {
							goActivity(LoginActivity.class, null);
						}
					} else {
						goActivity(GuideActivity.class, null);
						SPUtils.putBoolean(getBaseContext(), "welcomeGuide", "isFirst", true);
					}
				}
				finish();
				return false;
			}
		}).sendEmptyMessageDelayed(0, 3000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
