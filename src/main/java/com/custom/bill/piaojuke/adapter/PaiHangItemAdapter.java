/*
 * Ranking list adapter that shows each PaiHangInfo's rank, amount and nickname in three text
 * fields and stripes alternate rows. A Holder kept in the row tag caches the three TextViews, so
 * recycled rows skip the view lookups.
 */
package com.custom.bill.piaojuke.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.custom.bill.jinshusdk.adapter.SimpleBaseAdapter;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.bean.info.PaiHangInfo;

import java.util.List;

public class PaiHangItemAdapter extends SimpleBaseAdapter<PaiHangInfo> {

    public PaiHangItemAdapter(Context context , List<PaiHangInfo> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if(convertView == null){
            holder = new Holder();
            convertView = layoutInflater.inflate(R.layout.item_paihang , null);
            holder.top = (TextView) convertView.findViewById(R.id.paihang_top);
            holder.amount = (TextView) convertView.findViewById(R.id.paihang_amount);
            holder.nick = (TextView) convertView.findViewById(R.id.paihang_nick);
            convertView.setTag(holder);
        }
        // Read back from the tag in both cases, so a freshly inflated row and a recycled one take
        // the same path from here on.
        holder = (Holder) convertView.getTag();
        PaiHangInfo info = datas.get(position);
        holder.top.setText(info.getTop());
        holder.amount.setText(info.getAmonunt());
        holder.nick.setText(info.getNickName());
        // Even positions (0, 2, 4, …) get the light grey background. Odd positions are set to
        // transparent.
        if(position % 2 == 0){
            convertView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        } else {
            // Setting transparent explicitly clears any grey a recycled row may still carry. For
            // example, a view last used at position 2 and now shown at position 3 loses its
            // stripe.
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }

    class  Holder{
        TextView top , amount , nick ;
    }
}
