/*
 * Captures up to three photos through a camera preview, keeps the top half of each, shows them in
 * three slots and uploads each file as soon as it is taken. The surface callbacks open, start and
 * release the camera, and after every shot a timer reopens it. The region and city are picked in
 * dialogs from lists loaded from the server. Applying sends the values read in initViews, then
 * posts each uploaded image URL with the returned applyID and closes once all of them succeed.
 * imageData, urlpath and uploadFiles are parallel lists kept in step by index.
 */
package com.custom.bill.piaojuke.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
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
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.activity.MyBaseActivity;
import com.custom.bill.piaojuke.adapter.MyBaseAdapter;
import com.custom.bill.piaojuke.bean.info.SelectAreaInfo;
import com.custom.bill.piaojuke.bean.info.UserInfo;
import com.custom.bill.piaojuke.bean.response.ApplyIdResponse;
import com.custom.bill.piaojuke.bean.response.HeaderResponse;
import com.custom.bill.piaojuke.bean.response.PicHeaderResponse;
import com.custom.bill.piaojuke.bean.response.ResponseObject;
import com.custom.bill.piaojuke.utils.AdapterHolder;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered in initViews as the preview surface's callback, so the camera's lifetime follows the
 * surface; also the one click listener for the buttons, which onClick tells apart by view id.
 */
