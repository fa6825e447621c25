/*
 * Shows a pull-to-refresh list of products whose apply status is 4, one page at a time, and an
 * average-score rating for each row. Pulling down reloads page 1 and pulling up fetches the next
 * page; both go through getYinPiaoBaoInfoList, which sends a GET, parses the JSON rows into
 * goodsInfo and a parallel list of order counts, and refreshes the adapter. When the adapter binds
 * a row, it calls loadGetObjectScoreList, which fetches that item's scores and writes them
 * straight into the row's views. The fragment loads page 1 when its view is created and again on
 * every resume.
 */
package com.custom.bill.piaojuke.fragment;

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
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.activity.PingjiaListActivity;
import com.custom.bill.piaojuke.adapter.MyBaseAdapter;
import com.custom.bill.piaojuke.bean.info.ProductBaseInfo;
import com.custom.bill.piaojuke.bean.info.UserInfo;
import com.custom.bill.piaojuke.bean.response.GoodsInfo;
import com.custom.bill.piaojuke.bean.response.HeaderResponse;
import com.custom.bill.piaojuke.bean.response.ResponseObject;
import com.custom.bill.piaojuke.utils.AdapterHolder;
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

public class YPB_End_Fragment extends BaseFragment {

    @ViewInject(R.id.refresh_listView)
    private PullToRefreshListView refreshListView;

    /**
     * currentPage is the 1-based page last requested; it is moved before the request is sent and
     * moved back when a next-page load cannot be completed.
     */
    private MyAdapter mAdapter;
    private int currentPage;

    private int type;
    private String productBaseID;

    public YPB_End_Fragment() {
    }

