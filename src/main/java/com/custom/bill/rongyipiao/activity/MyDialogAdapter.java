/*
 * Fills rows of the item_add_bank_dialog layout from DistrictInfo items by writing each item's
 * name into the district_name view. Null items are skipped, so nothing is written for their rows.
 */
package com.custom.bill.rongyipiao.activity;

import android.content.Context;

import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.adapter.MyBaseAdapter;
import com.custom.bill.rongyipiao.bean.info.DistrictInfo;
import com.custom.bill.rongyipiao.utils.AdapterHolder;

class MyDialogAdapter extends MyBaseAdapter<DistrictInfo> {

    public MyDialogAdapter(Context context) {
        super(context);
    }

    @Override
    public int setLatoutId() {
        return R.layout.item_add_bank_dialog;
    }

    @Override
    public void initViews(AdapterHolder holder, DistrictInfo item, int position, int type) {
        if (null != item) {
            holder.setText(R.id.district_name, item.getName());
        }
    }
}
