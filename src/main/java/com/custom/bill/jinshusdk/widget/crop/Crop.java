/*
 * Builds the Intent for CropImageActivity as a fluent chain. of() stores the source as the Intent
 * data and the destination under MediaStore.EXTRA_OUTPUT, and asSquare() adds the aspect extras.
 * start() then binds the activity class and launches it for REQUEST_CROP. getOutput reads the same
 * EXTRA_OUTPUT key back from the result Intent.
 */
package com.custom.bill.jinshusdk.widget.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片裁剪：Crop.of(源图, 输出).asSquare().start(activity)，
 * 结果在onActivityResult中以REQUEST_CROP返回，输出地址用getOutput取得
 */
public class Crop {

	public static final int REQUEST_CROP = 6709;
	public static final int RESULT_ERROR = 404;

	/**
	 * These package-private keys are read by CropImageActivity; without asSquare neither is set
	 * and the whole image is kept.
	 */
	static final String EXTRA_ASPECT_X = "aspect_x";
	static final String EXTRA_ASPECT_Y = "aspect_y";
	static final String EXTRA_ERROR = "error";

	private final Intent cropIntent;

	private Crop(Uri source, Uri destination) {
		cropIntent = new Intent();
		cropIntent.setData(source);
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
	}

	public static Crop of(Uri source, Uri destination) {
		return new Crop(source, destination);
	}

	/**
	 * 裁剪成正方形
	 */
	public Crop asSquare() {
		cropIntent.putExtra(EXTRA_ASPECT_X, 1);
		cropIntent.putExtra(EXTRA_ASPECT_Y, 1);
		return this;
	}

	public void start(Activity activity) {
		activity.startActivityForResult(getIntent(activity), REQUEST_CROP);
	}

	/**
	 * Sets the target class on the one shared Intent, so repeated start calls reuse the same
	 * extras.
	 */
	Intent getIntent(Context context) {
		cropIntent.setClass(context, CropImageActivity.class);
		return cropIntent;
	}

	/**
	 * 裁剪结果的输出地址
	 */
	public static Uri getOutput(Intent result) {
		return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}
}