    /**
     * Holds every row loaded so far across pages; the adapter is handed this same list after each
     * successful load.
     */
    ArrayList<GoodsInfo> goodsInfo = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_yin_piao_bao;
    }

    private ProgressDialog progressDialog;

    @Override
    protected void initViews() {
        // The dialog is indeterminate and cancelable, and each exit path of getYinPiaoBaoInfoList
        // dismisses it.
        progressDialog = ProgressDialog.show(getActivity(), "", "正在加载...",
                true, true);
        // BOTH turns on pull-down at the top and pull-up at the bottom, and both gestures end up
        // in the same listener below.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down from the top leaves the list scrolled to a negative offset, so it
                // counts as a refresh; a pull-up at the bottom does not, so it loads the next
                // page.
                getYinPiaoBaoInfoList(refreshListView.getScrollY() < 0);
            }
        });

        mAdapter = new MyAdapter(getActivity());
        refreshListView.setAdapter(mAdapter);
    }

    /**
     * Raw list of ordersNum strings kept index-for-index with goodsInfo, because the row adapter
     * reads it by position; both are cleared and filled together.
     */
    ArrayList list = new ArrayList();

    /**
     * Callers pass true to reload from page 1 or false to append the next page; the outcome
     * arrives later in the callback, which updates the lists and the adapter on success.
     */
    public void getYinPiaoBaoInfoList(final boolean refresh) {
        // Example: after a refresh the page is 1, and two pull-ups ask for pages 2 and 3.
        if (refresh) {
            currentPage = 1;
        } else {
            currentPage++;
        }

        String sessionID = UserInfo.getInstance(getActivity()).getSessionID();
        // Without a session nothing is sent, so the page advance is undone and both the dialog and
        // the refresh indicator are stopped here instead of in a callback.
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
            // Status "4" is what picks this list's products; the other list fragment sends "1" to
            // the same endpoint.
            params.addQueryStringParameter("applyStatus", "4");
            params.addQueryStringParameter("filters", null);
            params.addQueryStringParameter("sortFields", null);
            params.addQueryStringParameter("pageNumber", "10");
            params.addQueryStringParameter("currentPage", currentPage + "");

            // Uses a 10-second timeout and a cache expiry of 0, so each page is fetched from the
            // network rather than served from the xUtils HTTP cache.
            HttpUtils httpUtils = new HttpUtils(10000);
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getProductList.json?", params,
                    new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            // The session value is replaced with *** before the request URL is
                            // logged.
                            Log.i("已还款_____：", String.valueOf(getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***"));
                            // The refresh indicator is stopped first, so it also stops when
                            // parsing below returns early.
                            refreshListView.onRefreshComplete();
                            com.google.gson.Gson gson;
                            gson = new com.google.gson.Gson();
                            ResponseObject responseObject = gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<HeaderResponse>>() {
                            }.getType());
                            try {
                                JSONObject jsonObj = new JSONObject("" + responseInfo.result);
                                JSONObject jsonBody = jsonObj.optJSONObject("body");
                                jsonObj = jsonBody == null ? null : jsonBody.optJSONObject("data");
                                // When body or body.data is missing, the current rows stay as they
                                // are and only the dialog is closed; currentPage keeps its new
                                // value.
                                if (jsonObj == null) {
                                    progressDialog.dismiss();
                                    return;
                                }
                                // Only a refresh clears both lists, so page 1 replaces the rows
                                // and later pages append to them: 10 rows after a refresh, then 20
                                // after the next page.
                                if (refresh) {
                                    goodsInfo.clear();
                                    list.clear();
                                }
                                GoodsInfo info;
                                JSONArray jsonArray = jsonObj.optJSONArray("rows");
                                // Each row becomes one GoodsInfo, and its ordersNum is added to
                                // list at the same index.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonObj = jsonArray.optJSONObject(i);
                                    info = new GoodsInfo(jsonObj);
                                    String orderNum = jsonObj.optString("ordersNum");
                                    list.add(orderNum);
                                    Log.i("OrdersNum______", orderNum);
                                    goodsInfo.add(info);
                                }
                                mAdapter.setListObj(goodsInfo);
                                mAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showShort(getActivity(), "数据解析失败");
                            }
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // Undoing the advance makes the next pull-up ask for the same page
                            // again: a failed request for page 3 leaves currentPage at 2.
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

    /**
     * Row adapter for the list, built on item_yin_piao_bao_end; each bind also starts a score
     * request for that row.
     */
    class MyAdapter extends MyBaseAdapter<GoodsInfo> {

        public MyAdapter(Context context) {
            super(context, type);
        }

        @Override
        public int setLatoutId() {
            return R.layout.item_yin_piao_bao_end;
        }


        @Override
        public void initViews(AdapterHolder holder, final GoodsInfo item, final int position, int type) {
            TextView rating = holder.getTextView(R.id.rating);
            TextView comment_number = holder.getTextView(R.id.comment_number);
            RatingBar ratingBaer = holder.getRatingBar(R.id.ratingBar);
            // The request runs asynchronously, so the rating, count and stars are filled in later
            // by its callback, and each bind of a row sends a new request.
            loadGetObjectScoreList(item.getId(), rating, comment_number, ratingBaer);
            // /kpbase/api/getObjectScoreList.json
            DecimalFormat df = new DecimalFormat("######0.00");
            holder.setText(R.id.qihao, item.getTermCOde());
            // The rate always shows two decimals: 3.5 becomes "3.50" and 0 becomes "0.00".
            holder.setText(R.id.earnings, df.format(item.getRate()) + "");
            holder.setText(R.id.time, item.getDiscountDays() + "");
            // The order count comes from the parallel list, not from GoodsInfo, so it relies on
            // both lists sharing the same indexes.
            holder.setText(R.id.invest_number,  list.get(position).toString());
            // A promotion name of "1" or the text "null" hides the label; any other value is
            // shown.
            if (item.getPromoteName().equals("1") || item.getPromoteName().equals("null")) {
                holder.getTextView(R.id.new_hand_qu).setVisibility(View.GONE);
            } else {
                holder.getTextView(R.id.new_hand_qu).setVisibility(View.VISIBLE);
                holder.setText(R.id.new_hand_qu, item.getPromoteName());
            }
            holder.setViewClick(R.id.check, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen receives the item id under the key "objectID".
                    Bundle bundle = new Bundle();
                    bundle.putString("objectID", item.getId());
                    Log.i("objectID____", item.getProductBaseID());
                    goActivyty(PingjiaListActivity.class, bundle);
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first page is loaded once the view exists, so the injected list view and the adapter
        // are ready for the callback.
        getYinPiaoBaoInfoList(true);
        Log.i("生命周期", "4 onViewCreated");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume requests page 1 again, so coming back to this screen rebuilds the list from
        // the server.
        getYinPiaoBaoInfoList(true);
    }

    /**
     * Fetches one object's score summary and writes the total, the number of raters and a 0–5 star
     * value into the given views; it does nothing on failure.
     */
    public void loadGetObjectScoreList(String objectID, final TextView rating, final TextView comment_number, final RatingBar ratingBar) {
        String sessionID = UserInfo.getInstance(getActivity()).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(getActivity(), "请重新登录3");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("objectID", objectID);
            HttpUtils httpUtils = new HttpUtils(10000);
            httpUtils.configCurrentHttpCacheExpiry(0);

            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getObjectScoreList.json?", params,
                    new RequestCallBack<Object>() {
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("评分人数____", String.valueOf(getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***"));
                            try {
                                // A non-zero header code shows the server's message and leaves the
                                // views untouched.
                                JSONObject jsonObj = new JSONObject(responseInfo.result.toString());
                                JSONObject jsonHeader = jsonObj.optJSONObject("header");
                                String msg = jsonHeader.optString("msg");
                                int code = jsonHeader.optInt("code");
                                if (code != 0) {
                                    ToastUtils.showShort(getActivity(), msg);
                                } else {
                                    JSONObject jsonBody = jsonObj.optJSONObject("body");
                                    // optInt returns 0 for missing fields, so a missing body field
                                    // shows as zero and gives zero stars.
                                    int scoreTotal = jsonBody.optInt("scoreTotal");
                                    int scoreTimes = jsonBody.optInt("scoreTimes");
                                    int scoreAverage = jsonBody.optInt("scoreAverage");
                                    rating.setText("总评分:" + scoreTotal);
                                    Log.i("scoreAverage__", scoreAverage + "");
                                    comment_number.setText("(" + scoreTimes + "人评价）");
                                    // map the 0-100 average onto five stars
                                    if (scoreAverage <= 100 && scoreAverage > 80) {
                                        // The upper bounds are inclusive: an average of 85 gives 5
                                        // stars, 80 gives 4, 21 gives 2 and 20 gives 1; a value
                                        // above 100 or below 0 matches no branch and leaves the
                                        // bar as it was.
                                        ratingBar.setRating(5.0f);
                                    }
                                    if (scoreAverage <= 80 && scoreAverage > 60) {
                                        ratingBar.setRating(4.0f);
                                    }
                                    if (scoreAverage <= 60 && scoreAverage > 40) {
                                        ratingBar.setRating(3.0f);
                                    }
                                    if (scoreAverage <= 40 && scoreAverage > 20) {
                                        ratingBar.setRating(2.0f);
                                    }
                                    if (scoreAverage <= 20 && scoreAverage > 0) {
                                        ratingBar.setRating(1.0f);
                                    }
                                    if (scoreAverage == 0) {
                                        ratingBar.setRating(0f);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {

                        }
                    });

        }
    }

}
