/*
 * Collects a bill financing application: face amount, expected rate, expiry date, bank type, one
 * front image (list_file) and up to four extra images shown in a grid (mSelectPath). Bank types
 * load once in initViews into list, and picking one stores its name-to-dictionary-ID pair in map
 * for the request. On submit the form is validated and every image is POSTed; onImageUploadDone
 * counts the callbacks down in pendingUploads and then calls loadChipiao. The applyID from that
 * reply goes to loadRongziPic, which links each URL in urlpath and shows the success dialog once
 * count reaches the URL total. FLAG records which image slot the camera or selector result should
 * fill.
 */
package com.custom.bill.piaojuke.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.custom.bill.jinshusdk.adapter.SimpleBaseAdapter;
import com.custom.bill.jinshusdk.dialog.BottomMenuAlertDialog;
import com.custom.bill.jinshusdk.dialog.CenterDialog;
import com.custom.bill.jinshusdk.fragment.BaseFragment;
import com.custom.bill.jinshusdk.utils.AppUtils;
import com.custom.bill.jinshusdk.utils.CompressImage;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.activity.MyFinanceActivity;
import com.custom.bill.piaojuke.adapter.PictureShowAdapter;
import com.custom.bill.piaojuke.bean.info.PicturesInfo;
import com.custom.bill.piaojuke.bean.info.UserInfo;
import com.custom.bill.piaojuke.bean.response.ApplyIdResponse;
import com.custom.bill.piaojuke.bean.response.BankTypeResponse;
import com.custom.bill.piaojuke.bean.response.HeaderResponse;
import com.custom.bill.piaojuke.bean.response.PicHeaderResponse;
import com.custom.bill.piaojuke.bean.response.ResponseObject;
import com.custom.bill.piaojuke.http.Constants;
import com.custom.bill.piaojuke.imageselector.MultiImageSelectorActivity;
import com.custom.bill.piaojuke.utils.PiaojukeImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for both the success dialog and the photo source menu, so
 * the two callbacks below handle all dialog buttons.
 */
