/*
 * Drives a bill-financing screen that shows a full-screen camera preview, collects two photos per
 * bill from the camera or the gallery, uploads each one, and has the user pick an area and then a
 * city from server lists. On apply it sends one application request per bill, then attaches that
 * bill's two uploaded image URLs to the returned apply ID. The SurfaceHolder callbacks drive the
 * camera lifecycle: created opens it, changed configures it and starts the preview, destroyed
 * releases it. The shown bitmaps, the parallel urlpath and uploadKeys lists, billCount, loadCount
 * and count are shared by the capture, delete, apply and network callbacks.
 */
package com.custom.bill.rongyipiao.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.bill.jinshusdk.dialog.CenterDialog;
import com.custom.bill.jinshusdk.utils.AppUtils;
import com.custom.bill.jinshusdk.utils.CompressImage;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.activity.FundRecordNewActivity;
import com.custom.bill.rongyipiao.activity.RongYiPiaoProtocol;
import com.custom.bill.rongyipiao.adapter.MyBaseAdapter;
import com.custom.bill.rongyipiao.bean.info.MyUserInfo;
import com.custom.bill.rongyipiao.bean.info.SelectAreaInfo;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.bean.response.ApplyIdResponse;
import com.custom.bill.rongyipiao.bean.response.HeaderResponse;
import com.custom.bill.rongyipiao.bean.response.PicHeaderResponse;
import com.custom.bill.rongyipiao.bean.response.ResponseObject;
import com.custom.bill.rongyipiao.utils.AdapterHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own SurfaceHolder callback and as the click listener for every clickable view wired
 * in initViews.
 */
public class RongYiPiaoFragment extends Fragment implements SurfaceHolder.Callback, View.OnClickListener {
	private View rootview;
	//预览界面
	private SurfaceView surfaceView = null;
	//控制SurfaceView
	private SurfaceHolder surfaceHolder = null;

	List<Camera.Size> previewSizes;
	private Camera camera = null;

	/**
	 * Set true only after startPreview succeeds; startCamera reads it to stop a running preview
	 * before it applies new parameters.
	 */
	private Boolean previewRunning = false;

	@ViewInject(R.id.button_apply)
	private Button button_apply;
	/**
	 * Bitmaps currently on screen in capture order: index 0 fills image1 and index 1 fills image2,
	 * and capture is refused while exactly two are held.
	 */
	private ArrayList<Bitmap> imageData = new ArrayList<Bitmap>();

	//设备的宽高
	private int windowWidth;
	private int windowHeight;
	private FrameLayout frame1;
	private FrameLayout frame2;

	private ImageView image3;
	private ImageView checkBtn;
	@ViewInject(R.id.layout_ison)
	private LinearLayout layout_ison;
	private boolean isAddBackImage = false;
	@ViewInject(R.id.text_layout)
	private LinearLayout text_layout;
	@ViewInject(R.id.three_iamge_layout)
	private LinearLayout three_iamge_layout;
	private TextView takePicture;//拍照
	@ViewInject(R.id.text_gonext)
	private TextView text_gonext;
	private TextView tv_chipiaophoto_diqu;
	@ViewInject(R.id.tv_chipiaophoto_shi)
	private TextView tv_chipiaophoto_shi;
	private Button button__wenzi;
	private ImageView image1;
	private ImageView image2;
	//选择贴票的银行
	String bankType = "";
	//票面总金额
	String amount = "";
	//贴现日期
	String date = "";
	// 0,0%PX  1.1%PX
	String billType = "1";
	//1日利率
	String rate0 = "";
	//+1日利率
	String rate1 = "";
	//1日  +1日
	String type = "";
	//维护完成的时间
	String accountEndDate = "";
	//可维护天数
	String accountDays = "";
	//1日满天利息
	String interestDays0 = "";
	//+1日满天利息
	String interestDays1 = "";
	//票面总利息
	String interestAmount = "";
	/**
	 * State of the agreement checkbox; it starts checked, and apply is refused while it is false.
	 */
	private Boolean isChecked = true;
	private MyDialogAdapter myDialogAdapter;
	private ProgressDialog progressDialog;
	private ProgressDialog progressDialogs;
	//张数
	private int billCount = 1;

