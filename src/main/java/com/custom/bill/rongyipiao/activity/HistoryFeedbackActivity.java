/*
 * Shows the signed-in member's past feedback entries in a pull-to-refresh list, and each row can
 * be expanded to load and show the replies to that entry. Pulling down reloads page 1 and pulling
 * up asks for the next page through getMyFeedList. That method advances currentPage before sending
 * and steps it back through rollbackPage whenever the request fails or brings no rows. Tapping a
 * row's open button passes that row's own child ListView, adapter and arrow icon to
 * getFeedbackList, whose callback fills and reveals that list. A server code of 10018 gives a
 * toast for the main list and the CenterDialog from showMyDialog for replies.
 */
package com.custom.bill.rongyipiao.activity;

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
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.adapter.MyBaseAdapter;
import com.custom.bill.rongyipiao.bean.info.FeedBackInfo;
import com.custom.bill.rongyipiao.bean.info.FeedBackReplyInfo;
import com.custom.bill.rongyipiao.bean.info.PeopleInfo;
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
 * Both adapters are inner classes so their rows can read peoplename and call getFeedbackList on
 * this activity.
 */
public class HistoryFeedbackActivity extends MyBaseActivity {

    @ViewInject(R.id.date)
    private TextView date;
    @ViewInject(R.id.comment)
    private TextView comment;
    @ViewInject(R.id.refresh_listView)
    private PullToRefreshListView refreshListView;
    /**
     * 用户名
     */
    String peoplename;


    @Override
    protected int setContentViewId() {
        return R.layout.activity_history_feedback;
    }

