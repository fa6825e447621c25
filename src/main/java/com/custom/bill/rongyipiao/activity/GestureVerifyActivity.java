/*
 * Checks the saved gesture before the user may set a new one. The code stored under "shoushiCode"
 * goes to GestureContentView with the true flag, and the view answers through checkedSuccess or
 * checkedFail. Success opens GestureEditActivity in place of this screen. Failures count down
 * mErrorCount and close the screen when it reaches zero.
 */
package com.custom.bill.rongyipiao.activity;

import android.text.Html;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.SPUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.widget.GestureContentView;
import com.custom.bill.rongyipiao.widget.GestureDrawline;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 修改手势密码：先验证原手势密码，正确后重新设置
 */
public class GestureVerifyActivity extends MyBaseActivity {

    @ViewInject(R.id.ry_title)
    private TextView title;
    @ViewInject(R.id.ry_gesture_tip)
    private TextView mTextTip;
    @ViewInject(R.id.ry_gesture_container)
    private FrameLayout mGestureContainer;
    private GestureContentView mGestureContentView;
    // 剩余可尝试次数
    private int mErrorCount = 5;

    @Override
    protected int setContentViewId() {
        return R.layout.ry_activity_gesture;
    }

    @Override
    protected void initViews() {
        title.setText("验证手势密码");
        mTextTip.setText("请绘制原手势密码");
        // If no gesture was saved, the empty default is passed as the expected code.
        String shoushicode = SPUtils.get(this, "shoushiCode", "").toString();
        mGestureContentView = new GestureContentView(this, true, shoushicode, new GestureDrawline.GestureCallBack() {
            @Override
            public void onGestureCodeInput(String inputCode) {
            }

            @Override
            public void checkedSuccess() {
                mGestureContentView.clearDrawlineState(0L);
                // finish right after goActivity means the edit screen replaces this one rather
                // than stacking on it.
                goActivity(GestureEditActivity.class, null);
                finish();
            }

            @Override
            public void checkedFail() {
                // The count starts at 5 and lives only as long as this activity instance, so
                // reopening the screen starts again at 5.
                mErrorCount--;
                mGestureContentView.clearDrawlineState(1300L);
                mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>密码错误</font>  您还有" + mErrorCount + "次机会"));
                mTextTip.startAnimation(AnimationUtils.loadAnimation(GestureVerifyActivity.this, R.anim.shake));
                // The tip is updated before this check, so on the fifth failure it is set to 0
                // remaining in the same call that finishes the screen.
                if (mErrorCount == 0) {
                    finish();
                }
            }
        });
        mGestureContentView.setParentView(mGestureContainer);
    }

    @OnClick(R.id.back_btn)
    public void onClick(View v) {
        onBackPressed();
    }
}
