/*
 * Runs a portrait camera screen for a bill-financing application: it takes up to three photos,
 * uploads each one as soon as it is taken, and lets the user pick a region and then a city from
 * server lists. Applying submits the form values passed in from the previous screen, then attaches
 * every uploaded image URL to the returned apply ID, and closes once all attachments succeed.
 * Three lists are kept aligned by index: imageData holds the bitmaps, uploadFiles the saved files,
 * and urlpath the server URLs (null until an upload succeeds). Capture and delete both append to
 * or remove from all three at the same index. A city can only be chosen after a region, because
 * the region pick is what fills list_city.
 */
package com.custom.bill.rongyipiao.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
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
import com.custom.bill.rongyipiao.activity.MyBaseActivity;
import com.custom.bill.rongyipiao.adapter.MyBaseAdapter;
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
 * 持票融资的拍照界面
 */
public class ChipiaoPhotoActivity extends MyBaseActivity implements
		SurfaceHolder.Callback, View.OnClickListener {

	/**
	 * Screen size in pixels, read from display metrics in initViews and used to stretch the
	 * preview surface.
	 */
	private int windowWidth;
	private int windowHeight;
	private SurfaceView surfaceView = null;
	private SurfaceHolder surfaceHolder = null;
	@ViewInject(R.id.text_gonext)
	private  TextView  text_gonext ;
	private Camera camera = null;
	/**
	 * Set to true only after startPreview succeeds, and never cleared in this class; while true,
	 * startCamera stops the running preview before applying new parameters.
	 */
	private Boolean previewRunning = false;
	@ViewInject(R.id.layout_ison)
	private LinearLayout layout_ison ;
	
	@ViewInject(R.id.button_apply)
	private Button button_apply ;
	@ViewInject(R.id.three_iamge_layout)
	private LinearLayout three_iamge_layout ;
	@ViewInject(R.id.text_layout)
	private LinearLayout text_layout ;
	/**
	 * Bitmaps in capture order: index 0 shows in image1, index 1 in image2, index 2 in image3.
	 * Always the same length and order as uploadFiles and urlpath.
	 */
	private ArrayList<Bitmap> imageData = new ArrayList<Bitmap>();// 保存图片信息
	private ImageView image1 , image2 , image3 ;
	private FrameLayout frame1, frame2 ,frame3,addBackImage;
	private TextView takePicture;
	private boolean isAddBackImage=false;
	/**
	 * 处理拍摄到的数据
	 */
	private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {

		// Decodes the JPEG and rotates it 90 degrees, because setDisplayOrientation turns only the
		// preview, not the picture bytes. It then keeps only the top half: a 1080x1920 rotated
		// image becomes 1080x960. The saved file name depends only on the JPEG byte length.
		public void onPictureTaken(byte[] data, Camera camera) {
			// Schedules the preview restart and shutter re-enable 300 ms from now, since the
			// preview stops after takePicture.
			changeByTime(300);
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			bitmap = AppUtils.rotateBitmap(90, bitmap);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight() / 2);
			File file = CompressImage.saveBitmapFile(bitmap, "chipiao" + data.length);

			// Called before imageData.add, so the upload slot appended by loadImages lands at the
			// same index as the bitmap.
			loadImages(file);
			text_layout.setVisibility(View.GONE);
			three_iamge_layout.setVisibility(View.VISIBLE);
			imageData.add(bitmap);
			notifyImageData();
		}
	};
	

	/**
	 * Set to true by onDeleteImage and never cleared here. notifyImageData reads isFirst and
	 * isSencond to shift the remaining bitmaps into the earlier frames.
	 */
	private boolean isFirst = false , isSencond = false ,
	isThrid = false;//判断点击删除的是哪个图片  
	@Override
	protected int setContentViewId() {
		return R.layout.activity_chipiaophoto;
	}
	
	/**
	 * Application values passed from the previous screen. Each defaults to an empty string when
	 * missing; loadChipiao sends them.
	 */
	String bankType;
	String amount;
	String date;
	String rate0;
	String rate1;
	String type;
	String interestDays0;
	String interestDays1;
	String accountEndDate;
	String accountDays;
	String dd0;
	String dd1;
	String interestAmount;
	

	@Override
	protected void initViews() {
		bankType = getData("bankType", "");
		amount = getData("amount", "") ;
		date = getData("date", "");
		rate0 = getData("rate0", "")  ;
		rate1 = getData("rate1", "");
		type =getData("type", "");
		interestDays0 = getData("interestDays0", "");
		interestDays1 = getData("interestDays1", "");
		accountEndDate = getData("accountEndDate", "");
		accountDays = getData("accountDays", "");
		dd0 = getData("dd0", "");
		dd1 = getData("dd1", "");
		interestAmount =getData("interestAmount", "");
		Log.i("传过后的值________",date.toString());
		DisplayMetrics mDispayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDispayMetrics);
		windowHeight = mDispayMetrics.heightPixels;
		windowWidth = mDispayMetrics.widthPixels;
		
		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		image3 = (ImageView) findViewById(R.id.image3);
		frame1 = (FrameLayout) findViewById(R.id.frame1);
		frame2 = (FrameLayout) findViewById(R.id.frame2);
		frame3 = (FrameLayout) findViewById(R.id.frame3);
		/*添加背面照片*/
		addBackImage=(FrameLayout) findViewById(R.id.addBackImage);
		takePicture=(TextView) findViewById(R.id.btn_tackPicture);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		// 让surfaceView铺满屏幕
		surfaceView.getLayoutParams().height = windowHeight;
		surfaceView.getLayoutParams().width = windowWidth;
		surfaceHolder = surfaceView.getHolder();
		// Makes this activity the surface callback, so surface creation, change and destruction
		// open, start and release the camera.
		surfaceHolder.addCallback(this);
		// Push-buffer type is needed for camera preview on older Android releases and ignored on
		// newer ones.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		takePicture.setOnClickListener(this);
		addBackImage.setOnClickListener(this);
		tv_chipiaophoto_diqu.setOnClickListener(this);
		tv_chipiaophoto_shi.setOnClickListener(this);
		// One adapter serves both the region and city dialogs; each show call swaps in its own
		// list.
		myDialogAdapter=new MyDialogAdapter(this);
		button_apply.setOnClickListener(this);
}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch-down asks for autofocus with no completion callback. Returning true consumes
		// every touch event.
		if (event.getAction() == MotionEvent.ACTION_DOWN && camera != null) {
			camera.autoFocus(null);
		}
		return true;
	}
	
	@ViewInject(R.id.tv_chipiaophoto_diqu)
	private TextView tv_chipiaophoto_diqu ;
	@ViewInject(R.id.tv_chipiaophoto_shi)
	private TextView tv_chipiaophoto_shi ;
	private MyDialogAdapter myDialogAdapter ;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 当拍照按键被单击时执行下面代码
		case R.id.btn_tackPicture: 
			if (camera != null) {
				// Disables the shutter until changeByTime re-enables it, so a second tap cannot
				// call takePicture while a capture is in progress. The sound player releases
				// itself when playback completes.
				takePicture.setClickable(false);
				MediaPlayer mPlayer = MediaPlayer.create(this,R.raw.zz);
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				if (!mPlayer.isPlaying()) {
					mPlayer.start();
				}
				// Only the JPEG callback is given; the shutter and raw callbacks are null.
				camera.takePicture(null, null, jpegCallback);
			}
			
			break;
		case R.id.tv_chipiaophoto_diqu:
			// The city label is reset as soon as the dialog opens, even if the user closes it
			// without picking a region.
			showMyDialog(list_area, tv_chipiaophoto_diqu,"选择地区");
			//清空城市的值
			tv_chipiaophoto_shi.setText("选择城市");
			break;
		case R.id.tv_chipiaophoto_shi:
			// list_city stays empty until loadGetOfficelist returns rows for a picked region.
			if(list_city.size()==0){
				ToastUtils.showShort(this, "请先选择地区");
			}else{
				showMyDialogs(list_city, tv_chipiaophoto_shi,"选择城市");
			}
			break;
		case R.id.button_apply:
			// Validation compares label text with the placeholder strings. urlpath.contains(null)
			// blocks the apply while any photo's upload is still pending or has failed: with two
			// photos whose second upload failed, urlpath is [url, null], so the toast is shown.
			if(tv_chipiaophoto_diqu.getText().toString().trim().equals("选择地区")){
				ToastUtils.showShort(this, "请选择地区");
			}else if(tv_chipiaophoto_shi.getText().toString().trim().equals("选择城市")){
				ToastUtils.showShort(this, "选择城市");
			}else if(urlpath.contains(null)){
				ToastUtils.showShort(this, "图片上传失败，请删除后重新拍摄");
			}else{
				// The button stays disabled until a failure path in loadChipiao re-enables it; the
				// progress dialog cannot be cancelled by the user.
				button_apply.setClickable(false);
				progressDialogs = ProgressDialog.show(ChipiaoPhotoActivity.this, "",
						"加载中...", true,true);
				progressDialogs.setCancelable(false);
				progressDialogs.setCanceledOnTouchOutside(false);
				loadChipiao();
			}
				
			break;
		case R.id.addBackImage:
			// Shows the shutter and hides the apply button so a back-side photo can be taken;
			// falls through to default, which only breaks.
			isAddBackImage = true ;
			layout_ison.setVisibility(View.GONE);
			button_apply.setVisibility(View.GONE);
			takePicture.setVisibility(View.VISIBLE);
		default:
			break;
		}
	}
	/**
	 * Region picker. Choosing an item shows its name, stores its id in officeID, empties
	 * list_city, and loads that region's cities behind a blocking progress dialog.
	 */
	private void showMyDialog(final ArrayList<SelectAreaInfo> data , final TextView tv ,
			String title){
		final CenterDialog centerDialog =new CenterDialog(this, R.layout.dialog_add_diqu,new int[]{});
		centerDialog.show();
		TextView title_dialog =(TextView) centerDialog.findViewById(R.id.title);
		title_dialog.setText(title);
		ListView listView = (ListView) centerDialog.findViewById(R.id.mylistView);
		myDialogAdapter.setListObj(data);
		listView.setAdapter(myDialogAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion,
					long id) {
				SelectAreaInfo selectAreaInfo=data.get(postion);
				tv.setText(selectAreaInfo.getName());
				officeID = selectAreaInfo.getId();
				list_city.clear();
				progressDialog = ProgressDialog.show(ChipiaoPhotoActivity.this, "",
						"加载中...", true,true);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				loadGetOfficelist(officeID);
				centerDialog.dismiss();
			}
		});
	}
	/**
	 * City picker. Choosing an item shows its name and stores its id in districtID; nothing is
	 * loaded.
	 */
	private void showMyDialogs(final ArrayList<SelectAreaInfo> data , final TextView tv ,
			String title){
		final CenterDialog centerDialog =new CenterDialog(this, R.layout.dialog_add_diqu,new int[]{});
		centerDialog.show();
		TextView title_dialog =(TextView) centerDialog.findViewById(R.id.title);
		title_dialog.setText(title);
		ListView listView = (ListView) centerDialog.findViewById(R.id.mylistView);
		myDialogAdapter.setListObj(data);
		listView.setAdapter(myDialogAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion,
					long id) {
				SelectAreaInfo selectAreaInfo=data.get(postion);
				tv.setText(selectAreaInfo.getName());
				districtID = selectAreaInfo.getId();
				centerDialog.dismiss();
			}
		});
	}
	/**
	 * Each row shows only the item's name; a null item leaves the row's text unchanged.
	 */
	class MyDialogAdapter extends MyBaseAdapter<SelectAreaInfo>{
		public MyDialogAdapter(Context context) {
			super(context);
		}

		@Override
		public int setLatoutId() {
			return R.layout.item_add_bank_dialog;
		}

		@Override
		public void initViews(AdapterHolder holder, SelectAreaInfo item,
				int position, int type) {
			// Guards against null entries in the list.
			if(item!=null) {
				holder.setText(R.id.district_name, item.getName());
			}
		}
	}
	/**
	 * 相机快门
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware camera key or D-pad centre also takes a picture, but without the shutter
		// sound or disabling the button. The key event is still passed to the base class.
		if (keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			if (camera != null) {
				camera.takePicture(null, null, jpegCallback);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens the camera. surfaceChanged, which follows creation, then configures it and starts the
	 * preview.
	 */
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		prepareCamera();
		Log.e("test", "surfaceCreated");
	}

	public void surfaceChanged(SurfaceHolder surfaceholder, int format,
			int width, int height) {
		startCamera();
		Log.e("test", "surfaceChanged");
	}

	/**
	 * Releases the camera whenever the surface goes away, for example when the activity is paused.
	 */
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		stopCamera();
		Log.e("test", "surfaceDestroyed");
	}

	/**
	 * 初始化相机
	 */
	public void prepareCamera() {
		// 使用后置摄像头
		try {
			// A RuntimeException here (camera busy or unavailable) leaves camera null, and every
			// other camera method then skips its work.
			camera = Camera.open();
		} catch (RuntimeException e) {
			return;
		}
		try {
			camera.setPreviewDisplay(surfaceHolder);
			// Rotates only the on-screen preview to portrait; the captured JPEG is rotated
			// separately in the picture callback.
			camera.setDisplayOrientation(90);// 顺时针旋转90度
		} catch (IOException e) {
			// Drops the camera if it cannot attach to the surface, so later calls see null.
			camera.release();
			camera = null;
		}
	}

	public void startCamera() {

		if (camera == null) {
			return;
		}
		if (previewRunning) {
			camera.stopPreview();
		}
		// Requests JPEG output, a raw "portrait" orientation key and auto focus, which the touch
		// handler relies on.
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPictureFormat(ImageFormat.JPEG);
		parameters.set("orientation", "portrait");
		parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		camera.setParameters(parameters);
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
			previewRunning = true;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Prints the supported preview and picture sizes to standard output; it changes no settings.
	 */
	private void getSupporSize(Camera.Parameters parameters) {
		List<Camera.Size> supportSize = parameters.getSupportedPreviewSizes();
		for (Camera.Size size : supportSize) {
			System.out.println("PreviewSize:" + size.width + "*" + size.height);
		}
		List<Camera.Size> pictureSize = parameters.getSupportedPictureSizes();
		for (Camera.Size size : pictureSize) {
			System.out.println("PictureSize:" + size.width + "*" + size.height);
		}
	}

	/**
	 * Null-safe. Clearing the field lets the other methods detect that the camera is closed.
	 */
	public void stopCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
	
	/**
	 * 拍照后延时重启相机预览，并恢复拍照按钮
	 */
	private void changeByTime(int time){		
		// The Timer thread cannot touch views, so it only posts message 1 to a Handler bound to
		// the calling thread's looper. There the camera is fully reopened, the shutter re-enabled,
		// and the timer cancelled to end its thread.
		final Timer timer=new Timer();	
			
		final Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);			
				if(msg.what==1){					
					stopCamera();
					prepareCamera();
					startCamera();
					takePicture.setClickable(true);
					timer.cancel();
				}				
			}
			
		};						
		TimerTask timerTask=new TimerTask(){				
			@Override
			public void run() {				
				handler.sendEmptyMessage(1);					
			}						
		};				
		timer.schedule(timerTask, time);			
	}

	/**
	 * 刷新显示的方法
	 */
	public void notifyImageData() {
		// Updates the UI based on how many photos exist; a count of 0 changes nothing. With one
		// photo, it shows frame1, clears the prompt and shows the shutter. If the first of two
		// photos was deleted, isFirst also hides frame2, so the former second photo appears alone
		// in image1.
		if (imageData.size() == 1) {// 只有一张图片时刷新第一张图片
			if (isFirst == true) {
				image1.setImageBitmap(imageData.get(0));
				image1.setScaleType(ImageView.ScaleType.FIT_XY);
				frame1.setVisibility(View.VISIBLE);
				frame2.setVisibility(View.INVISIBLE);
			}
			image1.setImageBitmap(imageData.get(0));
			image1.setScaleType(ImageView.ScaleType.FIT_XY);
			frame1.setVisibility(View.VISIBLE);
			text_gonext.setText("");
			layout_ison.setVisibility(View.GONE);
			takePicture.setVisibility(View.VISIBLE);
		}
		// With two photos, isFirst (first of three deleted) moves both remaining bitmaps into
		// image1 and image2 and hides frame3. isSencond (second deleted) moves the former third
		// bitmap into image2. Either way, the shutter is hidden and the back-side prompt is shown.
		if (imageData.size() == 2) {
			if (isFirst == true) {
				image1.setImageBitmap(imageData.get(0));
				image1.setScaleType(ImageView.ScaleType.FIT_XY);
				frame1.setVisibility(View.VISIBLE);
				frame2.setVisibility(View.INVISIBLE);
				image2.setImageBitmap(imageData.get(1));
				image2.setScaleType(ImageView.ScaleType.FIT_XY);
				frame3.setVisibility(View.INVISIBLE);
			}
			if (isSencond == true) {
				image2.setImageBitmap(imageData.get(1));
				image2.setScaleType(ImageView.ScaleType.FIT_XY);
				frame3.setVisibility(View.INVISIBLE);
			}
			image2.setImageBitmap(imageData.get(1));
			image2.setScaleType(ImageView.ScaleType.FIT_XY);
			frame2.setVisibility(View.VISIBLE);
			/*开始隐藏掉拍照按钮*/
			takePicture.setVisibility(View.GONE);
			text_gonext.setText("继续添加背面图片");
			layout_ison.setVisibility(View.VISIBLE);
		}
		// The third photo fills frame3 and reveals the apply button; no further shots are offered.
		if (imageData.size() == 3) {
			image3.setImageBitmap(imageData.get(2));
			image3.setScaleType(ImageView.ScaleType.FIT_XY);
			frame3.setVisibility(View.VISIBLE);
			layout_ison.setVisibility(View.VISIBLE);
			/*开始隐藏掉拍照按钮*/
			takePicture.setVisibility(View.GONE);
			button_apply.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * 点击删除按钮的方法，删除对应的图片，并为之后的添加做准备
	 */
	public void onDeleteImage(View v) {
		// Removes the same index from imageData, urlpath and uploadFiles so the three lists stay
		// aligned. notifyImageData then redraws the remaining photos shifted toward image1.
		switch (v.getId()) {
		case R.id.del_image1:

				isFirst = true;
				frame1.setVisibility(View.INVISIBLE);
				imageData.remove(0);
				text_layout.setVisibility(View.VISIBLE);
				notifyImageData();
				text_gonext.setText(""); 
				layout_ison.setVisibility(View.GONE);
				text_layout.setVisibility(View.GONE);
				takePicture.setVisibility(View.VISIBLE);
				//成功删掉照片 是删掉列表的第一个路径
				urlpath.remove(0);
				uploadFiles.remove(0);
				break;
			
		case R.id.del_image2:
			isSencond =true ;
			frame2.setVisibility(View.INVISIBLE);
			imageData.remove(1);
			notifyImageData();
			text_gonext.setText("");
			layout_ison.setVisibility(View.GONE);
			takePicture.setVisibility(View.VISIBLE);
			//成功删掉照片 是删掉列表的第二个路径
			urlpath.remove(1);
			uploadFiles.remove(1);
			break;
		case R.id.del_image3:
			isThrid = true ;
			frame3.setVisibility(View.INVISIBLE);
			imageData.remove(2);
			notifyImageData();
			text_gonext.setText("继续添加背面图片");
			//成功删掉照片 是删掉列表的第三个路径
			urlpath.remove(2);
			uploadFiles.remove(2);
			break;
		}
	}
	/**
	 * list_area is filled by loadGetDistrictListone; list_city is filled by loadGetOfficelist
	 * after a region is picked.
	 */
	ArrayList<SelectAreaInfo> list_area = new ArrayList<SelectAreaInfo>() ;
	ArrayList<SelectAreaInfo> list_city =new ArrayList<SelectAreaInfo>();//城市列表
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the region list every time the screen resumes.
		loadGetDistrictListone();
		
	}
	Map<String , String> map_area = new HashMap<String , String>() ;//地区名称的map集合
	/**
	 * 获取地区区域
	 */
	public void loadGetDistrictListone(){
		// With no session, it only shows a toast. Otherwise it requests regions for a fixed city
		// ID. A header code of 0 rebuilds list_area from body.data.rows (cleared first, so
		// repeated resumes do not duplicate entries); any other code shows the server message.
		// JSON errors are only logged.
		String sessionID = UserInfo.getInstance(this).getSessionID();
		RequestParams params = new RequestParams();
		if (sessionID == null) {
			ToastUtils.showShort(this, "请重新登录");
		} else {
			params.addQueryStringParameter("sessionID", sessionID);
			params.addQueryStringParameter("cityID","f9f996e345614af3bd701f865303b94e");
			HttpUtils httpUtils = new HttpUtils();
			String url = "http://203.0.113.10/kpbase/api/getdistrictListone.json?";
			httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
					new RequestCallBack<Object>() {
						@Override
						public void onFailure(HttpException e, String s) {
							ToastUtils.showShort(ChipiaoPhotoActivity.this, "地区加载失败，请重试");
						}

						@Override
						public void onSuccess(ResponseInfo<Object> responseInfo) {
							Log.i("获取区域____",withoutQuery(getRequestUrl()));
							try {
								JSONObject mainObject = new JSONObject(responseInfo.result.toString());
								JSONObject headerObject = mainObject.optJSONObject("header");
								JSONObject bodyObject = mainObject.optJSONObject("body");
								String msg = headerObject.optString("msg");
								int code = headerObject.optInt("code");
								if (code == 0) {
									JSONObject dataObject = bodyObject.optJSONObject("data");
									JSONArray jsonArray = dataObject.optJSONArray("rows");
									list_area.clear();
									for(int i=0;i<jsonArray.length();i++) {
										JSONObject jsonObject = jsonArray.getJSONObject(i);
										SelectAreaInfo selectAreaInfo = new SelectAreaInfo(jsonObject);
										list_area.add(selectAreaInfo);
									}
								}else {
									ToastUtils.showShort(ChipiaoPhotoActivity.this, msg);
								}
							}catch (JSONException e){
								e.printStackTrace();
							}
						}
					});
		}
	}
	/**
	 * districtID holds the picked city's id; officeID holds the picked region's id.
	 */
	String districtID,officeID;
	/**
	 * 获取城市
	 */
	public void loadGetOfficelist(String districtID){
		// The districtID parameter receives the region id (officeID) and is sent as DistrictID.
		// Rows are appended without clearing, because showMyDialog clears list_city first.
		// progressDialog is dismissed on every path: no session, HTTP failure, or after parsing,
		// including after a JSON error.
		String sessionID = UserInfo.getInstance(this).getSessionID();
		RequestParams params = new RequestParams();
		if (sessionID == null) {
			ToastUtils.showShort(this, "请重新登录");
			progressDialog.dismiss();
		} else {
			params.addQueryStringParameter("sessionID", sessionID);
			params.addQueryStringParameter("DistrictID", districtID);
			HttpUtils httpUtils = new HttpUtils();
			String url = "http://203.0.113.10/kpbase/api/getofficeList.json?";
			httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
					new RequestCallBack<Object>() {
						@Override
						public void onFailure(HttpException e, String s) {
							progressDialog.dismiss();
						}

						@Override
						public void onSuccess(ResponseInfo<Object> responseInfo) {
							Log.i("获取城市_____",withoutQuery(getRequestUrl()));
							
							try {
								JSONObject mainObject = new JSONObject(responseInfo.result.toString());
								JSONObject headerObject = mainObject.optJSONObject("header");
								JSONObject bodyObject = mainObject.optJSONObject("body");
								String msg = headerObject.optString("msg");
								int code = headerObject.optInt("code");
								if (code == 0) {
									JSONObject dataObject = bodyObject.optJSONObject("data");
									JSONArray jsonArray = dataObject.optJSONArray("rows");
									for(int i=0;i<jsonArray.length();i++) {
										JSONObject jsonObject = jsonArray.getJSONObject(i);
										SelectAreaInfo selectAreaInfo = new SelectAreaInfo(jsonObject);
										list_city.add(selectAreaInfo);
									}
								}else {
									ToastUtils.showShort(ChipiaoPhotoActivity.this, msg);
								}
							}catch (JSONException e){
								e.printStackTrace();
							}
							progressDialog.dismiss();
						}
					});
		}
	}
	/**
	 * progressDialog covers the city load; progressDialogs covers the whole apply flow through to
	 * the image attachments.
	 */
	private ProgressDialog progressDialog,progressDialogs;
	String   days;
	/**
	 * 持票融资的接口
	 */
	public void loadChipiao(){
		DecimalFormat decimalFormat = new DecimalFormat("###,###,###,###,##0.00");
		String sessionID = UserInfo.getInstance(this).getSessionID();
		RequestParams params = new RequestParams();
		if (sessionID == null) {
			ToastUtils.showShort(this, "请重新登录");
		} else {
				// A type of "0" sends rate0 and interestDays0 with interestAmount as
				// buyoutInterest and day1Interest set to 0.0. Any other value, including the empty
				// default, sends rate1 and interestDays1 with interestAmount as day1Interest.
				if(type.equals("0")){
					days = interestDays0;	
					params.addQueryStringParameter("rate",rate0);
					Log.i("______", rate0);
					params.addQueryStringParameter("buyoutInterest", interestAmount);
					params.addQueryStringParameter("day1Interest", "0.0");
				}else{
					days = interestDays1 ;  
					params.addQueryStringParameter("rate", rate1);
					Log.i("______", rate1);
					params.addQueryStringParameter("buyoutInterest","0.0");
					params.addQueryStringParameter("day1Interest", interestAmount);
				}
			params.addQueryStringParameter("sessionID", sessionID);
			params.addQueryStringParameter("bankType", bankType);
			params.addQueryStringParameter("Amount",amount );
			Log.i("amount___",amount);
			
			params.addQueryStringParameter("days", days);
			params.addQueryStringParameter("endDate", date);
			params.addQueryStringParameter("type",type);
			params.addQueryStringParameter("accountEndDate", accountEndDate);
			params.addQueryStringParameter("accountDays", accountDays);
			// The officeID query parameter receives the districtID field (the city pick), and the
			// districtID parameter receives the officeID field (the region pick).
			params.addQueryStringParameter("officeID", districtID);
			Log.i("officeID____", districtID);
			Log.i("districtID_____", officeID);
			params.addQueryStringParameter("districtID",officeID);
			// day0Interest and day2Interest are always sent as 0.0.
			params.addQueryStringParameter("day0Interest", "0.0");
			params.addQueryStringParameter("day2Interest", "0.0");
			HttpUtils httpUtils = new HttpUtils();
			String url = "http://203.0.113.10/kpbase/api/memberapplyList.json?";
			httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
					new RequestCallBack<Object>() {
						@Override
						public void onFailure(HttpException e, String s) {
							progressDialogs.dismiss();
							button_apply.setClickable(true);
							ToastUtils.showShort(ChipiaoPhotoActivity.this, "申请失败");
						}

						@Override
						public void onSuccess(ResponseInfo<Object> responseInfo) {
							Log.i("持票融资_____",withoutQuery(getRequestUrl()));
							Gson gson = new Gson();
							// The same response is parsed twice into differently typed views.
							// Success requires a non-null body and a header code of 0. Otherwise
							// the dialog is dismissed, the button re-enabled and a failure toast
							// shown. On success, the returned applyID drives the image attachment
							// step.
							ResponseObject<ApplyIdResponse> object = gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<ApplyIdResponse>>() {}.getType());
							ResponseObject<HeaderResponse> head = gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<HeaderResponse>>() {}.getType());
							if (object == null || object.getBody() == null || head.getHeader().getCode() != 0) {
								progressDialogs.dismiss();
								button_apply.setClickable(true);
								ToastUtils.showShort(ChipiaoPhotoActivity.this, "申请失败");
								return;
							}
							loadRongziPic(object.getBody().getApplyID());
						}
					});
		}
	}

	/*上传图片*/
	public void loadImages(File file){
		// Reserves the photo's slot immediately: the file is appended to uploadFiles and null to
		// urlpath. The image is converted to PNG through CompressImage, and that converted file is
		// posted as the multipart "file" field. If the upload fails, the slot stays null, which
		// blocks the apply until the photo is deleted.
		final File uploadKey = file;
		uploadFiles.add(uploadKey);
		urlpath.add(null);
		CompressImage.bitmapToPng(file.getPath(), file.getName());
		File tempfile = CompressImage.getFile(file.getName());
		RequestParams params = new RequestParams();
			params.addBodyParameter("file",tempfile);
		HttpUtils httpUtils = new HttpUtils();
		String url = "http://203.0.113.10/kpbase/api/file/ul.json?";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<Object>() {
					@Override
					public void onFailure(HttpException e, String s) {
						ToastUtils.showShort(ChipiaoPhotoActivity.this, "图片上传失败，请删除后重新拍摄");
					}
					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						Log.i("上传图片____",getRequestUrl());
						Gson gson = new Gson();
						ResponseObject<HeaderResponse> object = gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<HeaderResponse>>() {}.getType());
						ResponseObject<PicHeaderResponse> object1 = gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<PicHeaderResponse>>() {}.getType());
						// The slot is found by the file object. If the photo was deleted before
						// the response arrived, indexOf returns -1 and the URL is discarded.
						int index = uploadFiles.indexOf(uploadKey);
						if (index >= 0) {
							urlpath.set(index, object1.getBody().getUrl());
						}
					}
				});
	}

	/**
	 * Server URLs aligned with uploadFiles. A null entry means the upload is pending or failed.
	 */
	private ArrayList<String> urlpath = new ArrayList<>() ;
	private ArrayList<File> uploadFiles = new ArrayList<>();
	/**
	 * Counts successful image attach calls; loadRongziPic compares it with the number of URLs
	 * sent.
	 */
	int count=0;
	/*持票融资后上传确认*/
	public void loadRongziPic(String applyId){
		String sessionID = UserInfo.getInstance(this).getSessionID();
		final ArrayList<String> urls = new ArrayList<>();
		for(String str:urlpath){
			if(str != null){
				urls.add(str);
			}
		}
		// With no usable URL, the already-created application gets no images; the user is asked to
		// retake the photos, and the button is enabled again.
		if(urls.isEmpty()){
			progressDialogs.dismiss();
			button_apply.setClickable(true);
			ToastUtils.showShort(ChipiaoPhotoActivity.this, "图片上传失败，请删除后重新拍摄");
			return;
		}
		for(String str:urls){
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("sessionID", sessionID);
			params.addQueryStringParameter("applyID", applyId);
			params.addQueryStringParameter("imageUrl", str);
			Log.i("imageUrl___",""+str);
			HttpUtils httpUtils = new HttpUtils();
			String url = "http://203.0.113.10/kpbase/api/billImage.json?";
			httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
					new RequestCallBack<Object>() {
						@Override
						public void onFailure(HttpException e, String s) {
							progressDialogs.dismiss();
						}

						@Override
						public void onSuccess(ResponseInfo<Object> responseInfo) {
							Log.i("上传融资申请图片____",withoutQuery(getRequestUrl()));
							count++;
							if(urls.size()==count){
								progressDialogs.dismiss();
								ToastUtils.showShort(ChipiaoPhotoActivity.this, "融资申请成功");
								finish();
							}
								
						}
					});
		}
	}

	/* 去掉地址中的查询参数，避免把sessionID写进日志 */
	private static String withoutQuery(String url){
		if(url == null){
			return "";
		}
		int index = url.indexOf('?');
		return index < 0 ? url : url.substring(0, index);
	}
	
	
}
