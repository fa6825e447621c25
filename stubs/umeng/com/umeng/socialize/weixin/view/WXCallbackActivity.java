/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), a share service not served anywhere:
 * written from the apps' calls. The WeChat callback screen; with no WeChat reached it only closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
