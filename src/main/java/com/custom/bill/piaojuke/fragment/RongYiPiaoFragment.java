/*
 * Captures bill photos through the device camera on a full-screen SurfaceView, uploads each shot,
 * and lets the user pick a region and a city before opening the fund records screen. The surface
 * callbacks drive the camera: prepareCamera opens and binds it, startCamera configures it and
 * starts the preview, and stopCamera releases it. After each shot, changeByTime rebuilds the
 * camera on the main thread once a short delay has passed. jpegCallback rotates, crops and saves
 * each JPEG, uploads it through loadImages (which appends the returned URL to urlpath), and shows
 * it in one of three thumbnail slots through notifyImageData. The region list reloads on every
 * resume, and picking a region fetches its cities. loadChipiao submits an application, then
 * loadRongziPic attaches every uploaded URL to the returned apply ID.
 */
package com.custom.bill.piaojuke.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.activity.FundRecordNewActivity;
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
 * 票证融资
 */
public class RongYiPiaoFragment extends Fragment implements SurfaceHolder.Callback,View.OnClickListener {
    /**
     * Layout inflated in onCreateView; every findViewById lookup in initViews goes through it.
     */
    private View rootview;
    private SurfaceView surfaceView = null;
    private SurfaceHolder surfaceHolder = null;
    private Camera camera = null;
    /**
     * Set to true once a preview has started, so startCamera knows to stop the current preview
     * before it changes parameters.
     */
    private Boolean previewRunning = false;
    /**
     * Captured bitmaps in capture order; notifyImageData reads the size (1 to 3) of this list to
     * decide which thumbnail slot and buttons to show.
     */
    private ArrayList<Bitmap> imageData = new ArrayList<Bitmap>();
    private boolean isAddBackImage = false;
    private TextView takePicture;
    /**
     * initViews also assigns this field and the other injected fields with findViewById, so they
     * hold views even if annotation injection never runs.
     */
    @ViewInject(R.id.button_apply)
    private Button button_apply;
    /**
     * Display size in pixels, read in initViews and used to stretch the preview surface over the
     * whole screen.
     */
    private int windowHeight;
    private int windowWidth;
    /**
     * Region and city selectors; the apply check treats the placeholder texts "选择地区" and "选择城市" as
     * meaning nothing has been picked yet.
     */
    private TextView tv_chipiaophoto_diqu,tv_chipiaophoto_shi;
    /**
     * A single adapter shared by the region and city dialogs; each dialog swaps in its own list
     * through setListObj before attaching it.
     */
    private MyDialogAdapter myDialogAdapter;
    /**
     * progressDialog covers the city list request; progressDialogs is only dismissed, in the
     * loadRongziPic callbacks, so it must refer to a showing dialog before those callbacks run.
     */
    private ProgressDialog progressDialog,progressDialogs;
    /**
     * Request values for loadChipiao. It calls type.equals, so type must be non-null by then; type
     * "0" selects interestDays0 and rate0, and any other value selects interestDays1 and rate1.
     */
    String type,interestDays0,days,rate0,bankType,
    rate1,interestDays1,amount,date,accountEndDate,
            accountDays,dd0,dd1,interestAmount,districtID,officeID;
    @ViewInject(R.id.text_layout)
    private LinearLayout text_layout;
    @ViewInject(R.id.three_iamge_layout)
    private LinearLayout three_iamge_layout;
    private FrameLayout addBackImage;
    @ViewInject(R.id.text_gonext)
    private TextView text_gonext;
    @ViewInject(R.id.layout_ison)
    private LinearLayout layout_ison;
    private Button button__wenzi;
    private ImageView image1, image2, image3;
    private FrameLayout frame1, frame2, frame3;
    /**
     * Set by onDeleteImage when a slot's image is removed; notifyImageData checks isFirst and
     * isSencond to redraw the slots that shift after a delete. Nothing shown here clears them.
     */
    private boolean isFirst = false, isSencond = false, isThrid = false;
    /**
     * list_area is filled by loadGetDistrictListone and list_city by loadGetOfficelist; the city
     * selector refuses to open while list_city is empty.
     */
    ArrayList<SelectAreaInfo> list_area = new ArrayList<SelectAreaInfo>();
    ArrayList<SelectAreaInfo> list_city = new ArrayList<SelectAreaInfo>();
    Map<String, String> map_area = new HashMap<String, String>();
    /**
     * Server URLs of uploaded shots, added as each upload response arrives; onDeleteImage removes
     * entries by the same index it uses for imageData.
     */
    private ArrayList<String> urlpath = new ArrayList<String>();
    /**
     * Running count of successful image-attach requests in loadRongziPic, compared against
     * urlpath.size() to detect completion.
     */
    int count = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootview = inflater.inflate(R.layout.activity_chipiaophoto, container, false);
        initViews();
        return rootview;
    }
    /**
     * Measures the display, binds every view, sizes the preview surface and registers this
     * fragment as both surface callback and click listener. It must run before any camera
     * callback, because those callbacks use surfaceHolder and the views bound here.
     */
    protected void initViews() {
        DisplayMetrics mDispayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDispayMetrics);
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
        frame3 = (FrameLayout) rootview.findViewById(R.id.frame3);

        addBackImage = (FrameLayout) rootview.findViewById(R.id.addBackImage);
        takePicture = (TextView) rootview.findViewById(R.id.btn_tackPicture);

        surfaceView = (SurfaceView) rootview.findViewById(R.id.surfaceView);
        // The surface is set to the full display size, for example 1080 by 1920, so the preview
        // covers the whole screen behind the controls.
        surfaceView.getLayoutParams().height = windowHeight;
        surfaceView.getLayoutParams().width = windowWidth;
        surfaceHolder = surfaceView.getHolder();
        // Registering the callback is what starts the camera: surfaceCreated opens it, and
        // surfaceChanged starts the preview once the surface exists.
        surfaceHolder.addCallback(this);
        // Older platforms need push buffers for a camera preview surface; newer ones set the type
        // themselves and ignore this call.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        takePicture.setOnClickListener(this);
        addBackImage.setOnClickListener(this);
        tv_chipiaophoto_diqu.setOnClickListener(this);
        tv_chipiaophoto_shi.setOnClickListener(this);
        myDialogAdapter = new MyDialogAdapter(getActivity());
        button_apply.setOnClickListener(this);
    }

    /**
     * Fragment has no touch callback of its own, so this runs only when something calls it; camera
     * must be non-null at that point.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {//点击屏幕时，自动聚焦
            camera.autoFocus(null);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addBackImage:
                // Starting another set hides the apply row and button and brings back the shutter.
                isAddBackImage = true;
                layout_ison.setVisibility(View.GONE);
                button_apply.setVisibility(View.GONE);
                takePicture.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_tackPicture:
                if (camera != null) {
                    // The shutter is disabled until changeByTime has rebuilt the camera, because
                    // calling takePicture again before the preview restarts throws.
                    takePicture.setClickable(false);
                    // The shutter sound player releases itself when playback completes, so
                    // repeated shots do not leave players open.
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
                    // Only the JPEG callback is supplied; the shutter and raw callbacks are null.
                    camera.takePicture(null, null, jpegCallback);// 触发相机拍照
                }
                break;

            case R.id.tv_chipiaophoto_diqu:
                // Picking a region reloads list_city, so the city label goes back to its
                // placeholder and the apply check fails until a new city is chosen.
                showMyDialog(list_area, tv_chipiaophoto_diqu, "选择地区");
                tv_chipiaophoto_shi.setText("选择城市");
                break;

            case R.id.tv_chipiaophoto_shi:
                // The city picker opens only after a region pick has loaded at least one city.
                if (list_city.size()==0){
                    ToastUtils.showShort(getActivity(), "请先选择地区");
                }else
                showMyDialogs(list_city, tv_chipiaophoto_shi, "选择城市");
                break;

            case R.id.button_apply:
                // Each failed check shows a toast and breaks out. The else covers only
                // setClickable, but startActivity is reached only when both checks pass. Example:
                // region "A" with city still "选择城市" produces the toast and stays on this screen.
                // The button stays disabled until onResume re-enables it.
                if (tv_chipiaophoto_diqu.getText().toString().trim().equals("选择地区")){
                    ToastUtils.showShort(getActivity(),"请选择地区");
                    break;
                }if (tv_chipiaophoto_shi.getText().toString().trim().equals("选择城市")){
                    ToastUtils.showShort(getActivity(),"选择城市");
                    break;
                }else
                    button_apply.setClickable(false);
                startActivity(new Intent(getActivity(), FundRecordNewActivity.class));
                break;

            default:
                break;
        }
    }
    /**
     * Region picker. Choosing a row shows its name, stores its id in officeID, empties list_city
     * and fetches that region's cities while a blocking progress dialog is shown.
     */
    private void showMyDialog(final ArrayList<SelectAreaInfo> data, final TextView tv, String title) {
        final CenterDialog centerDialog = new CenterDialog(getActivity(), R.layout.dialog_add_diqu, new int[]{});
        centerDialog.show();
        TextView title_tv = (TextView) centerDialog.findViewById(R.id.title);
        title_tv.setText(title);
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
                // show() creates the dialog as cancelable, and the next two calls override that.
                // The dialog then stays until loadGetOfficelist dismisses it: when the session is
                // missing, after a response, or on failure.
                progressDialog = ProgressDialog.show(getActivity(), "", "加载中...", true, true);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                loadGetOfficelist(officeID);
                centerDialog.dismiss();
            }
        });
    }
    /**
     * City picker. Choosing a row shows its name and stores its id in districtID; no request
     * follows.
     */
    private void showMyDialogs(final ArrayList<SelectAreaInfo> data, final TextView tv, String title) {
        final CenterDialog centerDialog = new CenterDialog(getActivity(), R.layout.dialog_add_diqu, new int[]{});
        centerDialog.show();
        TextView title_tv = (TextView) centerDialog.findViewById(R.id.title);
        title_tv.setText(title);
        ListView listView = (ListView) centerDialog.findViewById(R.id.mylistView);
        // The shared adapter's data is replaced here, so the region dialog and the city dialog
        // never show each other's rows.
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
     * Fragment gets no key events itself, so this runs only when called. The camera and D-pad
     * centre keys take a photo without disabling the shutter button, and the event is always
     * handed to the activity's onKeyDown.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && camera != null) {// 按下拍照按钮
            camera.takePicture(null, null, jpegCallback);// 触发相机拍照
        }

        // super.getActivity() returns the same host activity as getActivity().
        return super.getActivity().onKeyDown(keyCode, event);
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        /**
         * 在surface创建时触发
         * 程序从外部切换到本程序时也会触发
         */
        prepareCamera();
        Log.e("test", "surfaceCreated");
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // 程序界面从休眠或切换程序而关闭，再返回到本程序时启动startCamera()
        startCamera();
        Log.e("test", "surfaceChanged");
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // surface销毁时关闭相机
        stopCamera();
        Log.e("test", "surfaceDestroyed");
    }

    /**
     * Camera.open() returns the first back-facing camera, or null if the device has none. If
     * opening throws, for example when the camera is busy or permission is missing, the method
     * returns early and camera keeps its previous value.
     */
    public void prepareCamera() {
        // 打开相机
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            return;
        }

        try {
            camera.setPreviewDisplay(surfaceHolder);
            // Display orientation rotates only the on-screen preview, not the saved JPEG, which is
            // why jpegCallback rotates the bitmap itself.
            camera.setDisplayOrientation(90);       //将预览旋转90度
        } catch (IOException e) {
            // Releasing and clearing camera on a binding failure makes startCamera return early
            // instead of using a half-set-up camera.
            camera.release();
            camera = null;
        }
    }

    /**
     * Does nothing when no camera is open.
     */
    public void startCamera() {
        if (camera == null) {
            return;
        }
        // Parameters must not change while a preview runs, so any running preview is stopped
        // first.
        if (previewRunning) {
            camera.stopPreview();
        }

        Camera.Parameters parameters = camera.getParameters();
        //设置拍照格式
        parameters.setPictureFormat(ImageFormat.JPEG);

        //Landscape（横屏）Portrait(竖屏)
        parameters.set("orientation", "portrait");
        // setParameters throws a RuntimeException if the device rejects any value, such as a focus
        // mode it does not support.
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        camera.setParameters(parameters);

        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            // The flag is set only after startPreview returns; if binding throws, the exception is
            // printed and the flag is left unchanged.
            previewRunning = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Each capture is decoded, rotated 90 degrees, cropped to its top half, saved to a file and
     * uploaded, and the bitmap is kept for the thumbnails. Then a camera rebuild is scheduled,
     * because the preview stops after takePicture.
     */
    private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);//将byte[]转换成bitmap
            bitmap = AppUtils.rotateBitmap(90, bitmap);//将bitmap旋转90度
            // The crop keeps the full width and the upper half of the height. A 4000×3000 JPEG
            // becomes 3000×4000 after rotation and 3000×2000 after the crop, rows 0 to 1999.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight() / 2);
            // The file name depends only on the JPEG byte count, so two shots of identical length
            // map to the same name.
            File picfile = CompressImage.saveBitmapFile(bitmap, "chipiao" + data.length);
            // The upload is asynchronous, so urlpath gains its entry only when the response
            // arrives, possibly after later shots have been added to imageData.
            loadImages(picfile);//上传图片
            text_layout.setVisibility(View.GONE);
            three_iamge_layout.setVisibility(View.VISIBLE);
            imageData.add(bitmap);
            notifyImageData();
            // After 300 ms the camera is closed, reopened and restarted, which restores the
            // preview and re-enables the shutter.
            changeByTime(300);
        }
    };


    /**
     * Prints every supported preview size and picture size to standard output as width*height; it
     * reads the parameters without changing them.
     */
    private void getSupporSize(Camera.Parameters parameters) {
        List<Camera.Size> supportSize = parameters.getSupportedPreviewSizes();
        Iterator<Camera.Size> itertor = supportSize.iterator();

        while (itertor.hasNext()) {
            Camera.Size cursize = itertor.next();
            System.out.println("PreviewSize:" + cursize.width + "*" + cursize.height);
        }

        //返回系统相机支持的尺寸
        List<Camera.Size> pictureSize = parameters.getSupportedPictureSizes();
        itertor = pictureSize.iterator();

        while (itertor.hasNext()) {
            Camera.Size cursize = itertor.next();
            System.out.println("PictureSize:" + cursize.width + "*" + cursize.height);
        }
    }

    /**
     * Safe to call repeatedly because of the null check; clearing the field lets startCamera and
     * the shutter click see that no camera is open.
     */
    public void stopCamera() {
        // 关闭预览并释放资源
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
    /**
     * A one-shot Timer fires after the given number of milliseconds and posts message 1 to a
     * Handler on the calling thread's looper. That thread is the main thread here, since camera
     * callbacks arrive on the thread that opened the camera. The handler then rebuilds the camera
     * and cancels the timer so its thread ends.
     */
    private void changeByTime(int time) {
        final Timer timer = new Timer();
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    // A full close and reopen is used instead of restarting the preview alone;
                    // prepareCamera and startCamera each return early if the open or the binding
                    // fails.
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
     * Chooses the screen state from the number of shots. With 1 shot, that shot fills slot 1 and
     * the shutter is shown to capture the back. With 2 shots, slot 2 is filled, "+下一组" appears and
     * the shutter is hidden. With 3 shots, slot 3 is filled and the apply button is shown. A size
     * of 0, or more than 3, changes nothing.
     */
    public void notifyImageData() {
        if (imageData.size() == 1) {
            // After the first image is deleted, the remaining shot moves to index 0 and is redrawn
            // in slot 1, and slot 2 is hidden. Example: two shots, delete slot 1, and the former
            // back shot now shows in slot 1.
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
            // After a slot-2 delete followed by a new shot, the new shot is drawn in slot 2 and
            // slot 3 stays hidden.
            if (isSencond) {
                image2.setImageBitmap(imageData.get(1));
                image2.setScaleType(ImageView.ScaleType.FIT_XY);
                frame3.setVisibility(View.INVISIBLE);
            }
            button__wenzi.setText("你可以添加下一组或贴现");
            image2.setImageBitmap(imageData.get(1));
            image2.setScaleType(ImageView.ScaleType.FIT_XY);
            frame2.setVisibility(View.VISIBLE);
            text_gonext.setText("+下一组");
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
     * Handles the three delete buttons. Each removes the same index from imageData and urlpath and
     * then refreshes the slots. remove(index) throws IndexOutOfBoundsException if either list is
     * shorter than that index, for example when the matching upload has not returned yet.
     */
    public void onDeleteImage(View v) {
        switch (v.getId()) {
            case R.id.del_image1:
                isFirst = true;
                frame1.setVisibility(View.INVISIBLE);
                imageData.remove(0);
                // text_layout is made visible here and hidden again a few lines later, so after a
                // slot-1 delete it ends up hidden.
                text_layout.setVisibility(View.VISIBLE);
                notifyImageData();
                text_gonext.setText("");
                layout_ison.setVisibility(View.GONE);
                text_layout.setVisibility(View.GONE);
                takePicture.setVisibility(View.VISIBLE);
                urlpath.remove(0);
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
                break;
            case R.id.del_image3:
                isThrid = true;
                frame3.setVisibility(View.INVISIBLE);
                imageData.remove(2);
                notifyImageData();
                // Removing the third shot leaves two, so notifyImageData redraws the two-shot
                // state before this prompt replaces the "+下一组" text.
                text_gonext.setText("继续添加背面图片");
                urlpath.remove(2);
                break;
        }
    }

    /**
     * List adapter for both pickers: each row uses item_add_bank_dialog and shows the item's name
     * in district_name.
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
            // A null item leaves the row's text untouched.
            if (item != null) {
                holder.setText(R.id.district_name, item.getName());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the apply button, which the apply click disabled before leaving this screen.
        button_apply.setClickable(true);
        // Runs on every resume, so the region list is fetched again each time the fragment comes
        // back.
        loadGetDistrictListone();//获取地区列表  Onresume 第一次切换fragment时调用  在次切换 回调本生命周期

    }
    /**
     * Without a session id it only shows a toast. Otherwise it sends a GET with the session id and
     * a fixed city id. On header code 0 it replaces list_area with the response rows; any other
     * code shows the server's message, and a JSONException is only printed.
     */
    public void loadGetDistrictListone() {
        String sessionID = UserInfo.getInstance(getActivity()).getSessionID();
        RequestParams params = new RequestParams();
        if (sessionID == null) {
            ToastUtils.showShort(getActivity(), "请重新登录");
        } else {
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("cityID", "f9f996e345614af3bd701f865303b94e");
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getdistrictListone.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    // The logged URL masks the session value. For example,
                    // "sessionID=abc&cityID=x" is logged as "sessionID=***&cityID=x".
                    Log.i("获取区域____", String.valueOf(getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***"));
                    try {
                        JSONObject object = new JSONObject(responseInfo.result.toString());
                        JSONObject header = object.optJSONObject("header");
                        JSONObject body = object.optJSONObject("body");
                        String msg = header.optString("msg");
                        int code = header.optInt("code");
                        if (code == 0) {
                            JSONArray array = body.optJSONObject("data").optJSONArray("rows");
                            // Clearing before filling keeps repeated resumes from adding the same
                            // regions twice.
                            list_area.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json_info = array.getJSONObject(i);
                                SelectAreaInfo info = new SelectAreaInfo(json_info);
                                list_area.add(info);
                            }
                        } else {
                            ToastUtils.showShort(getActivity(), msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    ToastUtils.showShort(getActivity(), "获取地区失败，请稍后重试");
                }
            });
        }
    }

    /**
     * Called with the region id picked in showMyDialog, which is sent as DistrictID. Cities are
     * appended to list_city without clearing, so the caller clears the list first.
     */
    public void loadGetOfficelist(String districtID) {
        String sessionID = UserInfo.getInstance(getActivity()).getSessionID();
        RequestParams params = new RequestParams();
        if (sessionID == null) {
            ToastUtils.showShort(getActivity(), "请重新登录");
            // The progress dialog opened by the region pick must be closed on this path too, or it
            // would block the screen.
            progressDialog.dismiss();
        } else {
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("DistrictID", districtID);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getofficeList.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("获取城市_____", String.valueOf(getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***"));
                    try {
                        JSONObject object = new JSONObject(responseInfo.result.toString());
                        JSONObject header = object.optJSONObject("header");
                        JSONObject body = object.optJSONObject("body");
                        String msg = header.optString("msg");
                        int code = header.optInt("code");
                        if (code == 0) {
                            JSONArray array = body.optJSONObject("data").optJSONArray("rows");
                            // A body without data or rows makes these calls throw outside the
                            // JSONException catch, and then the dismiss after the try block is
                            // skipped.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json_info = array.getJSONObject(i);
                                SelectAreaInfo info = new SelectAreaInfo(json_info);
                                list_city.add(info);
                            }
                        } else {
                            ToastUtils.showShort(getActivity(), msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    progressDialog.dismiss();
                }
            });
        }
    }




    /**
     * Builds a financing application request. The type field chooses which days and rate are sent,
     * and whether interestAmount goes out as buyoutInterest or as day1Interest; the other interest
     * fields are sent as "0.0". On success, the returned apply ID is handed to loadRongziPic.
     */
    public void loadChipiao() {
        new DecimalFormat("###,###,###,###,##0.00");
        String sessionID = UserInfo.getInstance(getActivity()).getSessionID();
        RequestParams params = new RequestParams();
        if (sessionID == null) {
            ToastUtils.showShort(getActivity(), "请重新登录");
        } else {
            // Example: with type "0", days becomes interestDays0, rate is rate0, buyoutInterest is
            // interestAmount and day1Interest is "0.0". Any other type sends rate1 with the
            // interest in day1Interest.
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
            // The query names are crossed relative to the field names: the city id in districtID
            // is sent as officeID, and the region id in officeID is sent as districtID.
            params.addQueryStringParameter("officeID", districtID);
            Log.i("officeID____", districtID);
            Log.i("districtID_____", officeID);
            params.addQueryStringParameter("districtID", officeID);
            params.addQueryStringParameter("day0Interest", "0.0");
            params.addQueryStringParameter("day2Interest", "0.0");


            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/memberapplyList.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("持票融资_____", String.valueOf(getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***"));
                    Gson gson = new Gson();
                    // The whole response is parsed into ResponseObject<ApplyIdResponse>; a failed
                    // request does nothing, so no images are attached.
                    ResponseObject<ApplyIdResponse> responseObject = gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<ApplyIdResponse>>() {
                    }.getType());
                    loadRongziPic(responseObject.getBody().getApplyID());
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                }
            });
        }
    }

    //每拍照一次调用的接口
    public void loadImages(File file) {
        //先转换图片格式 再上传
        CompressImage.bitmapToPng(file.getPath(), file.getName());
        // The file uploaded is the one CompressImage.getFile returns for this name after
        // bitmapToPng has run, not the file passed in.
        File tempfile = CompressImage.getFile(file.getName());
        RequestParams params = new RequestParams();
        // The image goes as a multipart body part named "file" in a POST.
        params.addBodyParameter("file", tempfile);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/kpbase/api/file/ul.json?", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                Log.i("上传图片____", getRequestUrl());

                Gson gson = new Gson();
                ResponseObject<HeaderResponse> headerBack = gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<HeaderResponse>>() {
                }.getType());

                // Only a successful response adds a URL, so after a failed upload urlpath holds
                // fewer entries than imageData.
                ResponseObject<PicHeaderResponse> responseObject = gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<PicHeaderResponse>>() {
                }.getType());
                urlpath.add(responseObject.getBody().getUrl());
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }
    //融资图片
    public void loadRongziPic(String applyID) {
        // Sends one GET per uploaded URL, each carrying the same session and apply ID; the
        // requests run in parallel and their successes are counted in count.
        String sessionID = UserInfo.getInstance(getActivity()).getSessionID();
        for (String path : urlpath) {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("applyID", applyID);
            params.addQueryStringParameter("imageUrl", path);
            Log.i("imageUrl___", ""+path);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/billImage.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("上传融资申请图片____", String.valueOf(getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***"));
                    // count is a field that nothing here resets. With 3 URLs, the third success
                    // dismisses the dialog and shows the success toast; a single failure dismisses
                    // the dialog at once without a toast.
                    count++;
                    if (urlpath.size() == count) {
                        progressDialogs.dismiss();
                        ToastUtils.showShort(getActivity(), "融资申请成功");
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    progressDialogs.dismiss();
                }
            });
        }
    }
}
