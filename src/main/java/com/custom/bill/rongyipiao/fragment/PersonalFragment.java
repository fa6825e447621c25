/*
 * Shows the signed-in member's personal page and links each of its rows to another screen. On
 * every resume, onResume fills the nickname, title and avatar from the MyUserInfo singleton and
 * starts three GET requests, each keyed by the session ID from UserInfo. getBalance writes three
 * amounts into text views, loadgetMyStatisticsData stores pointTotal and other totals in fields,
 * and getMyNewPushMessage swaps the message icon. The progress dialog opened in onResume is shared
 * by the getBalance and loadgetMyStatisticsData callbacks, and whichever finishes first dismisses
 * it. onClick maps each row registered in initViews to an activity, and passes pointTotal as it
 * stood after the last statistics response.
 */
package com.custom.bill.rongyipiao.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.bill.jinshusdk.fragment.BaseFragment;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.activity.AboutAsActivity;
import com.custom.bill.rongyipiao.activity.AccountBalanceActivity;
import com.custom.bill.rongyipiao.activity.BankManagerActivity;
import com.custom.bill.rongyipiao.activity.FenmiaozhuanActivity;
import com.custom.bill.rongyipiao.activity.FundRecordNewActivity;
import com.custom.bill.rongyipiao.activity.IntelligentInvest;
import com.custom.bill.rongyipiao.activity.JiHongActivivty;
import com.custom.bill.rongyipiao.activity.MipcaActivityCapture;
import com.custom.bill.rongyipiao.activity.MyOrderActivity;
import com.custom.bill.rongyipiao.activity.MyTuijianActivity;
import com.custom.bill.rongyipiao.activity.MycashActivity;
import com.custom.bill.rongyipiao.activity.PaiHangActivity;
import com.custom.bill.rongyipiao.activity.PersonalInfoSetActivity;
import com.custom.bill.rongyipiao.activity.SafeSettingActivity;
import com.custom.bill.rongyipiao.activity.SettingActivity;
import com.custom.bill.rongyipiao.activity.SysMsgActivity;
import com.custom.bill.rongyipiao.activity.TuijianToFriendActivity;
import com.custom.bill.rongyipiao.activity.YaoyiyaoActivity;
import com.custom.bill.rongyipiao.bean.info.MyUserInfo;
import com.custom.bill.rongyipiao.bean.info.PeopleInfo;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.bean.response.HeaderResponse;
import com.custom.bill.rongyipiao.bean.response.ResponseObject;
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

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.message)
    private ImageView message;
    @ViewInject(R.id.main_image_touxiang)
    private ImageView main_image_touxiang;
    @ViewInject(R.id.personal_zhanghuyue)
    private LinearLayout personal_zhanghuyue;
    @ViewInject(R.id.personal_zenzhijuan)
    private RelativeLayout personal_zengzhijuan;
    @ViewInject(R.id.main_image_message)
    private LinearLayout main_image_message;
    @ViewInject(R.id.main_image_set)
    private LinearLayout main_image_set;
    @ViewInject(R.id.nc_ncname)
    private TextView nc_ncname;
    @ViewInject(R.id.nc_chengwei)
    private TextView nc_chengwei;
    @ViewInject(R.id.personal_jifen_shuzhi)
    private TextView personal_jifen_shuzhi;
    @ViewInject(R.id.personal_huoqibaoyue)
    private RelativeLayout personal_huoqibaoyue;
    @ViewInject(R.id.personal_dindan)
    private RelativeLayout personal_dingdan;
    @ViewInject(R.id.personal_weituo)
    private RelativeLayout personal_weituo;
    @ViewInject(R.id.personal_jilu)
    private RelativeLayout personal_jilu;
    @ViewInject(R.id.personal_rongzi)
    private RelativeLayout personal_rongzi;
    @ViewInject(R.id.personal_safe)
    private RelativeLayout personal_safe;
    @ViewInject(R.id.personal_hongbao)
    private RelativeLayout personal_hongbao;
    @ViewInject(R.id.personal_about)
    private RelativeLayout personal_about;
    @ViewInject(R.id.personal_jifen)
    private RelativeLayout personal_jifen;
    @ViewInject(R.id.personal_yinhangka)
    private RelativeLayout personal_yinhangka;
    @ViewInject(R.id.personal_tuihaoyou)
    private RelativeLayout personal_tuihaoyou;
    @ViewInject(R.id.personal_tuijianma)
    private RelativeLayout personal_tuijianma;
    @ViewInject(R.id.personal_yaoyao)
    private RelativeLayout personal_yaoyao;
    @ViewInject(R.id.personal_mycash)
    private LinearLayout personal_mycash;
    @ViewInject(R.id.peronal_paihang)
    private RelativeLayout peronal_paihang;
    @ViewInject(R.id.personal_saoyisao)
    private RelativeLayout personal_saoyisao;
    /**
     * These three text views are written only by getBalance, with two-decimal grouped amounts.
     */
    @ViewInject(R.id.flexible_text)
    private TextView flexible_text;
    @ViewInject(R.id.billBalance_text)
    private TextView billBalance_text;
    @ViewInject(R.id.balance_text)
    private TextView balance_text;
    private double interestTotal;
    private double rechargeTotal;
    private double fiexibleTotal;
    private double withdrawTotal;
    private double billBalance;
    private double flexible;
    private double billTotal;
    private String sessionID;
    /**
     * Refreshed from the PeopleInfo and MyUserInfo singletons on each onResume.
     */
    String idNumber;
    String buyPassword;
    private double balance;
    private String memberID;
    private double roading;
    private double amount;
    private double billInterest;
    private double interest;
    private double fee;
    /**
     * Set from the statistics response, so it stays 0 until the first successful response arrives;
     * a click on personal_jifen before that passes "0".
     */
    int pointTotal;
    private ProgressDialog refresh;
    /**
     * Created in onResume and dismissed from the network callbacks, so it is the only handle to
     * the dialog on screen.
     */
    private ProgressDialog progressDialog;
    private final int REQUEST_AVATAR = 1000;
    private final int REQUEST_AVATAR_CAMERA = 1001;
    private String selected_avatar = "";
    private String croped_avatar = "";
    /**
     * Filled by loadgetMyStatisticsData with optDouble, which yields NaN when a key is absent from
     * the response.
     */
    double cashBalance;
    double flexibleInterestTotal;
    double Earningsyesterday;

    /**
     * Layout resource id handed to BaseFragment for this page.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newpersonal;
    }

    public static PersonalFragment newInstance() {
        return new PersonalFragment();
    }

    /**
     * Every registered view shares this fragment as its listener, so onClick dispatches on view
     * id; a new row needs both a registration here and a case there.
     */
    @Override
    protected void initViews() {
        main_image_touxiang.setOnClickListener(this);
        main_image_message.setOnClickListener(this);
        main_image_set.setOnClickListener(this);

        personal_jifen.setOnClickListener(this);
        personal_rongzi.setOnClickListener(this);
        personal_safe.setOnClickListener(this);
        personal_about.setOnClickListener(this);
        personal_zhanghuyue.setOnClickListener(this);
        personal_mycash.setOnClickListener(this);
        personal_huoqibaoyue.setOnClickListener(this);
        personal_yinhangka.setOnClickListener(this);
        personal_dingdan.setOnClickListener(this);
        personal_jilu.setOnClickListener(this);
        personal_weituo.setOnClickListener(this);
        personal_tuihaoyou.setOnClickListener(this);
        personal_tuijianma.setOnClickListener(this);
        personal_yaoyao.setOnClickListener(this);
        peronal_paihang.setOnClickListener(this);
        personal_saoyisao.setOnClickListener(this);

    }

    /**
     * Runs on each return to the fragment, so the profile text, balances and message icon are
     * reloaded after coming back from any of the screens opened in onClick.
     */
    @Override
    public void onResume() {
        super.onResume();
            // Started before the dialog appears; its callback never touches the dialog.
            getMyNewPushMessage();

        // A dialog still showing from an earlier resume is dismissed before the field is
        // overwritten, since it would otherwise stay on screen with nothing left to dismiss it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Indeterminate and cancelable, so the user can back out of it while the requests below
        // are still pending.
        progressDialog = ProgressDialog.show(getActivity(), "", "正在加载...", true, true);
        idNumber = PeopleInfo.getInstance().getIdNumber();
        buyPassword = MyUserInfo.getInstance().getBuyPassword();
        // The literal text "null" counts as no nickname, just like a Java null: a stored value of
        // "null" shows the placeholder instead of the word itself.
        if (null == MyUserInfo.getInstance().getShortName() || "null".equals(MyUserInfo.getInstance().getShortName())) {
            nc_ncname.setText("尚未设置昵称");
        } else {
            nc_ncname.setText(MyUserInfo.getInstance().getShortName());
        }
        // Same rule for the title, except that a missing title leaves the field empty.
        if (null == MyUserInfo.getInstance().getTitle() || "null".equals(MyUserInfo.getInstance().getTitle())) {
            nc_chengwei.setText("");
        } else {
            nc_chengwei.setText(MyUserInfo.getInstance().getTitle());
        }

        // Both calls return at once; their callbacks later update fields and views and dismiss the
        // shared dialog.
        loadgetMyStatisticsData();
        getBalance();
        // A null URL leaves the current image unchanged, "null" or "" shows the default mipmap,
        // and anything else is loaded with a size query, e.g. "a.jpg" becomes "a.jpg?w=500&h=500".
        String url = MyUserInfo.getInstance().getAvatarURL();
        if (null != url) {
            Log.i("url____", "" + url);
            if (url.equals("null") || url.equals("")) {
                main_image_touxiang.setImageResource(R.mipmap.gerenzx_touxiang);
            } else {
                Log.i("url__", url);
                url = url + "?w=500&h=500";
                // Clearing the memory cache first keeps the image from being served from memory,
                // so a changed avatar can appear.
                PiaojukeImageLoader.clearMemoryCache();
                PiaojukeImageLoader.displayImage(url, main_image_touxiang, PiaojukeImageLoader.getDefaultOption());
            }

            MyUserInfo.getInstance().getPointTotal();
            MyUserInfo.getInstance().getCash();

        }

    }

    /**
     * A fresh Bundle is built per click but only the personal_yinhangka case fills it;
     * personal_jifen builds its own, and goActivyty gets null when there is nothing to pass.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.personal_zhanghuyue:
                goActivyty(AccountBalanceActivity.class, null);
                break;
            case R.id.personal_jifen:
                Bundle b=new Bundle();
                // The integer is sent as text, e.g. a pointTotal of 120 travels as "120".
                b.putString("pointTotal",""+pointTotal);
                goActivyty(JiHongActivivty.class,b);
                break;
            case R.id.personal_yinhangka:

                bundle.putString("bankList", "2");
                goActivyty(BankManagerActivity.class, bundle);


                break;
            case R.id.main_image_touxiang:
                goActivyty(PersonalInfoSetActivity.class, null);
                break;
            case R.id.main_image_message:
                goActivyty(SysMsgActivity.class, null);
                break;
            // personal_rongzi and personal_jilu both open FundRecordNewActivity.
            case R.id.personal_rongzi:
                goActivyty(FundRecordNewActivity.class, null);
                break;
            case R.id.personal_safe:
                goActivyty(SafeSettingActivity.class, null);
                break;
            case R.id.personal_about:
                goActivyty(AboutAsActivity.class, null);
                break;
            case R.id.main_image_set:

                goActivyty(SettingActivity.class, null);
                break;
            case R.id.personal_mycash:
                goActivyty(MycashActivity.class, null);
                break;
            case R.id.personal_huoqibaoyue:
                goActivyty(FenmiaozhuanActivity.class, null);
                break;
            case R.id.personal_dindan:
                goActivyty(MyOrderActivity.class, null);
                break;
            case R.id.personal_jilu:
                goActivyty(FundRecordNewActivity.class, null);
                break;
            case R.id.personal_weituo:
                goActivyty(IntelligentInvest.class, null);
                break;
            case R.id.personal_tuihaoyou:
                goActivyty(TuijianToFriendActivity.class, null);
                break;
            case R.id.personal_tuijianma:
                goActivyty(MyTuijianActivity.class, null);
                break;
            case R.id.personal_yaoyao:
                goActivyty(YaoyiyaoActivity.class, null);
                break;
            case R.id.peronal_paihang:
                goActivyty(PaiHangActivity.class, null);
                break;
            case R.id.personal_saoyisao:
                goActivyty(MipcaActivityCapture.class, null);
                break;
            default:
                break;

        }
    }

    /**
     * Without a session ID it dismisses the dialog and asks the user to log in again, sending no
     * request. Otherwise it sends a GET with the session ID as a query parameter and fills the
     * three balance text views from body.memberBalance.
     */
    private void getBalance() {
        String sessionID = UserInfo.getInstance(getActivity()).getSessionID();
        if (sessionID == null) {
            progressDialog.dismiss();
            ToastUtils.showShort(getActivity(), "请重新登录");
        } else {
            RequestParams params = new RequestParams();

            params.addQueryStringParameter("sessionID", UserInfo.getInstance(getActivity()).getSessionID());
            HttpUtils httpUtils = new HttpUtils();
            // A cache expiry of 0 makes every call go to the server rather than returning an
            // earlier cached response.
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET,
                    "http://203.0.113.10/kpbase/api/memberBalance.json?",
                    params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // The dialog is closed on any response, including one whose header
                            // reports an error.
                            progressDialog.dismiss();
                            Log.i("余额", responseInfo.result);
                            Gson gson = new Gson();
                            // Gson is used only to read the header; a non-zero code shows the
                            // server's msg and skips the body.
                            ResponseObject<HeaderResponse> head = gson.fromJson(String.valueOf(responseInfo.result),
                                    new TypeToken<ResponseObject<HeaderResponse>>() {
                                    }.getType());
                            if (head.getHeader().getCode() != 0) {
                                ToastUtils.showShort(getActivity(), head.getHeader().getMsg() + "");
                            } else {
                                try {
                                    // The body is parsed a second time with org.json; optDouble
                                    // returns NaN for any missing amount.
                                    JSONObject jso = new JSONObject(responseInfo.result.toString());
                                    JSONObject jsonObject = jso.optJSONObject("body");
                                    JSONObject memberBalanceJS = jsonObject.optJSONObject("memberBalance");
                                    flexible = memberBalanceJS.optDouble("flexible");
                                    balance = memberBalanceJS.optDouble("balance");
                                    billBalance = memberBalanceJS.optDouble("billBalance");
                                    roading = memberBalanceJS.optDouble("roading");
                                    // The pattern groups digits in threes and keeps two decimals,
                                    // e.g. 1234567.5 shows as "1,234,567.50" and 0 as "0.00".
                                    DecimalFormat df2 = new DecimalFormat(",###,##0.00");
                                    balance_text.setText("" + df2.format(balance));
                                    flexible_text.setText("" + df2.format(flexible));
                                    billBalance_text.setText("" + df2.format(billBalance));
                                } catch (JSONException e) {
                                    progressDialog.dismiss();
                                }
                            }
                        }

                        // Dismissing here keeps a failed request from leaving the dialog up.
                        @Override
                        public void onFailure(HttpException e, String s) {
                            progressDialog.dismiss();
                        }
                    });
        }
    }





    /**
     * Reads the member statistics into fields and updates no view. When the session ID is null it
     * only shows the log-in toast; getBalance checks the same session and dismisses the dialog in
     * that case.
     */
    public void loadgetMyStatisticsData() {
        String sessionID = UserInfo.getInstance(getActivity()).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(getActivity(), "请重新登录");
        } else {
            RequestParams params = new RequestParams();

            params.addQueryStringParameter("sessionID", UserInfo.getInstance(getActivity()).getSessionID());
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET,
                    "http://203.0.113.10/kpbase/api/getMyStatisticsData.json?",
                    params,
                    new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            // Dismissed before parsing, so the dialog closes even if the body
                            // turns out to be malformed.
                            progressDialog.dismiss();

                            try {
                                JSONObject jso = new JSONObject(responseInfo.result.toString());
                                // The header is read with optJSONObject, and its code decides
                                // between showing msg and reading body.
                                JSONObject header = jso.optJSONObject("header");
                                String msg = header.optString("msg");
                                int code = header.optInt("code");

                                if (code != 0) {
                                    ToastUtils.showShort(getActivity(), msg);

                                } else {
                                    JSONObject body = jso.optJSONObject("body");
                                    body.optDouble("Totalrevenue");
                                    body.optDouble("Mybalance");
                                    body.optDouble("castticket");
                                    Earningsyesterday = body.optDouble("Earningsyesterday");//昨日收益

                                    JSONObject memberStatistics = body.optJSONObject("memberStatistics");

                                    // optInt yields 0 when pointTotal is absent, and onClick
                                    // passes that value on.
                                    pointTotal = memberStatistics.optInt("pointTotal");//积分

                                    flexibleInterestTotal = memberStatistics.optDouble("flexibleInterestTotal");
                                    cashBalance = memberStatistics.optDouble("cashBalance");
                                    memberStatistics.optDouble("flexibleBalance");
                                    DecimalFormat df2 = new DecimalFormat(",###,##0.00");

                                }
                            } catch (JSONException e) {
                                // A parse error shows a toast; any fields already assigned before
                                // the error keep their new values.
                                ToastUtils.showShort(getActivity(), "解析数据失败");
                            }

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            progressDialog.dismiss();

                        }
                    });
        }

    }


    /**
     * Runs independently of the progress dialog. It asks for the count of new push messages and
     * picks one of two icons for the message view.
     */
    public void getMyNewPushMessage() {
        String sessionID = UserInfo.getInstance(getActivity()).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(getActivity(), "请重新登录");
        } else {
            RequestParams params = new RequestParams();

            params.addQueryStringParameter("sessionID", UserInfo.getInstance(getActivity()).getSessionID());
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET,
                    "http://203.0.113.10/kpbase/api/getMyNewPushMessage.json?",
                    params,
                    new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            try {
                                JSONObject jso = new JSONObject(responseInfo.result.toString());
                                JSONObject header = jso.optJSONObject("header");
                                String msg = header.optString("msg");
                                int code = header.optInt("code");

                                if (code != 0) {
                                    ToastUtils.showShort(getActivity(), msg);
                                } else {
                                    JSONObject body = jso.optJSONObject("body");
                                    // getInt, unlike the opt calls, throws JSONException when
                                    // "data" is missing or not numeric; the catch below logs it
                                    // and leaves the icon unchanged. For example, 3 selects
                                    // xiaoxi_xin and 0 selects xiaoxi.
                                    int datas = body.getInt("data");

                                    // show the "new message" icon when there are unread messages
                                    if (datas > 0) {
                                        message.setImageResource(R.mipmap.xiaoxi_xin);
                                    } else {
                                        message.setImageResource(R.mipmap.xiaoxi);
                                    }
                                }
                            } catch (JSONException e) {
                                Log.e("getMyNewPushMessage", "parse failed", e);
                            }

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // the next resume requests again
                            Log.e("getMyNewPushMessage", "" + s, e);
                        }
                    });
        }

    }


}
