/*
 * Fills ranking rows with rank, amount and nickname from each PaiHangInfo, striping alternate rows
 * with a light grey background.
 */
package com.custom.bill.rongyipiao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.custom.bill.jinshusdk.adapter.SimpleBaseAdapter;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.PaiHangInfo;

import java.util.List;

public class PaiHangItemAdapter extends SimpleBaseAdapter<PaiHangInfo> {

    public PaiHangItemAdapter(Context context, List<PaiHangInfo> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            Holder holder = new Holder();
            convertView = layoutInflater.inflate(R.layout.item_paihang, null);
            holder.top = (TextView) convertView.findViewById(R.id.paihang_top);
            holder.amount = (TextView) convertView.findViewById(R.id.paihang_amount);
            holder.nick = (TextView) convertView.findViewById(R.id.paihang_nick);
            convertView.setTag(holder);
        }

        // Read back from the tag for both new and recycled rows, since the block above only stores
        // it.
        Holder holder = (Holder) convertView.getTag();
        PaiHangInfo paiHangInfo = datas.get(position);
        holder.top.setText(paiHangInfo.getTop());
        holder.amount.setText(paiHangInfo.getAmonunt());
        holder.nick.setText(paiHangInfo.getNickName());

        // Both branches set a colour because a recycled row keeps its old background: positions 0,
        // 2, 4 get #f5f5f5, positions 1, 3, 5 become transparent.
        if(position%2==0){
            convertView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

        return convertView;
    }

    /**
     * Caches the three TextViews of item_paihang so findViewById runs only when a row is first
     * inflated.
     */
    class Holder{
        TextView top;
        TextView amount;
        TextView nick;
    }
}
