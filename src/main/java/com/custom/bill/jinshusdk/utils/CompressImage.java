/*
 * Shrinks images and stores them in a folder on external storage. bitmapToPng decodes a file
 * downsampled toward 480x800. saveBitmapFile then lowers the JPEG quality until the data fits in
 * 100 KB or the quality reaches 10, and writes it to getFile(name). getFolderSize and
 * deleteFolderFile walk that folder recursively to measure or clear it.
 */
package com.custom.bill.jinshusdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：压缩后的图片保存在 SD卡/piaojuke/文件名.jpg
 */
public class CompressImage {
	/**
	 * 压缩后的最大宽高
	 */
	private static final float MAX_WIDTH = 480f;
	private static final float MAX_HEIGHT = 800f;
	/**
	 * 压缩后的最大大小(KB)
	 */
	private static final int MAX_SIZE = 100;

	private CompressImage() {
	}

	/**
	 * 压缩图片保存的目录
	 */
	public static File getDir() {
		File dir = new File(Environment.getExternalStorageDirectory() + "/piaojuke");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 文件名对应的压缩图片文件
	 */
	public static File getFile(String name) {
		return new File(getDir(), name + ".jpg");
	}

	/**
	 * 按比例缩小并按质量压缩srcPath的图片，保存到 getFile(name)
	 */
	public static void bitmapToPng(String srcPath, String name) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, without allocating any pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int w = options.outWidth;
		int h = options.outHeight;
		int be = 1;
		// The scale comes from the longer side, compared with 480 for landscape and 800 for
		// portrait. For example, 3000x2000 gives 3000 / 480 = 6.25, which is truncated to 6.
		if (w >= h && w > MAX_WIDTH) {
			be = (int) (w / MAX_WIDTH);
		} else if (w < h && h > MAX_HEIGHT) {
			be = (int) (h / MAX_HEIGHT);
		}
		if (be <= 0) {
			be = 1;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = be;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			return;
		}
		saveBitmapFile(bitmap, name);
	}

	/**
	 * 按质量压缩bitmap(不超过MAX_SIZE KB)并保存到 getFile(name)
	 */
	public static File saveBitmapFile(Bitmap bitmap, String name) {
		File file = getFile(name);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// Lowers the quality by 10 at a time from 100. It stops at 10 even if the data is still
		// over 100 KB, and the last attempt is what gets written.
		while (baos.toByteArray().length / 1024 > MAX_SIZE && options > 10) {
			baos.reset();
			options -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	/**
	 * 文件夹大小(字节)
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		File[] fileList = file.listFiles();
		// A plain file, or a directory that cannot be listed, returns null here and counts as 0
		// rather than its own length.
		if (fileList == null) {
			return 0;
		}
		for (File f : fileList) {
			if (f.isDirectory()) {
				size += getFolderSize(f);
			} else {
				size += f.length();
			}
		}
		return size;
	}

	/**
	 * 删除指定目录下的文件及目录
	 *
	 * @param deleteThisPath 是否同时删除该目录本身
	 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		if (filePath == null || filePath.length() == 0) {
			return;
		}
		File file = new File(filePath);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					// Children are deleted with deleteThisPath set to true, so deletion goes depth
					// first and each directory is already empty when its own delete runs.
					deleteFolderFile(f.getAbsolutePath(), true);
				}
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}
}
