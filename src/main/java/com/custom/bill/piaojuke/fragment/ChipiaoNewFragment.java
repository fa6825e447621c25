/*
 * Estimates interest and an expected amount for an entered amount: the user picks a bank category
 * on a menu layout, types an amount, picks a date and switches between two options, and each
 * change sends a GET request to a JSON endpoint. On startup initViews shows today's date, opens a
 * progress dialog and loads the bank-category dictionary into map, which turns the centre label's
 * text into the bankType query value. Menu taps and date picks recalculate only when an amount is
 * present, and calculateSeq makes sure only the latest response is applied. Results are kept in
 * shared fields, isMaiduan picks which of the two returned option blocks is displayed, and the
 * results panel re_gone is shown only by the calculate button.
 */
package com.custom.bill.piaojuke.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.jinshusdk.widget.KeyboardLayout;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.activity.MyBaseActivity;
import com.custom.bill.piaojuke.bean.info.UserInfo;
import com.custom.bill.piaojuke.bean.response.BankTypeResponse;
import com.custom.bill.piaojuke.widget.CircleMenuLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a Context and window owner (ProgressDialog, DatePickerDialog, getWindow,
 * getSystemService, onBackPressed), so it runs as an activity even though its name says fragment.
 */
public class ChipiaoNewFragment extends MyBaseActivity {
    private static final int KEYBOARD_HIDE = 32;
    private static final int KEYBOARD_SHOW = 16;
    @ViewInject(R.id.id_menulayout)
    private CircleMenuLayout mCircleMenuLayout;
    @ViewInject(R.id.myLayout)
    private KeyboardLayout myLayout;
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;
    @ViewInject(R.id.re_gone)
    private RelativeLayout re_gone;

    /**
     * Rebuilt as a fresh list on every successful bank-type response.
     */
    private List<BankTypeResponse> list;
    /**
     * year, month and day hold a 0-based month while the picker is being opened and a 1-based
     * month after dateSetListener runs.
     */
    private int day;
    private int month;
    private int year;
    String date;
    private String dayStr;
    private String mouthStr;
    @ViewInject(R.id.back_btn)
    private LinearLayout back_btn;

    @ViewInject(R.id.chipiao_last_time)
    private TextView chipiao_last_time;
    @ViewInject(R.id.chipiao_editmoney)
    private EditText chipiao_editmoney;
    @ViewInject(R.id.chipiao_maiduan)
    private TextView chipiao_maiduan;
    @ViewInject(R.id.chipiao_t1)
    private TextView chipiao_t1;
    @ViewInject(R.id.chipiao_daoxiday_day)
    private TextView jixiday_text;
    @ViewInject(R.id.nextValue)
    private TextView nextValue_text;

    @ViewInject(R.id.rela)
    private RelativeLayout rela1;

    public static ChipiaoNewFragment newInstance() {
        return new ChipiaoNewFragment();
    }

