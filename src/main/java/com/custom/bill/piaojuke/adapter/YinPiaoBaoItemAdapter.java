/*
 * List adapter for YinPiaoBaoInfo entries, each shown in an inflated row whose text views are
 * cached in a ViewHolder kept in the row tag. Each bind writes the item's getMacRate into the
 * earnings field and getDays into the time field, and only those two fields are filled here.
 */
package com.custom.bill.piaojuke.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.bean.info.YinPiaoBaoInfo;

import java.util.List;

public class YinPiaoBaoItemAdapter extends BaseAdapter{
	private Context context;
	private List<YinPiaoBaoInfo> data;

	public YinPiaoBaoItemAdapter(Context context, List<YinPiaoBaoInfo> data) {
		super();
		this.context = context;
		this.data = data;
	}
	/**
	 * Swaps the list without notifying the adapter, so the caller must call notifyDataSetChanged
	 * afterwards for the rows to redraw.
	 */
	public void setData(List<YinPiaoBaoInfo> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list from the constructor or from setData makes this throw.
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
	public View getView(final int position, View convertView, ViewGroup arg2) {


        // The item is read before any view setup, so a position outside the list throws here.
        YinPiaoBaoInfo info = data.get(position);
		ViewHolder vh;


        // Views are looked up once per inflated row and kept in the holder for reuse.
        if(convertView==null){
            vh=new ViewHolder();
            convertView=View.inflate(context, R.layout.item_yin_piao_bao_forwardsale, null);
            vh.tv_qihao=(TextView) convertView.findViewById(R.id.qihao);
            vh.tv_minMoney=(TextView) convertView.findViewById(R.id.minMoney);
            vh.tv_bank=(TextView) convertView.findViewById(R.id.bank);
            vh.tv_earnings=(TextView) convertView.findViewById(R.id.earnings);
            vh.tv_time=(TextView) convertView.findViewById(R.id.time);
            vh.tv_maxMoney=(TextView) convertView.findViewById(R.id.maxMoney);
            vh.tv_orderMoney=(TextView) convertView.findViewById(R.id.orderMoney);
            convertView.setTag(vh);
        }

        vh = ((ViewHolder) convertView.getTag());

        // Both texts are set on every bind, so a recycled row never keeps the previous item's rate
        // or days.
        vh.tv_earnings.setText(info.getMacRate());
        vh.tv_time.setText(info.getDays());
        return convertView;
    }
	private class ViewHolder{
		TextView tv_qihao,tv_minMoney,tv_bank,tv_earnings,tv_maxMoney,tv_orderMoney,tv_saleRemind,tv_time;
	}

}
