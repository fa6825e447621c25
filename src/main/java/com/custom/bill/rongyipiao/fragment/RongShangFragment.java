/*
 * Runs a screen that photographs a bill with the device camera or takes pictures from the gallery,
 * uploads each image as soon as it is added, and then submits a financing application with the
 * uploaded images attached. The camera follows the SurfaceHolder callbacks: it opens on create, is
 * configured and previewed on change, and is released on destroy, and it restarts 300 ms after
 * every shot. Each new image is added to imageData for the thumbnails and passed to loadImages,
 * which also adds an upload key and a null URL slot, so three lists stay index-aligned. The area
 * list loads on resume and the city list loads after an area is picked. The apply button checks
 * these choices, the agreement and the upload slots, then calls loadChipiao for each bill, which
 * attaches that bill's images through loadRongziPic.
 */
package com.custom.bill.rongyipiao.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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
 * Serves as the SurfaceHolder callback that drives the camera lifecycle and as the single click
 * listener, with every click routed through the switch in onClick.
 */
public class RongShangFragment extends Fragment implements
        SurfaceHolder.Callback, View.OnClickListener {
    /***** 商票的变量区开始*******/
    private SurfaceView surfaceView = null;//图像的控件
    /**
     * Registered with this fragment as callback in initViews and handed to the camera as its
     * preview display in prepareCamera and startCamera.
     */
    private SurfaceHolder surfaceHolder = null;//抓取拍屏的变量
    private TextView takePicture;//拍照按钮
    private Camera camera = null;//相机
    /**
     * Set true only after startPreview succeeds; startCamera reads it to stop a running preview
     * before it changes parameters.
     */
    private Boolean previewRunning = false;// 是否预览的标志
    /**
     * Bitmaps in the order they were added; positions 0, 1 and 2 are shown in image1, image2 and
     * image3, and notifyImageData chooses its layout from the size of this list.
     */
    private ArrayList<Bitmap> imageData = new ArrayList<>();
    /**
     * Set true when the add-back tile is tapped.
     */
    private boolean isAddBackImage = false;
    private HorizontalScrollView scrollView;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private FrameLayout frame1;
    private FrameLayout frame2;
    private FrameLayout frame3;
    private FrameLayout addBackImage;
    private Button button__wenzi;
    /**
     * Bill fields sent by loadChipiao; type "0" selects rate0 and interestDays0, and any other
     * type selects rate1 and interestDays1.
     */
    String bankType = "";
    String amount = "";
    String days;
    String date = "";
    String billType = "2";
    String rate0 = "";
    String rate1 = "";
    String type = "";
    String accountEndDate = "";
    String accountDays = "";
    String interestDays0 = "";
    String interestDays1 = "";
    String interestAmount = "";
    /**
     * One-based bill number; billCount - 1 selects the urlpath list for the current bill, and the
     * apply loop submits bills 0 through billCount - 1.
     */
    private int billCount = 1;
    /**
     * Agreement checkbox state; it starts checked, and apply is refused while it is false.
     */
    private Boolean isChecked = true;
    /**
     * Running orderSeq value for attached images; it is only incremented, so it keeps counting
     * across every loadRongziPic call.
     */
    private int count = 0;

    /***** 商票的变量区结束*******/
    /*******商票的控件区开始********/
    private View rootview;//商票View
    private TextView tv_chipiaophoto_diqu;//地区
    @ViewInject(R.id.tv_chipiaophoto_shi)
    private TextView tv_chipiaophoto_shi;//城市
    private ProgressDialog progressDialog;//加载动画
    private ProgressDialog progressDialogs;//加载动画
    @ViewInject(R.id.button_apply)
    private Button button_apply;//立即申请
    @ViewInject(R.id.text_gonext)
    private TextView text_gonext;//去下一张
    @ViewInject(R.id.layout_ison)
    private LinearLayout layout_ison;//添加背面按钮
    @ViewInject(R.id.text_layout)
    private LinearLayout text_layout;//文字提示布局
    @ViewInject(R.id.three_iamge_layout)
    private LinearLayout three_iamge_layout;//图片加背面的布局
    private int windowHeight;
    private int windowWidth;

    private ImageView checkBtn;//选择协议按钮

    private MyDialogAdapter myDialogAdapter;

    /**
     * Set by the three delete buttons and read by notifyImageData to re-bind the remaining bitmaps
     * after a removal shifts the list; nothing shown clears them.
     */
    private boolean isFirst = false;
    private boolean isSencond = false;
    private boolean isThrid = false;

    /*******商票的控件区结束********/


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout is inflated without attaching because the fragment manager adds the returned
        // view itself.
        rootview = inflater.inflate(R.layout.activity_chishangpiao, container, false);
        initViews();
        return rootview;
    }

    /**
     * Binds views and wires listeners; it has to run before any image is added because it creates
     * the per-bill URL lists.
     */
    protected void initViews() {
        // Pre-creates ten empty URL lists because urlpath.get(billCount - 1) is indexed directly,
        // so the current bill's list must already exist.
        for (int i = 0; i < 10; i++) {
            urlpath.add(new ArrayList<String>());
        }
        // Screen size is used for thumbnail widths, the full-screen preview surface and the camera
        // size choice in getCurrentScreenSize.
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
        button__wenzi = (Button) rootview.findViewById(R.id.button5);

        image1 = (ImageView) rootview.findViewById(R.id.image1);
        image2 = (ImageView) rootview.findViewById(R.id.image2);
        image3 = (ImageView) rootview.findViewById(R.id.image3);

        frame1 = (FrameLayout) rootview.findViewById(R.id.frame1);
        // Each thumbnail tile is a third of the screen minus 5 px; on a 1080 px wide screen that
        // is 1080 / 3 - 5 = 355 px, so three tiles fit in one row.
        frame1.setLayoutParams(new LinearLayout.LayoutParams(windowWidth / 3 - 5, LinearLayout.LayoutParams.MATCH_PARENT));
        frame2 = (FrameLayout) rootview.findViewById(R.id.frame2);
        frame2.setLayoutParams(new LinearLayout.LayoutParams(windowWidth / 3 - 5, LinearLayout.LayoutParams.MATCH_PARENT));
        frame3 = (FrameLayout) rootview.findViewById(R.id.frame3);
        addBackImage = (FrameLayout) rootview.findViewById(R.id.addBackImage);
        addBackImage.setLayoutParams(new LinearLayout.LayoutParams(windowWidth / 3 - 5, LinearLayout.LayoutParams.MATCH_PARENT));

        scrollView = (HorizontalScrollView) rootview.findViewById(R.id.scrollView);

        rootview.findViewById(R.id.del_image1).setOnClickListener(this);
        rootview.findViewById(R.id.del_image2).setOnClickListener(this);
        rootview.findViewById(R.id.del_image3).setOnClickListener(this);

        takePicture = (TextView) rootview.findViewById(R.id.btn_tackPicture);
        rootview.findViewById(R.id.protocol).setOnClickListener(this);

        surfaceView = (SurfaceView) rootview.findViewById(R.id.surfaceView);

        // Stretches the preview surface to the full display size.
        surfaceView.getLayoutParams().height = windowHeight;
        surfaceView.getLayoutParams().width = windowWidth;

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);


        // Push-buffer surfaces were required for camera preview on early Android versions; newer
        // versions ignore this call.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        takePicture.setOnClickListener(this);

        addBackImage.setOnClickListener(this);
        tv_chipiaophoto_diqu.setOnClickListener(this);
        tv_chipiaophoto_shi.setOnClickListener(this);
        myDialogAdapter = new MyDialogAdapter(getActivity());

        button_apply.setOnClickListener(this);
        checkBtn = (ImageView) rootview.findViewById(R.id.checkBtn);
        checkBtn.setOnClickListener(this);

        // Lets the parent RongFragment ask for a gallery pick; the result comes back to
        // onActivityResult with request code 2.
        RongFragment.getInstance().setSelectPicture(new RongFragment.SelectPicture() {
            @Override
            public void onSelected() {
                selectPic(2);
            }
        });

    }

    /**
     * Opens the system picker over external images; the chosen image comes back through
     * onActivityResult with the given request code.
     */
    private void selectPic(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Resolves a picked image URI to a file path; it returns null when the scheme is neither
     * content nor file or when no row is found, and the caller then saves the bitmap itself.
     */
    public File getRealPathFromURI(Uri fileUrl) {
        String fileName = null;

        Uri filePathUri = fileUrl;
        if (fileUrl != null) {
            if (fileUrl.getScheme().toString().compareTo("content") == 0) {
                Cursor cursor = getActivity().getContentResolver().query(fileUrl, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // Reads the MediaStore DATA column, which holds the file path of the image on
                    // storage.
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    fileName = cursor.getString(column_index);

                    // A path outside /storage and /mnt gets "/mnt" prepended, so
                    // "/sdcard/DCIM/a.jpg" becomes "/mnt/sdcard/DCIM/a.jpg".
                    if (!fileName.startsWith("/storage") && !fileName.startsWith("/mnt")) {

                        fileName = "/mnt" + fileName;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } else if (fileUrl.getScheme().compareTo("file") == 0)

            {

                filePathUri.toString();
                fileName = filePathUri.toString().replace("file://", "");

                int index = fileName.indexOf("/sdcard");
                if (index != -1)
                    fileName = fileName.substring(index);
            }
        }

        return fileName == null ? null : new File(fileName);
    }

    /**
     * Handles any request code. A result carrying a URI loads the full bitmap and uploads either
     * the resolved file or a copy named by the current milliseconds; a result without a URI uses
     * the "data" bitmap from the extras. Upload starts before the bitmap is added, and each image
     * adds exactly one entry to imageData and one to uploadKeys, which keeps the two aligned.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri mImageCaptureUri = data.getData();
                if (mImageCaptureUri != null) {
                    File file = getRealPathFromURI(mImageCaptureUri);
                    try {
                        Bitmap image = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), mImageCaptureUri);
                        if (image != null) {
                            // When the path cannot be resolved, the decoded bitmap is written to a
                            // new file so there is always something to upload.
                            loadImages(file != null ? file : CompressImage.saveBitmapFile(image, "" + System.currentTimeMillis()));
                            imageData.add(image);
                            notifyImageData();
                        }
                    } catch (Exception e) {
                        // Any failure while decoding or uploading is only logged, so the picked
                        // image is silently dropped.
                        e.printStackTrace();
                    }
                } else {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap image = extras.getParcelable("data");
                        // The extras bitmap is saved under the current time in milliseconds so
                        // that each pick gets its own file name.
                        File file = CompressImage.saveBitmapFile(image, "" + System.currentTimeMillis());
                        loadImages(file);
                        if (image != null) {
                            imageData.add(image);
                            notifyImageData();
                        }
                    }
                }
            }
        }
    }

    /**
     * Not a fragment override, so it only runs when a caller forwards events; a finger press asks
     * the camera to autofocus without a callback, and the event is always reported as consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            camera.autoFocus(null);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each delete case removes the same position from imageData, the current bill's urlpath
        // list and uploadKeys, so the three lists stay aligned; an upload still in flight for the
        // removed image then finds its key missing and drops its URL.
        switch (v.getId()) {
            case R.id.del_image1:
                isFirst = true;
                frame1.setVisibility(View.INVISIBLE);
                // remove with an int literal picks ArrayList.remove(int index) rather than
                // remove(Object), so the item at that position is removed.
                imageData.remove(0);
                // The text layout is shown and then hidden again a few steps later, so only the
                // final visibility, GONE, is seen.
                text_layout.setVisibility(View.VISIBLE);
                notifyImageData();
                layout_ison.setVisibility(View.GONE);
                text_layout.setVisibility(View.GONE);
                takePicture.setVisibility(View.VISIBLE);
                urlpath.get(billCount - 1).remove(0);
                // Same index-based removal as above; the key object at position 0 is dropped, so a
                // pending upload for that image no longer matches.
                uploadKeys.remove(0);
                break;
            case R.id.del_image2:
                isSencond = true;
                frame2.setVisibility(View.INVISIBLE);
                imageData.remove(1);
                notifyImageData();
                takePicture.setVisibility(View.VISIBLE);
                layout_ison.setVisibility(View.GONE);
                urlpath.get(billCount - 1).remove(1);
                uploadKeys.remove(1);
                break;
            case R.id.btn_tackPicture:
                if (camera != null) {
                    // The capture button stays disabled until changeByTime restarts the camera 300
                    // ms after the picture arrives, which blocks a second shot while the camera is
                    // busy.
                    takePicture.setClickable(false);
                    MediaPlayer mPlayer = MediaPlayer.create(getActivity(), R.raw.zz);
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Each shutter sound creates its own MediaPlayer, which is released
                            // once playback ends.
                            mp.release();
                        }
                    });
                    if (!mPlayer.isPlaying()) {
                        mPlayer.start();
                    }
                    // Only the JPEG callback is supplied, so the result arrives in jpegCallback as
                    // compressed bytes.
                    camera.takePicture(null, null, jpegCallback);
                }
                break;

            case R.id.tv_chipiaophoto_diqu:
                showMyDialog(list_area, tv_chipiaophoto_diqu, "选择地区");
                // Picking a new area resets the city label to its placeholder because the city
                // list depends on the area.
                tv_chipiaophoto_shi.setText("选择城市");//城市名称从新开始
                break;
            case R.id.tv_chipiaophoto_shi:

                // list_city stays empty until loadGetOfficelist fills it after an area is chosen.
                if (list_city.size() == 0) {
                    ToastUtils.showShort(getActivity(), "请先选择地区");
                    return;
                }
                showMyDialogs(list_city, tv_chipiaophoto_shi, "选择城市");
                break;
            case R.id.checkBtn:
                // Toggles the agreement flag and swaps the checkbox image to match.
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
                // Labels are compared with their placeholder texts; a label that still shows the
                // placeholder means no choice was made.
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

                // A null slot means an upload for the current bill has not finished or has failed,
                // because loadImages stores null first and fills the URL only on success.
                if (urlpath.get(billCount - 1).contains(null)) {
                    ToastUtils.showShort(getActivity(), "图片上传失败，请删除后重新拍摄");
                    return;
                }

                // The button stays disabled while the dialog is shown and cannot be dismissed;
                // loadChipiao re-enables the button on failure and dismisses the dialog after the
                // last bill succeeds.
                button_apply.setClickable(false);
                progressDialogs = ProgressDialog.show(getActivity(), "", "加载中...", true, true);
                progressDialogs.setCancelable(false);
                progressDialogs.setCanceledOnTouchOutside(false);
                // Sends one application request per bill; the requests run in parallel and
                // loadCount tracks how many have succeeded.
                for (int i = 0; i < billCount; i++) {
                    loadChipiao(i);
                }
                break;
            case R.id.addBackImage:
                // Hides the add-back prompt and shows the capture button again so a third picture
                // can be taken.
                isAddBackImage = true;
                layout_ison.setVisibility(View.GONE);
                takePicture.setVisibility(View.VISIBLE);
                break;
            case R.id.del_image3:
                isThrid = true;
                frame3.setVisibility(View.INVISIBLE);
                // Removes the third image; with three images the capture button is already hidden,
                // and this case does not show it again.
                imageData.remove(2);
                notifyImageData();
                urlpath.get(billCount - 1).remove(2);
                uploadKeys.remove(2);
                break;
        }
    }

    /**
     * Area picker. The selected id goes into officeID, the old cities are cleared and a progress
     * dialog is shown, which loadGetOfficelist dismisses when it finishes.
     */
    private void showMyDialog(final ArrayList<SelectAreaInfo> data, final TextView tv, String title) {
        final CenterDialog centerDialog = new CenterDialog(getActivity(), R.layout.dialog_add_diqu);
        centerDialog.show();
        TextView title_tv = (TextView) centerDialog.findViewById(R.id.title);
        title_tv.setText(title);
        ListView listView = (ListView) centerDialog.findViewById(R.id.mylistView);
        // One adapter is shared by the area and city dialogs, so each opening replaces its list
        // with the data passed in.
        myDialogAdapter.setListObj(data);
        listView.setAdapter(myDialogAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SelectAreaInfo info = data.get(i);
                tv.setText(info.getName());
                officeID = info.getId();
                list_city.clear();//加载城市之前先清空，防止重复
                progressDialog = ProgressDialog.show(getActivity(), "", "加载中...", true, true);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                loadGetOfficelist(officeID);
                centerDialog.dismiss();
            }
        });
    }

    /**
     * City picker; it only stores the selected id in districtID and sets the label, with no
     * further request.
     */
    private void showMyDialogs(final ArrayList<SelectAreaInfo> data, final TextView tv, String title) {
        final CenterDialog centerDialog = new CenterDialog(getActivity(), R.layout.dialog_add_diqu);
        centerDialog.show();
        TextView title_tv = (TextView) centerDialog.findViewById(R.id.title);
        title_tv.setText(title);
        ListView listView = (ListView) centerDialog.findViewById(R.id.mylistView);
        myDialogAdapter.setListObj(data);
        listView.setAdapter(myDialogAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SelectAreaInfo info = data.get(i);
                tv.setText(info.getName());
                districtID = info.getId();
                centerDialog.dismiss();
            }
        });
    }

    /**
     * The camera key or the D-pad centre takes a picture when the camera is open; the key is then
     * passed on to the activity's own onKeyDown.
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
        // The surface exists once this is called, so the camera can be opened and bound to it.
        prepareCamera();
        Log.e("test", "surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // Runs after creation and on every size or format change, and reconfigures and restarts
        // the preview each time.
        startCamera();
        Log.e("test", "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases the camera as the surface goes away, so other apps can use it.
        stopCamera();
        Log.e("test", "surfaceDestroyed");
    }

    /**
     * Handles each captured JPEG: it decodes and rotates the image, keeps the top third, saves and
     * uploads it, shows the thumbnail row, and schedules a camera restart, because taking a
     * picture stops the preview.
     */
    private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            int width = windowWidth / 3;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
            opts.outWidth = width;
            opts.outHeight = opts.outHeight * width / opts.outWidth;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            // The full JPEG is decoded at its native size.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // The bitmap is rotated 90 degrees to match the portrait preview that
            // setDisplayOrientation(90) produces.
            bitmap = AppUtils.rotateBitmap(90, bitmap);
            // Keeps only the top third of the rotated height; for example a 1080×1920 rotated
            // image becomes 1080×640.
            Bitmap mybitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight() / 3);
            // The file name is "chipiao" followed by the JPEG byte length.
            File file = CompressImage.saveBitmapFile(mybitmap, "chipiao" + data.length);
            loadImages(file);
            text_layout.setVisibility(View.GONE);//拍完照片提示文字消失
            three_iamge_layout.setVisibility(View.VISIBLE);//显示照片布局

            // The bitmap is added after loadImages has added its key, so imageData and uploadKeys
            // keep the same order.
            imageData.add(mybitmap);
            notifyImageData();
            // The 300 ms delay restarts the camera and re-enables the capture button.
            changeByTime(300);
        }
    };

    /**
     * Opens the default camera and binds it to the surface in portrait orientation. If open fails,
     * camera is left unassigned and startCamera returns early when it is null; if binding fails,
     * the camera is released and set to null.
     */
    public void prepareCamera() {
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.setDisplayOrientation(90);
        } catch (IOException e) {
            camera.release();
            camera = null;
        }
    }

    /**
     * Applies the JPEG format, preview and picture sizes, focus mode and rotation, then starts the
     * preview. The preview is stopped first because the preview size cannot change while it runs.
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

        List<Camera.Size> sizes0 = parameters.getSupportedPreviewSizes();
        // The preview size is the supported size whose width is closest to the screen width.
        Camera.Size previewSize = getCurrentScreenSize(sizes0, 1);
        parameters.setPreviewSize(previewSize.width, previewSize.height);

        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        // The picture size uses the same rule as the preview size, so captured images are about
        // one screen wide.
        Camera.Size size = getCurrentScreenSize(sizes, 1);
        parameters.setPictureSize(size.width, size.height);

        //屏幕竖直
        parameters.set("orientation", "portrait");
        List<String> focusModes = parameters.getSupportedFocusModes();
        // When both focus modes are supported, continuous-picture wins because it is set after
        // auto.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        // Runs before setParameters because on very old versions it writes the rotation into these
        // parameters.
        setDispaly(parameters, camera);
        camera.setParameters(parameters);
        // Clears any pending autofocus before the preview is restarted.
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
     * Android 2.2 (FROYO) and later rotate the preview itself; earlier versions only have the
     * rotation parameter for the saved JPEG.
     */
    @SuppressWarnings("deprecation")
    private void setDispaly(Camera.Parameters parameters, Camera camera) {
        //兼容2.2版本的方式
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO) {
            setDisplayOrientation(camera, 90);
        } else {
            //设置竖屏拍摄
            parameters.setRotation(90);
        }
    }

    /**
     * Calls setDisplayOrientation through reflection so the code still loads on releases that lack
     * the method; any reflection failure is only logged.
     */
    private void setDisplayOrientation(Camera camera, int i) {
        Method downPolymorphic;
        try {
            downPolymorphic = camera.getClass().getMethod("setDisplayOrientation", new Class[]{int.class});
            if (downPolymorphic != null)
                downPolymorphic.invoke(camera, new Object[]{i});//旋转预览方向
        } catch (Exception e) {
            Log.e("Came_e", "图像出错");
        }
    }

    /**
     * Returns the first size whose width is closest to windowWidth * multiple, with ties kept at
     * the earlier entry; for a 1080 px screen and widths 1280, 1024, 1920 the gaps are 200, 56,
     * 840, so 1024 is chosen. A null or empty list gives null.
     */
    private Camera.Size getCurrentScreenSize(List<Camera.Size> sizes, int multiple) {
        if (sizes != null && sizes.size() > 0) {//判断分辨率是否大于零
            int currentWidth = windowWidth * multiple;
            int[] abs = new int[sizes.size()];
            int j = 0;
            for (Camera.Size size : sizes) {//计算每个分辨率尺寸里面的宽度和屏幕的差值
                abs[j++] = Math.abs(size.width - currentWidth);
            }
            int minValue = 0;
            int minIndex = 0;
            for (int i = 0; i < abs.length; i++) {
                if (i == 0) {
                    minValue = abs[i];
                    minIndex = 0;
                } else {
                    if (abs[i] < minValue) {
                        minValue = abs[i];
                        minIndex = i;
                    }
                }
            }
            return sizes.get(minIndex);
        }
        return null;
    }

    /**
     * Does nothing when no camera is open; otherwise it stops the preview, releases the camera and
     * sets camera to null, so prepareCamera can open a new one.
     */
    public void stopCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * The TimerTask runs on a background thread, so it only posts a message; the Handler was
     * created on the calling UI thread and does the camera restart and view change there. The
     * timer is cancelled after its single run.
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
     * Syncs the thumbnail row with imageData. With no images only the hint shows; one image asks
     * for the back side; two show the add-back option, hide capture and scroll right; three fill
     * the last tile and hide capture.
     */
    public void notifyImageData() {
        if (imageData.size() > 0) {
            text_layout.setVisibility(View.GONE);
            three_iamge_layout.setVisibility(View.VISIBLE);
        } else {
            text_layout.setVisibility(View.VISIBLE);
            three_iamge_layout.setVisibility(View.GONE);
        }

        if (imageData.size() == 1) {
            // After a delete shifted the list, the remaining image is re-bound to the first tile
            // and the second tile is hidden.
            if (isFirst) {
                image1.setImageBitmap(imageData.get(0));
                image1.setScaleType(ScaleType.FIT_XY);
                frame1.setVisibility(View.VISIBLE);
                frame2.setVisibility(View.INVISIBLE);
            }
            button__wenzi.setText("拍摄商票背面图片");
            image1.setImageBitmap(imageData.get(0));
            image1.setScaleType(ScaleType.FIT_XY);
            frame1.setVisibility(View.VISIBLE);
            layout_ison.setVisibility(View.GONE);
            takePicture.setVisibility(View.VISIBLE);
            addBackImage.setVisibility(View.GONE);
        }
        if (imageData.size() == 2) {
            // After the first image was deleted, the shifted images are re-bound to tiles one and
            // two and the third tile is hidden.
            if (isFirst) {
                image1.setImageBitmap(imageData.get(0));
                image1.setScaleType(ScaleType.FIT_XY);
                frame1.setVisibility(View.VISIBLE);
                frame2.setVisibility(View.INVISIBLE);
                image2.setImageBitmap(imageData.get(1));
                image2.setScaleType(ScaleType.FIT_XY);
                frame3.setVisibility(View.INVISIBLE);
                addBackImage.setVisibility(View.VISIBLE);
            }
            if (isSencond) {
                image2.setImageBitmap(imageData.get(1));
                image2.setScaleType(ScaleType.FIT_XY);
                frame3.setVisibility(View.INVISIBLE);
            }

            button__wenzi.setText("你可以添加保函或贴现");
            image2.setImageBitmap(imageData.get(1));
            image2.setScaleType(ScaleType.FIT_XY);
            frame2.setVisibility(View.VISIBLE);
            layout_ison.setVisibility(View.VISIBLE);
            takePicture.setVisibility(View.GONE);
            addBackImage.setVisibility(View.VISIBLE);
            scroll();
        }

        if (imageData.size() == 3) {
            image3.setImageBitmap(imageData.get(2));
            image3.setScaleType(ScaleType.FIT_XY);
            frame3.setVisibility(View.VISIBLE);
            layout_ison.setVisibility(View.VISIBLE);
            takePicture.setVisibility(View.GONE);
        }
    }

    /**
     * Waits 300 ms so the new thumbnail has been laid out before the row scrolls to its right end.
     */
    public void scroll() {
        //使ScrollView指向底部
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                super.handleMessage(msg);
            }
        }.sendEmptyMessageDelayed(0, 300);
    }

    /**
     * Areas from loadGetDistrictListone; they are replaced on every resume.
     */
    ArrayList<SelectAreaInfo> list_area = new ArrayList<SelectAreaInfo>();//定义地区的list
    /**
     * Cities for the chosen area; the list is cleared before each city load.
     */
    ArrayList<SelectAreaInfo> list_city = new ArrayList<SelectAreaInfo>();//定义城市的list
    Map<String, String> map_area = new HashMap<String, String>();
    String officeID;//地区id
    String districtID;//城市id
    /**
     * Number of the next successful application response; loadChipiao shows the result dialog when
     * this equals billCount.
     */
    int loadCount = 1;
    /**
     * One URL list per bill, position-aligned with imageData and uploadKeys; a slot stays null
     * until its upload succeeds.
     */
    private ArrayList<ArrayList<String>> urlpath = new ArrayList<ArrayList<String>>();
    /**
     * Holds one fresh Object per upload; indexOf compares by identity, so each upload can find its
     * current position even after deletes shift the list.
     */
    private ArrayList<Object> uploadKeys = new ArrayList<>();//与图片顺序一致，标识每次上传

    @Override
    public void onResume() {
        super.onResume();
        // The area list is fetched again each time the fragment resumes.
        loadGetDistrictListone();//加载地区

    }

    /**
     * Loads areas for a fixed city id. A response code of 0 replaces list_area with the returned
     * rows, any other code shows the server message, and without a session no request is sent.
     */
    public void loadGetDistrictListone() {
        final String sessionID = UserInfo.getInstance(getActivity()).getSessionID();
        RequestParams params = new RequestParams();
        if (sessionID == null) {
            ToastUtils.showShort(getActivity(), "请重新登录");
        } else {
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("cityID", "f9f996e345614af3bd701f865303b94e");
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getdistrictListone.json?", params,
                    new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("获取区域____", Uri.parse(getRequestUrl()).getPath());
                            try {
                                JSONObject json = new JSONObject(responseInfo.result.toString());
                                JSONObject header = json.optJSONObject("header");
                                JSONObject body = json.optJSONObject("body");
                                String msg = header.optString("msg");
                                int code = header.optInt("code");
                                if (code == 0) {
                                    JSONObject data = body.optJSONObject("data");
                                    JSONArray rows = data.optJSONArray("rows");
                                    list_area.clear();//重新加载前清空，防止重复
                                    for (int l = 0; l < rows.length(); l++) {
                                        JSONObject obj = rows.getJSONObject(l);
                                        SelectAreaInfo info = new SelectAreaInfo(obj);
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
                        public void onFailure(HttpException e, String s) {
                            ToastUtils.showShort(getActivity(), "地区加载失败，请重试");
                        }
                    });
        }
    }

    /**
     * Loads cities for the given area and adds them to list_city, which the caller has already
     * cleared. The progress dialog opened by showMyDialog is dismissed on every path, including a
     * missing session.
     */
    public void loadGetOfficelist(String districtid) {
        final String sessionID = UserInfo.getInstance(getActivity()).getSessionID();
        RequestParams params = new RequestParams();
        if (sessionID == null) {
            ToastUtils.showShort(getActivity(), "请重新登录");
            progressDialog.dismiss();
        } else {
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("DistrictID", districtid);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getofficeList.json?", params,
                    new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("获取城市_____", Uri.parse(getRequestUrl()).getPath());
                            try {
                                JSONObject json = new JSONObject(responseInfo.result.toString());
                                JSONObject header = json.optJSONObject("header");
                                JSONObject body = json.optJSONObject("body");
                                String msg = header.optString("msg");
                                int code = header.optInt("code");
                                if (code == 0) {
                                    JSONObject data = body.optJSONObject("data");
                                    JSONArray rows = data.optJSONArray("rows");
                                    for (int l = 0; l < rows.length(); l++) {
                                        JSONObject obj = rows.getJSONObject(l);
                                        SelectAreaInfo info = new SelectAreaInfo(obj);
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
                        public void onFailure(HttpException e, String s) {
                            progressDialog.dismiss();

                        }
                    });
        }
    }

    /**
     * Submits bill i. Type "0" sends interestAmount as buyoutInterest and rate0; any other type
     * sends it as day1Interest and rate1, and the matching day count is written into the shared
     * days field.
     */
    public void loadChipiao(final int i) {
        final DecimalFormat df2 = new DecimalFormat("###,###,###,###,##0.00");
        final String sessionID = UserInfo.getInstance(getActivity()).getSessionID();
        //        商票
//        sessionID  bankType Amount  days endDate  rate  type   accountEndDate accountDays
//        officeID districtID  interestAmount billType  day1Interest day2Interest day0Interest  buyoutInterest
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
                Log.i("rate1", rate1);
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
            // officeID and districtID are sent from the fields as written here, each under the
            // other's name.
            params.addQueryStringParameter("officeID", districtID);
            params.addQueryStringParameter("districtID", officeID);
            params.addQueryStringParameter("interestAmount", interestAmount);
            params.addQueryStringParameter("billType", billType);
            params.addQueryStringParameter("day0Interest", "0.0");
            params.addQueryStringParameter("day2Interest", "0.0");

            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/memberapplyList.json?", params,
                    new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("持票融资_____", Uri.parse(getRequestUrl()).getPath());
                            System.out.print("+++++++++++++++++++++++" + Uri.parse(getRequestUrl()).getPath());
                            Gson gson = new Gson();
                            // Reads the application id from the response body; it is needed to
                            // attach the images of bill i.
                            ResponseObject<ApplyIdResponse> header = gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<ApplyIdResponse>>() {
                            }.getType());
                            loadRongziPic(i, header.getBody().getApplyID());
                            // With one bill, the first success sees loadCount 1 == billCount 1, so
                            // the progress dialog is dismissed and the result dialog is shown;
                            // loadCount then becomes 2.
                            if (loadCount == billCount) {
                                if (progressDialogs != null) {
                                    progressDialogs.dismiss();
                                }
                                showMyDialog();
                            }
                            loadCount++;

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // A failed submit closes the progress dialog and re-enables apply so
                            // the user can try again.
                            progressDialogs.dismiss();
                            button_apply.setClickable(true);
                            ToastUtils.showShort(getActivity(), "提交失败");
                        }
                    });
        }
    }

    /**
     * Adds an upload key and a null URL slot right away, before the asynchronous POST starts, so
     * the slot exists at the image's position even if the upload fails. The file is converted to
     * PNG by CompressImage and that copy is uploaded.
     */
    public void loadImages(File file) {
        final Object uploadKey = new Object();
        uploadKeys.add(uploadKey);
        urlpath.get(billCount - 1).add(null);//先占位，上传成功后填入地址
        CompressImage.bitmapToPng(file.getPath(), file.getName());
        File tempfile = CompressImage.getFile(file.getName());
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", tempfile);
        HttpUtils httpUtils = new HttpUtils();

        httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/kpbase/api/file/ul.json?", params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        Log.i("上传图片____", getRequestUrl());
                        Gson gson = new Gson();
                        ResponseObject<HeaderResponse> header = gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<HeaderResponse>>() {
                        }.getType());


                        ResponseObject<PicHeaderResponse> picHeader = gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<PicHeaderResponse>>() {
                        }.getType());
                        // The position is looked up by key when the response arrives, because
                        // deletes may have shifted it; a deleted image gives -1 and its URL is
                        // dropped.
                        int index = uploadKeys.indexOf(uploadKey);
                        if (index >= 0) {
                            urlpath.get(billCount - 1).set(index, picHeader.getBody().getUrl());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A failed upload leaves its slot null, which later blocks apply until the
                        // image is deleted and taken again.
                        ToastUtils.showShort(getActivity(), "图片上传失败，请删除后重新拍摄");
                    }
                });
    }

    //    imageUrl  orderSeq
    public void loadRongziPic(int i, String applyID) {
        final String sessionID = UserInfo.getInstance(getActivity()).getSessionID();
        ArrayList<String> list = urlpath.get(i);
        for (String str : list) {
            System.out.print("+++++++++++++++++++++++++++++++" + count);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("applyID", applyID);
            params.addQueryStringParameter("imageUrl", str);
            params.addQueryStringParameter("orderSeq", "" + count);
            Log.i("imageUrl___", "" + str);
            count++;
            HttpUtils httpUtils = new HttpUtils();

            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/billImage.json?", params,
                    new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("上传融资申请图片____", Uri.parse(getRequestUrl()).getPath());
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                        }
                    });
        }

    }

    /**
     * Shows the result dialog after all bills are submitted. goBill opens the funding records
     * screen; either button then resets the parent's tab group and closes the dialog.
     */
    private void showMyDialog() {
        final CenterDialog centerDialog = new CenterDialog(getActivity(), R.layout.dialog_rongyinpiao,
                new int[]{R.id.add, R.id.goBill});
        centerDialog.setOnCenterItemClickListener(new CenterDialog.OnCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(CenterDialog dialog, View view) {
                switch (view.getId()) {

                    case R.id.goBill:
                        startActivity(new Intent(getActivity(), FundRecordNewActivity.class));
                        break;
                    default:
                        break;

                }

                // The group is checked on button_yinpiao first and then on button_shangpiao, so it
                // ends with button_shangpiao checked.
                RongFragment.getInstance().getGroup().check(R.id.button_yinpiao);
                RongFragment.getInstance().getGroup().check(R.id.button_shangpiao);
                centerDialog.dismiss();

            }
        });
        centerDialog.show();

        String phone = MyUserInfo.getInstance().getPhone();
        // The tip shows when the stored phone is empty or is the literal text "null".
        if (TextUtils.isEmpty(phone) || "null".equals(phone)) {
            centerDialog.findViewById(R.id.tips).setVisibility(View.VISIBLE);
        } else {
            centerDialog.findViewById(R.id.tips).setVisibility(View.INVISIBLE);
        }

    }

    /**
     * List adapter for the area and city dialogs; each row shows the item's name in the
     * item_add_bank_dialog layout.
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
            // Null items are skipped, leaving the row's text unchanged.
            if (item != null) {
                holder.setText(R.id.district_name, item.getName());
            }
        }
    }

}
