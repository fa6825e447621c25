/*
 * Shows the signed-in user's orders in a pull-to-refresh list, loading ten rows per page from a
 * JSON endpoint, with a dropdown that switches between all orders and two status filters.
 * initViews sets up the list and schedules the first refresh. Every refresh or load-more goes
 * through queryMyOrder, which keeps the page counter, the current filter and the collected rows in
 * fields that the popup and the adapter also use. The nested adapter binds each OrderInfo to a row
 * and, for status-3 orders, offers sharing and a review screen.
 */
package com.custom.bill.rongyipiao.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.custom.bill.jinshusdk.dialog.BottomMenuAlertDialog;
import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.adapter.MyBaseAdapter;
import com.custom.bill.rongyipiao.bean.info.OrderInfo;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.share.ThirdPartyShare;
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
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends MyBaseActivity {

    @ViewInject(R.id.fund_order_text)
    private TextView fund_order_text;
    @ViewInject(R.id.fund_image_kai)
    private ImageView fund_image_kai;
    @ViewInject(R.id.refresh_listView)
    private PullToRefreshListView refreshListView;


    /**
     * Tracks whether the filter popup is shown and drives the arrow icon; the popup's dismiss
     * listener resets it.
     */
    private boolean isOpen = false;
    /**
     * Current server-side status filter: 0 means no filter, and any other value is sent as the
     * status. Menu positions 0, 1 and 2 map to 0, 1 and 3.
     */
    private int state = 0;
    private String id;
    /**
     * Page last requested. A load-more advances it before the request and rolls it back if the
     * request fails; a refresh sets it to 1.
     */
    private int currentPage;
    private ArrayList list = new ArrayList();
    private MyOrderAdapter myOrderAdapter;
    /**
     * Dropdown labels, indexed by the same position the item-click handler maps to a state.
     */
    private String[] signType = {"我的订单", "起息记录", "还款记录"};
    View contentView;
    private PopupWindow popupWindow;
    /**
     * Rows shown by the adapter. They are cleared only when a refresh succeeds, and each loaded
     * page is appended.
     */
    private ArrayList<OrderInfo> data_order = new ArrayList<>();

    @Override
    protected int setContentViewId() {
        return R.layout.activity_my_order;
    }


    @Override
    protected void initViews() {
        //查询我的订单接口
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A negative scroll offset is passed as refresh=true, which restarts at page 1;
                // any other offset loads the next page. Either way the state field keeps the
                // filter last chosen in the popup.
                queryMyOrder(refreshListView.getScrollY() < 0, state);

            }
        });
        //延时触发首次刷新
        new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // setRefreshing shows the header and fires the listener above, so the first page
                // loads through the same path as a manual pull, about 300 ms after setup.
                refreshListView.setRefreshing();
                return true;
            }
        }).sendEmptyMessageDelayed(0, 300);
        // The adapter is attached after the delayed message is posted but before it can run, so it
        // exists when the first response arrives.
        myOrderAdapter = new MyOrderAdapter(this);
        refreshListView.setAdapter(myOrderAdapter);
    }

    /**
     * Toggles the filter popup from the title area. When closed, it builds and shows a new popup
     * and turns the arrow down; when open, it only turns the arrow back up and clears the flag.
     */
    @OnClick({R.id.back_btn, R.id.fund_title_ic})
    public void onClick(View v) {
        System.out.println("sssssssssssss");
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.fund_title_ic:
                System.out.println(isOpen);
                if (!isOpen) {
                    pullFiles();
                    fund_image_kai.setImageResource(R.mipmap.financ_down);
                    isOpen = true;
                } else {
                    fund_image_kai.setImageResource(R.mipmap.financ_up);
                    isOpen = false;
                }
                break;
            default:
        }
    }

    /**
     * Builds a new popup on every call, half the display wide, shown below the title row and
     * shifted right by a quarter of the display width. Picking an item sets the title text, stores
     * the matching state, reloads from page 1 and dismisses the popup.
     */
    public void pullFiles() {
        contentView = getLayoutInflater().inflate(R.layout.popup_layout, null);

        popupWindow = new PopupWindow(contentView, getWindowManager().getDefaultDisplay().getWidth() / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView signListType = (ListView) contentView.findViewById(R.id.sign_pop_list);
        signListType.setAdapter(new ArrayAdapter<String>(this, R.layout.item_list_sign, signType));
        signListType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fund_order_text.setText(signType[position]);
                // Position 2 maps to state 3, not 2; 3 is also the status the adapter shows as
                // repaid.
                if (position == 0) {
                    state = 0;
                    queryMyOrder(true, state);
                }
                if (position == 1) {
                    state = 1;
                    queryMyOrder(true, state);
                }
                if (position == 2) {
                    state = 3;
                    queryMyOrder(true, state);
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        //设置popup window的焦点
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        // 设置弹出窗体的背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.RED));
        // Resetting the flag and icon here keeps them in step however the popup closes, including
        // after an item click.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                isOpen = false;
                fund_image_kai.setImageResource(R.mipmap.financ_up);
            }
        });
        //设置popup window的显示效果
        popupWindow.showAsDropDown(findViewById(R.id.fund_one_layout), this.getWindowManager().getDefaultDisplay().getWidth() / 4, 0);
    }
    /*
 * 查询我的订单接口
 */
    public void queryMyOrder(final boolean refresh, int state) {
        // Loads one page of ten orders for the given filter. The parameter state shadows the
        // field, which is why the popup sets both.
        String sessionID = UserInfo.getInstance(this).getSessionID();
        // Without a session, the refresh indicator must still be completed or the spinner would
        // stay. currentPage is left unchanged.
        if (sessionID == null) {
            refreshListView.onRefreshComplete();
            ToastUtils.showShort(this, "请重新登录");
            return;
        } else if (refresh) {
            // For example, after two load-mores currentPage is 3. A pull-down resets it to 1,
            // while a load-more from 3 requests page 4.
            currentPage = 1;
        } else {
            currentPage += 1;
        }
        RequestParams params = new RequestParams();
        // State 0 omits the filters parameter, and any other state adds it; state 3, for example,
        // gives filters={status:3}.
        if (state == 0) {
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("pageNumber", "10");
            params.addQueryStringParameter("currentPage", "" + currentPage);
        } else {
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("filters", "{status:" + state + "}");
            params.addQueryStringParameter("pageNumber", "10");
            params.addQueryStringParameter("currentPage", "" + currentPage);
        }
        // Uses a 10-second timeout and a cache expiry of 0, so each pull fetches fresh data.
        HttpUtils http = new HttpUtils(10 * 1000);
        http.configCurrentHttpCacheExpiry(0);
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/queryMyOrder.json?", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // The sessionID value is masked before the request URL is logged.
                Log.i("我的订单_____", String.valueOf(this.getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***"));
                // Completing the refresh first hides the indicator on every outcome, including the
                // early return and parse errors below.
                refreshListView.onRefreshComplete();

                JSONObject json = null;
                try {
                    json = new JSONObject("" + responseInfo.result);
                    JSONObject header = json.getJSONObject("header");
                    // A nonzero header code is an application error. The message and code are
                    // shown, and a load-more rolls its page back (for example 4 back to 3), so the
                    // next pull asks for the same page again.
                    if (header.getInt("code") != 0) {
                        ToastUtils.showShort(MyOrderActivity.this, header.getString("msg") + ":" + header.getString("code"));
                        if (!refresh) {
                            currentPage -= 1;
                        }
                        return;
                    } else {
                        // Rows are cleared only after a successful refresh, so a refresh that
                        // fails keeps the old list visible.
                        if (refresh) {
                            data_order.clear();
                        }
                        JSONObject body = json.getJSONObject("body");
                        JSONObject data = body.getJSONObject("data");
                        JSONArray jsonArray = data.getJSONArray("rows");
                        // Each row becomes an OrderInfo appended after the existing ones, keeping
                        // server order across pages.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            id = object.getString("id");

                            list.add(id);

                            OrderInfo info = new OrderInfo(object);
                            data_order.add(info);
                        }
                        // The adapter gets the same list object each time and is told to redraw.
                        myOrderAdapter.setListObj(data_order);
                        myOrderAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (!refresh) {
                        currentPage -= 1;
                    }
                    ToastUtils.showShort(MyOrderActivity.this, "服务器忙，稍后再试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a transport failure, stops the indicator, rolls back a load-more page, then
                // shows a second toast that depends on whether the device has a connection.
                refreshListView.onRefreshComplete();
                ToastUtils.showShort(MyOrderActivity.this, "服务器无响应" + s);
                if (!refresh) {
                    currentPage -= 1;
                }
                if (!NetWork.isConnected(MyOrderActivity.this)) {
                    ToastUtils.showShort(MyOrderActivity.this, "当前无网络连接");
                } else {
                    ToastUtils.showShort(MyOrderActivity.this, "服务器忙，稍后再试");
                }
            }
        });
    }

/*
 * 我的订单列表适配器
 */

    class MyOrderAdapter extends MyBaseAdapter<OrderInfo> {
        /**
         * Both are created anew by showDialog on every share tap.
         */
        private BottomMenuAlertDialog dialogs;
        private ThirdPartyShare myShare;

        public MyOrderAdapter(Context context) {
            super(context);
        }

        @Override
        public int setLatoutId() {
            return R.layout.item_my_order;
        }

        @Override
        public void initViews(AdapterHolder holder, final OrderInfo item, int position, int type) {
            // Each branch sets the visibility of both the comment layout and last_time, because
            // rows are recycled and may still show the previous order's state.
            if (item != null) {
                // Status 3 shows the share and review actions and hides the date line; any other
                // status hides the actions and shows the date line.
                if (item.getStatus() == 3) {

                    holder.getRelativeLayout(R.id.layout_comment).setVisibility(View.VISIBLE);

                    holder.getTextView(R.id.shai_dan).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //利用第三方进行分享
                            showDialog();
                        }
                    });
                    holder.getTextView(R.id.comment).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // Passes the order's identifiers to the review screen. productBaseID
                            // comes from optString, so a product object without an id yields an
                            // empty string.
                            bundle.putString("id", item.getId());
                            bundle.putString("name", item.getName());
                            bundle.putString("getTermCOde", item.getTermCOde());
                            bundle.putString("getCode", item.getCode());
                            bundle.putString("getDoneTimeStr", item.getDoneTimeStr());
                            bundle.putString("productBaseID", item.getProduct().optString("id"));
                            goActivity(DingDanPingJiaActivity.class, bundle);
                        }
                    });
                    holder.getTextView(R.id.last_time).setVisibility(View.GONE);
                    holder.setText(R.id.state, "已还款");
                } else {
                    holder.getRelativeLayout(R.id.layout_comment).setVisibility(View.GONE);
                    holder.getTextView(R.id.last_time).setVisibility(View.VISIBLE);
                    holder.setText(R.id.state, "已起息");


                }
                String name = item.getName();
                if (name != null) {
                    // These two product names get fixed text in place of the payment date, and
                    // their profit and expected-yield views are hidden. All other names show the
                    // last payment date and both views.
                    if (name.equals("活期宝") || name.equals("分秒赚")) {
                        holder.setText(R.id.last_time, "随存随取");
                        holder.getTextView(R.id.profit).setVisibility(View.GONE);
                        holder.getTextView(R.id.money_yuqi).setVisibility(View.GONE);
                    } else {
                        holder.setText(R.id.last_time, item.getLastPayDateStr());
                        holder.getTextView(R.id.profit).setVisibility(View.VISIBLE);
                        holder.getTextView(R.id.money_yuqi).setVisibility(View.VISIBLE);


                    }
                }
                // Two decimals with comma grouping: 1234567.5 becomes 1,234,567.50, and 0 becomes
                // 0.00.
                DecimalFormat df = new DecimalFormat(",###,##0.00");
                holder.setText(R.id.productName, item.getName());
                // The term code is placed inside the period label text.
                holder.setText(R.id.qihao, "第" + item.getTermCOde() + "期");
                holder.setText(R.id.money, df.format(item.getDoneAmount()) + "元");
                holder.setText(R.id.profit, df.format(item.getInterest()) + "元");
                holder.setText(R.id.number, item.getCode());
                holder.setText(R.id.buy_time, item.getDoneTimeStr());

            }
        }

        /**
         * Builds a fresh share helper and bottom dialog from seven button ids, and attaches the
         * listener after the dialog is shown. Each share button passes a platform, a text and a
         * link; in this handler only the cancel button dismisses the dialog.
         */
        private void showDialog() {

            myShare = new ThirdPartyShare(MyOrderActivity.this);
            dialogs = new BottomMenuAlertDialog(MyOrderActivity.this, R.layout.dialog_share, new int[]{R.id.third_party_login_wechat, R.id.third_party_login_friendzone, R.id.third_party_login_weibo, R.id.third_party_login_qq, R.id.third_party_login_qzone, R.id.third_party_login_messg, R.id.third_party_login_cacel});

            dialogs.show();
            dialogs.setOnBottomMenuItemClickListener(new BottomMenuAlertDialog.OnBottomMenuItemClickListener() {
                @Override
                public void onBottomMenuItemClick(BottomMenuAlertDialog dialog, View view) {
                    switch (view.getId()) {

                        case R.id.third_party_login_wechat://微信
                            myShare.share(SHARE_MEDIA.WEIXIN, "应用分享测试", "http://www.app.example/activities/ios_app/");
                            System.out.println("微信分享-=-=-=-=-=-=-=-=-=-=-=-=");
                            break;
                        case R.id.third_party_login_friendzone://朋友圈
                            myShare.share(SHARE_MEDIA.WEIXIN_CIRCLE, "应用分享测试", "http://www.app.example/activities/ios_app/");

                            break;
                        case R.id.third_party_login_weibo://微博
                            myShare.share(SHARE_MEDIA.SINA, "应用分享测试", "http://www.app.example/activities/ios_app/");

                            break;
                        case R.id.third_party_login_messg://信息
                            myShare.share(SHARE_MEDIA.SMS, "我正在浏览这个,觉得真不错,推荐给你哦~ ", "http://www.app.example/activities/ios_app/");

                            break;
                        case R.id.third_party_login_qq://QQ
                            myShare.share(SHARE_MEDIA.QQ, "应用分享测试", "http://www.app.example/activities/ios_app/");

                            break;
                        case R.id.third_party_login_qzone://空间
                            myShare.share(SHARE_MEDIA.QZONE, "应用分享测试", "http://www.app.example/activities/ios_app/");
                            break;

                        case R.id.third_party_login_cacel://取消
                            dialog.dismiss();
                            break;
                    }
                }
            });
        }
    }
}
