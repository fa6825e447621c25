/*
 * Shows a three-page swipeable introduction and a start button that leads to LoginActivity. The
 * pager adapter builds one styled TextView per entry of pages. A page-change listener shows the
 * start button only on the last page. Pressing the button opens login and finishes this screen.
 */
package com.custom.bill.rongyipiao.activity;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.custom.bill.rongyipiao.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 首次启动的引导页，最后一页进入登录
 */
public class GuideActivity extends MyBaseActivity {

    @ViewInject(R.id.ry_guide_pager)
    private ViewPager pager;
    @ViewInject(R.id.ry_guide_start)
    private Button start;

    /**
     * Each string is one page, separated into title and text by its newline. Both the page count
     * and the last-page test come from this array's length.
     */
    private String[] pages = {"银票宝\n银行承兑汇票理财，安全稳健",
            "融易票\n拍照上传票据，快速贴现融资",
            "我的账户\n资金、积分、红包一手掌握"};

    @Override
    protected int setContentViewId() {
        return R.layout.ry_activity_guide;
    }

    @Override
    protected void initViews() {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the TextView itself as the page key, so an identity
                // comparison matches a page to its view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(GuideActivity.this);
                page.setGravity(Gravity.CENTER);
                page.setTextSize(22);
                page.setTextColor(Color.parseColor("#C70C1E"));
                page.setText(pages[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages only position 2 shows the button. Before the first page change,
                // its visibility is whatever the layout sets.
                start.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    @OnClick(R.id.ry_guide_start)
    public void onClick(View v) {
        goActivity(LoginActivity.class, null);
        finish();
    }
}
