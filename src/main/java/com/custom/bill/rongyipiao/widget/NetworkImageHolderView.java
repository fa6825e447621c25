/*
 * Builds each banner page as an ImageView stretched to fill it, and loads the page's image address
 * into it through PiaojukeImageLoader.
 */
package com.custom.bill.rongyipiao.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.Holder;
import com.custom.bill.rongyipiao.utils.PiaojukeImageLoader;

/**
 * 首页轮播图的网络图片页
 */
public class NetworkImageHolderView implements Holder<String> {
    /**
     * Set by createView and read by UpdateUI, so createView must run first for each holder.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        PiaojukeImageLoader.displayImage(data, imageView);
    }
}
