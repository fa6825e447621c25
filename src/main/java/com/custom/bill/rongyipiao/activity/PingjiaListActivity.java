/*
 * Shows a paged, pull-to-refresh list of comments for the objectID read through getData (empty
 * string if absent). initViews enables pulling at both ends, asks for page one and then attaches
 * MyAdapter. loadGetProductDiscuss keeps the shared currentPage counter: it resets it or advances
 * it, sends a GET request, and on success either replaces or extends data_list before handing that
 * list to the adapter. When a load-more attempt fails, the counter is stepped back so that the
 * next pull asks for the same page again.
 */
package com.custom.bill.rongyipiao.activity;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.jinshusdk.widget.CircleImageView;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.adapter.MyBaseAdapter;
import com.custom.bill.rongyipiao.bean.info.PingjiaInfo;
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

public class PingjiaListActivity extends MyBaseActivity {
    @ViewInject(R.id.refresh_listView)
    private PullToRefreshListView refreshListView;
    /**
     * Page index, starting at 1. It is set to 1 on refresh, incremented on load-more and
     * decremented again when a load-more does not go through.
     */
    private int currentPage;
    private String objectID;
    private MyAdapter mAdapter;
    /**
     * Holds every row loaded so far. It is cleared only inside a successful refresh response, so a
     * failed refresh leaves the old rows on screen.
     */
    ArrayList<PingjiaInfo> data_list = new ArrayList<PingjiaInfo>();

    @Override
    protected int setContentViewId() {
        return R.layout.activity_pingjialist;
    }

    @Override
    protected void initViews() {
        objectID = getData("objectID", "");

        Log.i("odjectid________", objectID);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down (negative scroll) reloads from the first page, pulling up loads the next one
                loadGetProductDiscuss(refreshListView.getScrollY() < 0);
            }
        });
        // The request is asynchronous and its callback runs after initViews has returned, so
        // mAdapter is assigned by the time onSuccess uses it.
        loadGetProductDiscuss(true);
        mAdapter = new MyAdapter(this);
        refreshListView.setAdapter(mAdapter);
    }

    @OnClick(R.id.back_btn)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }

    class MyAdapter extends MyBaseAdapter<PingjiaInfo> {
        @Override
        public int setLatoutId() {
            return R.layout.adapter_pingjia;
        }

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public void initViews(AdapterHolder holder, PingjiaInfo item, int position, int type) {
            if (item != null) {
                holder.setText(R.id.pingjia_date, item.getDiscussTimeStr());
                holder.setText(R.id.pingjia_content, item.getShowContent());
                // The floor label follows list order: position 0 shows 1楼 and position 4 shows 5楼.
                holder.setText(R.id.pingjia_floor, position + 1 + "楼");
                holder.setText(R.id.pingjia_name, item.getMemberName());
                CircleImageView circleImageView = (CircleImageView) holder.getImageView(R.id.main_image_touxiang);
                // Appends w=100 and h=100 query parameters to the avatar URL before loading it
                // into the round image view.
                PiaojukeImageLoader.displayImage(item.getAvatarURL() + "?w=100&h=100", circleImageView);
            }
        }
    }

    /**
     * refresh=true loads page 1 and replaces the rows; false appends the next page. The page
     * counter changes before the request is sent, so every exit path that does not load data has
     * to undo the increment.
     */
    public void loadGetProductDiscuss(final boolean refresh) {
        String sessionID = UserInfo.getInstance(this).getSessionID();
        if (refresh) {
            currentPage = 1;
        } else {
            currentPage++;
        }

        // With no session nothing is sent, so the increment is undone here and the refresh spinner
        // is stopped.
        if (sessionID == null) {
            if (!refresh) {
                currentPage--;
            }
            refreshListView.onRefreshComplete();
            ToastUtils.showShort(PingjiaListActivity.this, "请重新登录");
        } else {
            RequestParams rp = new RequestParams();
            rp.addQueryStringParameter("sessionID", sessionID);
            rp.addQueryStringParameter("objectID", objectID);
            // pageNumber always carries 10, while currentPage carries the changing page index.
            rp.addQueryStringParameter("pageNumber", "10");
            rp.addQueryStringParameter("currentPage", "" + currentPage);
            HttpUtils hu = new HttpUtils();
            // A cache expiry of 0 keeps xUtils from answering a repeated GET from its cache, so
            // every pull reaches the server.
            hu.configCurrentHttpCacheExpiry(0);
            hu.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getObjectDiscuss.json?", rp, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                    // The session id is masked before the request URL is logged.
                    Log.i("评价______", String.valueOf(getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***"));
                    // The spinner stops before parsing, so it also ends when the server reports an
                    // error code or the JSON fails to parse.
                    refreshListView.onRefreshComplete();
                    try {
                        JSONObject jo = new JSONObject(objectResponseInfo.result.toString());
                        JSONObject header = jo.optJSONObject("header");
                        JSONObject body = jo.optJSONObject("body");
                        String msg = header.optString("msg");
                        int code = header.optInt("code");
                        if (code != 0) {
                            ToastUtils.showShort(PingjiaListActivity.this,msg);
                        } else {
                            // Clearing only after a code-0 response means a refresh that fails
                            // keeps the current rows.
                            if (refresh) {
                                data_list.clear();
                            }
                            JSONObject object = body.optJSONObject("data");
                            JSONArray array = object.optJSONArray("rows");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jo0 = array.getJSONObject(i);
                                PingjiaInfo info = new PingjiaInfo(jo0);
                                data_list.add(info);
                            }
                            // The same data_list instance is passed on every load, and the adapter
                            // is redrawn from it.
                            mAdapter.setListObj(data_list);
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // For example, a load-more from page 3 moves currentPage to 4; a failure puts
                    // it back to 3, so the next pull up asks for page 4 again.
                    if (!refresh) {
                        currentPage--;
                    }
                    refreshListView.onRefreshComplete();
                }
            });
        }
    }
}
