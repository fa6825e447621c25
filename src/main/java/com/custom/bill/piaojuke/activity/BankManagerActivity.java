/*
 * Lists the user's bank cards and decides what tapping a card does, based on launch data. If
 * "bankList" is "2", the card opens in BankInfoDetailActivity. Otherwise the card is handed back
 * to ChongZhiActivity: directly when "bankList_tixian" is empty, or else after initWithdraw
 * returns the withdrawable amount. Every onResume shows a progress dialog, reloads page 1 and puts
 * in a fresh adapter. The server callbacks fill list_bank and the shared bundle, and both take
 * list_bank positions as list row positions.
 */
package com.custom.bill.piaojuke.activity;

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
 * 银行卡管理
 */
public class BankManagerActivity extends MyBaseActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.bankImage)
    private ImageView bankImage;
    @ViewInject(R.id.bank_list)
    private ListView refreshListView;
    @ViewInject(R.id.image_bank)
    private ImageView image_bank;
    View view;
    private LinearLayout add_footer;
    /**
     * bundle 存放数据 传给跳转到的页面
     */
    Bundle bundle = new Bundle();
    /**
     * 类型，2是我的银行卡，其他为选择银行卡
     */
    private String types;
    private String edit_text;
    private MyAdapter myAdapter;
    /**
     * Balance from the caller; it is read only when tixian is not empty, and stays 0 otherwise.
     */
    private double balance_text;
    private ProgressDialog dialog;
    /**
     * Page number of the last list request: set to 1 on refresh and increased by one for each
     * further page.
     */
    private int currentPage;
    double canWithdraw;
    private String tixian;

    private ArrayList<BankCardInfo> list_bank = new ArrayList<BankCardInfo>();

    @Override
    protected int setContentViewId() {
        return R.layout.activity_bank_card_manager;
    }

    @Override
    protected void initViews() {
        // The footer is inflated once, with no parent, and added to the list; its add button opens
        // BankAddActivity, as add_btn does.
        view = LayoutInflater.from(this).inflate(R.layout.view_item, null);
        add_footer = (LinearLayout) view.findViewById(R.id.add_footer);
        add_footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(BankAddActivity.class, null);
            }
        });
        refreshListView.addFooterView(view);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Any dialog still shown from an earlier resume is closed before a new one replaces the
        // reference, so an old dialog is not left on screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Indeterminate and cancelable, so the user can dismiss it with Back while the list loads.
        dialog = ProgressDialog.show(this, "", "正在加载...", true, true);
        //获取上一页传递过来的数据
        edit_text = getData("chognzhimoney", "");
        tixian = getData("bankList_tixian", "");
        if (!"".equals(tixian)) {
            // The extras are read directly only on the withdrawal path, where the caller is
            // expected to have supplied the balance.
            balance_text = this.getIntent().getExtras().getDouble("balance_text");
        }

        types = getData("bankList", "");
        ActivityStack.getInstance().addActivity(this);
        // The request runs asynchronously and its callback writes into myAdapter, which is
        // assigned just below.
        loadGetBankList(true);
        myAdapter = new MyAdapter(this);
        refreshListView.setAdapter(myAdapter);
        refreshListView.setOnItemClickListener(this);
    }

    @OnClick({R.id.back_btn, R.id.add_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.add_btn:
                goActivity(BankAddActivity.class, null);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tapped card's fields are copied into the shared bundle under the keys that the
        // target screens read.
        BankCardInfo cardInfo = list_bank.get(i);
        bundle.putString("id", cardInfo.getId());
        bundle.putString("cardCode", cardInfo.getCardCode());
        bundle.putString("bankID", cardInfo.getBankID());
        bundle.putString("name", cardInfo.getName());
        bundle.putString("cardName", cardInfo.getName());
        bundle.putString("phoneNumber", cardInfo.getPhoneNumber());
        bundle.putString("chognzhimoneys", edit_text);
        bundle.putString("imageURL", cardInfo.getListImage());
        // String concatenation turns a null flag into the text "null", which
        // BankInfoDetailActivity and the adapter test for.
        bundle.putString("isDefault", cardInfo.getIsDefault() + "");
        if (types.equals("2")) {
            goActivity(BankInfoDetailActivity.class, bundle);
        } else {  //如果从提现点进来，跳转到提现界面
            // An empty tixian means the list was opened to pick a card for a top-up, so the card
            // goes straight back to ChongZhiActivity.
            if ("".equals(tixian)) {
                goActivity(ChongZhiActivity.class, bundle);
                // ActivityStack is asked to finish ChongZhiActivity after the new one is started,
                // and this list closes too.
                ActivityStack.getInstance().finishActivity(ChongZhiActivity.class);
                finish();

            } else {
                // Withdrawal path: the amount has to be fetched before ChongZhiActivity opens.
                loadInitWithdraw(list_bank.get(i).getId());
            }
        }

    }


    /**
     * 初始化一个银行卡提现金额借口
     */
    public void loadInitWithdraw(String w_id) {
        // Asks the server how much can be withdrawn to the chosen card; if the reply has
        // header.code 0, it opens ChongZhiActivity in withdrawal mode (type 1).
        UserInfo userInfo = UserInfo.getInstance(this);
        String sessionID = userInfo.getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("sessionID", sessionID);
        requestParams.addQueryStringParameter("memberBankID", w_id);  //银行卡id
        Log.i("memberBankID_____", w_id);
        String url = "http://203.0.113.10/kpbase/api/initWithdraw.json?";
        HttpUtils httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                Log.i("初始化银行卡提现金额借口_____", objectResponseInfo.result.toString());
                //解析对象
                try {
                    JSONObject object = new JSONObject(objectResponseInfo.result.toString());
                    JSONObject hearder = object.optJSONObject("header");
                    int code = hearder.optInt("code");
                    String msg = hearder.optString("msg");
                    // A header code of 0 means success; any other code shows the server's msg and
                    // stays on the list.
                    if (code == 0) {
                        JSONObject data = object.optJSONObject("body");
                        // optDouble gives NaN when the body has no canWithdraw field.
                        canWithdraw = data.optDouble("canWithdraw");
                        Log.i("canWithdraw____", canWithdraw + "");
                        // These keys are added on top of the card data already put in the bundle
                        // by onItemClick.
                        bundle.putString("bankList_tixian", tixian);
                        bundle.putDouble("canWithdraw", canWithdraw);
                        bundle.putDouble("balance_text", balance_text);
                        bundle.putInt("type", 1);
                        goActivity(ChongZhiActivity.class, bundle);
                        ActivityStack.getInstance().finishActivity(ChongZhiActivity.class);
                        finish();


                    } else {
                        ToastUtils.showShort(BankManagerActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON is reported as the server being busy.
                    ToastUtils.showShort(BankManagerActivity.this, "服务器忙，稍后再试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                //方法回调失败后进行的处理
                if (!NetWork.isConnected(BankManagerActivity.this)) {
                    ToastUtils.showShort(BankManagerActivity.this, "当前无网络连接");
                } else {
                    ToastUtils.showShort(BankManagerActivity.this, "服务器忙，稍后再试");
                }
            }
        });
    }

    /**
     * 获取我的银行卡列表
     */
    public void loadGetBankList(boolean refresh) {
        // refresh starts again at page 1; otherwise the next page is asked for. For example, after
        // a refresh, two non-refresh calls request pages 2 and then 3. onResume always passes
        // true.
        if (refresh) {
            currentPage = 1;
        } else {
            currentPage += 1;
        }
        UserInfo userInfo = UserInfo.getInstance(this);
        String sessionID = userInfo.getSessionID();
        RequestParams requestParams = new RequestParams();
        String url = "http://203.0.113.10/kpbase/api/getMemberBankList.json?";
        // The dialog shown by onResume has to be closed here, because no callback will run to
        // close it.
        if (sessionID == null) {
            dialog.dismiss();
            ToastUtils.showShort(this, "请重新登录");
            return;
        }
        requestParams.addQueryStringParameter("sessionID", sessionID);
        requestParams.addQueryStringParameter("currentPage", currentPage + "");
        // Ten cards per page.
        requestParams.addQueryStringParameter("pageNumber", 10 + "");
        // Uses the library's default timeout, unlike the 10000 ms used for initWithdraw.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                Log.i("获取我的银行卡___", String.valueOf(objectResponseInfo.statusCode));
                Gson gson = new Gson();
                // Gson reads only the header first, so an error code can be reported without
                // parsing the body.
                ResponseObject<HeaderResponse> header = gson.fromJson(String.valueOf(objectResponseInfo.result),
                        new TypeToken<ResponseObject<HeaderResponse>>() {
                        }.getType());
                if (header.getHeader().getCode() != 0) {
                    dialog.dismiss();
                    ToastUtils.showShort(BankManagerActivity.this, header.getHeader().getMsg() + "");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(objectResponseInfo.result.toString());
                        // Card rows are nested at body.data.rows.
                        jsonObject = jsonObject.optJSONObject("body");  //获取body的集合
                        jsonObject = jsonObject.optJSONObject("data");
                        // Clearing only on refresh stops a reload from duplicating cards, while
                        // later pages append to what is already shown.
                        if (refresh) {
                            list_bank.clear();
                        }
                        JSONArray jsonArray = jsonObject.optJSONArray("rows");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.optJSONObject(i);
                            BankCardInfo bankCardInfo = new BankCardInfo(jsonObject);
                            list_bank.add(bankCardInfo);
                        }
                        // The adapter gets the same list object, so list_bank indexes match row
                        // positions in onItemClick.
                        myAdapter.setListObj(list_bank);
                        myAdapter.notifyDataSetChanged();

                        dialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                //请求失败后的回调方法
                dialog.dismiss();
                if (!NetWork.isConnected(BankManagerActivity.this)) {
                    ToastUtils.showShort(BankManagerActivity.this, "当前无网络连接");
                } else {
                    ToastUtils.showShort(BankManagerActivity.this, "服务器忙，稍后再试");
                }
            }
        });
    }

    /**
     * Row layout and binding both depend on types: "2" shows the manage-card row with a default
     * badge, and any other value shows the plain selection row.
     */
    class MyAdapter extends MyBaseAdapter<BankCardInfo> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int setLatoutId() {
            // types is read each time the layout is asked for, so it has to be set (in onResume)
            // before rows are drawn.
            return types.equals("2") ? R.layout.item_bank_card_manager : R.layout.item_select_bank_card;
        }

        @Override
        public void initViews(AdapterHolder holder, BankCardInfo item, int position, int viewType) {
            if (item != null) {
                if (types.equals("2")) {
                    holder.setText(R.id.bankName, item.getName());
                    holder.setText(R.id.bank_card, item.getCardCode());
                    PiaojukeImageLoader.displayImage(item.getListImage(), holder.getImageView(R.id.bankImage));
                    // "0" hides the default badge and "1" shows it; any other value, including
                    // "null", leaves the badge's visibility as it is.
                    if (!(item.getIsDefault().equals("null")) && (item.getIsDefault().equals("0"))) {
                        holder.getTextView(R.id.bankImagse).setVisibility(View.GONE);
                    } else if (!(item.getIsDefault().equals("null")) && (item.getIsDefault().equals("1"))) {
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

}
