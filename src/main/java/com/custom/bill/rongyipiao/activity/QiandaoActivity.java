/*
 * Runs the monthly check-in screen, which covers check-in, a raffle and sharing. Each time the
 * screen resumes, it fetches a summary (counts and remaining chances) and the current month's
 * check-in dates, converts the dates to day-of-month ints, and hands them to the calendar widget.
 * The check-in button does nothing until the summary has loaded. With no chances left it is
 * disabled; otherwise it sends a check-in, re-fetches both lists and opens a raffle dialog. The
 * raffle cells then show either a "used up" dialog or a prize dialog, based on the raffleStatus
 * field set by the last check-in reply. The prize dialog's share button opens a bottom sheet that
 * posts a fixed message and referral link to the chosen platform.
 */
package com.custom.bill.rongyipiao.activity;

import android.app.ProgressDialog;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.bill.jinshusdk.dialog.BottomMenuAlertDialog;
import com.custom.bill.jinshusdk.dialog.CenterDialog;
import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.jinshusdk.widget.CalendarView;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.MyUserInfo;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.share.ThirdPartyShare;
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
 * 包括签到、抽奖、分享逻辑；
 */
public class QiandaoActivity extends MyBaseActivity implements View.OnClickListener, CenterDialog.OnCenterItemClickListener, BottomMenuAlertDialog.OnBottomMenuItemClickListener {
    @ViewInject(R.id.back_btn)
    private LinearLayout back_btn;//返回按钮
    @ViewInject(R.id.qiandao_calendar)
    private CalendarView qiandao_celendar;//签到日历控件
    @ViewInject(R.id.tvCurrentMonth)
    private TextView monthText;//月份显示
    @ViewInject(R.id.qiandao_lastmonth_person)
    private TextView qiandao_lastmonth_person;//上月签到用户按钮
    @ViewInject(R.id.qiandao_guize)
    private TextView qiandao_guize;//签到规则按钮
    @ViewInject(R.id.all_sign_days)
    private TextView all_sign_days;//所有天数签到天数
    @ViewInject(R.id.month_days_sign)
    private TextView month_days_sign;//本月签到天数
    @ViewInject(R.id.qiandao_qiandao_btn)//签到按钮
    private Button qiandao_qiandao_btn;
    /**
     * The current date, set once by init; month is 1-based here.
     */
    private int year;//年
    private int month;//月份
    private int day;//天数

    private ProgressDialog qiandao;//等待
    /**
     * Counts copied from the memberSigninInit reply; surplusCount alone decides whether a press on
     * the check-in button sends a request.
     */
    int allDayCount;//所有天数签到数量
    int surplusCount;// 本月剩余几次机会
    int allCount;//总共机会
    int monthCount;//本月总共
    private int dayMaxNum;

    /**
     * Day-of-month numbers for this month's check-ins. A string whose dd part is 05 becomes 5, and
     * a string that fails to parse leaves its slot at 0.
     */
    private int[] SighDates;//后台传过来的已签到的日期
    int addupfate;
    /**
     * Stays false until a reply carrying a sign object arrives. Until then button presses are
     * ignored, so the default surplusCount of 0 is never taken to mean "already checked in".
     */
    private boolean signInitLoaded;

    private CenterDialog choujiang_dialog;//抽奖dialog
    private CenterDialog choujiang_success_dialog;//中奖dialog
    private CenterDialog choujiang_overload;//次数用完dialog
    private int ym;
    private String raffleId;//获取抽奖ID
    private String raffleName;//获取抽奖活动名字
    private ThirdPartyShare myShare;//分享
    Time nowTime = new Time();
    private int QAINDAOFLAG_TEST = 1;
    /**
     * 0 (also the default before any check-in) makes a raffle cell open the used-up dialog; any
     * other value opens the prize dialog.
     */
    private int raffleStatus = 0;//抽奖接口返回的状态
    /**
     * Share sheet opened from the prize dialog; its item clicks go to onBottomMenuItemClick.
     */
    private BottomMenuAlertDialog dialogs;//底部dialog

    @Override
    protected int setContentViewId() {
        return R.layout.activity_qiandao;
    }

