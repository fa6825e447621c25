/*
 * On/off screen for the gesture lock, whose code is stored under the "shoushiCode" key through
 * SPUtils. The two images act as a switch, and the modify row is shown only while a code is
 * stored. onResume rebuilds this state from storage, so the screen shows the result after
 * returning from the edit screen. Switching on without a stored code opens GestureEditActivity,
 * switching off deletes the code, and modify opens GestureVerifyActivity.
 */
package com.custom.bill.piaojuke.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.custom.bill.jinshusdk.utils.SPUtils;
import com.custom.bill.piaojuke.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class GestureActivity extends MyBaseActivity {
    @ViewInject(R.id.img_shoushi_down)
    private ImageView image_down;
    @ViewInject(R.id.img_shoushi_up)
    private ImageView image_up;
    @ViewInject(R.id.back_btn)
    private LinearLayout back_btn;
    @ViewInject(R.id.modify_shoushi)
    private RelativeLayout modify_shoushi;
    /**
     * Holds the value last read from storage in the switch-on branch.
     */
    String shoushiCode;


    @Override
    protected int setContentViewId() {
        return R.layout.activity_gesture_shoushi;
    }

    @Override
    protected void initViews() {

    }

    @OnClick({R.id.img_shoushi_down, R.id.img_shoushi_up, R.id.modify_shoushi, R.id.back_btn})
    public void onClick(View view) {
        // The bundle is empty and is passed only to the verify screen.
        Bundle mod = new Bundle();
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.img_shoushi_down:
                // The switch flips to "on" before the edit screen opens. If no code gets saved,
                // onResume flips it back because the stored value is still empty.
                image_down.setVisibility(View.GONE);
                image_up.setVisibility(View.VISIBLE);

                //暂存手势id。开启就跳转手势界面
                shoushiCode = (String) SPUtils.get(this, "shoushiCode", "");

                // The edit screen opens only when no code is stored; otherwise this branch just
                // swaps the images.
                if ("".equals(shoushiCode)) {
                    goActivity(GestureEditActivity.class, null);
                }
                break;
            case R.id.img_shoushi_up:
                // Deleting the key is what turns the lock off, and the modify row is hidden
                // because nothing is left to change.
                SPUtils.remove(this, "shoushiCode");

                image_down.setVisibility(View.VISIBLE);
                image_up.setVisibility(View.GONE);
                modify_shoushi.setVisibility(View.GONE);
                break;
            case R.id.modify_shoushi:
                goActivity(GestureVerifyActivity.class, mod);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The "" default makes a missing key read as switched off.
        String codes = (String) SPUtils.get(this, "shoushiCode", "");
        if (codes.equals("")) {
            image_up.setVisibility(View.GONE);
            image_down.setVisibility(View.VISIBLE);
            modify_shoushi.setVisibility(View.GONE);
        } else {
            image_up.setVisibility(View.VISIBLE);
            image_down.setVisibility(View.GONE);
            modify_shoushi.setVisibility(View.VISIBLE);
        }
    }
}
