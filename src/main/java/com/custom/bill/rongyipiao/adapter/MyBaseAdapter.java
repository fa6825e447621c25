/*
 * Generic list adapter base that keeps its items in an ArrayList and leaves layout and binding to
 * subclasses. getView inflates the layout id from setLatoutId once per row view, caches an
 * AdapterHolder in the view's tag, then passes holder, item, position and the constructor's type
 * to initViews. AdapterClick and OnItemClickListener let a row or its child views report clicks
 * back with the adapter and position.
 */
package com.custom.bill.rongyipiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.custom.bill.rongyipiao.utils.AdapterHolder;

import java.util.ArrayList;

public abstract class MyBaseAdapter<T> extends BaseAdapter
{
	private Context context;
	/**
	 * Starts as an empty list, so getCount returns 0 until setListObj is called; setListObj stores
	 * the caller's list itself, so adapter and caller share one list.
	 */
	public ArrayList<T> listObj = new ArrayList<T>();
	protected OnItemClickListener onItemClickListener;
	/**
	 * Passed unchanged to every initViews call; stays 0 unless the (Context, int) constructor is
	 * used.
	 */
	private int type;

private String productBaseID;

	public MyBaseAdapter()
	{

	}
	
	public MyBaseAdapter(Context context)
	{
		this.context = context;
	}

	public MyBaseAdapter(Context context, int type)
	{
		this.context = context;
		this.type = type;
	}

	public MyBaseAdapter(Context context, String productBaseID) {
		this.context = context;
		this.productBaseID = productBaseID;
	}

	public void setListObj(ArrayList<T> listobj)
	{
		this.listObj = listobj;
	}
	
	public ArrayList<T> getListObj()
	{
		return this.listObj;
	}

	@Override
	public int getCount()
	{
		return listObj.size();
	}

	@Override
	public T getItem(int position)
	{
		return listObj.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		AdapterHolder holder;
		if (convertView == null)
		{
			// Only new rows are inflated; a recycled convertView already carries its holder in the
			// tag, so inflation and view lookup happen once per row view.
			convertView = LayoutInflater.from(context).inflate(setLatoutId(), null);
			holder = new AdapterHolder(convertView);
			convertView.setTag(holder);
		}
		else
			holder = (AdapterHolder) convertView.getTag();
		initViews(holder, getItem(position), position, type);
		return convertView;
	}

	public abstract int setLatoutId();

	public abstract void initViews(AdapterHolder holder, T item, int position, int type);

	public void setOnItemClickListener(OnItemClickListener onItemClickListener)
	{
		this.onItemClickListener = onItemClickListener;
	}

	public static class AdapterClick implements View.OnClickListener
	{
		private MyBaseAdapter<? extends Object> adapter;
		private int position;
		private OnItemClickListener onItemClickListener;
		private View itemView;

		public AdapterClick(MyBaseAdapter<? extends Object> adapter, View itemView, int position, OnItemClickListener onItemClickListener)
		{
			this.adapter = adapter;
			this.position = position;
			this.onItemClickListener = onItemClickListener;
			this.itemView = itemView;
		}

		@Override
		public void onClick(View v)
		{
			// A null listener means the click is ignored; v is the clicked view and itemView the
			// row it belongs to.
			if (onItemClickListener != null)
				onItemClickListener.onItemClick(adapter, itemView, v, position);
		}

	}

	public interface OnItemClickListener
	{
		public void onItemClick(MyBaseAdapter<? extends Object> adapter,View itemView,View v, int position);
		
	}
}
