/*
 * Shows the app version and a support phone number read from the server, and runs a manual update
 * flow. The update button queries the version service; on header code 0 the listed versions fill
 * listVersion and a handler message opens a confirm dialog. Confirming downloads the first
 * version's file to external storage with a progress dialog. The file goes to the package
 * installer only if its package name and signatures match the running app; otherwise it is
 * deleted. Both server calls need a stored session ID.
 */
package com.custom.bill.rongyipiao.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.AppUtils;
import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.APPversionInfo;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.bean.response.HeaderResponse;
import com.custom.bill.rongyipiao.bean.response.ResponseObject;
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
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们
 *
 */
public class AboutActivity extends MyBaseActivity {

    @ViewInject(R.id.version_num)
    private TextView version_num;
    @ViewInject(R.id.check_update)
    private Button check_update;
    /**
     * Versions from the last successful check; loadApp downloads only the first entry, so it needs
     * this list to be non-empty.
     */
    private ArrayList<APPversionInfo> listVersion = new ArrayList<>();
    /**
     * Fixed destination at the root of external storage; every update download is written to this
     * same path.
     */
    public String target = Environment.getExternalStorageDirectory().getAbsolutePath() + "/update.apk";
    public ProgressDialog download_Dialog;
    @ViewInject(R.id.contact_phone)
    private TextView contact_phone;


