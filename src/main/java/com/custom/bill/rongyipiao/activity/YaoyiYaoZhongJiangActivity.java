/*
 * Shows records from the getShook request with type 6 in a paged pull-to-refresh list, with the
 * server-reported total above it. Pulling down reloads from page 1 and replaces the list, while
 * pulling up fetches the next page and appends it. currentPage is moved before each request and
 * moved back if a load-more gets an error code or fails, so the next pull retries the same page.
 * The first load starts by itself 100 ms after the views are set up.
 */
package com.custom.bill.rongyipiao.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.NetUtils;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.adapter.MyBaseAdapter;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.bean.info.ZhongJiangInfo;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YaoyiYaoZhongJiangActivity extends MyBaseActivity implements View.OnClickListener {
    private MyAdapter myAdapter;
    @ViewInject(R.id.back_btn)
    private LinearLayout back_btn;
    @ViewInject(R.id.refresh_listView)
    private PullToRefreshListView refreshListView;
    @ViewInject(R.id.total)
    private TextView total_text;
    /**
     * Accumulates rows across pages. It is cleared only when a refresh succeeds, and is handed to
     * the adapter after every successful load.
     */
    private ArrayList<ZhongJiangInfo> ZhongJiangList = new ArrayList<>();
    /**
     * The last requested page, counted from 1. It is 0 before any load, so even a first pull-up
     * would ask for page 1.
     */
    private int currentPage;
    /**
     * The total count reported by the server, shown in total_text.
     */
    int total;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_yaoyiyaorecord;
    }

    @Override
    protected void initViews() {
        back_btn.setOnClickListener(this);
        //下拉刷新、上拉加载更多，刷新时仍可滚动
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A negative vertical scroll offset is taken as the pull-down header, meaning
                // refresh. Any other offset is taken as the pull-up footer, meaning load the next
                // page.
                boolean refresh = (refreshListView.getScrollY() < 0);
                getMyShookList(refresh);
            }
        });
        //设置adapter
        myAdapter = new MyAdapter(this);
        refreshListView.setAdapter(myAdapter);
        //使用handler刷新，首页显示进去就显示菊花加载效果
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // setRefreshing shows the header and fires the refresh listener set above, which
                // sends the first request.
                refreshListView.setRefreshing();
                return true;
            }
        }).sendEmptyMessageDelayed(0, 100);
    }


    private void getMyShookList(final boolean refresh) {
        String sessionID = UserInfo.getInstance(this).getSessionID();
        // Without a session no request is sent and the spinner is stopped; currentPage stays as it
        // was.
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
            refreshListView.onRefreshComplete();
        } else {
            // 页码
            if (refresh) {
                // After pages 1 to 3 have loaded, a pull-up asks for page 4, while a pull-down
                // resets to page 1.
                currentPage = 1;
            } else {
                currentPage++;
            }
            // 请求
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            // filters and sortFields are added with null values. pageNumber is always sent as "10"
            // and type as "6".
            params.addQueryStringParameter("filters", null);
            params.addQueryStringParameter("sortFields", null);
            params.addQueryStringParameter("pageNumber", "10");
            params.addQueryStringParameter("currentPage", "" + currentPage);
            params.addQueryStringParameter("type", "6");
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.1/kpbase/api/getShook.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    // The spinner is stopped first, so it ends whichever branch follows.
                    refreshListView.onRefreshComplete();
                    Log.i("中奖记录", responseInfo.result + "");
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result + "");
                        JSONObject header = jsonObject.getJSONObject("header");
                        int code = header.getInt("code");
                        if (code == 0) {
                            // Clearing waits for a successful reply, so a failed refresh keeps the
                            // rows already shown.
                            if (refresh) {
                                ZhongJiangList.clear();
                            }
                            JSONObject body = jsonObject.getJSONObject("body");
                            JSONObject data = body.getJSONObject("data");
                            // optInt yields 0 when total is absent, so the header then shows 0.
                            total = data.optInt("total");
                            total_text.setText(total + "");
                            JSONArray jsonArray = data.getJSONArray("rows");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object1 = jsonArray.getJSONObject(i);
                                // Rows without a raffle object are skipped. The id, point, cash
                                // and name come from the raffle, while the time comes from the
                                // outer row.
                                JSONObject object = object1.optJSONObject("raffle");
                                if (object == null) {
                                    continue;
                                }
                                ZhongJiangInfo zhongJiangInfo = new ZhongJiangInfo();
                                zhongJiangInfo.setId(object.getString("id"));
                                // point and cash must be numeric, or getInt throws and sends the
                                // whole reply to the JSONException handler.
                                zhongJiangInfo.setPoint(object.getInt("point") + "");
                                zhongJiangInfo.setCash(object.getInt("cash") + "");
                                zhongJiangInfo.setName(object.getString("name"));
                                zhongJiangInfo.setCreatedTimeStr(object1.getString("createdTimeStr"));

                                ZhongJiangList.add(zhongJiangInfo);
                            }
                            myAdapter.setListObj(ZhongJiangList);
                            myAdapter.notifyDataSetChanged();
                        } else {
                            String msg = header.getString("msg");
                            String code1 = header.getString("code");
                            // Undoing the increment means the next pull-up retries this page: a
                            // rejected request for page 4 leaves currentPage at 3.
                            if (!refresh) {
                                currentPage--;
                            }
                            ToastUtils.showShort(YaoyiYaoZhongJiangActivity.this, msg + ":" + code1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        refreshListView.onRefreshComplete();
                        ToastUtils.showShort(YaoyiYaoZhongJiangActivity.this, "服务器忙，稍后再试");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    refreshListView.onRefreshComplete();
                    // Same rollback as for an error code. The message then depends on whether the
                    // device is connected.
                    if (!refresh) {
                        currentPage--;
                    }
                    if (!NetUtils.isConnected(YaoyiYaoZhongJiangActivity.this)) {
                        ToastUtils.showShort(YaoyiYaoZhongJiangActivity.this, "当前无网络连接");
                    } else {
                        ToastUtils.showShort(YaoyiYaoZhongJiangActivity.this, "服务器忙，稍后再试");
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:// 返回
                onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * Binds each record to the item_yaoyiyaorecord row; MyBaseAdapter supplies the holder used to
     * reach the row's views.
     */
    class MyAdapter extends MyBaseAdapter<ZhongJiangInfo> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int setLatoutId() {
            return R.layout.item_yaoyiyaorecord;
        }

        @Override
        public void initViews(AdapterHolder holder, ZhongJiangInfo item, int position, int type) {
            if (item != null) {
                // Rows alternate colours: even positions (0, 2, …) get light grey #f5f5f5 and odd
                // ones white.
                if (position % 2 == 0) {
                    holder.getLinearLayout(R.id.holder_layout).setBackgroundColor(Color.parseColor("#f5f5f5"));
                } else {
                    holder.getLinearLayout(R.id.holder_layout).setBackgroundColor(Color.WHITE);
                }
                // Only the creation time and the name are shown; the point, cash and id values are
                // not displayed.
                holder.setText(R.id.operateTypeStr, item.getCreatedTimeStr());
                holder.setText(R.id.fee_balance, item.getName());
            }
        }
    }
}
