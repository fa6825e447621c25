/*
 * Shows a paged, pull-to-refresh list of products that the server returns for applyStatus 2, and
 * opens SaleForwardActivity for a tapped row. Every load goes through getYinPiaoBaoInfoList:
 * pulls, onViewCreated and a delayed call from onResume. It shares currentPage and the goodsInfo
 * list with the adapter and the click handler. A refresh resets to page 1 and replaces the list
 * once a valid response arrives, while a load-more raises the page, appends rows and lowers the
 * page again if the request cannot be sent or fails. The loader uses the dialog, list view and
 * adapter set up in initViews, so it relies on initViews having run first.
 */
package com.custom.bill.rongyipiao.fragment;

import android.app.ProgressDialog;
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
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.activity.SaleForwardActivity;
import com.custom.bill.rongyipiao.adapter.MyBaseAdapter;
import com.custom.bill.rongyipiao.bean.info.ProductBaseInfo;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.bean.response.GoodsInfo;
import com.custom.bill.rongyipiao.bean.response.HeaderResponse;
import com.custom.bill.rongyipiao.bean.response.ResponseObject;
import com.custom.bill.rongyipiao.utils.AdapterHolder;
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
 * 銀票寶模塊
 * ☆☆☆搶購中☆☆☆
 */
public class YPB_SaleingFragment extends BaseFragment {


