/*
 * Fetches the logged-in member's current points when the screen opens and shows them, and sends
 * taps on three entries to other screens. initViews starts getMemberPoint, whose asynchronous
 * callback fills the point view and also stores the value in the shared MyUserInfo singleton.
 */
package com.custom.bill.rongyipiao.activity;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.MyUserInfo;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

public class JiHongActivivty extends MyBaseActivity {
	@ViewInject(R.id.personal_jifen_shuzhi)
	private TextView personal_jifen_shuzhi;
	@Override
	protected int setContentViewId() {
		return R.layout.activity_jihong;
	}

	String pointTotal;
	@Override
	protected void initViews() {
		getMemberPoint();
	}

	/**
	 * One handler serves all four injected click targets: back returns through onBackPressed, and
	 * the others open a screen with no extras.
	 */
	@OnClick({R.id.back_btn,R.id.personal_jifen,R.id.personal_hongbao,R.id.personal_zenzhijuan})
	public void onClick(View view){
		switch (view.getId()){
			case R.id.back_btn:
				onBackPressed();
				break;
			case R.id.personal_jifen:
				goActivity(JifenActivity.class,null);

				break;
			case R.id.personal_hongbao:
				goActivity(MyRedPacketActivity.class,null);
				break;
			case R.id.personal_zenzhijuan:
				goActivity(ZengYiJuanActivity.class,null);
				break;
		}
	}

	//获取会员积分
	public void getMemberPoint(){
		String sessionID = UserInfo.getInstance(this).getSessionID();
		String memberID = UserInfo.getInstance(this).getMemberID();
		// Both IDs must be present; if either is null no request is sent and the user is only
		// asked to log in again.
		if(sessionID != null && memberID != null) {
			RequestParams entity = new RequestParams();
			entity.addQueryStringParameter("sessionID",sessionID);
			entity.addQueryStringParameter("memberID",memberID);
			// The 100 ms cache expiry means a cached GET response is almost never reused, so each
			// visit reads the current total.
			HttpUtils httpUtils = new HttpUtils(10000);
			httpUtils.configCurrentHttpCacheExpiry(100);
			httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getMemberPoint.json?", entity, new RequestCallBack<Object>() {
				@Override
				public void onSuccess(ResponseInfo<Object> responseInfo) {
					//只记录地址，不含会话参数
					Log.i("我的积分：",getRequestUrl().split("\\?")[0]);
					JSONObject object;
					try {
						object = new JSONObject("" + responseInfo.result);
						JSONObject header = object.getJSONObject("header");
						// The server signals success with header code 0; any other code is shown
						// as "msg:code" and the view keeps its old text.
						if (header.getInt("code") != 0) {
							ToastUtils.showShort(JiHongActivivty.this, header.getString("msg") + ":" + header.getString("code"));
						} else {
							JSONObject body = object.getJSONObject("body");
							// Prefixing an empty string makes the int a String, so setText does
							// not treat it as a resource ID.
							personal_jifen_shuzhi.setText(""+body.getInt("curPoint"));
							MyUserInfo.getInstance().setPointTotal(body.getInt("curPoint"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {

				}
			});
		}else{
			ToastUtils.showShort(this,"请重新登录");
		}
	}
}
