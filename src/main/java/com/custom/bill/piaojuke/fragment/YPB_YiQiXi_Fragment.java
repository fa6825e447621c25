/*
 * Shows a paged, pull-to-refresh list of products that have started accruing interest, requested
 * from the same product-list endpoint with status 3. A pull from the top reloads page 1 and
 * replaces goodsInfo, while a pull from the bottom increments currentPage and appends. Parsed
 * GoodsInfo rows feed the inner adapter. A tapped row is marked "qixi" and opened in
 * SaleForwardActivity. The first page is requested from onViewCreated.
 */
package com.custom.bill.piaojuke.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.custom.bill.jinshusdk.fragment.BaseFragment;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.activity.SaleForwardActivity;
import com.custom.bill.piaojuke.adapter.MyBaseAdapter;
import com.custom.bill.piaojuke.bean.info.ProductBaseInfo;
import com.custom.bill.piaojuke.bean.info.UserInfo;
import com.custom.bill.piaojuke.bean.response.GoodsInfo;
import com.custom.bill.piaojuke.bean.response.HeaderResponse;
import com.custom.bill.piaojuke.bean.response.ResponseObject;
import com.custom.bill.piaojuke.utils.AdapterHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银票宝一起息界面
 */
public class YPB_YiQiXi_Fragment extends BaseFragment {

    @ViewInject(R.id.refresh_listView)
    private PullToRefreshListView refreshListView;
    private MyAdapter mAdapter;
    /**
     * 1-based index of the last requested page. The load-more path increments it up front and
     * decrements it when the request is skipped or fails, or when the response has no data object.
     */
    private int currentPage;
    /**
     * Not assigned in this class, so the adapter is built with 0.
     */
    private int type;
    private ProgressDialog progressDialog;
    private String productBaseID;

    /**
     * Rows shown by the adapter; index i corresponds to list position i + 1 because of the
     * pull-to-refresh header.
     */
    ArrayList<GoodsInfo> goodsInfo=new ArrayList<GoodsInfo>();
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_yin_piao_bao;
    }

    @Override
    protected void initViews() {
        // Indeterminate, cancelable loading dialog that each path of getYinPiaoBaoInfoList
        // dismisses.
        progressDialog=ProgressDialog.show(getActivity(), "", "正在加载...", true,true);
//        设置刷新模式
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
//        刷新时允许滚动
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        // A negative scroll Y means the list is being pulled down from the top, which triggers a
        // full refresh; otherwise the next page is loaded.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getYinPiaoBaoInfoList(refreshListView.getScrollY()<0);
            }
        });

        mAdapter=new MyAdapter(getActivity());

        refreshListView.setAdapter(mAdapter);
