/*
 * Shows a pull-to-refresh list of system push messages of one type, loaded page by page from the
 * server, and opens the article behind a tapped row. initViews reads the message type from the
 * arguments, wires up the list and then starts a refresh. Each pull calls getMyPushMessageList,
 * which picks page 1 or the next page from the pull direction. The response rows become NewsInfo
 * items in sysImfos, which backs the adapter and which onItemClick reads to find the tapped row's
 * article ID.
 */
package com.custom.bill.piaojuke.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.custom.bill.jinshusdk.fragment.BaseFragment;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.activity.NewsDetailsActivity;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for row taps itself so it can map the tapped position back to an entry in sysImfos.
 */
public class SysMessage_Fragment extends BaseFragment implements AdapterView.OnItemClickListener{

    @ViewInject(R.id.refresh_listView) private PullToRefreshListView refreshListView;

    /**
     * Every page loaded so far, in server order; the adapter is handed this same list after each
     * load.
     */
    private ArrayList<NewsInfo> sysImfos;

    //入参和其他变量
    private int currentPage;
    /**
     * Message type taken from the arguments; it is sent as messageType on every request.
     */
    private String dictionaryID;
    private MyAdapter mAdapter;

    @Override protected int getLayoutId() {
        return R.layout.fragment_sysmessage_all;
    }

    @Override protected void initViews() {
        // The fragment must be created with an arguments Bundle, or getArguments() returns null
        // and this line throws.
        dictionaryID = getArguments().getString("DictionaryID");

        refreshListView.setOnItemClickListener(this);
        // BOTH enables pull-down from the top and pull-up from the bottom; the two are told apart
        // in the listener below.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down scrolls the view to a negative Y, so refresh is true and page 1 is
                // reloaded; pulling up scrolls positive and loads the next page.
                getMyPushMessageList(refreshListView.getScrollY() < 0,dictionaryID);
            }
        });

        sysImfos = new ArrayList<>();
        mAdapter = new MyAdapter(getActivity());
        refreshListView.setAdapter(mAdapter);
        // Calling setRefreshing() on a Handler 100 ms later shows the refresh header and fires the
        // listener above, so the first page loads without a manual pull.
        new Handler(new Handler.Callback() {
            @Override public boolean handleMessage(Message msg) {
                refreshListView.setRefreshing();
                return true;
            }
        }).sendEmptyMessageDelayed(0, 100);

    }

    class MyAdapter extends MyBaseAdapter<NewsInfo> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override public int setLatoutId() {
            return R.layout.adapter_sysmsg_all;
        }

        /**
         * A null item leaves the row's text views unchanged.
         */
        @Override public void initViews(AdapterHolder holder, NewsInfo item, int position, int type) {
            if (item != null) {
                holder.setText(R.id.sysmsg_all_list_title, item.getTitle());
                holder.setText(R.id.sysmsg_all_list_date, item.getDate());
                holder.setText(R.id.sysmsg_all_list_info, item.getDescribe());
            }
        }
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pull-to-refresh list places its loading header at position 0, so the first data row
        // arrives as position 1; subtracting 1 gives its index in sysImfos.
        NewsInfo newsInfo = sysImfos.get(position - 1);
        Bundle bundle = new Bundle();
        bundle.putString("ArticleID", newsInfo.getArticleID());
        goActivyty(NewsDetailsActivity.class, bundle);
    }

    //系统消息列表
    public void getMyPushMessageList(boolean refresh,String dictionaryID) {
        // Pull-down resets to page 1; each pull-up advances by one, so two pull-ups after a
        // refresh request pages 2 and 3.
        if (refresh) {currentPage = 1;} else {currentPage++;}
        String sessionID = UserInfo.getInstance(getActivity()).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(getActivity(), "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("messageType", dictionaryID);
            // Sent as the fixed value 5 on every request, while page carries the 1-based page
            // index.
            params.addQueryStringParameter("pageNumber", "5");
            params.addQueryStringParameter("page", currentPage+"");

            // 10-second timeout; a cache expiry of 0 makes every GET go to the server instead of
            // the xUtils cache.
            HttpUtils http = new HttpUtils(10 * 1000);
            http.configCurrentHttpCacheExpiry(0);
            http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getMyPushMessageList.json?", params, new RequestCallBack<Object>() {
                @Override public void onSuccess(ResponseInfo<Object> responseInfo) {
                    // session ID is masked before logging
                    Log.i("系统消息列表：", String.valueOf(getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***"));
                    // Stops the spinner before parsing, so it also stops when parsing throws.
                    refreshListView.onRefreshComplete();
                    try {
                        JSONObject json = new JSONObject("" + responseInfo.result);
                        JSONObject header = json.getJSONObject("header");
                        // A non-zero header code means the server rejected the request; its
                        // message and code are shown and the list is left unchanged.
                        if (header.getInt("code") != 0) {
                            ToastUtils.showShort(getActivity(), header.getString("msg")+":"+header.getString("code"));
                        } else {
                            JSONObject body = json.getJSONObject("body");
                            json = body.getJSONObject("data");
                            JSONArray jsonArray = json.getJSONArray("rows");
                            // Page 1 replaces the list; any later page is appended to it.
                            if (currentPage == 1) {sysImfos.clear();}
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                NewsInfo info = new NewsInfo();
                                info.setArticleID(object.getString("objectDefineID"));
                                info.setDate(object.getString("formatSendDate"));
                                info.setTitle(object.getString("name"));
                                info.setDescribe(object.getString("shortName"));
                                sysImfos.add(info);
                            }
                            // The adapter gets the same list instance on every load, so rows from
                            // earlier pages stay in view.
                            mAdapter.setListObj(sysImfos);
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Steps the counter back so the next pull-up asks for the same page again;
                        // for example, if page 3 fails to parse, currentPage returns to 2.
                        if (currentPage > 1) {currentPage--;}
                        ToastUtils.showShort(getActivity(), "数据解析错误");
                    }
                }

                @Override public void onFailure(HttpException e, String s) {
                    refreshListView.onRefreshComplete();
                    ToastUtils.showShort(getActivity(), "服务器无响应" + s);
                }
            });
        }
    }
}