public class ChiPiaoFragment extends BaseFragment implements CenterDialog.OnCenterItemClickListener,
        BottomMenuAlertDialog.OnBottomMenuItemClickListener {
    /**
     * 拍照请求码
     */
    private static final int TAKE_PICTURE = 1;
    /**
     * Image target switch: 0 sends the next camera or selector result to the grid (mSelectPath), 1
     * sends it to the single front image slot (list_file). It is set just before the photo menu
     * opens and read in onBottomMenuItemClick and onActivityResult.
     */
    private int FLAG;
    /**
     * Kept apart from TAKE_PICTURE so onActivityResult can tell selector results from camera
     * results.
     */
    private static final int REQUEST_IMAGE = 1001;
    @ViewInject(R.id.chipiao_bank_type)
    private TextView chipiao_bank_type;
    @ViewInject(R.id.chipiao_amount)
    private EditText chipiao_amount;
    @ViewInject(R.id.chipiao_add_zheng)
    private ImageView chipiao_add_zheng;
    @ViewInject(R.id.chipiao_want_profit)
    private EditText chipiao_want_profit;
    @ViewInject(R.id.chipiao_last_time)
    private TextView chipiao_last_time;
    @ViewInject(R.id.chipiao_image_zheng)
    private ImageView chipiao_image_zheng;
    @ViewInject(R.id.delete_image)
    private ImageView delete_image;

    @ViewInject(R.id.show_pic_files)
    private GridView imageShowView;//展示选择文件

    /**
     * Filled from the form by getData on submit; bankType holds the displayed bank name, not its
     * ID.
     */
    private String amount;
    private String bankType;
    private String lastTime;
    private String profiy;
    private CenterDialog dialog_success;
    /**
     * month is 0-based while the picker is built and 1-based after onDateSet runs.
     */
    private int year, month, day;// 获取的时间
    private BottomMenuAlertDialog mPickAvatarTypeDialog;
    /**
     * progressDialog1 covers the bank type load; progressDialog2 covers the whole submit chain of
     * uploads, application and image links.
     */
    private ProgressDialog progressDialog1;
    private ProgressDialog progressDialog2;
    /**
     * Camera output file; after capture it is replaced by the file CompressImage saves.
     */
    private File tempFile;
    private PictureShowAdapter adapter;
    private static int COUNT_PICS = 1;
    /**
     * The same list object is handed to the grid adapter, so every change must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<PicturesInfo> mSelectPath = new ArrayList<>();
    /**
     * Server URLs returned by successful uploads, in completion order; cleared at the start of
     * each submit.
     */
    private ArrayList<String> urlpath=new ArrayList<>();
    /**
     * Front image slot; only element 0 is uploaded.
     */
    private List<File> list_file=new ArrayList<>();
    /**
     * Bank types from getBankType; stays null until the first response arrives.
     */
    private  List<BankTypeResponse> list;
    View contentView;
    /**
     * Holds only the most recently picked bank name mapped to its dictionary ID; loadChipiao looks
     * the chosen name up here.
     */
    Map<String,String> map;
    public static ChiPiaoFragment newInstance() {
        return new ChiPiaoFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_finance;
    }

    @Override
    protected void initViews() {
        // Cancelable by touching outside; the getBankType callbacks dismiss it on success or
        // failure.
        progressDialog1=ProgressDialog.show(getActivity(), "", "正在加载，请稍后.....", true, true);//点击旁边正常取消
        chipiao_amount.setGravity(Gravity.RIGHT | Gravity.CENTER);
        chipiao_last_time.setGravity(Gravity.RIGHT | Gravity.CENTER);
        chipiao_want_profit.setGravity(Gravity.RIGHT | Gravity.CENTER);
        dialog_success = new CenterDialog(getActivity(), R.layout.dialog_success, new int[]{R.id.success_ok, R.id.success_add_goon});
        mPickAvatarTypeDialog = new BottomMenuAlertDialog(getActivity(),
                R.layout.dialog_pick_photo, new int[]{R.id.pick_photo_album,
                R.id.pick_photo_camera, R.id.pick_photo_cancel});
        dialog_success.setOnCenterItemClickListener(this);
        mPickAvatarTypeDialog.setOnBottomMenuItemClickListener(this);
        // The adapter reads mSelectPath directly, so later adds and clears on the list show up
        // after notifyDataSetChanged.
        adapter = new PictureShowAdapter(getActivity(), mSelectPath);
        imageShowView.setAdapter(adapter);
        imageShowView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only a tap on the position just past the last picture opens the photo menu in
                // grid mode; taps on existing pictures do nothing here.
                if (i == mSelectPath.size()) {
                    mPickAvatarTypeDialog.show();
                    FLAG=0;

                }
            }
        });
        // Starts the asynchronous bank type load that progressDialog1 waits on.
        getBankType();
    }
   /**
    * Reads the four form values, trimmed, into the fields that validation and loadChipiao use.
    */
   public void getData(){
       amount=chipiao_amount.getText().toString().trim();
       lastTime=chipiao_last_time.getText().toString().trim();
       profiy=chipiao_want_profit.getText().toString().trim();
       bankType=chipiao_bank_type.getText().toString().trim();
   }
    /**
     * Returns the form to its starting state; the "点击选择" placeholder is what validation treats as
     * an unset date or bank.
     */
    public void setCancel(){
        chipiao_amount.setText("");
        chipiao_last_time.setText("点击选择");
        chipiao_want_profit.setText("");
        chipiao_bank_type.setText("点击选择");
        chipiao_image_zheng.setVisibility(View.GONE);
        chipiao_add_zheng.setVisibility(View.VISIBLE);
        delete_image.setVisibility(View.GONE);
        list_file.clear();
        mSelectPath.clear();
        urlpath.clear();
        adapter.notifyDataSetChanged();

    }

    /**
     * Each listed id is routed to onClick; an id without a matching case falls through the switch
     * with no effect.
     */
    @OnClick({R.id.chipiao_last_time, R.id.all_chipiaolist, R.id.chipiao_bank_type, R.id.delete_image, R.id.chipiao_add_zheng, R.id.chipiao_btn, 2131559259})
    public void onClick(View v) throws InterruptedException {
        switch (v.getId()) {
            case R.id.chipiao_last_time:
                // The picker opens on today's date; Calendar's 0-based month is what
                // DatePickerDialog expects.
                Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        getActivity(), DatePickerDialog.THEME_HOLO_LIGHT, dateSetListener, year, month,
                        day);
                datePickerDialog.setTitle("请选择日期");
                datePickerDialog.show();
                break;

            case R.id.all_chipiaolist:
                goActivyty(MyFinanceActivity.class,null);
                break;
            case R.id.chipiao_bank_type:
                bankTypeLayout();
                break;
            // Clears only the front image; grid images in mSelectPath are kept.
            case R.id.delete_image:
                 list_file.clear();
                chipiao_add_zheng.setVisibility(View.VISIBLE);
                delete_image.setVisibility(View.GONE);
                chipiao_image_zheng.setVisibility(View.GONE);
                break;
            case R.id.chipiao_add_zheng:
                mPickAvatarTypeDialog.show();
                FLAG=1;
                break;
            // Checks run in order and only the first failing one shows a toast; nothing is sent
            // until all pass.
            case R.id.chipiao_btn:
                //请求服务器
                 getData();
                if (amount.isEmpty()) {
                    ToastUtils.showShort(getActivity(), "票面金额不能为空");
                } else if (profiy.isEmpty()) {
                    ToastUtils.showShort(getActivity(), "期望利率不能为空");
                } else if (lastTime.isEmpty() || lastTime.equals("点击选择")) {
                    ToastUtils.showShort(getActivity(), "票据到期时间不能为空");
                } else if (bankType.equals("点击选择")) {
                    ToastUtils.showShort(getActivity(), "请选择银行类型");
                } else {
                    // Made non-cancelable so the form can't be changed or resubmitted while the
                    // upload and request chain runs.
                    progressDialog2=ProgressDialog.show(getActivity(), "", "正在加载.....", true, true);
                    progressDialog2.setCanceledOnTouchOutside(false);
                    progressDialog2.setCancelable(false);
                    // Per-submit state is reset before any upload starts. pendingUploads counts
                    // the callbacks expected, e.g. a front image plus three grid images gives 1 +
                    // 3 = 4.
                    urlpath.clear();
                    count=0;
                    uploadFailed=false;
                    pendingUploads=(list_file.size()!=0?1:0)+mSelectPath.size();
                      //上传服务器

                    if (list_file.size()!=0) {
                            File file=list_file.get(0);
                            loadImages(file);
                    }
                    if (mSelectPath.size()!=0) {
                            for (PicturesInfo info:mSelectPath){
                                File file=new File(info.getAvatarUrl());
                                loadImages(file);
                            }
                    }
                    // With no images the application is sent directly and the dialog is dismissed
                    // once the request is started; the success dialog comes from loadChipiao's
                    // response handler.
                    if (list_file.size()==0&&mSelectPath.size()==0){
                        loadChipiao();
                        progressDialog2.dismiss();
                     }else {
                     //图片全部上传完后在onImageUploadDone中请求服务器
                           }
                }
                break;
        }
    }
    /**
     * Sends the application as a GET with the session, the bank's dictionary ID, amount, rate and
     * end date; its reply decides whether to show success, report an error or go on to link
     * images.
     */
    public void loadChipiao(){
        String sessionID=UserInfo.getInstance(getActivity()).getSessionID();
        RequestParams params=new RequestParams();
        // Without a session nothing is sent; the progress dialog is closed so the screen isn't
        // left blocked.
        if (sessionID==null){
            progressDialog2.dismiss();
            ToastUtils.showShort(getActivity(),"请重新登录");
        }else {
            params.addQueryStringParameter("sessionID", sessionID);
            // map was filled when the bank was picked, and validation ensured bankType is a picked
            // name.
            params.addQueryStringParameter("bankType", map.get(bankType));
            params.addQueryStringParameter("amount", amount);
            params.addQueryStringParameter("rate", profiy);
            // endDate is the y-M-d text built in onDateSet without zero padding, e.g. month 5 and
            // day 7 appear as "5" and "7".
            params.addQueryStringParameter("endDate", lastTime);
            new HttpUtils().send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/memberapplyList.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("持票融资——————", responseInfo.result + "");
                    Gson gson=new Gson();
                    // The same reply is parsed twice with different body types: the header is read
                    // from the second parse, the applyID from the first.
                    ResponseObject<ApplyIdResponse> object=gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<ApplyIdResponse>>() {}.getType());
                    ResponseObject<HeaderResponse> head=gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<HeaderResponse>>() {}.getType());
                    // A nonzero header code means the server rejected the application; its message
                    // is shown as is.
                    if (head!=null&&head.getHeader().getCode()!=0){
                        progressDialog2.dismiss();
                        ToastUtils.showShort(getActivity(),head.getHeader().getMsg());
                    }else if (list_file.size()==0&&mSelectPath.size()==0){
                        dialog_success.show();
                        dialog_success.setCanceledOnTouchOutside(false);
                    }else if (object==null||object.getBody()==null){
                        progressDialog2.dismiss();
                        ToastUtils.showShort(getActivity(),"提交失败，请重试");
                    }else{
                        // Links each uploaded URL in urlpath to the new application.
                        loadRongziPic(object.getBody().getApplyID());
                    }
                }
                @Override
                public void onFailure(HttpException e, String s) {
                    progressDialog2.dismiss();
                    ToastUtils.showShort(getActivity(),"提交失败，请重试");
                }
            });
        }
    }

    @Override
    public void OnCenterItemClick(CenterDialog dialog, View view) {
        switch (view.getId()) {
            case R.id.banktype_cancel:
                dialog.dismiss();
                break;
            case R.id.success_ok:
                setCancel();
                dialog_success.dismiss();
                break;
            case R.id.success_add_goon:
                setCancel();
                dialog_success.dismiss();
                break;
        }
    }

    @Override
    public void onBottomMenuItemClick(BottomMenuAlertDialog dialog, View view) {
        switch (view.getId()) {
            case R.id.pick_photo_camera:
                // The camera serves both slots; FLAG is left unchanged so onActivityResult knows
                // where the photo goes.
                if (FLAG==0||FLAG==1){
                photo();
                }
                dialog.dismiss();
                break;
            case R.id.pick_photo_album:
                // Grid mode allows up to four pictures and passes the current grid paths as
                // default_list so they appear already selected.
                if (FLAG==0) {
                    Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
                    // 是否显示调用相机拍照
                    intent.putExtra("show_camera", false);
                    // 最大图片选择数量
                    intent.putExtra("max_select_count", 4);
                    // 设置模式 (单选: 0 或 多选: 1)
                    intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
                    // 默认选择
                    if (mSelectPath != null && mSelectPath.size() > 0) {
                        ArrayList<String> path = new ArrayList<>();
                        for (PicturesInfo info : mSelectPath) {
                            path.add(info.getAvatarUrl());
                        }
                        intent.putExtra("default_list", path);
                    }
                    startActivityForResult(intent, REQUEST_IMAGE);
                    dialog.dismiss();
                }
                // Front slot mode allows exactly one picture in single mode, with no preselection.
                if (FLAG==1){
                    Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
                    // 是否显示调用相机拍照
                    intent.putExtra("show_camera", false);
                    // 最大图片选择数量
                    intent.putExtra("max_select_count", 1);
                    // 设置模式 (单选: 0 或 多选: 1)
                    intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);
                    startActivityForResult(intent, REQUEST_IMAGE);
                    dialog.dismiss();
                }
                break;

            case R.id.pick_photo_cancel:
                dialog.dismiss();
                break;
        }
    }

    /**
     * Converts the picker's 0-based month for display, e.g. month 0 is written as 1.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int myear, int mmonthOfYear,
                              int mdayOfMonth) {
            year = myear;
            month = mmonthOfYear + 1;
            day = mdayOfMonth;
            // 更新到期时间显示
            chipiao_last_time.setText(new StringBuilder().append(year).append("-")
                    .append(month).append("-").append(day));
        }
    };

    /**
     * The camera writes the full-size photo to a file in the image directory named by the current
     * time in milliseconds, which onActivityResult later reads through tempFile.
     */
    public void photo() {
        tempFile = new File(Constants.Path.IMAGE_DIR,
                System.currentTimeMillis() + ".jpg");
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                // A camera result is accepted for the grid only while it holds fewer than four
                // pictures; the front slot always accepts it.
                if (mSelectPath.size() < 4 || FLAG == 1) {
                    if (resultCode == getActivity().RESULT_OK) {
                        if (tempFile != null) {
                            // The photo is rotated by its stored orientation angle and saved again
                            // through CompressImage, and tempFile is pointed at the saved file
                            // before it is listed.
                            if (FLAG==0) {
                                int degree = AppUtils.readPictureDegree(tempFile.getAbsolutePath());
                                Bitmap bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
                                Bitmap bm = AppUtils.rotateBitmap(degree, bitmap);
                                tempFile = CompressImage.saveBitmapFile(bm, tempFile.getName());
                                PicturesInfo picInfo = new PicturesInfo(1, tempFile.getAbsolutePath(), tempFile.getAbsolutePath());
                                picInfo.setAvatarUrl(tempFile.getAbsolutePath());
                                picInfo.setTitle(tempFile.getAbsolutePath());
                                mSelectPath.add(picInfo);
                                adapter.notifyDataSetChanged();
                            }
                            if (FLAG==1){
                                int degree = AppUtils.readPictureDegree(tempFile.getAbsolutePath());
                                Bitmap bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
                                Bitmap bm = AppUtils.rotateBitmap(degree, bitmap);
                                tempFile = CompressImage.saveBitmapFile(bm, tempFile.getName());
                                chipiao_image_zheng.setImageBitmap(bm);
                                // The add button is hidden here and only returns after delete or
                                // setCancel clears list_file, so the list holds at most one file.
                                list_file.add(tempFile);
                                chipiao_add_zheng.setVisibility(View.GONE);
                                delete_image.setVisibility(View.VISIBLE);
                                chipiao_image_zheng.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                break;
            case REQUEST_IMAGE:
                if (resultCode == getActivity().RESULT_OK) {
                    if (FLAG==0) {
                        // 获取选择后的图片数据
                        List<String> strings = new ArrayList<>();
                        // Paths already in the grid are removed from the result so only new ones
                        // are appended, e.g. grid A, B and result A, B, C appends only C. Paths
                        // deselected in the selector stay in the grid.
                        ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("select_result");
                        for (String str : stringArrayListExtra) {
                            for (PicturesInfo temp : mSelectPath) {
                                if (str.equals(temp.getAvatarUrl())) {
                                    strings.add(str);
                                }
                            }
                        }
                        stringArrayListExtra.removeAll(strings);
                        for (String str : stringArrayListExtra) {
                            mSelectPath.add(new PicturesInfo(1, str, str));
                        }
                        adapter.notifyDataSetChanged();
                    }
                    if (FLAG==1){
                       String str = data.getStringExtra("single_result");
                       PiaojukeImageLoader.displayImage("file://" + str,chipiao_image_zheng);
                       tempFile=new File(str);
                       list_file.add(tempFile);
                       chipiao_add_zheng.setVisibility(View.GONE);
                       delete_image.setVisibility(View.VISIBLE);
                       chipiao_image_zheng.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }
    /**
     * Converts the image to PNG through CompressImage, fetches the result by the same file name,
     * and POSTs it as the multipart field "file"; every callback reports to onImageUploadDone.
     */
    public void loadImages(File file){
        //先压缩图片，然后上传到服务器，保存返回的图片地址
        CompressImage.bitmapToPng(file.getPath(),file.getName());
        File tempfile=CompressImage.getFile(file.getName());
         RequestParams params=new RequestParams();
         params.addBodyParameter("file",tempfile);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/kpbase/api/file/ul.json?",params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                Gson gson=new Gson();
                ResponseObject<HeaderResponse> payResponse=gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<HeaderResponse>>() {}.getType());
                ResponseObject<PicHeaderResponse> object=gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<PicHeaderResponse>>() {}.getType());
                Log.i("上传图片文件_______",object.getBody().getUrl());
                // The URL is added on success only, so urlpath ends with one entry per successful
                // upload.
                urlpath.add(object.getBody().getUrl());
                onImageUploadDone(true);
            }
            @Override
            public void onFailure(HttpException e, String s) {
                onImageUploadDone(false);
            }
        });
      }

    /**
     * Uploads still outstanding for the current submit, set in onClick before any upload starts.
     */
    private int pendingUploads;
    private boolean uploadFailed;
    /**
     * Every upload callback decrements the counter and only the last one acts. A single failure
     * sets the flag, so with four uploads and one failure all four callbacks are still awaited,
     * then the error is shown and no application is sent.
     */
    private void onImageUploadDone(boolean ok){
        if (!ok){
            uploadFailed=true;
        }
        pendingUploads--;
        if (pendingUploads>0){
            return;
        }
        if (uploadFailed){
            progressDialog2.dismiss();
            ToastUtils.showShort(getActivity(),"图片上传失败，请重试");
        }else {
            loadChipiao();
        }
    }
    /**
     * Successful image link replies for the current submit; reset on submit and after success.
     */
    int count=0;
    /**
     * Sends one link request per URL at once. The success dialog appears only when count equals
     * urlpath.size(); a failed link closes the progress dialog, and count can then no longer reach
     * that size.
     */
    public void loadRongziPic(String id){
        String sessionID =UserInfo.getInstance(getActivity()).getSessionID();
        for (String str:urlpath){
            RequestParams params=new RequestParams();
            params.addQueryStringParameter("sessionID",sessionID);
            params.addQueryStringParameter("applyID",id);
            params.addQueryStringParameter("imageUrl",str);
            Log.i("imageUrl___",str);
            new HttpUtils().send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/billImage.json?",params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("上传融资申请图片____",responseInfo.result.toString());
                    count++;
                    Log.i("count____",""+count);
                    Log.i("urlpath_____",""+urlpath.size());
                    if (urlpath.size()==count){
                        progressDialog2.dismiss();
                        dialog_success.show();
                        count=0;
                        dialog_success.setCanceledOnTouchOutside(false);
                    }
                }
                @Override
                public void onFailure(HttpException e, String s) {
                        progressDialog2.dismiss();
                }
            });
        }
    }
 /**
  * Fetches the bank type dictionary and parses body.list into BankTypeResponse items; a missing
  * body or list leaves list empty rather than null.
  */
 public void getBankType(){
          String sessionID=UserInfo.getInstance(getActivity()).getSessionID();
          RequestParams params=new RequestParams();
          params.addQueryStringParameter("sesionID",sessionID);
          params.addQueryStringParameter("code","bankType");
          new HttpUtils().send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getdictionary.json?", params, new RequestCallBack<Object>() {
          @Override
          public void onSuccess(ResponseInfo<Object> responseInfo) {
              // A new list is created on every response, replacing any earlier one.
              list=new ArrayList<>();
              try {
                  JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                  JSONObject body=jsonObject.optJSONObject("body");
                  JSONArray array=body==null?null:body.optJSONArray("list");
                   for (int i=0;array!=null&&i<array.length();i++){
                       JSONObject json=array.optJSONObject(i);
                       BankTypeResponse info=new BankTypeResponse(json);
                       list.add(info);
                   }
              } catch (JSONException e) {
                  e.printStackTrace();
                  ToastUtils.showShort(getActivity(), "服务器忙，稍后再试");
              }
              // Dismissed after parsing whether or not it succeeded, so the loading dialog never
              // stays up after a reply.
              progressDialog1.dismiss();
          }
          @Override
          public void onFailure(HttpException e, String s) {
             progressDialog1.dismiss();
          }
        });
   }
 /**
  * Builds a new popup on each tap, anchored to the bottom of the activity's chipiao_layout view,
  * listing the bank types loaded so far.
  */
 public void bankTypeLayout(){
     contentView = LayoutInflater.from(getActivity()).inflate(
             R.layout.type_bank_layout, null);
     final PopupWindow popupWindow = new PopupWindow(contentView,
             ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
             );
     TextView signCancel=(TextView)contentView.findViewById(R.id.sign__pop_cancel);
     signCancel.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
             if (popupWindow.isShowing()) {
                 popupWindow.dismiss();
             }
         }
     });
     ListView signListType=(ListView)contentView.findViewById(R.id.type_pop_list);
     // Uses whatever list holds when the popup opens.
     signListType.setAdapter(new MyAdapter(getActivity(), list));
     signListType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position,
                                 long id) {
             // Shows the picked name and replaces map with a single entry linking that name to its
             // dictionary ID.
             chipiao_bank_type.setText(list.get(position).getName());
             map=new HashMap<>();
             map.put(list.get(position).getName(),list.get(position).getDictionaryID());
             if (popupWindow.isShowing()) {
                 popupWindow.dismiss();
             }
         }
     });
     // Focus, outside touch and a background drawable together let a tap outside the popup close
     // it.
     popupWindow.setFocusable(true);
     popupWindow.setTouchable(true);
     popupWindow.setOutsideTouchable(true);
     popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
     popupWindow.showAtLocation((View) getActivity().findViewById(R.id.chipiao_layout), Gravity.BOTTOM, 0, 0);
}
 /**
  * Bank type rows for the popup list, using the view holder pattern so recycled rows skip view
  * lookups.
  */
 class MyAdapter extends SimpleBaseAdapter<BankTypeResponse> {
     public MyAdapter(Context context, List<BankTypeResponse> datas) {
         super(context, datas);
     }
     @Override
     public View getView(int position, View convertView, ViewGroup parent) {
         BankTypeResponse info = datas.get(position);
         EntityHolder entityHolder;
         // A new row is inflated only when there is no recycled view; otherwise its holder is read
         // back from the tag.
         if (convertView == null) {
             entityHolder = new EntityHolder();
             convertView = layoutInflater.inflate(R.layout.item_banktype, null);
             entityHolder.name = (TextView) convertView
                     .findViewById(R.id.item_typebank);
             convertView.setTag(entityHolder);
         } else {
             entityHolder = (EntityHolder) convertView.getTag();
         }
         entityHolder.name.setText(info.getName());
         return convertView;
     }
 }
 /**
  * Caches the row's name view so getView looks it up once per inflated row.
  */
 private class EntityHolder {
     public TextView name;
 }
}
