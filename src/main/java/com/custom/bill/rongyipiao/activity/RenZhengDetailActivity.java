/*
 * Shows one company's detail screen: its name, an image loaded from a URL the server returns, and
 * a list of its bank accounts with a footer row for adding another. Every onResume shows a
 * progress dialog and calls getCompanyBank, which fetches the accounts, refills the shared list
 * and refreshes MyDetailAdapter. When a row's set-default action is confirmed, the adapter writes
 * that row's companyBankID into the activity field and calls setDefaultCompanyAndBank, which on
 * success reloads the list through getCompanyBank. The fields url and companyBankID are written by
 * those responses and read later by the click handlers.
 */
package com.custom.bill.rongyipiao.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.adapter.MyBaseAdapter;
import com.custom.bill.rongyipiao.bean.Message.Bankdetail;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RenZhengDetailActivity extends MyBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.list_yinhang)
    private ListView refreshListView;

    private MyDetailAdapter myAdapter; // 适配器
    /**
     * Rows shown in the list view; getCompanyBank clears and refills it on every successful load
     * and then notifies myAdapter.
     */
    private ArrayList<Bankdetail> list = new ArrayList<Bankdetail>();
    private ProgressDialog progressDialog;
    /**
     * Read once in initViews; sent with both requests and passed on by the footer click.
     */
    private String companyID;
    private String bankAccountName;
    private RelativeLayout footer;
    private String isSuccess;
    /**
     * Holds the companyBankID of the last row parsed by getCompanyBank, or of the row whose
     * set-default was just confirmed; setDefaultCompanyAndBank sends it and the footer passes it
     * on.
     */
    private String companyBankID;
    /**
     * Image address from the last successful getCompanyBank; it stays null until that response
     * arrives, so the image click and the footer pass null if used before the first load.
     */
    private String url;
    @ViewInject(R.id.back_btn)
    private LinearLayout back_btn;
    @ViewInject(R.id.company_name)
    private TextView company_name;

    @ViewInject(R.id.imageView_qiyezhizhao)
    private ImageView imageView_qiyezhizhao;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_renzhengdetail;
    }

    @Override
    protected void initViews() {
        companyID = getData("companyID", "");
        Log.i("companyID", companyID.toString());

        bankAccountName = getData("bankAccountName", "");

        back_btn.setOnClickListener(this);
        imageView_qiyezhizhao.setOnClickListener(this);

        company_name.setText(getData("companyName", ""));

        /* 银行账户listview */

        list = new ArrayList<Bankdetail>();
        myAdapter = new MyDetailAdapter(this);
        myAdapter.setListObj(list);
        refreshListView.setAdapter(myAdapter);

        /* footer */
        footer = (RelativeLayout) LayoutInflater.from(RenZhengDetailActivity.this).inflate(
                R.layout.detail_footer_add, null);
        footer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString("companyname", getData("companyName", ""));
                bundle.putString("url", url);
                bundle.putString("companyID", companyID);
                bundle.putString("companyBankID", companyBankID);
                bundle.putString("detailbankAccountName", bankAccountName);
                goActivity(TianjiaActivity.class, bundle);
            }
        });
        refreshListView.addFooterView(footer);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.back_btn: // 返回上一级
            finish();
            break;

        // Opens the image full size, using the url stored by the last load.
        case R.id.imageView_qiyezhizhao: // 企业执照放大
            Bundle bundle = new Bundle();
            bundle.putString("pictureUrl", url);
            goActivity(PictureDetailActivity.class, bundle);
            break;

        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Dismisses the dialog left from an earlier resume before the reference is replaced;
        // otherwise that dialog would stay on screen with nothing left to dismiss it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Because this runs on every resume, the accounts are fetched again whenever the user
        // returns to this screen, for example from TianjiaActivity.
        progressDialog = ProgressDialog.show(RenZhengDetailActivity.this, "", "正在加载...");
        // 获取银行账户
        getCompanyBank();

    }

    /**
     * Sends sessionID, companyID and companyBankID to the set-default endpoint; companyBankID must
     * already hold the chosen row's ID, which the confirm dialog stores just before calling.
     * Without a session ID it only shows a re-login toast.
     */
    public void setDefaultCompanyAndBank() { // 修改银行账户设为默认---接口

        String sessionID = UserInfo.getInstance(RenZhengDetailActivity.this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(RenZhengDetailActivity.this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();

            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("companyID", companyID);
            params.addQueryStringParameter("companyBankID", companyBankID);

            // A 10000 ms timeout, and a cache expiry of 0 so xUtils sends a fresh GET instead of
            // answering from its cache with an earlier result.
            HttpUtils http = new HttpUtils(10000);
            http.configCurrentHttpCacheExpiry(0);
            http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/setDefaultCompanyAndBank.json?", params,
                    new RequestCallBack<Object>() {

                        @Override
                        public void onSuccess(ResponseInfo<Object> info) {

                            Gson gson = new Gson();
                            // The header is parsed first with Gson; a nonzero code means the
                            // server refused, and its message is shown instead of reading the
                            // body.
                            ResponseObject<HeaderResponse> head = gson.fromJson(String.valueOf(info.result),
                                    new TypeToken<ResponseObject<HeaderResponse>>() {
                                    }.getType());
                            if (head.getHeader().getCode() != 0) {
                                ToastUtils.showShort(RenZhengDetailActivity.this, head.getHeader().getMsg() + "");
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(info.result.toString());
                                    // isSuccess is only logged; whatever it holds, the list is
                                    // reloaded so each row's default label matches the server's
                                    // state.
                                    isSuccess = jsonObject.getJSONObject("body").getJSONObject("data")
                                            .getString("isSuccess");

                                    Log.i("isSuccess_银行", isSuccess.toString());

                                    progressDialog = ProgressDialog.show(RenZhengDetailActivity.this, "", "正在加载...");
                                    getCompanyBank();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Even when the body cannot be parsed, the list is still
                                    // reloaded.
                                    getCompanyBank();
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            // On a network failure only a toast is shown and the list is left as
                            // it was.
                            ToastUtils.showShort(RenZhengDetailActivity.this, "设置失败，请检查网络");
                        }
                    });

        }
    }

    /**
     * Fetches the image URL and bank accounts for companyID. Every path, including the
     * missing-session, server-error, parse-error and network-failure paths, ends by dismissing
     * progressDialog, so callers show the dialog before calling.
     */
    public void getCompanyBank() { // 银行账户---接口
        String sessionID = UserInfo.getInstance(RenZhengDetailActivity.this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(RenZhengDetailActivity.this, "请重新登录");
            progressDialog.dismiss();
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("companyID", companyID);

            HttpUtils http = new HttpUtils(10000);
            http.configCurrentHttpCacheExpiry(0);
            http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getCompanyBank.json?", params, new RequestCallBack<Object>() {

                @Override
                public void onSuccess(ResponseInfo<Object> info) {

                    // Logs the request URL with the session value masked, e.g.
                    // "...?sessionID=abc&companyID=5" becomes "...?sessionID=***&companyID=5".
                    Log.i("获取银行账户", String.valueOf(getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***"));

                    Gson gson = new Gson();
                    ResponseObject<HeaderResponse> head = gson.fromJson(String.valueOf(info.result),
                            new TypeToken<ResponseObject<HeaderResponse>>() {
                            }.getType());
                    if (head.getHeader().getCode() != 0) {
                        ToastUtils.showShort(RenZhengDetailActivity.this, head.getHeader().getMsg() + "");

                        progressDialog.dismiss();
                    } else {
                        try {
                            // Cleared before parsing, so a reload replaces the rows instead of
                            // appending to them.
                            list.clear();

                            JSONObject jsonObject = new JSONObject(info.result.toString());
                            JSONObject body = jsonObject.optJSONObject("body");
                            JSONObject data = body.getJSONObject("data");

                            url = data.getString("url");
                            Log.i("url____________", url);

                            // Loads the image with w=600&h=300 appended to its URL, while the
                            // plain url is kept for the full-size view.
                            PiaojukeImageLoader.displayImage(url + "?w=600&h=300", imageView_qiyezhizhao);

                            JSONArray array = data.getJSONArray("companyBank");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);

                                Bankdetail bean = new Bankdetail();
                                String bankID = obj.getString("bankID");
                                // Overwritten for each row, so after the loop the field holds the
                                // last account's ID, or keeps its earlier value if the array is
                                // empty.
                                companyBankID = obj.getString("companyBankID");

                                String bankNameSire = obj.getString("bankNameSire");
                                String bankNameSon = obj.getString("bankNameSon");
                                String bankAccount = obj.getString("bankAccount");
                                String isDefault = obj.getString("isDefault");

                                bean.setBankID(bankID);
                                bean.setCompanyBankID(companyBankID);
                                bean.setBankNameSire(bankNameSire);
                                bean.setBankNameSon(bankNameSon);
                                bean.setBankAccount(bankAccount);
                                bean.setIsDefault(isDefault);

                                list.add(bean);
                            }
                            // Tells the list view to rebind from the refilled list; the footer
                            // remains after the rows.
                            myAdapter.notifyDataSetChanged();

                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(HttpException arg0, String msg) {
                    progressDialog.dismiss();
                    ToastUtils.showShort(RenZhengDetailActivity.this, "网络请求失败，请稍后重试");

                }
            });
        }
    }

    /**
     * Binds each Bankdetail to an item_yinhangzhanghu row; the iDefault label shows the account's
     * status and also serves as the set-default button.
     */
    private class MyDetailAdapter extends MyBaseAdapter<Bankdetail> {

        public MyDetailAdapter(Context context) {
            super(context);
        }

        @Override
        public int setLatoutId() {
            return R.layout.item_yinhangzhanghu;
        }

        @Override
        public void initViews(AdapterHolder holder, final Bankdetail item, int position, final int type) {

            System.out.print("++++++++++++++++" + item.getBankNameSon());

            if (item != null) {

                // Shows the sub-bank name when it is present and falls back to the parent bank
                // name; e.g. an empty sub name with parent name X shows X.
                if (TextUtils.isEmpty(item.getBankNameSon())) {

                    holder.setText(R.id.bankname, item.getBankNameSire());
                } else {
                    holder.setText(R.id.bankname, item.getBankNameSon());
                }

                final TextView textView = holder.getTextView(R.id.iDefault);

                // isDefault codes: "1" is the current default (black, not clickable), "2" can be
                // made default (red, tap to confirm) and "3" is uncertified (black, not
                // clickable).
                if (item.getIsDefault().equals("1")) {
                    textView.setText("默认");
                    textView.setTextColor(Color.parseColor("#000000"));
                    textView.setClickable(false);

                } else if (item.getIsDefault().equals("2")) {
                    textView.setTextColor(Color.parseColor("#FF0000"));
                    textView.setText("设为默认");
                    textView.setClickable(true);
                    textView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(RenZhengDetailActivity.this);
                            builder.setMessage("是否设为默认");
                            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The row's ID is stored in the field before the call because
                                    // setDefaultCompanyAndBank reads companyBankID instead of
                                    // taking a parameter.
                                    companyBankID = item.getCompanyBankID();
                                    setDefaultCompanyAndBank();
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            builder.create().show();

                        }
                    });

                } else if (item.getIsDefault().equals("3")) {
                    textView.setText("未认证");
                    textView.setTextColor(Color.parseColor("#000000"));
                    textView.setClickable(false);
                }

                // The account number is set for every non-null item, whatever its isDefault value.
                holder.setText(R.id.yinhang_kahao, item.getBankAccount());
            }

        }
    };

}
