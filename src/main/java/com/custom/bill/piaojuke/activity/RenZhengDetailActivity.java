/*
 * Shows one company's licence image and its bank accounts. initViews reads the companyID and
 * companyName extras from the company list screen, shows the name, and calls getCompanyBank.
 * getCompanyBank fetches body.data: its url field sets the licence image and is stored for later,
 * and its companyBank array fills the list behind the adapter. The add label forwards the company
 * name, ID and that url to TianjiaActivity, so url holds a value only after the response has
 * arrived.
 */
package com.custom.bill.piaojuke.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.bean.Message.Bankdetail;
import com.custom.bill.piaojuke.bean.info.UserInfo;
import com.custom.bill.piaojuke.bean.response.HeaderResponse;
import com.custom.bill.piaojuke.bean.response.ResponseObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RenZhengDetailActivity extends MyBaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.back_btn)
	private LinearLayout back_btn;
	@ViewInject(R.id.textView_add)
	private TextView textView_add;
	@ViewInject(R.id.company_name)
	private TextView company_name;
	@ViewInject(R.id.imageView_qiyezhizhao)
	private ImageView imageView_qiyezhizhao;
	@ViewInject(R.id.list_yinhang)
	private ListView listView;

	/**
	 * Filled only by getCompanyBank's success path and read by the adapter.
	 */
	private ArrayList<Bankdetail> list = new ArrayList<Bankdetail>();
	private String companyID;
	/**
	 * Licence image address from body.data.url. It is null until getCompanyBank succeeds, and it
	 * is forwarded to TianjiaActivity.
	 */
	private String url;

	@Override
	protected int setContentViewId() {
		return R.layout.activity_renzhengdetail;
	}

	@Override
	protected void initViews() {
		// Falls back to an empty string when the extra is absent, so the ID is never null when it
		// is logged or sent.
		companyID = getData("companyID", "");
		Log.i("companyID", companyID.toString());
		back_btn.setOnClickListener(this);
		textView_add.setOnClickListener(this);
		company_name.setText(getData("companyName", ""));
		getCompanyBank();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url, imageView_qiyezhizhao,
				options);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			RenZhengDetailActivity.this.finish();
			break;
		case R.id.textView_add:
			Bundle bundle = new Bundle();
			bundle.putString("companyname", getData("companyName", ""));
			bundle.putString("companyID", companyID);
			// Passes the url received so far, which is still null if the bank request has not
			// finished.
			bundle.putString("url", url);
			goActivity(TianjiaActivity.class, bundle);
			break;
		default:
			break;
		}
	}

	public void getCompanyBank() {
		UserInfo info = UserInfo.getInstance(RenZhengDetailActivity.this);
		String sessionID = info.getSessionID();
		if (sessionID == null) {
			ToastUtils.showShort(RenZhengDetailActivity.this, "请重新登录");
		} else {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("sessionID", sessionID);
			// The company ID comes from the extras read in initViews.
			params.addQueryStringParameter("companyID", companyID);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET,
					"http://203.0.113.1/kpbase/api/getCompanyBank.json?", params,
					new RequestCallBack<Object>() {
						@Override
						public void onFailure(HttpException e, String s) {
							ToastUtils.showShort(RenZhengDetailActivity.this, "网络请求失败，请稍后重试");
						}

						@Override
						public void onSuccess(ResponseInfo<Object> responseInfo) {
							// Logs the request URL with the session value replaced by "***", using
							// the same masking as the company list screen.
							Log.i("获取银行账户", String.valueOf(getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***"));
							Gson gson = new Gson();
							ResponseObject<HeaderResponse> head = gson
									.fromJson(String.valueOf(responseInfo.result),
											new TypeToken<ResponseObject<HeaderResponse>>() {
											}.getType());
							// A nonzero header code shows the server message, and neither the list
							// nor the image is updated.
							if (head.getHeader().getCode() != 0) {
								ToastUtils.showShort(RenZhengDetailActivity.this,head.getHeader().getMsg() + "");
							} else {
								JSONObject json;
								try {
									json = new JSONObject(responseInfo.result
											.toString());
									json = json.optJSONObject("body");
									JSONObject data = json
											.getJSONObject("data");
									url = data.getString("url");
									// the url is only known now, so show the licence image here
									ImageLoader.getInstance().displayImage(url, imageView_qiyezhizhao,
											new DisplayImageOptions.Builder()
													.cacheInMemory(true).cacheOnDisk(true).build());
									JSONArray rows = data
											.getJSONArray("companyBank");
									// Each companyBank element becomes a Bankdetail. All six keys
									// are read with getString, so a missing key throws, ends the
									// loop, and skips setting the adapter.
									for (int i = 0; i < rows.length(); i++) {
										JSONObject jsonObject = rows
												.getJSONObject(i);
										Bankdetail bankdetail = new Bankdetail();
										String bankID = jsonObject
												.getString("bankID");
										String companyBankID = jsonObject
												.getString("companyBankID");
										String bankNameSire = jsonObject
												.getString("bankNameSire");
										String bankNameSon = jsonObject
												.getString("bankNameSon");
										String bankAccount = jsonObject
												.getString("bankAccount");
										String isDefault = jsonObject
												.getString("isDefault");
										bankdetail.setBankID(bankID);
										bankdetail
												.setCompanyBankID(companyBankID);
										bankdetail
												.setBankNameSire(bankNameSire);
										bankdetail.setBankNameSon(bankNameSon);
										bankdetail
												.setBankAccount(bankAccount);
										bankdetail.setIsDefault(isDefault);
										list.add(bankdetail);
									}

									// The adapter is set once after all rows have been parsed.
									listView.setAdapter(new Myadapter());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
		}
	}

	private class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are recycled through a ViewHolder that keeps the four TextViews: parent
			// bank, branch, status and account number.
			if (convertView == null) {
				convertView = View.inflate(RenZhengDetailActivity.this,
						R.layout.item_yinhangzhanghu, null);
				holder = new ViewHolder();
				holder.tv1 = (TextView) convertView.findViewById(R.id.bankname);
				holder.tv2 = (TextView) convertView
						.findViewById(R.id.fen_hangname);
				holder.tv3 = (TextView) convertView
						.findViewById(R.id.iDefault);
				holder.tv4 = (TextView) convertView
						.findViewById(R.id.yinhang_kahao);
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// the server sends the text "null" when there is no parent bank name
			if(list.get(position).getBankNameSire().equals("null")){
				holder.tv2.setText(list.get(position).getBankNameSon());
				// The parent-name line is cleared so a recycled row does not keep another bank's
				// name.
				holder.tv1.setText("");
			}else{
				holder.tv1.setText(list.get(position ).getBankNameSire());
				holder.tv2.setText(list.get(position ).getBankNameSon());
			}
			// isDefault uses the same codes as the company list: "1" shows "默认" (default), "2"
			// shows "设为默认" (set as default), and "3" shows "认证中..." (under review).
			if (list.get(position).getIsDefault().equals("1")) {
				holder.tv3.setText("默认");
			} else if (list.get(position).getIsDefault().equals("2")) {
				holder.tv3.setText("设为默认");
				holder.tv3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
			} else if (list.get(position).getIsDefault().equals("3")) {
				holder.tv3.setText("认证中...");
			}
			
			// The account number is written for every row, whatever the status.
			holder.tv4.setText(list.get(position).getBankAccount());
			return convertView;
		}

		class ViewHolder {
			TextView tv1;
			TextView tv2;
			TextView tv3;
			TextView tv4;
		}
	}
}
