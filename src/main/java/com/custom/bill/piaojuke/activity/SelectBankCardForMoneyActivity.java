/*
 * Lets the user pick the bank card that should receive the money. On start it requests the
 * member's bank cards as a single page of up to 100 rows, fills the list adapter, and shows the
 * empty text when no card comes back. Tapping a row puts that card's id, bankID, name and card
 * code into a result Intent with RESULT_OK and finishes, so the calling screen reads them from the
 * result. SelectBankCardForPayActivity inherits all of this unchanged.
 */
package com.custom.bill.piaojuke.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.adapter.MyBaseAdapter;
import com.custom.bill.piaojuke.bean.info.BankCardInfo;
import com.custom.bill.piaojuke.bean.info.UserInfo;
import com.custom.bill.piaojuke.bean.response.HeaderResponse;
import com.custom.bill.piaojuke.bean.response.ResponseObject;
import com.custom.bill.piaojuke.utils.AdapterHolder;
import com.custom.bill.piaojuke.utils.PiaojukeImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
 * 提现时选择到账的银行卡：列出我的银行卡，选中后带回卡的信息
 */
public class SelectBankCardForMoneyActivity extends MyBaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.pj_title)
    private TextView title;
    @ViewInject(R.id.pj_list)
    private ListView listView;
    @ViewInject(R.id.pj_empty)
    private TextView empty;

    /**
     * Created in initViews before the request is sent, so the asynchronous callback always has an
     * attached adapter to fill.
     */
    private MyAdapter myAdapter;

    @Override
    protected int setContentViewId() {
        return R.layout.pj_activity_list;
    }

    @Override
    protected void initViews() {
        title.setText("选择银行卡");
        myAdapter = new MyAdapter(this);
        listView.setAdapter(myAdapter);
        listView.setOnItemClickListener(this);
        loadGetBankList();
    }

    @OnClick(R.id.back_btn)
    public void onClick(View view) {
        onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BankCardInfo cardInfo = myAdapter.getItem(position);
        Intent data = new Intent();
        // The caller must read back exactly the keys id, bankID, cardName and cardCode; cardName
        // carries the card's getName value.
        data.putExtra("id", cardInfo.getId());
        data.putExtra("bankID", cardInfo.getBankID());
        data.putExtra("cardName", cardInfo.getName());
        data.putExtra("cardCode", cardInfo.getCardCode());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 获取我的银行卡列表
     */
    public void loadGetBankList() {
        String sessionID = UserInfo.getInstance(this).getSessionID();
        // Without a session nothing is requested, so the list keeps no rows and the user is asked
        // to log in again.
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("sessionID", sessionID);
        // Only the first page of 100 cards is fetched, so a member with more cards sees the first
        // 100 only.
        requestParams.addQueryStringParameter("currentPage", "1");
        requestParams.addQueryStringParameter("pageNumber", "100");
        HttpUtils httpUtils = new HttpUtils();
        // A cache expiry of 0 makes xUtils skip any cached GET response, so each visit fetches the
        // current list.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getMemberBankList.json?", requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                // The response is parsed twice: Gson reads only the header's code and message
                // here, then org.json walks body.data.rows below.
                ResponseObject<HeaderResponse> header = new Gson().fromJson(String.valueOf(objectResponseInfo.result),
                        new TypeToken<ResponseObject<HeaderResponse>>() {
                        }.getType());
                // Any non-zero code shows the server's message; appending "" turns a null message
                // into the text "null" instead of throwing.
                if (header.getHeader().getCode() != 0) {
                    ToastUtils.showShort(SelectBankCardForMoneyActivity.this, header.getHeader().getMsg() + "");
                    return;
                }
                try {
                    // Only badly formed JSON text ends in the catch below; the list is then left
                    // as it was before the response.
                    JSONArray rows = new JSONObject(objectResponseInfo.result.toString())
                            .optJSONObject("body").optJSONObject("data").optJSONArray("rows");
                    ArrayList<BankCardInfo> list_bank = new ArrayList<BankCardInfo>();
                    for (int i = 0; i < rows.length(); i++) {
                        list_bank.add(new BankCardInfo(rows.optJSONObject(i)));
                    }
                    myAdapter.setListObj(list_bank);
                    // notifyDataSetChanged redraws the rows from the new list, and the empty text
                    // is shown only when zero cards came back.
                    myAdapter.notifyDataSetChanged();
                    empty.setVisibility(list_bank.isEmpty() ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Failures are split by connectivity: no network gives the offline message, any
                // other failure the busy-server message.
                if (!NetWork.isConnected(SelectBankCardForMoneyActivity.this)) {
                    ToastUtils.showShort(SelectBankCardForMoneyActivity.this, "当前无网络连接");
                } else {
                    ToastUtils.showShort(SelectBankCardForMoneyActivity.this, "服务器忙，稍后再试");
                }
            }
        });
    }

    /**
     * Binds each card into item_select_bank_card: bank name, card code, and the bank image loaded
     * through PiaojukeImageLoader.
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
        public void initViews(AdapterHolder holder, BankCardInfo item, int position, int type) {
            if (item != null) {
                holder.setText(R.id.text_bank_name, item.getName());
                holder.setText(R.id.text_bank_no, item.getCardCode());
                PiaojukeImageLoader.displayImage(item.getListImage(), holder.getImageView(R.id.image_bank));
            }
        }
    }
}
