/*
 * Shows one picture in a zoomable PhotoView, loading the URL passed in the "pictureUrl" extra.
 */
package com.custom.bill.rongyipiao.activity;

import android.util.Log;

import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.utils.PiaojukeImageLoader;
import com.lidroid.xutils.view.annotation.ViewInject;

import uk.co.senab.photoview.PhotoView;

public class PictureDetailActivity extends MyBaseActivity {
    @ViewInject(R.id.picture_detail_photo)
    private PhotoView picture_detail_photo;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_picture_detail;
    }
    String url;

    @Override
    protected void initViews() {
        url = getData("pictureUrl", "");
        Log.i("PictureDetailUrl", url);
        // Size parameters are appended, so a URL ending in /p.jpg is requested as
        // /p.jpg?w=720&h=1280.
        PiaojukeImageLoader.displayImage(url+"?w=720&h=1280", picture_detail_photo);
    }
}
