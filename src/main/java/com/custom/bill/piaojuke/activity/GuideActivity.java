/*
 * First-launch introduction with three pages built in code, not inflated from layouts. The adapter
 * takes its count from the pages array, creates each page on demand with createPage and removes it
 * when the pager discards it. Only the last page carries a button, which opens LoginActivity and
 * finishes so Back does not return to the guide.
 */
package com.custom.bill.piaojuke.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.bill.piaojuke.R;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 首次启动的引导页，最后一页进入登录
 */
public class GuideActivity extends MyBaseActivity {

    @ViewInject(R.id.pj_guide_pager)
    private ViewPager guide_pager;

    /**
     * Each row is {title, text}; adding a row adds a page and moves the start button to the new
     * last page.
     */
    private final String[][] pages = {
            {"票据理财", "精选票据理财产品，收益稳健"},
            {"持票融资", "上传票据照片，快速申请融资"},
            {"安全保障", "交易密码与手势密码，守护账户安全"}};

    @Override
    protected int setContentViewId() {
        return R.layout.pj_activity_guide;
    }

    @Override
    protected void initViews() {
        guide_pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page view itself is the key object returned by instantiateItem, so an
                // identity check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = createPage(position);
                // The page must be added to the container before it is returned, or the pager has
                // nothing to show for that position.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    private View createPage(int position) {
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        TextView title = new TextView(this);
        title.setTextSize(24);
        title.setText(pages[position][0]);
        page.addView(title);
        TextView text = new TextView(this);
        // Padding is given in raw pixels, not density-independent units.
        text.setPadding(0, 24, 0, 24);
        text.setText(pages[position][1]);
        page.addView(text);
        // Only the final index gets the start button; with three rows that is position 2.
        if (position == pages.length - 1) {
            Button start = new Button(this);
            start.setText("立即体验");
            start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goActivity(LoginActivity.class, null);
                    finish();
                }
            });
            page.addView(start);
        }
        return page;
    }
}
