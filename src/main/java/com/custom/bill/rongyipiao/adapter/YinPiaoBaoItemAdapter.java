/*
 * Lists investment products from YinPiaoBaoInfo, showing each one's rate of return and investment
 * term in an item_yin_piao_bao_forwardsale row.
 */
package com.custom.bill.rongyipiao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.YinPiaoBaoInfo;

import java.util.List;

public class YinPiaoBaoItemAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Held by reference; setData swaps the list without refreshing, so callers must call
	 * notifyDataSetChanged to redraw.
	 */
	private List<YinPiaoBaoInfo> data;
	
	
	public YinPiaoBaoItemAdapter(Context context, List<YinPiaoBaoInfo> data) {
		super();
		this.context = context;
		this.data = data;
	}
	
	public void setData(List<YinPiaoBaoInfo> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public YinPiaoBaoInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		YinPiaoBaoInfo info = data.get(position);
		// Only a new row inflates the layout and looks up its TextViews; the ViewHolder stored in
		// the tag lets recycled rows skip findViewById.
		if (convertView == null) {
			ViewHolder vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_yin_piao_bao_forwardsale, null);
			vh.tv_qihao = (TextView) convertView.findViewById(R.id.qihao);
			vh.tv_minMoney = (TextView) convertView.findViewById(R.id.minMoney);
			vh.tv_bank = (TextView) convertView.findViewById(R.id.bank);
			vh.tv_earnings = (TextView) convertView.findViewById(R.id.earnings);
			vh.tv_time = (TextView) convertView.findViewById(R.id.time);
			vh.tv_maxMoney = (TextView) convertView.findViewById(R.id.maxMoney);
			vh.tv_orderMoney = (TextView) convertView.findViewById(R.id.orderMoney);
			convertView.setTag(vh);
		}
		
		// Only the earnings and term fields are rebound per position, from getMacRate and getDays.
		ViewHolder vh = (ViewHolder)convertView.getTag();
		vh.tv_earnings.setText(info.getMacRate());//收益率
		vh.tv_time.setText(info.getDays());//投资期限
		
		return convertView;
	}
	
	/**
	 * Caches the row's TextViews so each lookup runs once per inflated row.
	 */
	private class ViewHolder {
		 TextView tv_qihao;
		 TextView tv_minMoney;
		 TextView tv_bank;
		 TextView tv_earnings;
		 TextView tv_time;
		 TextView tv_maxMoney;
		 TextView tv_orderMoney;
		 TextView tv_saleRemind;
	}
}