    /**
     * Waits 300 ms before scrolling to half the ScrollView's height; a Runnable posted this way
     * runs directly and does not go through h.handleMessage.
     */
    private void changeScrollView() {
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, scrollView.getHeight() * 1 / 2);
            }
        }, 300);
    }

    /**
     * Only a Message sent to this handler scrolls to three fifths of the height; posted Runnables
     * bypass handleMessage.
     */
    Handler h = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            scrollView.scrollTo(0, scrollView.getHeight() * 3 / 5);
        }

    };

    /**
     * Zero also means "no usable result": the field starts at 0 and is reset to 0 on an error code
     * or a parse failure, and the calculate button tests it.
     */
    private double expected0;
    private double expected1;
    private double interestAmount1;
    private double interestAmount2;

    @Override
    protected int setContentViewId() {
        return R.layout.fragment_chipiaonews;
    }

    @Override
    protected void initViews() {
        loadgetSequenceValue();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Uses the same yyyy-MM-dd layout that dateSetListener writes, so the date parameter has
        // one format whether or not the user picked a date.
        date = sdf.format(new java.util.Date());
        chipiao_last_time.setText(date);
        // Must be assigned before getBankType, because both of that request's callbacks dismiss
        // it; the last argument lets the user cancel the dialog.
        progressDialog1 = ProgressDialog.show(ChipiaoNewFragment.this, "", "正在加载，请稍后.....", true, true);
        getBankType();
        // Passes no icons, so the menu items are texts only.
        mCircleMenuLayout.setMenuItemIconsAndTexts(null, mItemTexts);
        // v is the centre label; its trimmed text is the key looked up in map for the bankType
        // parameter, so it starts on the first category.
        v = (TextView) mCircleMenuLayout.findViewById(R.id.id_circle_menu_item_center).findViewById(R.id.id_circle_menu_item_text);
        v.setText("国股");
        v.setTextColor(Color.parseColor("#ff0000"));
        mCircleMenuLayout.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {
            @Override
            public void itemClick(View view, int pos) {
                Log.i("pos_____", "" + pos);

                // Resets every menu item to the unselected look before the tapped one is
                // highlighted, so exactly one item appears selected.
                for (int i = 0; i < mCircleMenuLayout.list.size(); i++) {
                    mCircleMenuLayout.list.get(i).setBackgroundResource(R.mipmap.rongzi_yuan_one);
                    mCircleMenuLayout.list.get(i).setTextColor(Color.parseColor("#000000"));
                }
                TextView tv = (TextView) view.findViewById(R.id.id_circle_menu_item_text);
                tv.setBackgroundResource(R.mipmap.rongzi_yuan_red);
                tv.setTextColor(Color.parseColor("#ff0000"));

                View view1 = mCircleMenuLayout.findViewById(R.id.id_circle_menu_item_center);
                TextView tv1 = (TextView) view1.findViewById(R.id.id_circle_menu_item_text);
                // pos indexes mItemTexts directly, so menu positions must follow the array order;
                // for example pos 2 puts the third entry in the centre and makes it the next
                // bankType key.
                tv1.setText(mItemTexts[pos]);
                tv1.setTextColor(Color.parseColor("#ff0000"));
                // Recalculates only when an amount is present; an empty amount just moves the
                // selection.
                if (!TextUtils.isEmpty(chipiao_editmoney.getText().toString().trim())) {
                    loadApplyCalculateInterset();
                }
            }

            @Override
            public void itemCenterClick(View view) {

            }
        });
        chipiao_editmoney.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the EditText still receives the touch and takes focus, after
                // the window's soft-input mode is changed.
                ChipiaoNewFragment.this.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                return false;
            }

        });
        rela1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch on this container, so taps on the background
                // only hide the keyboard.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                return true;
            }
        });
    }

    /**
     * The first entry carries a trailing space; the trim in loadApplyCalculateInterset removes it
     * before the map lookup.
     */
    private String[] mItemTexts = new String[]{"国股 ", "村镇",
            "农信", "农商",
            "城商"};
    @ViewInject(R.id.chipiao_shengxi)
    private TextView chipiao_shengxi;
    private ProgressDialog progressDialog1;
    @ViewInject(R.id.chipiao_zhexian_money)
    private TextView chipiao_zhexian_money;
    @ViewInject(R.id.chipiao_zhexianjineer_money)
    private TextView chipiao_zhexianjineer_money;

    TextView v;

    @OnClick({R.id.back_btn, R.id.chipiao_last_time, R.id.chipiao_maiduan, R.id.chipiao_t1, R.id.button_jisuan, R.id.chipiao_first_time, R.id.textView_clean})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.chipiao_last_time:
                // Calendar.MONTH is 0-based, which is what the DatePickerDialog constructor
                // expects.
                Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                // theme 3: holo light
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, dateSetListener, year, month, day);
                datePickerDialog.setTitle("请选择日期");
                datePickerDialog.show();
                break;
            case R.id.chipiao_maiduan:
                // Selects the first option: highlights it, greys the other, and sets isMaiduan so
                // the T0 block of the next response is shown.
                chipiao_maiduan.setTextColor(Color.parseColor("#ff0000"));
                chipiao_maiduan.setBackgroundResource(R.mipmap.rongzi_t_red);
                chipiao_t1.setTextColor(Color.parseColor("#000000"));
                chipiao_t1.setBackgroundResource(R.mipmap.rongzi_t_gary);
                chipiao_shengxi.setTextColor(Color.parseColor("#000000"));
                isMaiduan = true;
                // Unlike the menu and date handlers, both option buttons recalculate without
                // checking that an amount was entered.
                loadApplyCalculateInterset();
                break;
            case R.id.chipiao_t1:
                chipiao_maiduan.setTextColor(Color.parseColor("#000000"));
                chipiao_maiduan.setBackgroundResource(R.mipmap.rongzi_t_gary);
                chipiao_t1.setTextColor(Color.parseColor("#ff0000"));
                chipiao_t1.setBackgroundResource(R.mipmap.rongzi_t_red);
                chipiao_shengxi.setTextColor(Color.parseColor("#ff0000"));
                isMaiduan = false;
                loadApplyCalculateInterset();
                break;
            case R.id.button_jisuan:
                re_gone.setVisibility(View.GONE);
                // Checks run in order: an empty amount first, then expected0, which still reflects
                // the previous response because the new request has not answered yet.
                if (TextUtils.isEmpty(chipiao_editmoney.getText().toString().trim())) {
                    ToastUtils.showShort(this, "请输入票面金额");
                } else if (expected0 == 0) {
                    ToastUtils.showShort(this, "请选择融资方式");
                } else {
                    loadApplyCalculateInterset();// 金额可能已改，按当前金额重新计算
                    // The panel is shown at once with the values already on screen; the new
                    // request replaces them when its response arrives.
                    re_gone.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.textView_clean:
                // Clearing leaves expected0 untouched, so after a new amount is typed the
                // calculate button passes its second check straight away.
                chipiao_editmoney.setText("");
                re_gone.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Starts false, so until an option button is tapped the T2 block is displayed.
     */
    boolean isMaiduan = false;

    double rate0;
    double rate1;
    int interestDays0;
    int interestDays1;
    double dd0;
    double dd1;
    private String accountDays;
    private String accountEndDate;
    /**
     * Increased once per sent calculation; each callback compares its captured number with it so
     * that late answers to older requests are dropped.
     */
    int calculateSeq;

    /**
     * Sends the session, bank type, amount and date as query parameters and fills the result
     * fields and labels from the T0 and T2 blocks of the response; also hides the panel on an
     * error code, a parse failure or a network failure.
     */
    public void loadApplyCalculateInterset() {
        String sessionID = UserInfo.getInstance(this).getSessionID();
        RequestParams params = new RequestParams();
        // Without a session no request is sent and calculateSeq stays unchanged.
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
        } else {
            params.addQueryStringParameter("sessionID", sessionID);
            // HashMap.get gives null when the label text is not yet in map, for example before
            // getBankType has answered.
            params.addQueryStringParameter("bankType", map.get(v.getText().toString().trim()));
            params.addQueryStringParameter("amount", chipiao_editmoney.getText().toString().trim());
            params.addQueryStringParameter("date", chipiao_last_time.getText().toString().trim());
            HttpUtils httpUtils = new HttpUtils();
            // Example: two quick edits send requests 1 and 2; if response 1 arrives after response
            // 2, its seq no longer matches and it is ignored.
            final int seq = ++calculateSeq;
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/applyCalculateInterest.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    if (seq != calculateSeq) {// 金额或日期已变，只用最后一次请求的结果
                        return;
                    }
                    Log.i("开始融资_____", responseInfo.result.toString());
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(responseInfo.result.toString());
                        JSONObject jsonObject_header = jsonObject.optJSONObject("header");
                        JSONObject jsonObject_body = jsonObject.optJSONObject("body");
                        // A response without header or body returns quietly, leaving the earlier
                        // values and the panel as they were.
                        if (jsonObject_header == null || jsonObject_body == null) {
                            return;
                        }
                        String msg = jsonObject_header.optString("msg");
                        int code = jsonObject_header.optInt("code");
                        // Read before the code check, so these two fields are updated even when
                        // the server reports an error.
                        accountEndDate = jsonObject_body.optString("accountEndDate");
                        accountDays = jsonObject_body.optString("accountDays");
                        if (code == 0) {
                            JSONObject jsonObject_T0 = jsonObject_body.optJSONObject("T0");
                            JSONObject jsonObject_T2 = jsonObject_body.optJSONObject("T2");
                            // Both blocks are required; if either is missing nothing is stored and
                            // the old values stay on screen.
                            if (jsonObject_T0 == null || jsonObject_T2 == null) {
                                return;
                            }
                            rate0 = jsonObject_T0.optDouble("rate");
                            rate1 = jsonObject_T2.optDouble("rate");
                            interestDays0 = jsonObject_T0.optInt("interestDays");
                            interestDays1 = jsonObject_T2.optInt("interestDays");
                            expected0 = jsonObject_T0.optDouble("expected");
                            expected1 = jsonObject_T2.optDouble("expected");
                            interestAmount1 = jsonObject_T0.optDouble("interestAmount");
                            interestAmount2 = jsonObject_T2.optDouble("interestAmount");
                            Log.i("rate______", "" + expected0);
                            Log.i("rate______", "" + expected1);
                            DecimalFormat df = new DecimalFormat(",###,##0.00");
                            // Only expected and interestAmount of the chosen block are shown; the
                            // rates and interest days are stored but not displayed here.
                            if (isMaiduan) {
                                chipiao_zhexianjineer_money.setText("" + expected0);
                                chipiao_zhexian_money.setText("" + interestAmount1);
                                jixiday_text.setText(accountDays);
                            } else {
                                chipiao_zhexianjineer_money.setText("" + expected1);
                                chipiao_zhexian_money.setText("" + interestAmount2);
                                jixiday_text.setText(accountDays);
                            }
                        } else {
                            // Resetting expected0 makes the next calculate tap show the toast
                            // instead of the panel until a later request succeeds.
                            expected0 = 0;
                            re_gone.setVisibility(View.GONE);
                            ToastUtils.showShort(ChipiaoNewFragment.this, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        expected0 = 0;
                        re_gone.setVisibility(View.GONE);
                        ToastUtils.showShort(ChipiaoNewFragment.this, "数据解析失败");
                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Network failures hide the panel without checking seq and without touching
                    // expected0.
                    re_gone.setVisibility(View.GONE);
                    ToastUtils.showShort(ChipiaoNewFragment.this, "网络连接失败");
                }
            });
        }
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int myear,
                              int mmonthOfYear, int mdayOfMonth) {
            year = myear;
            // The picker reports a 0-based month, so one is added; picking the third month on day
            // 5 gives month 3 and day 5, written as "-03-05".
            month = mmonthOfYear + 1;
            day = mdayOfMonth;
            // Pads single digits with a leading zero so the text keeps the yyyy-MM-dd shape of the
            // initial date.
            if (day > 0) {
                if (day < 10) {
                    dayStr = "0" + day;
                } else if (10 <= day && day < 33) {
                    dayStr = day + "";
                }
            }
            if (month > 0) {
                if (month < 10) {
                    mouthStr = "0" + month;
                } else if (10 <= month && month < 13) {
                    mouthStr = month + "";
                }
            }
            // Writing the label changes the date sent by every later calculation, and the
            // recalculation below runs only if an amount is present.
            chipiao_last_time.setText(year + "-" + mouthStr + "-" + dayStr);
            if (!TextUtils.isEmpty(chipiao_editmoney.getText().toString().trim())) {
                loadApplyCalculateInterset();
            }
        }
    };
    /**
     * Maps a bank-category display name to its dictionary id; keys must equal the trimmed menu
     * texts for a lookup to succeed.
     */
    Map<String, String> map = new HashMap<String, String>();

    /**
     * Fetches the bank-type dictionary, fills list and map from body.list, and dismisses the
     * startup progress dialog on success or failure.
     */
    public void getBankType() {
        String sessionID = UserInfo.getInstance(this).getSessionID();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sesionID", sessionID);
        params.addQueryStringParameter("code", "bankType");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getdictionary.json?", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                Log.i("获取银行____", responseInfo.result.toString());
                // list is replaced but map keeps older entries; a repeated name overwrites the
                // earlier id.
                list = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                    JSONObject jsonObject_body = jsonObject.optJSONObject("body");
                    JSONArray jsonArray = jsonObject_body == null ? null : jsonObject_body.optJSONArray("list");
                    // The null check in the loop condition turns a missing body or list into an
                    // empty loop instead of an exception.
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                        BankTypeResponse bankTypeResponse = new BankTypeResponse(jsonObject1);
                        map.put(bankTypeResponse.getName(), bankTypeResponse.getDictionaryID());
                        list.add(bankTypeResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(ChipiaoNewFragment.this, "数据解析失败");
                }
                // Runs after the parse whether it succeeded or failed, since the JSONException is
                // caught above.
                progressDialog1.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog1.dismiss();
            }
        });

    }

    /**
     * Requests the sequence value for the code processedBillTotal with the current session, and
     * reads nextValue from the body when the header code is 0.
     */
    public void loadgetSequenceValue() {
        String sessionID = UserInfo.getInstance(ChipiaoNewFragment.this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(ChipiaoNewFragment.this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("sequenceCode", "processedBillTotal");

            HttpUtils httpUtils = new HttpUtils();
            // A cache expiry of 0 keeps xUtils from answering this GET from its response cache, so
            // each call goes to the network.
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getSequenceValue.json?", params, new RequestCallBack<Object>() {

                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(responseInfo.result.toString());
                        JSONObject jsonObject_header = jsonObject.optJSONObject("header");
                        String msg = jsonObject_header.optString("msg");
                        int code = jsonObject_header.optInt("code");
                        if (code == 0) {
                            JSONObject jsonObject_body = jsonObject.optJSONObject("body");
                            int nextValue = jsonObject_body.optInt("nextValue");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }


                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }
    }
}