    /**
     * init runs first so the date label is filled before anything else. Each CenterDialog is built
     * with the ids of its clickable views, and clicks on those ids come back to OnCenterItemClick.
     * The six raffle cells have no case of their own there, so they land in its default branch.
     */
    @Override
    protected void initViews() {
        init();
        back_btn.setOnClickListener(this);
        qiandao_guize.setOnClickListener(this);
        findViewById(R.id.qiandao_qiandao_btn).setOnClickListener(this);
        //抽奖dialog 初始化
        choujiang_dialog = new CenterDialog(this, R.layout.dialog_choujiang, new int[]{
                R.id.choujiang_hongbao1_1, R.id.choujiang_hongbao1_2, R.id.choujiang_hongbao1_3,
                R.id.choujiang_hongbao2_1, R.id.choujiang_hongbao2_2, R.id.choujiang_hongbao2_3
        });
        choujiang_dialog.setOnCenterItemClickListener(this);
        //中奖dialog  初始化
        choujiang_success_dialog = new CenterDialog(this, R.layout.dialog_choujiang_success, new int[]{
                R.id.dialog_success_share
        });
        choujiang_success_dialog.setOnCenterItemClickListener(this);
        //次数用完dialog 初始化
        choujiang_overload = new CenterDialog(this, R.layout.dialog_qiandao_overload, new int[]{
                R.id.dialog_qiandao_overload_close
        });
        choujiang_overload.setOnCenterItemClickListener(this);
        qiandao_lastmonth_person.setOnClickListener(this);
        //初始化所有日期背景颜色：
        qiandao_celendar.setSifgeddates(new int[]{0});
        Log.i("DATE___", String.valueOf(qiandao_celendar.getIndex(11)));
        //分享 初始化
        myShare = new ThirdPartyShare(this);
        //分享面板  初始化
        dialogs = new BottomMenuAlertDialog(this, R.layout.dialog_share, new int[]{R.id.third_party_login_wechat,
                R.id.third_party_login_friendzone,
                R.id.third_party_login_weibo,
                R.id.third_party_login_qq,
                R.id.third_party_login_qzone,
                R.id.third_party_login_messg,
                R.id.third_party_login_cacel});
        dialogs.setOnBottomMenuItemClickListener(this);
    }

    /**
     * 返回到页面时候请求一下后台接口
     */
    @Override
    protected void onResume() {
        // Both requests fire on every resume, not just the first, so counts and calendar refresh
        // after returning from the rules or winners pages. They update separate fields and
        // widgets, so their replies may arrive in either order.
        super.onResume();
        //初始化签到信息
        memberSignin();
        //获得已经签到的日期
        getSignDates();
    }

    /**
     * 初始化
     */
    private void init() {//初始化当前年月

        nowTime.setToNow();
        year = nowTime.year;
        // Time.month counts from 0, so January gives 0 + 1 = 1.
        month = nowTime.month + 1;
        day = nowTime.monthDay;
        monthText.setText(year + "年" + month + "月" + day + "日");
    }

