/*
 * Lets the user add a bank account for a company by choosing a head bank, a province and city, and
 * optionally a branch or a free-text keyword, then typing a card number that is grouped in fours
 * as it is typed. Three GET requests fill three lists: list_bank once at start, areaList on each
 * area tap, and fen_bank on each branch query. Each list is shown through showMyDialog, whose item
 * handler writes the chosen name into a view and the chosen id into shared fields. onClick reads
 * those fields to check each step, so a head bank and a province must be chosen before a branch
 * can be queried. submitNewBankCompany sends the collected ids and texts and closes the screen
 * when the server returns a companyBankID; every request first needs the stored session id and
 * stops with a toast when there is none.
 */
package com.custom.bill.rongyipiao.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.bill.jinshusdk.dialog.CenterDialog;
import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.DistrictInfo;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.bean.response.HeaderResponse;
import com.custom.bill.rongyipiao.bean.response.ResponseObject;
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

public class TianjiaActivity extends MyBaseActivity implements View.OnClickListener {

    /**
     * Card number input; the watcher set in changeEditeText rewrites its text with a space after
     * every four characters.
     */
    @ViewInject(R.id.inputphone)
    private EditText input_bank_info_phone;
    /**
     * A single adapter serves every picker dialog; showMyDialog swaps its list before each show.
     */
    MyDialogAdapter myDialogAdapter;
    /**
     * Text of the city view, read at each branch query; loadBankList compares it with the
     * placeholder "选择市" to tell whether a real city was picked.
     */
    private String cityName;
    /**
     * Keyword for the branch query, or null when the field is blank after trimming; sent as
     * bankWord, and taken as bankname when no branch matches.
     */
    private String keyword;
    private String bankAccountName;
    /**
     * Name of the chosen head bank or branch, or the keyword when a keyword query finds no branch.
     */
    public String bankname;

    @ViewInject(R.id.back_btn)
    private LinearLayout back_btn;
    /**
     * Read in initViews and sent unchanged as attachmentID by submitNewBankCompany.
     */
    private String url;
    private String companyname;
    private String companyID;
    /**
     * Head bank id from a type 0 pick; a branch pick leaves it as it is, and it is the
     * bankParentID of every branch query.
     */
    private String ParentBankID;
    /**
     * Parent id for the city list request; only a province pick sets it.
     */
    private String provinceID;
    private String companyBankID;
    private String munID;
    /**
     * Set by a province pick as well as by a city pick, so it is non-null once a province is
     * chosen; the city view, the branch query and submit all test it.
     */
    private String cityID;
    /**
     * Bank sent on submit: the head bank id after a type 0 pick, replaced by the branch id after a
     * type 1 pick.
     */
    private String bankID;
    @ViewInject(R.id.company__name)
    private TextView textView_company;
    @ViewInject(R.id.select_key_word)
    private ImageView select_key_word;
    @ViewInject(R.id.et_key_word)
    private EditText et_key_word;
    @ViewInject(R.id.area_first)
    private TextView area_first;
    @ViewInject(R.id.area_second)
    private TextView area_second;
    @ViewInject(R.id.tv_bank_kind)
    private TextView bank_kind;
    @ViewInject(R.id.tv_fenhang)
    private TextView tv_fenhang;
    /**
     * Spinner shown by loadBankList and getCityList; their callbacks dismiss it, or showMyDialog
     * does before it opens a list.
     */
    private ProgressDialog progressDialog;

    /**
     * Passed to getCityList as the parent of the top level, whose nodes fill the province picker.
     */
    private final String rootID = "6ee7a940c0e048b7ba52fc22a6a5ad59";
    /**
     * True when the last branch query carried a keyword; it decides how loadBankList treats an
     * empty result and whether submit checks the keyword.
     */
    private boolean isSelect = false;
    /**
     * Set back to true on every successful branch query and set to false only when a query without
     * keyword returns no rows.
     */
    private boolean isHave = true;
    /**
     * Head banks, filled once from initViews and only appended to.
     */
    private ArrayList<DistrictInfo> list_bank = new ArrayList<>();
    /**
     * Branch results, cleared at the start of each successful branch response.
     */
    private ArrayList<DistrictInfo> fen_bank = new ArrayList<>();
    /**
     * Province or city nodes, cleared on each area response, so the open picker lists only the
     * level just loaded.
     */
    private ArrayList<DistrictInfo> areaList = new ArrayList<>();

