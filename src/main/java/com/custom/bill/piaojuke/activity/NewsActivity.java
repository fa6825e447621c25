/*
 * Shows a paged list of articles from one of two navigator categories, chosen with a radio group:
 * news or announcements. Checking a button, or pulling down, reloads page 1 into a cleared list;
 * pulling up requests the next page and appends it. getarticlelist and its callback share
 * currentPage, newsInfos and requestToken. Each refresh increments the token, and any reply whose
 * captured token no longer matches is dropped. Tapping a row opens NewsDetailsActivity with that
 * article's ID.
 */
package com.custom.bill.piaojuke.activity;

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
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.adapter.MyBaseAdapter;
import com.custom.bill.piaojuke.bean.info.NewsInfo;
import com.custom.bill.piaojuke.bean.info.UserInfo;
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

/**
 * 新闻公告
 */
public class NewsActivity extends MyBaseActivity implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.news_info)
    private PullToRefreshListView refreshListView;

    //详情列表
    private ArrayList<NewsInfo> newsInfos;
    private MyAdapter mAdapter;
    //当前页
    private int currentPage;
    //当前列表请求序号
    private int requestToken;

    /**
     * d248bbfe-64ba-44ff-9fa0-038c8d7f298b   新闻
     * 7c25df21-b806-47dc-b4a9-c9bab4ab0126    公告
     */
    public String navigatorID_1 = "d248bbfe-64ba-44ff-9fa0-038c8d7f298b";
    public String navigatorID_2 = "7c25df21-b806-47dc-b4a9-c9bab4ab0126";

    @ViewInject(R.id.news_radio)
    private RadioGroup news_radio;
    @ViewInject(R.id.news_news)
    private RadioButton news_news;
    @ViewInject(R.id.news_bbs)
    private RadioButton news_bbs;

    /**
     * 1 selects the news category and 2 the announcements; the pull-to-refresh listener reads it
     * to pick which navigator ID to request.
     */
    public int type;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_news;
    }

    @Override
    protected void initViews() {
        refreshListView.setOnItemClickListener(this);
        // BOTH enables pulling from the top, which refreshes, and from the bottom, which loads
        // more.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (type == 1) {
                    // A negative scroll offset is taken as a pull from the top, so it refreshes;
                    // any other offset loads the next page of the current category.
                    getarticlelist(refreshListView.getScrollY() < 0, navigatorID_1);
                } else {
                    getarticlelist(refreshListView.getScrollY() < 0, navigatorID_2);
                }
            }
        });
        // The list and adapter must exist before the radio button is checked below: checking it
        // fires onCheckedChanged, which clears newsInfos and starts the first load.
        newsInfos = new ArrayList<>();
        mAdapter = new MyAdapter(this);
        refreshListView.setAdapter(mAdapter);


        news_radio.setOnCheckedChangeListener(this);
        news_bbs.setChecked(true);
        type = 2;
    }

    @OnClick({R.id.back_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.news_news:  //新闻
                // Switching tabs always starts a refresh, so the new category replaces the old
                // list instead of being appended to it.
                getarticlelist(true, navigatorID_1);
                type = 1;
                break;

            case R.id.news_bbs:  //公告
                getarticlelist(true, navigatorID_2);
                type = 2;
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are offset by one from newsInfos, with position 0 taken by the list's header
        // row.
        NewsInfo newsInfo = newsInfos.get(position - 1);
        Bundle bundle = new Bundle();

        bundle.putString("ArticleID", newsInfo.getArticleID());
        goActivity(NewsDetailsActivity.class, bundle);
    }

    /**
     * 新闻公告
     */
    public void getarticlelist(boolean refresh, final String navigatorID) {
        // A refresh resets to page 1, empties the list immediately and invalidates replies still
        // in flight; load-more only advances the page, e.g. from 3 to 4.
        if (refresh) {
            currentPage = 1;
            newsInfos.clear();
            requestToken++;
        } else {
            currentPage++;
        }
        String sessionID = UserInfo.getInstance(this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
            refreshListView.onRefreshComplete();
            // Undoing the increment lets the next pull-up ask for the same page again.
            if (!refresh) {
                currentPage--;
            }
        } else {
            // Captured so the callback can tell whether a newer refresh has started since this
            // request was sent.
            final int token = requestToken;
            final boolean loadMore = !refresh;
            RequestParams requestParams = new RequestParams();
            requestParams.addQueryStringParameter("sessionID", sessionID);
            requestParams.addQueryStringParameter("navigatorID", navigatorID);
            requestParams.addQueryStringParameter("page", currentPage + "");
            // 10000 ms timeout for this client.
            HttpUtils httpUtils = new HttpUtils(10000);
            httpUtils.configCurrentHttpCacheExpiry(0);

            String http = "http://203.0.113.1/kpbase/api/getarticlelist.json?";
            httpUtils.send(HttpRequest.HttpMethod.GET, http, requestParams, new RequestCallBack<Object>() {

                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("新闻公告列表：", "" + responseInfo.result);
                    // The refresh indicator is stopped even for stale replies so the list never
                    // stays stuck in its loading state.
                    refreshListView.onRefreshComplete();
                    // Example: a reply to request 5 arrives after a tab switch has raised the
                    // token to 6; it is dropped so old-category rows are not mixed into the new
                    // list.
                    if (token != requestToken) {
                        return;
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result + "");
                        // Unlike the opt calls in MycashActivity, these get calls throw
                        // JSONException when a key is missing, which sends control to the catch
                        // block below.
                        JSONObject header = jsonObject.getJSONObject("header");
                        int code = header.getInt("code");
                        if (code != 0) {
                            ToastUtils.showShort(NewsActivity.this, header.getString("msg") + ":" + header.getString("code"));
                        } else {
                            JSONObject body = jsonObject.getJSONObject("body");
                            JSONArray list = body.getJSONArray("list");
                            // Rows are appended to newsInfos, which a refresh has already cleared,
                            // so a refresh shows only page 1 and load-more extends the list.
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject item = list.getJSONObject(i);

                                NewsInfo newsInfo = new NewsInfo();
                                newsInfo.setArticleID(item.getString("articleID"));
                                newsInfo.setDate(item.getString("starttime"));
                                newsInfo.setTitle(item.getString("title")); //标题
                                newsInfo.setDescribe(item.getString("description")); //描述
                                newsInfos.add(newsInfo);
                            }
                            // The adapter is handed the whole shared list each time and then told
                            // to redraw.
                            mAdapter.setListObj(newsInfos);
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A bad reply on a load-more rolls the page back so the same page is
                        // requested again.
                        if (loadMore) {
                            currentPage--;
                        }
                        ToastUtils.showShort(NewsActivity.this, "服务器忙，稍后再试");
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    refreshListView.onRefreshComplete();
                    // Only the current request may roll back the page; a stale failure must not
                    // lower the page of a list that a newer refresh has already reset to 1.
                    if (loadMore && token == requestToken) {
                        currentPage--;
                    }
                    Log.e("新闻公告列表：", "服务器无响应" + msg);
                    // The toast tells a missing connection apart from a server that did not
                    // answer.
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
     * 新闻公告
     */
    class MyAdapter extends MyBaseAdapter<NewsInfo> {
        /**
         * Binds each NewsInfo's title, date and description into one row of the sysmsg layout.
         */
        public MyAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public int setLatoutId() {
            return R.layout.adapter_sysmsg_all;
        }

        @Override
        public void initViews(AdapterHolder holder, final NewsInfo item, final int position, int type) {
            // A null item leaves the row's views with whatever text they already hold.
            if (item != null) {
                holder.setText(R.id.sysmsg_all_list_title, item.getTitle());
                holder.setText(R.id.sysmsg_all_list_date, item.getDate());
                holder.setText(R.id.sysmsg_all_list_info, item.getDescribe());
            }
        }
    }
}
