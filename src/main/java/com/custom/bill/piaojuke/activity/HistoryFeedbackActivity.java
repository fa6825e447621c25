/*
 * Shows the signed-in user's past feedback as a paged pull-to-refresh list and lets each entry
 * expand to show its replies. initViews installs FatherAdapter and a refresh listener, then sets
 * the list refreshing 100 ms later. getMyFeedList maps the pull direction to reloading page 1 or
 * fetching the next page, tracks this in currentPage, and either replaces or appends the adapter's
 * data. Each row's open button calls getFeedbackList, which fills a fresh ChildrenAdapter for that
 * row's nested ListView and resizes it. Both requests send the stored session ID, and both show a
 * re-login toast instead of sending when it is missing.
 */
package com.custom.bill.piaojuke.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.bill.jinshusdk.dialog.CenterDialog;
import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.SetChildrenListViewHeigh;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.adapter.MyBaseAdapter;
import com.custom.bill.piaojuke.bean.info.FeedBackInfo;
import com.custom.bill.piaojuke.bean.info.FeedBackReplyInfo;
import com.custom.bill.piaojuke.bean.info.PeopleInfo;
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
 * 历史意见反馈
 */

public class HistoryFeedbackActivity extends MyBaseActivity {
    @ViewInject(R.id.refresh_listView)
    private PullToRefreshListView refreshListView;
    @ViewInject(R.id.date)
    private TextView date;
    /**
     * Page most recently requested. A pull-down sets it to 1 and a pull-up increments it; a failed
     * or empty pull-up steps it back so the same page is requested again next time.
     */
    private int currentPage;
    private FatherAdapter fatherAdapter;
    /**
     * Replaced by a new list on every getMyFeedList call, so it only ever holds the rows from the
     * latest response.
     */
    private ArrayList<FeedBackInfo> fatherData;
    private ArrayList<FeedBackReplyInfo> childrenData;
    /**
     * Read once in initViews and shown as the author name on every row.
     */
    String peoplename;
    @ViewInject(R.id.comment)
    private TextView comment;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_history_feedback;
    }

    @Override
    protected void initViews() {
        peoplename = PeopleInfo.getInstance().getName();
        fatherAdapter = new FatherAdapter(HistoryFeedbackActivity.this, 0);
        refreshListView.setAdapter(fatherAdapter);
        // BOTH enables pulling from the top and from the bottom; the listener below tells the two
        // apart by scroll position.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // While the header is pulled the view is scrolled to a negative Y offset, so
                // scrollY < 0 means pull-down (reload page 1). Anything else is treated as pull-up
                // (next page).
                boolean isPullDown = false;
                if (refreshListView.getScrollY() < 0) {
                    isPullDown = true;
                }
                getMyFeedList(isPullDown);
            }
        });
        /*延时100ms后自动刷新*/
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Runs on the main thread about 100 ms after initViews, putting the list into its
                // refreshing state without a user gesture.
                refreshListView.setRefreshing();
                return true;
            }
        }).sendEmptyMessageDelayed(0, 100);

    }

    @OnClick({R.id.back_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                //返回
                onBackPressed();
                break;
        }
    }

    /*历史意见反馈*/
    public void getMyFeedList(final boolean refresh) {

        // A fresh list for this request. onSuccess fills it, then it either replaces the adapter's
        // list or is appended to it.
        fatherData = new ArrayList<FeedBackInfo>();
        // Example: after pages 1 and 2 are loaded, a pull-up makes currentPage 3, while a
        // pull-down at any time resets it to 1.
        if (refresh) {//下拉刷新
            currentPage = 1;
        } else {//上拉加载更多
            currentPage++;
        }
        String sessionID = UserInfo.getInstance(HistoryFeedbackActivity.this).getSessionID();
        // Without a session, the refresh indicator is stopped and no request is sent.
        if (sessionID == null) {
            refreshListView.onRefreshComplete();
            ToastUtils.showShort(HistoryFeedbackActivity.this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            /*每页显示数量*/
            params.addQueryStringParameter("pageNumber", "10");
            /*当前页*/
            params.addQueryStringParameter("currentPage", currentPage + "");
            /*点击第几页*/
            params.addQueryStringParameter("page", currentPage + "");
            // The client uses a 10000 ms timeout and a cache expiry of 0, so each pull fetches
            // fresh data instead of reusing a cached response.
            HttpUtils http = new HttpUtils(10000);
            //设置是否缓存
            http.configCurrentHttpCacheExpiry(0);
            http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getMyFeedList.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("获取会员全部意见反馈：", "" + responseInfo.result);
                    // The indicator is stopped before parsing, so it also stops when parsing
                    // throws.
                    refreshListView.onRefreshComplete();
                    try {
                        JSONObject json = new JSONObject("" + responseInfo.result);
                        JSONObject header = json.getJSONObject("header");
                        // Only header code 0 counts as success; any other code is shown as a toast
                        // in the form msg:code.
                        if (header.getInt("code") == 0) {
                            /*头部信息正确*/
                            JSONObject body = json.getJSONObject("body");
                            JSONArray jsonArray = body.getJSONArray("list");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                FeedBackInfo info = new FeedBackInfo();
                                String msg_user = object.getString("content");
                                String feedID = object.getString("feedID");
                                String msg_user_date = object.getString("time");
                                info.setFeedID(feedID);
                                info.setMsg_user(msg_user);
                                info.setMsg_user_date(msg_user_date);
                                fatherData.add(info);
                            }
                            // Page 1 replaces the adapter's list, which drops rows from earlier
                            // pages after a pull-down; later pages are appended to the existing
                            // rows.
                            if (currentPage == 1) {
                                fatherAdapter.setListObj(fatherData);
                            } else {
                                fatherAdapter.getListObj().addAll(fatherData);
                            }
                            fatherAdapter.notifyDataSetChanged();
                            // An empty pull-up page means there is no more data. Stepping back
                            // keeps currentPage on the last page that had rows: for example, an
                            // empty page 3 returns it to 2, so the next pull-up asks for 3 again.
                            if (!refresh && jsonArray.length() == 0) {
                                currentPage--;
                            }
                        } else {
                            /*请求失败*/
                            if (!refresh) {
                                // Undoes the increment made for a pull-up so a retry requests the
                                // same page; a pull-down stays at 1.
                                currentPage--;
                            }
                            ToastUtils.showShort(HistoryFeedbackActivity.this, header.getString("msg") + ":" + header.getString("code"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (!refresh) {
                            currentPage--;
                        }
                        ToastUtils.showShort(HistoryFeedbackActivity.this, "数据解析失败");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    refreshListView.onRefreshComplete();
                    // Network failures roll the page back the same way. The toast then uses
                    // NetWork.isConnected to distinguish a missing connection from a server-side
                    // failure.
                    if (!refresh) {
                        currentPage--;
                    }
                    if (!NetWork.isConnected(HistoryFeedbackActivity.this)) {
                        ToastUtils.showShort(HistoryFeedbackActivity.this, "当前无网络连接");
                    } else {
                        ToastUtils.showShort(HistoryFeedbackActivity.this, "服务器忙，稍后再试");
                    }
                }
            });
        }
    }

    /*历史意见反馈2*/
    public void getFeedbackList(String feedID, final ChildrenAdapter childrenAdapter, final ListView listView, final ImageView imageView) {
        // A local list built per request; it becomes the data of the adapter passed in by the
        // clicked row.
        final ArrayList<FeedBackReplyInfo> childrenData = new ArrayList<FeedBackReplyInfo>();
        String sessionID = UserInfo.getInstance(HistoryFeedbackActivity.this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(HistoryFeedbackActivity.this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            /*id*/
            params.addQueryStringParameter("feedID", feedID);
			/*点击第几页*/
            params.addQueryStringParameter("page", "1");
            HttpUtils http = new HttpUtils(10000);
            //设置是否缓存
            http.configCurrentHttpCacheExpiry(0);
            http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getFeedbackList.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("获取一个意见的全部反馈：", "" + responseInfo.result);
                    try {
                        JSONObject json = new JSONObject("" + responseInfo.result);
                        JSONObject header = json.getJSONObject("header");
                        // Code 10018 opens the dialog_feed_back_2 dialog instead of listing
                        // replies. Code 0 lists them, and any other code shows the header message.
                        if (header.getInt("code") == 10018) {
                            //在历史意见反馈界面弹出展示
                            showMyDialog();
                        } else if (header.getInt("code") == 0) {
                            JSONObject body = json.getJSONObject("body");
                            JSONArray jsonArray = body.getJSONArray("list");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                FeedBackReplyInfo info = new FeedBackReplyInfo();
                                String content = object.getString("content");
                                String feedbackID = object.getString("feedbackID");
                                String replier = object.getString("replier");
                                String time = object.getString("time");
                                info.setContent(content);
                                info.setFeedbackID(feedbackID);
                                info.setReplier(replier);
                                info.setTime(time);
                                childrenData.add(info);
                            }
                            // Filling the adapter passed in ties these replies to the row whose
                            // button was clicked, since each click supplies its own adapter,
                            // ListView and arrow image.
                            childrenAdapter.setListObj(childrenData);
                            childrenAdapter.notifyDataSetChanged();
                            // Called after notifyDataSetChanged so the height is computed with the
                            // loaded replies in the adapter rather than the empty one set at click
                            // time.
                            SetChildrenListViewHeigh.setHeigh(listView);
                            // Only a collapsed list is expanded here. The up icon pairs with
                            // VISIBLE and the down icon with GONE, matching the checks in the
                            // row's click handler.
                            if (listView.getVisibility() == View.GONE) {
                                listView.setVisibility(View.VISIBLE);
                                Log.i("意见反馈", "VISIBLE");
                                imageView.setImageResource(R.mipmap.up);
                            }
                        } else {
                            /*请求失败*/
                            ToastUtils.showShort(HistoryFeedbackActivity.this, header.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showShort(HistoryFeedbackActivity.this, "服务器忙，稍后再试");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    if (!NetWork.isConnected(HistoryFeedbackActivity.this)) {
                        ToastUtils.showShort(HistoryFeedbackActivity.this, "当前无网络连接");
                    } else {
                        ToastUtils.showShort(HistoryFeedbackActivity.this, "服务器忙，稍后再试");
                    }
                }
            });
        }
    }

    /**
     * The dialog's only clickable view is close, which dismisses it; the listener is attached
     * before the dialog is shown.
     */
    public void showMyDialog() {
        final CenterDialog centerDialog = new CenterDialog(HistoryFeedbackActivity.this, R.layout.dialog_feed_back_2, new int[]{R.id.close});
        centerDialog.setOnCenterItemClickListener(new CenterDialog.OnCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(CenterDialog dialog, View view) {
                centerDialog.dismiss();
            }
        });
        centerDialog.show();
    }

    /*内容适配器*/
    class FatherAdapter extends MyBaseAdapter<FeedBackInfo> {


        private Context context;

        public FatherAdapter(Context context, int type) {
            super(context, type);
            this.context = context;
        }

        @Override
        public int setLatoutId() {
            return R.layout.adapter_feeds;
        }

        @Override
        public void initViews(AdapterHolder holder, final FeedBackInfo item, int position, int type) {
            // Null items leave the recycled row's views as they were.
            if (item != null) {
                holder.setText(R.id.feed_content, item.getMsg_user());
                holder.setText(R.id.feed_date, item.getMsg_user_date());
                // The name is compared with the text "null", which is shown as 未实名 instead of a
                // literal name.
                if (peoplename.equals("null")) {
                    holder.setText(R.id.textname, "未实名");
                } else {
                    holder.setText(R.id.textname, peoplename);
                }
                final LinearLayout btn_open = (LinearLayout) holder.getView(R.id.btn_open);
                final ListView listView = (ListView) holder.getView(R.id.feed_backlist);
                final ImageView imageView = (ImageView) holder.getView(R.id.btn_open_img);
                // Rows are recycled, so every bind collapses the reply list and resets the arrow.
                // Without this, a reused row could open showing another entry's replies.
                listView.setVisibility(View.GONE);
                imageView.setImageResource(R.mipmap.down);

                btn_open.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each click installs a new empty ChildrenAdapter, so collapsing discards
                        // the loaded replies and reopening fetches them again.
                        ChildrenAdapter childrenAdapter = new ChildrenAdapter(context);
                        listView.setAdapter(childrenAdapter);
                        SetChildrenListViewHeigh.setHeigh(listView);
                        // A visible list collapses at once. A hidden one stays hidden until
                        // getFeedbackList succeeds and makes it visible.
                        if (listView.getVisibility() == View.VISIBLE) {
                            listView.setVisibility(View.GONE);
                            imageView.setImageResource(R.mipmap.down);
                            Log.i("意见反馈", "GONE");
                        } else {
                            //请求对应数据
                            getFeedbackList(item.getFeedID(), childrenAdapter, listView, imageView);
                        }
                    }

                });
            }

        }

    }

    /*反馈适配器*/
    class ChildrenAdapter extends MyBaseAdapter<FeedBackReplyInfo> {

        private Context context;

        public ChildrenAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public int setLatoutId() {
            return R.layout.item_feedback;
        }

        @Override
        public void initViews(AdapterHolder holder, FeedBackReplyInfo item, int position, int type) {
            // Each reply row shows the replier, the time and the content, in that order of
            // binding; null items are skipped.
            if (item != null) {
                holder.setText(R.id.replier, item.getReplier());
                holder.setText(R.id.time, item.getTime());
                holder.setText(R.id.kefu_feedback, item.getContent());
            }
        }
    }

}
