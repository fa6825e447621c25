/*
 * Lets the user view and change their profile avatar, form of address (title) and display name,
 * keeping the shared MyUserInfo singleton in step with the server. initViews fills the avatar and
 * title from MyUserInfo and starts fetching the title choices, and onResume refreshes the name. An
 * avatar change runs from a gallery or camera pick, to a square crop into the cache directory, to
 * a compressed and rotated preview, to an upload whose returned URL is stored locally and then
 * sent to a save call. A title chosen from the bottom dialog or the popup list is written to the
 * label first, then sent to the server by loadUpdateSex.
 */
package com.custom.bill.rongyipiao.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.custom.bill.jinshusdk.adapter.SimpleBaseAdapter;
import com.custom.bill.jinshusdk.dialog.BottomMenuAlertDialog;
import com.custom.bill.jinshusdk.utils.AppUtils;
import com.custom.bill.jinshusdk.utils.CompressImage;
import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.PicturePathResolveUtil;
import com.custom.bill.jinshusdk.utils.SPUtils;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.jinshusdk.widget.CircleImageView;
import com.custom.bill.jinshusdk.widget.crop.Crop;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.CallNameInfo;
import com.custom.bill.rongyipiao.bean.info.MyUserInfo;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.bean.response.HeaderResponse;
import com.custom.bill.rongyipiao.bean.response.PicHeaderResponse;
import com.custom.bill.rongyipiao.bean.response.ResponseObject;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息界面
 */
public class PersonalInfoSetActivity extends MyBaseActivity implements View.OnClickListener, BottomMenuAlertDialog.OnBottomMenuItemClickListener {

