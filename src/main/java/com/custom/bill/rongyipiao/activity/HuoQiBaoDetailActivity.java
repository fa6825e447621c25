/*
 * Shows a paged, pull-to-refresh list of one of two record types, chosen by a radio group: type 0
 * (the redPacket_can_shuhui tab) and type 1 (the redPacket_can_buy tab). Checking a tab or pulling
 * the list calls getMyFlexibleList, which moves currentPage and sends a GET with the session id
 * and page number. On success it parses header and then body.data.rows into data_huoqi and hands
 * that list to the adapter. The shared field types decides both which endpoint the next request
 * hits and how MyAdapters renders each row, so a reply for a type that is no longer selected is
 * dropped.
 */
package com.custom.bill.rongyipiao.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.custom.bill.jinshusdk.utils.NetUtils;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.adapter.MyBaseAdapter;
import com.custom.bill.rongyipiao.bean.info.HuoQiBaoInfo;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.utils.AdapterHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活期宝明细 / 可购明细   types: 0 赎回记录   1 申购记录
 */
public class HuoQiBaoDetailActivity extends MyBaseActivity implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.refresh_listView)
    private PullToRefreshListView refreshListView;
    /**
     * Binds rows from data_huoqi, and reads the activity's types and status fields while it
     * renders.
     */
    private MyAdapters myAdapter;
    /**
     * One-based index of the last page requested: reset to 1 on refresh, advanced on load-more,
     * and stepped back when a load-more cannot be sent or fails.
     */
    private int currentPage;
    @ViewInject(R.id.radio_group)
    RadioGroup radioGroup;
    @ViewInject(R.id.redPacket_can_buy)
    RadioButton rb_can_buy;
    @ViewInject(R.id.redPacket_can_shuhui)
    RadioButton rb_can_shuhui;
    /**
     * Currently selected record type, written only by onCheckedChanged: 0 for
     * redPacket_can_shuhui, 1 for redPacket_can_buy.
     */
    int types = 0;

    String url;
    String status;

    /**
     * Rows gathered across pages for the current type; cleared only when a refresh reply arrives,
     * so load-more replies append.
     */
    private ArrayList<HuoQiBaoInfo> data_huoqi = new ArrayList<HuoQiBaoInfo>();

    @Override
    protected int setContentViewId() {
        return R.layout.activity_huo_qi_bao_bill;
    }

    @Override
    protected void initViews() {
        // BOTH enables the pull-down (refresh) and pull-up (load more) gestures, which the
        // listener below tells apart by the sign of the scroll offset.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // pulled down (negative scroll) reloads from the first page, pulled up loads the next page
                getMyFlexibleList(refreshListView.getScrollY() < 0, types);
            }
        });

        myAdapter = new MyAdapters(HuoQiBaoDetailActivity.this);
        refreshListView.setAdapter(myAdapter);
        // A one-shot Handler message puts the list into its refreshing state 100 ms after the
        // views are set up.
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                refreshListView.setRefreshing();
                return true;
            }
        }).sendEmptyMessageDelayed(0, 100);
        radioGroup.setOnCheckedChangeListener(this);
        // Checking after the listener is registered lets onCheckedChanged run and load the first
        // page of type 0, provided the button was not already checked.
        rb_can_shuhui.setChecked(true);
    }

    @OnClick({
            R.id.back_btn
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            default:
                break;
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // types is stored before the request so that the callbacks and the adapter see the new
        // tab; every tab change reloads from page 1.
        switch (checkedId) {
            case R.id.redPacket_can_shuhui:
                types = 0;
                getMyFlexibleList(true, 0);
                break;
            case R.id.redPacket_can_buy:
                types = 1;
                getMyFlexibleList(true, 1);
                break;
        }
    }

    /**
     * With refresh true it reloads page 1 and replaces the list; with false it requests
     * currentPage + 1 and appends. types picks the endpoint: 0 uses getPurchaseList, and any other
     * value uses queryMyOrder with type=1. Example: after a refresh at page 1, a pull-up asks for
     * page 2; if that fails the counter rolls back to 1, so the next pull-up asks for page 2
     * again.
     */
    public void getMyFlexibleList(final boolean refresh, int types) {
        if (refresh) {
            currentPage = 1;
        } else {
            currentPage++;
        }
        String sessionID = UserInfo.getInstance(HuoQiBaoDetailActivity.this).getSessionID();
        // Without a session no request is sent: the spinner stops, a load-more increment is
        // undone, and a toast asks the user to log in again.
        if (sessionID == null) {
            refreshListView.onRefreshComplete();
            if (!refresh) {
                currentPage--;
            }
            ToastUtils.showShort(HuoQiBaoDetailActivity.this, "请重新登录");
        } else {
            // Captures the type this request was made for, so the reply can be compared with the
            // tab selected when it arrives.
            final int requestType = types;
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            // Page size of 10 rows, sent under the name pageNumber.
            params.addQueryStringParameter("pageNumber", "10");
            params.addQueryStringParameter("currentPage", currentPage + "");
            if (types == 0) {
                url = "http://203.0.113.10/kpbase/api/getPurchaseList.json?";
            } else {
                url = "http://203.0.113.10/kpbase/api/queryMyOrder.json?";
                params.addQueryStringParameter("type", "1");
            }
            HttpUtils http = new HttpUtils(10000);
            http.configCurrentHttpCacheExpiry(0);
            http.send(HttpRequest.HttpMethod.GET, url,
                    params, new RequestCallBack<Object>() {

                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            // The user switched tabs while this request was in flight; dropping
                            // the reply keeps one type's rows out of the other type's list.
                            if (requestType != HuoQiBaoDetailActivity.this.types) {
                                return;
                            }
                            String requestUrl = getRequestUrl();
                            // query string carries the session id, log only the path
                            Log.i("活期宝明细____", requestUrl.split("\\?")[0]);
                            refreshListView.onRefreshComplete();
                            try {
                                JSONObject json = new JSONObject("" + responseInfo.result);
                                JSONObject header = json.getJSONObject("header");
                                // A non-zero header code shows the server's msg and code, and the
                                // list is left unchanged.
                                if (header.getInt("code") != 0) {
                                    ToastUtils.showShort(HuoQiBaoDetailActivity.this, header.getString("msg") + ":" + header.getString("code"));
                                } else {
                                    JSONObject body = json.optJSONObject("body");
                                    JSONObject data = body.optJSONObject("data");
                                    // Cleared only here, after a good reply, so a failed refresh
                                    // keeps the old rows on screen.
                                    if (refresh) {
                                        data_huoqi.clear();
                                    }
                                    JSONArray jsonArray = data.optJSONArray("rows");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject obj = jsonArray.optJSONObject(i);
                                        HuoQiBaoInfo info = new HuoQiBaoInfo(obj);
                                        data_huoqi.add(info);
                                    }
                                    myAdapter.setListObj(data_huoqi);
                                    myAdapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showShort(HuoQiBaoDetailActivity.this, "服务器忙，稍后再试");
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            refreshListView.onRefreshComplete();
                            // Only a failed load-more of the still-selected type steps the page
                            // back; after a tab switch, the refresh that the switch triggered has
                            // already reset the counter to 1.
                            if (!refresh && requestType == HuoQiBaoDetailActivity.this.types) {
                                currentPage--;
                            }
                            if (!NetUtils.isConnected(HuoQiBaoDetailActivity.this)) {
                                ToastUtils.showShort(HuoQiBaoDetailActivity.this, "当前无网络连接");
                            } else {
                                ToastUtils.showShort(HuoQiBaoDetailActivity.this, "服务器忙，稍后再试");
                            }
                        }
                    });
        }
    }

    class MyAdapters extends MyBaseAdapter<HuoQiBaoInfo> {

        public MyAdapters(Context context) {
            super(context);
        }

        @Override
        public void initViews(AdapterHolder holder, HuoQiBaoInfo item, int position, int type) {
            // The layout is chosen by the activity's current types, not by the type the item was
            // fetched for.
            if (item != null) {
                // status is an activity field that each row bind overwrites, so it holds only the
                // value of the row drawn last.
                status = item.getStatus();
                if (types == 0) {
                    holder.setText(R.id.fenmiao_order, "订单号:" + item.getCode());
                    holder.setText(R.id.fenmiao_money, "赎回金额(元):" + item.getDoneAmount());
                    holder.setText(R.id.fenmiao_date, item.getDoneTimeStr());
                    holder.getTextView(R.id.fenmiao_status).setVisibility(View.VISIBLE);
                    // Status "3" shows the success label; any other value shows the pending label.
                    if (status.equals("3")) {
                        holder.setText(R.id.fenmiao_status, "成功");
                    } else {
                        holder.setText(R.id.fenmiao_status, "审核中");
                    }
                } else {
                    holder.setText(R.id.fenmiao_order, "订单号:" + item.getCode());
                    holder.setText(R.id.fenmiao_money, "申购金额(元):" + item.getDoneAmount());
                    // Type 1 rows hide the status view, which is why type 0 rows set it back to
                    // VISIBLE on recycled views.
                    holder.getTextView(R.id.fenmiao_status).setVisibility(View.GONE);
                    holder.setText(R.id.fenmiao_date, item.getDoneTimeStr());
                }
            }
        }

        @Override
        public int setLatoutId() {
            return R.layout.item_huo_qi_bao_bill;
        }
    }

}
