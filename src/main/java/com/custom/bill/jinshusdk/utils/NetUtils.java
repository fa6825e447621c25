/*
 * Reports whether the active network is connected, using the connectivity service.
 */
package com.custom.bill.jinshusdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 跟网络相关的工具类
 */
public class NetUtils {

	private NetUtils() {
	}

	/**
	 * 判断网络是否连接
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				return info.getState() == NetworkInfo.State.CONNECTED;
			}
		}
		// Reached when the service or the active network is missing, or when that network is not
		// connected.
		return false;
	}
}
