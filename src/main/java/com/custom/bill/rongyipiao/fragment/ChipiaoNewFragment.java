/*
 * Quotes a bill discount for the user: they enter a face amount, pick a bank category on a
 * circular menu, a deadline date and a settlement mode (T+1 or 卖断). The calculation request then
 * shows the rate, the two amounts and the interest days for the chosen mode. getBankType fills a
 * name-to-ID map that every calculation request needs, so no quote can be requested until that
 * call has succeeded. The amount field, the menu, the date picker and the mode buttons each start
 * a new calculation. A sequence counter makes only the newest reply update the screen. The 计算
 * button only reveals the result panel once a usable quote exists.
 */
package com.custom.bill.rongyipiao.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.jinshusdk.widget.KeyboardLayout;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.activity.MyBaseActivity;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.bean.response.BankTypeResponse;
import com.custom.bill.rongyipiao.widget.CircleMenuLayout;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An Activity, not a Fragment, built from fragment_chipiaonews; xUtils injects the annotated views
 * and binds the clicks.
 */
public class ChipiaoNewFragment extends MyBaseActivity {
    @ViewInject(R.id.back_btn)
    private LinearLayout back_btn;                                 //返回

    @ViewInject(R.id.rela)
    private RelativeLayout rela1;


    /**
     * These are the menu labels. The first entry has a trailing space, which is trimmed away
     * before any map lookup.
     */
    private String[] mItemTexts = new String[]{"国股 ", "村镇", "农信", "农商", "城商"};
    @ViewInject(R.id.id_menulayout)
    private CircleMenuLayout mCircleMenuLayout;
    /**
     * Computed in initViews from lmg_1's size at that moment and only printed.
     */
    private float centerX;
    private float centerY;
    @ViewInject(R.id.chipiao_t1)
    private TextView chipiao_t1;                            //T+1
    @ViewInject(R.id.chipiao_maiduan)
    private TextView chipiao_maiduan;                 //卖断
    @ViewInject(R.id.chipiao_shengxi)
    private TextView chipiao_shengxi;                    //剩余的

    @ViewInject(R.id.chipiao_editmoney)
    private EditText chipiao_editmoney;               //输入票面金额

    /**
     * Hold the picker's values. month is first 0-based (from Calendar) and becomes 1-based in
     * dateSetListener.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Zero-padded day and month strings used to rebuild the yyyy-MM-dd text. They keep their last
     * value when a number falls outside the checked range.
     */
    private String dayStr;
    private String mouthStr;
    @ViewInject(R.id.chipiao_last_time)
    private TextView chipiao_last_time;              //截止时间
    String date;

    /**
     * Amounts from the last accepted reply, for 卖断 (index 0) and T+1 (index 1). 0 means no quote
     * yet and -1 means the server or parsing failed; onClick checks these values before revealing
     * the result panel.
     */
    private double expected0;   //计算出来的接口
    private double expected1;
    private double interestAmount1;
    private double interestAmount2;

    /**
     * Shown in initViews before getBankType and dismissed in both of its callbacks. It can be
     * cancelled with Back.
     */
    private ProgressDialog progressDialog1;             //正在加载对话框

    @ViewInject(R.id.chipiao_zhexianjineer_money)
    private TextView chipiao_zhexianjineer_money;  //线上金额

    @ViewInject(R.id.chipiao_zhexian_money)
    private TextView chipiao_zhexian_money;               //线下金额

    /**
     * Rates from the two response objects; the one that is displayed follows isMaiduan.
     */
    double rate0;
    double rate1;

    int interestDays0;
    int interestDays1;
    double dd0;
    double dd1;
    @ViewInject(R.id.rate)
    private TextView rate;                           //利率

    @ViewInject(R.id.nextValue)
    private TextView nextValue_text;                   //下一张票据流水编号

    @ViewInject(R.id.re_gone)
    private RelativeLayout re_gone;       //结算

    @ViewInject(R.id.chipiao_daoxiday_day)
    private TextView jixiday_text;              //计息天数

