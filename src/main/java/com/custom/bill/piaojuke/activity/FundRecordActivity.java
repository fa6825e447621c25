/*
 * Shows the user's fund-flow records in a paged pull-to-refresh list. Pulling down reloads page 1
 * and replaces the list; pulling up requests the next page and appends it. currentPage is shared
 * between the request and its callbacks: it is advanced before a load-more and moved back when
 * that load fails, so the next pull asks for the same page again. A title row toggles a popup of
 * record-type names, and picking one only changes the title text. A refresh is triggered
 * automatically 100 ms after the views are set up.
 */
package com.custom.bill.piaojuke.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.NetUtils;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.adapter.MyBaseAdapter;
import com.custom.bill.piaojuke.bean.info.FundRecordInfo;
import com.custom.bill.piaojuke.bean.info.UserInfo;
import com.custom.bill.piaojuke.utils.AdapterHolder;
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
 * 资金记录
 */
public class FundRecordActivity extends MyBaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back_btn)
    private LinearLayout back_btn;
    @ViewInject(R.id.fund_title_ic)
    private LinearLayout fund_title_ic;
    @ViewInject(R.id.fund_zijin_text)
    private TextView fund_zijin_text;
    @ViewInject(R.id.refresh_listView)
    private PullToRefreshListView refreshListView;
    @ViewInject(R.id.fund_image_kai)
    private ImageView fund_image_kai;
    /**
     * Holds only the rows of the latest response. A new list is created per request and is either
     * handed to the adapter or appended to its list.
     */
    private ArrayList<FundRecordInfo> data;
    /**
     * Tracks whether the type popup is open and which arrow icon is shown; onDismiss resets it
     * however the popup closes.
     */
    private boolean isOpen = false;
    private MyAdapter myAdapter;
    /**
     * One-based page number of the latest request.
     */
    private int currentPage;
    View contentView;
    /**
     * Order matches the popup rows, so the clicked position indexes straight into this array.
     */
    private String[] signType = {"订单记录", "充值记录", "提现记录", "奖励记录", "冻结记录", "资金记录"};


    @Override
    protected int setContentViewId() {
        return R.layout.activity_fundrecord;
    }

    @Override
    protected void initViews() {
        // BOTH enables both pull-down (refresh) and pull-up (load more).
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the top scrolls the widget to a negative y, which gives a fresh
                // load. A pull from the bottom gives a positive y, which loads the next page.
                getMyBalanceList(refreshListView.getScrollY() < 0);
            }
        });
        myAdapter = new MyAdapter(this);
        refreshListView.setAdapter(myAdapter);
        // 稍后自动触发一次刷新
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                refreshListView.setRefreshing();
                return true;
            }
        }).sendEmptyMessageDelayed(0, 100);

        // back_btn uses a plain listener while fund_title_ic is wired through @OnClick; both end
        // in the same onClick.
        back_btn.setOnClickListener(this);
    }

    @OnClick({R.id.fund_title_ic})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                this.onBackPressed();
                break;
            case R.id.fund_title_ic:
                // The close branch only flips the icon and flag. The open branch builds a
                // brand-new popup each time.
                if (isOpen) {
                    fund_image_kai.setImageResource(R.mipmap.jilu_icon_kai);
                    isOpen = false;
                } else {
                    fund_image_kai.setImageResource(R.mipmap.jilu_icon_shou);
                    isOpen = true;
                    //弹出框
                    pullFiles();
                }
                break;
        }
    }

    /**
     * 弹出窗口
     */
    public void pullFiles() {
        // The popup is half the screen width and as tall as its list content.
        contentView = getLayoutInflater().inflate(R.layout.popup_layout, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, getWindowManager().getDefaultDisplay().getWidth() / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
        ListView signListType = (ListView) contentView.findViewById(R.id.sign_pop_list);
        ArrayAdapter arrayAdapter = new ArrayAdapter<String>(this, R.layout.item_list_sign, signType);
        signListType.setAdapter(arrayAdapter);
        signListType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击条目之后，改变title
                fund_zijin_text.setText(signType[position]);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        // With focus, outside touches and a background drawable set, a touch outside the popup
        // dismisses it.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.RED));
        // Runs however the popup closes (item click, outside touch, back key), keeping isOpen and
        // the icon in step.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isOpen = false;
                fund_image_kai.setImageResource(R.mipmap.jilu_icon_kai);
            }
        });
        // The horizontal offset is a quarter of the screen width, which centers the half-width
        // popup. On a 1080 px screen the popup is 540 px wide and placed 270 px from the anchor's
        // left edge.
        popupWindow.showAsDropDown(findViewById(R.id.fund_one_layout), getWindowManager().getDefaultDisplay().getWidth() / 4, 0);
    }

    /**
     * 获取资金流水信息
     * sessionID
     * pageNumber
     * currentPage
     */
    public void getMyBalanceList(final boolean isFresh) {
        // Without a session the request is skipped, but the refresh indicator still has to be
        // stopped.
        String sessionID = UserInfo.getInstance(this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
            refreshListView.onRefreshComplete();
        } else {
            data = new ArrayList<>();
            // A fresh load resets to page 1; otherwise the page advances. After pages 1 and 2 have
            // loaded, a pull-up asks for page 3.
            if (isFresh) {
                currentPage = 1;
            } else {
                currentPage++;
            }
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            // Page size is fixed at 10 rows.
            params.addQueryStringParameter("pageNumber", "10");
            params.addQueryStringParameter("currentPage", currentPage + "");
            new HttpUtils().send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getMyBalanceList.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                    // The indicator is stopped first, whatever the outcome of parsing.
                    refreshListView.onRefreshComplete();
                    Log.i("资金记录", objectResponseInfo.result + "");
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(objectResponseInfo.result + "");
                        JSONObject header = jsonObject.getJSONObject("header");
                        // A non-zero header code shows "msg:code". A failed load-more moves
                        // currentPage back.
                        if (header.getInt("code") != 0) {
                            ToastUtils.showShort(FundRecordActivity.this, header.getString("msg") + ":" + header.getString("code"));
                            if (!isFresh) currentPage--;
                        } else {
                            JSONObject bodyObj = jsonObject.getJSONObject("body");
                            JSONObject dataObj = bodyObj.getJSONObject("data");
                            JSONArray array = dataObj.getJSONArray("rows");
                            // Each row's five fields are read as strings. A missing key throws
                            // JSONException, which drops the whole page in the catch below.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject rowsJson = array.getJSONObject(i);
                                FundRecordInfo info = new FundRecordInfo();
                                //id operateType operateTime amount balance
                                info.setId(rowsJson.getString("id"));
                                info.setAmount(rowsJson.getString("amount"));
                                info.setBalance(rowsJson.getString("balance"));
                                info.setOperateTime(rowsJson.getString("operateTime"));
                                info.setOperateType(rowsJson.getString("operateType"));
                                data.add(info);
                            }
                            // Page 1 replaces the adapter's list, so an empty first page clears
                            // the screen. Later pages append, so an empty later page changes
                            // nothing but keeps the advanced page number.
                            if (currentPage == 1) {
                                myAdapter.setListObj(data);
                            } else {
                                myAdapter.getListObj().addAll(data);
                            }
                            myAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        // A parse failure is handled like a failed request: the page rolls back on
                        // load-more and a generic busy message is shown.
                        e.printStackTrace();
                        refreshListView.onRefreshComplete();
                        if (!isFresh) currentPage--;
                        ToastUtils.showShort(FundRecordActivity.this, "服务器忙，稍后再试");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Network failure also rolls back a load-more. The message depends on whether
                    // a connection exists right now.
                    refreshListView.onRefreshComplete();
                    if (!isFresh) currentPage--;
                    if (!NetUtils.isConnected(FundRecordActivity.this)) {
                        ToastUtils.showShort(FundRecordActivity.this, "当前无网络连接");
                    } else {
                        ToastUtils.showShort(FundRecordActivity.this, "服务器忙，稍后再试");
                    }
                }
            });
        }
    }

    /**
     * Row adapter: setLatoutId gives MyBaseAdapter the row layout, and initViews fills its views
     * through AdapterHolder.
     */
    class MyAdapter extends MyBaseAdapter<FundRecordInfo> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int setLatoutId() {
            return R.layout.adapter_zijinjilu;
        }

        @Override
        public void initViews(AdapterHolder holder, FundRecordInfo item, int position, int itemViewType) {
            // Null items skip binding, so such a row keeps whatever text its views already hold.
            if (item != null) {
                holder.setText(R.id.operateTypeStr, item.getOperateType());
                holder.setText(R.id.time, item.getOperateTime());
                holder.setText(R.id.amount, item.getAmount());
                holder.setText(R.id.balance, item.getBalance());
            }
        }
    }
}
