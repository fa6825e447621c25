/*
 * Checks the current gesture before allowing a change. It loads the stored "shoushiCode" and gives
 * it to GestureContentView in verify mode. checkedSuccess opens GestureEditActivity and finishes
 * this screen. checkedFail clears the grid with a delay, shows a red shaking tip and lets the user
 * try again, with no limit on attempts.
 */
package com.custom.bill.piaojuke.activity;

import android.text.Html;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.SPUtils;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.widget.GestureContentView;
import com.custom.bill.piaojuke.widget.GestureDrawline;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 修改手势密码前验证原手势密码，正确后重新设置
 */
public class GestureVerifyActivity extends MyBaseActivity {

    @ViewInject(R.id.pj_title)
    private TextView title;
    @ViewInject(R.id.pj_gesture_tip)
    private TextView mTextTip;
    @ViewInject(R.id.pj_gesture_container)
    private FrameLayout mGestureContainer;
    private GestureContentView mGestureContentView;

    @Override
    protected int setContentViewId() {
        return R.layout.pj_activity_gesture;
    }

    @Override
    protected void initViews() {
        title.setText("验证手势密码");
        mTextTip.setText("请绘制原手势密码");
        // An empty string is the default when no gesture has been stored.
        String shoushicode = SPUtils.get(this, "shoushiCode", "").toString();
        mGestureContentView = new GestureContentView(this, true, shoushicode, new GestureDrawline.GestureCallBack() {
            @Override
            public void onGestureCodeInput(String inputCode) {//本方法不用
            }

            @Override
            public void checkedSuccess() {
                mGestureContentView.clearDrawlineState(0L);
                goActivity(GestureEditActivity.class, null);
                // Finishing after goActivity takes this screen off the back stack, so Back from
                // the edit screen does not return to verification.
                finish();
            }

            @Override
            public void checkedFail() {
                mGestureContentView.clearDrawlineState(1300L);
                mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>密码错误，请重新绘制</font>"));
                mTextTip.startAnimation(AnimationUtils.loadAnimation(GestureVerifyActivity.this, R.anim.shake));
            }
        });
        mGestureContentView.setParentView(mGestureContainer);
    }

    @OnClick(R.id.back_btn)
    public void onClick(View view) {
        onBackPressed();
    }
}
