/*
 * Builds a form where the user enters a face amount, an expected rate, a due date picked from a
 * calendar and a bank type chosen from a server-supplied list, attaches one single photo and up to
 * four grid photos, then submits an application over HTTP. On submit, the first single photo and
 * every grid photo are uploaded, one request each. A shared countdown (pendingUploads with
 * uploadFailed) fires once every upload has answered, and only then is the application sent. When
 * the application returns an ID, each collected image URL is linked to it by another request, and
 * a success dialog opens once all of those succeed. FLAG, set when the photo menu opens, decides
 * whether a camera or album result fills the single photo (list_file) or the grid (mSelectPath).
 */
package com.custom.bill.rongyipiao.fragment;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.activity.MyFinanceActivity;
import com.custom.bill.rongyipiao.adapter.PictureShowAdapter;
import com.custom.bill.rongyipiao.bean.info.PicturesInfo;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.bean.response.ApplyIdResponse;
import com.custom.bill.rongyipiao.bean.response.BankTypeResponse;
import com.custom.bill.rongyipiao.bean.response.HeaderResponse;
import com.custom.bill.rongyipiao.bean.response.PicHeaderResponse;
import com.custom.bill.rongyipiao.bean.response.ResponseObject;
import com.custom.bill.rongyipiao.http.Constants;
import com.custom.bill.rongyipiao.imageselector.MultiImageSelectorActivity;
import com.custom.bill.rongyipiao.utils.PiaojukeImageLoader;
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
 * 持票融资页面
 */
