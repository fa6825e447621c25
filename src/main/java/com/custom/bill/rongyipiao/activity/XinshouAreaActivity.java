/*
 * Shows beginner-area items in a pull-to-refresh list whose rows come from arrayList through the
 * inner adapter. The adapter reports zero rows while arrayList is null. Otherwise it binds each
 * YinPiaoBaoInfo to a recycled row: period, minimum and maximum amount, bank, ordered amount, and
 * a progress bar with matching percent text. The back button returns to the previous screen.
 */
package com.custom.bill.rongyipiao.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.YinPiaoBaoInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 新手专区
 */
public class XinshouAreaActivity extends MyBaseActivity {
    @ViewInject(R.id.refresh_listView)
    PullToRefreshListView refreshListView;
    /**
     * Data behind the adapter. It may be null, which getCount treats as an empty list.
     */
    private ArrayList<YinPiaoBaoInfo> arrayList;


    @Override
    protected int setContentViewId() {
        return R.layout.activity_xinshou_area;
    }

    @Override
    protected void initViews() {
        MyAdapter myadapter = new MyAdapter();
        refreshListView.setAdapter(myadapter);
    }

    @OnClick({R.id.back_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as empty, and with a count of 0 the list view asks for no items
            // or rows.
            return arrayList == null ? 0 : arrayList.size();
        }

        @Override
        public YinPiaoBaoInfo getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the ID, so IDs follow row order rather than the item itself.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                    // The bean is read before the recycling check, so new and reused rows bind the
                    // same data.
                    YinPiaoBaoInfo bean=arrayList.get(position);
            // A row is inflated and its views looked up only once. The holder stored in the tag
            // lets reused rows skip findViewById.
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                convertView = View.inflate(XinshouAreaActivity.this, R.layout.item_xinshou_area, null);
                holder.tv_qihao=(TextView) convertView.findViewById(R.id.qihao);
                holder.tv_qitou=(TextView)convertView.findViewById(R.id.qitou);
                holder.tv_bank=(TextView)convertView.findViewById(R.id.bank);
                holder.tv_earnings=(TextView)convertView.findViewById(R.id.earnings);
                    holder.tv_time=(TextView)convertView.findViewById(R.id.time);
                holder.tv_maxMoney=(TextView)convertView.findViewById(R.id.maxMoney);
                holder.tv_orderMoney=(TextView)convertView.findViewById(R.id.orderMoney);
                holder.progressBar=(ProgressBar)convertView.findViewById(R.id.progressBar);
                holder.tv_porgress=(TextView)convertView.findViewById(R.id.tv_progress);

                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // 赋值
            holder.tv_qihao.setText(bean.getQihao());
            holder.tv_qitou.setText(bean.getMinMoney());
            holder.tv_bank.setText(bean.getBank());
            holder.tv_maxMoney.setText(bean.getMaxMoney());
            holder.tv_orderMoney.setText(bean.getOrderMoney());
            holder.progressBar.setProgress(bean.getProgress());
            // The same integer drives both the bar and its label: 45 sets the bar to 45 and the
            // text to "45%".
            holder.tv_porgress.setText(bean.getProgress()+"%");
            return convertView;
        }

        private class ViewHolder {
            TextView tv_qihao;
            TextView tv_qitou;
            TextView tv_bank;
            TextView tv_earnings;
            TextView tv_time;
            TextView tv_maxMoney;
            TextView tv_orderMoney;
            ProgressBar progressBar;
            TextView tv_porgress;
        }
    }
}
