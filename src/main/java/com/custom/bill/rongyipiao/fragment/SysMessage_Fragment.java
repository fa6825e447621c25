package com.custom.bill.rongyipiao.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.bill.jinshusdk.fragment.BaseFragment;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.activity.NewsDetailsActivity;
import com.custom.bill.rongyipiao.activity.SysMessageDetailActivity;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SysMessage_Fragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.refresh_listView)
    private PullToRefreshListView refreshListView;
    private MyAdapter mAdapter;
    private int currentPage;
    private ArrayList<NewsInfo> sysImfos;
    private String dictionaryID;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sysmessage_all;
    }

    @Override
    protected void initViews() {
        dictionaryID = getArguments().getString("DictionaryID");

        ListView renderers = refreshListView.getRefreshableView();
        ColorDrawable drawable = new ColorDrawable(0x00000000);
        renderers.setSelector(drawable);

        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down (negative scroll) reloads from the first page, pulling up loads the next one
                getMyPushMessageList(refreshListView.getScrollY() < 0, dictionaryID);
            }
        });

        Handler mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                refreshListView.setRefreshing();
                return true;
            }
        });
        mHandler.sendEmptyMessageDelayed(0, 300);
        sysImfos = new ArrayList<NewsInfo>();
        mAdapter = new MyAdapter(getActivity());
        mAdapter.setListObj(sysImfos);


        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String messageId;
                String date;
                String title;
                // The list header takes position 0
                title = sysImfos.get(position - 1).getTitle();
                date = sysImfos.get(position - 1).getDate();
                messageId = sysImfos.get(position - 1).getId();
                Bundle bundle = new Bundle();
                bundle.putString("id", messageId);
                bundle.putString("describe", title);
                bundle.putString("date", date);
                goActivyty(SysMessageDetailActivity.class, bundle);
            }
        });
        refreshListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        NewsInfo news;
        news = sysImfos.get(position - 1);
        Bundle bundle = new Bundle();
        bundle.putString("ArticleID", news.getArticleID());
        goActivyty(NewsDetailsActivity.class, bundle);

    }

    public void getMyPushMessageList(final boolean refresh, final String dictionaryID) {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", "加载中...");
        if (refresh) {
            currentPage = 1;
            sysImfos.clear();
        } else {
            currentPage++;
        }
        String sessionID = UserInfo.getInstance(getActivity()).getSessionID();
        if (sessionID == null) {
            dialog.dismiss();
            ToastUtils.showShort(getActivity(), "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("messageType", dictionaryID);
            params.addQueryStringParameter("pageNumber", "20");
            params.addQueryStringParameter("page", currentPage + "");
            HttpUtils http = new HttpUtils(10000);
            http.configCurrentHttpCacheExpiry(0);
            http.send(HttpRequest.HttpMethod.GET,
                    "http://203.0.113.10/kpbase/api/getMyPushMessageList.json?",
                    params,
                    new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("系统消息列表：", getRequestUrl());
                            refreshListView.onRefreshComplete();
                            try {
                                JSONObject json = new JSONObject(responseInfo.result + "");
                                JSONObject object1 = json.getJSONObject("header");
                                if (object1.getInt("code") != 0) {
                                    dialog.dismiss();
                                    ToastUtils.showShort(
                                            getActivity(),
                                            object1.getString("msg") + ":"
                                                    + object1.getString("code"));
                                } else {
                                    int n = sysImfos.size();
                                    int max = json.getJSONObject("body")
                                            .getJSONObject("data").getInt("total");
                                    // Only append while fewer items are loaded than the server reports
                                    if (n < max) {
                                        JSONArray data = json.getJSONObject("body")
                                                .getJSONObject("data").getJSONArray("rows");
                                        for (int i = 0; i < data.length(); i++) {
                                            JSONObject object = data.getJSONObject(i);
                                            NewsInfo information = new NewsInfo();
                                            information.setId(object.getString("id"));
                                            information.setArticleID(object.getString("objectDefineID"));
                                            information.setDate(object.getString("formatSendDate"));
                                            information.setTitle(object.getString("name"));
                                            information.setDescribe(object.getString("shortName"));
                                            // State 0 = unread, 1 = read
                                            if ("null".equals(object.getString("receivedDate"))) {
                                                information.setState(0);
                                            } else {
                                                information.setState(1);
                                            }
                                            sysImfos.add(information);
                                        }
                                        mAdapter.notifyDataSetChanged();
                                        refreshListView.onRefreshComplete();
                                    }
                                    dialog.dismiss();
                                }
                            } catch (JSONException e) {
                                dialog.dismiss();
                                e.printStackTrace();
                                if (currentPage > 1) {
                                    currentPage--;
                                }
                                ToastUtils.showShort(getActivity(), "数据解析错误");
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            dialog.dismiss();
                            refreshListView.onRefreshComplete();
                            ToastUtils.showShort(getActivity(), "服务器无响应" + s);
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getMyPushMessageList(true, dictionaryID);
    }

    class MyAdapter extends MyBaseAdapter<NewsInfo> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int setLatoutId() {
            return R.layout.adpter_sysmessage;
        }

        @Override
        public void initViews(AdapterHolder holder, NewsInfo t, int position, int type) {
            if (t != null) {
                holder.setText(R.id.message_essay, t.getTitle());
                holder.setText(R.id.message_time, "时间：" + t.getDate());
                Log.i("TGP", "" + t.getState());
                TextView textView = (TextView) holder.getView(R.id.message_essay);
                TextView textView2 = (TextView) holder.getView(R.id.message_time);
                // Read messages are greyed out
                if (t.getState() == 1) {
                    textView.setTextColor(Color.parseColor("#999999"));
                    textView2.setTextColor(Color.parseColor("#999999"));
                } else {
                    textView.setTextColor(Color.parseColor("#000000"));
                    textView2.setTextColor(Color.parseColor("#000000"));
                }
            }
        }
    }
}