public class ChiPiaoFragment extends BaseFragment implements
        CenterDialog.OnCenterItemClickListener,
        BottomMenuAlertDialog.OnBottomMenuItemClickListener {
    @ViewInject(R.id.chipiao_amount)
    private EditText chipiao_amount;
    @ViewInject(R.id.chipiao_last_time)
    private TextView chipiao_last_time;
    @ViewInject(R.id.chipiao_want_profit)
    private EditText chipiao_want_profit;
    @ViewInject(R.id.chipiao_image_zheng)
    private ImageView chipiao_image_zheng;

    @ViewInject(R.id.chipiao_add_zheng)
    private ImageView chipiao_add_zheng;
    @ViewInject(R.id.chipiao_bank_type)
    private TextView chipiao_bank_type;

    /**
     * Bank types parsed from the dictionary response. It stays null until getBankType succeeds, is
     * replaced by a fresh list on each success, and its items back the popup list built in
     * bankTypeLayout.
     */
    private List<BankTypeResponse> list;
    //银行名称 -> 字典ID
    Map<String, String> map;

    /**
     * Trimmed form values copied by getData just before validation; loadChipiao sends them as they
     * stand, so they hold the text of the most recent submit attempt.
     */
    private String amount;
    private String lastTime;
    private String profiy;
    private String bankType;

    /**
     * Date fields shared between the click handler and dateSetListener. The handler loads today's
     * date with a zero-based month to seed the picker, and the listener then replaces month with
     * the one-based value it displays.
     */
    private int year;
    private int month;
    private int day;

    /**
     * Writes the chosen date into the due-date text as year-month-day without zero padding.
     * DatePicker reports months from zero, so month index 2 with day 5 shows as Y-3-5, and that
     * text is later sent unchanged as endDate.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int newYear,
                              int newMonthOfYear, int newDayOfMonth) {
            year = newYear;
            month = newMonthOfYear + 1;
            day = newDayOfMonth;
            chipiao_last_time.setText(year + "-" + month + "-" + day);
        }
    };
    /**
     * Shown after a successful application; both of its buttons lead to setCancel through
     * OnCenterItemClick.
     */
    private CenterDialog dialog_success;
    @ViewInject(R.id.show_pic_files)
    private GridView imageShowView;

    /**
     * Request codes that let onActivityResult tell a camera result from an image-selector result;
     * they must stay distinct.
     */
    private static final int TAKE_PICTURE = 1;
    private static final int REQUEST_IMAGE = 1001;
    @ViewInject(R.id.delete_image)
    private ImageView delete_image;
    /**
     * Camera, album and cancel menu shared by both image slots; FLAG, not the dialog, decides
     * which slot a result fills.
     */
    private BottomMenuAlertDialog mPickAvatarTypeDialog;
    private PictureShowAdapter adapter;
    /**
     * Camera output file created by photo(); after a capture it is replaced by the rotated,
     * rewritten file that actually gets stored.
     */
    private File tempFile;
    /**
     * Grid images whose avatar URL is a local file path. The grid adapter renders this same list,
     * so every change here must be followed by notifyDataSetChanged.
     */
    private ArrayList<PicturesInfo> mSelectPath = new ArrayList<PicturesInfo>();
    /**
     * 0 targets the grid and 1 targets the single photo. It is set when the menu opens and read
     * later in onBottomMenuItemClick and onActivityResult, so it must not change while a picker or
     * the camera is open.
     */
    private int FLAG;
    /**
     * progressDialog1 covers the bank-type load started in initViews; progressDialog2 covers a
     * submit and is dismissed on each ending path of the upload and application chain.
     */
    private ProgressDialog progressDialog1;
    private ProgressDialog progressDialog2;
    /**
     * Server URLs of uploaded images, appended in the order the uploads complete, not the order
     * they were sent; loadRongziPic links each one to the application.
     */
    private ArrayList<String> urlpath = new ArrayList<String>();
    /**
     * Single-photo slot; only its first entry is uploaded on submit, and the delete button empties
     * it.
     */
    private List<File> list_file = new ArrayList<File>();
    //已上传成功的融资申请图片数量
    int count = 0;

    private static int COUNT_PICS = 1;

    public static ChiPiaoFragment newInstance() {

        return new ChiPiaoFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_finance;
    }

    @Override
    protected void initViews() {
         // Shown before getBankType starts; both of that request's callbacks dismiss it, and the
         // final true lets the user cancel it.
         progressDialog1 = ProgressDialog.show(
                getActivity(), "",
                "正在加载，请稍后.....",
                true, true);
        chipiao_amount.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        chipiao_last_time.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        chipiao_want_profit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        // Each dialog is given the ids of the views that trigger its click listener; this fragment
        // implements both listener interfaces and receives those clicks.
        dialog_success = new CenterDialog(getActivity(), R.layout.dialog_success, new int[]{R.id.success_ok, R.id.success_add_goon});
        mPickAvatarTypeDialog = new BottomMenuAlertDialog(getActivity(), R.layout.dialog_pick_photo, new int[]{R.id.pick_photo_album, R.id.pick_photo_camera,
                R.id.pick_photo_cancel});
        dialog_success.setOnCenterItemClickListener(this);
        mPickAvatarTypeDialog.setOnBottomMenuItemClickListener(this);
        adapter = new PictureShowAdapter(getActivity(), mSelectPath);
        imageShowView.setAdapter(adapter);
        imageShowView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Acts only on the cell one position past the last picture, so taps on
                        // existing pictures do nothing; FLAG 0 then sends the chosen photo to the
                        // grid.
                        if (position == mSelectPath.size()) {
                            mPickAvatarTypeDialog.show();
                            FLAG = 0;
                        }
                    }
                });//图片选择

        getBankType();//获取银行类型
    }


    //点击事件汇总
    @OnClick({R.id.chipiao_last_time, R.id.all_chipiaolist, R.id.chipiao_bank_type,
            R.id.delete_image, R.id.chipiao_add_zheng, R.id.chipiao_btn
            , R.id.chipiao_image_zheng})
    public void onClick(View v) throws InterruptedException {
        switch (v.getId()) {
            case R.id.chipiao_last_time:
                // Seeds the picker with today's date; month stays zero-based here because
                // DatePickerDialog expects that form.
                Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        getActivity(), AlertDialog.THEME_HOLO_LIGHT,
                        dateSetListener, year, month, day);
                datePickerDialog.setTitle("请选择日期");
                datePickerDialog.show();
                break;
            case R.id.all_chipiaolist:
                goActivyty(MyFinanceActivity.class, null);
                break;
            case R.id.chipiao_bank_type:
                bankTypeLayout();
                break;

            // Empties the single-photo slot and restores its add icon; grid pictures are left
            // untouched.
            case R.id.delete_image:
                list_file.clear();
                chipiao_add_zheng.setVisibility(View.VISIBLE);//显示加号
                delete_image.setVisibility(View.GONE);//隐藏删除图标
                chipiao_image_zheng.setVisibility(View.GONE);//隐藏图片

                break;
            case R.id.chipiao_add_zheng:
                mPickAvatarTypeDialog.show();
                // Routes the next camera or album result to the single photo.
                FLAG = 1;
                break;
            case R.id.chipiao_btn://申请持票融资

                // Checks run in this order and stop at the first failure. The placeholder text
                // 点击选择 is what setCancel restores, so a field still showing it counts as unset.
                getData();//获取到数据
                if (amount.isEmpty()) {
                    ToastUtils.showShort(getActivity(), "票面金额不能为空");
                } else if (profiy.isEmpty()) {
                    ToastUtils.showShort(getActivity(), "期望利率不能为空");
                } else if (lastTime.isEmpty() || lastTime.equals("点击选择")) {
                    ToastUtils.showShort(getActivity(), "票据到期时间不能为空");
                } else if (bankType.equals("点击选择")) {
                    ToastUtils.showShort(getActivity(), "请选择银行类型");
                } else {
                    // Made non-cancelable so the user cannot leave while uploads and the
                    // application are in flight; it is dismissed in onImageUploadDone, loadChipiao
                    // or loadRongziPic.
                    progressDialog2 = ProgressDialog.show(
                            getActivity(), "",
                            "正在加载.....",
                            true, true);
                    progressDialog2.setCanceledOnTouchOutside(false);
                    progressDialog2.setCancelable(false);
                    // Resets the shared state before the first upload starts, since every callback
                    // decrements the count. The count is one for the single photo plus one per
                    // grid image: one single photo and three grid images give 4, and loadChipiao
                    // runs only after the fourth callback.
                    urlpath.clear();
                    count = 0;
                    uploadFailed = false;
                    pendingUploads = (list_file.size() != 0 ? 1 : 0) + mSelectPath.size();
                    if (list_file.size() != 0) {
                        loadImages(list_file.get(0));
                    }
                    if (mSelectPath.size() != 0) {

                        // Each grid path is uploaded by its own request, all started back to back
                        // without waiting for answers.
                        for (PicturesInfo picInfo : mSelectPath) {
                            File file = new File(picInfo.getAvatarUrl());
                            loadImages(file);
                        }

                    }

                    // With no images there is nothing to count down, so the application is sent
                    // directly and the progress dialog closes as soon as the request is started,
                    // not when it answers.
                    if (list_file.size() == 0 && mSelectPath.size() == 0) {
                        loadChipiao();
                        progressDialog2.dismiss();
                    }else{
                        //图片全部上传完后在onImageUploadDone中提交申请
                    }

                    }
                break;
            default:
                break;
        }
    }

    //发送持票融资申请
    public void loadChipiao() {
        // Reached either straight from the submit click or from onImageUploadDone after every
        // upload succeeded.
        RequestParams params = new RequestParams();
        String sessionID = UserInfo.getInstance(getActivity()).getSessionID();

            // Without a session no request is made, and the submit dialog is closed here.
            if (sessionID == null) {
                progressDialog2.dismiss();
                ToastUtils.showShort(getActivity(), "请重新登录");
            } else {
                params.addQueryStringParameter("sessionID", sessionID);
                // The bank name shown on screen is turned into its dictionary ID through map,
                // which holds only the most recently picked bank.
                params.addQueryStringParameter("bankType", map.get(bankType));
                params.addQueryStringParameter("amount", amount);
                params.addQueryStringParameter("rate", profiy);
                params.addQueryStringParameter("endDate", lastTime);
                String url = "http://203.0.113.10/kpbase/api/memberapplyList.json?";

                HttpUtils http = new HttpUtils();
                http.send(HttpRequest.HttpMethod.GET,
                        url,
                        params,
                        new RequestCallBack<Object>() {

                            @Override
                            public void onSuccess(ResponseInfo<Object> responseInfo) {
                                Log.i("持票融资——————", responseInfo.result + "");
                                Gson gson = new Gson();
                                // The same response text is parsed twice: once for the body
                                // holding the application ID, and once for the header with the
                                // result code and message.
                                ResponseObject<ApplyIdResponse> object = gson.fromJson(String.valueOf(responseInfo.result),
                                        new TypeToken<ResponseObject<ApplyIdResponse>>() {
                                        }.getType());
                                ResponseObject<HeaderResponse> head = gson.fromJson(String.valueOf(responseInfo.result),
                                        new TypeToken<ResponseObject<HeaderResponse>>() {
                                        }.getType());
                                // A nonzero header code means rejection, and its message is shown.
                                // Otherwise, with no images the success dialog opens at once; with
                                // images the returned application ID is needed to link the
                                // uploaded URLs, so a missing body counts as a failure.
                                if (head != null && head.getHeader().getCode() != 0) {
                                    progressDialog2.dismiss();
                                    ToastUtils.showShort(getActivity(), head.getHeader().getMsg());
                                } else if (list_file.size() == 0 && mSelectPath.size() == 0) {
                                    dialog_success.show();
                                    dialog_success.setCanceledOnTouchOutside(false);
                                }else if (object == null || object.getBody() == null) {
                                    progressDialog2.dismiss();
                                    ToastUtils.showShort(getActivity(), "提交失败，请重试");
                                }else{
                                    loadRongziPic(object.getBody().getApplyID());
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                progressDialog2.dismiss();
                                ToastUtils.showShort(getActivity(), "提交失败，请重试");
                            }
                        });
            }
        }

    @Override
    public void OnCenterItemClick(CenterDialog dialog, View view) {

        // Both success buttons clear the form the same way; banktype_cancel dismisses whichever
        // dialog passed itself in.
        switch (view.getId()) {
            case R.id.success_ok:
                setCancel();
                dialog_success.dismiss();
                break;
            case R.id.success_add_goon: //继续申请持票融资

                setCancel();
                dialog_success.dismiss();
                break;
            case R.id.banktype_cancel:
                dialog.dismiss();
                break;
            default:
                break;
        }

    }

    @Override
    public void onBottomMenuItemClick(BottomMenuAlertDialog dialog, View view) {
        switch (view.getId()) {
            case R.id.pick_photo_camera:
                // The camera serves either slot because photo() leaves the slot choice to
                // onActivityResult through FLAG.
                if (FLAG == 0||FLAG==1) {
                    photo();
                }

                dialog.dismiss();
                break;
            case R.id.pick_photo_album:
                if(FLAG == 0) {
                    // The grid picker allows up to four images and is preloaded with the current
                    // grid paths, so its result is the full selection, which onActivityResult then
                    // merges.
                    Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
// 是否显示拍摄图片
                    intent.putExtra("show_camera", false);
// 最大图片选择数量
                    intent.putExtra("max_select_count", 4);
// 设置模式 (0 单选 / 1 多选)
                    intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
// 默认选择
                    if (mSelectPath != null && mSelectPath.size() > 0) {
                        ArrayList<String> path = new ArrayList<String>();
                        for (PicturesInfo picInfo : mSelectPath) {
                            path.add(picInfo.getAvatarUrl());
                        }
                        intent.putExtra("default_list", path);
                    }
                    startActivityForResult(intent, REQUEST_IMAGE);
                    dialog.dismiss();
                }
                if(FLAG == 1) {
                    // The single-photo picker returns one path under the single_result extra.
                    Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
// 是否显示拍摄图片
                    intent.putExtra("show_camera", false);
// 最大图片选择数量
                    intent.putExtra("max_select_count", 1);
// 设置模式 (0 单选 / 1 多选)
                    intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);
                    startActivityForResult(intent, REQUEST_IMAGE);
                    dialog.dismiss();
                }
                break;
            case R.id.pick_photo_cancel:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    //拍照获取融资申请图片
    public void photo() {
        //用于保存调用相机拍照后所生成的文件
        tempFile = new File(Constants.Path.IMAGE_DIR, System.currentTimeMillis()
                + ".jpg");
        // The camera writes its full image to tempFile, named by the current time in milliseconds.
        // The result therefore arrives as a file rather than inside the returned Intent, which is
        // why the camera branch of onActivityResult never reads data.
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(tempFile));
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                // A grid shot is dropped once the grid already holds four images, while a shot for
                // the single photo is always kept; the tempFile check covers a result arriving
                // with no file prepared.
                if (mSelectPath.size() < 4 || FLAG == 1) {
                    if (resultCode == Activity.RESULT_OK) {
                        if (tempFile != null) {

                            if (FLAG == 0) {
                                // The photo is rotated by the degree AppUtils reads from the file,
                                // then rewritten by CompressImage under the same name. tempFile is
                                // switched to that rewritten file, so the stored path points to
                                // it.
                                int degree = AppUtils.readPictureDegree(tempFile.getAbsolutePath());
                                Bitmap bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
                                Bitmap bm = AppUtils.rotateBitmap(degree, bitmap);
                                tempFile = CompressImage.saveBitmapFile(bm, tempFile.getName());
                                PicturesInfo picInfo = new PicturesInfo(1, tempFile.getAbsolutePath(), tempFile
                                        .getAbsolutePath());
                                picInfo.setAvatarUrl(tempFile.getAbsolutePath());
                                picInfo.setTitle(tempFile.getAbsolutePath());
                                mSelectPath.add(picInfo);
                                adapter.notifyDataSetChanged();
                            }
                            if (FLAG == 1) {
                                int degree = AppUtils.readPictureDegree(tempFile.getAbsolutePath());

                                Bitmap bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
                                Bitmap bm = AppUtils.rotateBitmap(degree, bitmap);
                                tempFile = CompressImage.saveBitmapFile(bm, tempFile.getName());
                                // The rotated bitmap is shown directly instead of being reloaded
                                // from disk.
                                chipiao_image_zheng.setImageBitmap(bm);
                                list_file.add(tempFile);

                                chipiao_add_zheng.setVisibility(View.GONE);//隐藏加号显示持票融资申请图片
                                delete_image.setVisibility(View.VISIBLE);//显示删除图标
                                chipiao_image_zheng.setVisibility(View.VISIBLE);//显示图片
                            }
                        }
                    }
                }
                break;
            case REQUEST_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    if (FLAG == 0) {
                        // The picker returns the whole selection, including the preloaded paths.
                        // Paths already in the grid are collected and removed, and only new ones
                        // are appended: with A and B in the grid and A, B, C returned, only C is
                        // added. This loop never removes a grid entry.
                        List<String> strings = new ArrayList<String>();
                        List<String> strings_list = data.getStringArrayListExtra("select_result");
                        //去掉已经选过的图片
                        for (String str : strings_list) {
                            for (PicturesInfo picInfo : mSelectPath) {
                                if (str.equals(picInfo.getAvatarUrl())) {
                                    strings.add(str);
                                }
                            }
                        }
                        strings_list.removeAll(strings);
                        for (String str : strings_list) {
                            mSelectPath.add(new PicturesInfo(1, str, str));
                        }
                        adapter.notifyDataSetChanged();
                    }
                    if (FLAG == 1) {
                        // The path is shown through the image loader as a file URI and queued for
                        // upload; it is used as is, without the rotation applied to camera shots.
                        String str = data.getStringExtra("single_result");
                        PiaojukeImageLoader.displayImage("file://" + str, chipiao_image_zheng);
                        tempFile = new File(str);
                        list_file.add(tempFile);
                        chipiao_add_zheng.setVisibility(View.GONE);//隐藏加号显示持票融资申请图片
                        delete_image.setVisibility(View.VISIBLE);//显示删除图标
                        chipiao_image_zheng.setVisibility(View.VISIBLE);//显示图片
                    }
                }
                break;
            default:
                break;
        }
    }

    //获取到用户所选择的相关信息
    public void getData() {
        // Reads all four fields together so validation and loadChipiao see the same snapshot.
        amount = chipiao_amount.getText().toString().trim();
        lastTime = chipiao_last_time.getText().toString().trim();
        profiy = chipiao_want_profit.getText().toString().trim();
        bankType = chipiao_bank_type.getText().toString().trim();
    }

    //申请成功或者取消时清空编辑框内容
    public void setCancel() {
        // Restores the placeholder texts the submit checks compare against, then empties every
        // image list and refreshes the grid adapter that shares mSelectPath.
        chipiao_amount.setText("");
        chipiao_last_time.setText("点击选择");
        chipiao_want_profit.setText("");
        chipiao_bank_type.setText("点击选择");

        chipiao_image_zheng.setVisibility(View.GONE);//隐藏图片
        chipiao_add_zheng.setVisibility(View.VISIBLE);//显示加号图片
        delete_image.setVisibility(View.GONE);//隐藏删除图标

        list_file.clear();
        mSelectPath.clear();
        urlpath.clear();
        adapter.notifyDataSetChanged();
    }

    /*持票融资申请图片
     *上传图片并保存返回的图片地址
     */
    public void loadImages(File file) {

        // CompressImage converts the image to PNG, and the converted file, fetched by the same
        // name, is what gets uploaded as the multipart field named file.
        CompressImage.bitmapToPng(file.getPath(), file.getName());
        File tempfile = CompressImage.getFile(file.getName());
        String url = "http://203.0.113.10/kpbase/api/file/ul.json?";
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", tempfile);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                url,
                params,
                new RequestCallBack<Object>() {

                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        Gson gson = new Gson();
                        ResponseObject<HeaderResponse> object = gson.fromJson(String.valueOf(responseInfo.result),
                                new TypeToken<ResponseObject<HeaderResponse>>() {
                                }.getType());

                        // Parsed twice, as the application response is; only the PicHeaderResponse
                        // body is used, and its stored URL is kept for loadRongziPic before the
                        // countdown is told of the success.
                        ResponseObject<PicHeaderResponse> object2 = gson.fromJson(String.valueOf(responseInfo.result),
                                new TypeToken<ResponseObject<PicHeaderResponse>>() {
                                }.getType());
                        Log.i("上传图片文件_______", object2.getBody().getUrl());
                        urlpath.add(object2.getBody().getUrl());
                        onImageUploadDone(true);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A failed upload still reports in, so the countdown can reach zero and
                        // the submit can end with a message.
                        onImageUploadDone(false);
                    }
                });

    }

    /**
     * Number of uploads still unanswered, and whether any of them failed. Both are reset on each
     * submit and read only in onImageUploadDone.
     */
    private int pendingUploads;
    private boolean uploadFailed;

    /**
     * Runs once per upload callback and returns early until the last answer arrives. Then a single
     * failure anywhere ends the submit with a message, and otherwise the application is sent. With
     * three uploads, two succeeding and one failing in any order, the count goes 2, 1, 0 and the
     * submit ends with the failure message.
     */
    private void onImageUploadDone(boolean ok) {
        if (!ok) {
            uploadFailed = true;
        }
        pendingUploads--;
        if (pendingUploads > 0) {
            return;
        }
        if (uploadFailed) {
            progressDialog2.dismiss();
            ToastUtils.showShort(getActivity(), "图片上传失败，请重试");
        } else {
            loadChipiao();
        }
    }

    //持票融资申请图片
    public void loadRongziPic(final String applyID) {

        // Sends one linking request per uploaded URL, all started without waiting. Each success
        // increments the shared count, and only when it equals the number of URLs (three URLs need
        // three successes) does the success dialog open and count reset. A failure only closes the
        // progress dialog and leaves count short, so no success dialog follows.
        String sessionID = UserInfo.getInstance(getActivity()).getSessionID();
                for (String imageUrl : urlpath) {
                    RequestParams params = new RequestParams();
                    params.addQueryStringParameter("sessionID", sessionID);
                    params.addQueryStringParameter("applyID", applyID);
                    params.addQueryStringParameter("imageUrl", imageUrl);
                    Log.i("imageUrl___", imageUrl);
                    String url = "http://203.0.113.10/kpbase/api/billImage.json?";

                    HttpUtils http = new HttpUtils();
                    http.send(HttpRequest.HttpMethod.GET,
                            url,
                            params,
                            new RequestCallBack<Object>() {

                                @Override
                                public void onSuccess(ResponseInfo<Object> responseInfo) {
                                    Log.i("上传融资申请图片____", responseInfo.result.toString());
                                    count++;
                                    Log.i("count____", count + "");
                                    Log.i("urlpath_____", urlpath.size() + "");
                                    if (urlpath.size() == count) {
                                        progressDialog2.dismiss();
                                        dialog_success.show();
                                        count = 0;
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

    //获取银行类型列表
    public void getBankType() {
        String sessionID = UserInfo.getInstance(getActivity()).getSessionID();
        RequestParams params = new RequestParams();
        // The session ID is sent under the parameter name sesionID, together with the dictionary
        // code bankType.
        params.addQueryStringParameter("sesionID", sessionID);
        params.addQueryStringParameter("code", "bankType");
        String url = "http://203.0.113.10/kpbase/api/getdictionary.json?";

                HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET,
                url,
                params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        // A fresh list replaces the old one on every success, and a missing body
                        // or list leaves it empty instead of raising an error. A JSON error shows
                        // a busy message, and the loading dialog closes either way.
                        list = new ArrayList<BankTypeResponse>();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result
                                    .toString());
                            JSONObject body = json.optJSONObject("body");
                            JSONArray jsonList = body == null ? null : body.optJSONArray("list");
                            for (int i = 0; jsonList != null && i < jsonList.length(); i++) {
                                JSONObject obj = jsonList.optJSONObject(i);
                                BankTypeResponse bill = new BankTypeResponse(
                                        obj);
                                list.add(bill);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShort(getActivity(), "服务器忙，稍后再试");
                        }
                        progressDialog1.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog1.dismiss();
                    }
                });
    }

    View contentView;

    //银行类型列表
    public void bankTypeLayout() {
        // Builds a new popup on every call, listing the bank types fetched by getBankType.
        final LayoutInflater factory = LayoutInflater.from(getActivity());
        contentView = factory.inflate(R.layout.type_bank_layout, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView signCancel = (TextView) contentView
                .findViewById(R.id.sign__pop_cancel);
        signCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        final ListView signListType = (ListView) contentView
                .findViewById(R.id.type_pop_list);
        MyAdapter adapter = new MyAdapter(getActivity(), list);
        signListType.setAdapter(adapter);

        signListType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Shows the picked name and rebuilds map with that single name-to-ID entry, which
                // loadChipiao uses to send the ID.
                chipiao_bank_type.setText(list.get(position).getName());
                map = new HashMap<String, String>();
                map.put(list.get(position).getName(), list.get(position)
                        .getDictionaryID());
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

            }
        });

        // Focus and outside touch, together with the background set below, let a tap outside the
        // popup or the Back key close it.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        // Shown full width at the bottom of the activity's chipiao_layout view.
        popupWindow.showAtLocation((View) getActivity().findViewById(R.id.chipiao_layout), Gravity.BOTTOM, 0, 0);

    }

    /**
     * Keeps a row's text view in the row's tag so recycled rows skip findViewById.
     */
    private class EntityHolder {
        public TextView name;
    }

    // 自定义适配器
    class MyAdapter extends SimpleBaseAdapter<BankTypeResponse> {

        public MyAdapter(Context context, List<BankTypeResponse> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is passed in; datas and layoutInflater are
            // inherited from SimpleBaseAdapter.
            EntityHolder holder = null;
            if (convertView == null) {
                holder = new EntityHolder();
                convertView = layoutInflater.inflate(R.layout.item_banktype,
                        null);
                holder.name = (TextView) convertView.findViewById(R.id.item_typebank);

                convertView.setTag(holder);
            } else {
                holder = (EntityHolder) convertView.getTag();
            }

            BankTypeResponse bill = datas.get(position);
            holder.name.setText(bill.getName());
            return convertView;
        }
    }

}
