/*
 * Shows the entries returned by getActionList as images in a pull-to-refresh list, and opens
 * HuoDongDetailActivity with the tapped entry's list image URL. Both pull-down and pull-up call
 * getActionList. On a successful reply it either clears the list and restarts at page 1 or
 * advances currentPage, then appends the parsed rows to listData. listData is the one list the
 * adapter receives in initViews, so it is cleared and appended in place rather than replaced. The
 * first load starts 100 ms after setup, when the list is put into refreshing state.
 */
package com.custom.bill.rongyipiao.activity;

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
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.adapter.MyBaseAdapter;
import com.custom.bill.rongyipiao.bean.info.HuoDongInfo;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.utils.AdapterHolder;
import com.custom.bill.rongyipiao.utils.PiaojukeImageLoader;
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

public class HuoDongCenterActivity extends MyBaseActivity {

    @ViewInject(R.id.refresh_listView)
    private PullToRefreshListView refreshListView;

    private ArrayList<HuoDongInfo> listData;
    private MyAdapter myAdapter;
    /**
     * Changed only after a successful reply, so a failed request leaves it as it was and the same
     * page is requested again.
     */
    private int currentPage;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_huo_dong_center;
    }

    @Override
    protected void initViews() {

        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            /**
             * 刷新时（包含下拉和上拉）
             * @param refreshView
             */
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A negative scroll offset means the header was pulled down, which triggers a
                // refresh; otherwise the next page is loaded.
                boolean flag = refreshListView.getScrollY() < 0;
                getActionList(flag);
            }

        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle args = new Bundle();
                // position counts the pull-to-refresh header row, so subtracting one gives the
                // listData index. Only the list image URL is passed on.
                args.putString("imageURL",listData.get(position -1).getListImage());
                goActivity(HuoDongDetailActivity.class,args);
            }
        });

        // The adapter keeps this one list object, and later loads clear it or append to it in
        // place.
        listData = new ArrayList<>();
        myAdapter = new MyAdapter(this);
        myAdapter.setListObj(listData);
        refreshListView.setAdapter(myAdapter);

        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                refreshListView.setRefreshing();
                return true;
            }
        });
        handler.sendEmptyMessageDelayed(0, 100);
    }

    /**
     * 按钮点击事件
     * @param view
     */
    @OnClick({R.id.back_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn://返回
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * 获取活动列表
     */
    public void getActionList(final boolean refresh) {
        //获取会话ID
        UserInfo userinfo = UserInfo.getInstance(this);
        String sessionID = userinfo.getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(HuoDongCenterActivity.this, "请重新登录");
        } else {
            //参数
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("pageNumber", "3");
            // A refresh sends page 0 and afterwards sets the counter to 1, while a load-more sends
            // the counter as it stands. Example: after a refresh currentPage is 1, the next
            // pull-up sends 1, and success makes it 2. pageNumber is always 3.
            params.addQueryStringParameter("currentPage", (refresh ? 0 : currentPage) + "");
            HttpUtils httpUtils = new HttpUtils(10000);
            httpUtils.configCurrentHttpCacheExpiry(0);
            String url = "http://203.0.113.10/kpbase/api/getActionList.json?";
            httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                    new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                            Log.i("活动列表：","" + objectResponseInfo.result);
                            refreshListView.onRefreshComplete();
                            //解析数据
                            JSONObject obj = null;
                            try {
                                obj = new JSONObject("" + objectResponseInfo.result);
                                JSONObject jobh = obj.getJSONObject("header");
                                // A non-zero code shows msg:code and leaves listData and
                                // currentPage as they were.
                                if (jobh.getInt("code")!=0){
                                    ToastUtils.showShort(HuoDongCenterActivity.this, jobh.getString("msg") + ":" + jobh.getString("code"));
                                }else {
                                    // Page state changes only here, after the header has been
                                    // checked, so the error paths need no rollback.
                                    if (refresh) {
                                        currentPage = 1;
                                        listData.clear();
                                    } else {
                                        currentPage++;
                                    }
                                    JSONObject jo = obj.getJSONObject("body");
                                    JSONObject jo2 = jo.getJSONObject("data");
                                    // Rows sit under body.data.rows, and every key read below must
                                    // be present or the catch is taken.
                                    JSONArray ja = jo2.getJSONArray("rows");
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject jeverydata = ja.getJSONObject(i);
                                        HuoDongInfo everyreportdata = new HuoDongInfo();
                                        everyreportdata.setId(jeverydata.getString("id"));
                                        everyreportdata.setName(jeverydata.getString("name"));
                                        everyreportdata.setShortName(jeverydata.getString("shortName"));
                                        everyreportdata.setDescription(jeverydata.getString("description"));
                                        everyreportdata.setApplicationID(jeverydata.getString("applicationID"));
                                        everyreportdata.setListImage(jeverydata.getString("listImage"));
                                        everyreportdata.setFaceImage(jeverydata.getString("faceImage"));
                                        everyreportdata.setBeginDate(jeverydata.getString("beginDate"));
                                        everyreportdata.setEndDate(jeverydata.getString("endDate"));
                                        listData.add(everyreportdata);
                                    }
                                    myAdapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A parse error can happen after the list was cleared or after
                                // some rows were appended, so the adapter is refreshed to match
                                // whatever listData holds now.
                                myAdapter.notifyDataSetChanged();
                                ToastUtils.showShort(HuoDongCenterActivity.this, "服务器忙，稍后再试");
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // A failure leaves listData and currentPage untouched, and the toast
                            // depends on whether the device has any connection.
                            refreshListView.onRefreshComplete();
                            if (!NetWork.isConnected(HuoDongCenterActivity.this)) {
                                ToastUtils.showShort(HuoDongCenterActivity.this, "当前无网络连接");
                            } else {
                                ToastUtils.showShort(HuoDongCenterActivity.this, "服务器忙，稍后再试");
                            }
                        }
                    });
        }
    }

    class MyAdapter extends MyBaseAdapter<HuoDongInfo> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int setLatoutId() {
            return R.layout.item_huo_dong_image;
        }

        @Override
        public void initViews(AdapterHolder holder, HuoDongInfo item, int position, int flag) {
            // Each row shows only its list image, loaded through PiaojukeImageLoader.
            ImageView imageView = holder.getImageView(R.id.imageView);
            PiaojukeImageLoader.displayImage(item.getListImage(),imageView);
        }
    }
}
