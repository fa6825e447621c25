/*
 * Shows the user's fund records in a pull-to-refresh list, loaded ten rows per page. A pull that
 * getMyBalanceList treats as a refresh reloads page 1 and replaces the adapter's list, while a
 * load-more requests the next page and appends to it. currentPage is advanced before the request
 * and stepped back when a load-more fails, so it keeps naming the last page that was loaded. The
 * title row toggles a drop-down popup of record types whose choice is written into the title text.
 * Rows are parsed by hand from the JSON body into FundRecordInfo and drawn by the inner MyAdapter.
 */
package com.custom.bill.rongyipiao.activity;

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
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.adapter.MyBaseAdapter;
import com.custom.bill.rongyipiao.bean.info.FundRecordInfo;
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
 * 资金记录
 */
public class FundRecordActivity extends MyBaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back_btn)
    private LinearLayout back_btn;
    @ViewInject(R.id.refresh_listView)
    private PullToRefreshListView refreshListView;
    /**
     * True while the type popup is open; onClick and the popup's dismiss listener keep it in step
     * with the arrow icon.
     */
    private boolean isOpen = false;
    @ViewInject(R.id.fund_title_ic)
    private LinearLayout fund_title_ic;
    @ViewInject(R.id.fund_image_kai)
    private ImageView fund_image_kai;
    View contentView;
    /**
     * Labels offered in the popup; picking one only changes the text of fund_zijin_text.
     */
    private String[] signType = new String[]{"订单记录", "充值记录", "提现记录", "奖励记录", "冻结记录", "资金记录"};
    @ViewInject(R.id.fund_zijin_text)
    private TextView fund_zijin_text;
    private MyAdapter myAdapter;
    //当前页
    private int currentPage;
    /**
     * Holds only the rows parsed from the latest response; getMyBalanceList recreates it on every
     * call.
     */
    private ArrayList<FundRecordInfo> data;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_fundrecord;
    }

    @Override
    protected void initViews() {
        //拉动刷新
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Mode BOTH allows both pull-down refresh and pull-up load-more, and scrolling stays
        // possible while a load is running.
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The sign of the scroll offset picks the mode: a value below zero is treated as a
                // refresh, anything else as loading the next page.
                getMyBalanceList(refreshListView.getScrollY() < 0);
            }
        });
        myAdapter = new MyAdapter(this);
        refreshListView.setAdapter(myAdapter);

        //刷新
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // The first load starts 100 ms after setup by putting the list into refreshing
                // state, which goes through the same listener as a manual pull.
                refreshListView.setRefreshing();
                return true;
            }
        }).sendEmptyMessageDelayed(0, 100);
        // The back button needs this listener because the @OnClick annotation on onClick lists
        // only the title row.
        back_btn.setOnClickListener(this);
    }

    @Override
    @OnClick(R.id.fund_title_ic)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.fund_title_ic:
                // Closing here only resets the icon and flag. An open popup is dismissed by a
                // touch outside it, and its dismiss listener does the same reset.
                if (isOpen) {
                    fund_image_kai.setImageResource(R.mipmap.jilu_icon_kai);
                    isOpen = false;
                } else {
                    fund_image_kai.setImageResource(R.mipmap.jilu_icon_shou);
                    isOpen = true;
                    pullFiles();
                }
                break;
        }
    }

    public void pullFiles() {
        contentView = getLayoutInflater().inflate(R.layout.popup_layout, null);
        // The popup is half the screen wide and is shown a quarter screen to the right of the
        // anchor's left edge. On a 1080 px screen it is 540 px wide at an x offset of 270.
        final PopupWindow popupWindow = new PopupWindow(contentView, getWindowManager().getDefaultDisplay().getWidth() / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
        ListView signListType = (ListView) contentView.findViewById(R.id.sign_pop_list);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_list_sign, signType);
        signListType.setAdapter(adapter);
        signListType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                fund_zijin_text.setText(signType[i]);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        // Focusable plus outside-touchable let a tap outside or the back key close the popup; the
        // background drawable is set so that outside touches take effect.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.RED));
        // Whatever closes the popup, an item click or an outside touch, the flag and the arrow
        // return to the closed state.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isOpen = false;
                fund_image_kai.setImageResource(R.mipmap.jilu_icon_kai);
            }
        });
        popupWindow.showAsDropDown(findViewById(R.id.fund_one_layout), getWindowManager().getDefaultDisplay().getWidth() / 4, 0);
    }

    /**
     * 获取我的资金列表接口
     *
     * @param isRefresh 刷新加载
     */
    public void getMyBalanceList(final boolean isRefresh) {
        UserInfo userInfo = UserInfo.getInstance(this);
        String sessionID = userInfo.getSessionID();
        // Without a session the refresh indicator still has to be stopped, or the list would stay
        // in refreshing state.
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
            refreshListView.onRefreshComplete();
        } else {
            data = new ArrayList<>();
            // Example: after pages 1 and 2 have loaded, a refresh sets currentPage to 1, while a
            // load-more sets it to 3 and asks for page 3.
            if (isRefresh) {
                currentPage = 1;
            } else {
                currentPage++;
            }
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            //每页排列的数目
            params.addQueryStringParameter("pageNumber", "10");
            //当前页
            params.addQueryStringParameter("currentPage", currentPage + "");
            new HttpUtils().send(HttpRequest.HttpMethod.GET, "http://203.0.113.1/kpbase/api/getMyBalanceList.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    // The indicator is stopped before parsing, so both the error-code branch and
                    // the success branch end it.
                    refreshListView.onRefreshComplete();
                    Log.i("资金记录", responseInfo.result + "");
                    try {
                        JSONObject json = new JSONObject(responseInfo.result + "");
                        JSONObject header = json.getJSONObject("header");
                        // A non-zero code means the page was not delivered, so a load-more undoes
                        // its increment and the next pull asks for the same page again.
                        if (header.getInt("code") != 0) {
                            if (!isRefresh) {
                                currentPage--;
                            }
                            ToastUtils.showShort(FundRecordActivity.this, header.getString("msg") + ":" + header.getString("code"));
                        } else {
                            JSONObject body = json.getJSONObject("body");
                            JSONObject dataObj = body.getJSONObject("data");
                            // Rows sit under body.data.rows. A missing key or field throws
                            // JSONException and jumps to the catch below before the adapter is
                            // touched.
                            JSONArray jsonArray = dataObj.getJSONArray("rows");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                FundRecordInfo fundRecordInfo = new FundRecordInfo();
                                //id
                                fundRecordInfo.setId(object.getString("id"));
                                //交易金额
                                fundRecordInfo.setAmount(object.getString("amount"));
                                //资金余额
                                fundRecordInfo.setBalance(object.getString("balance"));
                                //操作时间
                                fundRecordInfo.setOperateTime(object.getString("operateTime"));
                                //操作类型
                                fundRecordInfo.setOperateType(object.getString("operateType"));
                                data.add(fundRecordInfo);
                            }
                            // Page 1 replaces the adapter's list and later pages append to it. An
                            // empty rows array appends nothing but still notifies the list.
                            if (currentPage == 1) {
                                myAdapter.setListObj(data);
                            } else {
                                myAdapter.getListObj().addAll(data);
                            }
                            myAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        refreshListView.onRefreshComplete();
                        if (!isRefresh) {
                            currentPage--;
                        }
                        ToastUtils.showShort(FundRecordActivity.this, "服务器忙，稍后再试");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    refreshListView.onRefreshComplete();
                    // Same rollback as in onSuccess, so a failed load-more does not skip a page on
                    // the next attempt.
                    if (!isRefresh) {
                        currentPage--;
                    }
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
     * Binds each FundRecordInfo to an adapter_zijinjilu row by overriding the layout-id and bind
     * hooks of MyBaseAdapter.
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
        public void initViews(AdapterHolder holder, FundRecordInfo item, int position, int type) {
            // For a null item the row's views are left unchanged.
            if (item != null) {
                //交易类型
                holder.setText(R.id.operateTypeStr, item.getOperateType());
                //交易时间
                holder.setText(R.id.time, item.getOperateTime());
                //金额
                holder.setText(R.id.amount, item.getAmount());
                //余额
                holder.setText(R.id.balance, item.getBalance());
            }
        }
    }
}
