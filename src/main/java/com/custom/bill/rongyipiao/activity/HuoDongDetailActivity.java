/*
 * Shows one full image whose URL arrives under the "imageURL" key from HuoDongCenterActivity.
 */
package com.custom.bill.rongyipiao.activity;

import android.view.View;
import android.widget.ImageView;

import com.custom.bill.rongyipiao.R;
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
        // A missing key gives the empty default, and then no image is loaded and the view keeps
        // what the layout sets.
        String imageURL = getData("imageURL","");
        //加载活动图片
        if (!"".equals(imageURL)) {
            ImageLoader.getInstance().displayImage(imageURL, image_huodong);
        }
    }

    @OnClick(R.id.back_btn)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
