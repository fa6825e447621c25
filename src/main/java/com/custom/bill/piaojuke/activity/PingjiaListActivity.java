/*
 * Shows a paged, pull-to-refresh list of reviews for the object whose ID arrives with the launch
 * data, one row per review. `loadGetProductDiscuss` requests one page at a time. It tracks the
 * page index in `currentPage` and either replaces `data_list` (refresh) or appends to it (load
 * more). It then hands the whole list to `MyAdapter`. A refresh callback on the list view and the
 * initial call in `initViews` both drive loading, choosing refresh or load-more from the pull
 * direction.
 */
package com.custom.bill.piaojuke.activity;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.jinshusdk.widget.CircleImageView;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.adapter.MyBaseAdapter;
import com.custom.bill.piaojuke.bean.info.PingjiaInfo;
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

public class PingjiaListActivity extends MyBaseActivity {
    @ViewInject(R.id.refresh_listView)
    private PullToRefreshListView refreshListView;
    /**
     * Holds every review loaded so far across pages; it is emptied only when a refresh succeeds,
     * so a failed refresh leaves the old rows on screen.
     */
    ArrayList<PingjiaInfo> data_list = new ArrayList<>();
    private MyAdapter mAdapter;
    private String objectID;
    /**
     * 1-based index of the last page requested; bumped before a load-more request and rolled back
     * if that request cannot be made or fails.
     */
    private int currentPage;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_pingjialist;
    }

    @Override
    protected void initViews() {
        // Falls back to an empty string when the launching intent carries no objectID, so the
        // request below still has a value to send.
        objectID = getData("objectID", "");
        Log.i("odjectid________", objectID);
        // BOTH enables pull-down to reload and pull-up to fetch the next page through the same
        // listener.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // A negative scroll offset means the header was pulled down, which is
                        // treated as a full refresh; otherwise the footer was pulled and the next
                        // page is appended.
                        loadGetProductDiscuss(refreshListView.getScrollY() < 0);
                    }
                });
        loadGetProductDiscuss(true);
        mAdapter = new MyAdapter(this);
        refreshListView.setAdapter(mAdapter);
    }

    @OnClick({R.id.back_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }

    class MyAdapter extends MyBaseAdapter<PingjiaInfo> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int setLatoutId() {
            return R.layout.adapter_pingjia;
        }

        @Override
        public void initViews(AdapterHolder holder, PingjiaInfo value, int pos, int viewType) {
            if (value != null) {
                holder.setText(R.id.pingjia_date, value.getDiscussTimeStr());
                holder.setText(R.id.pingjia_content, value.getShowContent());
                // Floor label is the 1-based row position, e.g. position 0 shows "1楼".
                holder.setText(R.id.pingjia_floor, (pos+1)+"楼");
                holder.setText(R.id.pingjia_name,value.getMemberName());
                CircleImageView circleImageView = (CircleImageView) holder.getImageView(R.id.main_image_touxiang);
                // Appends a fixed width/height query to the avatar URL before loading it into the
                // round image view.
                PiaojukeImageLoader.displayImage(value.getAvatarURL() + "?w=100&h=100", circleImageView);
            }
        }
    }

    /**
     * Builds and sends one page request; refresh=true restarts at page 1, false moves to the
     * following page. Example: two pages shown, pull up → currentPage 3; if the session is missing
     * or the call fails it returns to 2.
     */
    public void loadGetProductDiscuss(final boolean refresh) {
        String sessionID = UserInfo.getInstance(PingjiaListActivity.this).getSessionID();
        if (refresh) {
            currentPage = 1;
        } else {
            currentPage++;
        }
        // Without a session no request is sent, so the page bump is undone and the pull indicator
        // is closed here rather than in a callback.
        if (sessionID == null) {
            ToastUtils.showShort(PingjiaListActivity.this, "请重新登录");
            if (!refresh) currentPage--;
            refreshListView.onRefreshComplete();
        } else {

            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("objectID", objectID);
            params.addQueryStringParameter("pageNumber", "10");
            params.addQueryStringParameter("currentPage", "" + currentPage);
            HttpUtils httpUtils = new HttpUtils();
            // A cache expiry of 0 keeps each GET from being answered by the xUtils HTTP cache, so
            // repeated pulls reach the server.
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getObjectDiscuss.json?", params,
                    new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("评价______", getRequestUrl());
                            refreshListView.onRefreshComplete();
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                                JSONObject header = jsonObject.optJSONObject("header");
                                JSONObject bodyObj = jsonObject.optJSONObject("body");
                                String msg = header.optString("msg");
                                int code = header.optInt("code");
                                // A non-zero header code is a server-side error; its message is
                                // shown and the list is left unchanged.
                                if (code != 0) {
                                    ToastUtils.showShort(PingjiaListActivity.this, msg);
                                } else {
                                    // Clearing only after a successful response avoids blanking
                                    // the list while the reload is in flight.
                                    if (refresh)
                                        data_list.clear();
                                    JSONObject json = bodyObj.optJSONObject("data");
                                    JSONArray array = json.optJSONArray("rows");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);
                                        PingjiaInfo info = new PingjiaInfo(object);
                                        data_list.add(info);
                                    }
                                    // The adapter is given the full accumulated list, not just
                                    // this page, so positions and floor numbers continue across
                                    // pages.
                                    mAdapter.setListObj(data_list);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            refreshListView.onRefreshComplete();
                            // Undoes the increment from a failed load-more so the next pull-up
                            // asks for the same page again.
                            if (!refresh) currentPage--;
                        }
                    });
        }
    }
}
