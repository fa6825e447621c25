/*
 * Lists the member's point history page by page in a pull-to-refresh list. Pulling from the top
 * reloads page 1, pulling from the bottom requests the next page, and a delayed setRefreshing
 * starts the first load. getPointDetail keeps currentPage in step with each request and builds one
 * page of JiFenDetailInfo from the response rows. It then replaces the adapter's list for page 1
 * or appends to it for later pages; MyAdapter binds each entry to a row.
 */
package com.custom.bill.piaojuke.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.custom.bill.jinshusdk.utils.NetUtils;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.adapter.MyBaseAdapter;
import com.custom.bill.piaojuke.bean.info.JiFenDetailInfo;
import com.custom.bill.piaojuke.bean.info.UserInfo;
import com.custom.bill.piaojuke.http.BillAPI;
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

public class JiFenDetailActivity extends MyBaseActivity {

    @ViewInject(R.id.refresh_listView)
    private PullToRefreshListView refreshListView;

    private MyAdapter myAdapter;
    /**
     * The page last requested: set to 1 on a refresh, raised by one for each further page, and
     * lowered again when that request fails.
     */
    private int currentPage;
    /**
     * Rebuilt by each getPointDetail call, so it holds only the rows of that response.
     */
    private ArrayList<JiFenDetailInfo> data;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_jifen_detail;
    }

    @Override
    protected void initViews() {
        // BOTH turns on the header for reloading and the footer for loading more.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the start scrolls the view to a negative Y, so true means reload; a
                // pull from the end gives a positive Y and fetches the next page.
                getPointDetail(refreshListView.getScrollY() < 0);
            }
        });
        myAdapter = new MyAdapter(JiFenDetailActivity.this);
        refreshListView.setAdapter(myAdapter);

        // 100 ms after initViews, setRefreshing shows the header and runs the listener above. That
        // listener loads page 1 because the header pull gives a negative scroll.
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                refreshListView.setRefreshing();
                return true;
            }
        }).sendEmptyMessageDelayed(0, 100);
    }

    @OnClick({R.id.back_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn://返回
                onBackPressed();
                break;
        }
    }

    //积分明细
    public void getPointDetail(boolean refresh) {
        data = new ArrayList<>();
        // Example: on page 2, a bottom pull makes this 3. If that request fails, onFailure sets it
        // back to 2, so the next pull asks for page 3 again.
        if (refresh) {
            currentPage = 1;
        } else {
            currentPage += 1;
        }
        String sessionID = UserInfo.getInstance(JiFenDetailActivity.this).getSessionID();
        if (sessionID == null) {
            refreshListView.onRefreshComplete();
            ToastUtils.showShort(JiFenDetailActivity.this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            // pageNumber stays 10 while currentPage advances.
            params.addQueryStringParameter("pageNumber", "10");
            params.addQueryStringParameter("currentPage", currentPage + "");

            HttpUtils http = new HttpUtils(10000);
            // Cache expiry is 10000 ms, so the same GET repeated within ten seconds can be
            // answered from the xUtils cache.
            http.configCurrentHttpCacheExpiry(10000);//设置缓存
            http.send(HttpRequest.HttpMethod.GET,
                    BillAPI.GET_POINT_DETAIL,
                    params,
                    new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("积分明细：", BillAPI.GET_POINT_DETAIL);
                            // The pull indicator is closed before parsing, so it stops even when
                            // the JSON is bad.
                            refreshListView.onRefreshComplete();
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result + "");
                                JSONObject header = jsonObject.getJSONObject("header");
                                int code = header.getInt("code");
                                if (code == 0) {
                                    JSONObject data_obj = jsonObject.getJSONObject("body").getJSONObject("data");
                                    JSONArray array = data_obj.getJSONArray("rows");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject jsonObject1 = array.getJSONObject(i);
                                        JiFenDetailInfo info = new JiFenDetailInfo();
                                        info.setJifen_source(jsonObject1.getString("action"));
                                        jsonObject1.getInt("actionType");
                                        // Every change is shown with a plus sign; for example
                                        // number "20" displays as "+20".
                                        info.setJifen_chage("+" + jsonObject1.getString("number"));
                                        info.setDate(jsonObject1.getString("operateTimeStr"));
                                        data.add(info);
                                    }
                                    // Page 1 replaces the list, so a reload drops older pages;
                                    // later pages are added to the list the adapter already holds.
                                    if (currentPage == 1) {
                                        myAdapter.setListObj(data);
                                    } else {
                                        myAdapter.getListObj().addAll(data);
                                    }
                                    myAdapter.notifyDataSetChanged();
                                } else {
                                    ToastUtils.showShort(JiFenDetailActivity.this, header.getString("msg") + ":" + header.getString("code"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            refreshListView.onRefreshComplete();
                            // Rolls back the increment after a failed further page; page 1 stays
                            // at 1.
                            if (currentPage > 1)
                                currentPage -= 1;
                            if (!NetUtils.isConnected(JiFenDetailActivity.this)) {
                                ToastUtils.showShort(JiFenDetailActivity.this, "当前无网络连接");
                            } else {
                                ToastUtils.showShort(JiFenDetailActivity.this, "服务器忙，稍后再试");
                            }
                        }
                    });
        }
    }


    /**
     * Supplies item_jifen_detail as the row layout and fills the source, change and date texts of
     * each entry. A null entry leaves the row's views untouched.
     */
    class MyAdapter extends MyBaseAdapter<JiFenDetailInfo> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int setLatoutId() {
            return R.layout.item_jifen_detail;
        }

        @Override
        public void initViews(AdapterHolder holder, JiFenDetailInfo item, int posi, int type) {
            if (item != null) {
                holder.setText(R.id.jifen_source, item.getJifen_source());
                holder.setText(R.id.jifen_change, item.getJifen_chage());
                holder.setText(R.id.date, item.getDate());
            }
        }
    }
}
