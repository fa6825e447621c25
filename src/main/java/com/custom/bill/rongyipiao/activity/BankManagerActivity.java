/*
 * Lists the user's bank cards and, depending on the extras, either opens a card's detail screen or
 * hands the chosen card back to ChongZhiActivity for a top-up or a withdrawal. Each onResume shows
 * a progress dialog, reads the mode extras (types, tixian, amount, balance), reloads page 1
 * through loadGetBankList and binds a fresh adapter. loadGetBankList fills list_bank, which the
 * adapter shows and onItemClick indexes by position. In withdrawal mode a tap first calls
 * loadInitWithdraw to fetch the amount that can be withdrawn before opening ChongZhiActivity. One
 * bundle field is shared by every tap and by the withdraw callback.
 */
package com.custom.bill.rongyipiao.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.custom.bill.jinshusdk.utils.ActivityStack;
import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.adapter.MyBaseAdapter;
import com.custom.bill.rongyipiao.bean.info.BankCardInfo;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.bean.response.HeaderResponse;
import com.custom.bill.rongyipiao.bean.response.ResponseObject;
import com.custom.bill.rongyipiao.utils.AdapterHolder;
import com.custom.bill.rongyipiao.utils.PiaojukeImageLoader;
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
 * 选择银行卡
 */
public class BankManagerActivity extends MyBaseActivity implements AdapterView.OnItemClickListener{
    @ViewInject(R.id.image_bank)
    private ImageView image_bank;
    @ViewInject(R.id.bank_list)
    private ListView refreshListView;
    @ViewInject(R.id.bankImage)
    private ImageView bankImage;
    /**
     * Backs the adapter and is indexed directly by onItemClick's position; it is cleared only on a
     * refresh load.
     */
    private ArrayList<BankCardInfo> list_bank = new ArrayList<>();
    /**
     * Set only in withdrawal mode (non-empty tixian) and forwarded to ChongZhiActivity after
     * loadInitWithdraw succeeds.
     */
    private double balance_text;
    private String edit_text;
    /**
     * "2" selects manager mode, which uses the manager row layout and opens the detail screen; any
     * other value selects a card for top-up or withdrawal.
     */
    private String types;
    private MyAdapter myAdapter;
    private ProgressDialog dialog;
    /**
     * Page sent to the server; reset to 1 on refresh and incremented for a load-more call.
     */
    private int currentPage;
    /**
     * A single instance is reused for every navigation, so keys put by an earlier tap stay in it
     * until overwritten.
     */
    Bundle bundle = new Bundle();
    View view;
    private LinearLayout add_footer;
    private String tixian;
    double canWithdraw;
    @Override
    protected int setContentViewId() {
        return R.layout.activity_bank_card_manager;
    }

