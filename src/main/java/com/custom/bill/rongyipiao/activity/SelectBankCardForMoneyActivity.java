/*
 * Lists the member's bank cards and makes the tapped card the default, then closes. initViews
 * binds the adapter and starts the list request. The response rebuilds list_bank and pushes it
 * into the adapter. A tap reads the card's ID from list_bank at the same position and sends the
 * set-default request, which calls finish only when the server reports success.
 */
package com.custom.bill.rongyipiao.activity;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.adapter.MyBaseAdapter;
import com.custom.bill.rongyipiao.bean.info.BankCardInfo;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.utils.AdapterHolder;
import com.custom.bill.rongyipiao.utils.PiaojukeImageLoader;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现选择银行卡：选中的卡设为默认银行卡
 */
public class SelectBankCardForMoneyActivity extends MyBaseActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.ry_bank_list)
    private ListView bank_list;
    /**
     * Backs both the adapter's data and the tap lookup, so list order must match what the list
     * view shows.
     */
    private ArrayList<BankCardInfo> list_bank = new ArrayList<>();
    /**
     * Created in initViews before the first request, because the list callback calls it.
     */
    private MyAdapter myAdapter;

    @Override
    protected int setContentViewId() {
        return R.layout.ry_activity_select_bank;
    }

    @Override
    protected void initViews() {
        // The adapter and listener are set before loadGetBankList, so the response always has an
        // adapter to fill and taps are handled as soon as rows appear.
        myAdapter = new MyAdapter(this);
        bank_list.setAdapter(myAdapter);
        bank_list.setOnItemClickListener(this);
        loadGetBankList();
    }

    @OnClick(R.id.back_btn)
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the position to index list_bank directly, which works because the adapter was given
        // this same list.
        loadSetDefault(list_bank.get(position).getId());
    }

    /**
     * Builds each row from a card: bank name, card number and the bank's image loaded from its
     * listImage URL.
     */
    class MyAdapter extends MyBaseAdapter<BankCardInfo> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int setLatoutId() {
            return R.layout.item_select_bank_card;
        }

        @Override
        public void initViews(AdapterHolder holder, BankCardInfo item, int position, int viewType) {
            // A null item leaves the recycled row showing whatever it held before.
            if (item != null) {
                holder.setText(R.id.text_bank_name, item.getName());
                holder.setText(R.id.text_bank_no, item.getCardCode());
                PiaojukeImageLoader.displayImage(item.getListImage(), holder.getImageView(R.id.image_bank));
            }
        }
    }

    /**
     * 获取银行卡列表
     */
    public void loadGetBankList() {
        // With no session there is no point asking the server, so the user is told to log in again
        // and nothing is sent.
        String sessionID = UserInfo.getInstance(this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
            return;
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sessionID", sessionID);
        // Asks for page 1 with 10 rows per page, so at most the first ten cards are listed.
        params.addQueryStringParameter("currentPage", "1");
        params.addQueryStringParameter("pageNumber", "10");
        HttpUtils httpUtils = new HttpUtils();
        // A cache expiry of zero makes each call fetch fresh data instead of reusing a cached
        // response.
        httpUtils.configCurrentHttpCacheExpiry(0L);
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getMemberBankList.json?", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                try {
                    // Only a failure to parse the top-level text throws JSONException. The opt
                    // calls below return null instead of throwing.
                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                    JSONObject header = jsonObject.optJSONObject("header");
                    // A nonzero header code means the request failed, and the server's msg is
                    // shown instead of touching the list.
                    if (header.optInt("code") != 0) {
                        ToastUtils.showShort(SelectBankCardForMoneyActivity.this, header.optString("msg"));
                        return;
                    }
                    // Rows sit at body.data.rows. Each row becomes one BankCardInfo, in server
                    // order.
                    JSONArray jsonArray = jsonObject.optJSONObject("body").optJSONObject("data").optJSONArray("rows");
                    // Cleared first so a repeated load replaces the cards instead of appending
                    // duplicates.
                    list_bank.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        list_bank.add(new BankCardInfo(jsonArray.optJSONObject(i)));
                    }
                    // The adapter gets the list, and notifyDataSetChanged makes the ListView
                    // redraw its rows.
                    myAdapter.setListObj(list_bank);
                    myAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showFailure();
            }
        });
    }

    /**
     * 设为默认银行卡
     */
    public void loadSetDefault(String bankID) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sessionID", UserInfo.getInstance(this).getSessionID());
        params.addQueryStringParameter("ID", bankID);
        // This client is built with 10000 as its timeout, unlike the list request, which uses the
        // default.
        HttpUtils httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(0L);
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/setDefaultMemberBank.json?", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                try {
                    JSONObject header = new JSONObject(responseInfo.result.toString()).optJSONObject("header");
                    if (header.optInt("code") != 0) {
                        ToastUtils.showShort(SelectBankCardForMoneyActivity.this, header.optString("msg"));
                    } else {
                        // The screen closes only after the server accepts the new default. On an
                        // error code the user stays here and sees the message.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showFailure();
            }
        });
    }

    /**
     * Shared by both requests. It tells a missing connection apart from a server-side failure by
     * checking connectivity at the moment of failure.
     */
    private void showFailure() {
        if (!NetWork.isConnected(this)) {
            ToastUtils.showShort(this, "当前无网络连接");
        } else {
            ToastUtils.showShort(this, "服务器忙，稍后再试");
        }
    }
}
