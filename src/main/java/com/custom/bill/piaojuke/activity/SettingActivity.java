/*
 * Drives the settings screen: links to other screens, two push-reminder switches stored on the
 * server, a cache folder whose size is shown and can be cleared, and logout. initViews requests
 * both switch values, registers the activity with ActivityStack, wires click listeners, resolves
 * the cache folder and shows its size in megabytes. Each switch state is 1 (open image) or 2
 * (closed image) and lives in a field, in SPUtils and on the server. A tap sends the opposite
 * value, and the field and image change only when the server's reply echoes a value back. When
 * fetching fails, both fields fall back to the SPUtils copies, defaulting to 1.
 */
package com.custom.bill.piaojuke.activity;

import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.ActivityStack;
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

import java.io.File;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 设置页面
 */
public class SettingActivity extends MyBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.back_btn)
    private LinearLayout back_btn;

    @ViewInject(R.id.about)
    private RelativeLayout about;
    @ViewInject(R.id.advice)
    private RelativeLayout advice;
    @ViewInject(R.id.problem)
    private RelativeLayout problem;
    @ViewInject(R.id.clear)
    private RelativeLayout clear;
    @ViewInject(R.id.clear_size)
    private TextView clear_size;
    /**
     * Cache folder chosen in initViews and emptied by the clear row.
     */
    File dir;

    @ViewInject(R.id.safeexist)
    private TextView safeexist;
    @ViewInject(R.id.safecenter)
    private RelativeLayout safecenter;
    @ViewInject(R.id.newproductalarm_switch_btn) // 新品上架提醒
    private ImageView productalarm;
    @ViewInject(R.id.newprofitalarm_switch_btn) // 收益提醒
    private ImageView profitalarm;

    // 服务器返回开关状态参数
    protected int PRODUCT_SWITCH = 1;
    /**
     * Both switches start at 1 (shown as open) until a server reply or the SPUtils fallback
     * replaces them.
     */
    protected int PROFIT_SWITCH = 1;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {
        /* 获取服务器保存的设置 */
        getMyParameter("pushRemindNewProduct", "PRODUCT_SWITCH");
        // The two requests run independently and may finish in either order; the strKey argument
        // routes each reply to its own field and image.
        getMyParameter("pushRemindProfit", "PROFIT_SWITCH");
        ActivityStack.getInstance().addActivity(this);
        InitPager();

        // "mounted" is the external-storage state that means the storage is readable and writable;
        // otherwise a folder at the filesystem root is used.
        if (Environment.getExternalStorageState().equals("mounted")) {
            dir = new File(Environment.getExternalStorageDirectory() + "/piaojuke");
            if (!dir.exists())
                dir.mkdirs();
        } else {
            dir = new File("/piaojuke");
            if (!dir.exists())
                dir.mkdirs();
        }

        DecimalFormat df = new DecimalFormat("######0.00");
        // Divides by 1024 twice; e.g. 3670016 gives 3584, then 3.5, shown as "3.50M" since the
        // pattern always prints two decimals.
        double dir_size = CompressImage.getFolderSize(dir) / 1024L / 1024.0;
        clear_size.setText(df.format(dir_size) + "M");
    }

    /**
     * Routes every clickable row and switch to the single onClick handler.
     */
    private void InitPager() {

        safecenter.setOnClickListener(this);
        safeexist.setOnClickListener(this);
        productalarm.setOnClickListener(this);
        profitalarm.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        about.setOnClickListener(this);
        advice.setOnClickListener(this);
        problem.setOnClickListener(this);
        clear.setOnClickListener(this);
    }

    /**
     * 点击事件管理
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn://返回
                this.onBackPressed();
                break;
            case R.id.about://关于票聚客
                goActivity(AboutActivity.class, null);
                break;
            case R.id.advice://意见反馈
                goActivity(FeedbackActivity.class, null);
                break;
            case R.id.newproductalarm_switch_btn://新品上架提醒
                // Sends the opposite of the current state; a value other than 1 or 2 sends
                // nothing.
                if (PRODUCT_SWITCH == 1) { // 关闭
                    setMyParameter("pushRemindNewProduct", 2, "PRODUCT_SWITCH");
                } else if (PRODUCT_SWITCH == 2) { // 打开
                    setMyParameter("pushRemindNewProduct", 1, "PRODUCT_SWITCH");
                }
                break;
            case R.id.newprofitalarm_switch_btn: // 收益提醒
                if (PROFIT_SWITCH == 1) {
                    setMyParameter("pushRemindProfit", 2, "PROFIT_SWITCH");
                } else if (PROFIT_SWITCH == 2) {
                    setMyParameter("pushRemindProfit", 1, "PROFIT_SWITCH");
                }
                // Saves the state held at this moment, still the pre-tap value because the request
                // is asynchronous; a successful reply overwrites it under the same key.
                SPUtils.put(this,"PROFIT_SWITCH",PROFIT_SWITCH);
                break;

            case R.id.problem://常见问题
                goActivity(ProblemActivity.class, null);
                break;


            /* 清空手机缓存 */
            case R.id.clear:
                // The label is set to "0M" directly rather than measuring the folder again.
                CompressImage.deleteFolderFile(dir.getAbsolutePath(), true);
                clear_size.setText("0M");
                break;



            // Starts the login screen, wipes all SPUtils data (including the saved switch states),
            // then finishes every activity registered with ActivityStack.
            case  R.id.safeexist://安全退出
                goActivity(LoginActivity.class, null);
                SPUtils.clear(this);
                ActivityStack.getInstance().finishAllActivity();

                break;

            case R.id.safecenter:// 安全中心
                goActivity(SafeSettingActivity.class, null);
                break;
        }
    }

    /* 获取会员参数 */
    public void getMyParameter(String mCode, final String strKey) {
        String SessionID = UserInfo.getInstance(this).getSessionID();
        if (SessionID == null)
            ToastUtils.showShort(this, "请重新登录");
        else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", SessionID);
            params.addQueryStringParameter("code", mCode);
            params.addQueryStringParameter("value", "" + 1);
            HttpUtils http = new HttpUtils();
            http.configCurrentHttpCacheExpiry(0);//初始化网络请求
            //Url的组成应使用params.add
            http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getMyParameter.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("获取会员参数", "" + responseInfo.result);
                    try {
                        JSONObject json = new JSONObject("" + responseInfo.result);
                        JSONObject header = json.getJSONObject("header");
                        if (header.getInt("code") != 0)
                            ToastUtils.showShort(SettingActivity.this, header.getString("msg") + "");
                        else {
                            JSONObject body = json.getJSONObject("body");
                            String strValue = body.getString("value");
                            // The body value arrives as a string; e.g. "2" becomes 2, is saved
                            // under strKey, and shows the closed image.
                            int state = Integer.parseInt(strValue);
                            SPUtils.put(SettingActivity.this, strKey, state);
                            if ("PRODUCT_SWITCH".equals(strKey)) {
                                PRODUCT_SWITCH = state;
                                mSetSwitchButton(productalarm, PRODUCT_SWITCH);
                            } else if ("PROFIT_SWITCH".equals(strKey)) {
                                PROFIT_SWITCH = state;
                                mSetSwitchButton(profitalarm, PROFIT_SWITCH);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse error resets both switches from SPUtils, not only the one named
                        // by strKey.
                        PRODUCT_SWITCH = (Integer) SPUtils.get(SettingActivity.this, "PRODUCT_SWITCH", 1);
                        PROFIT_SWITCH = (Integer) SPUtils.get(SettingActivity.this, "PROFIT_SWITCH", 1);
                        mSetSwitchButton(productalarm, PRODUCT_SWITCH);
                        mSetSwitchButton(profitalarm, PROFIT_SWITCH);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // On network failure both switches show their cached states before the error
                    // toast.
                    PRODUCT_SWITCH = (Integer) SPUtils.get(SettingActivity.this, "PRODUCT_SWITCH", 1);
                    PROFIT_SWITCH = (Integer) SPUtils.get(SettingActivity.this, "PROFIT_SWITCH", 1);
                    mSetSwitchButton(productalarm, PRODUCT_SWITCH);
                    mSetSwitchButton(profitalarm, PROFIT_SWITCH);
                    if (!NetWork.isConnected(SettingActivity.this))
                        ToastUtils.showShort(SettingActivity.this, "当前无网络连接");
                    else
                        ToastUtils.showShort(SettingActivity.this, "服务器无响应");
                }
            });
        }
    }


    /* 设置会员参数 */
    public void setMyParameter(String mCode, int nValue, final String strKey) {
        String SessionID = UserInfo.getInstance(this).getSessionID();
        if (SessionID == null)
            ToastUtils.showShort(this, "请重新登录");
        else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", SessionID);
            params.addQueryStringParameter("code", mCode);
            params.addQueryStringParameter("value", "" + nValue);
            HttpUtils http = new HttpUtils();
            http.configCurrentHttpCacheExpiry(0);//初始化网络请求
            //Url的组成应使用params.add
            http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/setMyParameter.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("设置会员参数", "" + responseInfo.result);
                    try {
                        JSONObject json = new JSONObject("" + responseInfo.result);
                        JSONObject header = json.getJSONObject("header");
                        if (header.getInt("code") != 0)
                            ToastUtils.showShort(SettingActivity.this, header.getString("msg") + "");
                        else {
                            JSONObject body = json.getJSONObject("body");
                            String strValue = body.getString("value");
                            int state = Integer.parseInt(strValue);
                            SPUtils.put(SettingActivity.this, strKey, state);
                            if ("PRODUCT_SWITCH".equals(strKey)) {
                                PRODUCT_SWITCH = state;
                                mSetSwitchButton(productalarm, PRODUCT_SWITCH);
                            } else if ("PROFIT_SWITCH".equals(strKey)) {
                                PROFIT_SWITCH = state;
                                mSetSwitchButton(profitalarm, PROFIT_SWITCH);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed reply leaves the field, image and cached value unchanged.
                        ToastUtils.showShort(SettingActivity.this, "Json 解析异常");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    if (!NetWork.isConnected(SettingActivity.this))
                        ToastUtils.showShort(SettingActivity.this, "当前无网络连接");
                    else
                        ToastUtils.showShort(SettingActivity.this, "服务器无响应");
                }
            });
        }
    }

    /* 设置按钮开关状态 */
    public void mSetSwitchButton(ImageView imgView, int nSwitchState) {
        // Only 1 and 2 change the image; any other state keeps the current one.
        if (nSwitchState == 1)
            imgView.setImageResource(R.mipmap.set_button_open);
        else if (nSwitchState == 2)
            imgView.setImageResource(R.mipmap.set_button_close);
    }
}