public class ChipiaoPhotoActivity extends MyBaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    //拍照
    private TextView takePicture;
    //正面的图片
    private FrameLayout frame1, frame2, frame3;
    private ImageView image1, image2, image3;
    /**
     * Tapped after two photos exist, it brings back the shutter so a third photo can be taken.
     */
    private FrameLayout addBackImage;
    //屏幕的宽、高
    private int windowWidth, windowHeight;
    //漂票bankType
    String bankType;
    //漂票的amount
    String amount;
    //漂票的date
    String date;
    //卖断/赎回利率
    String rate0;
    //持票融资利率
    String rate1;
    //持票融资/卖断
    String type;
    /**
     * loadChipiao sends this as days when type is "0", and interestDays1 otherwise.
     */
    String interestDays0;
    String interestDays1;
    //二次承兑到期日
    String accountEndDate;
    //二次承兑天数
    String accountDays;
    String dd0;
    String dd1;
    //利息
    String interestAmount;
    /**
     * 省市编号
     */
    String officeID, districtID;
    //网络请求天数
    String days;

    private SurfaceView surfaceView = null;
    private SurfaceHolder surfaceHolder = null;

    private Camera camera = null;
    /**
     * Set once startCamera has started a preview, so a later startCamera call stops that preview
     * before changing parameters.
     */
    private Boolean previewRunning = false;
    /**
     * Cropped bitmaps in capture order; entry i is shown in slot i+1 and matches entry i of
     * uploadFiles and urlpath.
     */
    private ArrayList<Bitmap> imageData = new ArrayList<Bitmap>();
    @ViewInject(R.id.three_iamge_layout)
    private LinearLayout three_iamge_layout;
    /**
     * Shown once two or more photos exist and hidden again while a further photo is being taken.
     */
    @ViewInject(R.id.layout_ison)
    private LinearLayout layout_ison;
    @ViewInject(R.id.text_gonext)
    private TextView text_gonext;
    /**
     * Made visible only when the third photo is added, so applying needs three photos on screen.
     */
    @ViewInject(R.id.button_apply)
    private Button button_apply;
    @ViewInject(R.id.text_layout)
    private LinearLayout text_layout;
    /**
     * 点击添加背面图片
     */
    private boolean isAddBackImage = false;


    @Override
    protected int setContentViewId() {
        return R.layout.activity_chipiaophoto;
    }


    /**
     * Receives the JPEG bytes and decodes them. It turns the bitmap 90 degrees to match the
     * portrait preview set in prepareCamera, then keeps only the upper half. If the turned bitmap
     * is 3000x4000, the crop is 3000x2000.
     */
    private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // The preview stops once a picture is taken, so the camera is restarted about 300 ms
            // later; that restart also re-enables the shutter disabled in onClick.
            changeByTime(300);
            //旋转bitmap
            Bitmap bitmapSource = BitmapFactory.decodeByteArray(data, 0, data.length);
            Bitmap bitmapThumbnail = AppUtils.rotateBitmap(90, bitmapSource);
            //只保留上半部分
            Bitmap cropbitmap = Bitmap.createBitmap(bitmapThumbnail, 0, 0, bitmapThumbnail.getWidth(), bitmapThumbnail.getHeight() / 2);
            // The file name is "chipiao" followed by the JPEG byte count, for example
            // chipiao254381.
            File file = CompressImage.saveBitmapFile(cropbitmap, "chipiao" + data.length);
            // loadImages appends to uploadFiles and urlpath here and imageData grows two lines
            // down, so all three lists gain one entry for this shot.
            loadImages(file);
            text_layout.setVisibility(View.GONE);
            three_iamge_layout.setVisibility(View.VISIBLE);
            // Added before notifyImageData because that method picks its layout from the new list
            // size.
            imageData.add(cropbitmap);
            notifyImageData();
        }
    };

    /**
     * Any touch-down asks the open camera to autofocus without a callback; returning true consumes
     * every touch event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (camera != null)
                    camera.autoFocus(null);
                break;
        }
        return true;
    }

    @Override
    protected void initViews() {
        // These values are only stored here; loadChipiao chooses among them and sends them.
        bankType = getData("bankType", "");
        amount = getData("amount", "");
        date = getData("date", "");
        rate0 = getData("rate0", "");
        rate1 = getData("rate1", "");
        type = getData("type", "");
        interestDays0 = getData("interestDays0", "");
        interestDays1 = getData("interestDays1", "");
        accountEndDate = getData("accountEndDate", "");
        accountDays = getData("accountDays", "");
        dd0 = getData("dd0", "");
        dd1 = getData("dd1", "");
        interestAmount = getData("interestAmount", "");
        Log.i("传过后的值________", date.toString());
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.windowHeight = dm.heightPixels;
        this.windowWidth = dm.widthPixels;
        //漂票图片
        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        image3 = (ImageView) findViewById(R.id.image3);
        frame1 = (FrameLayout) findViewById(R.id.frame1);
        frame2 = (FrameLayout) findViewById(R.id.frame2);
        frame3 = (FrameLayout) findViewById(R.id.frame3);
        addBackImage = (FrameLayout) findViewById(R.id.addBackImage);

        takePicture = (TextView) findViewById(R.id.btn_tackPicture);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        // The preview is sized to the full screen metrics read just above.
        surfaceView.getLayoutParams().height = windowHeight;
        surfaceView.getLayoutParams().width = windowWidth;
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Older Android versions need this surface type for a camera preview; newer ones ignore
        // it.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        takePicture.setOnClickListener(this);
        addBackImage.setOnClickListener(this);
        tv_chipiaophoto_diqu.setOnClickListener(this);
        tv_chipiaophoto_shi.setOnClickListener(this);
        // One adapter serves both the area dialog and the city dialog; each dialog swaps in its
        // own list before showing.
        myDialogAdapter = new MyDialogAdapter(this);
        button_apply.setOnClickListener(ChipiaoPhotoActivity.this);
    }

    /**
     * ListView适配器
     */
    private MyDialogAdapter myDialogAdapter;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tackPicture:
                if (camera != null) {
                    // The shutter stays disabled until changeByTime re-enables it after the camera
                    // restart, so a second takePicture cannot start while one is still running.
                    takePicture.setClickable(false);
                    // A sound is played for each shot, and the player releases itself when
                    // playback completes.
                    MediaPlayer md1 = MediaPlayer.create(this, R.raw.zz);
                    md1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    if (!md1.isPlaying()) {
                        md1.start();
                    }
                    // Only the JPEG callback is given; the shutter and raw callbacks are null.
                    camera.takePicture(null, null, jpegCallback);
                }
                break;
            //拍摄背面按钮
            case R.id.addBackImage:
                isAddBackImage = true;
                // Hides the prompt and the apply button and shows the shutter so the back side can
                // be captured.
                layout_ison.setVisibility(View.GONE);
                button_apply.setVisibility(View.GONE);
                takePicture.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_chipiaophoto_diqu:
                showMyDialog(list_area, tv_chipiaophoto_diqu, "选择地区");
                // The city label is reset as soon as the area dialog opens, so a city picked for a
                // previous area counts as unselected in the apply check.
                tv_chipiaophoto_shi.setText("选择城市");
                break;
            case R.id.tv_chipiaophoto_shi:
                // list_city is filled only by loadGetOfficelist after an area is picked, so an
                // empty list means no area yet or no cities returned.
                if (list_city.size() == 0) {
                    ToastUtils.showShort(this, "请先选择地区");
                } else {
                    showMyDialogs(list_city, tv_chipiaophoto_shi, "选择城市");
                }
                break;
            //申请
            case R.id.button_apply:
                // Checks run in order: the area label, the city label, then any upload still
                // pending or failed, which leaves a null entry in urlpath.
                if (tv_chipiaophoto_diqu.getText().toString().trim().equals("选择地区")) {
                    ToastUtils.showShort(ChipiaoPhotoActivity.this, "请选择地区");
                } else if (tv_chipiaophoto_shi.getText().toString().trim().equals("选择城市")) {
                    ToastUtils.showShort(ChipiaoPhotoActivity.this, "选择城市");
                } else if (urlpath.contains(null)) {
                    ToastUtils.showShort(ChipiaoPhotoActivity.this, "图片上传失败，请删除后重新拍摄");
                } else {
                    // 网络请求
                    button_apply.setClickable(false);
                    // Dismissed only by the callbacks of loadChipiao and loadRongziPic; making it
                    // non-cancelable keeps it on screen until one of them runs.
                    progressDialogs = ProgressDialog.show(ChipiaoPhotoActivity.this, "", "加载中...", true, true);
                    //设置能否用手机后退键取消
                    progressDialogs.setCancelable(false);
                    progressDialogs.setCanceledOnTouchOutside(false);
                    loadChipiao();
                }
                break;
        }
    }

    /**
     * 申请地区
     *
     * @param arraylist
     * @param tv
     */
    private void showMyDialog(final ArrayList<SelectAreaInfo> arraylist, final TextView tv, String title) {
        final CenterDialog centerDialog = new CenterDialog(this, R.layout.dialog_add_diqu, new int[0]);
        centerDialog.show();
        //设置标题
        TextView tv_title = (TextView) centerDialog.findViewById(R.id.title);
        tv_title.setText(title);
        final ListView listView = (ListView) centerDialog.findViewById(R.id.mylistView);
        myDialogAdapter.setListObj(arraylist);
        listView.setAdapter(myDialogAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectAreaInfo info = arraylist.get(position);
                tv.setText(info.getName());
                officeID = info.getId();
                // loadGetOfficelist only appends, so the old area's cities must be cleared first.
                list_city.clear();
                progressDialog = ProgressDialog.show(ChipiaoPhotoActivity.this, "", "加载中...", true, true);
                //设置能否用手机后退键取消
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                // Every path of loadGetOfficelist dismisses the progress dialog shown just above.
                loadGetOfficelist(officeID);
                centerDialog.dismiss();
            }
        });
    }

    /**
     * Picking a city only stores its id in districtID and updates the label; no request is sent.
     */
    private void showMyDialogs(final ArrayList<SelectAreaInfo> arraylist, final TextView tv, String title) {
        final CenterDialog centerDialog = new CenterDialog(this, R.layout.dialog_add_diqu, new int[0]);
        centerDialog.show();
        //设置标题
        TextView tv_title = (TextView) centerDialog.findViewById(R.id.title);
        tv_title.setText(title);
        final ListView listView = (ListView) centerDialog.findViewById(R.id.mylistView);
        myDialogAdapter.setListObj(arraylist);
        listView.setAdapter(myDialogAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectAreaInfo info = arraylist.get(position);
                tv.setText(info.getName());
                districtID = info.getId();
                centerDialog.dismiss();
            }
        });
    }

    /**
     * Shows each SelectAreaInfo name in one row; setListObj replaces the list it shows.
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
            // Null entries give a row with no text set.
            if (item != null) {
                holder.setText(R.id.district_name, item.getName());
            }
        }
    }

    /**
     * The hardware camera key or D-pad center also takes a picture, but without disabling the
     * shutter or playing the sound; the key is still passed on to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_CAMERA
                || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (camera != null) {
                camera.takePicture(null, null, jpegCallback);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens the camera as soon as the surface exists; surfaceChanged then starts the preview.
        prepareCamera();
        Log.e("test", "surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        startCamera();
        Log.e("test", "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing the camera here frees it for other apps while the surface is gone.
        stopCamera();
        Log.e("test", "surfaceDestroyed");
    }

    /**
     * Camera.open throws a RuntimeException when the camera is unavailable; the method then
     * returns early, and every other method checks camera for null.
     */
    public void prepareCamera() {
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.setDisplayOrientation(90); //设预览的角度，否则预览后的图会旋转90度。
        } catch (IOException e) {
            // If the preview display cannot be set, the camera is released and cleared so later
            // calls skip it.
            camera.release();
            camera = null;
        }
    }

    public void startCamera() {
        if (camera == null)
            return;
        // A running preview is stopped before new parameters are applied, then restarted below
        // with them.
        if (previewRunning)
            camera.stopPreview();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPictureFormat(PixelFormat.JPEG);
        // Sets a raw parameter key in addition to the typed setters.
        parameters.set("orientation", "portrait"); //竖屏
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        camera.setParameters(parameters);   //相机参数的设置，要在拍摄之前就做好的设置。
        try {


            camera.setPreviewDisplay(surfaceHolder);
            // previewRunning is set only after startPreview returns without an IOException.
            camera.startPreview();
            previewRunning = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints each supported preview size and picture size as width*height, for example
     * "PreviewSize:1920*1080".
     */
    private void getSupporSize(Camera.Parameters parameters) {
        //以下获取它所支持的分辨率并循环打印出来
        List<Camera.Size> suportedPreviewSizes = parameters.getSupportedPreviewSizes();
        Iterator<Camera.Size> it = suportedPreviewSizes.iterator();
        while (it.hasNext()) {
            Camera.Size size = it.next();
            System.out.println("PreviewSize:" + size.width + "*" + size.height);
        }
        List<Camera.Size> psize = parameters.getSupportedPictureSizes();
        Iterator<Camera.Size> it2 = psize.iterator();
        while (it2.hasNext()) {
            Camera.Size size2 = it2.next();
            System.out.println("PictureSize:" + size2.width + "*" + size2.height);
        }
    }


    /**
     * Releasing frees the device so the next Camera.open can succeed, and clearing the field makes
     * the other methods skip it.
     */
    public void stopCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Timer tasks run on a background thread, so the task only sends a message; the Handler runs
     * on the thread that created it, the one running onPictureTaken, and there it reopens the
     * camera and restarts the preview. With time 300 this happens about 300 ms after the shot;
     * cancelling the timer then ends its thread.
     */
    private void changeByTime(int time) {
        final Timer timer = new Timer();
        Handler mHandler = new Handler() {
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
        TimerTask timerTasks = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        };
        timer.schedule(timerTasks, time);
    }

    /**
     * Each flag is set on the first deletion of its slot; notifyImageData then also redraws the
     * earlier slots, because the removal shifted later bitmaps down.
     */
    private boolean isFirst, isSencond, isThrid;

    /**
     * 更新图片
     */
    public void notifyImageData() {
        if (imageData.size() == 1) {
            if (isFirst) {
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
        if (imageData.size() == 2) {
            if (isFirst) {
                image1.setImageBitmap(imageData.get(0));
                image1.setScaleType(ImageView.ScaleType.FIT_XY);
                frame1.setVisibility(View.VISIBLE);
                frame2.setVisibility(View.INVISIBLE);
                image2.setImageBitmap(imageData.get(1));
                image2.setScaleType(ImageView.ScaleType.FIT_XY);
                frame3.setVisibility(View.INVISIBLE);
            }
            if (isSencond) {
                image2.setImageBitmap(imageData.get(1));
                image2.setScaleType(ImageView.ScaleType.FIT_XY);
                frame3.setVisibility(View.INVISIBLE);
            }

            image2.setImageBitmap(imageData.get(1));
            image2.setScaleType(ImageView.ScaleType.FIT_XY);
            frame2.setVisibility(View.VISIBLE);
            // With two photos the shutter is hidden until addBackImage is tapped.
            text_gonext.setText("继续添加背面图片");
            layout_ison.setVisibility(View.VISIBLE);
            takePicture.setVisibility(View.GONE);
        }
        if (imageData.size() == 3) {


            image3.setImageBitmap(imageData.get(2));
            image3.setScaleType(ImageView.ScaleType.FIT_XY);
            frame3.setVisibility(View.VISIBLE);
            layout_ison.setVisibility(View.VISIBLE);
            takePicture.setVisibility(View.GONE);
            button_apply.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 删除当前图片
     *
     * @param v
     */
    public void onDeleteImage(View v) {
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
                //请求路径
                urlpath.remove(0);
                uploadFiles.remove(0);
                break;
            case R.id.del_image2:
                isSencond = true;
                frame2.setVisibility(View.INVISIBLE);
                imageData.remove(1);
                notifyImageData();
                text_gonext.setText("");
                layout_ison.setVisibility(View.GONE);
                takePicture.setVisibility(View.VISIBLE);
                urlpath.remove(1);
                uploadFiles.remove(1);
                break;
            case R.id.del_image3:
                isThrid = true;
                frame3.setVisibility(View.INVISIBLE);
                imageData.remove(2);
                notifyImageData();
                // After the third photo is removed the two remaining photos stay, so the
                // back-photo prompt is shown again.
                text_gonext.setText("继续添加背面图片");
                urlpath.remove(2);
                uploadFiles.remove(2);
                break;
        }
    }

    /**
     * 地区列表
     */
    ArrayList<SelectAreaInfo> list_area = new ArrayList<SelectAreaInfo>();
    /**
     * 城市列表
     */
    ArrayList<SelectAreaInfo> list_city = new ArrayList<SelectAreaInfo>();
    Map<String, String> map_area = new HashMap<String, String>();

    @ViewInject(R.id.tv_chipiaophoto_diqu)
    private TextView tv_chipiaophoto_diqu;
    @ViewInject(R.id.tv_chipiaophoto_shi)
    private TextView tv_chipiaophoto_shi;
    private ProgressDialog progressDialog;
    private ProgressDialog progressDialogs;

    /**
     * The area list is requested again each time the screen resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //网络请求,获取地区数据
        loadGetDistrictListone();
    }

    /**
     * 请求地区列表
     */
    public void loadGetDistrictListone() {
        String sessionID = UserInfo.getInstance(this).getSessionID();
        RequestParams params = new RequestParams();
        if (sessionID == null) {
            //请重新登录
            ToastUtils.showShort(this, "请重新登录");
        } else {
            params.addQueryStringParameter("sessionID", sessionID);
            //城市编号
            params.addQueryStringParameter("cityID", "f9f996e345614af3bd701f865303b94e");
            HttpUtils utils = new HttpUtils();
            utils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getdistrictListone.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    // 只记录不带参数的地址，避免sessionID写入日志
                    Log.i("获取区域____", getRequestUrl().split("\\?")[0]);
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                        JSONObject jsonObjectheader = jsonObject.optJSONObject("header");
                        JSONObject jsonObjectbody = jsonObject.optJSONObject("body");
                        String msg = jsonObjectheader.optString("msg");
                        int code = jsonObjectheader.optInt("code");

                        if (code == 0) {
                            //data  rows
                            JSONObject jsonObjectdata = jsonObjectbody.optJSONObject("data");
                            JSONArray jsonObjectrows = jsonObjectdata.optJSONArray("rows");
                            SelectAreaInfo selectAreaInfo = null;
                            // Cleared before filling so repeated resumes do not duplicate areas.
                            list_area.clear();
                            for (int i = 0; i < jsonObjectrows.length(); i++) {
                                JSONObject jsonObject1 = jsonObjectrows.getJSONObject(i);
                                selectAreaInfo = new SelectAreaInfo(jsonObject1);
                                list_area.add(selectAreaInfo);
                            }

                        } else {
                            ToastUtils.showShort(ChipiaoPhotoActivity.this, msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    ToastUtils.showShort(ChipiaoPhotoActivity.this, "地区加载失败，请重试");
                }
            });
        }
    }

    /**
     * 获取城市
     * districtID 地区id
     */
    public void loadGetOfficelist(String districtID) {
        String sessionID = UserInfo.getInstance(this).getSessionID();
        RequestParams params = new RequestParams();
        if (sessionID == null) {
            //请重新登录
            ToastUtils.showShort(this, "请重新登录");
            // The caller showed this dialog before calling, so it is closed on every path.
            progressDialog.dismiss();
        } else {
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("DistrictID", districtID);
            HttpUtils utils = new HttpUtils();
            utils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getofficeList.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    // 只记录不带参数的地址，避免sessionID写入日志
                    Log.i("获取城市_____", getRequestUrl().split("\\?")[0]);
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                        JSONObject jsonObjectheader = jsonObject.optJSONObject("header");
                        JSONObject jsonObjectbody = jsonObject.optJSONObject("body");
                        String msg = jsonObjectheader.optString("msg");
                        int code = jsonObjectheader.optInt("code");
                        if (code == 0) {
                            //data  rows
                            JSONObject jsonObjectdata = jsonObjectbody.optJSONObject("data");
                            JSONArray jsonObjectrows = jsonObjectdata.optJSONArray("rows");
                            SelectAreaInfo selectAreaInfo = null;
                            for (int i = 0; i < jsonObjectrows.length(); i++) {
                                JSONObject jsonObject1 = jsonObjectrows.getJSONObject(i);
                                selectAreaInfo = new SelectAreaInfo(jsonObject1);
                                list_city.add(selectAreaInfo);
                            }
                        } else {
                            ToastUtils.showShort(ChipiaoPhotoActivity.this, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Dismissed after parsing whatever the result: success, error code or
                    // malformed JSON.
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    progressDialog.dismiss();
                }
            });

        }
    }

    /**
     * 漂票
     * bankType
     * amount
     * days
     * endDate
     * type
     * accountEndDate
     * accountDays
     * rate
     * day0Interest
     * day1Interest
     * day2Interest
     * buyoutInterest
     * officeID
     * districtID
     */
    public void loadChipiao() {


        DecimalFormat df = new DecimalFormat("###,###,###,###,##0.00");
        String sessionID = UserInfo.getInstance(this).getSessionID();
        RequestParams params = new RequestParams();
        if (sessionID == null) {
            //请重新登录
            ToastUtils.showShort(this, "请重新登录");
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
            params.addQueryStringParameter("accountDays", accountDays);
            // The picked city id goes out as officeID and the picked area id as districtID, the
            // reverse of the field names used in the dialogs.
            params.addQueryStringParameter("officeID", districtID);
            Log.i("officeID____", districtID);
            Log.i("districtID_____", officeID);
            params.addQueryStringParameter("districtID", officeID);
            params.addQueryStringParameter("day0Interest", "0.0");
            params.addQueryStringParameter("day2Interest", "0.0");
            HttpUtils utils = new HttpUtils();
            utils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/memberapplyList.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    // 只记录不带参数的地址，避免sessionID写入日志
                    Log.i("持票融资_____", getRequestUrl().split("\\?")[0]);

                    // The same reply is parsed twice, once for its body carrying the applyID and
                    // once for its header code.
                    Gson gson = new Gson();
                    ResponseObject<ApplyIdResponse> applylist = gson.fromJson(String.valueOf(responseInfo.result),
                            new TypeToken<ResponseObject<ApplyIdResponse>>() {
                            }.getType());
                    ResponseObject<HeaderResponse> head = gson.fromJson(String.valueOf(responseInfo.result),
                            new TypeToken<ResponseObject<HeaderResponse>>() {
                            }.getType());
                    // Missing bodies or a non-zero header code end the flow: the dialog is closed,
                    // the button is re-enabled and an error is shown.
                    if (applylist == null || applylist.getBody() == null || head.getHeader().getCode() != 0) {
                        progressDialogs.dismiss();
                        button_apply.setClickable(true);
                        ToastUtils.showShort(ChipiaoPhotoActivity.this, "申请失败");
                        return;
                    }
                    //获得申请编号
                    loadRongziPic(applylist.getBody().getApplyID());
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    progressDialogs.dismiss();
                    button_apply.setClickable(true);
                    ToastUtils.showShort(ChipiaoPhotoActivity.this, "申请失败");
                }
            });
        }
    }

    /**
     * 上传图片
     */
    public void loadImages(File files) {
        final File uploadKey = files;
        uploadFiles.add(uploadKey);
        urlpath.add(null);

        String path = files.getPath();
        // The file is converted by CompressImage, and the file it returns by that name is the one
        // uploaded.
        CompressImage.bitmapToPng(path, files.getName());
        File files1 = CompressImage.getFile(files.getName());
        //上传图片
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", files1);
        HttpUtils utils = new HttpUtils();
        utils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/kpbase/api/file/ul.json?", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                Log.i("上传图片____", getRequestUrl());
                Gson gson = new Gson();
                ResponseObject<HeaderResponse> imagelisss = gson.fromJson(String.valueOf(responseInfo.result),
                        new TypeToken<ResponseObject<HeaderResponse>>() {
                        }.getType());

                ResponseObject<PicHeaderResponse> picUrllist = gson.fromJson(String.valueOf(responseInfo.result),
                        new TypeToken<ResponseObject<PicHeaderResponse>>() {
                        }.getType());
                //集合里是图片地址
                int index = uploadFiles.indexOf(uploadKey);
                if (index >= 0) {
                    urlpath.set(index, picUrllist.getBody().getUrl());
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The slot stays null, so applying stays blocked until this photo is deleted and
                // retaken.
                ToastUtils.showShort(ChipiaoPhotoActivity.this, "图片上传失败，请删除后重新拍摄");
            }
        });
    }

    private ArrayList<String> urlpath = new ArrayList<>();
    private ArrayList<File> uploadFiles = new ArrayList<>();
    /**
     * Counts image posts that succeeded in loadRongziPic.
     */
    int count = 0;
    /**
     * 上传漂票图片
     */
    public void loadRongziPic(String applyID) {
        String sessionID = UserInfo.getInstance(this).getSessionID();
        final ArrayList<String> urls = new ArrayList<>();
        for (String url : urlpath) {
            if (url != null) {
                urls.add(url);
            }
        }
        if (urls.isEmpty()) {
            progressDialogs.dismiss();
            button_apply.setClickable(true);
            ToastUtils.showShort(ChipiaoPhotoActivity.this, "图片上传失败，请删除后重新拍摄");
            return;
        }
        for (String url : urls) {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("applyID", applyID);
            params.addQueryStringParameter("imageUrl", url);
            HttpUtils utils = new HttpUtils();
            Log.i("imageUrl___", url + "");
            utils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/billImage.json?", params, new RequestCallBack<Object>() {

                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    // 只记录不带参数的地址，避免sessionID写入日志
                    Log.i("上传融资申请图片____", getRequestUrl().split("\\?")[0]);
                    count = count + 1;
                    if (urls.size() == count) {
                        progressDialogs.dismiss();
                        ToastUtils.showShort(ChipiaoPhotoActivity.this, "融资申请成功");
                        finish();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A failed post only closes the dialog; count does not grow, so the finish
                    // condition is not reached.
                    progressDialogs.dismiss();
                }
            });
        }

    }
}
