/*
 * Collects a new gesture code and saves it only after the user draws the same code twice.
 * GestureContentView reports each finished drawing to onGestureCodeInput. That method rejects
 * short codes, keeps the first valid drawing and compares the next one against it. A match is
 * written to SPUtils under "shoushiCode", the key the two verifying screens read back, and then
 * the screen closes.
 */
package com.custom.bill.rongyipiao.activity;

import android.text.Html;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.SPUtils;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.widget.GestureContentView;
import com.custom.bill.rongyipiao.widget.GestureDrawline;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 设置手势密码：绘制两次一致后保存
 */
public class GestureEditActivity extends MyBaseActivity {

    @ViewInject(R.id.ry_title)
    private TextView title;
    @ViewInject(R.id.ry_gesture_tip)
    private TextView mTextTip;
    @ViewInject(R.id.ry_gesture_container)
    private FrameLayout mGestureContainer;
    private GestureContentView mGestureContentView;
    // 第一次绘制的手势
    private String mFirstPassword = null;

    @Override
    protected int setContentViewId() {
        return R.layout.ry_activity_gesture;
    }

    @Override
    protected void initViews() {
        title.setText("设置手势密码");
        mTextTip.setText("请绘制手势密码");
        // The false flag and empty code differ from the verifying screens, which pass true with
        // the saved code; here only onGestureCodeInput has a body.
        mGestureContentView = new GestureContentView(this, false, "", new GestureDrawline.GestureCallBack() {
            @Override
            public void onGestureCodeInput(String inputCode) {
                // This check runs before the two-step logic, so a code of 3 characters is neither
                // stored as the first drawing nor compared.
                if (inputCode.length() < 4) {
                    mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>最少链接4个点, 请重新输入</font>"));
                    mTextTip.startAnimation(AnimationUtils.loadAnimation(GestureEditActivity.this, R.anim.shake));
                    mGestureContentView.clearDrawlineState(0L);
                    return;
                }
                // mFirstPassword stays null until a valid first drawing arrives, and it is never
                // reset on a mismatch.
                if (mFirstPassword == null) {
                    mFirstPassword = inputCode;
                    mGestureContentView.clearDrawlineState(0L);
                    mTextTip.setText("请再次绘制手势密码");
                } else if (inputCode.equals(mFirstPassword)) {
                    SPUtils.put(GestureEditActivity.this, "shoushiCode", inputCode);
                    mGestureContentView.clearDrawlineState(0L);
                    ToastUtils.showShort(GestureEditActivity.this, "设置成功");
                    finish();
                } else {
                    mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>与上一次绘制不一致，请重新绘制</font>"));
                    mTextTip.startAnimation(AnimationUtils.loadAnimation(GestureEditActivity.this, R.anim.shake));
                    mGestureContentView.clearDrawlineState(1300L);
                }
            }

            @Override
            public void checkedSuccess() {
            }

            @Override
            public void checkedFail() {
            }
        });
        mGestureContentView.setParentView(mGestureContainer);
    }

    @OnClick(R.id.back_btn)
    public void onClick(View v) {
        onBackPressed();
    }
}
