/*
 * Hosts a header above the content in a vertical layout and hides it with a negative top margin.
 * Once a header is set, a downward drag past the touch slop while no other child can scroll up is
 * intercepted, and half the drag distance reveals the header. Releasing once the header is fully
 * visible pins it and calls the refresh listener; finishRefresh hides it again and passes the
 * last-update text. Every state change is forwarded to the header so it can show matching text.
 */
package com.custom.bill.rongyipiao.ScrollViewRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新的容器：内容（如ScrollView）在顶部时继续下拉，拉出头部，松开后刷新
 */
public class PullDownScrollView extends LinearLayout {

    public static final int STATE_PULL = 0;//下拉中，未到刷新距离
    public static final int STATE_RELEASE = 1;//松开即可刷新
    public static final int STATE_REFRESHING = 2;//正在刷新
    public static final int STATE_DONE = 3;//完成（头部隐藏）

    /**
     * 刷新的回调
     */
    public interface RefreshListener {
        void onRefresh(PullDownScrollView view);
    }

    /**
     * 下拉头部
     */
    public interface PullDownElastic {
        View getElasticLayout();

        int getElasticHeight();

        void changeElasticState(int state);

        void setLastUpdateText(String text);
    }

    private RefreshListener refreshListener;
    private PullDownElastic pullDownElastic;
    private View header;
    private int headerHeight;
    /**
     * Starts as done, so the first change to pulling is reported to the header.
     */
    private int state = STATE_DONE;
    private float downY;
    private final int touchSlop;

    public PullDownScrollView(Context context) {
        this(context, null);
    }

    public PullDownScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * 设置下拉头部，放在最上方并隐藏
     */
    public void setPullDownElastic(PullDownElastic elastic) {
        // Removes any previous header first, so only one sits at index 0.
        if (header != null) {
            removeView(header);
        }
        pullDownElastic = elastic;
        header = elastic.getElasticLayout();
        headerHeight = elastic.getElasticHeight();
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        // A negative top margin equal to the header height pulls the header fully above the
        // layout's top.
        setHeaderMargin(-headerHeight);
    }

    /**
     * 刷新结束，收起头部
     */
    public void finishRefresh(String text) {
        // Does nothing before a header is set. Otherwise it moves the state out of refreshing,
        // which lets touch handling resume.
        if (pullDownElastic == null) {
            return;
        }
        pullDownElastic.setLastUpdateText(text);
        changeState(STATE_DONE);
        setHeaderMargin(-headerHeight);
    }

    private void setHeaderMargin(int margin) {
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        lp.topMargin = margin;
        header.setLayoutParams(lp);
    }

    private void changeState(int newState) {
        // Forwards only real changes, so repeated move events do not keep updating the header.
        if (state != newState) {
            state = newState;
            pullDownElastic.changeElasticState(newState);
        }
    }

    /**
     * 内容是否已在顶部
     */
    private boolean isContentAtTop() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // canScrollVertically(-1) is true while a child can still scroll toward its top; such
            // a child means a pull should scroll the content instead of revealing the header.
            if (child != header && child.canScrollVertically(-1)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No interception during a refresh, so the content scrolls normally.
        if (pullDownElastic == null || state == STATE_REFRESHING) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move longer than the touch slop is taken over; after that, this
                // view's onTouchEvent receives the events.
                return ev.getY() - downY > touchSlop && isContentAtTop();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While refreshing, or with no header, touches fall back to the default LinearLayout
        // handling.
        if (pullDownElastic == null || state == STATE_REFRESHING) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // 拉动距离的一半作为头部露出的高度
                int margin = Math.max(-headerHeight, (int) ((event.getY() - downY) / 2) - headerHeight);
                // For example, with a 180 px header a 240 px drag gives 120 - 180 = -60, which is
                // still pulling; a drag of 360 px or more reaches 0, ready to release. The floor
                // stops upward drags from hiding the header further; there is no upper cap.
                setHeaderMargin(margin);
                changeState(margin >= 0 ? STATE_RELEASE : STATE_PULL);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release at or beyond full exposure pins the header at margin 0 and stays in
                // refreshing until finishRefresh; any shorter pull hides the header again.
                if (state == STATE_RELEASE) {
                    setHeaderMargin(0);
                    changeState(STATE_REFRESHING);
                    if (refreshListener != null) {
                        refreshListener.onRefresh(this);
                    }
                } else {
                    setHeaderMargin(-headerHeight);
                    changeState(STATE_DONE);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