//        item点击事件
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle b=new Bundle();
                // Position 0 is the header row, so position - 1 is the data index. The item is
                // marked "qixi" before it is serialized into the bundle.
                goodsInfo.get(position - 1).setType("qixi");
                b.putSerializable("goodsinfo", goodsInfo.get(position - 1));
                goActivyty(SaleForwardActivity.class, b);
            }
        });
    }

    /**
     * Fetches one page of status-3 products asynchronously. refresh chooses between replacing and
     * appending, and the callbacks end the refresh animation and close the progress dialog.
     */
    public void getYinPiaoBaoInfoList(final boolean refresh){
        if(refresh){
            currentPage=1;
        }else{
            currentPage++;
        }

        String sessionID = UserInfo.getInstance(getActivity()).getSessionID();
        // With no session no request is made. The toast asks the user to log in again, and a
        // load-more's page increment is undone.
        if(sessionID==null){
            ToastUtils.showShort(getActivity(), "请重新登录3");
            if(!refresh){
                currentPage--;
            }
            progressDialog.dismiss();
            refreshListView.onRefreshComplete();
        }else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("productBaseID", ProductBaseInfo.getInstance().getProductBaseID());
            // Status 3 selects products whose interest has started.
            params.addQueryStringParameter("applyStatus", "3");//类型 3:已起息
            params.addQueryStringParameter("filters",null);
            params.addQueryStringParameter("sortFields",null);
            params.addQueryStringParameter("pageNumber","10");
            params.addQueryStringParameter("currentPage",currentPage+"");

            // Uses a 10-second timeout with caching disabled, so repeated pulls always reach the
            // server.
            HttpUtils httpUtils = new HttpUtils(10000);
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getProductList.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    // 日志中隐藏会话ID
                    Log.i("已起息___：",String.valueOf(getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***"));
                    // Stopped before parsing, so the pull indicator ends on every successful
                    // response, including rejected ones.
                    refreshListView.onRefreshComplete();

                    Gson gson = new Gson();
                    ResponseObject responseObject = gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<HeaderResponse>>() {
                    }.getType());
                    try {
                        // Walks body, then data, then rows. A missing data object or rows array is
                        // reported as a lost login and leaves goodsInfo untouched.
                        JSONObject body = new JSONObject(responseInfo.result+"").optJSONObject("body");

                        if (body.optJSONObject("data")==null){
                            ToastUtils.showShort(getActivity(), "请重新登录");
                            // Undoes the load-more increment so the same page is requested next
                            // time.
                            if(!refresh){
                                currentPage--;
                            }
                            progressDialog.dismiss();
                            return;
                        }
                        body = body.optJSONObject("data");
                        if (body.optJSONArray("rows")==null){
                            ToastUtils.showShort(getActivity(), "请重新登录");
                            progressDialog.dismiss();
                            return;
                        }

//                        如果是刷新操作，之前就将原有数据清空，如果是加载操作则不用清空
                        if(refresh){
                            // Cleared only after validation, so an invalid refresh response keeps
                            // the old rows.
                            goodsInfo.clear();
                        }

                        JSONArray jsonArray = body.optJSONArray("rows");

                        // One GoodsInfo per element of rows, appended in the order the server
                        // sends them.
                        for (int i=0;i<jsonArray.length();i++){
                            body = jsonArray.optJSONObject(i);
                            GoodsInfo info = new GoodsInfo(body);
                            goodsInfo.add(info);
                        }
                        // Hands the shared list to the adapter and redraws.
                        mAdapter.setListObj(goodsInfo);
                        mAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A failed load-more rolls back currentPage; a failed refresh leaves it at 1.
                    if(!refresh){
                        currentPage--;
                    }
                    progressDialog.dismiss();
                    refreshListView.onRefreshComplete();
                }
            });
        }
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initial page-1 request once the view hierarchy is ready.
        getYinPiaoBaoInfoList(true);
        Log.i("生命周期", "3 onViewCreated");
    }

    /**
     * Row adapter for item_yin_piao_bao_qixi rows. Unlike the on-sale list, it sets no progress
     * ring or remaining amount.
     */
    class MyAdapter extends MyBaseAdapter<GoodsInfo> {

        public MyAdapter(Context context) {
            super(context,type);

        }

        @Override
        public int setLatoutId() {
            return R.layout.item_yin_piao_bao_qixi;
        }

        @Override
        public void initViews(AdapterHolder holder, GoodsInfo item, int position, int type) {
            // Two decimals without grouping, e.g. a rate of 5.5 shows as "5.50".
            final DecimalFormat df = new DecimalFormat("######0.00");
            holder.setText(R.id.qihao, item.getTermCOde());
            holder.setText(R.id.earnings, df.format(item.getRate()) + "");
            holder.setText(R.id.time, item.getDiscountDays() + "");
            // A promotion name of "1" or the text "null" hides the badge; any other name is shown
            // in it.
            if (item.getPromoteName().equals("1") || item.getPromoteName().equals("null")) {
                holder.getTextView(R.id.new_hand_qu).setVisibility(View.GONE);
            } else {
                holder.getTextView(R.id.new_hand_qu).setVisibility(View.VISIBLE);
                holder.setText(R.id.new_hand_qu, item.getPromoteName());
            }
        }
    }
}
