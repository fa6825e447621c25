/*
 * Splash screen that warns when there is no network, then routes the user after three seconds
 * using stored preferences. A saved gesture code leads to the gesture screen. Otherwise a first
 * launch shows the guide and sets the first-launch flag, while later launches open the main screen
 * or the login screen depending on a stored login flag. The splash finishes itself after routing,
 * so pressing back does not return to it.
 */
package com.custom.bill.piaojuke.activity;

import android.os.Handler;
import android.os.Message;
import android.view.Window;

import cn.jpush.android.api.JPushInterface;

import com.custom.bill.jinshusdk.activity.BaseActivity;
import com.custom.bill.jinshusdk.utils.NetUtils;
import com.custom.bill.jinshusdk.utils.SPUtils;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.piaojuke.R;

public class WelcomeActivity extends BaseActivity {

    @Override
    public int setContentViewId() {
        // requestWindowFeature only works before the content view is set, so it is called here
        // before the layout id is returned.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉window的标题
        return R.layout.activity_welcome;
    }

    @Override
    public void initViews() {
        //判断网络是否连接
        if (!NetUtils.isConnected(this)) {
            ToastUtils.showLong(this, "最遥远的距离就是没有网络");
        }
        // 3秒后执行Handler的回调
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Object shoushiCode = SPUtils.get(WelcomeActivity.this, "shoushiCode", "");
                if (!"".equals(shoushiCode.toString())) {//判断手势密码
                    // Stores a flag recording that this launch went through the splash screen
                    // before the gesture check.
                    SPUtils.put(WelcomeActivity.this, "welocme_yanzheng", "yes");
                    goActivity(GesturefirstActivity.class, null);
                } else {
                    //判断是否首次进入
                    boolean isFirst = SPUtils.getBoolean(getBaseContext(), "welcomeGuide", "isFirst");
                    // The flag is set to true only after the guide has been shown once, so true
                    // means the guide was already seen.
                    if (isFirst) {
                        //获取SharedPreferences对象
                        Object phoneLogin = SPUtils.get(WelcomeActivity.this, "phoneLogin", "");
                        // Only the exact stored string phoneLogin skips the login screen.
                        if (String.valueOf(phoneLogin).equals("phoneLogin")) {
                            goActivity(MainActivity.class, null);
                        } else {
                            goActivity(LoginActivity.class, null);
                        }
                    } else {
                        goActivity(GuideActivity.class, null);
                        SPUtils.putBoolean(getBaseContext(), "welcomeGuide", "isFirst", true);
                    }
                }
                finish();
                return false;
            }
        }).sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPush is told about resume and pause in step with the activity lifecycle.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

}