    /**
     * Both are copied from each reply's body. Only accountDays is put on screen.
     */
    private String accountEndDate;   //到期时间
    private String accountDays;  //计息天数

    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;

    @ViewInject(R.id.myLayout)
    private KeyboardLayout myLayout;

    @ViewInject(R.id.lmg_1)
    private ImageView lmg_1;

    private static final int KEYBOARD_SHOW = 0x10;
    private static final int KEYBOARD_HIDE = 0x20;
    /**
     * Bank types parsed by getBankType, rebuilt on each successful reply.
     */
    private List<BankTypeResponse> list;

    /**
     * Any message sent to this handler scrolls the view to 3/5 of its height. Its postDelayed is
     * also used by changeScrollView.
     */
    Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            scrollView.scrollTo(0, scrollView.getHeight() * 3 / 5);
        }
    };

    public static ChipiaoNewFragment newInstance() {

        return new ChipiaoNewFragment();
    }


    /**
     * Waits 300 ms before scrolling to half the ScrollView's height, so the scroll happens after
     * pending layout changes such as the keyboard opening.
     */
    private void changeScrollView() {
        h.postDelayed(new Runnable() {
            public void run() {
                scrollView.scrollTo(0, scrollView.getHeight() * 1 / 2);
            }
        }, 300L);
    }

    /**
     * The center label of the circular menu. Its trimmed text is the key into map, so it decides
     * which bank type is sent.
     */
    TextView v;

    @Override
    protected int setContentViewId() {
        return R.layout.fragment_chipiaonews;
    }


    /**
     * Starts three things in order: the sequence request, today's date as the default deadline,
     * and the bank-type load behind the progress dialog. After that it sets up the menu, the input
     * handling and the default T+1 mode.
     */
    @Override
    protected void initViews() {
        centerX = lmg_1.getWidth() / 2.0F;
        centerY = lmg_1.getHeight() / 2.0F;

        System.out.print("+++++++++++" + centerX + "++++++++++++++++++" + centerY);

        loadgetSequenceValue();
        // The default date uses the same yyyy-MM-dd form that dateSetListener writes, and it is
        // sent as the date parameter.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  //用来设置默认的日期时间
        date = sdf.format(new Date());
        chipiao_last_time.setText(date);

        progressDialog1 = ProgressDialog.show(this, "", "正在加载，请稍后.....", true, true);   //设置是否可以按回退键取消
        getBankType();

        mCircleMenuLayout.setMenuItemIconsAndTexts(null, mItemTexts);
        // Starts with 国股 highlighted to match the first menu item, so the first lookup uses that
        // key.
        v = (TextView) mCircleMenuLayout.findViewById(R.id.id_circle_menu_item_center).findViewById(R.id.id_circle_menu_item_text);
        v.setText("国股");
        v.setTextColor(Color.parseColor("#ff0000"));

        mCircleMenuLayout.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {

            @Override
            public void itemClick(View view, int pos) {
                Log.i("pos_____", pos + "");
                // Resets every item to the unselected look first, so only the tapped item stays
                // red.
                for (int i1 = 0; i1 < mCircleMenuLayout.list.size(); i1++) {
                    mCircleMenuLayout.list.get(i1).setBackgroundResource(R.mipmap.rongzi_yuan_one);
                    mCircleMenuLayout.list.get(i1).setTextColor(Color.parseColor("#000000"));
                }
                TextView tv = (TextView) view.findViewById(R.id.id_circle_menu_item_text);
                tv.setBackgroundResource(R.mipmap.rongzi_yuan_red);
                tv.setTextColor(Color.parseColor("#ff0000"));
                View view1 = mCircleMenuLayout.findViewById(R.id.id_circle_menu_item_center);
                TextView tv1 = (TextView) view1.findViewById(R.id.id_circle_menu_item_text);
                // Copies the tapped label into the center view, which is how the selected bank
                // type reaches loadApplyCalculateInterset.
                tv1.setText(mItemTexts[pos]);

                tv1.setTextColor(Color.parseColor("#ff0000"));
                // Recalculates only when an amount has been typed; otherwise the new bank type is
                // just shown.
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
                // Keeps the keyboard hidden on open and pans the window rather than resizing it.
                // Returning false lets the EditText still take focus and place the cursor.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                return false;
            }
        });


        chipiao_editmoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, including clearing the field. An empty field is then sent
                // as amount 0, so many requests can be in flight at once.
                loadApplyCalculateInterset();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        rela1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tapping the background closes the keyboard. Returning true consumes the touch so
                // it goes no further.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                return true;
            }
        });

        // T+1 is the default mode, so isMaiduan starts false.
        selectTwo();
    }

    @OnClick({R.id.back_btn,R.id.textView_clean, R.id.chipiao_last_time, R.id.chipiao_t1, R.id.chipiao_maiduan,
            R.id.button_jisuan, 2131559297})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            // The dialog opens at today's date each time rather than the previously chosen one.
            case R.id.chipiao_last_time:
                Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                        AlertDialog.THEME_HOLO_LIGHT, dateSetListener, year, month, day);       //设置日期控件
                datePickerDialog.setTitle("请选择日期");
                datePickerDialog.show();
                break;
            // Each mode switch recalculates right away, even with an empty amount, which is then
            // sent as 0.
            case R.id.chipiao_maiduan:
                selectOne();
                loadApplyCalculateInterset();
                break;
            case R.id.chipiao_t1:
                selectTwo();
                loadApplyCalculateInterset();
                break;
            case R.id.button_jisuan:
                if (TextUtils.isEmpty(chipiao_editmoney.getText().toString().trim())) {
                    ToastUtils.showShort(ChipiaoNewFragment.this, "请输入票面金额");
                    return;
                }
                // expected0 is checked whichever mode is selected. It is 0 until a reply with code
                // 0 has been read.
                if (expected0 == 0) {
                    ToastUtils.showShort(ChipiaoNewFragment.this, "请选择融资方式");
                    return;
                }
                if (expected0 == -1) {
                    ToastUtils.showShort(ChipiaoNewFragment.this, "服务器异常，请稍后再试");
                    return;
                }

                // The panel only becomes visible here. Later replies update its texts without
                // hiding it, except when parsing fails.
                re_gone.setVisibility(View.VISIBLE);
                break;
            case R.id.textView_clean:
                // Clearing the text also triggers onTextChanged, so a calculation for amount 0 is
                // sent.
                chipiao_editmoney.setText("");
                re_gone.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * true means 卖断 is selected and the replies' "T1" values are displayed; false means T+1 and
     * the "T2" values are shown.
     */
    boolean isMaiduan = false;

    /**
     * Highlights T+1 and greys out 卖断. Screen colours and isMaiduan are always changed together
     * here and in selectOne.
     */
    private void selectTwo() {
        chipiao_maiduan.setTextColor(Color.parseColor("#000000"));
        chipiao_maiduan.setBackgroundResource(R.mipmap.rongzi_t_gary);

        chipiao_t1.setTextColor(Color.parseColor("#ff0000"));
        chipiao_t1.setBackgroundResource(R.mipmap.rongzi_t_red);

        chipiao_shengxi.setTextColor(Color.parseColor("#ff0000"));

        isMaiduan = false;
    }

    private void selectOne() {
        chipiao_maiduan.setTextColor(Color.parseColor("#ff0000"));
        chipiao_maiduan.setBackgroundResource(R.mipmap.rongzi_t_red);

        chipiao_t1.setTextColor(Color.parseColor("#000000"));
        chipiao_t1.setBackgroundResource(R.mipmap.rongzi_t_gary);

        chipiao_shengxi.setTextColor(Color.parseColor("#000000"));
        isMaiduan = true;
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int myear, int mmonthOfYear, int mdayOfMonth) {
            year = myear;
            // The picker reports months from 0, so adding 1 gives the calendar month. For example,
            // index 2 becomes 3 and is then written as 03.
            month = mmonthOfYear + 1;
            day = mdayOfMonth;

            // Pads single digits to two places, so day 7 becomes 07 and the text keeps the
            // yyyy-MM-dd form.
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

            chipiao_last_time.setText(year + "-" + mouthStr + "-" + dayStr);
            // A new date changes the interest days, so the quote is refreshed if an amount exists.
            if (!TextUtils.isEmpty(chipiao_editmoney.getText().toString().trim())) {
                loadApplyCalculateInterset();
            }
        }
    };                                       //选择票据的截止时间

    /**
     * Bank name to dictionary ID, filled by getBankType. It stays empty until that reply arrives.
     */
    Map<String, String> map = new HashMap<>();
    /**
     * Counts calculation requests; each reply compares its own number with this to see whether it
     * is still the newest.
     */
    int calculateSeq;

    /**
     * Sends the session, bank-type ID, amount and date, then writes the rate, amounts and days for
     * the current mode from the reply.
     */
    public void loadApplyCalculateInterset() {
        String sessionID = UserInfo.getInstance(ChipiaoNewFragment.this).getSessionID();
        RequestParams params = new RequestParams();
        if (sessionID == null) {
            ToastUtils.showShort(ChipiaoNewFragment.this, "请重新登录");
        } else {
            String amount = chipiao_editmoney.getText().toString().trim();
            if (TextUtils.isEmpty(amount)) {
                amount = "0";
            }
            params.addQueryStringParameter("sessionID", sessionID);
            // When bank types have not loaded or the label has no entry, the call returns without
            // a request or message. getBankType then retries once the map is filled.
            String bankType = map.get(v.getText().toString().trim());
            if (bankType == null) {
                return;
            }
            params.addQueryStringParameter("bankType", bankType);
            params.addQueryStringParameter("amount", amount);
            params.addQueryStringParameter("date", chipiao_last_time.getText().toString().trim());
            HttpUtils httpUtils = new HttpUtils();
            // Incremented only after validation passes. For example, typing 1 then 12 sends
            // requests 1 and 2, and if reply 1 arrives after request 2 was sent it is dropped.
            final int seq = ++calculateSeq;
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/applyCalculateInterest.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    if (seq != calculateSeq) {// 输入已变，只用最后一次请求的结果
                        return;
                    }
                    Log.i("开始融资________", responseInfo.result.toString());
                    JSONObject header;
                    JSONObject body;
                    JSONObject T0;
                    JSONObject T1;
                    try {
                        JSONObject json = new JSONObject(responseInfo.result.toString());
                        header = json.optJSONObject("header");
                        body = json.optJSONObject("body");
                        // A reply without header or body changes nothing and keeps the previous
                        // quote.
                        if (header == null || body == null) {
                            return;
                        }

                        String msg = header.optString("msg");
                        int code = header.optInt("code");
                        accountEndDate = body.optString("accountEndDate");
                        accountDays = body.optString("accountDays");

                        if (code == 0) {
                            // The local T0 holds the body's "T1" object and T1 holds "T2". Index 0
                            // values feed the 卖断 display and index 1 values feed T+1.
                            T0 = body.optJSONObject("T1");
                            T1 = body.optJSONObject("T2");
                            if (T0 == null || T1 == null) {
                                return;
                            }
                            rate0 = T0.optDouble("rate");
                            rate1 = T1.optDouble("rate");
                            interestDays0 = T0.optInt("interestDays");
                            interestDays1 = T1.optInt("interestDays");

                            expected0 = T0.optDouble("expected");
                            expected1 = T1.optDouble("expected");
                            interestAmount1 = T0.optDouble("interestAmount");
                            interestAmount2 = T1.optDouble("interestAmount");

                            // The rate is chosen by the mode at reply time, so switching modes
                            // always needs a new request to update the display.
                            rate.setText((isMaiduan ? rate0 : rate1) + "");
                            DecimalFormat df = new DecimalFormat(",###,##0.00");
                            if (isMaiduan) {
                                chipiao_zhexianjineer_money.setText(expected0 + "");   //线上金额
                                chipiao_zhexian_money.setText(interestAmount1 + "");  //线下金额
                                jixiday_text.setText(accountDays);   //计息天数

                            } else {
                                chipiao_zhexianjineer_money.setText(expected1 + "");
                                chipiao_zhexian_money.setText(interestAmount2 + "");
                                jixiday_text.setText(accountDays);   //计息天数
                            }
                        } else {
                            // Both expected values are set to -1 so the calculate button reports a
                            // server error instead of showing stale numbers.
                            ToastUtils.showShort(getApplicationContext(), msg + "服务器异常");
                            expected0 = -1;
                            expected1 = -1;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Parsing errors also hide the result panel, unlike a non-zero code, which
                        // leaves it as it was.
                        expected0 = -1;
                        expected1 = -1;
                        re_gone.setVisibility(View.INVISIBLE);
                        ToastUtils.showShort(getApplicationContext(), "服务器异常，请稍后再试");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Chooses between a no-network message and a server-busy message based on
                    // connectivity. The sequence check is not applied here.
                    boolean conn = NetWork.isConnected(getApplicationContext());
                    if (!conn) {
                        ToastUtils.showShort(getApplicationContext(), "当前无网络连接");
                    } else {
                        ToastUtils.showShort(getApplicationContext(), "服务器忙，稍后再试");
                    }

                }

            });
        }
    }

    /**
     * 获取银行
     */
    public void getBankType() {
        // Requests the bankType dictionary. Each entry's name becomes a map key and its ID becomes
        // the value sent as bankType.
        String sessionID = UserInfo.getInstance(ChipiaoNewFragment.this).getSessionID();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sesionID", sessionID);
        params.addQueryStringParameter("code", "bankType");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getdictionary.json?", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                Log.i("获取银行____", responseInfo.result.toString());
                list = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(responseInfo.result.toString());
                    JSONObject body = json.optJSONObject("body");
                    // A missing body or list leaves map unchanged and list empty, and no error is
                    // shown.
                    JSONArray jsonArray = body == null ? null : body.optJSONArray("list");
                    BankTypeResponse info;
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        JSONObject json1 = jsonArray.optJSONObject(i);
                        info = new BankTypeResponse(json1);
                        map.put(info.getName(), info.getDictionaryID());
                        list.add(info);
                    }
                    // A calculation skipped earlier for lack of a bank-type ID can run now that
                    // the map is filled.
                    if (!TextUtils.isEmpty(chipiao_editmoney.getText().toString().trim())) {
                        loadApplyCalculateInterset();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(getApplicationContext(), "服务器忙，稍后再试");
                }

                // Runs after parsing whether or not it succeeded, so the dialog closes in both
                // cases.
                progressDialog1.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog1.dismiss();
            }
        });

    }


    /**
     * 网络请求获取当前流水编号
     */
    public void loadgetSequenceValue() {
        // Without a session it only asks the user to log in again and sends nothing.
        String sessionID = UserInfo.getInstance(ChipiaoNewFragment.this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(ChipiaoNewFragment.this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("sequenceCode", "processedBillTotal"); //获取当前流水编号
            HttpUtils httpUtils = new HttpUtils();
            // A cache expiry of 0 makes every call reach the server instead of reusing a cached
            // GET reply.
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getSequenceValue.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("多少张票据___", responseInfo.result.toString());

                    JSONObject header;
                    JSONObject body;
                    try {
                        JSONObject json = new JSONObject(responseInfo.result.toString());
                        header = json.optJSONObject("header");
                        body = json.optJSONObject("body");
                        String msg = header.optString("msg");
                        int code = header.optInt("code");

                        // The next sequence value is read from the body only when the header code
                        // is 0.
                        if (code == 0) {
                            int nexValue = body.optInt("nextValue");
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
