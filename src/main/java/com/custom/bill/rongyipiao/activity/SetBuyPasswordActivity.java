/*
 * Lets the user set a transaction password by typing it twice. onClick reads and checks both
 * fields and, only when both are non-empty and equal, calls loadSetDealPassword, which sends the
 * value with the session ID to the server. A success code stores the value in MyUserInfo and
 * closes the screen; any other code, or a network failure, only shows a toast and leaves the
 * screen open.
 */
package com.custom.bill.rongyipiao.activity;

import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.MyUserInfo;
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

public class SetBuyPasswordActivity extends MyBaseActivity implements View.OnClickListener {

	@ViewInject(R.id.ok_btn) private Button ok_btn;
	@ViewInject(R.id.input_new_password) private EditText input_new_password;
	@ViewInject(R.id.input_old_password) private EditText input_old_password;
	/**
	 * Both values are set by onClick just before the request; loadSetDealPassword reads only
	 * old_password.
	 */
	private String new_password;
	private String old_password;

	@Override
	protected int setContentViewId() {

		return R.layout.activity_buypassword;
	}

	@Override
	protected void initViews() {
		ok_btn.setOnClickListener(this);
	}

	public void loadSetDealPassword() {
		// With no session nothing is sent and the screen stays open.
		String sessionID=UserInfo.getInstance(this).getSessionID();
		if (sessionID==null) 
		{
			ToastUtils.showShort(SetBuyPasswordActivity.this, "请重新登录");
		}
		else 
		{
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("sessionID",sessionID);
			// The confirmation field's value is sent; onClick has already checked that it equals
			// the first field.
			params.addQueryStringParameter("dealPassword",old_password);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET,"http://203.0.113.1/kpbase/api/setDealPassword.json?",params,new RequestCallBack<Object>() {
				@Override
				public void onSuccess(ResponseInfo<Object> responseInfo) {
					Log.i("交易密码_______", responseInfo.result.toString());
					Gson gson = new Gson();
					// Gson maps the whole reply into ResponseObject<HeaderResponse>; only its
					// header code and message are read.
					ResponseObject<HeaderResponse> head = gson.fromJson(String.valueOf(responseInfo.result),
							new TypeToken<ResponseObject<HeaderResponse>>() {
					}.getType());
					if (head.getHeader().getCode() == 0) {
						ToastUtils.showShort(SetBuyPasswordActivity.this, ""+head.getHeader().getMsg());
						// The password is stored locally only after the server reports code 0.
						MyUserInfo.getInstance().setBuyPassword(old_password);
						finish();
					} else {
						ToastUtils.showShort(SetBuyPasswordActivity.this, ""+head.getHeader().getMsg());
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {								
					if (!NetWork.isConnected(SetBuyPasswordActivity.this)){
						ToastUtils.showShort(SetBuyPasswordActivity.this, "当前无网络连接");
					}
					else
					{
						// Reached when the device is online but the request failed.
						ToastUtils.showShort(SetBuyPasswordActivity.this, "服务器忙，稍后再试");
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Both fields are switched to masked text input on each tap, before their values are read.
		input_new_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		input_old_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Values are trimmed, so a field holding only spaces counts as empty, and " 1234 " matches
		// "1234".
		new_password=input_new_password.getText().toString().trim();
		old_password=input_old_password.getText().toString().trim();
		// The checks run in order: first field empty, then second field empty, then mismatch; only
		// the first failing check is reported.
		if (TextUtils.isEmpty(new_password)) 
		{
			ToastUtils.showShort(SetBuyPasswordActivity.this, "请输入交易密码");
		}
		else if (TextUtils.isEmpty(old_password)) 
		{
			ToastUtils.showShort(SetBuyPasswordActivity.this, "请输入确认交易密码");
		}
		else if (!old_password.equals(new_password)) 
		{
			ToastUtils.showShort(SetBuyPasswordActivity.this, "两次密码输入不一致，请重新输入");
		}
		else 
		{
			loadSetDealPassword();	
		}

	}

}
