/*
 * Shows a pull-to-refresh list of 充值记录 that is fetched one page at a time from a balance-list
 * endpoint. initViews sets up the list and starts the first load. loadGetBanceList resets or
 * advances currentPage and sends a GET request. Its callback parses body.data.rows into
 * ChongzhijiluInfo objects, adds them to goodsInfo and gives that list to MyAdapter, which shows
 * the status, amount and time of each record. The page counter and goodsInfo carry over from one
 * request to the next.
 */
package com.custom.bill.rongyipiao.fragment;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.custom.bill.jinshusdk.fragment.BaseFragment;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.adapter.MyBaseAdapter;
import com.custom.bill.rongyipiao.bean.info.ChongzhijiluInfo;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.bean.response.HeaderResponse;
import com.custom.bill.rongyipiao.bean.response.ResponseObject;
import com.custom.bill.rongyipiao.utils.AdapterHolder;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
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
 * 充值记录
 *
 */
public class ChongzhiInfoFragment extends BaseFragment {

    /**
     * Holds every record loaded so far. A successful refresh clears it and a load-more appends to
     * it, and the same list object is given to the adapter each time.
     */
    ArrayList<ChongzhijiluInfo> goodsInfo = new ArrayList<ChongzhijiluInfo>();
    @ViewInject(R.id.refresh_listView)
    private PullToRefreshListView refreshListView;
    /**
     * One-based page index sent to the server. It is set to 1 on refresh, increased before a
     * load-more request, and decreased again if that request fails.
     */
    private int currentPage;
    private MyAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chongzhi;
    }

    @Override
    protected void initViews() {

        // BOTH turns on pull-down and pull-up together, and the listener below tells the two
        // gestures apart.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pulling from the top scrolls the view to a negative Y. So getScrollY() <
                        // 0 means a pull-down, which reloads page 1, and any other value means a
                        // pull-up, which asks for the next page.
                        loadGetBanceList(refreshListView.getScrollY() < 0);
                    }
                });
        loadGetBanceList(true);
        mAdapter = new MyAdapter(getActivity());
        refreshListView.setAdapter(mAdapter);
    }


    /**
     * With refresh true, page 1 is requested and the list is replaced. With false, the next page
     * is requested and appended. Example: after two pages currentPage is 2, a pull-up sends 3, and
     * if that request fails the counter goes back to 2.
     */
    public void loadGetBanceList(final boolean refresh) {
        if (refresh) {
            currentPage = 1;
        } else {
            currentPage++;
        }
        String sessionID = UserInfo.getInstance(getActivity()).getSessionID();
        // Without a session no request is sent. The refresh indicator is still completed so the
        // list does not stay in its loading state.
        if (sessionID == null) {
            refreshListView.onRefreshComplete();
            ToastUtils.showShort(getActivity(), "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("filters", null);
            params.addQueryStringParameter("sortFields", null);
            params.addQueryStringParameter("pageNumber", "10");
            params.addQueryStringParameter("currentPage", currentPage + "");
            params.addQueryStringParameter("type", "2");
            // Uses a 10-second timeout. A cache expiry of 0 stops xUtils from serving this GET
            // from its cache, so every pull reaches the server.
            HttpUtils httpUtils = new HttpUtils(10 * 1000);
            httpUtils.configCurrentHttpCacheExpiry(0);

            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getBalanceList.json?", params, new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("充值记录_____：", "" + responseInfo.result);
                            // Logs the request URL cut off at the first '?', so the query string
                            // with the sessionID is left out.
                            Log.i("充值记录url______", getRequestUrl().split("\\?")[0]);
                            // The indicator is stopped before parsing, so it ends even when
                            // parsing throws.
                            refreshListView.onRefreshComplete();
                            try {
                                Gson gson = new Gson();
                                // Malformed JSON makes Gson throw JsonParseException, and the
                                // catch below turns that into a toast.
                                ResponseObject<HeaderResponse> head = gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<HeaderResponse>>() {
                                }.getType());
                                JSONObject jsonObject = new JSONObject("" + responseInfo.result);
                                JSONObject jsonObj = jsonObject.optJSONObject("body");
                                // If the response has no body.data or no rows, goodsInfo and the
                                // adapter stay as they were, even on a refresh, because the list
                                // is cleared only after rows are found.
                                if (jsonObj != null && jsonObj.optJSONObject("data") != null) {
                                    jsonObj = jsonObj.optJSONObject("data");
                                    if (jsonObj.optJSONArray("rows") != null) {
                                        if (refresh) {
                                            goodsInfo.clear();
                                        }
                                        JSONArray jsonArray = jsonObj.optJSONArray("rows");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            jsonObj = jsonArray.optJSONObject(i);
                                            ChongzhijiluInfo info = new ChongzhijiluInfo(jsonObj);
                                            goodsInfo.add(info);
                                        }
                                        mAdapter.setListObj(goodsInfo);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }

                            } catch (JSONException | JsonParseException e) {
                                e.printStackTrace();
                                ToastUtils.showShort(getActivity(), "数据解析失败");
                            }

                        }

                        @Override
                        public void onFailure(HttpException e, String arg1) {
                            refreshListView.onRefreshComplete();
                            // Only a load-more moved the counter forward, so only that case is
                            // rolled back. A refresh has already set the counter to 1.
                            if (!refresh) {
                                currentPage--;
                            }
                        }
                    }
            );
        }


    }

    /**
     * Binds one ChongzhijiluInfo into an adapter_zijinjilu row.
     */
    class MyAdapter extends MyBaseAdapter<ChongzhijiluInfo> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int setLatoutId() {
            return R.layout.adapter_zijinjilu;
        }

        @Override
        public void initViews(AdapterHolder holder, ChongzhijiluInfo info, int position,
                              int type) {
            DecimalFormat df = new DecimalFormat(",###,##0.00");
            holder.getTextView(R.id.time).setVisibility(View.VISIBLE);
            // Status 1 shows 成功, 0 shows 新请求 and -1 shows 失败. Any other value also shows 成功, so a
            // status of 2 appears as 成功.
            if (info.getStatus() == 1) {
                holder.setText(R.id.operateTypeStr, "成功");
            } else if (info.getStatus() == 0) {
                holder.setText(R.id.operateTypeStr, "新请求");
            } else if (info.getStatus() == -1) {
                holder.setText(R.id.operateTypeStr, "失败");
            } else {
                holder.setText(R.id.operateTypeStr, "成功");
            }

            holder.setText(R.id.amount, info.getAmount() + "元");
            holder.setText(R.id.time, info.getDoneTimeStr());

        }
    }
}
