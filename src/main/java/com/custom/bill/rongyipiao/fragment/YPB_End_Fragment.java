/*
 * Shows a pull-to-refresh list of products fetched from getProductList with applyStatus 4, and
 * adds a score summary to each row. getYinPiaoBaoInfoList pages through the server results. It
 * keeps currentPage, goodsInfo and the parallel list of ordersNum values in step, then hands
 * goodsInfo to the adapter. While binding a row, the adapter calls loadGetObjectScoreList, which
 * fills that row's rating text, count text and RatingBar when its own request returns. The loading
 * method uses progressDialog, refreshListView and mAdapter, so initViews must have run before any
 * load; page 1 is loaded from onViewCreated and again on each onResume.
 */
package com.custom.bill.rongyipiao.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.custom.bill.jinshusdk.fragment.BaseFragment;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.activity.PingjiaListActivity;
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
 * 已还款
 */
public class YPB_End_Fragment extends BaseFragment {

    /**
     * Filled through the xUtils ViewInject annotation from the fragment layout rather than by
     * findViewById.
     */
    @ViewInject(R.id.refresh_listView)
    private PullToRefreshListView refreshListView;

    private ProgressDialog progressDialog;
    /**
     * 1-based index of the page last requested. Pull-down sets it to 1 and pull-up advances it;
     * the failure and no-session paths step it back so the same page is requested again.
     */
    private int currentPage;
    private MyAdapter mAdapter;
    private String productBaseID;
    private int type;
    /**
     * Raw list of ordersNum strings kept index-aligned with goodsInfo. Both are cleared together
     * on refresh and appended together per row, so the adapter can read list.get(position) for the
     * row at that position.
     */
    ArrayList list = new ArrayList();
    /**
     * Rows from all loaded pages; the same instance is handed to the adapter after each load.
     */
    ArrayList<GoodsInfo> goodsInfo = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_yin_piao_bao;
    }

    @Override
    protected void initViews() {
        // Cancelable, indeterminate loading dialog; each handled branch of getYinPiaoBaoInfoList
        // dismisses it, including the no-session path.
        progressDialog = ProgressDialog.show(getActivity(), "", "正在加载...", true, true);
        // BOTH allows pull-down from the top and pull-up from the bottom of the list.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A negative scroll offset means the header was pulled down, so the list restarts
                // at page 1; otherwise the footer was pulled and the next page is appended.
                getYinPiaoBaoInfoList(refreshListView.getScrollY() < 0);
            }

        });

        mAdapter = new MyAdapter(getActivity());
        refreshListView.setAdapter(mAdapter);

    }

    /**
     * Loads one page of products. With refresh true it requests page 1 and replaces the rows; with
     * false it requests currentPage + 1 and appends them. Example: after pages 1 and 2 are shown,
     * a pull-up sets currentPage to 3; if that request fails it goes back to 2, so the next
     * pull-up asks for page 3 again.
     */
    public void getYinPiaoBaoInfoList(final boolean refresh) {
        if (refresh) {
            currentPage = 1;
        } else {
            currentPage++;
        }

        String sessionID = UserInfo.getInstance(getActivity()).getSessionID();
        // Without a session nothing is sent. The page step is undone, and the dialog and refresh
        // indicator are cleared so the list does not stay in its loading state.
        if (sessionID == null) {
            ToastUtils.showShort(getActivity(), "请重新登录3");
            if (!refresh) {
                currentPage--;
            }
            progressDialog.dismiss();
            refreshListView.onRefreshComplete();
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("productBaseID", ProductBaseInfo.getInstance().getProductBaseID());
            params.addQueryStringParameter("applyStatus", "4");
            params.addQueryStringParameter("filters", null);
            params.addQueryStringParameter("sortFields", null);
            params.addQueryStringParameter("pageNumber", "10");
            params.addQueryStringParameter("currentPage", currentPage + "");

            // 10-second timeout, and a cache expiry of 0 so each pull fetches fresh data instead
            // of a cached GET response.
            HttpUtils httpUtils = new HttpUtils(10000);
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getProductList.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    // The request URL is logged with the sessionID value, up to the next &,
                    // replaced by ***, so the session value is not written to the log.
                    Log.i("已还款_____：", String.valueOf(getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***"));
                    // The refresh indicator is ended first, before any parsing, whatever the
                    // response contains.
                    refreshListView.onRefreshComplete();
                    Gson gson = new Gson();
                    ResponseObject<HeaderResponse> head = gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<HeaderResponse>>() {
                    }.getType());
                            try {
                                JSONObject jsonObject1 = new JSONObject("" + responseInfo.result);
                                JSONObject jsonObject2 = jsonObject1.optJSONObject("body");
                                // A missing body or data object ends the load with the current
                                // rows left as they are; the page counter is not rolled back on
                                // this path.
                                JSONObject jsonObject = jsonObject2 == null ? null : jsonObject2.optJSONObject("data");
                                if (jsonObject == null) {
                                    progressDialog.dismiss();
                                    return;
                                }
                                // Old rows are cleared only after data is confirmed present, and
                                // both lists are cleared together so their indexes stay matched.
                                if (refresh) {
                                    goodsInfo.clear();
                                    list.clear();
                                }
                                JSONArray array = jsonObject.optJSONArray("rows");
                                for (int i = 0; i < array.length(); i++) {
                                    jsonObject = array.optJSONObject(i);
                                     // Each row becomes a GoodsInfo, and its ordersNum is stored
                                     // at the same index in list.
                                     GoodsInfo g = new GoodsInfo(jsonObject);
                                    String OrdersNum = jsonObject.optString("ordersNum");
                                    list.add(OrdersNum);
                                    Log.i("OrdersNum______",OrdersNum);
                                        goodsInfo.add(g);
                                }
                                // The adapter gets the shared goodsInfo list and is redrawn; rows
                                // from earlier pages stay because goodsInfo only grows between
                                // refreshes.
                                mAdapter.setListObj(goodsInfo);
                                mAdapter.notifyDataSetChanged();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showShort(getActivity(), "数据解析失败");
                            }
                    progressDialog.dismiss();
                }


                @Override
                public void onFailure(HttpException error, String msg) {
                    if (!refresh) {
                        currentPage--;
                    }
                    progressDialog.dismiss();
                    refreshListView.onRefreshComplete();
                }

            });
        }
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i("生命周期：", "4 onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("生命周期", "4 onCreate");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load of page 1, once the view exists.
        getYinPiaoBaoInfoList(true);
        Log.i("生命周期", "4 onViewCreated");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, for example after returning from the rating list. On
        // first display this runs in addition to the load in onViewCreated.
        getYinPiaoBaoInfoList(true);
    }

    /**
     * Fetches score totals for one object and writes them into the given row views when the
     * response arrives. The callback captures those views, so whichever row they belong to at that
     * moment receives the result. Without a session only a toast is shown, and network failures
     * are ignored.
     */
    public void loadGetObjectScoreList(String id, final TextView rating, final TextView count, final RatingBar ratingBar) {
        String sessionID = UserInfo.getInstance(getActivity()).getSessionID();

        if (sessionID == null) {
            ToastUtils.showShort(getActivity(), "请重新登录3");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("objectID", id);
            HttpUtils httpUtils = new HttpUtils(10000);
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getObjectScoreList.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("评分人数____", String.valueOf(getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***"));
                    try {
                        JSONObject object = new JSONObject(responseInfo.result.toString());
                        JSONObject header = object.optJSONObject("header");
                        String msg = header.optString("msg");
                        int code = header.optInt("code");
                        // A non-zero header code is shown as a toast and leaves the views
                        // unchanged.
                        if (code != 0) {
                            ToastUtils.showShort(getActivity(), msg);
                        } else {
                            JSONObject body = object.optJSONObject("body");
                            int scoreTotal = body.optInt("scoreTotal");
                            int scoreTimes = body.optInt("scoreTimes");
                            int scoreAverage = body.optInt("scoreAverage");
                            rating.setText("总评分:" + scoreTotal);
                            Log.i("scoreAverage__", scoreAverage+"");
                            String number = "(" + scoreTimes + "人评价）";
                            count.setText(number);

                            // scoreAverage is mapped to whole stars in bands of 20: (80,100] gives
                            // 5, (60,80] gives 4, and so on down to (0,20] for 1, with exactly 0
                            // giving none. Example: 73 gives 4 stars. Values above 100 or below 0
                            // match no band and leave the RatingBar as it was.
                            if (scoreAverage <= 100 && scoreAverage > 80) {
                                ratingBar.setRating(5);
                            }
                            if (scoreAverage <= 80 && scoreAverage > 60) {
                                ratingBar.setRating((float) 4.0);
                            }
                            if (scoreAverage <= 60 && scoreAverage > 40) {
                                ratingBar.setRating((float) 3.0);
                            }
                            if (scoreAverage <= 40 && scoreAverage > 20) {
                                ratingBar.setRating((float) 2.0);
                            }
                            if (scoreAverage <= 20 && scoreAverage > 0) {
                                ratingBar.setRating((float) 1.0);
                            }
                            if (scoreAverage ==0){
                                ratingBar.setRating((float) 0.0);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {

                }

            });
        }
    }

    /**
     * Row adapter over goodsInfo; binding a row also starts that row's score request.
     */
    class MyAdapter extends MyBaseAdapter<GoodsInfo> {
        public MyAdapter(Context context) {
            // type is the fragment's int field, which nothing in this class assigns, so 0 is
            // passed here.
            super(context, type);
        }

        @Override
        public int setLatoutId() {
            return R.layout.item_yin_piao_bao_end;
        }

        @Override
        public void initViews(AdapterHolder holder, final GoodsInfo item, final int position, int type) {
            final TextView rating = holder.getTextView(R.id.rating);
            TextView comment_number = holder.getTextView(R.id.comment_number);
            RatingBar ratingBaer = holder.getRatingBar(R.id.ratingBar);
            // This runs on every bind, so scrolling a row back into view requests its score again.
            loadGetObjectScoreList(item.getId(), rating, comment_number, ratingBaer);
            // The pattern always gives two decimals with at least one integer digit; for example,
            // a rate of 5.6 shows as 5.60.
            DecimalFormat df = new DecimalFormat("######0.00");
            holder.setText(R.id.qihao, item.getTermCOde());
            holder.setText(R.id.earnings, df.format(item.getRate()) + "");
            holder.setText(R.id.time, item.getDiscountDays() + "");
            // Reads the ordersNum stored at the same position as this item.
            holder.setText(R.id.invest_number, list.get(position).toString());
            // The promotion badge is shown unless the name is "1" or the literal text "null".
            if(!item.getPromoteName().equals("1")&&!item.getPromoteName().equals("null")) {
                holder.getTextView(R.id.new_hand_qu).setVisibility(View.VISIBLE);
                holder.setText(R.id.new_hand_qu, item.getPromoteName());
            }else{
                holder.getTextView(R.id.new_hand_qu).setVisibility(View.GONE);
            }

            // The check button opens PingjiaListActivity, passing this item's id as objectID.
            holder.setViewClick(R.id.check, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("objectID", item.getId());
                    Log.i("objectID____", item.getProductBaseID());
                    goActivyty(PingjiaListActivity.class, bundle);
                }
            });


        }

    }

}
