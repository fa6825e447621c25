/*
 * Sizes a ListView to fit all its content so it does not scroll inside a ScrollView. Each item is
 * built and measured, and the dividers are added on top.
 */
package com.custom.bill.jinshusdk.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 嵌套在ScrollView中的ListView：把高度设为所有子项高度之和
 */
public class SetChildrenListViewHeigh {

	private SetChildrenListViewHeigh() {
	}

	public static void setHeigh(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) asks for the natural size with unspecified specs.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit between items, so n items add n - 1 of them. For example, 3 items of 50 px
		// with 1 px dividers give 152.
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
}
