/*
 * Turns an image Uri into a file path. File Uris give their path directly, content Uris are looked
 * up in the DATA column, and any other scheme gives null.
 */
package com.custom.bill.jinshusdk.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 由选择图片返回的Uri得到图片文件的路径
 */
public class PicturePathResolveUtil {

	private PicturePathResolveUtil() {
	}

	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = {MediaStore.Images.Media.DATA};
			Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null) {
				try {
					int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (index >= 0 && cursor.moveToFirst()) {
						return cursor.getString(index);
					}
				} finally {
					// The cursor is closed even when the column is missing or the result is empty,
					// and both of those cases return null.
					cursor.close();
				}
			}
		}
		return null;
	}
}
