/*
 * Fills a list view with fund record rows, each showing a record's title, date and info text. The
 * caller passes in the row layout, and getView reuses recycled rows by keeping view lookups in an
 * AdapterHolder stored as the row tag.
 */
package com.custom.bill.piaojuke.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.bean.Zijinjilu.FoundRecordInfo;
import com.custom.bill.piaojuke.utils.AdapterHolder;

import java.util.List;

/**
 * 资金记录列表：标题、时间、内容
 */
public class FoundRecAdapter extends BaseAdapter {
    /**
     * The list is kept as given, so getCount and getView read the caller's list directly.
     */
    private List<FoundRecordInfo> list;
    /**
     * This layout must contain views with the ids operateTypeStr, time and amount, because getView
     * writes into them.
     */
    private int layoutId;

    public FoundRecAdapter(List<FoundRecordInfo> list, int layoutId) {
        this.list = list;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FoundRecordInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterHolder holder;
        // A recycled row already carries its holder as its tag, so only new rows are inflated and
        // tagged.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            holder = new AdapterHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AdapterHolder) convertView.getTag();
        }
        FoundRecordInfo info = list.get(position);
        holder.setText(R.id.operateTypeStr, info.getTitle());
        holder.setText(R.id.time, info.getDate());
        holder.setText(R.id.amount, info.getInfo());
        return convertView;
    }
}
