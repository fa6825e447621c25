/*
 * Shows the user's companies in a pull-to-refresh list and lets the user open a company's bank
 * details, add a company, or make a company the default. initViews wires the listeners and starts
 * the first load. Every pull, from either end, calls getMyCompanyList, which clears and refills
 * the shared list and installs a fresh adapter. Tapping a row's "set as default" label copies that
 * row's company ID into the companyID field and calls setDefaultCompanyAndBank, which sends that
 * field and reloads the list on success. getMyCompanyList also overwrites companyID while parsing,
 * so the adapter's write must come right before the request.
 */
package com.custom.bill.piaojuke.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.bean.Message.BankMessage;
import com.custom.bill.piaojuke.bean.info.UserInfo;
import com.custom.bill.piaojuke.bean.response.HeaderResponse;
import com.custom.bill.piaojuke.bean.response.ResponseObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RenZhengActivity extends MyBaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_btn)
	private LinearLayout back_btn;
	@ViewInject(R.id.textView57)
	private TextView detail;
	@ViewInject(R.id.listView_conp)
	PullToRefreshListView refreshListView;

	@ViewInject(R.id.button_tianjia)
	private Button button_tianjia;

	private int currentPage;
	/**
	 * Rows shared by the adapter and the item-click handler, in server order. getMyCompanyList is
	 * the only place that fills it.
	 */
	ArrayList<BankMessage> list = new ArrayList<BankMessage>();

	private String bankID;
	private String bankName;

	private String bankAccount;
	private String bankAccountName;
	/**
	 * Receives the "isSuccess" string from body.data of the set-default reply; it is only logged.
	 */
	private String isSuccess;
	private String attachmentID;

	/**
	 * Written by two paths: the parsing loop in getMyCompanyList, which leaves the last row's ID
	 * here, and the adapter's click handler. setDefaultCompanyAndBank reads whatever value is here
	 * when it is called.
	 */
	private String companyID;
	private String companyName;

	@Override
	protected int setContentViewId() {
		return R.layout.activity_renzheng;
	}

	@Override
	protected void initViews() {
		back_btn.setOnClickListener(this);
		button_tianjia.setOnClickListener(this);
		// The first load runs here, before the refresh listener exists, so the list is filled
		// without a pull gesture.
		getMyCompanyList();

		// Both pull-down and pull-up reach the same onRefresh, and each reloads the whole list
		// rather than a further page.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getMyCompanyList();
					}
				});
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The pull-to-refresh list counts its own header as row 0, so the data index is
				// one less than the position. For example, tapping the first company gives
				// position 1 and reads list.get(0).
				bundle.putString("companyID", list.get(position - 1).getCompanyID());
				Log.i("company_______", list.get(position - 1).getCompanyID());
				bundle.putString("companyName", list.get(position - 1)
						.getCompanyName());

				// RenZhengDetailActivity reads the "companyID" and "companyName" extras set here
				// through getData.
				goActivity(RenZhengDetailActivity.class, bundle);
			}

		});
	}

	/**
	 * 设置公司或银行账户默认
	 */
	public void setDefaultCompanyAndBank() {
		UserInfo info = UserInfo.getInstance(RenZhengActivity.this);
		String sessionID = info.getSessionID();
		// With no stored session, the user is only told to log in again and no request is sent.
		if (sessionID == null) {
			ToastUtils.showShort(RenZhengActivity.this, "请重新登录");
		} else {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("sessionID", sessionID);
			// Takes the ID the adapter stored just before calling this method.
			params.addQueryStringParameter("companyID", companyID);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET,
					"http://203.0.113.1/kpbase/api/setDefaultCompanyAndBank.json?", params,
					new RequestCallBack<Object>() {

						@Override
						public void onFailure(HttpException e, String s) {
							ToastUtils.showShort(RenZhengActivity.this, "设置失败，请检查网络");
						}

						@Override
						public void onSuccess(ResponseInfo<Object> responseInfo) {
							Gson gson = new Gson();
							ResponseObject<HeaderResponse> head = gson
									.fromJson(String.valueOf(responseInfo.result),
											new TypeToken<ResponseObject<HeaderResponse>>() {
											}.getType());
							// A nonzero header code means the server refused. Its message is shown
							// and the list is not reloaded.
							if (head.getHeader().getCode() != 0) {
								ToastUtils
										.showShort(RenZhengActivity.this, ""
												+ head.getHeader().getMsg());
							} else {
								JSONObject json;
								try {
									json = new JSONObject(responseInfo.result
											.toString());
									isSuccess = json.getJSONObject("body")
											.getJSONObject("data")
											.getString("isSuccess");
									Log.i("isSuccess", isSuccess.toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// The list is reloaded so the "default" label moves to the new
								// company. This also runs when reading isSuccess threw, because
								// the catch is above it.
								getMyCompanyList();
							}
						}
					});
		}

	}

	public void getMyCompanyList() {
		UserInfo info = UserInfo.getInstance(RenZhengActivity.this);
		String sessionID = info.getSessionID();
		if (sessionID == null) {
			ToastUtils.showShort(RenZhengActivity.this, "请重新登录");
		} else {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("sessionID", sessionID);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET,
					"http://203.0.113.1/kpbase/api/getMyCompanyList.json?", params,
					new RequestCallBack<Object>() {
						@Override
						public void onFailure(HttpException e, String s) {
							// The refresh spinner is stopped in both callbacks, so a failed
							// request does not leave it spinning.
							refreshListView.onRefreshComplete();
							ToastUtils.showShort(RenZhengActivity.this, "获取公司列表失败，请检查网络");
						}

						@Override
						public void onSuccess(ResponseInfo<Object> responseInfo) {
							refreshListView.onRefreshComplete();
							// Logs the request URL with the session value masked. The regex
							// replaces everything after "sessionID=" up to the next "&". For
							// example, "...?sessionID=abc&x=1" becomes "...?sessionID=***&x=1".
							Log.i("获取公司列表", String.valueOf(getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***"));
							Gson gson = new Gson();
							ResponseObject<HeaderResponse> head = gson
									.fromJson(
											String.valueOf(responseInfo.result),
											new TypeToken<ResponseObject<HeaderResponse>>() {
											}.getType());
							if (head.getHeader().getCode() != 0) {
								ToastUtils
										.showShort(RenZhengActivity.this, ""
												+ head.getHeader().getMsg());
							} else {
								JSONObject json;
								try {
									// The list is cleared before parsing, so a refresh replaces
									// the rows instead of appending to them. If parsing throws
									// partway through, the rows read so far stay in the list and
									// the old adapter is kept.
									list.clear();
									json = new JSONObject(responseInfo.result
											.toString());
									json = json.optJSONObject("body");
									JSONObject data = json
											.getJSONObject("data");
									JSONArray rows = data.getJSONArray("rows");
									// Each element of body.data.rows becomes one BankMessage. A
									// row missing companyName, companyID or isDefault throws a
									// JSONException and ends the loop.
									for (int i = 0; i < rows.length(); i++) {
										JSONObject jsonObject = rows
												.getJSONObject(i);
										BankMessage bankMessage = new BankMessage();
										companyName = jsonObject
												.getString("companyName");
										companyID = jsonObject
												.getString("companyID");
										String isDefault = jsonObject
												.getString("isDefault");
										bankMessage.setCompanyID(companyID);
										bankMessage
												.setCompanyName(companyName);
										bankMessage.setIsDefault(isDefault);
										list.add(bankMessage);
									}
									// A new adapter is set after each successful load, so the view
									// always reflects the rebuilt list.
									refreshListView
											.setAdapter(new Myadapter());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			RenZhengActivity.this.finish();
			break;
		case R.id.button_tianjia:
			goActivity(QiYeActivity.class, null);
			break;
		default:
			break;
		}
	}

	/**
	 * Maps list entries one-to-one to rows and uses the position as the item ID. Each row shows
	 * the company name and a status label taken from isDefault.
	 */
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is offered, and keeps its two TextViews in
			// a ViewHolder tag to avoid repeated lookups.
			if (convertView == null) {
				convertView = View.inflate(RenZhengActivity.this,
						R.layout.adapterc_company, null);
				holder = new ViewHolder();
				holder.tv1 = (TextView) convertView
						.findViewById(R.id.companyName);
				holder.tv2 = (TextView) convertView.findViewById(R.id.isDefault);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv1.setText(list.get(position).getCompanyName());
			// A recycled view may still carry a "set as default" listener from another row. Both
			// the listener and the clickable flag are cleared so that a default or under-review
			// row cannot trigger a request.
			holder.tv2.setOnClickListener(null);
			holder.tv2.setClickable(false);
			// isDefault: "1" default, "2" can be set as default, "3" under review
			if (list.get(position).getIsDefault().equals("1")) {
				holder.tv2.setText("默认");
			} else if (list.get(position).getIsDefault().equals("2")) {
				holder.tv2.setText("设为默认");
				holder.tv2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// setDefaultCompanyAndBank takes no argument, so this row's ID is written
						// into the shared field first. The position is final so the listener keeps
						// the row it was bound to.
						companyID = list.get(position).getCompanyID();
						setDefaultCompanyAndBank();
					}
				});
			} else if (list.get(position).getIsDefault().equals("3")) {
				holder.tv2.setText("认证中...");
			}

			return convertView;
		}

		class ViewHolder {
			TextView tv1;
			TextView tv2;
		}
	}
}
