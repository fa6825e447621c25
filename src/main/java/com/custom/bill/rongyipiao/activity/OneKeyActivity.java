/*
 * Drives a quick-registration screen. Touching the second password field scrolls the form down, an
 * agreement image toggles between two pictures, and the register button shows a toast chosen by
 * that toggle. No data leaves the screen; the only state is the int flag.
 */
package com.custom.bill.rongyipiao.activity;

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
import com.custom.bill.rongyipiao.R;
import com.lidroid.xutils.view.annotation.ViewInject;

public class OneKeyActivity extends MyBaseActivity implements View.OnClickListener{

    @ViewInject(R.id.scrollView_speed)
    private ScrollView scrollView_speed;
    @ViewInject(R.id.password_two_speed)
    private EditText password_two_speed;
    @ViewInject(R.id.register_button_speed)
    private Button register_btn_speed;
    @ViewInject(R.id.login_choice)
    private ImageView login_choice;

    @ViewInject(R.id.back_btn)
    private LinearLayout back_btn;

    /**
     * Toggled between 0 and 1 by login_choice taps. It starts at 0 with whatever image the layout
     * sets, and the register button shows the success toast only while it is 0.
     */
    private int flag = 0;
    /**
     * handleMessage is empty; the handler only serves to post the delayed scroll on the thread
     * that created the activity.
     */
    Handler handler = new Handler(){
       @Override
        public void handleMessage(Message msg){

       }
    };
    @Override
    protected int setContentViewId() {
        return R.layout.activity_speed_register;
    }

    @Override
    protected void initViews() {
            password_two_speed.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    changeScrollView();
                    // Returning false leaves the touch to the EditText, so focusing and typing
                    // still work.
                    return false;
                }
            });

            login_choice.setOnClickListener(this);
            register_btn_speed.setOnClickListener(this);
            back_btn.setOnClickListener(this);
    }

    private void changeScrollView(){
        // Runs 300 ms after the touch rather than at once and scrolls to three fifths of the
        // ScrollView's own height; for example, a height of 1000 px scrolls to y = 600.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView_speed.scrollTo(0,scrollView_speed.getHeight()*3/5);
            }
        },300);
    }

    @Override
    public void onClick(View view) {
       switch (view.getId()){
           case R.id.back_btn:
               onBackPressed();
               break;
           case R.id.login_choice:
               if (flag == 0) {
                   login_choice.setImageResource(R.mipmap.login_choice);
                   flag = 1;
               }else{
                   login_choice.setImageResource(R.mipmap.login_choicepre);
                   flag = 0;
               }
               break;
           case R.id.register_button_speed:
               if(flag == 0){
                   ToastUtils.showShort(OneKeyActivity.this,"已成功");
               }else{
                   ToastUtils.showShort(OneKeyActivity.this,"请阅读条款");
               }
               break;
       }
    }
}
