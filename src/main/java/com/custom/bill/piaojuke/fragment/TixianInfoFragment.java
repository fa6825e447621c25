/*
 * Shows the member's withdrawal records in a pull-to-refresh list that pages forward on pull-up,
 * and lets a pending record be cancelled through a confirmation dialog. loadGetBanceList fetches
 * one page of records into goodsInfo, either replacing or extending it, and the adapter displays
 * that list. A pending row's cancel button stores the record ID in tixianID and shows
 * centerDialog. Confirming passes that ID to loadcancelMemberWithdraw, and a successful response
 * starts a refresh that reloads page 1 through the same list listener.
 */
package com.custom.bill.piaojuke.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.custom.bill.jinshusdk.dialog.CenterDialog;
import com.custom.bill.jinshusdk.fragment.BaseFragment;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.adapter.MyBaseAdapter;
import com.custom.bill.piaojuke.bean.info.TixianJiluInfo;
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

public class TixianInfoFragment extends BaseFragment {
    /**
     * Confirmation dialog for cancelling a withdrawal; it reads tixianID, which the row's cancel
     * button sets just before showing it.
     */
    CenterDialog centerDialog;
    @ViewInject(R.id.refresh_listView) private PullToRefreshListView refreshListView;
    /**
     * All withdrawal records loaded so far, in server order; the adapter is handed this same list
     * after each load.
     */
    ArrayList<TixianJiluInfo> goodsInfo = new ArrayList<>();
    private MyAdapter mAdapter;
    private int currentPage;
    /**
     * ID of the record whose cancel button was tapped last; the dialog's OK button sends it to the
     * server.
     */
    String tixianID;
    @Override protected int getLayoutId() {
        return R.layout.fragment_tixian;
    }