    /**
     * Created in initViews; the version check reaches the update dialog through it with message
     * code 100002.
     */
    Handler handler;
    @Override
    protected int setContentViewId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initViews() {
         version_num.setText(AppUtils.getVersionName(this)+"(0413)");
         System.out.println("++++++++++++++++++++++++++++++++++++++++++++"+AppUtils.getVersionName(this));
        // Asks the server for the parameter stored under customerTel; the reply fills
        // contact_phone.
        setConetectPhone("customerTel");
        check_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCheckVersion();
            }
        });



        // The no-argument Handler binds to the looper of the thread that runs initViews, so
        // handleMessage runs there.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Code 100002 opens the confirm dialog; code 100001 shows a download-failure toast
                // and opens MainActivity.
                switch (msg.what){
                    case 100001:
                        ToastUtils.showShort(getApplicationContext(),"下载新版本失败");
                        LoginMain();
                        break;
                    case 100002:
                        showUpdataDialog();
                        break;
                }
            }
        };

    }

    @OnClick(R.id.back_btn)
    private void onClick(View v){
        onBackPressed();
    }
    //检查版本更新
    public void loadCheckVersion(){
        // With no session ID the check stops at a re-login toast and sends no request.
        String sessionID = UserInfo.getInstance(this).getSessionID();
        RequestParams params = new RequestParams();
        if (sessionID == null){
            ToastUtils.showShort(this, "请重新登录");
        }else{
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("appType","2");
            params.addQueryStringParameter("versionNo",AppUtils.getVersionName(this));
            Log.i("当前版本————", AppUtils.getVersionName(this));


            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/checkVersion.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("版本信息————",getRequestUrl());
                    Gson gson  = new Gson();
                    // The reply is parsed twice: Gson reads only the header here, and org.json
                    // reads the body below.
                    ResponseObject<HeaderResponse> head = gson.fromJson(String.valueOf(responseInfo.result),
                            new TypeToken<ResponseObject<HeaderResponse>>(){}.getType());
                     // A nonzero header code is taken as no update and shows the already-latest
                     // toast; only code 0 reads the version list.
                     if(head.getHeader().getCode()!=0){
                         ToastUtils.showShort(AboutActivity.this,"已经是最新版本");
                     }else{
                         try {
                             JSONObject head_all = new JSONObject(responseInfo.result.toString());
                             // The opt lookups return null for a missing body or versions array
                             // instead of throwing JSONException.
                             JSONObject body_flows = head_all.optJSONObject("body");
                             JSONArray version = body_flows.optJSONArray("versions");
                             // Clearing first keeps entries from an earlier check out; a reply
                             // with two versions leaves exactly those two, in reply order.
                             listVersion.clear();
                             for (int i = 0; i < version.length(); i++) {
                                 JSONObject jsonObject = version.optJSONObject(i);
                                 APPversionInfo versioninfo = new APPversionInfo(jsonObject);
                                 listVersion.add(versioninfo);
                             }
                             // An empty versions array sends no message, so no dialog appears.
                             if (!listVersion.isEmpty()) {
                                 Message message =new Message();
                                 message.what = 100002;
                                 handler.sendMessage(message);
                                 Log.i("下载url__", listVersion.get(0).getFileURL());
                             }
                         } catch (JSONException e) {
                             e.printStackTrace();
                         }
                     }


                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Failures are split into no network, checked on the device, and any other
                    // error, reported as server busy.
                    if (!NetWork.isConnected(AboutActivity.this)) {
                        ToastUtils.showShort(AboutActivity.this, "当前无网络连接");
                    } else {
                        ToastUtils.showShort(AboutActivity.this, "服务器忙，稍后再试");
                    }
                }
            });
        }
    }

    public void loadApp() {
        // The download runs only when external storage is mounted, since target lies on it;
        // otherwise a toast asks for a card.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            download_Dialog =new ProgressDialog(this);
            download_Dialog.setTitle("正在下载...");
            download_Dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            download_Dialog.setProgress(0);
            download_Dialog.show();
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.download(listVersion.get(0).getFileURL(), target, new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> fileResponseInfo) {
                    // The file is installed only when hasSameSignature passes; a mismatched file
                    // is deleted from target. The dialog is dismissed in both cases.
                    if (hasSameSignature(fileResponseInfo.result)) {
                        installApk(fileResponseInfo.result);
                    } else {
                        fileResponseInfo.result.delete();
                        ToastUtils.showShort(AboutActivity.this, "下载失败");
                    }
                   download_Dialog.dismiss();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Log.i("onFailure", s);
                       ToastUtils.showShort(AboutActivity.this,"下载失败"+s);
                    download_Dialog.dismiss();
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                    Log.i("total", total + "");
                    Log.i("current", current + "");
                    //下载进度百分比
                    int k = total > 0 ? (int) ((current*100)/total) : 0;
                    System.out.print("++++++++++++++++++"+k);
                    // k is current*100/total, multiplied first so integer math keeps precision:
                    // total 2000 and current 500 give 50000/2000 = 25. A total of 0 or less gives
                    // 0 instead of dividing by zero.
                    download_Dialog.setProgress(k);
                }
            });
        } else {
            // download_Dialog is non-null here only if an earlier download created it.
            ToastUtils.showShort(this, "无SDcard，请插入SDcard");
            if (download_Dialog != null) {
                download_Dialog.dismiss();
            }
        }
    }

    protected void showUpdataDialog() {
        AlertDialog.Builder builer = new AlertDialog.Builder(this);
        builer.setTitle("版本升级");
        builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.i("tag", "下载apk,更新");
                loadApp();
            }
        });
        builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builer.create();
        dialog.show();

    }

    //校验安装包与当前应用的包名和签名一致
    private boolean hasSameSignature(File file) {
        // Returns true only when the archive parses, has at least one signature, declares this
        // app's package name, and its signature array equals the installed app's; every other case
        // gives false.
        if (file == null) {
            return false;
        }
        PackageManager pm = getPackageManager();
        // GET_SIGNATURES reads signing data from the file without installing it; a file that
        // cannot be parsed as a package yields null.
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals also requires the same count and order, so an archive with an extra or
            // reordered signature is rejected.
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //安装文件
    protected void installApk(final File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // Uri.fromFile points the installer at the downloaded path, and the package-archive MIME
        // type routes the intent to the installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    private void LoginMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        download_Dialog.dismiss();
    }

//请求电话号码
private void setConetectPhone(String code){
    // As in the version check, a missing session sends no request and shows a re-login toast.
    final String sessionID = UserInfo.getInstance(this).getSessionID();
    RequestParams params = new RequestParams();
    if (sessionID == null) {
        ToastUtils.showShort(this, "请重新登录");
    } else {
        params.addQueryStringParameter("sessionID", sessionID);
        params.addQueryStringParameter("code",code);
        // 10000 is this client's connection timeout in milliseconds.
        HttpUtils httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(0);  //设置缓存时间0秒钟
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getSystemParameter.json?", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                Log.i("联系电话", "" + responseInfo.result);
                try {
                    JSONObject body = new JSONObject(""+responseInfo.result);
                    JSONObject head =body.getJSONObject("header");
                    // This local code shadows the method's code parameter. A nonzero value toasts
                    // msg:code, for example msg error with code 5 shows error:5; only 0 reads
                    // body.value.
                    int code =head.getInt("code");
                    if(code != 0){
                        ToastUtils.showShort(AboutActivity.this, head.getString("msg")+":"+head.getString("code"));
                    }else{

                        body= body.getJSONObject("body");
                        String phone = body.getString("value");
                        contact_phone.setText(phone);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (!NetWork.isConnected(AboutActivity.this)) {
                    ToastUtils.showShort(AboutActivity.this, "当前无网络连接");
                } else {
                    ToastUtils.showShort(AboutActivity.this, "服务器忙，稍后再试");
                }
            }
        });
    }
}

}
