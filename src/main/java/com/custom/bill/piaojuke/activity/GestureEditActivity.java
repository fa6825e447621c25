/*
 * Sets a new gesture password. GestureContentView reports each drawing to onGestureCodeInput,
 * which works as a two-step state machine on mFirstPassword. A code that is too short is rejected,
 * the first valid code is kept, and the second is compared with it. On a match the code is saved
 * under "shoushiCode" and the screen finishes; on a mismatch the first code is kept and the user
 * draws again.
 */
package com.custom.bill.piaojuke.activity;

import android.text.Html;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.SPUtils;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.widget.GestureContentView;
import com.custom.bill.piaojuke.widget.GestureDrawline;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 设置手势密码：绘制两次一致后存为shoushiCode
 */
public class GestureEditActivity extends MyBaseActivity {

    @ViewInject(R.id.pj_title)
    private TextView title;
    @ViewInject(R.id.pj_gesture_tip)
    private TextView mTextTip;
    @ViewInject(R.id.pj_gesture_container)
    private FrameLayout mGestureContainer;
    private GestureContentView mGestureContentView;
    // 第一次绘制的手势
    private String mFirstPassword;

    @Override
    protected int setContentViewId() {
        return R.layout.pj_activity_gesture;
    }

    @Override
    protected void initViews() {
        title.setText("设置手势密码");
        mTextTip.setText("绘制解锁图案");
        // Unlike GestureVerifyActivity, which passes true and the stored code and relies on
        // checkedSuccess/checkedFail, this passes false and an empty code and acts only in
        // onGestureCodeInput.
        mGestureContentView = new GestureContentView(this, false, "", new GestureDrawline.GestureCallBack() {
            @Override
            public void onGestureCodeInput(String inputCode) {
                // Checked first, so a code shorter than 4 characters is rejected at either step
                // and never becomes mFirstPassword.
                if (inputCode.length() < 4) {
                    showError("最少连接4个点，请重新绘制");
                } else if (mFirstPassword == null) {
                    mFirstPassword = inputCode;
                    // Cleared with 0L so the second drawing starts on an empty grid.
                    mGestureContentView.clearDrawlineState(0L);
                    mTextTip.setText("再次绘制解锁图案");
                } else if (inputCode.equals(mFirstPassword)) {
                    mGestureContentView.clearDrawlineState(0L);
                    SPUtils.put(GestureEditActivity.this, "shoushiCode", inputCode);
                    ToastUtils.showShort(GestureEditActivity.this, "手势密码设置成功");
                    finish();
                } else {
                    showError("与上一次绘制不一致，请重新绘制");
                }
            }

            @Override
            public void checkedSuccess() {//本方法不用
            }

            @Override
            public void checkedFail() {//本方法不用
            }
        });
        mGestureContentView.setParentView(mGestureContainer);
    }

    private void showError(String msg) {
        // Clears with a 1300 ms argument instead of the 0L used after a valid drawing, while the
        // tip turns red and shakes.
        mGestureContentView.clearDrawlineState(1300L);
        mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>" + msg + "</font>"));
        mTextTip.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
    }

    @OnClick(R.id.back_btn)
    public void onClick(View view) {
        onBackPressed();
    }
}
