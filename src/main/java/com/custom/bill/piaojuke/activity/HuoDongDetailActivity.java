/*
 * Displays a single activity image, whose URL arrives under the "imageURL" key as the list
 * screen's chosen item's list image, and leaves the screen when the back button is pressed.
 */
package com.custom.bill.piaojuke.activity;

import android.view.View;
import android.widget.ImageView;

import com.custom.bill.piaojuke.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HuoDongDetailActivity extends MyBaseActivity {

    @ViewInject(R.id.image_huodong)
    private ImageView image_huodong;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_huodong_detail;
    }

    @Override
    protected void initViews() {
        // With the empty-string default, no load is started and the view keeps whatever the layout
        // gives it.
        String imageURL = getData("imageURL", "");
        if (!"".equals(imageURL)) {
            ImageLoader.getInstance().displayImage(imageURL, image_huodong);
        }
    }

    @OnClick({R.id.back_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }

}
