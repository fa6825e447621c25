/*
 * Holds the photo directory path, computed once when Path loads, from the external storage root
 * plus /piaojuke.
 */
package com.custom.bill.rongyipiao.http;

import android.os.Environment;

public class Constants {
	public static class Path {
		/** 拍照图片保存的目录 */
		public static final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/piaojuke";
	}
}