    /**
     * Each field marked ViewInject is bound by xUtils' view injection to the view with the given
     * layout id.
     */
    @ViewInject(R.id.back_btn)
    private LinearLayout back_btn;
    @ViewInject(R.id.personal_infoset_touxiang)
    private CircleImageView personal_info_touxiang;
    @ViewInject(R.id.personal_infoset_sex)
    private LinearLayout personal_infoset_sex;
    @ViewInject(R.id.personal_infoset_name)
    private LinearLayout personal_info_name;
    /**
     * Shows the chosen title; loadUpdateSex reads its trimmed text as the value it sends, so every
     * caller sets this label before calling it.
     */
    @ViewInject(R.id.personal_info_sex)
    private TextView personal_info_sex;//性别
    @ViewInject(R.id.personal_infoset_name_ets)
    private TextView personal_infoset_name_et;//名字
    @ViewInject(R.id.personal_user_id)
    private TextView personal_uer_id;//Id
    private ProgressDialog progressDialog;
    private BottomMenuAlertDialog changeSexDialog;
    private String selected_avatar = "";
    private String croped_avatar = "";
    /**
     * onActivityResult uses these request codes to tell a gallery result from a camera result;
     * crop results arrive under Crop.REQUEST_CROP instead.
     */
    private final int REQUEST_AVATAR = 1000;
    private final int REQUEST_AVATAR_CAMERA = 1001;
    private BottomMenuAlertDialog mPickAvatarTypeDialog;
    private Uri destination;
    /**
     * Cache file name chosen by the latest beginCrop, which handleCrop reopens to find the crop
     * output; being static, it is shared by every instance of this activity.
     */
    private static String avatarFilePath;
    /**
     * Device manufacturer string, compared in handleCrop to choose the extra rotation.
     */
    String phoneName;
    /**
     * Compressed crop file: handleCrop assigns it, and loadImages uploads whatever it refers to at
     * that moment.
     */
    File image;
    File filePic;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_personal_info_set;
    }

    @Override
    protected void initViews() {
        phoneName = android.os.Build.MANUFACTURER;
        // Starts the asynchronous fetch of title choices; its success callback fills list, which
        // the title popup shows.
        getCallType();
        String url = MyUserInfo.getInstance().getAvatarURL();
        // Both a real null and the literal string "null" count as having no avatar and show the
        // default image.
        if (!"null".equals(url) && url != null) {
            Log.i("url__", url);
            // Appends size query parameters, so a stored URL ending in /a.png is requested as
            // /a.png?w=500&h=500.
            url = url + "?w=500&h=500";
            PiaojukeImageLoader.displayImage(url, personal_info_touxiang);
        } else {
            personal_info_touxiang.setImageResource(R.mipmap.gerenzx_touxiang);
        }
        String title = MyUserInfo.getInstance().getTitle();
        // Same null rule as the avatar URL, with 先生 as the default title.
        if (!"null".equals(title) && title != null) {
            personal_info_sex.setText(title);
        } else {
            personal_info_sex.setText("先生");
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("正在获取数据");
        personal_info_name.setOnClickListener(this);
        personal_infoset_sex.setOnClickListener(this);
        personal_info_touxiang.setOnClickListener(this);
        back_btn.setOnClickListener(this);

        // Both bottom dialogs report to this activity, and onBottomMenuItemClick tells them apart
        // only by the clicked view id, so the ids in the two layouts must stay distinct.
        mPickAvatarTypeDialog = new BottomMenuAlertDialog(this, R.layout.dialog_pick_photo,
                new int[]{R.id.pick_photo_album, R.id.pick_photo_camera, R.id.pick_photo_cancel});
        mPickAvatarTypeDialog.setOnBottomMenuItemClickListener(this);
        changeSexDialog = new BottomMenuAlertDialog(this, R.layout.dialog_choose_sex,
                new int[]{R.id.choose_sex_cancel, R.id.choose_sex_man, R.id.choose_sex_woman});
        changeSexDialog.setOnBottomMenuItemClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once in initViews, so the label follows MyUserInfo
        // after the user returns from another screen.
        String name = MyUserInfo.getInstance().getShortName();
        if (!"null".equals(name)) {
            personal_infoset_name_et.setText(name);
        } else {
            personal_infoset_name_et.setText("点击设置");
        }
    }

    @Override
    public void onBottomMenuItemClick(BottomMenuAlertDialog dialog, View view) {
        switch (view.getId()) {
            case R.id.choose_sex_man:
                // The label is set before the call because loadUpdateSex takes the value to send
                // from it.
                personal_info_sex.setText("男");
                loadUpdateSex();
                break;
            case R.id.choose_sex_woman:
                personal_info_sex.setText("女");
                loadUpdateSex();

                break;
            case R.id.choose_sex_cancel:
                dialog.dismiss();
                break;
            case R.id.pick_photo_camera: {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full-size photo to temp.jpg in external storage; the
                // camera branch of onActivityResult rebuilds the same path, because a capture
                // using EXTRA_OUTPUT need not return the image in its result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                startActivityForResult(intent, REQUEST_AVATAR_CAMERA);
            }
            break;
            case R.id.pick_photo_album:
                selectPic(REQUEST_AVATAR);
                break;
            case R.id.pick_photo_cancel:
                dialog.dismiss();
                break;
        }
    }

    private void selectPic(int requestCode) {
        Intent innerIntent = new Intent();
        // ACTION_OPEN_DOCUMENT exists from API 19; older devices use ACTION_GET_CONTENT, and both
        // are limited to image types.
        if (Build.VERSION.SDK_INT < 19) {
            innerIntent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            innerIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }

        innerIntent.setType("image/*");

        Intent wrapperIntent = Intent.createChooser(innerIntent, "选择图片");

        startActivityForResult(wrapperIntent, requestCode);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // OK results go through the switch; a crop that ends without OK still reaches handleCrop,
        // so Crop.RESULT_ERROR can restore the default avatar.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_AVATAR:
                    // The resolved file path goes into selected_avatar, while the crop works from
                    // the content Uri itself.
                    Uri originalUri = result.getData();
                    selected_avatar = PicturePathResolveUtil.getPath(this, originalUri);
                    beginCrop(result.getData());
                    break;
                case REQUEST_AVATAR_CAMERA:
                    // Rebuilds the temp.jpg path given to the camera, since the photo is read back
                    // from that file.
                    beginCrop(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                    break;
                case Crop.REQUEST_CROP:
                    handleCrop(resultCode, result);
                    break;
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        }

    }

    private void beginCrop(Uri source) {
        // A timestamped name such as 1500000000000cropped.jpg gives each crop its own file in the
        // cache directory.
        avatarFilePath = System.currentTimeMillis() + "cropped.jpg";
        filePic = new File(getCacheDir(), avatarFilePath);
        destination = Uri.fromFile(new File(getCacheDir(), avatarFilePath));
        // The Crop library opens a square crop screen that writes into destination; its result
        // returns to onActivityResult under Crop.REQUEST_CROP.
        Crop.of(source, destination).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            croped_avatar = Crop.getOutput(result).toString();
            //大图裁剪
            image = new File(getCacheDir(), avatarFilePath);
            CompressImage.bitmapToPng(image.getAbsolutePath(), image.getName());
            // From here on image points to the file CompressImage.getFile returns for that name;
            // that file is decoded for the preview and is also what loadImages uploads.
            image = CompressImage.getFile(image.getName());
            int degree = AppUtils.readPictureDegree(image.getAbsolutePath());
            Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());

            // The degree read from the file is applied first; the Samsung branch below then adds a
            // further turn.
            Bitmap bm = AppUtils.rotateBitmap(degree, bitmap);
            // The match is exact and case-sensitive, so only a manufacturer string of exactly
            // "samsung" takes this branch, turning a bitmap read at 0 degrees a further 90 degrees
            // clockwise.
            if (phoneName.equals("samsung")) {
                Matrix mtx = new Matrix();
                mtx.postRotate(90);
                int w = bm.getWidth();
                int h = bm.getHeight();
                Bitmap rotatedBMP = Bitmap.createBitmap(bm, 0, 0, w, h, mtx, true);
                personal_info_touxiang.setImageBitmap(rotatedBMP);
                // The upload starts after the preview is set, so the new picture shows even if the
                // upload later fails.
                loadImages();
            } else {
                Matrix mtx = new Matrix();
                // A zero-degree matrix keeps the orientation, so this branch shows bm as rotated
                // by rotateBitmap alone.
                mtx.postRotate(0);
                int w = bm.getWidth();
                int h = bm.getHeight();
                Bitmap rotatedBMP = Bitmap.createBitmap(bm, 0, 0, w, h, mtx, true);
                personal_info_touxiang.setImageBitmap(rotatedBMP);
                loadImages();
            }

        } else if (resultCode == Crop.RESULT_ERROR) {
            personal_info_touxiang.setImageResource(R.mipmap.gerenzx_touxiang);
        }
    }

    /**
     * Posts image as the multipart field "file"; on success the returned URL becomes the avatar in
     * MyUserInfo and in shared preferences, and SaveImage then sends it with the session.
     */
    public void loadImages() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", image);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://203.0.113.10/kpbase/api/file/ul.json?",
                params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        Gson gson = new Gson();
                        ResponseObject<HeaderResponse> headerNameResponse = gson.fromJson(String.valueOf(responseInfo.result),
                                new TypeToken<ResponseObject<HeaderResponse>>() {
                                }.getType());
                        // A response with no body is treated as a server failure and returns
                        // before anything is stored.
                        ResponseObject<PicHeaderResponse> picHeaderRes = gson.fromJson(String.valueOf(responseInfo.result),
                                new TypeToken<ResponseObject<PicHeaderResponse>>() {
                                }.getType());
                        if (picHeaderRes.getBody() == null) {
                            ToastUtils.showShort(PersonalInfoSetActivity.this, "服务器忙，稍后再试");
                            return;
                        }
                        Log.i("pic_______", picHeaderRes.getBody().getUrl());
                        MyUserInfo.getInstance().setAvatarURL(picHeaderRes.getBody().getUrl());
                        // Stored under the key "touxiangurl", so the URL is kept across app
                        // restarts.
                        SPUtils.put(PersonalInfoSetActivity.this, "touxiangurl", picHeaderRes.getBody().getUrl());
                        SaveImage(picHeaderRes.getBody().getUrl());
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Failures are split by connectivity: with no network the user sees a
                        // no-connection toast, otherwise a server-busy toast.
                        if (!NetWork.isConnected(PersonalInfoSetActivity.this)) {
                            ToastUtils.showShort(PersonalInfoSetActivity.this, "当前无网络连接");
                        } else {
                            ToastUtils.showShort(PersonalInfoSetActivity.this, "服务器忙，稍后再试");
                        }
                    }
                });
    }

    /**
     * Sends the uploaded URL and the session ID as query parameters of a POST; success only logs
     * the reply, and local state was already updated in loadImages whatever the outcome here.
     */
    private void SaveImage(String url) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sessionID", UserInfo.getInstance(this).getSessionID());
        params.addQueryStringParameter("avatarUrl", url);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://203.0.113.10/kpbase/api/saveAvatar.json?",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("@@@@@@", responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        if (!NetWork.isConnected(PersonalInfoSetActivity.this)) {
                            ToastUtils.showShort(PersonalInfoSetActivity.this, "当前无网络连接");
                        } else {
                            ToastUtils.showShort(PersonalInfoSetActivity.this, "服务器忙，稍后再试");
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.personal_infoset_touxiang:
                mPickAvatarTypeDialog.show();

                break;
            case R.id.personal_infoset_name:
                goActivity(ChangeNameActivity.class, null);
                break;
            case R.id.personal_infoset_sex:
                // The title row opens the popup list built from the fetched titles.
                CallTypeLayout();
                break;
            default:
                break;
        }
    }

    //设置性别
    public void loadUpdateSex() {
        // With no session ID it only shows a re-login toast and sends nothing.
        final String sessionID = UserInfo.getInstance(PersonalInfoSetActivity.this).getSessionID();
        final RequestParams params = new RequestParams();
        if (sessionID == null) {
            ToastUtils.showShort(PersonalInfoSetActivity.this, "请重新登录");
        } else {
            // Read once and captured as final, so the success callback stores the title that was
            // actually sent, even if the label changes before the reply.
            final String title = personal_info_sex.getText().toString().trim();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("callName", title);
            HttpUtils httpUtils = new HttpUtils();
            // A cache expiry of 0 keeps xUtils from answering this GET from its response cache, so
            // every update reaches the server.
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET,
                    "http://203.0.113.10/kpbase/api/updateMyTitleName.json?",
                    params,
                    new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("性别————", responseInfo.result.toString());
                            // MyUserInfo changes only on success; on failure the label shows the
                            // new title while MyUserInfo keeps the old one.
                            MyUserInfo.getInstance().setTitle(title);
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            if (!NetWork.isConnected(PersonalInfoSetActivity.this)) {
                                ToastUtils.showShort(PersonalInfoSetActivity.this, "当前无网络连接");
                            } else {
                                ToastUtils.showShort(PersonalInfoSetActivity.this, "服务器忙，稍后再试");
                            }
                        }
                    });
        }
    }

    /**
     * Title choices from getCallType, replaced by a fresh list on each successful fetch and
     * indexed by position in the popup.
     */
    private List<CallNameInfo> list;

    public void getCallType() {
        final String sessionID = UserInfo.getInstance(PersonalInfoSetActivity.this).getSessionID();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sesionID", sessionID);
        // "title" selects which dictionary the server returns.
        params.addQueryStringParameter("code", "title");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET,
                "http://203.0.113.10/kpbase/api/getdictionary.json?",
                params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        Log.i("获取称谓___", responseInfo.result.toString());
                        // The new list is assigned before parsing, so a JSON error leaves it
                        // holding only the entries parsed before the error.
                        list = new ArrayList<>();
                        try {
                            JSONObject content_body = new JSONObject(responseInfo.result.toString());
                            JSONObject body = content_body.getJSONObject("body");
                            JSONArray jsonArray = body.getJSONArray("list");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.optJSONObject(i);
                                CallNameInfo callNameInfo = new CallNameInfo(json);
                                list.add(callNameInfo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        if (!NetWork.isConnected(PersonalInfoSetActivity.this)) {
                            ToastUtils.showShort(PersonalInfoSetActivity.this, "当前无网络连接");
                        } else {
                            ToastUtils.showShort(PersonalInfoSetActivity.this, "服务器忙，稍后再试");
                        }
                    }
                });
    }

    View contentView;
    Map<String, String> map;

    /**
     * Builds a new popup on every call from the current list and shows it at the bottom, anchored
     * to the top_aboutus view.
     */
    public void CallTypeLayout() {
        contentView = LayoutInflater.from(PersonalInfoSetActivity.this).inflate(
                R.layout.type_bank_layout, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView signCancel = (TextView) contentView.findViewById(R.id.sign__pop_cancel);
        signCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        final ListView signListType = (ListView) contentView.findViewById(R.id.type_pop_list);
        signListType.setAdapter(new MyAdapter(PersonalInfoSetActivity.this, list));
        signListType.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The same label-then-send order as the dialog choices; map is rebuilt
                        // each time, so it holds only the latest name mapped to its dictionary ID.
                        personal_info_sex.setText(list.get(position).getName());
                        loadUpdateSex();
                        map = new HashMap<String, String>();
                        map.put(list.get(position).getName(), list.get(position).getDictionaryID());
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                }
        );
        // Focusable and outside-touchable together with a background drawable let a tap outside
        // dismiss the popup; 0xb0000000 is black at alpha 0xb0, which is 176 of 255.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        popupWindow.showAtLocation((View) findViewById(R.id.top_aboutus), Gravity.BOTTOM, 0, 0);
    }

    /**
     * View holder kept as the row tag so a recycled row skips findViewById.
     */
    private class EntityHolder {
        public TextView name;
    }

    /**
     * Lists the name of each CallNameInfo; layoutInflater and datas are inherited from
     * SimpleBaseAdapter.
     */
    class MyAdapter extends SimpleBaseAdapter<CallNameInfo> {

        public MyAdapter(Context mContext, List<CallNameInfo> mDatas) {
            super(mContext, mDatas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EntityHolder entityHolder;
            // A null convertView means no row can be recycled, so a new row is inflated and its
            // holder is attached as the tag.
            if (null == convertView) {
                entityHolder = new EntityHolder();
                convertView = layoutInflater.inflate(R.layout.item_banktype, null);
                entityHolder.name = (TextView) convertView.findViewById(R.id.item_typebank);
                convertView.setTag(entityHolder);
            } else {
                entityHolder = (EntityHolder) convertView.getTag();
            }

            final CallNameInfo spinner_menu = datas.get(position);
            entityHolder.name.setText(spinner_menu.getName());
            return convertView;
        }
    }
}
