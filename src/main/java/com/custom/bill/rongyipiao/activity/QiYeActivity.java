/*
 * Collects a company's name, account name, bank, branch and card number and submits them as a new
 * company bank account. initViews starts loading the top-level bank list. Picking a bank in the
 * dialog stores its id and name in bankID and bankName and loads that bank's branches, and picking
 * a branch then overwrites the same two fields. Submit sends the form only when both fields are
 * set, and a code-0 reply opens RenZhengActivity. The card-number field regroups itself into
 * blocks of four as the user types.
 */
package com.custom.bill.rongyipiao.activity;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.bill.jinshusdk.dialog.CenterDialog;
import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.adapter.MyBaseAdapter;
import com.custom.bill.rongyipiao.bean.info.DistrictInfo;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.bean.response.HeaderResponse;
import com.custom.bill.rongyipiao.bean.response.ResponseObject;
import com.custom.bill.rongyipiao.utils.AdapterHolder;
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

public class QiYeActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * Holds the id from the latest pick in either dialog, so after a branch is chosen it is the
     * branch's id. It is null until the first pick.
     */
    String bankID;
    @ViewInject(R.id.back_btn)
    private LinearLayout back_btn;
    @ViewInject(R.id.button_tijiao)
    private Button tijiao_btn;
    /**
     * Filled from a successful submit reply; in this class it is only logged.
     */
    private String companyID;
    private String bankName;
    /**
     * One adapter instance serves both the bank and the branch dialogs, and showMyDialog swaps its
     * data each time a dialog opens.
     */
    MyDialogAdapter myDialogAdapter;
    private ArrayList<DistrictInfo> list_bank = new ArrayList<DistrictInfo>();//银行列表数据集合
    private ArrayList<DistrictInfo> fen_bank = new ArrayList<DistrictInfo>();//分行列表数据集合
    @ViewInject(R.id.editText_qiyemingcheng)
    private EditText editText_qiyemingcheng;//企业名称
    @ViewInject(R.id.editText_zhanghumingcheng)
    private EditText editText_zhanghumingcheng;//账户名称
    @ViewInject(R.id.editText_yinhang)
    private EditText editText_yinhang;//开户银行
    @ViewInject(R.id.editText_fenhang)
    private EditText editText_fenhang;//开户分行
    @ViewInject(R.id.editText_yinhangkahao)
    private EditText editText_yinhangkahao;//银行卡号

    @Override
    protected int setContentViewId() {
        return R.layout.activity_qiye;
    }

    @Override
    protected void initViews() {
        back_btn.setOnClickListener(this);
        tijiao_btn.setOnClickListener(this);
        changeEditeText();
        // The request is asynchronous, so list_bank stays empty, and the bank dialog shows no
        // rows, until the reply arrives.
        loadGetBankList();
        // Must exist before either field can be tapped, because showMyDialog reuses this instance.
        myDialogAdapter = new MyDialogAdapter(this);
        editText_yinhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMyDialog(list_bank, editText_yinhang, "请选择开户银行", 0);
            }
        });
        editText_fenhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fen_bank stays empty until a bank has been picked and its branch list has
                // loaded.
                showMyDialog(fen_bank, editText_fenhang, "请选择开户银行", 1);
                Log.i("分行内容", fen_bank.toString());

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.button_tijiao:
                // Both checks can show a toast on the same tap. showMyDialog sets bankID and
                // bankName together, so a missing value means no pick has been made yet.
                if (bankID == null) {
                    ToastUtils.showShort(QiYeActivity.this, "请选择银行");
                }
                if (bankName==null) {
                    ToastUtils.showShort(QiYeActivity.this, "请选择银行");
                }
                // The non-short-circuit & gives the same result as && here, since both sides are
                // plain comparisons. The text fields are not checked before sending.
                if (bankID != null & bankName!=null) {
                     submitNewBankforCompany();
                }
                break;
        }
    }

    //账号空格
    public void changeEditeText() {
        // Formats the card number as groups of four separated by spaces. beforeTextChanged records
        // the old length and its space count. onTextChanged copies the new text into buffer and
        // decides whether to reformat. afterTextChanged rebuilds the text and moves the cursor.
        editText_yinhangkahao.addTextChangedListener(new TextWatcher() {

            int beforeTextLength = 0;
            int onTextLength = 0;
            // Set by onTextChanged when a reformat is due. It is still true when
            // afterTextChanged's own setText re-enters the watcher, which makes that nested pass
            // return at once instead of recursing.
            boolean isChanged = false;

            int location = 0;// 记录光标的位置

            private char[] tempChar;
            private StringBuffer buffer = new StringBuffer();
            // Spaces in the text before the edit, compared later with the spaces after
            // reformatting to decide how far the cursor moves.
            int konggeNumberB = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                onTextLength = s.length();
                buffer.append(s.toString());
                // No reformat when the length did not change, when the text has three characters
                // or fewer, or when this call comes from the watcher's own setText. The last case
                // also clears the flag.
                if (onTextLength == beforeTextLength || onTextLength <= 3
                        || isChanged) {
                    isChanged = false;
                    return;
                }
                isChanged = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Emptied here so that onTextChanged's append leaves only the new text in buffer.
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        konggeNumberB++;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (isChanged) {
                    // The cursor is read before setText, which would otherwise reset it.
                    location = editText_yinhangkahao.getSelectionEnd();
                    int index = 0;
                    // First strip every space, so the old grouping plays no part in the new one.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    index = 0;
                    int konggeNumberC = 0;
                    // Then insert a space wherever index % 5 == 4. The loop re-reads the length
                    // because buffer grows as spaces go in. Example: 123456789 becomes 1234 56789
                    // at index 4, then 1234 5678 9 at index 9.
                    while (index < buffer.length()) {
                        if (index % 5 == 4) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // Only added spaces push the cursor forward. Example: typing 5 after 1234
                    // gives 1234 5, with one space against none before, so the cursor moves from 5
                    // to 6.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    // Clamped to the new text so that setSelection always gets a valid index.
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    editText_yinhangkahao.setText(str);
                    Editable etable = editText_yinhangkahao.getText();
                    Selection.setSelection(etable, location);
                    // Cleared after setText has re-entered the watcher, leaving it ready for the
                    // next user edit.
                    isChanged = false;
                }

            }
        });
    }

    //================================提交银行账户信息接口-=============================================
    public void submitNewBankforCompany() {
        String sessionID = UserInfo.getInstance(this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
        } else {
            // Every field travels as a query parameter of a GET request. trim removes only outer
            // spaces, so the card number keeps the spaces added by the formatter.
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("companyName",
                    editText_qiyemingcheng.getText().toString().trim());//企业名称
            params.addQueryStringParameter("attachmentID", "8af5993a520a990601520b2fa7340992");//附件ID
            params.addQueryStringParameter("bankAccountName",
                    editText_zhanghumingcheng.getText().toString().trim());//银行账户名称
            params.addQueryStringParameter("bankID", bankID);//银行ID
            params.addQueryStringParameter("bankName", bankName);//银行名称
            params.addQueryStringParameter("bankAccount",
                    editText_yinhangkahao.getText().toString().trim());//银行账号
            HttpUtils http = new HttpUtils();
            final String url = "http://203.0.113.10/kpbase/api/submitNewBankforCompany.json?";

            http.send(HttpRequest.HttpMethod.GET, url, params,
                    new RequestCallBack<Object>() {

                        @Override
                        public void onSuccess(
                                ResponseInfo<Object> responseInfo) {
                            // the request URL carries the session ID, so only the base URL is logged
                            Log.i("提交企业认证资料",url);
                            Gson gson = new Gson();
                            ResponseObject<HeaderResponse> head = gson
                                    .fromJson(
                                            String.valueOf(responseInfo.result),
                                            new TypeToken<ResponseObject<HeaderResponse>>() {
                                            }.getType());
                            // A non-zero header code is a server-side error, and its message is
                            // shown as-is.
                            if (head.getHeader().getCode() != 0) {
                                ToastUtils.showShort(QiYeActivity.this,
                                        "" + head.getHeader().getMsg());
                            } else {
                                try {
                                    // companyID comes from body.data. A JSONException here is only
                                    // logged, and the move to RenZhengActivity is skipped.
                                    JSONObject json_=new JSONObject(responseInfo.result.toString())
                                            .optJSONObject("body");
                                    JSONObject json_data=json_.getJSONObject("data");
                                    companyID=json_data.getString("companyID");
                                    Log.i("companyID",companyID.toString());
                                    goActivity(RenZhengActivity.class, null);


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                        }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // A failure is reported as no connection when the device is offline,
                            // otherwise as a busy server.
                            if (!NetWork.isConnected(QiYeActivity.this)) {
                                ToastUtils.showShort(QiYeActivity.this, "当前无网络连接");
                            } else {
                                ToastUtils.showShort(QiYeActivity.this,
                                        "服务器忙，稍后再试");
                            }
                        }
                    });
        }
    }


    /**
     * Shows a list dialog over data. Tapping an item copies its name into tv and its id and name
     * into bankID and bankName. type 0 marks the bank dialog: it clears the branch field and loads
     * branches for the bank just picked, which is why bankID is assigned before loadBankList reads
     * it.
     */
    private void showMyDialog(final ArrayList<DistrictInfo> data, final EditText tv,
                              String title, final int type) {
        final CenterDialog centerDialog = new CenterDialog(this, R.layout.dialog_add_bank, new int[]{});
        centerDialog.show();
        TextView tvTitle = (TextView) centerDialog.findViewById(R.id.title);
        tvTitle.setText(title);
        ListView listView = (ListView) centerDialog.findViewById(R.id.mylistView);
        myDialogAdapter.setListObj(data);
        listView.setAdapter(myDialogAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DistrictInfo districtInfo = data.get(position);
                tv.setText(districtInfo.getName());
                bankID = districtInfo.getId();
                bankName = districtInfo.getName();
                if (type == 0) {
                    editText_fenhang.setText("");
                    loadBankList();
                }
                centerDialog.dismiss();
            }
        });
    }

    //dialog的listView的适配器
    class MyDialogAdapter extends MyBaseAdapter<DistrictInfo> {
        public MyDialogAdapter(Context context) {
            super(context);
        }

        @Override
        public int setLatoutId() {
            return R.layout.item_add_bank_dialog;
        }

        @Override
        public void initViews(AdapterHolder holder, DistrictInfo item, int position, int type) {
            // Rows show only the item's name; null items are skipped.
            if (item != null) {
                holder.setText(R.id.district_name, item.getName());
            }
        }
    }

    //银行列表传递
    public void loadGetBankList() {
        // Fetches the top-level banks (depth 1, no parentID) and appends each row's id and name to
        // list_bank. The list is not cleared first; initViews is its only caller here.
        String sessionID = UserInfo.getInstance(this).getSessionID();
        RequestParams params = new RequestParams();
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
        } else {
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("depth", "1");//深度
            HttpUtils http = new HttpUtils();
            final String url = "http://203.0.113.10/kpbase/api/getBankList.json?";
            http.send(HttpRequest.HttpMethod.GET, url, params,
                    new RequestCallBack<Object>() {

                        @Override
                        public void onSuccess(
                                ResponseInfo<Object> responseInfo) {
                            Log.i("获取银行____",url);
                            Gson gson = new Gson();
                            ResponseObject<HeaderResponse> head = gson
                                    .fromJson(
                                            String.valueOf(responseInfo.result),
                                            new TypeToken<ResponseObject<HeaderResponse>>() {
                                            }.getType());
                            if (head.getHeader().getCode() != 0) {
                                ToastUtils.showShort(QiYeActivity.this,
                                        "" + head.getHeader().getMsg());
                            } else {
                                try {
                                    JSONArray json_data = new JSONObject(
                                            responseInfo.result.toString())
                                            .optJSONObject("body").optJSONArray(
                                                    "data");
                                    // If a JSONException occurs partway through, the rows already
                                    // added stay in list_bank.
                                    for (int i = 0; i < json_data.length(); i++) {
                                        JSONObject json = json_data
                                                .getJSONObject(i);
                                        DistrictInfo districtInfo = new DistrictInfo();
                                        districtInfo.setId(json.getString("id"));
                                        districtInfo.setName(json.getString("name"));
                                        list_bank.add(districtInfo);

                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            if (!NetWork.isConnected(QiYeActivity.this)) {
                                ToastUtils.showShort(QiYeActivity.this, "当前无网络连接");
                            } else {
                                ToastUtils.showShort(QiYeActivity.this,
                                        "服务器忙，稍后再试");
                            }
                        }
                    });
        }
    }

    //分行列表传递
    public void loadBankList() {
        // Calls the same endpoint as loadGetBankList but adds parentID set to the picked bank, so
        // the reply holds that bank's branches, which go into fen_bank.
        String sessionID = UserInfo.getInstance(this).getSessionID();
        RequestParams params = new RequestParams();
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
        } else {
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("depth", "1");//深度
            params.addQueryStringParameter("parentID",bankID);//上级ID
            HttpUtils http = new HttpUtils();
            final String url = "http://203.0.113.10/kpbase/api/getBankList.json?";
            http.send(HttpRequest.HttpMethod.GET, url, params,
                    new RequestCallBack<Object>() {

                        @Override
                        public void onSuccess(
                                ResponseInfo<Object> responseInfo) {
                            Log.i("获取银行____",url);
                            Gson gson = new Gson();
                            ResponseObject<HeaderResponse> head = gson
                                    .fromJson(
                                            String.valueOf(responseInfo.result),
                                            new TypeToken<ResponseObject<HeaderResponse>>() {
                                            }.getType());
                            if (head.getHeader().getCode() != 0) {
                                ToastUtils.showShort(QiYeActivity.this,
                                        "" + head.getHeader().getMsg());
                            } else {

                                try {

                                    // Cleared only once a code-0 reply arrives. Each new bank pick
                                    // replaces the previous branches, while a failed request
                                    // leaves the old ones in place.
                                    fen_bank.clear();
                                    JSONArray json_data = new JSONObject(
                                            responseInfo.result.toString())
                                            .optJSONObject("body").optJSONArray(
                                                    "data");
                                    for (int i = 0; i < json_data.length(); i++) {
                                        JSONObject json = json_data
                                                .getJSONObject(i);
                                        DistrictInfo districtInfo = new DistrictInfo();
                                        districtInfo.setId(json.getString("id"));
                                        districtInfo.setName(json.getString("name"));
                                        fen_bank.add(districtInfo);

                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            if (!NetWork.isConnected(QiYeActivity.this)) {
                                ToastUtils.showShort(QiYeActivity.this, "当前无网络连接");
                            } else {
                                ToastUtils.showShort(QiYeActivity.this,
                                        "服务器忙，稍后再试");
                            }
                        }
                    });
        }
    }

}
