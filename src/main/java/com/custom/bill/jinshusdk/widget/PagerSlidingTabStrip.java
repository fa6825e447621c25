/*
 * Keeps a row of text tabs in step with a ViewPager. setViewPager registers a page listener and
 * builds one tab per page, and clicking a tab sets the pager's page. selectedPosition decides the
 * text colour, while currentPosition and currentPositionOffset decide where the underline is
 * drawn. During a swipe the underline moves with the finger, and the colour changes only when a
 * page is selected.
 */
package com.custom.bill.jinshusdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标题栏：标题取自adapter的getPageTitle，点击标题切换页面，当前页标题下画指示线
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private static final int SELECTED_COLOR = Color.parseColor("#fc475e");
	private static final int NORMAL_COLOR = Color.parseColor("#8f8f8f");

	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int indicatorHeight;
	private ViewPager pager;
	private final PageListener pageListener = new PageListener();
	private int selectedPosition;
	private int currentPosition;
	private float currentPositionOffset;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Fill viewport stretches the tab row to the strip's width. setWillNotDraw(false) is
		// needed for this ViewGroup's onDraw to run.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// 2 dp converted to pixels and truncated; for example, density 3 gives 6.
		indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
		indicatorPaint.setColor(SELECTED_COLOR);
	}

	/**
	 * 和ViewPager关联，按adapter的标题生成标签
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// Removing the listener first keeps a repeated call from registering it twice.
		pager.removeOnPageChangeListener(pageListener);
		pager.addOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	/**
	 * 设置选中的标签
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		currentPosition = position;
		currentPositionOffset = 0;
		updateTabStyles();
		invalidate();
	}

	public void notifyDataSetChanged() {
		// Rebuilds all tabs from scratch, so call this again after the adapter's page count or
		// titles change.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setPadding(padding, 0, padding, 0);
			tab.setFocusable(true);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each click handler captures its own final position, so a tab always opens
					// the page it was built for.
					pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the row.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		}
		// Starts again from the pager's current page with no swipe offset.
		selectedPosition = pager.getCurrentItem();
		currentPosition = selectedPosition;
		currentPositionOffset = 0;
		updateTabStyles();
		invalidate();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selectedPosition ? SELECTED_COLOR : NORMAL_COLOR);
		}
	}

	private void scrollToChild(int position, int offset) {
		View tab = tabsContainer.getChildAt(position);
		if (tab != null) {
			// Scrolls so the tab's left edge, plus the offset, lines up with the strip's left
			// edge.
			scrollTo(tab.getLeft() + offset, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View currentTab = tabsContainer.getChildAt(currentPosition);
		if (isInEditMode() || currentTab == null) {
			return;
		}
		float left = currentTab.getLeft();
		float right = currentTab.getRight();
		View nextTab = tabsContainer.getChildAt(currentPosition + 1);
		if (currentPositionOffset > 0f && nextTab != null) {
			// Blends linearly between this tab and the next. At offset 0.25, going from a tab
			// spanning 0 to 100 toward one spanning 100 to 220, the line spans 25 to 130.
			left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
			right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
		}
		int height = getHeight();
		canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// position is the page to the left of the swipe and positionOffset is the fraction
			// toward the next page.
			currentPosition = position;
			currentPositionOffset = positionOffset;
			View tab = tabsContainer.getChildAt(position);
			if (tab != null) {
				// Scrolls by the same fraction of the tab's width, so the strip follows the swipe.
				scrollToChild(position, (int) (positionOffset * tab.getWidth()));
			}
			invalidate();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// When the swipe settles, the current tab is snapped to the left edge with no
				// offset.
				scrollToChild(pager.getCurrentItem(), 0);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// The colour changes at once, and the underline is reset to this page until the next
			// onPageScrolled call moves it.
			selectedPosition = position;
			currentPosition = position;
			currentPositionOffset = 0;
			updateTabStyles();
			invalidate();
		}
	}
}
