/*
 * Shows a paged, pull-to-refresh list of balance records requested with type 2. initViews wires
 * the pull listener, starts the first load and attaches the adapter. loadGetBanceList tracks the
 * page number, sends a GET with the session ID, and replaces or extends goodsInfo, which the inner
 * adapter renders as status, amount and time. A pull from the top resets to page 1 and clears the
 * list once rows arrive. A pull from the bottom asks for the next page and steps the counter back
 * if the request fails.
 */
package com.custom.bill.piaojuke.fragment;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.custom.bill.jinshusdk.fragment.BaseFragment;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.adapter.MyBaseAdapter;
import com.custom.bill.piaojuke.bean.info.ChongzhijiluInfo;
import com.custom.bill.piaojuke.bean.info.UserInfo;
import com.custom.bill.piaojuke.bean.response.HeaderResponse;
import com.custom.bill.piaojuke.bean.response.ResponseObject;
import com.custom.bill.piaojuke.utils.AdapterHolder;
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

public class ChongzhiInfoFragment extends BaseFragment {

    @ViewInject(R.id.refresh_listView)
    private PullToRefreshListView refreshListView;

    private MyAdapter mAdapter;
    /**
     * Page index of the last request, starting at 1. It is set to 1 on refresh and incremented
     * before each load-more request.
     */
    private int currentPage;
    /**
     * Rows accumulated across pages and handed to the adapter on every successful load. Only a
     * successful refresh that returns a rows array clears it.
     */
    ArrayList<ChongzhijiluInfo> goodsInfo = new ArrayList<ChongzhijiluInfo>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chongzhi;
    }

    @Override
    protected void initViews() {

        // BOTH enables pulling from the top and from the bottom, and the listener below tells the
        // two apart.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // A negative scroll offset on the refresh view is treated as a pull from the top,
                // which reloads page 1. Any other offset loads the next page.
                loadGetBanceList(refreshListView.getScrollY() < 0);
            }
        });

        loadGetBanceList(true);
        mAdapter = new MyAdapter(getActivity());
        refreshListView.setAdapter(mAdapter);
    }


    /**
     * With refresh true, page 1 is requested and its rows replace the list; with false, the next
     * page is requested and its rows are appended. Example: after two pages currentPage is 2, so a
     * pull up requests page 3, and if that request fails the counter goes back to 2.
     */
    public void loadGetBanceList(final boolean refresh) {

        if (refresh) {
            currentPage = 1;
        } else {
            currentPage++;
        }

        String sessionId = UserInfo.getInstance(getActivity()).getSessionID();
        // Without a session ID no request is sent. The refresh indicator is still stopped so the
        // list does not stay stuck in the refreshing state.
        if (sessionId == null) {
            refreshListView.onRefreshComplete();
            ToastUtils.showShort(getActivity(), "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionId);
            params.addQueryStringParameter("filters", null);
            params.addQueryStringParameter("sortFields", null);
            // pageNumber is fixed at "10", and the page index travels in currentPage.
            params.addQueryStringParameter("pageNumber", "10");
            params.addQueryStringParameter("currentPage", currentPage + "");
            params.addQueryStringParameter("type", "2");
            // The constructor argument is the timeout in milliseconds. A cache expiry of 0 keeps
            // GET responses from being served from cache, so every pull fetches fresh data.
            HttpUtils httpUtils = new HttpUtils(10000);
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.1/kpbase/api/getBalanceList.json?", params, new RequestCallBack<Object>() {

                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("充值记录_____：", responseInfo.result + "");
                    //刷新结束
                    refreshListView.onRefreshComplete();
                    try {
                        Gson gson = new Gson();
                        // A body that Gson cannot parse throws JsonParseException, which the catch
                        // below turns into a toast.
                        ResponseObject<HeaderResponse> ro = gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<HeaderResponse>>() {
                        }.getType());
                        // body, data and rows are read with opt calls, so a missing level leaves
                        // the list unchanged instead of throwing.
                        JSONObject jsonObject = new JSONObject(responseInfo.result + "").optJSONObject("body");
                        if (jsonObject != null && jsonObject.optJSONObject("data") != null) {
                            jsonObject = jsonObject.optJSONObject("data");
                            if (jsonObject.optJSONArray("rows") != null) {
                                // Clearing happens only after a rows array is present, so a
                                // refresh without rows keeps the old items on screen.
                                if (refresh) {
                                    goodsInfo.clear();
                                }
                                JSONArray jsonArray = jsonObject.optJSONArray("rows");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // jsonObject is reused to hold each row in turn, and
                                    // ChongzhijiluInfo is built from that row object.
                                    jsonObject = jsonArray.optJSONObject(i);
                                    ChongzhijiluInfo info = new ChongzhijiluInfo(jsonObject);
                                    goodsInfo.add(info);
                                }
                                // The same goodsInfo instance is handed over each time, and
                                // notifyDataSetChanged makes the list redraw.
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
                public void onFailure(HttpException e, String s) {
                    //刷新结束
                    refreshListView.onRefreshComplete();
                    // Only a failed load-more rolls the counter back; after a failed refresh it
                    // stays at 1.
                    if (!refresh) {
                        currentPage--;
                    }
                }
            });
        }
    }

    class MyAdapter extends MyBaseAdapter<ChongzhijiluInfo> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int setLatoutId() {
            return R.layout.adapter_zijinjilu;
        }

        @Override
        public void initViews(AdapterHolder adapterHolder, ChongzhijiluInfo data, int position, int type) {
            DecimalFormat decimalFormat = new DecimalFormat(",###,##0.00");
            adapterHolder.getTextView(R.id.time).setVisibility(View.VISIBLE);
            // Status 1 shows the success label, 0 the new-request label and -1 the failure label.
            // Any other code also falls through to the success label.
            if (data.getStatus() == 1) {
                adapterHolder.setText(R.id.operateTypeStr, "成功");
            } else if (data.getStatus() == 0) {
                adapterHolder.setText(R.id.operateTypeStr, "新请求");
            } else if (data.getStatus() == -1) {
                adapterHolder.setText(R.id.operateTypeStr, "失败");
            } else {
                adapterHolder.setText(R.id.operateTypeStr, "成功");
            }


            // The amount is concatenated as is with a currency suffix.
            adapterHolder.setText(R.id.amount, data.getAmount() + "元");
            adapterHolder.setText(R.id.time, data.getDoneTimeStr());


        }
    }


}
