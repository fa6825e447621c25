/*
 * Drives the personal account screen: it routes taps on its menu rows to other activities and,
 * each time it resumes, loads the user's balance and account statistics from the server. initViews
 * creates a loading dialog and registers this fragment as the click listener; onResume reads
 * cached user data, starts two independent GET requests keyed by the stored session id, and sets
 * the avatar. getBalance writes three balances into text views using a grouped two-decimal format,
 * while loadgetMyStatisticsData stores figures such as pointTotal in fields that onClick later
 * forwards. Both request paths dismiss the same progressDialog, so it closes when the first of
 * them finishes.
 */
package com.custom.bill.piaojuke.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.bill.jinshusdk.fragment.BaseFragment;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.jinshusdk.widget.CircleImageView;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.activity.AboutAsActivity;
import com.custom.bill.piaojuke.activity.AccountBalanceActivity;
import com.custom.bill.piaojuke.activity.BankManagerActivity;
import com.custom.bill.piaojuke.activity.FenmiaozhuanActivity;
import com.custom.bill.piaojuke.activity.FundRecordNewActivity;
import com.custom.bill.piaojuke.activity.IntelligentInvest;
import com.custom.bill.piaojuke.activity.JiHongActivivty;
import com.custom.bill.piaojuke.activity.MipcaActivityCapture;
import com.custom.bill.piaojuke.activity.MyOrderActivity;
import com.custom.bill.piaojuke.activity.MyTuijianActivity;
import com.custom.bill.piaojuke.activity.MycashActivity;
import com.custom.bill.piaojuke.activity.PaiHangActivity;
import com.custom.bill.piaojuke.activity.PersonalInfoSetActivity;
import com.custom.bill.piaojuke.activity.SafeSettingActivity;
import com.custom.bill.piaojuke.activity.SettingActivity;
import com.custom.bill.piaojuke.activity.SysMsgActivity;
import com.custom.bill.piaojuke.activity.TuijianToFriendActivity;
import com.custom.bill.piaojuke.activity.YaoyiyaoActivity;
import com.custom.bill.piaojuke.bean.info.MyUserInfo;
import com.custom.bill.piaojuke.bean.info.PeopleInfo;
import com.custom.bill.piaojuke.bean.info.UserInfo;
import com.custom.bill.piaojuke.bean.response.HeaderResponse;
import com.custom.bill.piaojuke.bean.response.ResponseObject;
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

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人主页面
 * 
 */