    @Override
    protected int setContentViewId() {
        return R.layout.activity_tianjia;
    }

    @Override
    protected void initViews() {
        myDialogAdapter = new MyDialogAdapter(this);
        companyname = getData("companyname", "");
        url = getData("url", "");
        companyID = getData("companyID", "");
        bankAccountName = getData("detailbankAccountName", "");
        companyBankID = getData("companyBankID", "");
        textView_company.setText(companyname);
        // Starts the head bank request at once so list_bank is filled before bank_name is tapped;
        // a tap before the response opens an empty list.
        loadGetBankList();
        changeEditeText();
        area_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the provinces under rootID; the result opens as picker type 2 into
                // area_first.
                getCityList(rootID, 1);
            }
        });
        area_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tests cityID rather than provinceID; a province pick sets both, so this passes
                // once a province has been chosen.
                if (cityID == null) {
                    ToastUtils.showShort(TianjiaActivity.this, "请先选择省份");
                } else {
                    // Loads the cities of the chosen province; the result opens as picker type 3
                    // into area_second.
                    getCityList(provinceID, 2);
                }
            }
        });
    }

    public void useKeyWord() {
        et_key_word.setEnabled(true);
    }

    public void changeEditeText() {
        input_bank_info_phone.addTextChangedListener(new TextWatcher() {

            /**
             * 将要改变的方法
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

                // Keeps the old length and counts its spaces in konggeNumberB, so afterTextChanged
                // can tell how many spaces the reformat added.
                beforeTextLength = s.length();
                // The buffer is rebuilt on every change; clearing it here also matters when the
                // setText below calls this watcher again.
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ')
                        konggeNumberB++;
                }

            }

            /**
             * 正在改变的方法
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                // Reformats only when the length changed and is over 3, and skips the change made
                // by the watcher's own setText: that nested call finds isChanged already true and
                // sets it false, so its afterTextChanged does nothing. Example: "1234" becoming
                // "12345" sets the flag, and the nested change to "1234 5" clears it.
                if (onTextLength != beforeTextLength
                        && onTextLength > 3
                        && !isChanged) {
                    isChanged = true;
                } else {
                    isChanged = false;
                }

            }

            /**
             * 改变之后的方法 afterTextChanged
             */
            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    // Cursor before the reformat; moved right below by the number of spaces added.
                    location = input_bank_info_phone.getSelectionEnd();
                    int index = 0;
                    // Removes every space; index advances only when nothing was deleted, because a
                    // deletion shifts the next char into the current slot.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    // 每四位数字后插入一个空格
                    index = 0;
                    int konggeNumberC = 0;
                    while (index < buffer.length()) {
                        // Inserts at positions 4, 9, 14 and so on of the growing buffer, giving
                        // groups of four: "12345" becomes "1234 5", and "123456789" becomes "1234
                        // 5678 9".
                        if ((index == 4 || index % 5 == 4)) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // Example: typing a fifth digit at the end gives konggeNumberC 1 against
                    // konggeNumberB 0, so the cursor moves from 5 to 6, past the new space; if
                    // there are no more spaces than before, the cursor stays put.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    // The string is taken before setText, because setText calls beforeTextChanged
                    // again, which clears the buffer.
                    String str = buffer.toString();
                    // Keeps the cursor within 0 to the text length, the range setSelection
                    // accepts.
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    input_bank_info_phone.setText(str);
                    Editable etable = input_bank_info_phone.getText();
                    Selection.setSelection(etable, location);
                    // Clears the flag set in onTextChanged so the next edit by the user is judged
                    // on its own.
                    isChanged = false;
                }
            }

            // State of this watcher instance, carried from one callback to the next within an
            // edit.
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;
            int location = 0;
            private StringBuffer buffer = new StringBuffer();
            private char[] tempChar;
            int konggeNumberB = 0;

        });
    }

    // 去掉查询参数，避免把 sessionID 写入日志
    private static String withoutQuery(String requestUrl) {
        // A null URL is passed through as null.
        if (requestUrl == null) {
            return null;
        }
        int queryStart = requestUrl.indexOf('?');
        // Example: "a/b.json?sessionID=x" gives "a/b.json"; a URL with no '?' is returned whole.
        return queryStart < 0 ? requestUrl : requestUrl.substring(0, queryStart);
    }

    //获取银行列表
    public void loadGetBankList() {
        String sessionID = UserInfo.getInstance(TianjiaActivity.this).getSessionID();
        RequestParams params = new RequestParams();
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
        } else {
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("depth", "1");
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getBankList.json?", params, new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("获取银行____", withoutQuery(this.getRequestUrl()));
                            Gson gson = new Gson();
                            ResponseObject<HeaderResponse> head = gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<HeaderResponse>>() {
                            }.getType());
                            // A non-zero header code is reported with the server's message; only
                            // code 0 goes on to read body.data as an array of id and name pairs.
                            if (head.getHeader().getCode() != 0) {
                                ToastUtils.showShort(TianjiaActivity.this, head.getHeader().getMsg() + "");
                            } else {
                                try {
                                    JSONObject object = new JSONObject(responseInfo.result.toString()).optJSONObject("body");
                                    JSONArray jsonArray = object.optJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject lis = jsonArray.getJSONObject(i);
                                        DistrictInfo info = new DistrictInfo();
                                        info.setId(lis.getString("id"));
                                        info.setName(lis.getString("name"));
                                        // Appends without clearing; this request runs once per
                                        // screen, from initViews.
                                        list_bank.add(info);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // The toast depends on connectivity: one text when there is no
                            // network, another when the network is up but the request failed.
                            if (!NetWork.isConnected(TianjiaActivity.this)) {
                                ToastUtils.showShort(TianjiaActivity.this, "当前无网络连接");
                            } else {
                                ToastUtils.showShort(TianjiaActivity.this, "服务器忙，稍后再试");
                            }
                        }
                    }
            );
        }
    }

    @OnClick({R.id.back_btn, R.id.bank_name, R.id.button_tianjiaBank, R.id.button_next, R.id.bank_fen})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // Asks for confirmation before leaving, as onKeyDown does for the hardware back
                // key.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("是否不保存数据");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // onBackPressed is called directly, so it does not pass through onKeyDown
                        // and the dialog does not reappear.
                        onBackPressed();

                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();
                break;

            case R.id.bank_name:
                // Picker type 0 sets both bankID and ParentBankID; the branch label is reset so it
                // no longer names a branch of an earlier bank.
                showMyDialog(list_bank, bank_kind, "请选择开户银行", 0);
                tv_fenhang.setText("请选择银行");
                break;

            case R.id.bank_fen:
                // Read before the checks; loadBankList later compares it with "选择市".
                cityName = area_second.getText().toString();

                // A head bank and then an area must be chosen; each missing one shows a toast and
                // leaves the switch.
                if (ParentBankID == null) {
                    ToastUtils.showShort(this, "请先选择银行!");
                    break;
                } else {
                    if (cityID == null) {
                        ToastUtils.showShort(this, "请先选择城市!");
                        break;
                    } else {
                        if (cityName.equals("选择市")) {
                            ToastUtils.showShort(this, "请选择市!");
                        }
                    }
                }
                // Uses a keyword only if it is non-blank after trimming, but stores the text as
                // typed, untrimmed.
                isSelect = !TextUtils.isEmpty(et_key_word.getText().toString().trim());
                if (isSelect) {
                    keyword = et_key_word.getText().toString();
                } else {
                    keyword = null;
                }
                loadBankList();
                break;

            case R.id.button_tianjiaBank:
                // Checks in order the bank, the area, the city label and the card number; the
                // first that fails shows a toast and nothing is sent.
                if (bankID == null) {
                    ToastUtils.showShort(this, "请选择银行!");
                    break;
                } else {
                    if (cityID == null) {
                        ToastUtils.showShort(this, "请选择地区!");
                        break;
                    } else {
                        if (area_second.getText().toString().equals("选择市")) {
                            ToastUtils.showShort(this, "请选择市");

                        } else if (TextUtils.isEmpty(input_bank_info_phone.getText().toString().trim())) {
                            ToastUtils.showShort(this, "请填写银行账号!");
                        } else {
                            // When the last branch query had a keyword and isHave is false, the
                            // current keyword text must be non-empty and becomes bankname.
                            if (isSelect && !isHave) {
                                keyword = et_key_word.getText().toString();
                                if (keyword == null || "".equals(keyword)) {
                                    ToastUtils.showShort(this, "请在关键字填写银行名称!");
                                    break;
                                } else {
                                    bankname = keyword;
                                }
                            }

                            submitNewBankCompany();
                        }

                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Intercepts the hardware back key; returning true consumes it, so the screen stays until
        // the user confirms.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("是否不保存数据");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    onBackPressed();

                }
            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.create().show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showMyDialog(final ArrayList<DistrictInfo> data, final TextView tv, String title, final int type) {
        // Closes the spinner left by loadBankList or getCityList before the picker opens;
        // progressDialog is null until one of them has run.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        final CenterDialog centerDialog = new CenterDialog(this, R.layout.dialog_add_bank);
        centerDialog.show();
        TextView title_tv = (TextView) centerDialog.findViewById(R.id.title);
        title_tv.setText(title);
        ListView listView = (ListView) centerDialog.findViewById(R.id.mylistView);

        // The shared adapter now shows data, and the item handler reads the same list by position.
        myDialogAdapter.setListObj(data);
        listView.setAdapter(myDialogAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DistrictInfo info = data.get(position);
                // Made tappable again on every pick; the checks below disable it again for the
                // four municipalities.
                area_second.setClickable(true);
                // Picker types: 0 head bank, 1 branch, 2 province, 3 city.
                if (type == 0) {
                    tv.setText(info.getName());
                    bankID = info.getId();
                    ParentBankID = info.getId();
                    bankname = info.getName();

                } else if (type == 1) {
                    tv.setText(info.getName());
                    bankID = info.getId();
                    bankname = info.getName();

                } else if (type == 2) {
                    tv.setText(info.getName());
                    // A province pick resets the city label and sets cityID to the province id, so
                    // checks that need a city pass even when no city is picked afterwards.
                    provinceID = info.getId();
                    area_second.setText("选择市");
                    cityID = info.getId();

                } else if (type == 3) {
                    tv.setText(info.getName());
                    // A city pick replaces the province id in cityID with the city id.
                    cityID = info.getId();
                    munID = info.getId();
                }
                // Runs after every pick of any type. When area_first names one of the four
                // municipalities, the city view takes the same name and cannot be tapped, so
                // cityID keeps the province id; for example, picking 北京市 as province makes
                // area_second read 北京市 instead of 选择市, which lets the city checks in onClick pass.
                String provinceName = area_first.getText().toString();
                if (provinceName.equals("上海市")) {
                    area_second.setText("上海市");
                    area_second.setClickable(false);
                }
                if (provinceName.equals("重庆市")) {
                    area_second.setText("重庆市");
                    area_second.setClickable(false);
                }
                if (provinceName.equals("北京市")) {
                    area_second.setText("北京市");
                    area_second.setClickable(false);
                }
                if (provinceName.equals("天津市")) {
                    area_second.setText("天津市");
                    area_second.setClickable(false);
                }
                // Each pick closes the dialog; every call builds a new CenterDialog.
                centerDialog.dismiss();
            }
        });
    }

    public void loadBankList() {
        // Indeterminate spinner that the user can cancel; cancelling only hides it, and the
        // request goes on.
        progressDialog = ProgressDialog.show(this, "", "正在加载...", true, true);

        String sessionID = UserInfo.getInstance(this).getSessionID();
        RequestParams params = new RequestParams();
        if (sessionID == null) {
            progressDialog.dismiss();
            ToastUtils.showShort(this, "请重新登录");
        } else {
            params.addQueryStringParameter("sessionID", sessionID);
            // Branches are queried under the chosen head bank.
            params.addQueryStringParameter("bankParentID", ParentBankID);
            params.addQueryStringParameter("pageNumber", "10000");
            // Only onClick calls this, after checking that cityID is set.
            if (cityID != null) {
                params.addQueryStringParameter("cityID", cityID);
            }

            // bankWord is sent only for a non-empty keyword.
            if (keyword != null && !("").equals(keyword)) {
                params.addQueryStringParameter("bankWord", keyword);
            }

            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getCityBankList.json?", params, new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("获取银行____", withoutQuery(this.getRequestUrl()));
                            progressDialog.dismiss();
                            // Cleared only on success; a failed request keeps the previous
                            // results.
                            fen_bank.clear();
                            Gson gson = new Gson();
                            ResponseObject<HeaderResponse> head = gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<HeaderResponse>>() {
                            }.getType());
                            if (head.getHeader().getCode() != 0) {
                                ToastUtils.showShort(TianjiaActivity.this, head.getHeader().getMsg() + "");
                            } else {
                                isHave = true;
                                try {
                                    JSONObject object = new JSONObject(responseInfo.result.toString()).optJSONObject("body");
                                    // Branches sit at body.data.rows, while the head bank list is
                                    // a plain array at body.data.
                                    JSONObject object1 = object.getJSONObject("data");
                                    JSONArray jsonArray = object1.optJSONArray("rows");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject lis = jsonArray.getJSONObject(i);
                                        DistrictInfo info = new DistrictInfo();
                                        info.setId(lis.getString("id"));
                                        info.setName(lis.getString("name"));
                                        fen_bank.add(info);
                                    }
                                    // Without a keyword an empty result sets isHave false, with a
                                    // toast only when a real city was picked. With a keyword an
                                    // empty result makes the keyword the bankname and isHave stays
                                    // true. Any rows open picker type 1 into tv_fenhang.
                                    if (!isSelect) {
                                        if (fen_bank.size() == 0) {
                                            if (cityName.equals("选择市")) {
                                                isHave = false;
                                                progressDialog.dismiss();

                                            } else {
                                                ToastUtils.showShort(TianjiaActivity.this, "暂无相关银行!请使用关键字,直接提交!");
                                                isHave = false;
                                                progressDialog.dismiss();
                                            }
                                        } else {
                                            showMyDialog(fen_bank, tv_fenhang, "请选择开户银行", 1);
                                        }
                                    } else {
                                        if (fen_bank.size() == 0) {
                                            ToastUtils.showShort(TianjiaActivity.this, "暂无相关银行!请继续添加卡号,直接提交!");
                                            bankname = keyword;
                                            progressDialog.dismiss();

                                        } else {
                                            showMyDialog(fen_bank, tv_fenhang, "请选择开户银行", 1);
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            progressDialog.dismiss();
                            if (!NetWork.isConnected(TianjiaActivity.this)) {
                                ToastUtils.showShort(TianjiaActivity.this, "当前无网络连接");
                            } else {
                                ToastUtils.showShort(TianjiaActivity.this, "服务器忙，稍后再试");
                            }
                        }
                    }
            );
        }
    }

    public void submitNewBankCompany() {

        String sessionID = UserInfo.getInstance(this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            // The company name is sent both as companyName and as bankAccountName.
            params.addQueryStringParameter("companyName", companyname);
            params.addQueryStringParameter("companyID", companyID);
            params.addQueryStringParameter("attachmentID", url);
            params.addQueryStringParameter("bankAccountName", companyname);
            params.addQueryStringParameter("bankID", bankID);
            // bankName is the head bank label, and inputBankName is the keyword text as typed,
            // whatever the branch query returned.
            params.addQueryStringParameter("bankName", bank_kind.getText().toString().trim());
            params.addQueryStringParameter("inputBankName", et_key_word.getText().toString());
            params.addQueryStringParameter("cityID", cityID);
            // trim removes only outer whitespace, so the grouping spaces added by the watcher go
            // out inside the account number.
            params.addQueryStringParameter("bankAccount", input_bank_info_phone.getText().toString().trim());
            System.out.print("++++++++++++++++++++++++++++++++++++++++++++" + et_key_word.getText().toString());
            // Uses a connection timeout of 10000 ms, and a cache expiry of 0 so a repeated
            // identical GET is sent again instead of answered from the cache of HttpUtils.
            HttpUtils http = new HttpUtils(10000);
            http.configCurrentHttpCacheExpiry(0);
            http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/submitNewBankforCompany.json?", params, new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("添加企业账号", withoutQuery(this.getRequestUrl()));
                            System.out.print("++++++++++++++++++++++++++++++++++++++++++++" + et_key_word.getText().toString());
                            Gson gson = new Gson();
                            ResponseObject<HeaderResponse> head = gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<HeaderResponse>>() {
                            }.getType());
                            if (head.getHeader().getCode() != 0) {
                                ToastUtils.showShort(TianjiaActivity.this, head.getHeader().getMsg() + "");
                            } else {
                                try {
                                    // Success needs body.data.companyBankID; it is only logged
                                    // before the screen closes. If the key is missing,
                                    // JSONException is printed and the user stays on the screen.
                                    JSONObject object = new JSONObject(responseInfo.result.toString()).optJSONObject("body");
                                    JSONObject jsonObject = object.getJSONObject("data");
                                    String json = jsonObject.getString("companyBankID");
                                    Log.i("companyID", json.toString());
                                    onBackPressed();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            if (!NetWork.isConnected(TianjiaActivity.this)) {
                                ToastUtils.showShort(TianjiaActivity.this, "当前无网络连接");
                            } else {
                                ToastUtils.showShort(TianjiaActivity.this, "服务器忙，稍后再试");
                            }
                        }
                    }
            );

        }
    }

    /**
     * Type 1 loads provinces and type 2 loads cities; they open as picker types 2 and 3.
     */
    private void getCityList(String RootID, final int type) {
        progressDialog = ProgressDialog.show(this, "", "正在加载...", true, true);

        String sessionID = UserInfo.getInstance(this).getSessionID();
        if (sessionID == null) {
            progressDialog.dismiss();
            ToastUtils.showShort(this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("rootID", RootID);
            HttpUtils httpUtils = new HttpUtils(10000);
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getCityList.json?", params, new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("获取地区____", withoutQuery(this.getRequestUrl()));
                            progressDialog.dismiss();
                            areaList.clear();
                            Gson gson = new Gson();
                            ResponseObject<HeaderResponse> head = gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<HeaderResponse>>() {
                            }.getType());
                            if (head.getHeader().getCode() != 0) {
                                ToastUtils.showShort(TianjiaActivity.this, head.getHeader().getMsg() + "");
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString()).optJSONObject("body");
                                    // Nodes sit at body.citys.data.nodes.
                                    JSONObject citys = jsonObject.getJSONObject("citys");
                                    JSONObject object = citys.getJSONObject("data");
                                    JSONArray jsonArray = object.optJSONArray("nodes");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject json = jsonArray.getJSONObject(i);
                                        DistrictInfo info = new DistrictInfo();
                                        info.setId(json.getString("id"));
                                        info.setName(json.getString("name"));
                                        areaList.add(info);
                                    }
                                    // Any other type fills areaList but opens no dialog.
                                    if (type == 1) {
                                        showMyDialog(areaList, area_first, "请选择省份", 2);
                                    } else if (type == 2) {
                                        showMyDialog(areaList, area_second, "请选择市", 3);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            progressDialog.dismiss();
                            if (!NetWork.isConnected(TianjiaActivity.this)) {
                                ToastUtils.showShort(TianjiaActivity.this, "当前无网络连接");
                            } else {
                                ToastUtils.showShort(TianjiaActivity.this, "服务器忙，稍后再试");
                            }
                        }
                    }
            );
        }
    }
}
