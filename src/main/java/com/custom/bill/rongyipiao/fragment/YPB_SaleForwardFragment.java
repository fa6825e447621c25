/*
 * Shows a pull-to-refresh list of products fetched from getProductList with applyStatus 1. Each
 * row shows a code, a rate, a day count, an optional promotion badge and an amount.
 * getYinPiaoBaoInfoList pages through the results into goodsInfo and hands that list to
 * YinPiaoBaoAdapter. Tapping a row marks that GoodsInfo as forward and opens SaleForwardActivity
 * with it. The loading method uses progressDialog and mAdapter, so initViews must have run before
 * the first load from onViewCreated.
 */
package com.custom.bill.rongyipiao.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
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
 * 预售中
 */
public class YPB_SaleForwardFragment extends BaseFragment {

    @ViewInject(R.id.refresh_listView)
    private PullToRefreshListView refreshListView;

    private ProgressDialog progressDialog;
    /**
     * 1-based index of the page last requested; the failure and no-session paths step a pull-up
     * back.
     */
    private int currentPage;
    private YinPiaoBaoAdapter mAdapter;
    private String productBaseID;
    private FragmentTransaction transaction;

    /**
     * Rows from all loaded pages. Item clicks index into this list, so it must match what the
     * adapter shows.
     */
    ArrayList<GoodsInfo> goodsInfo = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_yin_piao_bao;
    }

    @Override
    protected void initViews() {
        progressDialog = ProgressDialog.show(getActivity(), "", "正在加载...", true, true);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A negative scroll offset means the header was pulled from the top, so page 1 is
                // reloaded; otherwise the next page is loaded.
                getYinPiaoBaoInfoList(refreshListView.getScrollY() < 0);
            }

        });

        mAdapter = new YinPiaoBaoAdapter(getActivity(), productBaseID);
        refreshListView.setAdapter(mAdapter);

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle b = new Bundle();
            // Positions count the list's pull-to-refresh header row, so position 1 maps to
            // goodsInfo index 0. The type is set on the object before it is put in the bundle, so
            // the activity receives the item already marked forward.
            goodsInfo.get(position-1).setType("forward");
            b.putSerializable("goodsinfo", goodsInfo.get(position - 1));
            b.putString("objectid", goodsInfo.get(position - 1).getId());
            b.putString("name", goodsInfo.get(position - 1).getName());
            b.putString("saleStartDateStr", goodsInfo.get(position - 1).getSaleStartDateStr());
            goActivyty(SaleForwardActivity.class, b);
            }
        });


    }

    /**
     * Pull-down and pull-up use the same paging: refresh true asks for page 1 and replaces
     * goodsInfo, while false asks for the next page and appends to it.
     */
    public void getYinPiaoBaoInfoList(final boolean refresh) {
        if (refresh) {
            currentPage = 1;
        } else {
            currentPage++;
        }

        String sessionID = UserInfo.getInstance(getActivity()).getSessionID();
        // Without a session nothing is sent; the page step is undone and both loading indicators
        // stop.
        if (sessionID == null) {
            ToastUtils.showShort(getActivity(), "请重新登录");
            if (!refresh) {
                currentPage--;
            }
            progressDialog.dismiss();
            refreshListView.onRefreshComplete();
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("productBaseID", ProductBaseInfo.getInstance().getProductBaseID());
            params.addQueryStringParameter("applyStatus", "1");
            params.addQueryStringParameter("filters", null);
            params.addQueryStringParameter("sortFields", null);
            params.addQueryStringParameter("pageNumber", "10");
            params.addQueryStringParameter("currentPage", currentPage + "");

            // 10-second timeout; a cache expiry of 0 makes each request go to the server.
            HttpUtils httpUtils = new HttpUtils(10000);
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getProductList.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("预售中____：", responseInfo.result + "");
                    // The URL is logged with the sessionID value, up to the next &, masked.
                    Log.i("预售中——————", String.valueOf(getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***"));
                    refreshListView.onRefreshComplete();

                    Gson gson = new Gson();
                    ResponseObject<HeaderResponse> head = gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<HeaderResponse>>() {
                    }.getType());
                    // Gson reads only the header here. A non-zero code shows the server message,
                    // undoes a pull-up's page step and leaves the rows unchanged.
                    if (head.getHeader().getCode() != 0) {
                        ToastUtils.showShort(getActivity(), head.getHeader().getMsg()+"");
                        if (!refresh) {
                            currentPage--;
                        }
                        progressDialog.dismiss();
                    } else {
                        try {
                            JSONObject jsonObject1 = new JSONObject("" + responseInfo.result);
                            JSONObject jsonObject2 = jsonObject1.optJSONObject("body");
                            JSONObject jsonObject = jsonObject2.optJSONObject("data");
                            // On refresh, old rows are dropped only after the header check has
                            // passed.
                            if (refresh)
                                goodsInfo.clear();
                            JSONArray array = jsonObject.optJSONArray("rows");
                            for (int i = 0; i < array.length(); i++) {
                                jsonObject = array.optJSONObject(i);
                                GoodsInfo g = new GoodsInfo(jsonObject);
                                goodsInfo.add(g);
                            }
                            // The adapter gets the shared list and is redrawn; earlier pages stay
                            // until the next refresh.
                            mAdapter.setListObj(goodsInfo);
                            mAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            // A parse error is only printed, and the dialog is still dismissed
                            // below.
                            e.printStackTrace();
                        }
                        progressDialog.dismiss();
                    }
                }


                @Override
                public void onFailure(HttpException error, String msg) {
                    // Network failure: a pull-up's page step is undone and both indicators stop.
                    if (!refresh) {
                        currentPage--;
                    }
                    progressDialog.dismiss();
                    refreshListView.onRefreshComplete();
                }

            });
        }
    }

    /**
     * Binds GoodsInfo rows to the forward-sale row layout.
     */
    class YinPiaoBaoAdapter extends MyBaseAdapter<GoodsInfo> {
        private Context context;
        private String productBaseID;

        public YinPiaoBaoAdapter(Context context, String productBaseID) {
            super(context, productBaseID);
            this.context = context;
            this.productBaseID = productBaseID;
        }

        @Override
        public int setLatoutId() {
            return R.layout.item_yin_piao_bao_forwardsale;
        }

        @Override
        public void initViews(AdapterHolder holder, GoodsInfo item, final int position, int type) {
            // A null item leaves the row's views as they were.
            if (item != null) {
                // The pattern always gives two decimals with at least one integer digit; for
                // example, 5.6 shows as 5.60.
                DecimalFormat df = new DecimalFormat("######0.00");
                holder.setText(R.id.qihao, item.getTermCOde());
                holder.setText(R.id.earnings, df.format(item.getRate()) + "");
                holder.setText(R.id.time, item.getDiscountDays() + "");
                // The promotion badge is shown unless the name is "1" or the literal text "null".
                if(!item.getPromoteName().equals("1")&&!item.getPromoteName().equals("null")) {
                    holder.getTextView(R.id.new_hand_qu).setVisibility(View.VISIBLE);
                    holder.setText(R.id.new_hand_qu, item.getPromoteName());
                }else{
                    holder.getTextView(R.id.new_hand_qu).setVisibility(View.GONE);
                }


                // Amounts of 10000 or more are divided by 10000 and shown with two decimals next
                // to the wan label; for example, 25000 shows as 2.50. Smaller amounts are shown
                // unchanged next to the yuan label.
                if (item.getAmount() >= 10000) {
                    holder.setText(R.id.maxMoney, df.format(item.getAmount() / 10000d) + "");
                    holder.getTextView(R.id.wan).setVisibility(View.VISIBLE);
                    holder.getTextView(R.id.yuan).setVisibility(View.GONE);
                } else {
                    holder.setText(R.id.maxMoney, item.getAmount() + "");
                    holder.getTextView(R.id.wan).setVisibility(View.GONE);
                    holder.getTextView(R.id.yuan).setVisibility(View.VISIBLE);
                }

            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads page 1 once the view exists.
        getYinPiaoBaoInfoList(true);
    }


}
