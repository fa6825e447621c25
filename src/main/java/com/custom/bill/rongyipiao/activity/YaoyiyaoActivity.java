/*
 * Lets a logged-in user shake the phone to draw a prize, limited by a remaining-draw count fetched
 * from the server. onResume registers an accelerometer listener. A strong enough shake with draws
 * left unregisters it, vibrates and plays the frame animation once. It then schedules
 * mSensorHandler for when the animation ends; that handler requests the draw result and
 * re-registers the listener if the screen is still resumed. The result callback shows the fail or
 * success dialog, reloads the counts and posts to handler to restore the static image.
 * surplusCount and dayCount are written by the count callback and read by the shake and draw
 * steps.
 */
package com.custom.bill.rongyipiao.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.bill.jinshusdk.dialog.CenterDialog;
import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摇一摇
 */
public class YaoyiyaoActivity extends MyBaseActivity implements View.OnClickListener, SensorEventListener, CenterDialog.OnCenterItemClickListener {
    /**
     * Frame animation taken from frame_image on each qualifying shake; a new instance is read
     * every time the frame drawable is set.
     */
    AnimationDrawable anim;
    @ViewInject(R.id.frame_image)
    private ImageView frame_image;
    @ViewInject(R.id.back_btn)
    private LinearLayout back_btn;
    @ViewInject(R.id.yaoyiyao_zhongjiangHistory)
    private TextView yaoyiyao_zhongjiangHistory;
    @ViewInject(R.id.yaoyao_num)
    private TextView yaoyao_num;
    @ViewInject(R.id.yaoyao_guize)
    private TextView yaoyao_guize;
    /**
     * Set from the draw response; 0 selects the fail dialog and any other value selects the
     * success dialog.
     */
    private int raffleStatus = 0;
    /**
     * Both dialogs have a back_btn item routed to OnCenterItemClick, which dismisses fail and
     * resumes listening.
     */
    private CenterDialog fail;
    private CenterDialog success;
    private SensorManager mSensorManager;
    private Vibrator vibrator;
    Handler handler;
    /**
     * Filled by loadMemberShookInit; surplusCount gates shaking and dayCount + 1 is sent as the
     * draw sequence number.
     */
    int dayMax, surplusCount, dayCount;
    private String raffleId;

