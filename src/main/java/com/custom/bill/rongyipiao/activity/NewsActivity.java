/*
 * Shows a paged article list for one of two columns, chosen with a pair of radio buttons. The type
 * field (1 or 2) selects navigatorID_1 or navigatorID_2. getarticlelist keeps currentPage and
 * newsInfos in step: a refresh restarts at page 1 with an empty list, and a load-more moves to the
 * next page and appends. Replies that arrive after the user has switched columns are dropped.
 * Tapping a row opens NewsDetailsActivity with that article's ID.
 */
package com.custom.bill.rongyipiao.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.adapter.MyBaseAdapter;
import com.custom.bill.rongyipiao.bean.info.NewsInfo;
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
 * 公告
 */
public class NewsActivity extends MyBaseActivity implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.news_radio)
    private RadioGroup news_radio;
    @ViewInject(R.id.news_news)
    private RadioButton news_news;
    @ViewInject(R.id.news_bbs)
    private RadioButton news_bbs;
    @ViewInject(R.id.news_info)
    private PullToRefreshListView refreshListView;

    /**
     * Holds every loaded row across pages; the adapter is given this same list.
     */
    private ArrayList<NewsInfo> newsInfos;
    private MyAdapter mAdapter;
    public String navigatorID_1 = "bebe5e44-7aeb-4fae-ae75-9991ccf51646";    //新闻栏目ID
    public String navigatorID_2 = "478561f6-1ade-4a71-a834-130636a62f13";    //公告栏目ID
    /**
     * 1 selects the first column and 2 the second; it picks the navigator ID for pulls and for
     * checking whether a reply is stale.
     */
    public int type;
    /**
     * The page last requested; it is rolled back when a load-more does not succeed.
     */
    private int currentPage;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_news;
    }

    @Override
    protected void initViews() {
        refreshListView.setOnItemClickListener(this);
        // BOTH enables pulling from either end, and the listener below tells the two apart.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                if (type ==1){
                    // A negative vertical scroll offset passes refresh = true (restart at page 1);
                    // zero or positive passes false (fetch the next page).
                    getarticlelist(refreshListView.getScrollY() >= 0?false:true,navigatorID_1);
                }else {
                    getarticlelist(refreshListView.getScrollY() >= 0?false:true,navigatorID_2);
                }

            }
        });

        // The list must exist before news_news is checked below, because that check fires the
        // first load, which clears it.
        newsInfos = new ArrayList<>();
        mAdapter = new MyAdapter(this);
        refreshListView.setAdapter(mAdapter);
        news_radio.setOnCheckedChangeListener(this);
        // The listener is registered first, so this check triggers onCheckedChanged and loads page
        // 1 of the first column.
        news_news.setChecked(true);
        type = 1;
    }

    @OnClick({R.id.back_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn://返回
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.news_news:
                // type is set after the call, but the reply is handled later and compared with the
                // type at that moment, so the order is harmless.
                getarticlelist(true, navigatorID_1);
                type = 1;
                break;
            case R.id.news_bbs:
                getarticlelist(true, navigatorID_2);
                type = 2;
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // List positions are offset by one, so position 1 maps to newsInfos index 0.
        NewsInfo newsInfo = newsInfos.get(i - 1);
        Bundle bundle = new Bundle();
        bundle.putString("ArticleID", newsInfo.getArticleID());
        goActivity(NewsDetailsActivity.class, bundle);
    }

    /**
     * 文章目录
     */
    public void getarticlelist(final boolean refresh, final String navigatorID) {
        // For example, from page 3 a load-more asks for page 4, and a refresh asks for page 1 with
        // the old rows discarded.
        if (refresh){
            currentPage = 1;
            newsInfos.clear();
        }else {
            currentPage++;
        }
        String sessionID = UserInfo.getInstance(NewsActivity.this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(NewsActivity.this,"请重新登录");
            // No request is made here, so the pull indicator has to be stopped directly.
            refreshListView.onRefreshComplete();
            if (!refresh) {
                // Undoes the increment so the next load-more asks for the same page again.
                currentPage--;
            }
        }else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("navigatorID",navigatorID);
            params.addQueryStringParameter("page",""+currentPage);
            // The constructor argument sets the connection timeout in milliseconds, here 10
            // seconds.
            HttpUtils httpUtils = new HttpUtils(10000);
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.1/kpbase/api/getarticlelist.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                    Log.i("新闻公告列表：", objectResponseInfo.result + "");
                    // The indicator is stopped before the stale check, so it also ends when the
                    // reply is discarded.
                    refreshListView.onRefreshComplete();
                    // If the user switched columns after this request was sent, its rows belong to
                    // the other column and are ignored.
                    if (!navigatorID.equals(type == 1 ? navigatorID_1 : navigatorID_2)) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(objectResponseInfo.result + "");
                        JSONObject header = jsonObject.getJSONObject("header");
                        int code = header.getInt("code");
                        if (code != 0) {
                            // The toast shows the server message followed by the numeric code,
                            // e.g. "msg:3".
                            ToastUtils.showShort(NewsActivity.this, header.getString("msg") + ":" + header.getString("code"));
                        } else {
                            JSONObject body = jsonObject.getJSONObject("body");
                            JSONArray jsonArray = body.getJSONArray("list");
                            // Rows are appended; on a refresh the list was already emptied, so
                            // page 1 replaces the old contents.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject js = jsonArray.getJSONObject(i);
                                NewsInfo newsInfo = new NewsInfo();
                                newsInfo.setArticleID(js.getString("articleID"));
                                newsInfo.setDate(js.getString("starttimeStr"));
                                newsInfo.setTitle(js.getString("title"));
                                newsInfo.setDescribe(js.getString("description"));

                                newsInfos.add(newsInfo);
                            }
                            mAdapter.setListObj(newsInfos);
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed reply leaves the page unloaded, so the counter steps back
                        // for a retry.
                        if (!refresh) {
                            currentPage--;
                        }
                        ToastUtils.showShort(NewsActivity.this, "服务器忙，稍后再试");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    refreshListView.onRefreshComplete();
                    // The counter is rolled back only if the same column is still shown, since a
                    // column switch has already reset it to 1 for the new column.
                    if (!refresh && navigatorID.equals(type == 1 ? navigatorID_1 : navigatorID_2)) {
                        currentPage--;
                    }
                    Log.e("新闻公告列表：", "服务器无响应" + s);
                    // Connectivity is checked to choose between a no-network message and a
                    // server-busy message.
                    if (!NetWork.isConnected(NewsActivity.this)) {
                        ToastUtils.showShort(NewsActivity.this, "当前无网络连接");
                    } else {
                        ToastUtils.showShort(NewsActivity.this, "服务器忙，稍后再试");
                    }
                }
            });
        }
    }

    /**
     * Binds each NewsInfo to a row layout, filling only the title and date; a null item leaves the
     * row's views unset.
     */
    class MyAdapter extends MyBaseAdapter<NewsInfo> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int setLatoutId() {
            return R.layout.adapter_sysmsg_all;
        }

        @Override
        public void initViews(AdapterHolder holder, NewsInfo t, int position, int itemType) {
            if (t != null) {
                holder.setText(R.id.sysmsg_all_list_title, t.getTitle());
                holder.setText(R.id.sysmsg_all_list_date, t.getDate());
            }
        }
    }
}
