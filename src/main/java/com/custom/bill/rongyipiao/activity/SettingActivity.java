/*
 * Runs the settings screen: two push-reminder switches kept in sync with the server, a
 * cache-folder size with a clear action, logout, and links to other screens. The switch states
 * live in PRODUCT_SWITCH and PROFIT_SWITCH, where 1 shows the open image and 2 the closed one.
 * getMyParameter reads each value from the server at start, and setMyParameter sends the toggled
 * value. Both copy the server's reply into the field, into stored preferences through SPUtils, and
 * onto the button image. A tap only requests a change; the field flips when the reply arrives, so
 * a second tap before then sends the same value again.
 */
package com.custom.bill.rongyipiao.activity;

import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.ActivityStack;
import com.custom.bill.jinshusdk.utils.CompressImage;
import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.SPUtils;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends MyBaseActivity implements View.OnClickListener{

	@ViewInject(R.id.back_btn) private LinearLayout back_btn;
	@ViewInject(R.id.about) private RelativeLayout about;
	@ViewInject(R.id.advice) private RelativeLayout advice;
	@ViewInject(R.id.problem) private RelativeLayout problem;
	@ViewInject(R.id.clear) private RelativeLayout clear;
	@ViewInject(R.id.safeexist) private TextView safeexist;
	@ViewInject(R.id.safecenter) private RelativeLayout safecenter;
	@ViewInject(R.id.newproductalarm_switch_btn) private ImageView productalarm;
	@ViewInject(R.id.newprofitalarm_switch_btn) private ImageView profitalarm;
	@ViewInject(R.id.clear_size) private TextView clear_size;
	/**
	 * Cache folder chosen in initViews; both the size label and the clear action use it.
	 */
	File dir;
	/**
	 * Holds 1 until a server reply or a stored value replaces it.
	 */
	protected int PRODUCT_SWITCH=1;
	protected int PROFIT_SWITCH=1;

	@Override
	protected int setContentViewId() {	
		return R.layout.activity_setting;
	}

	@Override
	protected void initViews() {
		// Two independent asynchronous requests; each reply updates only the switch named by its
		// key.
		getMyParameter("pushRemindNewProduct", "PRODUCT_SWITCH");
		getMyParameter("pushRemindProfit", "PROFIT_SWITCH");
		// Registered so that logout's finishAllActivity also closes this screen.
		ActivityStack.getInstance().addActivity(this); 
		InitPager();//初始化各组件
		// 样本的缓存目录
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  // 检查sd卡是否存在或可用
			dir = new File(Environment.getExternalStorageDirectory() + "/piaojuke");
			if (!dir.exists()) { // 如果文件夹不存在，就创建
				dir.mkdirs();// 创建
			}
		} else {
			dir = new File("/piaojuke");
			if (!dir.exists()) { // 如果文件夹不存在，就创建
				dir.mkdirs();// 创建
			}
		}
		
		 // The pattern always gives at least one integer digit and exactly two decimals, e.g. 0.5
		 // becomes "0.50".
		 DecimalFormat df = new DecimalFormat("######0.00");
		 // The size is divided by 1024 twice to give megabytes, e.g. 5,242,880 becomes 5120 and
		 // then 5.0, shown as "5.00M".
		 double dir_size = CompressImage.getFolderSize(dir)/1024L/1024.0;
		 clear_size.setText(df.format(dir_size)+"M");
	}

	private void InitPager() {
		safecenter.setOnClickListener(this);
		safeexist.setOnClickListener(this);
		productalarm.setOnClickListener(this);
		profitalarm.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		about.setOnClickListener(this);
		advice.setOnClickListener(this);
		problem.setOnClickListener(this);
		clear.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.advice:
			goActivity(FeedbackActivity.class, null);
			break;
		case R.id.about:
			goActivity(AboutActivity.class, null);
			break;
		case R.id.newproductalarm_switch_btn:
			// Sends the opposite value (1 becomes 2, 2 becomes 1); any other value sends nothing.
			if (PRODUCT_SWITCH==1) 
			{
				setMyParameter("pushRemindNewProduct", 2, "PRODUCT_SWITCH");
			}
			else if (PRODUCT_SWITCH==2) 
			{
				setMyParameter("pushRemindNewProduct", 1, "PRODUCT_SWITCH");
			}
			break;
		case R.id.newprofitalarm_switch_btn:
			if (PROFIT_SWITCH==1) 
			{
				setMyParameter("pushRemindProfit", 2, "PROFIT_SWITCH");
			}
			else if (PROFIT_SWITCH==2) 
			{
				setMyParameter("pushRemindProfit", 1, "PROFIT_SWITCH");
			}
			// Writes the field as it stood at tap time, because the reply has not arrived yet; a
			// successful reply later overwrites this key.
			SPUtils.put(SettingActivity.this, "PROFIT_SWITCH", PROFIT_SWITCH);
			break;
		case R.id.problem:
			goActivity(ProblemActivity.class, null);
			break;
		case R.id.clear:
			// Empties the cache folder and sets the label to "0M" without measuring the folder
			// again.
			CompressImage.deleteFolderFile(dir.getAbsolutePath(), true);
			 clear_size.setText("0M");
			break;
		case R.id.safeexist:
			// Starts the login screen, clears every stored preference, then finishes every
			// activity on the stack, including this one.
			goActivity(LoginActivity.class, null);
			SPUtils.clear(SettingActivity.this);
			ActivityStack.getInstance().finishAllActivity(); 
			break;
		case R.id.safecenter:
			goActivity(SafeSettingActivity.class, null);
			break;
		default:
			break;
		}
	}

	/**
	 * code is the server parameter name; strKey is both the preference key and the choice of which
	 * switch to update.
	 */
	public void getMyParameter(String code,final String strKey) {
		String sessionID=UserInfo.getInstance(this).getSessionID();
		if (sessionID==null) 
		{
			ToastUtils.showShort(this, "请重新登录");
		}
		else 
		{
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("sessionID",sessionID);
			params.addQueryStringParameter("code",code);
			// Always sends "1" as the value for a read.
			params.addQueryStringParameter("value","1");
			HttpUtils httpUtils=new HttpUtils();//连接超时，默认10秒
			httpUtils.configCurrentHttpCacheExpiry(0);//0:禁用缓存
			httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.1/kpbase/api/getMyParameter.json?", params, new RequestCallBack<Object>(){
				@Override
				public void onSuccess(ResponseInfo<Object> responseInfo) {
					Log.i("获取会员参数", ""+responseInfo.result);
					try {
						JSONObject jsonObject=new JSONObject(responseInfo.result+"");//转换为json对象
						JSONObject header=jsonObject.getJSONObject("header");
						int code =header.getInt("code");
						if (code!=0) 
						{
							ToastUtils.showShort(SettingActivity.this, ""+header.getString("msg"));
						} 
						else 
						{
							JSONObject body=jsonObject.getJSONObject("body");
							String value=body.getString("value");
							// The value arrives as a string, e.g. "2" becomes 2, which shows the
							// closed image.
							int state=Integer.parseInt(value);//字符串已正数形式，解析出其int类型  
							SPUtils.put(SettingActivity.this, strKey, state);
							// Any key other than these two is only saved to preferences.
							if ("PRODUCT_SWITCH".equals(strKey)) 
							{
								PRODUCT_SWITCH=state;
								mSetSwitchButton(productalarm,PRODUCT_SWITCH);
							} 
							else if ("PROFIT_SWITCH".equals(strKey)) 
							{
								PROFIT_SWITCH=state;
								mSetSwitchButton(profitalarm,PROFIT_SWITCH);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// On a malformed reply both switches fall back to their stored values,
						// defaulting to 1, and both buttons are redrawn.
						PRODUCT_SWITCH=(Integer) SPUtils.get(SettingActivity.this,"PRODUCT_SWITCH",1);
						PROFIT_SWITCH=(Integer) SPUtils.get(SettingActivity.this,"PROFIT_SWITCH",1);
						mSetSwitchButton(productalarm,PRODUCT_SWITCH);
						mSetSwitchButton(profitalarm,PROFIT_SWITCH);
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {								
					// A failed request uses the same stored-value fallback before showing the
					// toast.
					PRODUCT_SWITCH=(Integer) SPUtils.get(SettingActivity.this,"PRODUCT_SWITCH",1);
					PROFIT_SWITCH=(Integer) SPUtils.get(SettingActivity.this,"PROFIT_SWITCH",1);
					mSetSwitchButton(productalarm,PRODUCT_SWITCH);
					mSetSwitchButton(profitalarm,PROFIT_SWITCH);
					if (!NetWork.isConnected(SettingActivity.this)){
						ToastUtils.showShort(SettingActivity.this, "当前无网络连接");
					}
					else 
					{
						ToastUtils.showShort(SettingActivity.this, "服务器无响应");
					}					
				}
			});
		}
	}
	/**
	 * The requested value is only sent; the field and image change only from the value the server
	 * returns in body.value.
	 */
	public void setMyParameter(String code,final int value,final String strKey) {
		String sessionID=UserInfo.getInstance(this).getSessionID();
		if (sessionID==null) 
		{
			ToastUtils.showShort(this, "请重新登录");
		}
		else 
		{
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("sessionID",sessionID);
			params.addQueryStringParameter("code",code);
			params.addQueryStringParameter("value",""+value);
			HttpUtils httpUtils=new HttpUtils();//连接超时，默认10秒
			httpUtils.configCurrentHttpCacheExpiry(0);//0:禁用缓存
			httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.1/kpbase/api/setMyParameter.json?", params, new RequestCallBack<Object>(){
				@Override
				public void onSuccess(ResponseInfo<Object> responseInfo) {
					Log.i("设置会员参数", ""+responseInfo.result);
					try {
						JSONObject jsonObject=new JSONObject(responseInfo.result+"");//转换为json对象
						JSONObject header=jsonObject.getJSONObject("header");
						int code =header.getInt("code");
						if (code!=0) 
						{
							ToastUtils.showShort(SettingActivity.this, ""+header.getString("msg"));
						} 
						else 
						{
							JSONObject body=jsonObject.getJSONObject("body");
							String value=body.getString("value");
							int state=Integer.parseInt(value);//字符串已正数形式，解析出其int类型  
							// Stores the server's returned value, not the one requested.
							SPUtils.put(SettingActivity.this, strKey, state);
							if ("PRODUCT_SWITCH".equals(strKey)) 
							{
								PRODUCT_SWITCH=state;
								mSetSwitchButton(productalarm,PRODUCT_SWITCH);
							} 
							else if ("PROFIT_SWITCH".equals(strKey)) 
							{
								PROFIT_SWITCH=state;
								mSetSwitchButton(profitalarm,PROFIT_SWITCH);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Unlike getMyParameter, there is no fallback here, so both buttons keep
						// their previous images.
						ToastUtils.showShort(SettingActivity.this, "Json 解析异常");
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {								
					if (!NetWork.isConnected(SettingActivity.this)){
						ToastUtils.showShort(SettingActivity.this, "当前无网络连接");
					}
					else 
					{
						ToastUtils.showShort(SettingActivity.this, "服务器无响应");
					}					
				}
			});
		}
	}

	/**
	 * 1 shows the open image and 2 the closed one; any other value leaves the image unchanged.
	 */
	public void mSetSwitchButton(ImageView imageView ,int switch_type){
		if (switch_type == 1) {
			imageView.setImageResource(R.mipmap.set_button_open);								
		} else if (switch_type == 2) {
			imageView.setImageResource(R.mipmap.set_button_close);
		}

	}
}
