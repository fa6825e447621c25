/*
 * Base list adapter that holds a caller's list and an inflater built from its context. The count
 * and items come from that list, the item id is the position, and subclasses supply getView.
 */
package com.custom.bill.jinshusdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的基类：持有数据列表，子类实现getView
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> datas;
	protected LayoutInflater layoutInflater;

	public SimpleBaseAdapter(Context context, List<T> datas) {
		this.context = context;
		this.datas = datas;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list rather than failing.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