	/**
	 * 响应系统拍照回调的接口，拍照的照片数据在data参数里
	 */
	private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		// Runs after each shutter press: it decodes and crops the JPEG, saves and uploads it,
		// shows it, then schedules a camera restart that also re-enables the capture button.
		public void onPictureTaken(byte[] data, Camera camera) {
			// One third of the screen width, e.g. 1080 px gives 360.
			int width = windowWidth / 3 * 1;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_4444;
			options.outWidth = width;
			options.outHeight = options.outHeight * width / options.outWidth;
			options.inPurgeable = true;
			options.inInputShareable = true;

			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

			// After the 90 degree rotation, only the top third of the rows is kept at full width,
			// e.g. a height of 1920 keeps rows 0 to 639.
			bitmap = AppUtils.rotateBitmap(90, bitmap);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight() / 3);
			File file = CompressImage.saveBitmapFile(bitmap, "chipiao" + data.length);
			// 上传
			loadImages(file);

			imageData.add(bitmap);
			notifyImageData();
			// The camera is stopped and reopened 300 ms later, and only then is the capture button
			// clickable again after being disabled in onClick.
			changeByTime(300);
		}
	};
	/**
	 * Set by the delete buttons and read by notifyImageData to decide how the two frames are
	 * redrawn.
	 */
	private boolean isFirst = false;
	private boolean isSencond = false;
	private boolean isThrid = false;
	/**
	 * Areas are refilled from the server on each onResume, and cities are cleared when an area is
	 * picked and then refilled for that area.
	 */
	ArrayList<SelectAreaInfo> list_area = new ArrayList<SelectAreaInfo>();
	ArrayList<SelectAreaInfo> list_city = new ArrayList<SelectAreaInfo>();
	/**
	 * districtID receives the id picked in the city dialog, and officeID the id picked in the area
	 * dialog.
	 */
	String districtID;
	String officeID;
	Map<String, String> map_area = new HashMap<>();
	//判断第几次请求 计数
	int loadCount = 1;

	/**
	 * Filled in loadChipiao from interestDays0 or interestDays1, depending on type.
	 */
	String days;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootview must be assigned before initViews, because every lookup there goes through it.
		rootview = inflater.inflate(R.layout.activity_chipiaophoto, container, false);
		initViews();
		return rootview;
	}

	/**
	 * Screen metrics are read first because the preview surface size and the camera size selection
	 * in getCurrentScreenSize both depend on windowWidth.
	 */
	protected void initViews() {
		DisplayMetrics mDispayMetrics = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDispayMetrics);
		windowHeight = mDispayMetrics.heightPixels;
		windowWidth = mDispayMetrics.widthPixels;

		tv_chipiaophoto_diqu = (TextView) rootview.findViewById(R.id.tv_chipiaophoto_diqu);
		tv_chipiaophoto_shi = (TextView) rootview.findViewById(R.id.tv_chipiaophoto_shi);
		button_apply = (Button) rootview.findViewById(R.id.button_apply);
		text_layout = (LinearLayout) rootview.findViewById(R.id.text_layout);
		three_iamge_layout = (LinearLayout) rootview.findViewById(R.id.three_iamge_layout);
		text_gonext = (TextView) rootview.findViewById(R.id.text_gonext);
		layout_ison = (LinearLayout) rootview.findViewById(R.id.layout_ison);
		button__wenzi = (Button) rootview.findViewById(R.id.button__wenzi);
		image1 = (ImageView) rootview.findViewById(R.id.image1);
		image2 = (ImageView) rootview.findViewById(R.id.image2);
		image3 = (ImageView) rootview.findViewById(R.id.image3);
		frame1 = (FrameLayout) rootview.findViewById(R.id.frame1);
		frame2 = (FrameLayout) rootview.findViewById(R.id.frame2);

		rootview.findViewById(R.id.del_image1).setOnClickListener(this);
		rootview.findViewById(R.id.del_image2).setOnClickListener(this);
		takePicture = (TextView) rootview.findViewById(R.id.btn_tackPicture);

		rootview.findViewById(R.id.protocol).setOnClickListener(this);

		surfaceView = (SurfaceView) rootview.findViewById(R.id.surfaceView);
		 
		 // The preview surface is stretched to the full screen before the holder callbacks fire.
		 surfaceView.getLayoutParams().height = windowHeight;
		 surfaceView.getLayoutParams().width = windowWidth;
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// SURFACE_TYPE_PUSH_BUFFERS matters only on old platform versions and is ignored on newer
		// ones.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		takePicture.setOnClickListener(this);
		tv_chipiaophoto_diqu.setOnClickListener(this);
		tv_chipiaophoto_shi.setOnClickListener(this);
		myDialogAdapter = new MyDialogAdapter(getActivity());
		button_apply.setOnClickListener(this);
		checkBtn = (ImageView) rootview.findViewById(R.id.checkBtn);
		checkBtn.setOnClickListener(this);

		// RongFragment's singleton forwards its picture-selection event here, which opens the
		// gallery with request code 2 unless exactly two images are already held.
		RongFragment.getInstance().setSelectPicture(new RongFragment.SelectPicture() {
			@Override
			public void onSelected() {
				if (imageData.size() != 2) {// 两张已选好时，与拍照一样不再添加
					selectPic(2);
				}
			}
		});
	}

	/**
	 * 选择图片
	 *
	 * @param which
	 */
	private void selectPic(int which) {
		// The picked image comes back through onActivityResult, which does not check the request
		// code.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, which);
	}

	public File getRealPathFromURI(Uri fileUrl) {
		String fileName = null;
		Uri filePathUri = fileUrl;
		if (fileUrl != null) {
			if (fileUrl.getScheme().toString().compareTo("content") == 0)// content://开头的uri
			{
				Cursor cursor = getActivity().getContentResolver().query(fileUrl, null, null, null, null);// 根据Uri从数据库中找
				if (cursor != null) {
					try {
						if (cursor.moveToFirst()) {
							int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							fileName = cursor.getString(column_index);// 获取绝对路径
							if (fileName != null && !fileName.startsWith("/storage") && !fileName.startsWith("/mnt")) {
								fileName = "/mnt" + fileName;
							}
						}
					} finally {
						// The cursor is closed in finally so it is released even when the DATA
						// column is missing and getColumnIndexOrThrow throws.
						cursor.close();
					}
				}
			} else if (fileUrl.getScheme().compareTo("file") == 0) // file:///开头的uri
			{
				filePathUri.toString();
				fileName = filePathUri.toString().replace("file://", "");
				int index = fileName.indexOf("/sdcard");
				if (index != -1) {
					fileName = fileName.substring(index);
				}
			}
		}
		return fileName == null ? null : new File(fileName);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (data == null) {
				return;
			}
			Uri mImageCaptureUri = data.getData();

			if (mImageCaptureUri != null) {
				File picked = getRealPathFromURI(mImageCaptureUri);
				if (picked == null) {
					return;
				}
				// The upload starts before the bitmap is decoded, so a decode failure leaves an
				// upload slot with no matching bitmap on screen.
				loadImages(picked);

				Bitmap image;
				try {
					image = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), mImageCaptureUri);
					if (image != null) {
						imageData.add(image);
						notifyImageData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap image = extras.getParcelable("data");
					loadImages(CompressImage.saveBitmapFile(image, System.currentTimeMillis() + ""));

					if (image != null) {
						imageData.add(image);
						notifyImageData();
					}
				}
			}
		}
	}

	/**
	 * Starts an autofocus on each touch-down and consumes every event, and it needs camera to be
	 * open when it is called.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			camera.autoFocus(null);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Removing index 0 from imageData, urlpath and uploadKeys together keeps the three lists
		// aligned, so the second image and its URL move to index 0.
		case R.id.del_image1:
			isFirst = true;

			frame1.setVisibility(View.INVISIBLE);
			imageData.remove(0);
			text_layout.setVisibility(View.VISIBLE);
			notifyImageData();
			layout_ison.setVisibility(View.GONE);
			text_layout.setVisibility(View.GONE);
			takePicture.setVisibility(View.VISIBLE);
			// Dropping the key means an upload still in flight for this image finds no index in
			// its callback and discards its URL.
			urlpath.remove(0);
			uploadKeys.remove(0);
			break;

		// Same as the first delete but for index 1, leaving the first image in place and showing
		// the capture button again.
		case R.id.del_image2:
			isSencond = true;
			frame2.setVisibility(View.INVISIBLE);
			imageData.remove(1);
			notifyImageData();
			layout_ison.setVisibility(View.GONE);
			takePicture.setVisibility(View.VISIBLE);
			urlpath.remove(1);
			uploadKeys.remove(1);
			break;

		case R.id.btn_tackPicture:
			// 当已经拍摄了2张图片的时候不在允许再拍了。
			if (imageData.size() != 2 && camera != null) {

				takePicture.setClickable(false);

				// The shutter sound player releases itself when playback completes.
				MediaPlayer mPlayer = MediaPlayer.create(getActivity(), R.raw.zz);
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				if (!mPlayer.isPlaying()) {
					mPlayer.start();
				}

				camera.takePicture(null, null, jpegCallback);
			}
			break;
		case R.id.tv_chipiaophoto_diqu:
			// Picking a new area invalidates the city, so the label goes back to the placeholder
			// text that apply checks for.
			showMyDialog(list_area, tv_chipiaophoto_diqu, "选择地区");
			tv_chipiaophoto_shi.setText("选择城市");
			break;
		case R.id.tv_chipiaophoto_shi:
			// The city list stays empty until an area has been picked and its cities have loaded.
			if (list_city.size() == 0) {
				ToastUtils.showShort(getActivity(), "请先选择地区");
				return;
			}
			showMyDialogs(list_city, tv_chipiaophoto_shi, "选择城市");

			break;
		case R.id.checkBtn:
			if (isChecked) {
				checkBtn.setImageResource(R.mipmap.check_false);
				isChecked = false;
			} else {
				checkBtn.setImageResource(R.mipmap.check_true);
				isChecked = true;
			}
			break;
		case R.id.protocol:
			startActivity(new Intent(getActivity(), RongYiPiaoProtocol.class));
			break;

		case R.id.button_apply:
			// Validation compares the labels with their placeholder texts, so an unchanged label
			// counts as not selected.
			if (tv_chipiaophoto_diqu.getText().toString().trim().equals("选择地区")) {
				ToastUtils.showShort(getActivity(), "请选择地区");
				return;
			}
			if (tv_chipiaophoto_shi.getText().toString().trim().equals("选择城市")) {
				ToastUtils.showShort(getActivity(), "选择城市");
				return;
			}
			if (!isChecked) {
				ToastUtils.showShort(getActivity(), "请阅读并同意服务协议");
				return;
			}
			// Every bill needs two finished uploads, e.g. billCount 2 needs four non-null URLs; a
			// null means an upload is still pending or has failed.
			if (urlpath.size() < billCount * 2 || urlpath.contains(null)) {
				ToastUtils.showShort(getActivity(), "图片上传失败，请删除后重新拍摄");
				return;
			}
			// The button is re-enabled only when an application request fails, and the progress
			// dialog is closed by the image-attach callbacks or that failure.
			button_apply.setClickable(false);
			progressDialogs = ProgressDialog.show(getActivity(), "", "加载中...", true, true);
			progressDialogs.setCancelable(false);
			progressDialogs.setCanceledOnTouchOutside(false);
			// Each bill owns a pair of URLs starting at i*2, e.g. billCount 2 sends starts 0 and
			// 2.
			for (int i = 0; i < billCount; i++) {
				loadChipiao(i * 2);
			}

			break;
		case R.id.addBackImage:
			// Only the shown bitmaps are cleared; urlpath keeps the earlier bill's URLs, so the
			// next captures append at indices 2 and 3 for the second bill.
			billCount++;
			isAddBackImage = true;
			imageData.clear();
			notifyImageData();
			frame1.setVisibility(View.INVISIBLE);
			frame2.setVisibility(View.INVISIBLE);
			layout_ison.setVisibility(View.GONE);
			takePicture.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Area picker. The adapter is shared with the city dialog, so its list is swapped in each
	 * time. A pick stores officeID, clears the old cities and shows the progress dialog that
	 * loadGetOfficelist closes on every path.
	 */
	private void showMyDialog(final ArrayList<SelectAreaInfo> data, final TextView tv, String title) {
		int[] centerIds = {};
		final CenterDialog centerDialog = new CenterDialog(getActivity(), R.layout.dialog_add_diqu, centerIds);
		centerDialog.show();
		TextView textView = (TextView) centerDialog.findViewById(R.id.title);
		textView.setText(title);
		ListView listView = (ListView) centerDialog.findViewById(R.id.mylistView);

		myDialogAdapter.setListObj(data);
		listView.setAdapter(myDialogAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SelectAreaInfo info = data.get(position);
				tv.setText(info.getName());
				officeID = info.getId();
				list_city.clear();
				progressDialog = ProgressDialog.show(getActivity(), "", "加载中...", true, true);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				loadGetOfficelist(officeID);
				centerDialog.dismiss();
			}
		});
	}

	/**
	 * City picker; a pick only stores districtID and the name, with no request.
	 */
	private void showMyDialogs(final ArrayList<SelectAreaInfo> data, final TextView tv, String title) {
		int[] centerIds = {};
		final CenterDialog centerDialog = new CenterDialog(getActivity(), R.layout.dialog_add_diqu, centerIds);
		centerDialog.show();
		TextView textView = (TextView) centerDialog.findViewById(R.id.title);
		textView.setText(title);
		ListView listView = (ListView) centerDialog.findViewById(R.id.mylistView);
		myDialogAdapter.setListObj(data);
		listView.setAdapter(myDialogAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SelectAreaInfo info = data.get(position);
				tv.setText(info.getName());
				districtID = info.getId();


				centerDialog.dismiss();
			}
		});
	}

	/**
	 * Checks the CAMERA permission against the current process without requesting it.
	 */
	private boolean checkCameraPermission() {
		String permission = "android.permission.CAMERA";
		int res = this.getActivity().checkCallingOrSelfPermission(permission);
		return (res == PackageManager.PERMISSION_GRANTED);
	}

	/**
	 * Capture from the camera or D-pad-center key bypasses the two-image limit and the button
	 * disabling used by onClick, then defers to the activity's key handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			if (camera != null) {
				camera.takePicture(null, null, jpegCallback);
			}
		}
		return super.getActivity().onKeyDown(keyCode, event);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// 初始化相机
		prepareCamera();

		Log.e("test", "surfaceCreated");
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		startCamera();
		Log.e("test", "surfaceChanged");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopCamera();
		Log.e("test", "surfaceDestroyed");
	}

	// 初始化相机
	public void prepareCamera() {
		if (!checkCameraPermission()) {
			return;
		}
		camera = Camera.open();

		try {
			camera.setPreviewDisplay(surfaceHolder);

			camera.setDisplayOrientation(90);
			camera.cancelAutoFocus();

		} catch (IOException e) {

			camera.release();
			camera = null;
		}
	}

	/**
	 * Chooses the preview and picture sizes whose width is closest to the screen width and sets
	 * portrait orientation. Continuous-picture focus is preferred when supported because it is set
	 * after "auto" and overrides it. The preview is then rebound to the holder and started.
	 */
	public void startCamera() {
		if (camera == null) {
			return;
		}
		if (previewRunning) {
			camera.stopPreview();
		}

		Camera.Parameters parameters = camera.getParameters();
		parameters.setPictureFormat(ImageFormat.JPEG);

		List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
		Camera.Size previewSize = getCurrentScreenSize(previewSizes, 1);

		parameters.setPreviewSize(previewSize.width, previewSize.height);

		List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();

		Camera.Size pictureSize = getCurrentScreenSize(pictureSizes, 1);
		parameters.setPictureSize(pictureSize.width, pictureSize.height);

		parameters.set("orientation", "portrait");

		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains("auto")) {
			parameters.setFocusMode("auto");
		}

		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}

		// 设置摄像头 图像传感器的角度、方向
		setDispaly(parameters, camera);

		camera.setParameters(parameters);
		camera.cancelAutoFocus();

		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
			previewRunning = true;
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Build.VERSION.SDK is parsed as a number; from API 8 (FROYO) the preview display is rotated
	 * 90 degrees through reflection, and below that only the saved picture rotation is set.
	 */
	private void setDispaly(Camera.Parameters parameters, android.hardware.Camera camera) {
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO) {
			setDisplayOrientation(camera, 90);
		} else {
			parameters.setRotation(90);
		}

	}

	/**
	 * Reflection failures are logged and swallowed, leaving the orientation unchanged.
	 */
	private void setDisplayOrientation(Camera camera, int i) {
		Method downPolymorphic;
		try {
			downPolymorphic = camera.getClass().getMethod("setDisplayOrientation", new Class[] { int.class });
			if (downPolymorphic != null) {
				downPolymorphic.invoke(camera, new Object[] { i });
			}
		} catch (Exception e) {
			Log.e("Came_e", "图像出错");
		}
	}

	/**
	 * Picks the size whose width differs least from windowWidth times the factor. With windowWidth
	 * 1080 and widths 1920, 1280 and 960, the differences 840, 200 and 120 select 960. The strict
	 * less-than keeps the earliest size on ties, and a null or empty list gives null.
	 */
	private Camera.Size getCurrentScreenSize(List<Camera.Size> sizes, int scrren) {
		Camera.Size screenSize = null;
		if (sizes != null && sizes.size() > 0) {
			int def = windowWidth * scrren;
			int[] arry = new int[sizes.size()];
			int index = 0;
			for (Camera.Size temp : sizes) {
				arry[index++] = Math.abs(temp.width - def);
			}

			int minValue = 0;
			int result = 0;
			for (int i = 0; i < arry.length; i++) {
				// 找出绝对值相差最小的
				if (i == 0) {
					minValue = arry[i];
					result = 0;
				} else if (arry[i] < minValue) {
					minValue = arry[i];
					result = i;
				}
			}
			screenSize = sizes.get(result);
		}
		return screenSize;
	}

	/**
	 * Nulling the field after release lets prepareCamera open the camera again and stops later
	 * calls from touching a released instance.
	 */
	public void stopCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * The Timer fires on its own thread, so it only posts a message. The Handler belongs to the
	 * thread that called this method, and the camera restart and button re-enable run there, after
	 * which the timer thread is cancelled.
	 */
	private void changeByTime(int time) {
		final Timer timer = new Timer();

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (msg.what == 1) {
					stopCamera();
					prepareCamera();
					startCamera();
					takePicture.setClickable(true);

					timer.cancel();
				}
			}
		};

		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		};

		timer.schedule(timerTask, time);
	}

	/**
	 * Redraws from the count of held bitmaps. Zero shows the text layout and hides the thumbnails.
	 * One shows image1 with the back-side prompt and keeps capture visible, and with isFirst set
	 * it hides frame2. Two shows image2, shows the apply layout and hides the capture button.
	 */
	public void notifyImageData() {
		if (imageData.size() > 0) {
			text_layout.setVisibility(View.GONE);
			three_iamge_layout.setVisibility(View.VISIBLE);
		}
		else {
			
			text_layout.setVisibility(View.VISIBLE);
			three_iamge_layout.setVisibility(View.GONE);
			 
		}
		if (imageData.size() == 1) {
			if (isFirst) {
				image1.setImageBitmap(imageData.get(0));
				image1.setScaleType(ImageView.ScaleType.FIT_XY);
				frame1.setVisibility(View.VISIBLE);
				frame2.setVisibility(View.INVISIBLE);
			}
			button__wenzi.setText("拍摄汇票背面图片");
			image1.setImageBitmap(imageData.get(0));
			image1.setScaleType(ImageView.ScaleType.FIT_XY);
			frame1.setVisibility(View.VISIBLE);
			layout_ison.setVisibility(View.GONE);
			takePicture.setVisibility(View.VISIBLE);
		}

		if (imageData.size() == 2) {
			if (isFirst) {
				image1.setImageBitmap(imageData.get(0));
				image1.setScaleType(ImageView.ScaleType.FIT_XY);
				frame1.setVisibility(View.VISIBLE);
				frame2.setVisibility(View.INVISIBLE);
				image2.setImageBitmap(imageData.get(1));
				image2.setScaleType(ImageView.ScaleType.FIT_XY);
			}

			if (isSencond) {

				image2.setImageBitmap(imageData.get(1));
				image2.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			button__wenzi.setText("你可以选择贴现");
			image2.setImageBitmap(imageData.get(1));
			image2.setScaleType(ImageView.ScaleType.FIT_XY);
			frame2.setVisibility(View.VISIBLE);
			layout_ison.setVisibility(View.VISIBLE);
			takePicture.setVisibility(View.GONE);

		}

	}

	/**
	 * Row adapter shared by the area and city dialogs, showing each SelectAreaInfo name and
	 * skipping null items.
	 */
	class MyDialogAdapter extends MyBaseAdapter<SelectAreaInfo> {
		public MyDialogAdapter(Context context) {
			super(context);
		}

		@Override
		public int setLatoutId() {
			return R.layout.item_add_bank_dialog;
		}

		@Override
		public void initViews(AdapterHolder holder, SelectAreaInfo item, int position, int type) {
			if (item != null) {
				holder.setText(R.id.district_name, item.getName());
			}
		}
	}

	@Override
	public void onResume() {
		// The area list is requested again on every resume.
		super.onResume();
		loadGetDistrictListone();
	}

	// 请求地址去掉参数部分，避免把sessionID写进日志
	private static String withoutQuery(String url) {
		if (url == null) {
			return null;
		}
		int index = url.indexOf('?');
		return index == -1 ? url : url.substring(0, index);
	}

	// 获取区域
	public void loadGetDistrictListone() {
		final String sessionID = UserInfo.getInstance(getActivity()).getSessionID();

		RequestParams params = new RequestParams();
		if (sessionID == null) {
			ToastUtils.showShort(getActivity(), "请重新登录");
		} else {
			params.addQueryStringParameter("sessionID", sessionID);
			params.addQueryStringParameter("cityID", "f9f996e345614af3bd701f865303b94e");

			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.1/kpbase/api/getdistrictListone.json?", params, new RequestCallBack<Object>() {

				@Override
				public void onSuccess(ResponseInfo<Object> responseInfo) {
					Log.i("获取区域____", withoutQuery(getRequestUrl()));

					try {
						JSONObject jsonobj = new JSONObject(responseInfo.result.toString());
						JSONObject header = jsonobj.optJSONObject("header");
						JSONObject body = jsonobj.optJSONObject("body");
						String msg = header.optString("msg");
						int code = header.optInt("code");

						if (code == 0) {
							JSONArray array = body.optJSONObject("data").optJSONArray("rows");
							list_area.clear();
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								SelectAreaInfo info = new SelectAreaInfo(obj);
								list_area.add(info);
							}
						}
						else {
							ToastUtils.showShort(getActivity(), msg);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					ToastUtils.showShort(getActivity(), "获取地区失败，请稍后重试");
				}
			});
		}

	}

	// 获取城市
	public void loadGetOfficelist(final String dstrictID) {
		final String sessionID = UserInfo.getInstance(getActivity()).getSessionID();

		RequestParams params = new RequestParams();
		if (sessionID == null) {
			ToastUtils.showShort(getActivity(), "请重新登录");
			progressDialog.dismiss();
		} else {
			params.addQueryStringParameter("sessionID", sessionID);
			params.addQueryStringParameter("DistrictID", dstrictID);

			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.1/kpbase/api/getofficeList.json?", params, new RequestCallBack<Object>() {

				@Override
				public void onSuccess(ResponseInfo<Object> responseInfo) {
					Log.i("获取城市_____", withoutQuery(getRequestUrl()));

					try {
						JSONObject jsonobj = new JSONObject(responseInfo.result.toString());
						JSONObject header = jsonobj.optJSONObject("header");
						JSONObject body = jsonobj.optJSONObject("body");
						String msg = header.optString("msg");
						int code = header.optInt("code");

						if (code == 0) {
							JSONArray array = body.optJSONObject("data").optJSONArray("rows");

							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								SelectAreaInfo info = new SelectAreaInfo(obj);
								list_city.add(info);
							}
						}
						else {
							ToastUtils.showShort(getActivity(), msg);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					progressDialog.dismiss();
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					progressDialog.dismiss();
				}
			});
		}

	}

	//持票融资
	public void loadChipiao(final int start) {
		DecimalFormat df0 = new DecimalFormat("###,###,###,###,##0.00");

		final String sessionID = UserInfo.getInstance(this.getActivity()).getSessionID();

		RequestParams params = new RequestParams();
		if (sessionID == null) {
			ToastUtils.showShort(getActivity(), "请重新登录");
		} else {
			if (type.equals("0")) {

				days = interestDays0;
				params.addQueryStringParameter("rate", rate0);
				Log.i("______", rate0);
				params.addQueryStringParameter("buyoutInterest", interestAmount);
				params.addQueryStringParameter("day1Interest", "0.0");

			} else {
				days = interestDays1;
				params.addQueryStringParameter("rate", rate1);
				Log.i("______", rate1);
				params.addQueryStringParameter("buyoutInterest", "0.0");
				params.addQueryStringParameter("day1Interest", interestAmount);
			}

			params.addQueryStringParameter("sessionID", sessionID);
			params.addQueryStringParameter("bankType", bankType);
			params.addQueryStringParameter("Amount", amount);
			Log.i("amount___", amount);
			params.addQueryStringParameter("days", days);
			params.addQueryStringParameter("endDate", date);
			params.addQueryStringParameter("type", type);
			params.addQueryStringParameter("accountEndDate", accountEndDate);
			params.addQueryStringParameter("billType", billType);
			params.addQueryStringParameter("accountDays", accountDays);
			params.addQueryStringParameter("officeID", districtID);
			Log.i("officeID____", districtID);
			Log.i("districtID_____", officeID);
			params.addQueryStringParameter("districtID", officeID);
			params.addQueryStringParameter("interestAmount", interestAmount);
			params.addQueryStringParameter("day0Interest", "0.0");

			params.addQueryStringParameter("day2Interest", "0.0");

			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.1/kpbase/api/memberapplyList.json?", params, new RequestCallBack<Object>() {

				@Override
				public void onSuccess(ResponseInfo<Object> responseInfo) {
					Log.i("持票融资_____", withoutQuery(getRequestUrl()));
					//返回结果
					Gson gson = new Gson();
					ResponseObject<ApplyIdResponse> object = gson.fromJson(String.valueOf(responseInfo.result),
							new TypeToken<ResponseObject<ApplyIdResponse>>() {
							}.getType());

					// 持票融资申请
					loadRongziPic(object.getBody().getApplyID(), start);
					// loadCount counts successful responses, so the result dialog opens when the
					// billCount-th one arrives, whatever order they arrive in.
					if (loadCount == billCount) {
						showMyDialog();
					}
					loadCount++;
				}
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					ToastUtils.showShort(getActivity(), "提交失败");
					progressDialogs.dismiss();
					button_apply.setClickable(true);
				}
			});
		}

	}

	/**
	 * Uploaded image URLs in capture order, holding null until each upload succeeds; uploadKeys
	 * holds one identity token per slot so a late response finds its slot after deletions shift
	 * indices.
	 */
	private ArrayList<String> urlpath = new ArrayList<String>();
	private ArrayList<Object> uploadKeys = new ArrayList<>();//与图片顺序一致，标识每次上传

	// 上传图片
	public void loadImages(final File file) {
		CompressImage.bitmapToPng(file.getPath(), file.getName());
		File tempfile = CompressImage.getFile(file.getName());
		final Object uploadKey = new Object();
		uploadKeys.add(uploadKey);
		urlpath.add(null);//先占位，上传成功后填入地址

		RequestParams params = new RequestParams();
		params.addBodyParameter("file", tempfile);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.1/kpbase/api/file/ul.json?", params, new RequestCallBack<Object>() {

			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				Log.i("上传图片____", getRequestUrl());

				System.out.print("++++++++ " + file.getName() );

				Gson gson = new Gson();
				ResponseObject<HeaderResponse> object = gson.fromJson(String.valueOf(responseInfo.result),
						new TypeToken<ResponseObject<HeaderResponse>>() {
						}.getType());

				ResponseObject<PicHeaderResponse> object1 = gson.fromJson(String.valueOf(responseInfo.result),
						new TypeToken<ResponseObject<PicHeaderResponse>>() {
						}.getType());
				int index = uploadKeys.indexOf(uploadKey);
				if (index >= 0) {
					urlpath.set(index, object1.getBody().getUrl());
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.showShort(getActivity(), "上传图片失败");
			}
		});
	}

	/**
	 * Counts successful image-attach requests across all bills; completion is declared when it
	 * equals urlpath.size(), e.g. four for two bills.
	 */
	int count = 0; // 初始化图片的位置

	// 融资申请图片
	public void loadRongziPic(final String applyId, final int start) {
		final String sessionID = UserInfo.getInstance(this.getActivity()).getSessionID();
		for (int i = 0; i < 2; i++) {
			String str = urlpath.get(start + i);

			RequestParams params = new RequestParams();
			params.addQueryStringParameter("sessionID", sessionID);
			params.addQueryStringParameter("applyID", applyId);
			params.addQueryStringParameter("imageUrl", str);
			params.addQueryStringParameter("orderSeq", (start + i) + "");
			Log.i("imageUrl___", str + "");
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.1/kpbase/api/billImage.json?", params, new RequestCallBack<Object>() {

				@Override
				public void onSuccess(ResponseInfo<Object> responseInfo) {
					Log.i("上传融资申请图片____", withoutQuery(getRequestUrl()));
					count++;
					if (urlpath.size() == count) {
						progressDialogs.dismiss();
						ToastUtils.showShort(getActivity(), "融资申请成功");
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					ToastUtils.showShort(getActivity(), "上传图片失败");
					progressDialogs.dismiss();
				}
			});
		}
	}

	/**
	 * Result dialog. goBill opens the fund record screen, and any button then checks two buttons
	 * in RongFragment's group in turn before dismissing. The tips view is shown only when the
	 * stored phone is empty or the literal text "null".
	 */
	private void showMyDialog() {

		int[] centerIds = { R.id.add, R.id.goBill };
		final CenterDialog centerDialog = new CenterDialog(getActivity(), R.layout.dialog_rongyinpiao,
				centerIds);
		centerDialog.setOnCenterItemClickListener(new CenterDialog.OnCenterItemClickListener() {
			@Override
			public void OnCenterItemClick(CenterDialog dialog, View v) {
				switch (v.getId()) {
				case R.id.goBill:
					startActivity(new Intent(getActivity(), FundRecordNewActivity.class));
					break;

				default:
					break;
				}
				RongFragment.getInstance().getGroup().check(R.id.button_shangpiao);
				RongFragment.getInstance().getGroup().check(R.id.button_yinpiao);
				centerDialog.dismiss();
			}
		});
		centerDialog.show();

		String phone = MyUserInfo.getInstance().getPhone();
		View tv = centerDialog.findViewById(R.id.tips);
		if (!TextUtils.isEmpty(phone) && !"null".equals(phone)) {
			tv.setVisibility(View.INVISIBLE);
		} else {
			tv.setVisibility(View.VISIBLE);
		}
	}
}
