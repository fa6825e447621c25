/*
 * Shows a settings screen with two push-reminder switches, a cache-size label, and links to help
 * and back. Each switch state is an int, 1 for on and 2 for off, held in PRODUCT_SWITCH or
 * PROFIT_SWITCH, mirrored in SPUtils under the same key names, and drawn by mSetSwitchButton.
 * initViews asks the server for both states through getMyParameter, and a tap sends the opposite
 * value through setMyParameter. Only a successful reply updates the field, the cache and the icon;
 * when a read fails, both switches fall back to the cached values, defaulting to 1. The cache
 * label shows the size of a piaojuke folder, which the clear action empties.
 */
package com.custom.bill.piaojuke.activity;

import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.CompressImage;
import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.SPUtils;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.bean.info.UserInfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class NuanHeaderActivity extends MyBaseActivity{

    @ViewInject(R.id.newproductalarm_switch_btn)
    private ImageView productalarm;  // 新品提醒
    @ViewInject(R.id.newprofitalarm_switch_btn)
    private ImageView profitalarm;   // 收益提醒

    /**
     * Switch state, where 1 means on and 2 means off. It starts at 1 until the server or the cache
     * supplies a value, and onClick only toggles it while it holds 1 or 2.
     */
    protected int PRODUCT_SWITCH = 1;
    protected int PROFIT_SWITCH = 1;

    @ViewInject(R.id.clear_size)
    private TextView clear_size;   // 缓存

    /**
     * Image folder whose size the label shows and which the clear action deletes. It is set once
     * in initViews and read in onClick.
     */
    File dir;
    @Override
    protected int setContentViewId() {
        return R.layout.activity_nuanheader;
    }

    @Override
    protected void initViews() {

        // 查询 新品提醒信息
        getMyParameter("pushRemindNewProduct","PRODUCT_SWITCH");
        // 查询 收益提醒信息
        getMyParameter("pushRemindProfit","PROFIT_SWITCH");

        //存放图片的路径；
        if ((Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED)) {
            dir = new File(Environment.getExternalStorageDirectory()+"/piaojuke");
            if (!dir.exists()){
                dir.mkdirs();
            }
        } else {
            dir = new File("/piaojuke");
            if (!dir.exists()){
                dir.mkdirs();
            }
        }

        DecimalFormat df = new DecimalFormat("######0.00");
        // Bytes are divided by 1024 twice to get megabytes, so 3,670,016 bytes gives 3.5, shown as
        // "3.50M". The pattern always keeps one integer digit and two decimals, so an empty folder
        // shows "0.00M".
        double docSize = CompressImage.getFolderSize(dir)/1024L/1024.0;
        clear_size.setText(df.format(docSize)+"M");
    }
    @OnClick({R.id.back_btn, R.id.newproductalarm_switch_btn, R.id.newprofitalarm_switch_btn, R.id.problem, R.id.clear, 2131558895})
    private void onClick(View view){
        switch (view.getId()){

            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.newproductalarm_switch_btn:
                // Sends the opposite state, so 1 becomes 2 and 2 becomes 1. The field and icon
                // change only once the server replies, so taps made before a reply send the same
                // value again.
                if (PRODUCT_SWITCH == 1){
                    setMyParameter("pushRemindNewProduct",2,"PRODUCT_SWITCH");
                }else if (PRODUCT_SWITCH == 2){
                    setMyParameter("pushRemindNewProduct",1,"PRODUCT_SWITCH");
                }
                break;
            case R.id.newprofitalarm_switch_btn:
                if (PROFIT_SWITCH == 1){
                    setMyParameter("pushRemindProfit",2,"PROFIT_SWITCH");
                }else if (PROFIT_SWITCH == 2){
                    setMyParameter("pushRemindProfit",1,"PROFIT_SWITCH");
                }
                // The request is asynchronous, so this stores the field's value from before the
                // server replies. A successful reply later stores the returned state under the
                // same key.
                SPUtils.put(this,"PROFIT_SWITCH",PROFIT_SWITCH);
                break;

            case R.id.problem:
                goActivity(ProblemActivity.class,null);
                break;
            case R.id.clear:
                // The label is set to "0M" directly rather than by measuring the folder again.
                CompressImage.deleteFolderFile(dir.getAbsolutePath(),true);
                clear_size.setText("0M");
                break;
        }
    }
    /**
     * 查询 新品提醒 与 收益提醒
     */
    public void getMyParameter(String code,final String strKey){

        // Reads one member parameter by code. strKey is both the SPUtils key and the selector for
        // which field and icon to update, so only "PRODUCT_SWITCH" or "PROFIT_SWITCH" change the
        // screen. Without a session ID it only shows a re-login toast and sends nothing.
        String sessionID = UserInfo.getInstance(this).getSessionID();
        if (sessionID == null){
            ToastUtils.showShort(this,"请重新登录");
        }else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("code", code);
            params.addQueryStringParameter("value", "1");
            HttpUtils httpUtils = new HttpUtils();
            // A cache expiry of 0 makes each call go to the server instead of reusing an earlier
            // reply.
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getMyParameter.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("获取会员参数", responseInfo.result + "");
                    try {
                        JSONObject json = new JSONObject(responseInfo.result + "");

                        JSONObject header = json.getJSONObject("header");
                        // A nonzero header code means the server refused the request. Its message
                        // is shown and no state changes.
                        if (header.getInt("code") != 0) {
                            ToastUtils.showShort(NuanHeaderActivity.this, header.getString("msg") + "");
                        } else {
                            String value = json.getJSONObject("body").getString("value");
                            // The body's value is a numeric string. It is parsed into the switch
                            // state and cached so later fallbacks can use it.
                            int state = Integer.parseInt(value);

                            SPUtils.put(NuanHeaderActivity.this,strKey,state);

                            if ("PRODUCT_SWITCH".equals(strKey)){
                                PRODUCT_SWITCH = state;
                                mSetSwitchButton(productalarm,PRODUCT_SWITCH);
                            }else if ("PROFIT_SWITCH".equals(strKey)){
                                PROFIT_SWITCH = state;
                                mSetSwitchButton(profitalarm,PROFIT_SWITCH);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // When the reply cannot be parsed, both switches are restored from the
                        // cache with a default of 1, not only the one that was queried.
                        PRODUCT_SWITCH = (int) SPUtils.get(NuanHeaderActivity.this,"PRODUCT_SWITCH", 1);
                        PROFIT_SWITCH = (int) SPUtils.get(NuanHeaderActivity.this,"PROFIT_SWITCH", 1);
                        mSetSwitchButton(productalarm,PRODUCT_SWITCH);
                        mSetSwitchButton(profitalarm,PROFIT_SWITCH);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // On a network error, both switches are drawn from the cache. The toast then
                    // says whether the device is offline or the server did not answer.
                    PRODUCT_SWITCH = (int) SPUtils.get(NuanHeaderActivity.this,"PRODUCT_SWITCH", 1);
                    PROFIT_SWITCH = (int) SPUtils.get(NuanHeaderActivity.this,"PROFIT_SWITCH", 1);
                    mSetSwitchButton(productalarm,PRODUCT_SWITCH);
                    mSetSwitchButton(profitalarm,PROFIT_SWITCH);
                    if (!NetWork.isConnected(NuanHeaderActivity.this)) {
                        ToastUtils.showShort(NuanHeaderActivity.this, "当前无网络连接");
                    } else {
                        ToastUtils.showShort(NuanHeaderActivity.this, "服务器无响应");
                    }
                }
            });
        }
    }
    /**
     * 设置 新品提醒 与 收益提醒开关
     */
    public void setMyParameter(String code,int value ,final String strKey){

        // Uses the same session check and request shape as getMyParameter but sends the chosen
        // value. The state applied is the value echoed back in the reply body, not the value sent.
        String sessionID = UserInfo.getInstance(this).getSessionID();
        if (sessionID == null){
            ToastUtils.showShort(this,"请重新登录");
        }else {

            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("code", code);
            params.addQueryStringParameter("value", value + "");
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/setMyParameter.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("设置会员参数", responseInfo.result + "");
                    try {
                        JSONObject json = new JSONObject(responseInfo.result + "");

                        JSONObject header = json.getJSONObject("header");
                        if (header.getInt("code") != 0) {
                            ToastUtils.showShort(NuanHeaderActivity.this, header.getString("msg") + "");
                        } else {
                            String value = json.getJSONObject("body").getString("value");
                            int state = Integer.parseInt(value);
                            SPUtils.put(NuanHeaderActivity.this,strKey,state);
                            if ("PRODUCT_SWITCH".equals(strKey)){
                                PRODUCT_SWITCH = state;
                                mSetSwitchButton(productalarm,PRODUCT_SWITCH);
                            }else if ("PROFIT_SWITCH".equals(strKey)){
                                PROFIT_SWITCH = state;
                                mSetSwitchButton(profitalarm,PROFIT_SWITCH);
                            }
                        }
                    } catch (JSONException e) {
                        // Unlike the read path, a parse failure here leaves the fields and icons
                        // as they were and only shows a toast.
                        e.printStackTrace();
                        ToastUtils.showShort(NuanHeaderActivity.this, "Json 解析异常");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A failed write also leaves the switch unchanged.
                    if (!NetWork.isConnected(NuanHeaderActivity.this)) {
                        ToastUtils.showShort(NuanHeaderActivity.this, "当前无网络连接");
                    } else {
                        ToastUtils.showShort(NuanHeaderActivity.this, "服务器无响应");
                    }
                }
            });
        }
    }
    public void mSetSwitchButton(ImageView imageView,int TYPE_SWITCH){
        // Values other than 1 or 2 leave the current image in place.
        if (TYPE_SWITCH==1){
            imageView.setImageResource(R.mipmap.set_button_open);
        }else if (TYPE_SWITCH==2){
            imageView.setImageResource(R.mipmap.set_button_close);
        }
    }

}
