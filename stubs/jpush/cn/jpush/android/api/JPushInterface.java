/*
 * Stand-in for JPush (cn.jpush.android.api), a push service not served anywhere:
 * written from the apps' calls. No push service is reached, so there is nothing to tell it.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	/** Tells the push service that the screen shows; nothing to do without the service. */
	public static void onResume(Context context) {
	}

	/** Tells the push service that the screen hides; nothing to do without the service. */
	public static void onPause(Context context) {
	}
}
