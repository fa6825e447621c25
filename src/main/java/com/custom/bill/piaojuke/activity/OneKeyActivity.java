/*
 * Shows a one-step account-opening form. Touching its password field scrolls the page, and its
 * agreement icon toggles a flag that the register button checks. onClick handles the back button,
 * the agreement icon and the register button, and the handler only serves to post the delayed
 * scroll.
 */
package com.custom.bill.piaojuke.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.piaojuke.R;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 一键开户
 */
public class OneKeyActivity extends MyBaseActivity implements View.OnClickListener{

    // 滚动布局
    @ViewInject(R.id.scrollView_speed)
    private ScrollView scrollView_speed;
    // 密码输入框
    @ViewInject(R.id.password_two_speed)
    private EditText password_two_speed;
    // 注册按钮
    @ViewInject(R.id.register_button_speed)
    private Button register_btn_speed;
    // 协议按钮
    @ViewInject(R.id.login_choice)
    private ImageView login_choice;
    // 返回按钮
    @ViewInject(R.id.back_btn)
    private LinearLayout back_btn;
    /**
     * Agreement toggle state, either 0 or 1. Each tap on login_choice swaps both the value and the
     * icon, and the register button reads it.
     */
    private int flag = 0;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_speed_register;
    }

    @Override
    protected void initViews() {

        // 密码软键盘弹出监听
        password_two_speed.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                changeScrollView();
                // Returning false leaves the touch unconsumed, so the field still gets focus and
                // its normal input handling.
                return false;
            }
        });

        login_choice.setOnClickListener(this);
        register_btn_speed.setOnClickListener(this);
        back_btn.setOnClickListener(this);
    }

    private void changeScrollView(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Scrolls to three fifths of the ScrollView's own height, so a view 1000 px tall
                // scrolls to y = 600. The 300 ms delay makes this run after the current touch has
                // been handled.
                scrollView_speed.scrollTo(0,scrollView_speed.getHeight()*3/5);
            }
        },300);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                onBackPressed();
                break;

            case R.id.login_choice:
                if (flag == 0){
                    login_choice.setImageResource(R.mipmap.login_choice);
                    flag = 1;
                }else {
                    login_choice.setImageResource(R.mipmap.login_choicepre);
                    flag = 0;
                }
                break;

            case R.id.register_button_speed:
                // Shows the success toast only while flag is 0, its starting value. When flag is 1
                // it asks the user to read the terms.
                if (flag == 0){
                    ToastUtils.showShort(this,"已成功");
                }else {
                    ToastUtils.showShort(this,"请阅读条款");
                }
                break;
        }
    }



    /**
     * Handles no messages and is used only for postDelayed.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        }
    };
}
