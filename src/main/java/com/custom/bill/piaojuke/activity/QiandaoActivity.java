/*
 * Check-in screen. Each time it resumes, it fetches the member's check-in counters and this
 * month's checked-in dates, and draws the dates on the calendar view. A tap on the check-in button
 * works only after the counters have loaded and while surplusCount is non-zero; it sends a
 * check-in request. On success it re-fetches both, stores the raffle status and prize name, and
 * opens a prize-pick dialog. Tapping a prize then opens either the overload dialog or a success
 * dialog that leads to the share menu. The three requests are asynchronous and share state only
 * through fields, so the order in which their callbacks finish is not fixed.
 */
package com.custom.bill.piaojuke.activity;

import android.app.ProgressDialog;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.bill.jinshusdk.dialog.BottomMenuAlertDialog;
import com.custom.bill.jinshusdk.dialog.CenterDialog;
import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.jinshusdk.widget.CalendarView;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.bean.info.UserInfo;
import com.custom.bill.piaojuke.share.ThirdPartyShare;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到页面
 */
public class QiandaoActivity extends MyBaseActivity implements View.OnClickListener, CenterDialog.OnCenterItemClickListener, BottomMenuAlertDialog.OnBottomMenuItemClickListener{



    @ViewInject(R.id.tvCurrentMonth)
    private TextView tvCurrentMonth;
    @ViewInject(R.id.back_btn)
    private LinearLayout back_btn;
    @ViewInject(R.id.qiandao_guize)
    private TextView qiandao_guize;
    @ViewInject(R.id.all_sign_days)
    private TextView all_sign_days;
    @ViewInject(R.id.month_days_sign)
    private TextView month_days_sign;
    @ViewInject(R.id.qiandao_calendar)
    private CalendarView qiandao_celendar;
    @ViewInject(R.id.qiandao_qiandao_btn)
    private Button qiandao_qiandao_btn;
    @ViewInject(R.id.qiandao_lastmonth_person)
    private TextView qiandao_lastmonth_person;
    /**
     * year, month and day are filled by init from the device clock and are used only for the
     * header date text.
     */
    private int year;
    private int month;
    private int day;
    private int ym;
    private int dayMaxNum;
    /**
     * Days of the month (1–31) parsed from the server's currentMonthData list and handed to the
     * calendar to mark.
     */
    private int[] SighDates;
    private ProgressDialog qiandao;
    private int QAINDAOFLAG_TEST = 1;
    private CenterDialog choujiang_dialog;
    private CenterDialog choujiang_success_dialog;
    private CenterDialog choujiang_overload;
    /**
     * Set from each check-in response; 0 makes a prize tap show the overload dialog, and any other
     * value shows the success dialog.
     */
    private int raffleStatus = 0;
    /**
     * raffleId and raffleName come from the first raffle entry of a check-in response; they keep
     * their earlier values when a response carries no raffle.
     */
    private String raffleId;
    private String raffleName;
    private ThirdPartyShare myShare;
    private BottomMenuAlertDialog dialogs;
    Time nowTime = new Time();
    int allCount;
    int monthCount;
    /**
     * Remaining count from the init response; at zero a tap disables the check-in button instead
     * of sending a request.
     */
    int surplusCount;
    int allDayCount;
    int addupfate;
    /**
     * Becomes true only after an init response that contains a sign object; until then, check-in
     * taps are ignored.
     */
    private boolean signInitLoaded;




    @Override
    protected int setContentViewId() {
        return R.layout.activity_qiandao;
    }