    /**
     * 获取当前已经签到的日期
     */
    private void getSignDates() {
        // Loads this month's check-in dates and the account creation date, then draws both on the
        // calendar.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sessionID", UserInfo.getInstance(this).getSessionID());
        HttpUtils httpUtils = new HttpUtils();
        // An expiry of 0 keeps xUtils from answering this GET from its response cache, so every
        // call reaches the server.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/memberSigninList.json?", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("签到绘制界面____", responseInfo.result.toString());
                Calendar c = Calendar.getInstance();
                int d = c.get(Calendar.DAY_OF_MONTH);

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result + "");
                    // Only header code 0 is processed; any other code leaves the calendar
                    // unchanged, with no message shown.
                    if (jsonObject.getJSONObject("header").getInt("code") == 0) {
                        JSONObject body = jsonObject.getJSONObject("body");
                        JSONArray dates = body.getJSONArray("currentMonthData");
                        String createdTime = body.getString("createdTime");
                        // The creation day only counts if it falls in the current month. Created
                        // on the 12th of this month gives 12; created in any earlier month gives
                        // 0.
                        int Lowerdates = GetLowerDates(createdTime);
                        qiandao_celendar.setNotCreateTime(Lowerdates);

                        SighDates = new int[dates.length()];
                        // An empty list skips the redraw, so the calendar keeps whatever array it
                        // had before: the initial {0} or earlier data.
                        if (dates.length() > 0) {
                            for (int i = 0; i < dates.length(); i++) {
                                //把日期转换为int整型
                                SimpleDateFormat formatter = new SimpleDateFormat("dd");
                                Date dt = null;
                                try {
                                    SimpleDateFormat sdp = new SimpleDateFormat("yyyy-MM-dd");
                                    dt = sdp.parse(dates.get(i).toString());
                                    int getday = Integer.parseInt(formatter.format(dt));
                                    SighDates[i] = getday;
                                    Log.i("签到", getday + "");
                                } catch (ParseException e) {
                                    Log.i("签到00返回数据", e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                            qiandao_celendar.setCircleType(0);
                            //给要绘制的数组
                            qiandao_celendar.setSifgeddates(SighDates);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Both failure branches only toast; the calendar and fields are left as they were.
                if (!NetWork.isConnected(QiandaoActivity.this)) {
                    ToastUtils.showShort(QiandaoActivity.this, "当前无网络连接");
                } else {
                    ToastUtils.showShort(QiandaoActivity.this, "服务器忙，稍后再试");
                }
            }
        });
    }

    /**
     * 按钮的点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn://返回按钮
                onBackPressed();
                break;
            case R.id.qiandao_guize://签到规则
                goActivity(QiandaoGuizeActivity.class, null);
                break;
            case R.id.qiandao_qiandao_btn://签到按钮
                Log.i("签到button____", surplusCount + "");
                // Ignores presses until memberSignin has stored real counts.
                if (!signInitLoaded) {
                    break;
                }
                // No chances left: the button is locked with the same look that memberSignin
                // applies. Otherwise a check-in request is sent.
                if (surplusCount == 0) {
                    qiandao_qiandao_btn.setClickable(false);
                    qiandao_qiandao_btn.setBackgroundResource(R.mipmap.qiandao_button_down);
                    qiandao_qiandao_btn.setText("已签到");
                } else {
                    loadMemberSigin();
                }

                break;
            case R.id.qiandao_lastmonth_person://上月签到获奖按钮
                goActivity(QiandaoLastMonthActivity.class, null);
                break;
        }
    }

    /**
     * 初始化签到页面
     */
    public void memberSignin() {
        // Without a session ID no request is made and the user is asked to log in again.
        String sessionID = UserInfo.getInstance(this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/memberSigninInit.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("初始化签到____", responseInfo.result.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                        // A missing body throws into the catch and shows the busy toast. A missing
                        // sign object also toasts but returns early, leaving every count and
                        // signInitLoaded as they were.
                        JSONObject body = jsonObject.getJSONObject("body");
                        JSONObject sign = body.optJSONObject("sign");
                        if (sign == null) {
                            ToastUtils.showShort(QiandaoActivity.this, "服务器忙，稍后再试");
                            return;
                        }
                        JSONArray normalDays = sign.optJSONArray("normalDays");
                        // optInt yields 0 for a missing key. A reply without surplusCount
                        // therefore reads as "no chances left" and locks the button.
                        allCount = sign.optInt("allCount");
                        monthCount = sign.optInt("monthCount");
                        surplusCount = sign.optInt("surplusCount");
                        // The flag is set before the getInt below. If addupfate is missing, the
                        // exception hits after the counts and flag are stored but before the
                        // labels change.
                        signInitLoaded = true;
                        allDayCount = sign.optInt("allDayCount");
                        addupfate = sign.getInt("addupfate");
                        Log.i("签到surplusCount____", surplusCount + "");
                        all_sign_days.setText("累计" + allDayCount + "天");
                        // This month's total is the length of normalDays, or 0 when the array is
                        // absent.
                        month_days_sign.setText("本月签到" + (normalDays == null ? 0 : normalDays.length()) + "天");
                        if (surplusCount == 0) {
                            qiandao_qiandao_btn.setClickable(false);
                            qiandao_qiandao_btn.setBackgroundResource(R.mipmap.qiandao_button_down);
                            qiandao_qiandao_btn.setText("已签到");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showShort(QiandaoActivity.this, "服务器忙，稍后再试");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    if (!NetWork.isConnected(QiandaoActivity.this)) {
                        ToastUtils.showShort(QiandaoActivity.this, "当前无网络连接");
                    } else {
                        ToastUtils.showShort(QiandaoActivity.this, "服务器忙，稍后再试");
                    }
                }
            });
        }
    }

