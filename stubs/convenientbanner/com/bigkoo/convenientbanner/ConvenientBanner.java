/*
 * Stand-in for ConvenientBanner (com.bigkoo.convenientbanner), an outside library not served
 * anywhere: written from the apps' calls. A ViewPager of the holders' pages with a row of indicator
 * dots over its bottom, turning to the next page (and from the last back to the first) while turning.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {

	public enum PageIndicatorAlign {
		ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
	}

	public enum Transformer {
		DefaultTransformer
	}

	private final ViewPager viewPager;
	private final LinearLayout loPageTurningPoint;
	private List<T> mDatas;
	private int[] pageIndicatorId;
	private long autoTurningTime;
	private boolean turning;

	private final Runnable adSwitchTask = new Runnable() {
		@Override
		public void run() {
			if (turning && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 0) {
				// From the last page this jumps back to page 0 and scrolls back across every page.
				// The library's looping pager instead keeps moving forward to the first item.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % viewPager.getAdapter().getCount());
			}
			if (turning) {
				postDelayed(adSwitchTask, autoTurningTime);
			}
		}
	};

	public ConvenientBanner(Context context) {
		this(context, null);
	}

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		viewPager.setId(generateViewId());
		addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		loPageTurningPoint = new LinearLayout(context);
		loPageTurningPoint.setOrientation(LinearLayout.HORIZONTAL);
		loPageTurningPoint.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.addRule(CENTER_HORIZONTAL);
		lp.bottomMargin = (int) (10 * context.getResources().getDisplayMetrics().density);
		addView(loPageTurningPoint, lp);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
	}

	public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
		this.mDatas = datas;
		viewPager.setAdapter(new CBPageAdapter<T>(holderCreator, datas));
		if (pageIndicatorId != null) {
			setPageIndicator(pageIndicatorId);
		}
		return this;
	}

	/** page_indicatorId[0]: the dot of a page not shown, [1]: the dot of the page shown. */
	public ConvenientBanner setPageIndicator(int[] page_indicatorId) {
		this.pageIndicatorId = page_indicatorId;
		loPageTurningPoint.removeAllViews();
		if (mDatas == null) {
			return this;
		}
		int padding = (int) (5 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mDatas.size(); i++) {
			ImageView pointView = new ImageView(getContext());
			pointView.setPadding(padding, 0, padding, 0);
			loPageTurningPoint.addView(pointView);
		}
		showIndicator(viewPager.getCurrentItem());
		return this;
	}

	private void showIndicator(int position) {
		if (pageIndicatorId == null) {
			return;
		}
		for (int i = 0; i < loPageTurningPoint.getChildCount(); i++) {
			((ImageView) loPageTurningPoint.getChildAt(i))
					.setImageResource(pageIndicatorId[i == position ? 1 : 0]);
		}
	}

	public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
		LayoutParams lp = (LayoutParams) loPageTurningPoint.getLayoutParams();
		lp.addRule(ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? TRUE : 0);
		lp.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? TRUE : 0);
		lp.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? TRUE : 0);
		loPageTurningPoint.setLayoutParams(lp);
		return this;
	}

	/** DefaultTransformer: pages slide in and out without any effect. */
	public ConvenientBanner setPageTransformer(Transformer transformer) {
		viewPager.setPageTransformer(false, null);
		return this;
	}

	/** Turns to the next page every autoTurningTime ms until stopTurning. */
	public ConvenientBanner startTurning(long autoTurningTime) {
		if (turning) {
			stopTurning();
		}
		this.autoTurningTime = autoTurningTime;
		turning = true;
		// Turning goes on while the banner is touched. The library stops turning on touch down and
		// starts it again on release.
		postDelayed(adSwitchTask, autoTurningTime);
		return this;
	}

	public void stopTurning() {
		turning = false;
		removeCallbacks(adSwitchTask);
	}
}
