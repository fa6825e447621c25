/*
 * Binds a pull-to-refresh list to an inner adapter backed by arrayList. The adapter reads that
 * list on every call, so the list shows exactly the items it holds. The back button only triggers
 * normal back navigation.
 */
package com.custom.bill.piaojuke.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.bean.info.YinPiaoBaoInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class XinshouAreaActivity extends MyBaseActivity {
    @ViewInject(R.id.refresh_listView)
    PullToRefreshListView refreshListView;
    /**
     * The adapter's only data source; it starts empty.
     */
    private ArrayList<YinPiaoBaoInfo> arrayList = new ArrayList<>();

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
        }
    }

    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows arrayList directly, so changes to the list reach the screen
            // only after notifyDataSetChanged.
            return arrayList.size();
        }

        @Override
        public YinPiaoBaoInfo getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable when items are inserted or
            // removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            final YinPiaoBaoInfo getContent = arrayList.get(position);
            // A recycled row already carries its ViewHolder as a tag, which skips inflation and
            // the findViewById lookups.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = View
                        .inflate(XinshouAreaActivity.this, R.layout.item_xinshou_area, null);
                vh.tv_qihao = (TextView) convertView.findViewById(R.id.qihao);
                vh.tv_qitou = (TextView) convertView.findViewById(R.id.qitou);
                vh.tv_bank = (TextView) convertView.findViewById(R.id.bank);
                vh.tv_earnings = (TextView) convertView.findViewById(R.id.earnings);
                vh.tv_time = (TextView) convertView.findViewById(R.id.time);
                vh.tv_maxMoney = (TextView) convertView.findViewById(R.id.maxMoney);
                vh.tv_orderMoney = (TextView) convertView.findViewById(R.id.orderMoney);
                vh.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
                vh.tv_porgress = (TextView) convertView.findViewById(R.id.tv_progress);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.tv_qihao.setText(getContent.getQihao());
            vh.tv_qitou.setText(getContent.getMinMoney());
            vh.tv_bank.setText(getContent.getBank());
            vh.tv_maxMoney.setText(getContent.getMaxMoney());
            vh.tv_orderMoney.setText(getContent.getOrderMoney());
            // One progress value drives both the bar and its label, e.g. 40 fills the bar to 40
            // and shows the text 40%.
            vh.progressBar.setProgress(getContent.getProgress());
            vh.tv_porgress.setText(getContent.getProgress() + "%");
            return convertView;
        }

        /**
         * Holds the row's child views and is stored as the row's tag for reuse.
         */
        private class ViewHolder {
            TextView tv_qihao, tv_qitou, tv_earnings, tv_bank, tv_time, tv_maxMoney, tv_orderMoney, tv_porgress;
            ProgressBar progressBar;
        }
    }
}