    @Override
    protected void initViews() {
        // Read once, before any row is bound, because FatherAdapter.initViews calls equals on it
        // for every row.
        peoplename = PeopleInfo.getInstance().getName();
        fatherAdapter = new FatherAdapter(this, 0);
        refreshListView.setAdapter(fatherAdapter);
        // BOTH enables pulling down at the top and pulling up at the bottom; onRefresh tells the
        // two apart by scroll direction.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setScrollingWhileRefreshingEnabled(true);


        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            /**
             * 刷新时（包含下拉和上拉）
             * @param refreshView
             */
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling the header down scrolls the view to a negative offset, so true means
                // reload from page 1 and false, from a pull at the footer, means load the next
                // page.
                boolean flag = refreshListView.getScrollY() < 0;
                getMyFeedList(flag);
            }

        });
        // The first load is started 100 ms later by putting the list into refreshing state, which
        // shows the indicator and runs the same onRefresh listener rather than calling
        // getMyFeedList directly.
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
     *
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
     * Holds only the rows parsed from the latest page response and is recreated on every
     * getMyFeedList call.
     */
    private ArrayList<FeedBackInfo> fatherData;
    private ArrayList<FeedBackReplyInfo> childrenData;

    /**
     * Advanced before each request and moved back by rollbackPage when that page brings nothing.
     */
    private int currentPage;
    private FatherAdapter fatherAdapter;

    /**
     * Undoes the increment made for a failed or empty load so the same page is asked for again
     * next time, and never lowers the counter below 1. Example: a request for page 3 that fails
     * leaves currentPage at 2, so the next pull-up asks for 3 again, while a failed page-1 refresh
     * stays at 1.
     */
    private void rollbackPage() {
        if (currentPage > 1) {
            currentPage--;
        }
    }


    /**
     * 获取会员全部意见反馈
     */
    public void getMyFeedList(boolean refresh) {
        // A fresh list for each call, so it holds only this response's rows whether they replace
        // the adapter data or are appended to it.
        fatherData = new ArrayList<FeedBackInfo>();
        // Example: with currentPage at 2, a pull-up makes it 3 before the request is sent, while a
        // pull-down always restarts at 1.
        if (refresh) {
            currentPage = 1;
        } else {
            currentPage++;
        }
        //获取会话ID
        UserInfo userinfo = UserInfo.getInstance(this);
        String sessionID = userinfo.getSessionID();
        // Without a session no request is made, so the refresh indicator has to be stopped here.
        if (sessionID == null) {
            refreshListView.onRefreshComplete();
            ToastUtils.showShort(HistoryFeedbackActivity.this, "请重新登录");
        } else {
            //参数
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            // The value 10 is sent as pageNumber on every call, and the page counter goes out
            // under both currentPage and page.
            params.addQueryStringParameter("pageNumber", "10");
            params.addQueryStringParameter("currentPage", currentPage + "");
            params.addQueryStringParameter("page", currentPage + "");
            // Ten-second connection timeout, and cache expiry 0 so a repeated refresh goes to the
            // server instead of reusing a cached reply.
            HttpUtils httpUtils = new HttpUtils(10000);
            httpUtils.configCurrentHttpCacheExpiry(0);
            String url = "http://203.0.113.10/kpbase/api/getMyFeedList.json?";
            httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                    new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                            Log.i("获取会员全部意见反馈：","" + objectResponseInfo.result);
                            // Stopped before parsing so the indicator ends even when the body
                            // cannot be parsed.
                            refreshListView.onRefreshComplete();
                            //解析数据
                            JSONObject obj = null;
                            try {
                                obj = new JSONObject("" + objectResponseInfo.result);
                                JSONObject jobh = obj.getJSONObject("header");
                                // Any code other than 0 and 10018 is shown as msg:code. Both
                                // failure branches undo the page increment and leave the list's
                                // current rows in place.
                                if (jobh.getInt("code")!=0 && jobh.getInt("code")!=10018){
                                    rollbackPage();
                                    ToastUtils.showShort(HistoryFeedbackActivity.this, jobh.getString("msg") + ":" + jobh.getString("code"));
                                }else if (jobh.getInt("code")==10018){
                                    rollbackPage();
                                    ToastUtils.showShort(HistoryFeedbackActivity.this, "暂无记录");
                                }else {
                                    JSONObject jo = obj.getJSONObject("body");
                                    JSONArray ja = jo.getJSONArray("list");
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject jeverydata = ja.getJSONObject(i);
                                        FeedBackInfo everyreportdata = new FeedBackInfo();
                                        // Only feedID, content and time are read from each item. A
                                        // missing key throws JSONException, and the catch below
                                        // drops the whole page.
                                        everyreportdata.setFeedID(jeverydata.getString("feedID"));
                                        everyreportdata.setMsg_user(jeverydata.getString("content"));
                                        everyreportdata.setMsg_user_date(jeverydata.getString("time"));
                                        fatherData.add(everyreportdata);

                                    }
                                    //根据返回结果设置集合数据
                                    if (currentPage == 1) {
                                        // Page 1 replaces the adapter's rows, while later pages
                                        // are appended to the list the adapter already holds.
                                        fatherAdapter.setListObj(fatherData);
                                    } else {
                                        fatherAdapter.getListObj().addAll(fatherData);
                                    }
                                    fatherAdapter.notifyDataSetChanged();
                                    // An empty later page leaves the rows as they are and rolls
                                    // the counter back, so the next pull-up asks for the same
                                    // page; an empty page 1 empties the list.
                                    if (ja.length() == 0) {
                                        rollbackPage();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // The adapter is only updated after the loop, so no rows from a
                                // malformed reply reach it; the page is restored for a retry.
                                rollbackPage();
                                ToastUtils.showShort(HistoryFeedbackActivity.this, "服务器忙，稍后再试");
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // Network or HTTP failure: stop the indicator, restore the page, and
                            // choose the toast by whether the device has any connection at all.
                            refreshListView.onRefreshComplete();
                            rollbackPage();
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
     * 获取一个意见的全部反馈
     */
    public void getFeedbackList(String feedID, final ChildrenAdapter childrenAdapter, final ListView mlistView, final ImageView imageView) {
        // Replies are gathered in a new list on each call and handed to the adapter passed in,
        // which belongs to the tapped row.
        final ArrayList<FeedBackReplyInfo> childrenData = new ArrayList<FeedBackReplyInfo>();
        //获取会话ID
        UserInfo userinfo = UserInfo.getInstance(this);
        String sessionID = userinfo.getSessionID();
        // Without a session nothing is requested, and the row stays collapsed.
        if (sessionID == null) {
            ToastUtils.showShort(HistoryFeedbackActivity.this, "请重新登录");
        } else {
            //参数
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("feedID", feedID);
            // Only page "1" of replies is ever requested.
            params.addQueryStringParameter("page", "1");
            HttpUtils httpUtils = new HttpUtils(10000);
            httpUtils.configCurrentHttpCacheExpiry(0);
            String url = "http://203.0.113.10/kpbase/api/getFeedbackList.json?";
            httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                    new RequestCallBack<Object>() {

                        @Override
                        public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                            Log.i("获取一个意见的全部反馈：","" + objectResponseInfo.result);
                            //解析数据
                            JSONObject obj;
                            try {
                                obj = new JSONObject("" + objectResponseInfo.result);
                                JSONObject jobh = obj.getJSONObject("header");
                                // 10018 here opens the dialog from showMyDialog, and the row is
                                // not expanded.
                                if (jobh.getInt("code")==10018){
                                    showMyDialog();
                                }else if (jobh.getInt("code")!=0){
                                    // Other non-zero codes show only the server's msg, without the
                                    // code.
                                    ToastUtils.showShort(HistoryFeedbackActivity.this, jobh.getString("msg"));
                                }else {
                                    JSONObject jo = obj.getJSONObject("body");
                                    JSONArray ja = jo.getJSONArray("list");
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject jeverydata = ja.getJSONObject(i);
                                        FeedBackReplyInfo everyreportdata = new FeedBackReplyInfo();
                                        everyreportdata.setContent(jeverydata.getString("content"));
                                        everyreportdata.setFeedbackID(jeverydata.getString("feedbackID"));
                                        everyreportdata.setReplier(jeverydata.getString("replier"));
                                        everyreportdata.setTime(jeverydata.getString("time"));
                                        childrenData.add(everyreportdata);
                                    }
                                    // The row's list height is recalculated only after the adapter
                                    // holds the new replies. The list is then revealed and the
                                    // arrow switched to the up icon.
                                    childrenAdapter.setListObj(childrenData);
                                    childrenAdapter.notifyDataSetChanged();
                                    SetChildrenListViewHeigh.setHeigh(mlistView);
                                    //展开回复列表
                                    if (mlistView.getVisibility() == View.GONE) {
                                        mlistView.setVisibility(View.VISIBLE);
                                        Log.i("意见反馈","VISIBLE");
                                        imageView.setImageResource(R.mipmap.up);
                                    }
                                }
                            } catch (JSONException e) {
                                // A parse error leaves the row collapsed, and replies read before
                                // the failure are never shown because the adapter is filled after
                                // the loop.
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
     * Binds one feedback entry per row and gives each row its own collapsible reply list.
     */
    class FatherAdapter extends MyBaseAdapter<FeedBackInfo> {

        private Context context;

        /**
         * The context is kept so click handlers can build a ChildrenAdapter. The type value is
         * passed through to MyBaseAdapter unchanged.
         */
        public FatherAdapter(Context context, int type) {
            super(context, type);
            this.context = context;
        }

        @Override
        public int setLatoutId() {
            return R.layout.adapter_feeds;
        }

        @Override
        public void initViews(AdapterHolder holder, final FeedBackInfo item, int position, int flag) {
            if (item != null) {
                holder.setText(R.id.feed_content, item.getMsg_user());
                holder.setText(R.id.feed_date, item.getMsg_user_date());
                // Every row shows the current member's name rather than a per-entry author, and
                // the literal text "null" is shown as the placeholder 未实名 instead.
                if (!peoplename.equals("null")) {
                    holder.setText(R.id.textname, peoplename);
                } else {
                    holder.setText(R.id.textname, "未实名");
                }


                final LinearLayout btn_open = (LinearLayout) holder.getView(R.id.btn_open);
                final ListView listView = (ListView) holder.getView(R.id.feed_backlist);
                final ImageView imageView = (ImageView) holder.getView(R.id.btn_open_img);
                // Each bind starts the row collapsed with the down arrow, so a row view that is
                // bound again shows no replies left over from an earlier entry.
                listView.setVisibility(View.GONE);
                imageView.setImageResource(R.mipmap.down);

                btn_open.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A new, empty adapter is attached on every tap, so collapsing drops the
                        // loaded replies and expanding always fetches them again.
                        ChildrenAdapter childrenAdapter = new ChildrenAdapter(context);
                        listView.setAdapter(childrenAdapter);
                        SetChildrenListViewHeigh.setHeigh(listView);

                        //点击展开
                        if (listView.getVisibility() == View.VISIBLE) {
                            // An open list is collapsed right away. A closed list is revealed only
                            // when getFeedbackList succeeds.
                            listView.setVisibility(View.GONE);
                            imageView.setImageResource(R.mipmap.down);
                            Log.i("意见反馈","GONE");
                        } else {
                            getFeedbackList(item.getFeedID(), childrenAdapter, listView, imageView);
                        }
                    }
                });


            }

        }
    }

    /**
     * Shows one reply per row with its replier, time and content.
     */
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
        public void initViews(AdapterHolder holder, final FeedBackReplyInfo item, int position, int flag) {


            if (item != null) {

                holder.setText(R.id.replier, item.getReplier());
                holder.setText(R.id.time, item.getTime());
                holder.setText(R.id.kefu_feedback, item.getContent());


            }
        }
    }



    //获取一个意见的全部反馈如返回无消息弹出的提示框
    public void showMyDialog() {
        // R.id.close is the only view registered as clickable, and clicking it dismisses the
        // dialog.
        final CenterDialog centerDialog = new CenterDialog(this, R.layout.dialog_feed_back_2, new int[]{
                R.id.close});
        centerDialog.setOnCenterItemClickListener(new CenterDialog.OnCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(CenterDialog dialog, View view) {
                centerDialog.dismiss();
            }
        });
        centerDialog.show();
    }
}
