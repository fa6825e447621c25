/*
 * Lists the user's raffle records from the server in a pull-to-refresh list that pages in both
 * directions, and shows the total count. Pulling down reloads page 1 and pulling up asks for the
 * next page. getMyShookList keeps currentPage and steps it back when a load-more request fails. A
 * successful response replaces or extends ZhongJiangList, which is handed to the adapter before
 * the list is redrawn. A short delayed message starts the first refresh after the screen opens.
 */
package com.custom.bill.piaojuke.activity;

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
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.adapter.MyBaseAdapter;
import com.custom.bill.piaojuke.bean.info.UserInfo;
import com.custom.bill.piaojuke.bean.info.ZhongJiangInfo;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YaoyiYaoZhongJiangActivity extends MyBaseActivity implements View.OnClickListener {


    @ViewInject(R.id.total)
    private TextView total_text;
    /**
     * Total record count reported by the server and shown in total_text.
     */
    int total;
    @ViewInject(R.id.back_btn)
    private LinearLayout back_btn;
    @ViewInject(R.id.refresh_listView)
    private PullToRefreshListView refreshListView;
    private MyAdapter myAdapter;
    private ArrayList<ZhongJiangInfo> ZhongJiangList = new ArrayList<>();
    /**
     * Number of the last page requested, counted from 1; it is reset to 1 on each refresh.
     */
    private int currentPage;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_yaoyiyaorecord;
    }

    @Override
    protected void initViews() {
        back_btn.setOnClickListener(this);
        // BOTH enables both the pull-down refresh and the pull-up load.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down from the top gives the view a negative scroll Y, so a negative
                // value means reload from page 1 and any other value means load the next page.
                getMyShookList(refreshListView.getScrollY() < 0 ? true : false);
            }
        });
        myAdapter = new MyAdapter(this);
        refreshListView.setAdapter(myAdapter);
        //用handler来完成界面进入自动刷新
        new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                refreshListView.setRefreshing();
                return true;
            }
        }).sendEmptyMessageDelayed(0, 100);

    }

    private void getMyShookList(final boolean refresh) {
        final String sessionID = UserInfo.getInstance(YaoyiYaoZhongJiangActivity.this).getSessionID();
        // Even without a session the refresh spinner has to be stopped, or the list stays stuck in
        // its refreshing state.
        if (sessionID == null) {
            ToastUtils.showShort(YaoyiYaoZhongJiangActivity.this, "请重新登录");
            refreshListView.onRefreshComplete();
            return;
        } else {
            // The page changes before the request so the new number is sent; e.g. after pages 1
            // and 2 have loaded, a pull up sends 3.
            if (refresh) {
                currentPage = 1;
            } else {
                currentPage++;
            }
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("filters", null);
            params.addQueryStringParameter("sortFields", null);
            // pageNumber is the page size: ten rows per page.
            params.addQueryStringParameter("pageNumber", "10");
            params.addQueryStringParameter("currentPage", currentPage + "");
            params.addQueryStringParameter("type", "6");

            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.1/kpbase/api/getShook.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    // The spinner stops before parsing, whatever the outcome.
                    refreshListView.onRefreshComplete();
                    Log.i("中奖记录", responseInfo.result + "");
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result + "");
                        JSONObject header = jsonObject.getJSONObject("header");
                        int code = header.getInt("code");
                        if (code == 0) {
                            // The list is cleared only after a refresh succeeds, so the old rows
                            // stay visible if the reload fails.
                            if (refresh) {
                                ZhongJiangList.clear();
                            }
                            JSONObject body = jsonObject.getJSONObject("body");
                            JSONObject data = body.getJSONObject("data");
                            total = data.optInt("total");
                            total_text.setText("" + total);
                            JSONArray jsonArray = data.getJSONArray("rows");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject row = jsonArray.getJSONObject(i);
                                // Rows without a raffle object are skipped, so one page can add
                                // fewer than ten items.
                                JSONObject raffle = row.optJSONObject("raffle");
                                if (raffle == null) {
                                    continue;
                                }
                                ZhongJiangInfo zhongJiangInfo = new ZhongJiangInfo();
                                zhongJiangInfo.setId(raffle.getString("id"));
                                zhongJiangInfo.setPoint(raffle.getInt("point") + "");
                                zhongJiangInfo.setCash(raffle.getInt("cash") + "");
                                zhongJiangInfo.setName(raffle.getString("name"));

                                zhongJiangInfo.setCreatedTimeStr(row.getString("createdTimeStr"));
                                ZhongJiangList.add(zhongJiangInfo);
                            }
                            // The same list instance is passed each time, and notifyDataSetChanged
                            // redraws the rows from it.
                            myAdapter.setListObj(ZhongJiangList);
                            myAdapter.notifyDataSetChanged();

                        } else {
                            // A failed load-more undoes the increment so the next pull up asks for
                            // the same page: if page 3 fails, currentPage goes back to 2 and the
                            // next pull sends 3 again.
                            if (!refresh) {
                                currentPage--;
                            }
                            // Shows the server's own message together with its code.
                            ToastUtils.showShort(YaoyiYaoZhongJiangActivity.this, header.getString("msg") + ":" + header.getString("code"));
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
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }

    class MyAdapter extends MyBaseAdapter<ZhongJiangInfo> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int setLatoutId() {
            return R.layout.item_yaoyiyaorecord;
        }

        @Override
        public void initViews(AdapterHolder holder, ZhongJiangInfo bean, int position, int type) {
            if (bean != null) {
                // Even positions get a light grey background and odd ones white, giving
                // alternating stripes. The colour is set on every bind because rows are recycled.
                if (position % 2 == 0) {
                    holder.getLinearLayout(R.id.holder_layout).setBackgroundColor(Color.parseColor("#f5f5f5"));
                } else {
                    holder.getLinearLayout(R.id.holder_layout).setBackgroundColor(Color.WHITE);
                }
                // Each row shows the record's creation time and the raffle name.
                holder.setText(R.id.operateTypeStr, bean.getCreatedTimeStr());
                holder.setText(R.id.fee_balance, bean.getName());
            }

        }
    }
}
