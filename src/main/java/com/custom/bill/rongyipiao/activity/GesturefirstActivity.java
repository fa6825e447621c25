/*
 * Unlock screen that asks for the saved gesture and shows the phone number and avatar
 * LoginActivity stored. initViews fills the header from SPUtils, then setUpViews builds a
 * GestureContentView with the code saved under "shoushiCode". setUpListeners wires the
 * forgot-gesture link. A correct gesture opens MainActivity when the "welocme_yanzheng" flag is
 * "yes", and otherwise just finishes. Five wrong gestures end in a dialog whose button leads to
 * LoginActivity; the forgot link goes there at once.
 */
package com.custom.bill.rongyipiao.activity;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.custom.bill.jinshusdk.activity.BaseActivity;
import com.custom.bill.jinshusdk.dialog.CenterDialog;
import com.custom.bill.jinshusdk.utils.SPUtils;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.jinshusdk.widget.CircleImageView;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.utils.PiaojukeImageLoader;
import com.custom.bill.rongyipiao.widget.GestureContentView;
import com.custom.bill.rongyipiao.widget.GestureDrawline;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 手势密码验证页面
 */
public class GesturefirstActivity extends BaseActivity implements View.OnClickListener{

    private TextView mTextTip;
    private FrameLayout mGestureContainer;
    private GestureContentView mGestureContentView;
    private TextView mTextForget;

    /**
     * Expected gesture code, loaded in setUpViews from "shoushiCode" with an empty default.
     */
    String shoushicode =null;
    @ViewInject(R.id.yan_image_touxiang)
    private CircleImageView yan_image_touxiang;
    private TextView phonetext;
    // 剩余可尝试次数
    private int mErrorCount = 5;

    @Override
    public int setContentViewId() {
        return R.layout.activity_gesture_firstverify;
    }

    @Override
    public void initViews() {
        phonetext = (TextView) findViewById(R.id.text_phone_number);
        String phone = SPUtils.get(GesturefirstActivity.this,"loginName","").toString();
        String url = SPUtils.get(GesturefirstActivity.this,"touxiangurl","").toString();
        // LoginActivity stores "" here when the server sends no avatar or the text "null". That
        // value selects the bundled default image instead of a network load.
        if("".equals(url)){
            yan_image_touxiang.setImageResource(R.mipmap.gerenzx_touxiang);
        }else{
            PiaojukeImageLoader.displayImage(url,yan_image_touxiang);
        }
        phonetext.setText(phone);
        // setUpViews must run before setUpListeners, because setUpViews is what assigns
        // mTextForget.
        setUpViews();
        setUpListeners();
    }
//    验证手势密码
    private void setUpViews() {
        // These three views are looked up by id here, while the avatar field relies on its
        // @ViewInject annotation.
        mTextTip = (TextView) findViewById(R.id.text_tip);
        mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
        mTextForget = (TextView) findViewById(R.id.text_forget_gesture);


        shoushicode = SPUtils.get(GesturefirstActivity.this,"shoushiCode","").toString();
        // 初始化一个显示各个点的viewGroup
        mGestureContentView = new GestureContentView(GesturefirstActivity.this, true,
                shoushicode, new GestureDrawline.GestureCallBack() {

            @Override
            public void onGestureCodeInput(String inputCode) {//本方法不用
            }

            @Override
            public void checkedSuccess() {
                mGestureContentView.clearDrawlineState(0L);
                ToastUtils.showShort(GesturefirstActivity.this,"密码正确");

                // The flag marks arrival from the welcome flow, and only then is MainActivity
                // started. The flag is removed so a later unlock from elsewhere just finishes and
                // returns to the screen beneath.
                String click = SPUtils.get(GesturefirstActivity.this,"welocme_yanzheng","").toString();
                if (click.equals("yes")){
                    //从welocm界面过来的
                    goActivity(MainActivity.class,null);
                    SPUtils.remove(GesturefirstActivity.this,"welocme_yanzheng");
                }
                finish();
            }

            @Override
            public void checkedFail() {
                // mErrorCount starts at 5 and decides the branch below. Example: the first four
                // failures leave 4 down to 1 and only update the tip. The fifth leaves 0 and takes
                // the else branch with the login dialog.
                mErrorCount--;
                if(mErrorCount != 0){
                    mGestureContentView.clearDrawlineState(1300L);
                    mTextTip.setVisibility(View.VISIBLE);
                    mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>密码错误</font>  您还有"+ mErrorCount +"次机会"));
                    // 左右移动动画
                    Animation shakeAnimation = AnimationUtils.loadAnimation(GesturefirstActivity.this, R.anim.shake);
                    mTextTip.startAnimation(shakeAnimation);
                }else{
                    mGestureContentView.clearDrawlineState(1300L);
                    mTextTip.setVisibility(View.VISIBLE);
                    mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>密码错误</font>"+
                            "<font color='#c70c1e'> 您还有</font>"+ mErrorCount +"<font color='#c70c1e'>次机会</font>"));
                    // 左右移动动画
                    final Animation shakeAnimation = AnimationUtils.loadAnimation(GesturefirstActivity.this, R.anim.shake);
                    mTextTip.startAnimation(shakeAnimation);
                    //弹出窗口登录
                    //还有0次机会
                    final CenterDialog centerDialog = new CenterDialog(GesturefirstActivity.this,R.layout.dialog_waring,new int[]{R.id.success_ok});
                    centerDialog.show();
                    centerDialog.setOnCenterItemClickListener(new CenterDialog.OnCenterItemClickListener() {
                        @Override
                        public void OnCenterItemClick(CenterDialog dialog, View view) {
                            centerDialog.dismiss();
                            finish();
                            goActivity(LoginActivity.class,null);
                        }
                    });
                }

            }
        });
        // 设置手势解锁显示到界面
        mGestureContentView.setParentView(mGestureContainer);

    }

    private void setUpListeners() {
        mTextForget.setOnClickListener(this);
    }

    private String getProtectedMobile(String mobile) {
        String protectedMobile = "";
        if (!TextUtils.isEmpty(mobile) && mobile.length() >= 11) {
            StringBuilder builder = new StringBuilder();
            builder.append(mobile.subSequence(0, 3));
            builder.append("****");
            builder.append(mobile.subSequence(7, 11));
            protectedMobile = builder.toString();
        }
        return protectedMobile;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A forgotten gesture means logging in again with phone and password. This screen is
            // closed so it does not remain on the back stack.
            case R.id.text_forget_gesture:
                //重新登录

                goActivity(LoginActivity.class,null);
                finish();
                break;
        }
    }
}