public class PersonalFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Set by getBalance from memberBalance.balance.
	 */
	@ViewInject(R.id.balance_text)
	private TextView balance_text;// 余额
	@ViewInject(R.id.flexible_text)
	private TextView flexible_text;// 活期宝
	@ViewInject(R.id.billBalance_text)
	private TextView billBalance_text;
	@ViewInject(R.id.personal_jifen_shuzhi)
	private TextView personal_jifen_shuzhi;// 积分数值

	@ViewInject(R.id.main_image_touxiang)
	private CircleImageView main_image_touxiang;// 头像
	@ViewInject(R.id.main_image_message)
	private LinearLayout main_image_message;// 消息
	@ViewInject(R.id.main_image_set)
	private LinearLayout main_image_set;// 设置

	@ViewInject(R.id.personal_zhanghuyue)
	private LinearLayout personal_zhanghuyue;// 账户余额
	@ViewInject(R.id.personal_mycash)
	private LinearLayout personal_mycash;// 我的卡卷
	@ViewInject(R.id.personal_huoqibaoyue)
	private RelativeLayout personal_huoqibaoyue;// 活期宝余额
	@ViewInject(R.id.personal_yinhangka)
	private RelativeLayout personal_yinhangka;// 银行卡
	@ViewInject(R.id.personal_rongzi)
	private RelativeLayout personal_rongzi;// 融资

	@ViewInject(R.id.personal_dindan)
	private RelativeLayout personal_dingdan;// 账户订单
	@ViewInject(R.id.personal_jilu)
	private RelativeLayout personal_jilu;// 资金记录
	@ViewInject(R.id.personal_weituo)
	private RelativeLayout personal_weituo;// 智能委托
	@ViewInject(R.id.personal_hongbao)
	private RelativeLayout personal_hongbao;// 红包

	@ViewInject(R.id.personal_tuihaoyou)
	private RelativeLayout personal_tuihaoyou;// 推荐朋友
	@ViewInject(R.id.personal_tuijianma)
	private RelativeLayout personal_tuijianma;// 我的推荐码

	@ViewInject(R.id.personal_jifen)
	private RelativeLayout personal_jifen;// 积分
	@ViewInject(R.id.personal_yaoyao)
	private RelativeLayout personal_yaoyao;// 摇一摇
	@ViewInject(R.id.peronal_paihang)
	private RelativeLayout peronal_paihang;// 排行榜
	@ViewInject(R.id.personal_saoyisao)
	private RelativeLayout personal_saoyisao;// 扫一扫
	@ViewInject(R.id.personal_zenzhijuan)
	private RelativeLayout personal_zengzhijuan;// 增值卷

	@ViewInject(R.id.personal_safe)
	private RelativeLayout personal_safe;// 账户安全
	@ViewInject(R.id.personal_about)
	private RelativeLayout personal_about;// 关于我们

	private ProgressDialog refresh;
	
	/**
	 * Created in initViews and dismissed by both request paths, including getBalance's
	 * null-session branch, so it must exist before onResume runs.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * Written by loadgetMyStatisticsData; stays 0 until that response arrives, so a tap on the
	 * points row before then forwards "0".
	 */
	int pointTotal;
	/**
	 * Filled from the memberStatistics object of the statistics response.
	 */
	double flexibleInterestTotal;
	/**
	 * Filled from the statistics body's Earningsyesterday value.
	 */
	double Earningsyesterday;
	double cashBalance;

	private String memberID;
	private String sessionID;

	/**
	 * Creates the fragment without an arguments bundle.
	 */
	public static PersonalFragment newInstance() {
		return new PersonalFragment();
	}

	private final int REQUEST_AVATAR = 1000;
	private final int REQUEST_AVATAR_CAMERA = 1001;

	/** selected avatar */
	private String selected_avatar = "";
	/** croped avatar */
	private String croped_avatar = "";
	/**
	 * Both refreshed from their singletons on every onResume.
	 */
	String idNumber;
	String buyPassword;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_newpersonal;
	}

	/**
	 * Only views registered with this fragment as listener reach onClick.
	 */
	@Override
	protected void initViews() {
		
		// 初始化数据加载的loading框
		progressDialog = ProgressDialog.show(getActivity(), "", "正在加载...", true, true);
		
		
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
	 * Runs on every return to this screen, so balances, statistics and the avatar reload each
	 * time; the two requests run independently and in no fixed order.
	 */
	@Override
	public void onResume() {
		super.onResume();

		idNumber = PeopleInfo.getInstance().getIdNumber();
		buyPassword = MyUserInfo.getInstance().getBuyPassword();
		loadgetMyStatisticsData();
		getBalance();
		String url = MyUserInfo.getInstance().getAvatarURL();
		// A null URL leaves the current image in place; the literal text "null" shows the default
		// avatar instead.
		if (url != null) {
			Log.i("url____", url + "");
			if (url.equals("null")) {
				main_image_touxiang.setImageResource(R.mipmap.gerenzx_touxiang);
			} else {
				Log.i("url__", url);
				PiaojukeImageLoader.clearMemoryCache();
				PiaojukeImageLoader.displayImage(url, main_image_touxiang);
			}
			int pointTotal = MyUserInfo.getInstance().getPointTotal();

			double cash = MyUserInfo.getInstance().getCash();
			
		}

	}

	@Override
	public void onClick(View v) {
		// Shared by the cases that need extras; the other cases pass null.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.personal_zhanghuyue:// 账户余额
			goActivyty(AccountBalanceActivity.class, null);
			break;
		case R.id.personal_jifen:// 积分
			// Example: a pointTotal of 120 is passed as the string "120" under the key pointTotal.
			Bundle b = new Bundle();
			b.putString("pointTotal", pointTotal + "");
			goActivyty(JiHongActivivty.class, b);
			break;

		case R.id.personal_yinhangka:// 银行卡
			bundle.putString("bankList", "2");
			goActivyty(BankManagerActivity.class, bundle);
			break;
		case R.id.main_image_touxiang:// 修改头像
			goActivyty(PersonalInfoSetActivity.class, null);
			break;
		case R.id.main_image_message:// 系统消息
			goActivyty(SysMsgActivity.class, null);
			break;

		// Opens the same activity as the personal_jilu case below.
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
			goActivyty(MycashActivity.class, null);// 我的卡卷
			break;
		case R.id.personal_huoqibaoyue:
			goActivyty(FenmiaozhuanActivity.class, null);// 活期宝余额
			break;
		case R.id.personal_dindan:
			goActivyty(MyOrderActivity.class, null);// 账户订单
			break;
		case R.id.personal_jilu:
			goActivyty(FundRecordNewActivity.class, null);// 资金记录
			break;
		case R.id.personal_weituo:
			goActivyty(IntelligentInvest.class, null);// 智能委托
			break;
		case R.id.personal_tuihaoyou:
			goActivyty(TuijianToFriendActivity.class, null);// 推荐给朋友
			break;
		case R.id.personal_tuijianma:
			goActivyty(MyTuijianActivity.class, null);// 我的推荐码
			break;
		case R.id.personal_yaoyao:
			goActivyty(YaoyiyaoActivity.class, null);// 摇一摇
			break;
		case R.id.peronal_paihang:
			goActivyty(PaiHangActivity.class, null);// 排行榜
			break;

		case R.id.personal_saoyisao:
			goActivyty(MipcaActivityCapture.class, null);
			break;
		}

	}

	private double balance;
	private double flexible;
	private double billBalance;
	private double roading;
	private double interest;
	private double fee;
	private double amount;
	private double billInterest;
	private double fiexibleTotal;
	private double interestTotal;
	private double withdrawTotal;
	private double rechargeTotal;

	/**
	 * Sends the session id and expects a header with a numeric code plus a body.memberBalance
	 * object; a non-zero code shows the server's message, and code 0 fills the balance fields and
	 * text views.
	 */
	private void getBalance() {
		String sessionID = UserInfo.getInstance(getActivity()).getSessionID();
		// No request is sent here, so the dialog is dismissed at once; loadgetMyStatisticsData
		// shows the same toast without dismissing, relying on this branch.
		if (sessionID == null) {
			progressDialog.dismiss();
			ToastUtils.showShort(getActivity(), "请重新登录");
		} else {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("sessionID", UserInfo.getInstance(
					getActivity()).getSessionID());
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.configCurrentHttpCacheExpiry(0);
			httpUtils.send(HttpRequest.HttpMethod.GET,
					"http://203.0.113.10/kpbase/api/memberBalance.json?", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i("余额", responseInfo.result);
							// the query string carries the session id, so only the path is logged
							Log.i("余额url______", String.valueOf(getRequestUrl()).split("\\?")[0]);

							Gson gson = new Gson();
							// Gson parses only the header; the body is read again below with
							// org.json.
							ResponseObject<HeaderResponse> head = gson.fromJson(String
									.valueOf(responseInfo.result),
									new TypeToken<ResponseObject<HeaderResponse>>() {
									}.getType());
							if (head.getHeader().getCode() != 0) {// 请求失败
								progressDialog.dismiss();
								ToastUtils.showShort(getActivity(), head
										.getHeader().getMsg()
										+ "");
							} else {// 请求成功
								try {
									// optDouble yields NaN when a key is missing, and that NaN is
									// what gets formatted.
									JSONObject json = new JSONObject(
											responseInfo.result.toString())
											.optJSONObject("body")
											.optJSONObject("memberBalance");
									flexible = json.optDouble("flexible");
									balance = json.optDouble("balance");

									billBalance = json
											.optDouble("billBalance");
									roading = json
											.optDouble("roading");
									// Groups thousands and forces two decimals: 1234567.5 becomes
									// "1,234,567.50" and 0 becomes "0.00".
									DecimalFormat df = new DecimalFormat(
											",###,##0.00");
									balance_text.setText("" + df.format(balance));

									flexible_text.setText("" + df.format(flexible));

									billBalance_text.setText("" + df.format(billBalance));

								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Reached whether or not the JSON parse succeeded.
								progressDialog.dismiss();
							}
						}

						@Override
						public void onFailure(HttpException e, String s) {
							// Network failures close the dialog without any message to the user.
							progressDialog.dismiss();
						}
					});
		}
	}

	/* 获取账户统计数据 */
	public void loadgetMyStatisticsData() {
		String sessionID = UserInfo.getInstance(getActivity()).getSessionID();
		if (sessionID == null) {
			ToastUtils.showShort(getActivity(), "请重新登录");
		} else {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("sessionID", UserInfo.getInstance(
					getActivity()).getSessionID());
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.configCurrentHttpCacheExpiry(0);
			httpUtils.send(HttpRequest.HttpMethod.GET,
					"http://203.0.113.10/kpbase/api/getMyStatisticsData.json?", params,
					new RequestCallBack<Object>() {
						@Override
						public void onSuccess(ResponseInfo<Object> responseInfo) {
							// the query string carries the session id, so only the path is logged
							Log.i("所有资产_____", String.valueOf(getRequestUrl()).split("\\?")[0]);
							try {
								JSONObject json = new JSONObject(
										responseInfo.result.toString());

								JSONObject header = json
										.optJSONObject("header");
								String msg = header.optString("msg");
								int code = header.optInt("code");
								if (code != 0) {// 请求失败
									ToastUtils.showShort(getActivity(), msg
											+ "");
									progressDialog.dismiss();
									// Returns early, so the dismiss at the end of the method is
									// skipped; the dialog was already dismissed just above.
									return;
								} else {
									JSONObject body = json
											.optJSONObject("body");
									double Totalrevenue = body
											.optDouble("Totalrevenue");// 累计收益
									double Mybalance = body
											.optDouble("Mybalance");

									double castticket = body
											.optDouble("castticket");
									Earningsyesterday = body
											.optDouble("Earningsyesterday");// 昨日收益
									// body now points at the nested memberStatistics object, so
									// the reads below come from there.
									body = body
											.optJSONObject("memberStatistics");
									// optInt gives 0 when pointTotal is absent.
									pointTotal = body.optInt("pointTotal");
									flexibleInterestTotal = body
											.optDouble("flexibleInterestTotal");
									cashBalance = body
											.optDouble("cashBalance");
									double flexibleBalance = body
											.optDouble("flexibleBalance");
									DecimalFormat df = new DecimalFormat(
											",###,##0.00");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// After the toast, control falls through to the dismiss below.
								ToastUtils.showShort(getActivity(), "解析数据失败");
							}
							progressDialog.dismiss();
						}

						@Override
						public void onFailure(HttpException e, String s) {
							progressDialog.dismiss();
						}
					});
		}
	}

}
