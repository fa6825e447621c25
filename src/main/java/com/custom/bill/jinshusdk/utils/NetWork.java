/*
 * Checks whether the active network is connected. A missing connectivity service or no active
 * network both count as offline.
 */
package com.custom.bill.jinshusdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWork {

	private NetWork() {
	}

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
