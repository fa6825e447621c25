/*
 * Provides the pull-to-refresh header: a centered column with a status line and a last-update line
 * that stays hidden until the first setLastUpdateText call. changeElasticState maps each container
 * state to a status text, with pulling and done sharing the initial text.
 */
package com.custom.bill.rongyipiao.ScrollViewRefresh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉头部：显示下拉状态和上次刷新的提示
 */
public class PullDownElasticImp implements PullDownScrollView.PullDownElastic {

    private final LinearLayout layout;
    private final TextView tips;
    private final TextView lastUpdate;
    private final int height;

    public PullDownElasticImp(Context context) {
        // 60 dp in pixels. The container uses it both as the header height and as the distance the
        // header is hidden above the content.
        height = (int) (60 * context.getResources().getDisplayMetrics().density);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        tips = new TextView(context);
        tips.setTextColor(Color.parseColor("#666666"));
        tips.setText("下拉刷新");
        layout.addView(tips);
        lastUpdate = new TextView(context);
        lastUpdate.setTextColor(Color.parseColor("#999999"));
        lastUpdate.setTextSize(12);
        lastUpdate.setVisibility(View.GONE);
        layout.addView(lastUpdate);
    }

    @Override
    public View getElasticLayout() {
        return layout;
    }

    @Override
    public int getElasticHeight() {
        return height;
    }

    @Override
    public void changeElasticState(int state) {
        // Any state other than the four handled leaves the text unchanged.
        switch (state) {
            case PullDownScrollView.STATE_PULL:
            case PullDownScrollView.STATE_DONE:
                tips.setText("下拉刷新");
                break;
            case PullDownScrollView.STATE_RELEASE:
                tips.setText("松开刷新");
                break;
            case PullDownScrollView.STATE_REFRESHING:
                tips.setText("正在刷新...");
                break;
        }
    }

    @Override
    public void setLastUpdateText(String text) {
        lastUpdate.setText(text);
        lastUpdate.setVisibility(View.VISIBLE);
    }
}
