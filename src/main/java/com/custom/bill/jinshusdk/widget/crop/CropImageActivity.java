/*
 * Does its work in onCreate with no layout of its own: it decodes the source, crops it, writes a
 * JPEG to the output path and finishes at once. decode samples the image down before loading
 * pixels. crop takes the centred region at the requested aspect ratio and scales it so the longer
 * side is at most MAX_SIZE. Any IOException, RuntimeException or OutOfMemoryError becomes
 * Crop.RESULT_ERROR, with the throwable under EXTRA_ERROR.
 */
package com.custom.bill.jinshusdk.widget.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 裁剪页面：把源图按比例（asSquare时为正方形）从中间裁出，缩到不超过MAX_SIZE，
 * 存到输出地址，返回RESULT_OK和输出地址；出错时返回Crop.RESULT_ERROR
 */
public class CropImageActivity extends Activity {

	private static final int MAX_SIZE = 1024;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Uri source = intent.getData();
		Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The 0 defaults mean no aspect was requested, and crop then keeps the full decoded
		// bitmap.
		int aspectX = intent.getIntExtra(Crop.EXTRA_ASPECT_X, 0);
		int aspectY = intent.getIntExtra(Crop.EXTRA_ASPECT_Y, 0);
		try {
			Bitmap bitmap = decode(source);
			// BitmapFactory returns null for data it cannot decode; throwing here sends that case
			// down the same error path as a read failure.
			if (bitmap == null) {
				throw new IOException("无法读取图片: " + source);
			}
			Bitmap cropped = crop(bitmap, aspectX, aspectY);
			OutputStream out = new FileOutputStream(output.getPath());// 输出地址是调用者的文件Uri
			try {
				// JPEG at quality 90.
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
		} catch (IOException | RuntimeException | OutOfMemoryError e) {
			setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, e));
		}
		finish();
	}

	private Bitmap decode(Uri source) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels. The stream is reopened
		// for the second pass because the first one has consumed it.
		options.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(source);
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		options.inSampleSize = 1;
		// Doubles the sample size while another halving still leaves the shorter side at or above
		// MAX_SIZE. For 4000×3000: 3000/2 = 1500 ≥ 1024 gives a sample of 2, then 3000/4 = 750
		// stops, so the image decodes at about 2000×1500.
		while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIZE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		in = getContentResolver().openInputStream(source);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	private static Bitmap crop(Bitmap bitmap, int aspectX, int aspectY) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int cropWidth = width;
		int cropHeight = height;
		if (aspectX > 0 && aspectY > 0) {
			// Compares the two ratios by cross-multiplying, avoiding division. An image wider than
			// the aspect loses width; otherwise it loses height. For 2000×1500 at 1:1, 2000 >
			// 1500, so cropWidth becomes 1500.
			if (width * aspectY > height * aspectX) {
				cropWidth = height * aspectX / aspectY;
			} else {
				cropHeight = width * aspectY / aspectX;
			}
		}
		// 1024/1500 ≈ 0.683 scales the 1500 square to 1024×1024. The cap at 1 means smaller crops
		// are never enlarged, and Math.max keeps each side at least 1 pixel.
		float scale = Math.min(1f, (float) MAX_SIZE / Math.max(cropWidth, cropHeight));
		int outWidth = Math.max(1, Math.round(cropWidth * scale));
		int outHeight = Math.max(1, Math.round(cropHeight * scale));
		// Centres the crop: for 2000×1500 cut to 1500×1500 the left offset is (2000 − 1500)/2 =
		// 250 and the top offset is 0.
		Bitmap cropped = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
		return Bitmap.createScaledBitmap(cropped, outWidth, outHeight, true);
	}
}