    //抽奖dialog按钮和分享点击事件
    @Override
    public void OnCenterItemClick(CenterDialog dialog, View view) {
        // Shared by all three center dialogs; the id of the clicked view says which dialog and
        // button it came from.
        switch (view.getId()) {
            case R.id.dialog_success_share://中奖之后分享
                dialogs.show();
                break;
            case R.id.dialog_qiandao_overload_close://次数用完关闭 抽奖dialog
                dialog.dismiss();
                break;
            // Any raffle cell. The outcome comes from the last check-in reply, not from which cell
            // was tapped.
            default://六个按钮
                if (raffleStatus == 0) {
                    choujiang_overload.show();
                } else {
                    choujiang_success_dialog.show();
                    TextView result = (TextView) choujiang_success_dialog.findViewById(R.id.result);
                    // raffleName is the prize name stored by loadMemberSigin from the first raffle
                    // entry.
                    result.setText("恭喜您！\n" + raffleName);
                }
                break;
        }
    }

    /**
     * 传个参数，转换为Date返回的date型数据中只要自己想要的
     *
     * @param day 日期字符串，格式yyyy-MM-dd
     * @return 日
     */
    private int GetDay(String day) {
        // Parses a "yyyy-MM-dd" string and re-formats it with "dd", so an input ending in -07
        // returns 7.
        SimpleDateFormat sdp = new SimpleDateFormat("yyyy-MM-dd");
        Date dt = null;//初始日期
        try {
            dt = sdp.parse(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //设定时间的模板
        SimpleDateFormat formatter = new SimpleDateFormat("dd");
        //得到Date返回的date型数据中只要日
        return Integer.parseInt(formatter.format(dt));
    }

    /**
     * 传个参数，转换为Date返回的date型数据中只要自己想要的
     *
     * @param day 日期字符串，格式yyyy-MM-dd
     * @return 月
     */
    private int GetMonth(String day) {
        // Same parse, formatted with "MM", so a middle part of 03 returns 3.
        SimpleDateFormat sdp = new SimpleDateFormat("yyyy-MM-dd");
        Date dt = null;//初始日期
        try {
            dt = sdp.parse(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //设定时间的模板
        SimpleDateFormat formatter = new SimpleDateFormat("MM");
        //得到Date返回的date型数据中只要月
        return Integer.parseInt(formatter.format(dt));
    }

    /**
     * 传个参数，转换为Date返回的date型数据中只要自己想要的
     *
     * @param day 日期字符串，格式yyyy-MM-dd
     * @return 年
     */
    private int GetYear(String day) {
        // Same parse, formatted with "yyyy", returning the four-digit year.
        SimpleDateFormat sdp = new SimpleDateFormat("yyyy-MM-dd");
        Date dt = null;//初始日期
        try {
            dt = sdp.parse(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //设定时间的模板
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        //得到Date返回的date型数据中只要年
        return Integer.parseInt(formatter.format(dt));
    }

    /**
     * @param createTime 日期字符串，格式yyyy-MM-dd
     * @return 传入日期与今天同年同月时返回传入日期的日，否则返回0
     */
    private int GetLowerDates(String createTime) {
        // Formats the current time with the same pattern and feeds it through the same getters, so
        // both sides are compared in identical units. Only year and month are compared; the day of
        // the creation date is what gets returned.
        SimpleDateFormat sdp = new SimpleDateFormat("yyyy-MM-dd");
        Date dt = new Date(System.currentTimeMillis());
        String today = sdp.format(dt);
        //调取现在的日
        int today_day = GetDay(today);
        //调取方法GetMonth
        int today_month = GetMonth(today);
        //获取现在的年
        int today_year = GetYear(today);

        //调取传的日
        int Create_day = GetDay(createTime);
        //调取传的月
        int Create_month = GetMonth(createTime);
        //获取传的年
        int Create_year = GetYear(createTime);

        int LowerDates = 0;
        //判断如果今年今月和传的年月一样的时候即为正确数值，否则等于0
        if (today_year == Create_year && today_month == Create_month) {
            //最终获取的值，本月传进去的日期的日
            LowerDates = Create_day - 0;
        }
        return LowerDates;
    }


    /**
     * 签到
     */
    public void loadMemberSigin() {
        // Sends the check-in itself, marked with type 1. On success it re-runs both loaders to
        // refresh counts and calendar, then parses the raffle data and opens the raffle dialog.
        String sessionID = UserInfo.getInstance(this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("type", "1");
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/memberSignin.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("点击按钮签到_____", responseInfo.result.toString());
                    memberSignin();
                    getSignDates();
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                        JSONObject body = jsonObject.getJSONObject("body");
                        // getInt throws if raffleStatus is absent, which skips the rest of this
                        // block, so the raffle dialog does not open.
                        raffleStatus = body.getInt("raffleStatus");
                        // When raffle is null or absent, raffleId and raffleName keep the values
                        // from an earlier check-in. Only the first array entry is read.
                        if (!body.isNull("raffle")) {
                            JSONArray raffle = body.getJSONArray("raffle");
                            raffleId = raffle.getJSONObject(0).getString("raffleId");
                            raffleName = raffle.getJSONObject(0).getString("raffleName");
                        }
                        choujiang_dialog.show();
                        Window window = choujiang_dialog.getWindow();
                        TextView choujiang_raffleStatus = (TextView) window.findViewById(R.id.choujiang_raffleStatus);
                        // Uses surplusCount as currently held in the field.
                        choujiang_raffleStatus.setText("你有" + surplusCount + "次抽奖机会");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    if (!NetWork.isConnected(QiandaoActivity.this)) {
                        ToastUtils.showShort(QiandaoActivity.this, "当前无网络连接");
                    } else {
                        ToastUtils.showShort(QiandaoActivity.this, "服务器忙，稍后再试");
                    }
                }
            });

        }
    }

    /**
     * 底部dialog  分享实现点击事件
     *
     * @param dialog
     * @param view
     */
    @Override
    public void onBottomMenuItemClick(BottomMenuAlertDialog dialog, View view) {
        // Every platform button shares the same text and a link carrying the user's recommend
        // code. Only the cancel button dismisses the sheet; after a share it stays open.
        switch (view.getId()) {
            case R.id.third_party_login_wechat:
                myShare.share(SHARE_MEDIA.WEIXIN, "我已经在“示例通”完成了票据融资，又快又安全，还有上门服务，你懂的！赶紧去示例通吧!",
                        "http://share.example/kpbase/api/share.json?siteID=YOUR_SITE_ID&code=" + MyUserInfo.getInstance().getRecommandCode());
                System.out.println("微信分享-=-=-=-=-=-=-=-=-=-=-=-=");
                break;
            case R.id.third_party_login_friendzone:
                myShare.share(SHARE_MEDIA.WEIXIN_CIRCLE, "我已经在“示例通”完成了票据融资，又快又安全，还有上门服务，你懂的！赶紧去示例通吧!",
                        "http://share.example/kpbase/api/share.json?siteID=YOUR_SITE_ID&code=" + MyUserInfo.getInstance().getRecommandCode());
                break;
            case R.id.third_party_login_weibo:
                myShare.share(SHARE_MEDIA.SINA, "我已经在“示例通”完成了票据融资，又快又安全，还有上门服务，你懂的！赶紧去示例通吧!",
                        "http://share.example/kpbase/api/share.json?siteID=YOUR_SITE_ID&code=" + MyUserInfo.getInstance().getRecommandCode());
                break;
            case R.id.third_party_login_messg:
                myShare.share(SHARE_MEDIA.SMS, "我已经在“示例通”完成了票据融资，又快又安全，还有上门服务，你懂的！赶紧去示例通吧!",
                        "http://share.example/kpbase/api/share.json?siteID=YOUR_SITE_ID&code=" + MyUserInfo.getInstance().getRecommandCode());
                break;
            case R.id.third_party_login_qq:
                myShare.share(SHARE_MEDIA.QQ, "我已经在“示例通”完成了票据融资，又快又安全，还有上门服务，你懂的！赶紧去示例通吧!",
                        "http://share.example/kpbase/api/share.json?siteID=YOUR_SITE_ID&code=" + MyUserInfo.getInstance().getRecommandCode());
                break;
            case R.id.third_party_login_qzone:
                myShare.share(SHARE_MEDIA.QZONE, "我已经在“示例通”完成了票据融资，又快又安全，还有上门服务，你懂的！赶紧去示例通吧!",
                        "http://share.example/kpbase/api/share.json?siteID=YOUR_SITE_ID&code=" + MyUserInfo.getInstance().getRecommandCode());
                break;
            case R.id.third_party_login_cacel:
                dialog.dismiss();
                break;
        }
    }
}