    @Override
    protected void initViews() {
        // The footer row is inflated and added once here; tapping it opens the add-card screen,
        // like add_btn.
        view = LayoutInflater.from(this).inflate(R.layout.view_item, null);
        add_footer= (LinearLayout) view.findViewById(R.id.add_footer);
        add_footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goActivity(BankAddActivity.class,null);
            }
        });
        refreshListView.addFooterView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses a dialog left from an earlier resume so they do not stack; the new one is
        // indeterminate and can be cancelled by the user.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = ProgressDialog.show(this, "", "正在加载...", true, true);
        edit_text = getData("chognzhimoney", "");
        tixian=getData("bankList_tixian","");
        // A non-empty tixian marks withdrawal mode, and only then is the balance extra read from
        // the intent.
        if(!"".equals(tixian)){
            balance_text=getIntent().getExtras().getDouble("balance_text");
        }
        types = getData("bankList", "");
        ActivityStack.getInstance().addActivity(this);
        // The reply arrives asynchronously on the UI thread after onResume returns, so the adapter
        // created just below is in place when the callback uses it.
        loadGetBankList(true);
        myAdapter = new MyAdapter(BankManagerActivity.this);
        refreshListView.setAdapter(myAdapter);
        refreshListView.setOnItemClickListener(this);
    }

    /**
     * xUtils view injection binds both ids to this method.
     */
    @OnClick({R.id.back_btn, R.id.add_btn})

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.add_btn:
                goActivity(BankAddActivity.class,null);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BankCardInfo info=list_bank.get(position);
        // The record id goes under "id", which the detail screen reads as its card id; "bankID"
        // carries the bank's own id.
        bundle.putString("id",info.getId());
        bundle.putString("cardCode",info.getCardCode());
        bundle.putString("bankID",info.getBankID());
        bundle.putString("name",info.getName());
        bundle.putString("cardName",info.getName());
        bundle.putString("phoneNumber",info.getPhoneNumber());
        bundle.putString("chognzhimoneys",edit_text);
        bundle.putString("imageURL", info.getListImage());
        // Concatenating turns the flag into text; a null flag becomes "null", which the detail
        // screen treats as not default.
        bundle.putString("isDefault","" + info.getIsDefault());
        // Manager mode opens details. Otherwise an empty tixian means top-up: the card goes
        // straight to a new ChongZhiActivity, the instance held in ActivityStack is finished and
        // this list closes. A non-empty tixian means withdrawal, which first asks the server for
        // the withdrawable amount.
        if(types.equals("2")){
            goActivity(BankInfoDetailActivity.class,bundle);
        }else {
            if ("".equals(tixian)){
                goActivity(ChongZhiActivity.class, bundle);
                ActivityStack.getInstance().finishActivity(ChongZhiActivity.class);
                finish();
            }else {
                loadInitWithdraw(list_bank.get(position).getId());
            }
        }
    }

    /**
     * Both the row layout and the binding branch on types, so the two must stay in agreement.
     */
    class MyAdapter extends MyBaseAdapter<BankCardInfo> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int setLatoutId() {

            return types.equals("2") ? R.layout.item_bank_card_manager : R.layout.item_select_bank_card;

        }

        @Override
        public void initViews(AdapterHolder holder, BankCardInfo item, int position, int viewType) {

            if (item != null) {
                if (types.equals("2")) {
                    holder.setText(R.id.bankName, item.getName());
                    holder.setText(R.id.bank_card, item.getCardCode());
                    PiaojukeImageLoader.displayImage(item.getListImage(), holder.getImageView(R.id.bankImage));
                    // "0" hides the default badge and "1" shows it. Any other value leaves the
                    // badge as the recycled row last set it.
                    if(!item.getIsDefault().equals("null") && item.getIsDefault().equals("0")){
                        holder.getTextView(R.id.bankImagse).setVisibility(View.GONE);
                    }else if(!item.getIsDefault().equals("null") && item.getIsDefault().equals("1")){
                        holder.getTextView(R.id.bankImagse).setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.setText(R.id.text_bank_name, item.getName());
                    holder.setText(R.id.text_bank_no, item.getCardCode());
                    PiaojukeImageLoader.displayImage(item.getListImage(), holder.getImageView(R.id.image_bank));
                }
            }
        }
    }

    /**
     * 初始化提现金额借口
     */
    public void loadInitWithdraw(String bankID) {

        // With no session only a toast is shown. Otherwise a header code of 0 leads on to
        // ChongZhiActivity, a non-zero code shows the server's message, and a reply that cannot be
        // parsed shows a busy message.
        String sessionID = UserInfo.getInstance(this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("memberBankID", bankID);
            Log.i("memberBankID_____", bankID);

            HttpUtils httpUtils = new HttpUtils(10000);
            httpUtils.configCurrentHttpCacheExpiry(0L);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/initWithdraw.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("初始化银行卡提现金额借口_____", responseInfo.result.toString());
                    try {
                        JSONObject jsonObject=new JSONObject(responseInfo.result.toString());
                        JSONObject jobHeader=jsonObject.optJSONObject("header");
                        int code=jobHeader.optInt("code");
                        String msg=jobHeader.optString("msg");
                        if(code!=0){
                            ToastUtils.showShort(BankManagerActivity.this,msg);
                        }else{
                            JSONObject job=jsonObject.optJSONObject("body");
                            // optDouble yields NaN when canWithdraw is absent, and that NaN is
                            // forwarded as is.
                            canWithdraw=job.optDouble("canWithdraw");
                            Log.i("canWithdraw____",""+canWithdraw);
                            // Adds withdrawal data to the same bundle that onItemClick just filled
                            // with the card, then replaces ChongZhiActivity the same way as a
                            // top-up selection does.
                            bundle.putString("bankList_tixian",tixian);
                            bundle.putDouble("canWithdraw",canWithdraw);
                            bundle.putDouble("balance_text",balance_text);
                            bundle.putInt("type",1);
                            goActivity(ChongZhiActivity.class,bundle);
                            ActivityStack.getInstance().finishActivity(ChongZhiActivity.class);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showShort(BankManagerActivity.this, "服务器忙，稍后再试");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Tells a missing connection apart from a server-side failure so the user sees
                    // the right message.
                    if (!NetWork.isConnected(BankManagerActivity.this)) {
                        ToastUtils.showShort(BankManagerActivity.this, "当前无网络连接");
                    } else {
                        ToastUtils.showShort(BankManagerActivity.this, "服务器忙，稍后再试");
                    }
                }
            });
        }
    }

    /**
     * 获取银行卡列表
     */
    public void loadGetBankList(final boolean refresh) {

        // refresh=true starts over at page 1; false asks for the next page, e.g. 1 then 2.
        if (refresh) {
            currentPage = 1;
        } else {
            currentPage++;
        }

        final String sessionID = UserInfo.getInstance(this).getSessionID();
        RequestParams params = new RequestParams();

        // With no session the dialog opened by onResume is closed before the toast, so the screen
        // is not left blocked.
        if (sessionID == null) {
            dialog.dismiss();
            ToastUtils.showShort(this, "请重新登录");
        } else {
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("currentPage", currentPage + "");
            // Ten cards per page.
            params.addQueryStringParameter("pageNumber", "10");
            // Built without a timeout argument, unlike the two other requests, so the library
            // default applies.
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(0l);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getMemberBankList.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    // 日志中隐藏会话ID
                    dialog.dismiss();
                    Log.i("获取我的银行卡___", getRequestUrl().replace(sessionID, "***"));

                        {
                            Gson gson = new Gson();
                            // The header is first read with Gson only to check its code; the body
                            // is then parsed again with org.json.
                            ResponseObject<HeaderResponse> header = gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<HeaderResponse>>(){}.getType());

                            if (header.getHeader().getCode() != 0) {
                                ToastUtils.showShort(BankManagerActivity.this, "" + header.getHeader().getMsg());
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                                    // Cards sit under body.data.rows.
                                    jsonObject = jsonObject.optJSONObject("body").optJSONObject("data");

                                    // A refresh clears the old rows before appending; a load-more
                                    // keeps them and appends the new page.
                                    if (refresh) {
                                        list_bank.clear();
                                    }

                                    JSONArray jsonArray = jsonObject.optJSONArray("rows");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        jsonObject = jsonArray.optJSONObject(i);
                                        BankCardInfo info = new BankCardInfo(jsonObject);
                                        list_bank.add(info);
                                    }
                                    // The whole accumulated list is handed to the adapter and
                                    // redrawn.
                                    myAdapter.setListObj(list_bank);
                                    myAdapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // The dialog is closed before the message so a failed load does not leave the
                    // screen blocked.
                    dialog.dismiss();
                    if (!NetWork.isConnected(BankManagerActivity.this)) {
                        ToastUtils.showShort(BankManagerActivity.this, "当前无网络连接");
                    } else {
                        ToastUtils.showShort(BankManagerActivity.this, "服务器忙，稍后再试");
                    }
                }
            });
        }
    }
}