    @Override
    protected void initViews() {
        // Runs before the dialogs are built, so the header shows today's date as soon as the views
        // exist.
        init();
        back_btn.setOnClickListener(this);
        qiandao_guize.setOnClickListener(this);
        // The check-in button is looked up by the same id as the injected qiandao_qiandao_btn
        // field, so both refer to one view.
        findViewById(R.id.qiandao_qiandao_btn).setOnClickListener(this);
        // All six prize slots share one listener; OnCenterItemClick treats every slot the same
        // way.
        choujiang_dialog = new CenterDialog(QiandaoActivity.this,R.layout.dialog_choujiang,new int[]{R.id.choujiang_hongbao1_1,R.id.choujiang_hongbao1_2,R.id.choujiang_hongbao1_3,
                R.id.choujiang_hongbao2_1,R.id.choujiang_hongbao2_2,R.id.choujiang_hongbao2_3});
        choujiang_dialog.setOnCenterItemClickListener(this);
        choujiang_success_dialog = new CenterDialog(QiandaoActivity.this,R.layout.dialog_choujiang_success,new int[]{R.id.dialog_success_share});
        choujiang_success_dialog.setOnCenterItemClickListener(this);
        choujiang_overload = new CenterDialog(QiandaoActivity.this,R.layout.dialog_qiandao_overload,new int[]{R.id.dialog_qiandao_overload_close});
        choujiang_overload.setOnCenterItemClickListener(this);
        qiandao_lastmonth_person.setOnClickListener(this);
        // Gives the calendar a one-element array at first; getSignDates replaces it only when the
        // server list is non-empty.
        qiandao_celendar.setSifgeddates(new int[]{0});
        Log.i("DATE___",qiandao_celendar.getIndex(11)+"");

        myShare = new ThirdPartyShare(this);
        // The share menu opened from the success dialog; its seven ids map to the cases in
        // onBottomMenuItemClick.
        dialogs = new BottomMenuAlertDialog(this,R.layout.dialog_share,new int[]{R.id.third_party_login_wechat,R.id.third_party_login_friendzone,R.id.third_party_login_weibo,R.id.third_party_login_qq,R.id.third_party_login_qzone,R.id.third_party_login_messg,R.id.third_party_login_cacel});
        dialogs.setOnBottomMenuItemClickListener(this);
    }





    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, so counters and calendar are re-read after coming
        // back from the rules or last-month pages.
        memberSignin();
        getSignDates();
    }

    private void init() {
        nowTime.setToNow();
        year = nowTime.year;
        // Time.month counts from 0, so a clock reading of 2 becomes 3 for display.
        month = nowTime.month+1;
        day = nowTime.monthDay;
        tvCurrentMonth.setText(year + "年" + month + "月" + day + "日");
    }

    /**
     * Expects header.code 0. It reduces each currentMonthData entry, a yyyy-MM-dd string, to its
     * day number, and passes the account's createdTime through GetLowerDates to the calendar.
     */
    private void getSignDates(){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sessionID", UserInfo.getInstance(QiandaoActivity.this).getSessionID());
        HttpUtils httpUtils = new HttpUtils();
        // Cache expiry 0 makes xUtils send every GET to the network, so a fresh check-in shows up
        // at once.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.1/kpbase/api/memberSigninList.json?", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("签到绘制界面____",responseInfo.result.toString());
                Calendar.getInstance().get(Calendar.DATE);
                try {
                    JSONObject object = new JSONObject("" + responseInfo.result);
                    // Any other code leaves the calendar unchanged and shows no message.
                    if(object.getJSONObject("header").getInt("code") == 0){
                        JSONObject body = object.getJSONObject("body");
                        JSONArray array = body.getJSONArray("currentMonthData");
                        String createTime = body.getString("createdTime");
                        // The day of createdTime if the account was created this month, otherwise
                        // 0.
                        int LowerDates = GetLowerDates(createTime);
                        qiandao_celendar.setNotCreateTime(LowerDates);

                        // The array is sized before parsing, so an entry that fails to parse
                        // leaves its slot at 0 rather than shrinking the array.
                        SighDates = new int[array.length()];
                        if(array.length()>0){
                            for(int i=0; i<array.length(); i++){
                                SimpleDateFormat sdpDay = new SimpleDateFormat("dd");
                                try {
                                    SimpleDateFormat sdp = new SimpleDateFormat("yyyy-MM-dd");
                                    // Parse then reformat with "dd": an entry ending in -07 gives
                                    // 7.
                                    Date data = sdp.parse(array.get(i).toString());
                                    int getday = Integer.parseInt(new SimpleDateFormat("dd").format(data));
                                    SighDates[i] = getday;
                                    Log.i("签到",getday+"");
                                } catch (ParseException e) {
                                    Log.i("签到返回数据",e.getMessage());
                                    e.printStackTrace();
                                }
                            }

                            qiandao_celendar.setCircleType(0);
                            qiandao_celendar.setSifgeddates(SighDates);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Failures are split by connectivity, so the user sees either a no-network message
                // or a server-busy message.
                if (!NetWork.isConnected(QiandaoActivity.this)) {
                    ToastUtils.showShort(QiandaoActivity.this,"当前无网络连接");
                } else {
                    ToastUtils.showShort(QiandaoActivity.this,"服务器忙，稍后再试");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.qiandao_guize:
                goActivity(QiandaoGuizeActivity.class,null);
                break;
            case R.id.qiandao_qiandao_btn:
                Log.i("签到button____",surplusCount+"");
                // Before init returns, surplusCount is still its default 0; without this guard, an
                // early tap would permanently disable the button.
                if(!signInitLoaded){
                    break;
                }
                if(surplusCount == 0){
                    // Nothing in this class makes the button clickable again, so it stays disabled
                    // until the activity is recreated.
                    qiandao_qiandao_btn.setClickable(false);
                    qiandao_qiandao_btn.setBackgroundResource(R.mipmap.qiandao_button_down);
                }else{
                    loadMemberSigin();
                }

                break;
            case R.id.qiandao_lastmonth_person:
                goActivity(QiandaoLastMonthActivity.class,null);
                break;
        }
    }

    /**
     * Fetches the check-in counters. A missing session shows a re-login toast and sends nothing.
     */
    public void memberSignin(){
        String accessToken =  UserInfo.getInstance(QiandaoActivity.this).getSessionID();
        if(accessToken == null){
            ToastUtils.showShort(QiandaoActivity.this,"请重新登录");
        }else{
            final RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", accessToken);
            final HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.1/kpbase/api/memberSigninInit.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("初始化签到____",responseInfo.result.toString());
                    try {
                        JSONObject object = new JSONObject(responseInfo.result.toString());
                        JSONObject body = object.getJSONObject("body");
                        // optJSONObject yields null when sign is absent or not an object; that
                        // case keeps the old counters and signInitLoaded unchanged.
                        JSONObject sign = body.optJSONObject("sign");
                        if(sign == null){
                            ToastUtils.showShort(QiandaoActivity.this,"服务器忙，稍后再试");
                            return;
                        }
                        JSONArray normalDays = sign.optJSONArray("normalDays");
                        // optInt reads a missing key as 0, so an absent surplusCount would block
                        // further check-ins.
                        allCount = sign.optInt("allCount");
                        monthCount = sign.optInt("monthCount");
                        surplusCount = sign.optInt("surplusCount");
                        // The flag is set before addupfate is read. If getInt throws there, the
                        // button is already enabled but the day labels are not updated.
                        signInitLoaded = true;
                        allDayCount = sign.optInt("allDayCount");
                        addupfate = sign.getInt("addupfate");
                        Log.i("签到surplusCount____",surplusCount+"");
                        all_sign_days.setText("累计"+allDayCount+"天");
                        // The monthly label counts the normalDays entries, with null read as 0,
                        // rather than using monthCount.
                        month_days_sign.setText("本月签到"+(normalDays == null ? 0 : normalDays.length())+"天");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showShort(QiandaoActivity.this,"服务器忙，稍后再试");
                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    if (!NetWork.isConnected(QiandaoActivity.this)) {
                        ToastUtils.showShort(QiandaoActivity.this,"当前无网络连接");
                    } else {
                        ToastUtils.showShort(QiandaoActivity.this,"服务器忙，稍后再试");
                    }
                }
            });
        }

    }

    @Override
    public void OnCenterItemClick(CenterDialog dialog, View view) {
        // Because default sits among the prize cases, any id other than the share and close ids
        // takes the prize branch.
        switch (view.getId()){
                case R.id.choujiang_hongbao1_1:
                case R.id.choujiang_hongbao1_2:
                case R.id.choujiang_hongbao1_3:
                case R.id.choujiang_hongbao2_1:
                case R.id.choujiang_hongbao2_2:
                case R.id.choujiang_hongbao2_3:
                default:
                    if(raffleStatus == 0){
                        choujiang_overload.show();
                    }else{
                        choujiang_success_dialog.show();
                        TextView textView = (TextView)choujiang_success_dialog.findViewById(R.id.result);
                        // If the last check-in response had no raffle, raffleName still holds an
                        // earlier prize or null.
                        textView.setText("恭喜您！\n"+raffleName);
                    }
                    break;
                case R.id.dialog_success_share:
                    dialogs.show();
                    break;
                case R.id.dialog_qiandao_overload_close:
                    // Closes whichever dialog raised the click, which here is the overload dialog.
                    dialog.dismiss();
                    break;
        }
    }

    /**
     * Parses yyyy-MM-dd and reformats with "dd"; for example, -09 gives 9.
     */
    private int GetDay(String createTime){
        SimpleDateFormat sdpDay = new SimpleDateFormat("yyyy-MM-dd");
        Date data = null;
        try {
            data = sdpDay.parse(createTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Integer.parseInt(new SimpleDateFormat("dd").format(data));
    }

    /**
     * Same parse as GetDay but formats "MM", giving a 1-based month: -03- gives 3.
     */
    private int GetMonth(String createTime){
        SimpleDateFormat sdpDay = new SimpleDateFormat("yyyy-MM-dd");
        Date data = null;
        try {
            data = sdpDay.parse(createTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Integer.parseInt(new SimpleDateFormat("MM").format(data));
    }

    /**
     * Same parse, formatting "yyyy" to get the four-digit year as an int.
     */
    private int GetYear(String createTime){
        SimpleDateFormat sdpDay = new SimpleDateFormat("yyyy-MM-dd");
        Date data = null;
        try {
            data = sdpDay.parse(createTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Integer.parseInt(new SimpleDateFormat("yyyy").format(data));
    }

    // Day of month of createTime if it falls in the current month, otherwise 0
    private int GetLowerDates(String createTime){
        SimpleDateFormat sdpDay = new SimpleDateFormat("yyyy-MM-dd");
        Date date =new Date(System.currentTimeMillis());
        // Today is formatted to the same pattern and split with the same helpers, so both sides
        // are compared in one format.
        String today =sdpDay.format(date);
        int today_day  = GetDay(today);
        int today_month  = GetMonth(today);
        int today_year  = GetYear(today);
        int Create_day  = GetDay(createTime);
        int Create_month  = GetMonth(createTime);
        int Create_year  = GetYear(createTime);

        int LowerDates = 0;
        // For example, a createdTime in this year and month with day 12 returns 12; any other
        // month or year returns 0.
        if(today_year == Create_year){
            if(today_month == Create_month){
                LowerDates = Create_day;
            }
        }
        return LowerDates;
    }

    /**
     * Sends the check-in itself with type=1; the success callback then refreshes counters and
     * dates before opening the prize dialog.
     */
    public void loadMemberSigin(){
        String accessToken = UserInfo.getInstance(QiandaoActivity.this).getSessionID();
        if(accessToken == null){
            ToastUtils.showShort(QiandaoActivity.this,"请重新登录");
        }else{
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", accessToken);
            params.addQueryStringParameter("type","1");
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.1/kpbase/api/memberSignin.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("点击按钮签到_____",responseInfo.result.toString());
                    // Both refreshes are only sent here. Their results arrive later, so the count
                    // shown in the prize dialog comes from the previous init response.
                    memberSignin();
                    getSignDates();
                    try {
                        JSONObject object = new JSONObject(responseInfo.result.toString());
                        JSONObject body = object.getJSONObject("body");
                        // getInt throws if raffleStatus is missing, and the catch then skips the
                        // prize dialog entirely.
                        raffleStatus = body.getInt("raffleStatus");
                        // isNull is true for both a missing key and JSON null; either way the
                        // previous raffleId and raffleName stay.
                        if(!body.isNull("raffle")){
                            JSONArray raffle = body.getJSONArray("raffle");
                            // Only the first raffle entry is used; any others in the array are
                            // ignored.
                            raffleId = (raffle.getJSONObject(0).getString("raffleId"));
                            raffleName = raffle.getJSONObject(0).getString("raffleName");
                        }
                        choujiang_dialog.show();
                        // The label is found through the dialog window after show() and shows the
                        // current surplusCount.
                        TextView choujiang_raffleStatus= (TextView)choujiang_dialog.getWindow().findViewById(R.id.choujiang_raffleStatus);
                        choujiang_raffleStatus.setText("你有"+surplusCount+"次抽奖机会");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    if (!NetWork.isConnected(QiandaoActivity.this)) {
                        ToastUtils.showShort(QiandaoActivity.this,"当前无网络连接");
                    } else {
                        ToastUtils.showShort(QiandaoActivity.this,"服务器忙，稍后再试");
                    }
                }
            });
        }

    }

    @Override
    public void onBottomMenuItemClick(BottomMenuAlertDialog dialog, View view) {
        // Each button sends a share through ThirdPartyShare to one SHARE_MEDIA target, with a
        // title and link; cancel only closes the menu.
        switch (view.getId()){
            case R.id.third_party_login_wechat:
                myShare.share(SHARE_MEDIA.WEIXIN,"票据客分享测试", "http://www.share.example/activities/ios_app/");
                System.out.println("微信分享-=-=-=-=-=-=-=-=-=-=-=-=");
                break;
            case R.id.third_party_login_friendzone:
                myShare.share(SHARE_MEDIA.WEIXIN_CIRCLE,"票据客分享测试", "http://www.share.example/activities/ios_app/");
                break;
            case R.id.third_party_login_weibo:
                myShare.share(SHARE_MEDIA.SINA,"票据客分享测试", "http://www.share.example/activities/ios_app/");
                break;
            case R.id.third_party_login_qq:
                myShare.share(SHARE_MEDIA.QQ,"票据客分享测试", "http://www.share.example/activities/ios_app/");
                break;
            case R.id.third_party_login_qzone:
                myShare.share(SHARE_MEDIA.QZONE,"票据客分享测试","http://www.share.example/");
                break;
            case R.id.third_party_login_messg:
                myShare.share(SHARE_MEDIA.SMS,"我正在浏览这个,觉得真不错,推荐给你哦~ ","http://www.share.example/activities/ios_app/");
                break;
            case R.id.third_party_login_cacel:
                dialog.dismiss();
                break;
        }

    }
}
