/*
 * Runs a full-screen camera preview that photographs a bill, keeps the top half of each shot,
 * uploads it, and shows up to three thumbnails; it also lets the user pick an area and then a
 * dependent city from server lists before applying. The SurfaceHolder callbacks drive the camera:
 * surfaceCreated opens it, surfaceChanged sets parameters and starts the preview, and
 * surfaceDestroyed releases it. Each capture adds a bitmap to imageData, while its uploaded URL is
 * appended to urlpath when the upload reply arrives. loadChipiao submits the form fields and then
 * loadRongziPic attaches every URL in urlpath to the returned apply id. Picking an area clears
 * list_city and refills it from the server, and the apply button checks both labels against their
 * placeholder text.
 */
package com.custom.bill.piaojuke.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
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

public class RongShangFragment extends Fragment implements
	SurfaceHolder.Callback,View.OnClickListener {

    private View rootview;
    /**
     * Server URLs of uploaded images, appended in loadImages on upload success, removed by index
     * in onDeleteImage and iterated by loadRongziPic; entries follow the order in which upload
     * replies arrive.
     */
    private ArrayList<String> urlpath = new ArrayList<String>();
    @ViewInject(R.id.text_gonext)
    private TextView text_gonext;
    @ViewInject(R.id.layout_ison)
    private LinearLayout layout_ison;
    @ViewInject(R.id.text_layout)
    private LinearLayout text_layout;
    @ViewInject(R.id.three_iamge_layout)
    private LinearLayout three_iamge_layout;
    @ViewInject(R.id.button_apply)
    private Button button_apply;
    /**
     * One adapter serves both the area and city dialogs; each dialog swaps its data in through
     * setListObj before attaching it.
     */
    private MyDialogAdapter myDialogAdapter;
    private Button button__wenzi;

    private SurfaceView surfaceView = null;
    private SurfaceHolder surfaceHolder = null;
    private Camera camera = null;

    private TextView takePicture;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private FrameLayout frame1;
    private FrameLayout frame2;
    private FrameLayout frame3;
    private FrameLayout addBackImage;

    private boolean isAddBackImage = false;
    /**
     * Screen size in pixels, read once in initViews and used to stretch the SurfaceView over the
     * whole display.
     */
    private int windowHeight;
    private int windowWidth;
    /**
     * Becomes true only after startPreview succeeds; startCamera checks it to stop a running
     * preview before applying new parameters.
     */
    private Boolean previewRunning = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootview  = inflater.inflate(R.layout.activity_chishangpiao,container,false);

        initViews();
        return rootview;
    }

    /**
     * Measures the display, binds every view by id, sizes the preview surface to the screen,
     * registers this fragment as the surface callback and wires the click listeners; the fields
     * annotated with ViewInject are assigned here by findViewById.
     */
    protected void initViews(){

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
        frame2 = (FrameLayout) rootview.findViewById(R.id.frame2);
        frame3 = (FrameLayout) rootview.findViewById(R.id.frame3);
        addBackImage = (FrameLayout) rootview.findViewById(R.id.addBackImage);

        takePicture = (TextView) rootview.findViewById(R.id.btn_tackPicture);

        surfaceView = (SurfaceView)rootview.findViewById(R.id.surfaceView);
        // Setting the existing layout params before the first layout pass makes the preview fill
        // the screen, for example 1080 by 1920 on a 1080x1920 display.
        surfaceView.getLayoutParams().height=windowHeight;
        surfaceView.getLayoutParams().width=windowWidth;

        surfaceHolder = surfaceView.getHolder();
        // From this point the camera's life follows the surface through surfaceCreated,
        // surfaceChanged and surfaceDestroyed below.
        surfaceHolder.addCallback(this);
        // Push-buffer surfaces were needed for camera preview on older Android releases; newer
        // releases set the type automatically and ignore this call.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        takePicture.setOnClickListener(this);
        addBackImage.setOnClickListener(this);
        tv_chipiaophoto_diqu.setOnClickListener(this);
        tv_chipiaophoto_shi.setOnClickListener(this);
        myDialogAdapter = new MyDialogAdapter(getActivity());

        button_apply.setOnClickListener(this);

    }

    /**
     * 点击屏幕对焦
     * @param event
     * @return
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Only the press-down action asks for focus; the null callback means the focus result is
        // not used, and returning true consumes every event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            camera.autoFocus(null);
        }
        return true;
    }
    /**
     * list_area is refilled by loadGetDistrictListone, and list_city is filled by
     * loadGetOfficelist after an area is picked.
     */
    ArrayList<SelectAreaInfo> list_area = new ArrayList<SelectAreaInfo>();
    ArrayList<SelectAreaInfo> list_city = new ArrayList<SelectAreaInfo>();
    Map<String,String> map_area = new HashMap<String,String>();
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //添加保底背面按钮
            case R.id.addBackImage:
                // Switches the UI into capture mode by hiding the next-group row and apply button
                // and showing the shutter button.
                isAddBackImage = true;
                layout_ison.setVisibility(View.GONE);
                button_apply.setVisibility(View.GONE);
                takePicture.setVisibility(View.VISIBLE);

                break;

            case R.id.btn_tackPicture:
                //获取图片
                if(camera != null){
                    // The shutter stays disabled until changeByTime restarts the camera 300 ms
                    // after the picture, so a second takePicture cannot start while one is in
                    // progress.
                    takePicture.setClickable(false);
                    // Plays the shutter sound from a raw resource; the completion listener
                    // releases the player once playback ends.
                    MediaPlayer mPlayer = MediaPlayer.create(getActivity(), R.raw.zz);
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    if(!mPlayer.isPlaying()) {
                        mPlayer.start();
                    }
                    // Only the JPEG callback is passed, so no shutter or raw image callbacks run.
                    camera.takePicture(null,  null,  jpegCallback);
                }
                break;
            case R.id.tv_chipiaophoto_diqu:
                showMyDialog(list_area,tv_chipiaophoto_diqu,"选择地区");
                // Resetting the city label to its placeholder forces a new city choice, because
                // the apply check rejects the placeholder text.
                tv_chipiaophoto_shi.setText("选择城市");
                break;
            case R.id.tv_chipiaophoto_shi:
                // list_city stays empty until an area has been picked and its city list has
                // loaded.
                if (list_city.size() == 0){
                    ToastUtils.showShort(getActivity(),"请先选择地区");
                    return;
                }
                showMyDialogs(list_city,tv_chipiaophoto_shi,"选择城市");
                break;
            case R.id.button_apply:
                // Both checks compare the visible label with its placeholder, so a label only
                // counts as chosen after a dialog item has set it.
                if (tv_chipiaophoto_diqu.getText().toString().trim().equals("选择地区")){
                    ToastUtils.showShort(getActivity(),"请选择地区");
                    return;
                }
                if (tv_chipiaophoto_shi.getText().toString().trim().equals("选择城市")){
                    ToastUtils.showShort(getActivity(),"选择城市");
                    return;
                }
                // Disabled to block a double launch; onResume makes it clickable again when the
                // fragment returns.
                button_apply.setClickable(false);
                startActivity(new Intent(getActivity(), FundRecordNewActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Shows the area list in a dialog; a tap stores the area id in officeID, empties list_city and
     * requests the cities of that area. The progress dialog is created before loadGetOfficelist
     * because every exit path of that request dismisses it.
     */
    private void showMyDialog(final ArrayList<SelectAreaInfo> data, final TextView tv, String txt){
        final CenterDialog centerDialog = new CenterDialog( getActivity(),R.layout.dialog_add_diqu,new int[0]);
        centerDialog.show();

        TextView title = (TextView) centerDialog.findViewById(R.id.title);
        title.setText(txt);

        ListView listViewItem = (ListView) centerDialog.findViewById(R.id.mylistView);

        myDialogAdapter.setListObj(data);////Activity数据集合形参：list向上转型
        listViewItem.setAdapter(myDialogAdapter);
        //dialog列表点击事件
        listViewItem.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectAreaInfo info  = data.get(position);
                tv.setText(info.getName());
                officeID = info.getId();
                list_city.clear();
                progressDialog = ProgressDialog.show(getActivity(), "", "加载中...", true, true);
                // Both flags are turned off so the spinner stays until the city request finishes.
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                loadGetOfficelist(officeID);
                centerDialog.dismiss();
            }
        });
    }

    /**
     * Same dialog as showMyDialog but for cities: a tap only sets the label and stores the id in
     * districtID, with no further request.
     */
    private void showMyDialogs(final ArrayList<SelectAreaInfo> data, final TextView tv, String txt){
        final CenterDialog centerDialog = new CenterDialog( getActivity(),R.layout.dialog_add_diqu,new int[0]);
        centerDialog.show();

        TextView title = (TextView) centerDialog.findViewById(R.id.title);
        title.setText(txt);

        ListView listViewItem = (ListView) centerDialog.findViewById(R.id.mylistView);

        myDialogAdapter.setListObj(data);////Activity数据集合形参：list向上转型
        listViewItem.setAdapter(myDialogAdapter);
        //dialog列表点击事件
        listViewItem.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectAreaInfo info  = data.get(position);
                tv.setText(info.getName());
                districtID = info.getId();
                centerDialog.dismiss();
            }
        });
    }

    /**
     * 拍照 - 回调
     */
    private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {

        // Decodes the JPEG, rotates it 90 degrees to match the portrait preview, keeps the top
        // half and saves it, for example a 3264x2448 shot becomes 2448x3264 and then 2448x1632.
        // The file is uploaded, the bitmap joins imageData, the thumbnails are refreshed and,
        // because the preview stops after a capture, the camera is restarted after 300 ms.
        public void onPictureTaken(byte[] data, Camera camera) {
            // 解码图片:Bitmap
            Bitmap bitmap  = BitmapFactory.decodeByteArray(data, 0, data.length);

            // 旋转90度
            bitmap  = AppUtils.rotateBitmap(90, bitmap);

            //竖着的截图
            Bitmap cutBitmap = Bitmap.createBitmap(bitmap,0, 0,bitmap.getWidth(),bitmap.getHeight()/2);

            // 保存图片文件
            // 显示图片文件
            File file = CompressImage.saveBitmapFile(cutBitmap, "chipiao"+data.length);
            // The file name comes from the JPEG byte length, so two shots of equal size get the
            // same name.
            loadImages(file);

            text_layout.setVisibility(View.GONE);
            three_iamge_layout.setVisibility(View.VISIBLE);
            // Added after the upload has been queued; the upload reply is asynchronous, so urlpath
            // may gain its entry later.
            imageData.add(cutBitmap);
            notifyImageData();
            changeByTime(300);
        }
    };

    /**
     * Bitmaps shown in the three thumbnail slots, indexed by slot from 0.
     */
    private ArrayList<Bitmap> imageData = new ArrayList<Bitmap>();
    /**
     * isFirst and isSencond are set by onDeleteImage and tell notifyImageData that entries were
     * shifted down by a deletion.
     */
    private boolean isFirst = false;
    private boolean isSencond = false;
    private boolean isThrid = false;
    /**
     * The camera key or D-pad centre takes a picture like the shutter button, but without
     * disabling it or playing a sound, and the event is then passed on to the host activity.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if(camera != null){
                camera.takePicture(null,  null,  jpegCallback);
            }
        }
        return super.getActivity().onKeyDown(keyCode, event);
    }



    // 开始相机
    public void startCamera() {
        // Needs a camera opened by prepareCamera; without one it returns and no preview starts.
        if (camera == null) {
            return;
        }
        if (previewRunning) {
            camera.stopPreview();// 停止预览
        }

        Camera.Parameters parameters = camera.getParameters();
        // Auto focus mode is what makes the autoFocus call in onTouchEvent meaningful.
        parameters.setPictureFormat(PixelFormat.JPEG);
        parameters.set("orientation", "portrait"); // 设置相机角度
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO); // 自动对焦模式

        camera.setParameters(parameters);

        // On an IOException the stack trace is printed and previewRunning keeps its old value.
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            previewRunning = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints every supported preview size and picture size as width*height to standard output.
     */
    private void getSupporSize(Camera.Parameters parameters) {
        List<Camera.Size> supportSize = parameters.getSupportedPreviewSizes();
        for (Iterator<Camera.Size> iterator = supportSize.iterator(); iterator
                .hasNext();) {
            Camera.Size size = iterator.next();
            System.out.println("PreviewSize:" + size.width + "*" + size.height);
        }
        List<Camera.Size> pictureSize = parameters.getSupportedPictureSizes();
        for (Iterator<Camera.Size> iterator = pictureSize.iterator(); iterator
                .hasNext();) {
            Camera.Size size = iterator.next();
            System.out.println("PictureSize:" + size.width + "*" + size.height);
        }
    }

    // 停止相机
    public void stopCamera() {
        // Setting the field to null lets the null checks in the other methods skip the camera
        // after release.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface exists only from this callback on, so the camera is opened here rather than
        // in initViews.
        prepareCamera();
        Log.e("test", "surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // surfaceChanged follows surfaceCreated with the final size, so parameters are set and the
        // preview starts here.
        startCamera();
        Log.e("test", "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopCamera();
        Log.e("test", "surfaceDestroyed");
    }

    // 准备摄像机
    public  void prepareCamera(){
        try {
            // Camera.open() opens the first back-facing camera; if it throws because the camera is
            // busy or missing, the method returns and leaves the field as it was.
            camera =  Camera.open();
        } catch (RuntimeException e) {
            return;
        }
        try
        {
            camera.setPreviewDisplay(surfaceHolder);
            // Rotates the preview for portrait display; jpegCallback rotates the saved picture by
            // the same 90 degrees.
            camera.setDisplayOrientation(90);
        } catch (IOException exception)
        {
            // If the surface cannot be attached, the camera is released and cleared so startCamera
            // returns early.
            camera.release();
            camera = null;
        }
    }

    // 延时 time 毫秒后，停止相机 -- 重新开始相机
    private void changeByTime(int time){
        // The Timer runs on its own thread, so it only posts a message; the Handler is bound to
        // the looper of the thread that calls this method and does the camera work there.
        final Timer timer =	new Timer();
        final Handler handler =	new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==1){
                    //停止相机 - 初始化 - 开始相机!
                    stopCamera();
                    prepareCamera();
                    startCamera();
                    takePicture.setClickable(true);
                    // Cancelling the Timer after its one task ends its background thread.
                    timer.cancel();
                }
            };
        };

        TimerTask timerTask = new TimerTask(){
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        timer.schedule(timerTask, time);
    }

    /**
     * 添加图片至三个空间中 -- 处理
     */
    public void notifyImageData(){
        // The branch depends on how many bitmaps exist: 1 fills slot one and prompts for the back
        // side, 2 fills slot two and offers the next group, 3 fills slot three and shows apply.
        // The sizes exclude each other, so at most one branch runs, and with 0 nothing changes.
        if(imageData.size() == 1){
            // After deleting slot one from two images, the former second bitmap sits at index 0,
            // so it is drawn in slot one and the second frame is hidden.
            if(isFirst){
                image1.setImageBitmap(imageData.get(0));
                image1.setScaleType(ImageView.ScaleType.FIT_XY);
                frame1.setVisibility(View.VISIBLE);
                frame2.setVisibility(View.INVISIBLE);
            }
            button__wenzi.setText("拍摄商票背面图片");
            image1.setImageBitmap(imageData.get(0));
            image1.setScaleType(ImageView.ScaleType.FIT_XY);
            frame1.setVisibility(View.VISIBLE);
            text_gonext.setText("");
            layout_ison.setVisibility(View.GONE);
            takePicture.setVisibility(View.VISIBLE);

        } if(imageData.size() == 2){
            // With three images and slot one deleted, the two survivors move to indexes 0 and 1,
            // so they fill slots one and two and slot three is hidden.
            if(isFirst){
                image1.setImageBitmap(imageData.get(0));
                image1.setScaleType(ImageView.ScaleType.FIT_XY);
                frame1.setVisibility(View.VISIBLE);
                frame2.setVisibility(View.INVISIBLE);
                image2.setImageBitmap(imageData.get(1));
                image2.setScaleType(ImageView.ScaleType.FIT_XY);
                frame3.setVisibility(View.INVISIBLE);
            }
            if(isSencond){
                image2.setImageBitmap(imageData.get(1));
                image2.setScaleType(ImageView.ScaleType.FIT_XY);
                frame3.setVisibility(View.INVISIBLE);
            }
            button__wenzi.setText("你可以添加下一组,添加保函或贴现");
            image2.setImageBitmap(imageData.get(1));
            image2.setScaleType(ImageView.ScaleType.FIT_XY);
            frame2.setVisibility(View.VISIBLE);
            text_gonext.setText("添加保函   +下一组");
            layout_ison.setVisibility(View.VISIBLE);
            takePicture.setVisibility(View.GONE);

        } if (imageData.size() == 3){
            // Only the third slot is drawn here; the first two keep what earlier calls set.
            image3.setImageBitmap(imageData.get(2));
            image3.setScaleType(ImageView.ScaleType.FIT_XY);
            frame3.setVisibility(View.VISIBLE);
            layout_ison.setVisibility(View.VISIBLE);
            takePicture.setVisibility(View.GONE);
            button_apply.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the bitmap and URL of the tapped slot, sets that slot's flag and redraws; removing
     * from an ArrayList shifts later entries down, so deleting index 0 of [A, B] leaves [B].
     */
    public void onDeleteImage(View view) {
        switch (view.getId()) {
            case R.id.del_image1:
                isFirst = true;
                frame1.setVisibility(View.INVISIBLE);
                imageData.remove(0);
                text_layout.setVisibility(View.VISIBLE);
                notifyImageData();
                text_gonext.setText("");
                layout_ison.setVisibility(View.GONE);
                // text_layout is shown a few lines above and hidden again here, after
                // notifyImageData has run.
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
                text_gonext.setText("+下一组");
                urlpath.remove(2);
                break;

        }
    }

    /**
     * Form values sent by loadChipiao as query parameters; days is overwritten there from
     * interestDays0 or interestDays1 depending on type.
     */
    String accountEndDate;
    String days;
    String date;
    String accountDays;
    String interestDays0;
    String interestDays1;
    String amount;
    String bankType;
    String rate0;  //利率  1
    String rate1;  //利率  2
    String dd0;
    String dd1;
    String type;   //为 "0" 时使用 rate0 和 interestDays0，否则使用 rate1 和 interestDays1
    String interestAmount; //利息

    String districtID; //选中城市对应的ID
    String officeID;   //选中地区名对应的ID  用于获取市
    @Override
    public void onResume() {
        super.onResume();
        button_apply.setClickable(true);
        loadGetDistrictListone();
    }

    public void loadGetDistrictListone(){

        // Every request here needs the session id from UserInfo; without one the user is asked to
        // log in again and nothing is sent.
        String sessionID =  UserInfo.getInstance(getActivity()).getSessionID();
        RequestParams params= new RequestParams();
        if (sessionID==null){
            ToastUtils.showShort(getActivity(), "请重新登录");
            return;
        }
        params.addQueryStringParameter("sessionID",sessionID);
        params.addQueryStringParameter("cityID","f9f996e345614af3bd701f865303b94e");

        HttpUtils httpUtils = new HttpUtils();
        // The response is read as header.code and header.msg; code 0 means body.data.rows holds
        // the area rows, any other code shows msg.
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getdistrictListone.json?", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                try {
                    JSONObject body = null;
                    JSONObject heard = null;

                    JSONObject json = new JSONObject(objectResponseInfo.result.toString());

                    heard = json.optJSONObject("header");
                    body = json.optJSONObject("body");

                    String msg = heard.optString("msg");
                    int code = heard.optInt("code");
                    if (code==0){
                        final JSONObject data = body.optJSONObject("data");
                        JSONArray rows = data.optJSONArray("rows");
                        // list_area is cleared only on a successful reply, so a failed or rejected
                        // request keeps the previous list.
                        list_area.clear();
                        for (int i = 0;i<rows.length();i++){
                            JSONObject obj = rows.getJSONObject(i);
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
            public void onFailure(HttpException e, String s) {
                ToastUtils.showShort(getActivity(), "地区加载失败，请重试");
            }
        });
    }


    /**
     * Loads the cities of the chosen area into list_city. It appends without clearing, relying on
     * showMyDialog to clear the list first, and the progress dialog opened there is dismissed on
     * the missing-session, success and failure paths.
     */
    public void loadGetOfficelist(String districtID){
        String sessionID =  UserInfo.getInstance(getActivity()).getSessionID();
        RequestParams params= new RequestParams();
        if (sessionID==null){
            ToastUtils.showShort(getActivity(), "请重新登录");
            progressDialog.dismiss();
            return;
        }
        params.addQueryStringParameter("sessionID",sessionID);
        params.addQueryStringParameter("DistrictID",districtID);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getofficeList.json?", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                try {
                    JSONObject body = null;
                    JSONObject heard = null;

                    JSONObject json = new JSONObject(objectResponseInfo.result.toString());

                    heard = json.optJSONObject("header");
                    body = json.optJSONObject("body");

                    String msg = heard.optString("msg");
                    int code = heard.optInt("code");
                    if (code==0){
                        final JSONObject data = body.optJSONObject("data");
                        JSONArray rows = data.optJSONArray("rows");
                        for (int i = 0;i<rows.length();i++){
                            JSONObject obj = rows.getJSONObject(i);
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
                // Dismissed after the try block, so it also closes when the JSON cannot be parsed.
                progressDialog.dismiss();
            }
            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
            }
        });
    }

    private ProgressDialog progressDialog;
    private ProgressDialog progressDialogs;
    private TextView tv_chipiaophoto_diqu;
    @ViewInject(R.id.tv_chipiaophoto_shi)
    private TextView tv_chipiaophoto_shi;
    /**
     * Builds the apply request from the form fields and, on success, reads the apply id and
     * attaches the uploaded images through loadRongziPic. Type "0" sends rate0, interestDays0 and
     * the interest as buyoutInterest; any other type sends rate1, interestDays1 and the interest
     * as day1Interest; the remaining interest fields are sent as "0.0".
     */
    public void loadChipiao(){
        DecimalFormat format = new DecimalFormat("###,###,###,###,##0.00");
        String sessionID =  UserInfo.getInstance(getActivity()).getSessionID();
        RequestParams params= new RequestParams();
        if (sessionID==null){
            ToastUtils.showShort(getActivity(), "请重新登录");
            return;
        }
        // type must be set before this call; equals is called on it directly.
        if (type.equals("0")) {
            days=interestDays0;
            params.addQueryStringParameter("rate",rate0);
            Log.i("______",rate0);
            params.addQueryStringParameter("buyoutInterest", interestAmount);
            params.addQueryStringParameter("day1Interest","0.0");
        } else{
            days=interestDays1;
            params.addQueryStringParameter("rate",rate1);
            Log.i("______",rate1);
            params.addQueryStringParameter("buyoutInterest","0.0");
            params.addQueryStringParameter("day1Interest", interestAmount);
        }
        params.addQueryStringParameter("sessionID",sessionID);
        params.addQueryStringParameter("bankType",bankType);
        params.addQueryStringParameter("Amount",amount);
        Log.i("amount___",amount);
        params.addQueryStringParameter("days",days);
        params.addQueryStringParameter("endDate", date);
        params.addQueryStringParameter("type", type);
        params.addQueryStringParameter("accountEndDate", accountEndDate);
        params.addQueryStringParameter("accountDays",accountDays);
        // The officeID parameter carries the city id stored in districtID, and the districtID
        // parameter carries the area id stored in officeID.
        params.addQueryStringParameter("officeID",districtID);
        Log.i("officeID____",districtID);
        Log.i("districtID_____",officeID);
        params.addQueryStringParameter("districtID",officeID);
        params.addQueryStringParameter("day0Interest","0.0");
        params.addQueryStringParameter("day2Interest","0.0");

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/memberapplyList.json?", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                Gson gson =new Gson();
                ResponseObject<ApplyIdResponse> object =gson.fromJson(String.valueOf(objectResponseInfo.result), new TypeToken<ResponseObject<ApplyIdResponse>>(){}.getType());
                // The image URLs are attached only after the apply id is known, because each
                // attach request needs it.
                loadRongziPic(object.getBody().getApplyID());

            }
            @Override
            public void onFailure(HttpException e, String s) {
           }
        });
    }


    /**
     * Converts the saved file to PNG through CompressImage, reloads it by name and posts it as the
     * multipart field "file". A successful reply's body URL is appended to urlpath, and a failed
     * upload adds no entry.
     */
    public void loadImages(File f) {
        CompressImage.bitmapToPng(f.getPath(), f.getName());
        f = CompressImage.getFile(f.getName());
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", f);
        HttpUtils utils = new HttpUtils();
        utils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/kpbase/api/file/ul.json?",
                params, new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        Log.i("上传图片____",getRequestUrl());

                        Gson gson =new Gson();
                        ResponseObject<HeaderResponse> object =gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<HeaderResponse>>(){}.getType());
                        ResponseObject<PicHeaderResponse> object1 =gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<PicHeaderResponse>>(){}.getType());
                        // The reply is parsed into PicHeaderResponse here to read body.url.
                        urlpath.add(object1.getBody().getUrl());
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });

    }

    /**
     * Counts successful attach replies; loadRongziPic compares it with urlpath.size() to detect
     * the last one.
     */
    int count = 0;

    /**
     * Sends one attach request per URL in urlpath, each carrying the session id, the apply id and
     * one image URL. The success toast appears when the counter reaches the list size, for example
     * on the third success for three images; a failure only closes the progress dialog.
     */
    public void loadRongziPic(String applyId) {
        String sessionID = UserInfo.getInstance(getActivity()).getSessionID();
        int i = 0;
        for (i = 0; i < urlpath.size(); i++) {
            String url = urlpath.get(i);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("applyID", applyId);
            params.addQueryStringParameter("imageUrl", url);

            Log.i("imageUrl___", "" + url + "");
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/billImage.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                    count++;

                    if (urlpath.size() == count) {
                        if (progressDialogs != null) {
                            progressDialogs.dismiss();
                        }
                        ToastUtils.showShort(getActivity(), "融资申请成功");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    if (progressDialogs != null) {
                        progressDialogs.dismiss();
                    }
                }
            });
        }
    }


    /**
     * Row adapter for both selection dialogs: each row shows the SelectAreaInfo name in
     * district_name, using the row layout id this adapter supplies to MyBaseAdapter.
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
        public void initViews(AdapterHolder holder, SelectAreaInfo item, int position,int type) {
            // A null item leaves the row text untouched.
            if (item != null) {
                holder.setText(R.id.district_name,item.getName());
            }
        }
    }
}
