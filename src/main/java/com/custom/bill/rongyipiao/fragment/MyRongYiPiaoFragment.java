/*
 * Lists the user's financing applications for one status, taken from the fragment arguments, with
 * pull-to-refresh paging. Every onResume shows a progress dialog and reloads page 1 through
 * getMyApply. Its callback parses body.data.rows into MyRongYiPiaoInfo entries added to the data
 * list the adapter already holds. Every row opens RongYiPiaoDetailActivity on click, and rows in
 * state 1 also offer deletion on long press. Deletion runs from showDialog to cancelMyApply, which
 * reloads page 1 once the server responds. Online network failures of the list request retry page
 * 1 a limited number of times, counted in loadCount.
 */
package com.custom.bill.rongyipiao.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.custom.bill.jinshusdk.fragment.BaseFragment;
import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.activity.RongYiPiaoDetailActivity;
import com.custom.bill.rongyipiao.adapter.MyBaseAdapter;
import com.custom.bill.rongyipiao.bean.info.MyRongYiPiaoInfo;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.http.BillAPI;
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

/**
 * 我的融资
 */
public class MyRongYiPiaoFragment extends BaseFragment {
    @ViewInject(R.id.refresh_listView)
    private PullToRefreshListView refreshListView;
    /**
     * Page last requested: set to 1 on refresh, raised on load-more, and lowered again when the
     * server answers with a non-zero code.
     */
    int currentPager;
    /**
     * Status filter read in initViews and sent with every list request.
     */
    private int state;
    private MyAdapter myAdapter;
    /**
     * Handed to the adapter once in initViews; later loads only clear or append to this same list
     * and then call notifyDataSetChanged.
     */
    private ArrayList<MyRongYiPiaoInfo> data;
    /**
     * Shown on each resume; dismissed on success, on failure, or when there is no session.
     */
    public ProgressDialog dialog;
    /**
     * Counts consecutive failed list requests while online; any successful response resets it to
     * 0.
     */
    int loadCount = 0;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_rong_yi_piao;
    }

    @Override
    protected void initViews() {
        // Requires the fragment to have been given arguments; getInt returns 0 when the state key
        // is absent.
        state = getArguments().getInt("state");
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down gives a negative scroll Y, which means refresh; a pull-up loads the
                // next page.
                boolean isScroll = refreshListView.getScrollY()<0;
                getMyApply(isScroll);
            }
        });
        myAdapter = new MyAdapter(getActivity());
        data = new ArrayList<>();
        // The adapter is bound to data before any load, so the callbacks only mutate this list.
        myAdapter.setListObj(data);
        refreshListView.setAdapter(myAdapter);
    }

    @Override
    public void onResume() {
        // Any dialog from an earlier resume is dismissed first, so only one dialog is left
        // showing.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog =  ProgressDialog.show(getActivity(), "", "加载中...");
        // Reloads from page 1 on every resume, so coming back from the detail screen shows current
        // statuses.
        getMyApply(true);
        super.onResume();
    }
    //获得融资列表
    private void getMyApply(final boolean isRefresh) {
        // The session check comes before currentPager changes, so a missing session leaves nothing
        // to undo.
        String sessionID = UserInfo.getInstance(getActivity()).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(getActivity(), "请重新登录");
            if (dialog != null) {
                dialog.dismiss();
            }
            refreshListView.onRefreshComplete();
            return;
        }
        if (isRefresh) {
            currentPager = 1;
        } else {
            currentPager++;
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sessionID", sessionID);
        params.addQueryStringParameter("status", state + "");
        params.addQueryStringParameter("pageNumber", "10");
        params.addQueryStringParameter("currentPage", "" + currentPager);
        HttpUtils httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getMyApply.json?", params,
               new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Any successful response ends the retry streak.
                        loadCount = 0;
                        // The session ID is masked before the request URL is logged.
                        Log.i("我的融资-----", String.valueOf(getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***"));
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result + "");
                            JSONObject headerObj = jsonObject.getJSONObject("header");
                            int code = headerObj.getInt("code");
                            // A non-zero header code means the server rejected the request. A
                            // load-more undoes its page step, the server message and code are
                            // shown, and the list is left unchanged.
                            if (code != 0) {
                                if (!isRefresh) {
                                    currentPager--;
                                }
                                refreshListView.onRefreshComplete();
                                ToastUtils.showShort(getActivity(),
                                        headerObj.getString("msg") + ":" + headerObj.getString("code"));
                            } else {
                                // Cleared only after a code of 0, so a rejected refresh keeps the
                                // old rows.
                                if (isRefresh) {
                                    data.clear();
                                }
                                JSONObject bodyObj = jsonObject.getJSONObject("body");
                                JSONObject dataObj = bodyObj.getJSONObject("data");
                                // getJSONObject and getJSONArray throw JSONException for missing
                                // keys, and the catch below only stops the indicator and logs.
                                JSONArray rows = dataObj.getJSONArray("rows");
                                for (int i = 0; i < rows.length(); i++) {
                                    JSONObject rowObj = rows.getJSONObject(i);
                                    MyRongYiPiaoInfo info = new MyRongYiPiaoInfo();
                                    info.setApplyID(rowObj.getString("id"));
                                    info.setTime(rowObj.getString("formatApplyTime"));
                                    info.setOrderCode(rowObj.getString("applyCode"));
                                    // status is stored as the item's state, which the adapter
                                    // checks to decide whether long-press deletion is offered.
                                    info.setState(rowObj.getInt("status"));
                                    data.add(info);
                                }
                                myAdapter.notifyDataSetChanged();
                                refreshListView.onRefreshComplete();
                            }
                        } catch (JSONException e) {
                            refreshListView.onRefreshComplete();
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        refreshListView.onRefreshComplete();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Offline failures only show a toast; only failures while connected are
                        // retried.
                        if (!NetWork.isConnected(getActivity())) {
                            ToastUtils.showShort(getActivity(), "当前无网络连接");
                        }else{
                            // Retries run while loadCount is 0 to 3, so up to four retries follow
                            // the first failure, and a fifth consecutive failure shows the busy
                            // toast. Each retry is a refresh, so a failed load-more ends up
                            // reloading from page 1.
                            if(loadCount<4){
                                getMyApply(true);
                                loadCount++;
                            }else{
                                ToastUtils.showShort(getActivity(), "服务器忙，稍后再试");
                            }
                        }
                    }
                });
    }

    //删除一条融资
    public void  showDialog(final String applyID){
        // The confirming answer sits on the negative button and calls cancelMyApply; the declining
        // answer on the positive button only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("是否删除该条融资");
        builder.setNegativeButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelMyApply(applyID);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    /**
     * Sends the delete request for applyID to BillAPI.MEMBER_DELETE_APPLY. It never edits data
     * itself; a reload from page 1 brings the list back in line.
     */
    public void cancelMyApply(String applyID){
        String sessionID = UserInfo.getInstance(getActivity()).getSessionID();
        if(sessionID==null){
            ToastUtils.showShort(getActivity(), "请重新登录");
            return;
        }
        RequestParams params= new RequestParams();
        params.addQueryStringParameter("sessionID",sessionID);
        params.addQueryStringParameter("applyID",applyID);
        HttpUtils httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, BillAPI.MEMBER_DELETE_APPLY, params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                Log.i("撤销一条融资",String.valueOf(getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***"));
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result+"");
                    JSONObject headerObj = jsonObject.getJSONObject("header");
                    int code = headerObj.getInt("code");
                    if (code != 0) {
                        ToastUtils.showShort(getActivity(),
                                headerObj.getString("msg") + ":" + headerObj.getString("code"));
                    }
                    // The list reloads whether or not the server accepted the delete; the
                    // confirmation toast appears only for code 0.
                    getMyApply(true);
                    if (code == 0) {
                        ToastUtils.showShort(getActivity(), "已删除");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(getActivity(), "服务器忙，稍后再试");
                    getMyApply(true);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Transport failures only show a toast, and no reload is done here.
                if (!NetWork.isConnected(getActivity())) {
                    ToastUtils.showShort(getActivity(), "当前无网络连接");
                }else{
                    ToastUtils.showShort(getActivity(), "服务器忙，稍后再试");
                }
            }
        });
    }
    class MyAdapter extends MyBaseAdapter<MyRongYiPiaoInfo> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int setLatoutId() {
            return R.layout.item_rongyipiao;
        }

        @Override
        public void initViews(AdapterHolder holder, final MyRongYiPiaoInfo item, int position, int viewType) {
            // Null items are skipped, leaving the row's views as they were.
            if (item != null) {
                holder.setText(R.id.time, item.getTime());
                holder.setText(R.id.orderCode, "订单编号:" + item.getOrderCode());
                holder.setText(R.id.title, item.getTitle());
                holder.setText(R.id.state, item.getStateStr());
                // Only state 1 rows get a long-press delete; other rows clear any long-click
                // listener their view held before.
                if(item.getState()==1) {
                    RelativeLayout relativeLayout = (RelativeLayout) holder.getView(R.id.item);
                    relativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            showDialog(item.getApplyID());
                            return true;
                        }
                    });
                } else {
                    holder.getView(R.id.item).setOnLongClickListener(null);
                }
                // A click opens the detail screen, passing applyID and status in the Bundle
                // through goActivyty.
                holder.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle mBudle = new Bundle();
                        mBudle.putString("applyID", item.getApplyID());
                        mBudle.putInt("status",item.getState());
                        goActivyty(RongYiPiaoDetailActivity.class, mBudle);
                    }
                });
            }
        }
    }
}
