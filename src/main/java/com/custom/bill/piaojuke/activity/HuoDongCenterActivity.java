/*
 * Shows a paged list of activity images fetched from a remote JSON API, and opens a detail screen
 * when one is tapped. initViews wires the pull-to-refresh list to getActionList and starts a
 * refresh on its own shortly after launch. getActionList sends a GET request with the stored
 * session ID and, on success, parses the rows into listData. MyAdapter reads that list directly,
 * so every change to it is followed by notifyDataSetChanged. currentPage holds the paging state: a
 * pull-down requests page 0 and resets it, and a pull-up requests the current value and then
 * advances it.
 */
package com.custom.bill.piaojuke.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.adapter.MyBaseAdapter;
import com.custom.bill.piaojuke.bean.info.HuoDongInfo;
import com.custom.bill.piaojuke.bean.info.UserInfo;
import com.custom.bill.piaojuke.utils.AdapterHolder;
import com.custom.bill.piaojuke.utils.PiaojukeImageLoader;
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
 * 活动中心
 */
public class HuoDongCenterActivity extends MyBaseActivity {
    /**
     * Next page to request on a pull-up; it changes only after a successful response whose header
     * code is 0.
     */
    private int currentPage;
    /**
     * The same list instance is handed to the adapter, so it is cleared and appended in place
     * rather than replaced.
     */
    private ArrayList<HuoDongInfo> listData;
    private MyAdapter myAdapter;

    @ViewInject(R.id.refresh_listView)
    private PullToRefreshListView refreshListView;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_huo_dong_center;
    }

    @Override
    protected void initViews() {
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A negative scroll offset means the view was pulled down from the top, which
                // selects a full reload; otherwise the pull came from the bottom and the next page
                // is appended.
                getActionList(refreshListView.getScrollY() < 0);
            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The click position runs one ahead of the data, so position 1 maps to listData
                // index 0; only the list image URL is passed on to the detail screen.
                bundle.putString("imageURL", listData.get(position - 1).getListImage());
                goActivity(HuoDongDetailActivity.class, bundle);
            }
        });
        listData = new ArrayList<>();
        myAdapter = new MyAdapter(HuoDongCenterActivity.this);
        myAdapter.setListObj(listData);
        refreshListView.setAdapter(myAdapter);

        // Posting setRefreshing with a 100 ms delay starts the refresh animation and fires its
        // listener, so the first page loads without the user having to pull.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                refreshListView.setRefreshing();
                return true;
            }
        });
        handler.sendEmptyMessageDelayed(0, 100);
    }

    @OnClick({R.id.back_btn })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }

    /**
     * 获取活动列表
     */
    public void getActionList(final boolean refresh) {
        // Without a session ID no request is sent, and the user is only told to log in again.
        String sessionID = UserInfo.getInstance(HuoDongCenterActivity.this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(HuoDongCenterActivity.this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("pageNumber", "3");
            // Example: a refresh always sends 0 and, once it succeeds, leaves currentPage at 1;
            // the next pull-up then sends 1 and moves it to 2.
            params.addQueryStringParameter("currentPage", (refresh ? 0 : currentPage) + "");

            // Request timeout of 10000 ms.
            HttpUtils http = new HttpUtils(10000);
            // 设置当前缓存为0，实时更新数据
            http.configCurrentHttpCacheExpiry(0);
            http.send(HttpRequest.HttpMethod.GET,
                    "http://203.0.113.10/kpbase/api/getActionList.json?", params, new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("活动列表：", responseInfo.result + "");

                            // The refresh indicator is stopped before parsing, so it ends even
                            // when the body is malformed.
                            refreshListView.onRefreshComplete();
                            try {
                                JSONObject json = new JSONObject(responseInfo.result + "");
                                JSONObject header = json.getJSONObject("header");
                                // A non-zero header code is shown to the user with its message,
                                // and both the list and the page counter stay as they were.
                                if (header.getInt("code") != 0) {
                                    ToastUtils.showShort(HuoDongCenterActivity.this, header.getString("msg") + ":" + header.getString("code"));
                                } else {
                                    // The page counter is changed and the list cleared before the
                                    // rows are read, so a parse failure further down still leaves
                                    // them updated.
                                    if (refresh) {//刷新
                                        currentPage = 1;
                                        listData.clear();
                                    } else {
                                        currentPage++;
                                    }
                                    JSONObject body = json.getJSONObject("body");
                                    JSONObject dataJson = body.getJSONObject("data");
                                    JSONArray jsonArray = dataJson.getJSONArray("rows");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        HuoDongInfo info = new HuoDongInfo();
                                        // Each row must carry all nine keys in a form getString
                                        // can read; a missing key throws, which stops the loop and
                                        // keeps the rows already added.
                                        info.setId(object.getString("id"));
                                        info.setName(object.getString("name"));
                                        info.setShortName(object.getString("shortName"));
                                        info.setDescription(object.getString("description"));
                                        info.setApplicationID(object.getString("applicationID"));
                                        info.setListImage(object.getString("listImage"));
                                        info.setFaceImage(object.getString("faceImage"));
                                        info.setBeginDate(object.getString("beginDate"));
                                        info.setEndDate(object.getString("endDate"));
                                        listData.add(info);

                                    }
                                    myAdapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // The adapter is still notified here, so rows appended before the
                                // exception, or a list that was just cleared, are shown.
                                myAdapter.notifyDataSetChanged();
                                ToastUtils.showShort(HuoDongCenterActivity.this, "服务器忙，稍后再试");
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            refreshListView.onRefreshComplete();
                            // The connectivity check only picks the message, telling a lost
                            // network apart from a busy server.
                            if (!NetWork.isConnected(HuoDongCenterActivity.this)) {
                                ToastUtils.showShort(HuoDongCenterActivity.this, "当前无网络连接");
                            } else {
                                ToastUtils.showShort(HuoDongCenterActivity.this, "服务器忙，稍后再试");
                            }
                        }

                    });
        }
    }


    /**
     * Binds each HuoDongInfo to the item_huo_dong_image layout and shows nothing but its list
     * image; the other parsed fields are not displayed.
     */
    class MyAdapter extends MyBaseAdapter<HuoDongInfo> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int setLatoutId() {
            return R.layout.item_huo_dong_image;
        }

        @Override
        public void initViews(AdapterHolder holder, final HuoDongInfo item, int position, final int type_id) {

            ImageView imageView = holder.getImageView(R.id.imageView);

            PiaojukeImageLoader.displayImage(item.getListImage(), imageView);

        }
    }



}
