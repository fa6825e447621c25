/*
 * Full-screen pager over the image addresses passed in the imagelist extra, with a 1-based
 * position label. onCreate turns the extra into a list, binds a PagerAdapter that builds one
 * ImageView per page, and keeps the label current through a page-change listener; tapping any
 * image closes the activity.
 */
package com.custom.bill.rongyipiao.touchImageview;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.utils.PiaojukeImageLoader;

import java.util.ArrayList;

/**
 * 全屏查看票据图片（imagelist 中的图片地址，左右滑动切换，点击关闭）
 */
public class TouchImageActivity extends Activity {

    private ArrayList<String> imageList;
    private TextView indexText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.touchimage_activity);
        imageList = getIntent().getStringArrayListExtra("imagelist");
        // A missing extra becomes an empty list, so the adapter and showIndex can read it without
        // null checks; the pager then shows no pages.
        if (imageList == null) {
            imageList = new ArrayList<>();
        }
        indexText = (TextView) findViewById(R.id.touchimage_index);
        ViewPager pager = (ViewPager) findViewById(R.id.touchimage_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // An identity check is enough because instantiateItem returns the view itself as
                // the page key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A fresh ImageView is built for each page the pager asks for; nothing is recycled
                // between pages.
                ImageView imageView = new ImageView(TouchImageActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                PiaojukeImageLoader.displayImage(imageList.get(position), imageView);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view that instantiateItem added keeps the container from piling up
                // pages as the user swipes.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // The listener fires only on page changes, so the label for page 0 is set here by hand.
        showIndex(0);
    }

    private void showIndex(int position) {
        // Position is 0-based, so the label shows position plus one: the second of three images
        // reads 2/3; an empty list shows nothing.
        indexText.setText(imageList.isEmpty() ? "" : (position + 1) + "/" + imageList.size());
    }
}