    /**
     * Created in initViews and dismissed on every exit of getYinPiaoBaoInfoList; it is created
     * cancelable, so the user can also close it.
     */
    private ProgressDialog progressDialog;
    private String productBaseID;
    private MyAdapter mAdapter;
    @ViewInject(R.id.refresh_listView)
    private PullToRefreshListView refreshListView;
    /**
     * 1-based index of the last page requested; a refresh sets it to 1, and a load-more raises it
     * before the request and lowers it again when that request cannot be sent or fails.
     */
    private int currentPage;
    /**
     * Passed to the adapter's super constructor; nothing in this class assigns it, so it stays at
     * the int default 0.
     */
    private int type;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_yin_piao_bao;
    }

    @Override
    protected void initViews() {

        progressDialog = ProgressDialog.show(getActivity(), "", "正在加载...", true, true);
        // BOTH lets the user pull down at the top and pull up at the bottom; the listener below
        // tells the two apart.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // A pull from the top scrolls the view to a negative Y, which refreshes page 1; a
                // pull from the bottom gives a non-negative Y and loads the next page.
                getYinPiaoBaoInfoList(refreshListView.getScrollY() < 0);
                Log.i("刷新数据：", "抢购中");
            }
        });
        mAdapter = new MyAdapter(getActivity());
        refreshListView.setAdapter(mAdapter);

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle b = new Bundle();

                // The click position runs one ahead of the goodsInfo index, so position - 1 picks
                // the tapped row, which is tagged "sale" before it goes into the bundle for
                // SaleForwardActivity.
                goodsInfo.get(position - 1).setType("sale");
                b.putSerializable("goodsinfo", goodsInfo.get(position - 1));
                goActivyty(SaleForwardActivity.class, b);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The Handler runs the reload 200 ms later on the thread's looper, so every return to the
        // foreground refetches page 1, in addition to the load started in onViewCreated.
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                getYinPiaoBaoInfoList(true);
                return true;
            }
        }).sendEmptyMessageDelayed(0, 200);
    }

    /**
     * Backing list shared by the loader, the adapter (which is given this same reference) and the
     * click handler; a refresh clears it and a load-more appends to it.
     */
    ArrayList<GoodsInfo> goodsInfo = new ArrayList<GoodsInfo>();

    public void getYinPiaoBaoInfoList(boolean refresh) {
        if (refresh) {
            currentPage = 1;
        } else {
            currentPage++;
        }

        String sessionID = UserInfo.getInstance(getActivity()).getSessionID();
        // Without a session no request is sent: a load-more's increment is undone so the next
        // pull-up asks for the same page, and the pull indicator and dialog are closed.
        if (sessionID == null) {
            ToastUtils.showShort(getActivity(), "请重新登录");
            if (!refresh) {
                currentPage--;
            }
            refreshListView.onRefreshComplete();
            progressDialog.dismiss();
            return;
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sessionID", sessionID);
        params.addQueryStringParameter("productBaseID", ProductBaseInfo.getInstance().getProductBaseID());
        params.addQueryStringParameter("applyStatus", "2");
        params.addQueryStringParameter("filters", null);
        params.addQueryStringParameter("sortFields", null);
        params.addQueryStringParameter("pageNumber", "10");
        params.addQueryStringParameter("currentPage", "" + currentPage);

        // 10000 is the connection timeout in milliseconds; a cache expiry of 0 keeps xUtils from
        // answering this GET from its response cache, so each pull reaches the server.
        HttpUtils httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(0);

        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getProductList.json?",
                params, new RequestCallBack<Object>() {

                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        // The logged URL has the sessionID value replaced up to the next &, so the
                        // session token does not appear in the log.
                        Log.i("抢购中___", String.valueOf(getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***"));

                        // Called before parsing so the pull indicator resets even when a check
                        // below returns early.
                        refreshListView.onRefreshComplete();

                        Gson gson = new Gson();
                        ResponseObject<HeaderResponse> headerResponse = gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<HeaderResponse>>() {
                        }.getType());
                        try {
                            // Rows are read from body.data.rows; a missing data or rows object
                            // shows the re-login toast and returns before the list is touched, so
                            // the rows already shown stay in place.
                            JSONObject json = new JSONObject(responseInfo.result + "").optJSONObject("body");
                            if (json.optJSONObject("data") == null) {
                                ToastUtils.showShort(getActivity(), "请重新登录");
                                progressDialog.dismiss();
                                return;
                            }
                            json = json.optJSONObject("data");
                            if (json.optJSONArray("rows") == null) {
                                ToastUtils.showShort(getActivity(), "请重新登录");
                                progressDialog.dismiss();
                                return;
                            }
                            // Clearing happens only after rows are confirmed, so a refresh with a
                            // bad response keeps the old items visible instead of emptying the
                            // list.
                            if (refresh) {
                                goodsInfo.clear();
                            }
                            JSONArray array = json.optJSONArray("rows");
                            // Each row object becomes one GoodsInfo appended in server order, so
                            // after a load-more the list holds the earlier pages followed by the
                            // new one.
                            for (int i = 0; i < array.length(); i++) {
                                json = array.optJSONObject(i);
                                GoodsInfo goodsInfo1 = new GoodsInfo(json);
                                goodsInfo.add(goodsInfo1);
                            }
                            mAdapter.setListObj(goodsInfo);
                            mAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            // A result that is not valid JSON ends here with the list unchanged;
                            // the dialog is still dismissed below.
                            e.printStackTrace();

                        }

                        progressDialog.dismiss();


                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Undoing the increment lets the next pull-up retry the failed page: at
                        // page 2 a pull-up asks for 3, and a failure returns currentPage to 2.
                        if (!refresh) {
                            currentPage--;
                        }
                        progressDialog.dismiss();
                        refreshListView.onRefreshComplete();

                    }
                }
        );

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initial load of page 1 once the view exists.
        getYinPiaoBaoInfoList(true);
        Log.i("生命周期", "2 onViewCreated");
    }

    /**
     * Fills item_yin_piao_bao_saleing rows from the list handed over by setListObj.
     */
    class MyAdapter extends MyBaseAdapter<GoodsInfo> {
        public MyAdapter(Context context) {
            super(context, type);
        }

        @Override
        public int setLatoutId() {
            return R.layout.item_yin_piao_bao_saleing;
        }

        @Override
        public void initViews(AdapterHolder holder,
                              GoodsInfo item, int position, int type) {
            // The pattern groups thousands and keeps two decimals, e.g. 12345.6 formats as
            // "12,345.60".
            DecimalFormat df = new DecimalFormat(",###,##0.00");
            holder.setText(R.id.qihao, item.getTermCOde());
            // The sold share is (amount - available) / amount as a percentage. For example, amount
            // 100000 and available 25000 give 75 for the ring and "75.00%" for the text. The ring
            // is only updated when available does not exceed amount.
            if (item.getAmount() >= item.getAvailable())
                holder.setRoundProgress(R.id.roundProgressBar_adapter, (int) ((item.getAmount() - item.getAvailable()) * 100.0 / item.getAmount()));
            holder.setText(R.id.tv_progress, df.format(((item.getAmount() - item.getAvailable()) * 100.0 / item.getAmount())) + "%");
            holder.setText(R.id.time, "" + item.getDiscountDays());
            // available is shown in units of 10000, so 1234500 becomes "剩余123.45万".
            holder.setText(R.id.maxMoney, "剩余" + df.format(item.getAvailable() / 10000.0) + "万");
            holder.setText(R.id.earnings, "" + df.format(item.getRate()));
            // A promote name of "1" or the literal text "null" hides the tag; any other value is
            // shown in it.
            if (item.getPromoteName().equals("1") || item.getPromoteName().equals("null")) {
                holder.getTextView(R.id.new_hand_qu).setVisibility(View.GONE);
            } else {
                holder.getTextView(R.id.new_hand_qu).setVisibility(View.VISIBLE);
                holder.setText(R.id.new_hand_qu, item.getPromoteName());
            }
        }
    }


}