    @Override protected void initViews() {
        centerDialog = new CenterDialog(getActivity(), R.layout.activity_tixian_waring, new int[]{R.id.bangding_ok, R.id.bangding_cancel});
        centerDialog.setOnCenterItemClickListener(new CenterDialog.OnCenterItemClickListener() {
            @Override public void OnCenterItemClick(CenterDialog dialog, View view) {
                switch (view.getId()) {
                    case R.id.bangding_ok:
                        // Sends the ID stored by the most recent cancel tap; the dialog is not
                        // dismissed on this path.
                        loadcancelMemberWithdraw(tixianID);
                        break;
                    case R.id.bangding_cancel:
                        centerDialog.dismiss();
                        break;
                }
            }
        });
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

            // A negative scroll Y means the user pulled down from the top, so page 1 is reloaded;
            // pulling up loads the next page.
            loadGetBanceList(refreshListView.getScrollY() < 0);

            }
        });
        // Loads the first page straight away, without showing the refresh header.
        loadGetBanceList(true);
        mAdapter = new MyAdapter(getActivity());
        refreshListView.setAdapter(mAdapter);
    }

    public void loadGetBanceList(boolean refresh) {
        // Pull-down resets to page 1; each pull-up advances by one page.
        if (refresh) {currentPage = 1;} else {currentPage++;}
        String sessionID = UserInfo.getInstance(getActivity()).getSessionID();
        if (sessionID == null) {
            // Undoes the page increment, because no request is sent, and completes the refresh so
            // the spinner stops.
            if (!refresh) {currentPage--;}
            refreshListView.onRefreshComplete();
            ToastUtils.showShort(getActivity(), "请重新登录--");
        } else {
            RequestParams params = new RequestParams();


            params.addQueryStringParameter("sessionID", sessionID);
            // filters and sortFields are added with null values; type is always 3 and pageNumber
            // always 10.
            params.addQueryStringParameter("filters", null);
            params.addQueryStringParameter("sortFields", null);
            params.addQueryStringParameter("pageNumber", "10");
            params.addQueryStringParameter("currentPage", currentPage + "");
            params.addQueryStringParameter("type", "3");

            HttpUtils httpUtils = new HttpUtils(10 * 1000);
            // A cache expiry of 0 makes every request go to the server instead of the xUtils
            // cache.
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getBalanceList.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("提现记录_____：", responseInfo.result + "");
                    // session ID is masked before logging
                    Log.i("提现记录URL____;", String.valueOf(getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***"));
                    // Completes the refresh before parsing, so the spinner stops even if the
                    // response is malformed.
                    refreshListView.onRefreshComplete();
                    try {
                        Gson gson = new Gson();
                        ResponseObject<HeaderResponse> fromJson = gson.fromJson(
                                String.valueOf(responseInfo.result),
                                new TypeToken<ResponseObject<HeaderResponse>>() {
                                }.getType());

                        JSONObject jsonObject = new JSONObject(responseInfo.result + "");
                        // Each level is read with opt, so a missing body, data or rows leaves the
                        // list and adapter untouched instead of throwing.
                        JSONObject body = jsonObject.optJSONObject("body");
                        if (body != null) {
                            JSONObject data = body.optJSONObject("data");
                            if (data != null) {
                                JSONArray rows = data.optJSONArray("rows");
                                if (rows != null) {
                                    // Uses the refresh argument, not currentPage, to decide
                                    // between replacing the list and appending to it.
                                    if (refresh) {goodsInfo.clear();}
                                    for (int i = 0; i < rows.length(); i++) {
                                        JSONObject goods = rows.optJSONObject(i);
                                        // Each JSON row is turned into a TixianJiluInfo by its
                                        // constructor.
                                        TixianJiluInfo goodsTixian = new TixianJiluInfo(goods);
                                        goodsInfo.add(goodsTixian);
                                    }
                                    mAdapter.setListObj(goodsInfo);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (JSONException | JsonParseException e) {
                        // A parse failure from either parser is only printed; the list is left as
                        // it was.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Only stops the spinner; no message is shown to the user.
                    refreshListView.onRefreshComplete();
                }
            });
        }
    }

    public void loadcancelMemberWithdraw(String memberwithdrawID) {
        String sessionID = UserInfo.getInstance(getActivity()).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(getActivity(), "请重新登录--");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("memberwithdrawID", memberwithdrawID);
            // Unlike the list request, this uses the default HttpUtils timeout.
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/cancelMemberWithdraw.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    // session ID is masked before logging
                    Log.i("取消提现______", String.valueOf(getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***"));
                    // Any response that reaches onSuccess triggers a reload; the body is not
                    // inspected. setRefreshing() 100 ms later fires the list's refresh listener,
                    // which reloads the records so the cancelled one shows its new status.
                    new Handler(new Handler.Callback() {
                        @Override public boolean handleMessage(Message msg) {
                            refreshListView.setRefreshing();
                            return true;
                        }
                    }).sendEmptyMessageDelayed(0, 100);
                }
                @Override
                public void onFailure(HttpException e, String s) {
                    ToastUtils.showShort(getActivity(), "取消提现失败，请稍后重试");
                }
            });
        }
    }

    class MyAdapter extends MyBaseAdapter<TixianJiluInfo> {
        public MyAdapter(Context context) {
            super(context);
        }

        @Override public int setLatoutId() {
            return R.layout.adapter_zijinjilu;
        }

        /**
         * Every branch sets the cancel button's visibility, because recycled row views may still
         * show it from an earlier pending item.
         */
        @Override public void initViews(AdapterHolder holder, final TixianJiluInfo item, int position, int type) {
            DecimalFormat df = new DecimalFormat(",###,##0.00");
            holder.getTextView(R.id.time).setVisibility(View.VISIBLE);
            // A checkStatus of 1 marks a pending record, the only state that can be cancelled; the
            // click stores this row's ID in the fragment before opening the dialog.
            if (item.getCheckStatus().equals("1")) {
                holder.setText(R.id.operateTypeStr, "待审核");
                holder.getTextView(R.id.cancel).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {tixianID = item.getId();centerDialog.show();
                    }
                });
            } else if (item.getCheckStatus().equals("2")) {
                // For status 2, a payStatus of 1 shows as unpaid and any other value as paid.
                if (item.getPayStatus().equals("1")) {
                    holder.setText(R.id.operateTypeStr, "未支付");
                    holder.getTextView(R.id.cancel).setVisibility(View.GONE);
                } else {
                    holder.setText(R.id.operateTypeStr, "支付成功");
                    holder.getTextView(R.id.cancel).setVisibility(View.GONE);
                }
            } else {
                holder.setText(R.id.operateTypeStr, "审核拒绝");
                holder.getTextView(R.id.cancel).setVisibility(View.GONE);
            }
            // The amount is printed as returned, with a 元 suffix.
            holder.setText(R.id.amount, item.getAmount() + "元");
            holder.setText(R.id.time, item.getDoneTimeStr());
        }
    }
}
