/*
 * Wraps the universal-image-loader singleton so callers can show an image by URI without
 * configuring it first. displayImage initializes the loader with the default configuration on
 * first use, and clearMemoryCache only acts once that has happened.
 */
package com.custom.bill.piaojuke.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 通过universal-image-loader加载网络/本地图片
 */
public class PiaojukeImageLoader {

    public static void displayImage(String uri, ImageView imageView) {
        init(imageView);
        ImageLoader.getInstance().displayImage(uri, imageView);
    }

    // 尚未初始化时（如首页之前的页面）用默认配置初始化
    private static void init(ImageView imageView) {
        if (!ImageLoader.getInstance().isInited()) {
            // Builds the configuration from the application context, so the singleton holds no
            // reference to the ImageView's own context.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
        }
    }

    public static void clearMemoryCache() {
        // Skipped while the loader is uninitialized, because initialization only happens inside
        // displayImage.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }
}