    boolean isyao = false;
    /**
     * True between onResume and onPause, so mSensorHandler only re-registers the sensor while the
     * screen is in the foreground.
     */
    private boolean mResumed = false;
    private String raffleName;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_yaoyiyao;
    }

    @Override
    protected void initViews() {
        frame_image.setImageResource(R.mipmap.f1);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        //震动
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        yaoyiyao_zhongjiangHistory.setOnClickListener(this);
        yaoyao_guize.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        //失败时显示的对话框
        fail = new CenterDialog(this, R.layout.dialog_yaoyao_fail, new int[]{R.id.back_btn});
        fail.setOnCenterItemClickListener(this);
        //成功时，显示的对话框
        success = new CenterDialog(this, R.layout.dialog_yaoyao_success, new int[]{R.id.back_btn});
        success.setOnCenterItemClickListener(this);
        // The request is asynchronous and surplusCount starts at 0, so shakes are ignored until
        // this response arrives.
        loadMemberShookInit();
        // Message what == 1 is posted after a successful draw response to swap the animation back
        // to the first static frame.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    frame_image.setImageResource(R.mipmap.f1);
                }
            }
        };

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.yaoyao_guize:
                goActivity(HuodongguizeActivity.class, null);
                break;
            case R.id.yaoyiyao_zhongjiangHistory:
                goActivity(YaoyiYaoZhongJiangActivity.class, null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        // Registration here and removal in onPause tie shake detection to the foreground period.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(
                Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        Log.i("____onResume", "onResume");
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Log.i("acc____", accuracy + "");
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        //values[0]:X轴，values[1]：Y轴，values[2]：Z轴
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // Each axis is tested on its own against 14 m/s², above gravity's roughly 9.8, so a
            // phone at rest does not trigger; for example (3, 15.2, 9.8) passes through the Y
            // axis.
            if ((Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math.abs(values[2]) > 14)) {
                Log.i("surplusCount= ", surplusCount + "");
                // A count of 0 means no draws left, so the shake does nothing.
                if (surplusCount != 0) {
                    // Listening stops so further shakes during the animation and request cannot
                    // start a second draw; mSensorHandler re-registers it.
                    mSensorManager.unregisterListener(this);
                    fail.dismiss();
                    // Pattern alternates off and on times: wait 100 ms, buzz 10 ms, wait 100 ms,
                    // buzz 1000 ms; repeat index -1 plays it once.
                    vibrator.vibrate(new long[]{100, 10, 100, 1000}, -1);
                    frame_image.setImageResource(R.drawable.frame);
                    anim = (AnimationDrawable) frame_image.getDrawable();
                    anim.setOneShot(true);
                    // Total animation length, e.g. five frames of 100 ms give 500 ms, used as the
                    // delay before asking for the result.
                    int duration = 0;
                    for (int i = 0; i < anim.getNumberOfFrames(); i++) {
                        duration += anim.getDuration(i);
                    }
                    // Stopping first makes start replay from the first frame, since start has no
                    // effect on an animation already running.
                    anim.stop();
                    anim.start();
                    // 动画播放完毕后再请求摇一摇结果
                    mSensorHandler.sendEmptyMessageDelayed(0, duration);
                }
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Stops any vibration still playing and the sensor listener once the screen is hidden.
        vibrator.cancel();
        mSensorManager.unregisterListener(this);
        Log.i("___onStop", "onStop");
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
        // 取消监听器
        mSensorManager.unregisterListener(this);
        vibrator.cancel();
        Log.i("___onPause", "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        vibrator.cancel();
        // 取消监听器
        mSensorManager.unregisterListener(this);
        // Drops a pending draw request so no network call or re-registration happens after
        // destruction.
        if (mSensorHandler.hasMessages(0)) {
            mSensorHandler.removeMessages(0);
        }
        mSensorHandler = null;
    }


    /**
     * Runs once per shake after the animation delay; it starts the draw request and restores
     * listening.
     */
    Handler mSensorHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The sequence number is the next draw of the day, e.g. dayCount 2 sends seq 3.
            loadYaoYao(dayCount + 1);
            if (mResumed) {
                mSensorManager.registerListener(YaoyiyaoActivity.this, mSensorManager.getDefaultSensor(
                        Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
            }
            return true;
        }
    });


    @Override
    public void OnCenterItemClick(CenterDialog dialog, View view) {
        // Calls onResume directly so mResumed is set again and the accelerometer listener is
        // re-registered after the dialog is closed.
        fail.dismiss();
        onResume();
    }

    /**
     * Requests one draw; with no session ID it only shows a re-login toast and sends nothing.
     */
    private void loadYaoYao(final int seq) {
        String sessionID = UserInfo.getInstance(YaoyiyaoActivity.this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(YaoyiyaoActivity.this, "请重新登录");
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("sessionID", sessionID);
        requestParams.addQueryStringParameter("seq", seq + "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/memberShook.json?",
                requestParams, new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        Log.i("yaoyao_____", responseInfo.result + "");
                        System.out.print("-----------------------------------" + seq);

                        Gson gson = new Gson();
                        String json = String.valueOf(responseInfo.result);
                        ResponseObject<HeaderResponse> head = gson.fromJson(json,
                                new TypeToken<ResponseObject<HeaderResponse>>() {
                                }.getType());
                        // A non-zero header code shows the server message and shows no dialog; the
                        // image-reset message is not sent in this branch.
                        if (head.getHeader().getCode() != 0) {
                            ToastUtils.showShort(YaoyiyaoActivity.this, head.getHeader().getMsg() + "");
                        } else {
                            try {
                                JSONObject jsonBody = new JSONObject(responseInfo.result.toString()).optJSONObject("body");
                                raffleStatus = jsonBody.optInt("raffleStatus");
                                // Only the first raffle entry is read; when raffle is null,
                                // raffleId and raffleName keep their earlier values.
                                if (!jsonBody.isNull("raffle")) {
                                    JSONArray jsonArray = jsonBody.getJSONArray("raffle");
                                    raffleId = jsonArray.getJSONObject(0).getString("raffleId");
                                    raffleName = jsonArray.getJSONObject(0).getString("raffleName");
                                }

                                if (raffleStatus == 0) {
                                    fail.show();
                                    if (!jsonBody.isNull("tips")) {
                                        String tips = jsonBody.getString("tips");
                                        ((TextView) fail.findViewById(R.id.text_tips)).setText(tips);
                                    }
                                } else {
                                    success.show();
                                    ((TextView) success.findViewById(R.id.raffleName)).setText(raffleName);
                                }
                                // Reloads counts so surplusCount and dayCount reflect the draw
                                // just made.
                                loadMemberShookInit();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Sent after the try block, so the image is reset even when parsing
                            // the body fails.
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        if (!NetWork.isConnected(YaoyiyaoActivity.this)) {
                            ToastUtils.showShort(YaoyiyaoActivity.this, "当前无网络连接");
                        } else {
                            ToastUtils.showShort(YaoyiyaoActivity.this, "服务器忙，稍后再试");
                        }
                    }
                });

    }

    /**
     * 初始化，获取我的剩余摇一摇次数
     */
    public void loadMemberShookInit() {
        String sessionID = UserInfo.getInstance(YaoyiyaoActivity.this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(YaoyiyaoActivity.this, "请重新登录");
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("sessionID", sessionID);
        HttpUtils httpUtils = new HttpUtils();
        // Cache expiry 0 makes every call fetch fresh counts rather than a cached response.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/memberShookInit.json?",
                requestParams, new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        Log.i("摇一摇初始化结果_______", responseInfo.result.toString() + "");
                        Gson gson = new Gson();
                        String json = String.valueOf(responseInfo.result);
                        ResponseObject<HeaderResponse> head = gson.fromJson(json,
                                new TypeToken<ResponseObject<HeaderResponse>>() {
                                }.getType());
                        // An error header sets surplusCount to 0, which disables shaking until a
                        // later successful load.
                        if (head.getHeader().getCode() != 0) {
                            ToastUtils.showShort(YaoyiyaoActivity.this, head.getHeader().getMsg() + "");
                            yaoyao_num.setText("0");
                            surplusCount = 0;
                        } else {
                            try {
                                JSONObject jsonBody = new JSONObject(responseInfo.result.toString()).optJSONObject("body");
                                JSONObject jsonShook = jsonBody.optJSONObject("shook");
                                dayMax = jsonShook.optInt("dayMax");
                                // optInt yields 0 for a missing key, so an absent surplusCount
                                // also blocks shaking.
                                surplusCount = jsonShook.optInt("surplusCount");
                                dayCount = jsonShook.optInt("dayCount");
                                System.out.print("++++++++++++++++++++++++++++" + dayCount);
                                yaoyao_num.setText(surplusCount + "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        if (!NetWork.isConnected(YaoyiyaoActivity.this)) {
                            ToastUtils.showShort(YaoyiyaoActivity.this, "当前无网络连接");
                        } else {
                            ToastUtils.showShort(YaoyiyaoActivity.this, "服务器忙，稍后再试");
                        }
                    }
                });
    }

}
