/*
 * Shows the signed-in user's financing applications in a pull-to-refresh list that loads pages
 * from the server as the user pulls down or up. On setup a dictionary request fills the bank-type
 * map that rows use for their bank label, and a delayed refresh fetches the first page. Each row
 * shows the application's date, status, amount, end date, rate, bank name and ticket images, and a
 * tap on an image opens a full-screen viewer. A row can also show an enable/cancel switch and a
 * delete button that call the server with the session ID, but only when its adapter is built with
 * num set to 1.
 */
package com.custom.bill.piaojuke.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.jinshusdk.widget.PagerSlidingTabStrip;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.adapter.MyBaseAdapter;
import com.custom.bill.piaojuke.adapter.MychipiaoAdapter;
import com.custom.bill.piaojuke.bean.info.UserInfo;
import com.custom.bill.piaojuke.bean.response.BankTypeResponse;
import com.custom.bill.piaojuke.bean.response.BillImagesInfo;
import com.custom.bill.piaojuke.bean.response.HeaderResponse;
import com.custom.bill.piaojuke.bean.response.ResponseObject;
import com.custom.bill.piaojuke.bean.response.RongziInfoResponse;
import com.custom.bill.piaojuke.http.BillAPI;
import com.custom.bill.piaojuke.touchImageview.TouchImageActivity;
import com.custom.bill.piaojuke.utils.AdapterHolder;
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
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的融资流程
 */

public class MyFinanceActivity extends MyBaseActivity {
	private PagerSlidingTabStrip pager_title2;
	@ViewInject(R.id.chipiao_editor)
	private TextView chipiao_editor;
	private MyAdapter myAdapter;
	private boolean isEditor = false;
	/**
	 * Filled with every dictionary entry when the bank-type request succeeds; map is filled in the
	 * same pass.
	 */
	private List<BankTypeResponse> list;
	/**
	 * Maps a dictionary ID to its bank name and stays null until getBankType succeeds, so rows
	 * bound before then show no bank name.
	 */
	private Map<String, String> map;
	private String[] str_title = { "全部", "待受理", "待验票", "待结算", "待支付" };
	@ViewInject(R.id.refresh_listView)
	private PullToRefreshListView refreshListView;
	/**
	 * One-based page index. A refresh resets it to 1, a load-more adds 1, and a load that fails or
	 * returns no rows takes the added 1 back off.
	 */
	private int currentPage;
	/**
	 * Holds only the rows of the latest page. It is replaced on each getMyApply call and then
	 * either becomes the adapter's list or is appended to it.
	 */
	ArrayList<RongziInfoResponse> rongziInfo;
	private ProgressDialog dialog;
	/**
	 * A single field for the whole activity. Row binding sets it from the item's action, and the
	 * switch click reads and flips it.
	 */
	private boolean isOpen = false;

	@Override
	protected int setContentViewId() {
		return R.layout.activity_my_finance;
	}

	@Override
	protected void initViews() {
		// Runs in parallel with the first page load, so either response can arrive first.
		getBankType();
		// BOTH lets the list refresh by pulling from the top and load more by pulling from the
		// bottom.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setScrollingWhileRefreshingEnabled(true);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull from the top scrolls the view to a negative Y, which passes true and
				// reloads page 1. A pull from the bottom gives a positive Y, which requests the
				// next page.
				getMyApply(refreshListView.getScrollY() < 0);
			}
		});
		// Starting the refresh through a short delayed message fires the refresh listener after
		// setup, so the first page loads without a user gesture.
		Handler handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				refreshListView.setRefreshing();
				return true;
			}
		});
		handler.sendEmptyMessageDelayed(0, 100);
		myAdapter = new MyAdapter(this);
		refreshListView.setAdapter(myAdapter);
	}

	/**
	 * Binds one RongziInfoResponse per row into item_my_finance. The adapter's backing list,
	 * listObj, is replaced or extended by getMyApply.
	 */
	class MyAdapter extends MyBaseAdapter<RongziInfoResponse> {
		/**
		 * Only the value 1 shows the switch and delete controls. This activity uses the
		 * one-argument constructor, so num stays 0 and every row takes the branch that hides them.
		 */
		private int num;// 判断是否在融资流程里面


		public MyAdapter(Context context) {
			super(context);
		}

		public MyAdapter(Context context, int num) {
			super(context);
			this.num = num;
		}

		@Override
		public int setLatoutId() {
			return R.layout.item_my_finance;
		}



		@Override
		public void initViews(final AdapterHolder holder, final RongziInfoResponse item,
				int position, int type) {
			if (item != null) {
				holder.setText(R.id.apply_time, item.getApplyTime());
				if (item.getStatus() == 0) {
					// 还没受理
					holder.setText(R.id.status, "审核中");
				} else {
					// 已经受理
					holder.setText(R.id.status, "已受理");
				}
				// Concatenating with an empty string turns the numeric amount into text. The rate
				// below is converted the same way.
				holder.setText(R.id.face_amount, item.getAmount() + "");
				holder.setText(R.id.last_time, item.getEndDate());
				holder.setText(R.id.want_profit, item.getRate() + "");
				// Looks up the item's bank type in the dictionary map. When the map is not loaded
				// yet, the label is set to null.
				holder.setText(R.id.bank_kind, map == null ? null : map.get(item.getBankType()));
				holder.getGridView(R.id.get_chipiao_pic, new MychipiaoAdapter(MyFinanceActivity.this, item.getImages()));
				// Collects every image URL of the row. The viewer always gets the full list,
				// whichever image was tapped.
				final ArrayList<String> arrayList = new ArrayList<String>();
				for (BillImagesInfo info : item.getImages()){
					arrayList.add(info.getUrl());
				}
				holder.getGridViewObject(R.id.get_chipiao_pic).setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("imagelist",arrayList);
						goActivity(TouchImageActivity.class,bundle);
					}
				});

				// An action of 1 shows the switch closed, and any other value shows it open.
				if (item.getAction() == 1) {
					isOpen = false;
					holder.getImageView(R.id.newprofitalarm_switch_btn).setImageResource(
							R.mipmap.set_button_close);
				} else {
					isOpen = true;
					holder.getImageView(R.id.newprofitalarm_switch_btn).setImageResource(
							R.mipmap.set_button_open);
				}
				// 判断是否是进行中的融资项目
				if (num == 1) {
					// The controls inside chipiao_layout_item exist only for applications still in
					// progress. For any num other than 1, the layout is hidden instead.
					holder.getLayoutVisible(R.id.chipiao_layout_item);
					holder.getImageView(R.id.newprofitalarm_switch_btn).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Updates the switch image and isOpen before the request is
									// sent. Only the enable path below changes them back, and only
									// when the server answers with code 10001.
									if (isOpen) {
										// 如果是开着的
										holder.getImageView(R.id.newprofitalarm_switch_btn)
												.setImageResource(R.mipmap.set_button_close);
										isOpen = false;

										// 撤销接口方法
										String sessionID = UserInfo.getInstance(
												MyFinanceActivity.this).getSessionID();
										// Without a session the click only shows a re-login toast,
										// but the switch image has already changed.
										if (sessionID == null) {
											ToastUtils.showShort(MyFinanceActivity.this, "请重新登录");
										} else {
											RequestParams params = new RequestParams();
											params.addQueryStringParameter("sessionID", sessionID);
											params.addQueryStringParameter("applyID", item.getId()
													+ "");
											HttpUtils httpUtils = new HttpUtils();
											// 设置当前请求的缓存时间
											httpUtils.configCurrentHttpCacheExpiry(0);
											httpUtils.send(
													HttpRequest.HttpMethod.GET,
													"http://203.0.113.10/kpbase/api/cancelMyApply.json?",
													params,
													new RequestCallBack<Object>() {

														@Override
														public void onSuccess(
																ResponseInfo<Object> responseInfo) {
															Log.i("撤销融资____", responseInfo.result
																	.toString());

														}

														@Override
														public void onFailure(HttpException e,
																String s) {
															if (!NetWork
																	.isConnected(MyFinanceActivity.this)) {
																ToastUtils.showShort(
																		MyFinanceActivity.this,
																		"当前无网络连接");
															} else {
																ToastUtils.showShort(
																		MyFinanceActivity.this,
																		"服务器忙，稍后再试");
															}
														}
													});
										}
									} else {
										// 如果是关闭的
										holder.getImageView(R.id.newprofitalarm_switch_btn)
												.setImageResource(R.mipmap.set_button_open);
										isOpen = true;
										// 启用融资方法
										String sessionID = UserInfo.getInstance(
												MyFinanceActivity.this).getSessionID();
										if (sessionID == null) {
											ToastUtils.showShort(MyFinanceActivity.this, "请重新登录");
										} else {
											RequestParams params = new RequestParams();
											params.addQueryStringParameter("sessionID", sessionID);
											params.addQueryStringParameter("applyID", item.getId()
													+ "");
											HttpUtils httpUtils = new HttpUtils();
											// 设置当前请求的缓存时间
											httpUtils.configCurrentHttpCacheExpiry(0);
											httpUtils.send(
													HttpRequest.HttpMethod.GET,
													"http://203.0.113.10/kpbase/api/cancelMyApply.json?",
													params,
													new RequestCallBack<Object>() {

														@Override
														public void onSuccess(
																ResponseInfo<Object> responseInfo) {
															Log.i("启用融资____", responseInfo.result
																	.toString());
															// Reads header.code and header.msg from the reply. A
															// code of 0 leaves the switch open with no message.
															try {
																JSONObject object = new JSONObject(
																		responseInfo.result
																				.toString());
																JSONObject header = object
																		.optJSONObject("header");
																int code = header.optInt("code");
																String msg = header.optString("msg");
																if (code != 0) {
																	// For code 10001, the server's message is shown and
																	// the switch goes back to closed. Other non-zero
																	// codes only show the message and leave it open.
																	if (code == 10001) {
																		ToastUtils.showShort(
																				MyFinanceActivity.this,
																				msg);
																		holder.getImageView(
																				R.id.newprofitalarm_switch_btn)
																				.setImageResource(
																						R.mipmap.set_button_close);
																		isOpen = false;
																	} else {
																		ToastUtils.showShort(
																				MyFinanceActivity.this,
																				msg);
																	}
																}
															} catch (JSONException e) {
																e.printStackTrace();
															}

														}

														@Override
														public void onFailure(HttpException e,
																String s) {
															if (!NetWork
																	.isConnected(MyFinanceActivity.this)) {
																ToastUtils.showShort(
																		MyFinanceActivity.this,
																		"当前无网络连接");
															} else {
																ToastUtils.showShort(
																		MyFinanceActivity.this,
																		"服务器忙，稍后再试");
															}
														}
													});
										}
									}

								}
							});
					// Sends a delete request for this application's ID.
					holder.getLinearLayout(R.id.layout_delete).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// 删除融资申请
									String sessionID = UserInfo.getInstance(MyFinanceActivity.this)
											.getSessionID();
									if (sessionID == null) {
										ToastUtils.showShort(MyFinanceActivity.this, "请重新登录");
									} else {
										RequestParams params = new RequestParams();
										params.addQueryStringParameter("sessionID", sessionID);
										params.addQueryStringParameter("applyID", item.getId() + "");
										HttpUtils httpUtils = new HttpUtils();
										// 设置当前请求的缓存时间
										httpUtils.configCurrentHttpCacheExpiry(0);
										httpUtils.send(HttpRequest.HttpMethod.GET, BillAPI.MEMBER_DELETE_APPLY,
												params, new RequestCallBack<Object>() {

													@Override
													public void onSuccess(
															ResponseInfo<Object> responseInfo) {
														Log.i("memberapply_____", responseInfo.result
																+ "");
														// Removes the item from the list as soon as the
														// request succeeds, without checking the reply's
														// header code, and then redraws the list.
														listObj.remove(item);
														notifyDataSetChanged();
													}

													@Override
													public void onFailure(HttpException e,
															String s) {
														if (!NetWork
																.isConnected(MyFinanceActivity.this)) {
															ToastUtils.showShort(
																	MyFinanceActivity.this, "当前无网络连接");
														} else {
															ToastUtils.showShort(
																	MyFinanceActivity.this, "服务器忙，稍后再试");
														}
													}
												});
									}
								}
							});
				} else {
					holder.getLayoutGone(R.id.chipiao_layout_item);
				}
			}
		}



	}

	/**
	 * Back closes the screen. The editor text opens the financing-process screen with no extras.
	 */
	@OnClick({ R.id.back_btn, R.id.chipiao_editor })
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.chipiao_editor:
			goActivity(RongZiLiuChengActivity.class, null);
			break;
		default:
			break;
		}
	}

	/**
	 * Pages through the user's applications. For example, from page 2 a load-more sends
	 * currentPage=3. A reply with no rows array sets it back to 2, and a refresh sends
	 * currentPage=1.
	 */
	public void getMyApply(boolean refresh) {
		if (refresh) {
			currentPage = 1;
		} else {
			currentPage++;
		}
		// A new list is made before the session check, so a missing session leaves the adapter's
		// current list unchanged.
		rongziInfo = new ArrayList<RongziInfoResponse>();
		String sessionID = UserInfo.getInstance(MyFinanceActivity.this).getSessionID();
		if (sessionID == null) {
			ToastUtils.showShort(MyFinanceActivity.this, "请重新登录");
		} else {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("sessionID", sessionID);
			// A fixed value of 5 is sent as pageNumber on every request.
			params.addQueryStringParameter("pageNumber", "5");
			params.addQueryStringParameter("currentPage", currentPage + "");
			HttpUtils httpUtils = new HttpUtils();
			// 设置当前请求的缓存时间
			httpUtils.configCurrentHttpCacheExpiry(0);
			httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getMyApply.json?", params,
					new RequestCallBack<Object>() {

						@Override
						public void onSuccess(ResponseInfo<Object> responseInfo) {
							Log.i("______", responseInfo.result + "");
							// Ends the pull animation before parsing, so the spinner stops even if
							// the reply has no rows.
							refreshListView.onRefreshComplete();
							Gson gson = new Gson();
							ResponseObject responseBean = gson.fromJson(
									String.valueOf(responseInfo.result),
									new TypeToken<ResponseObject<HeaderResponse>>() {
									}.getType());
							try {
								// Each level (body, data, rows) is read with opt calls and checked
								// for null, so a reply missing any level leaves the list
								// unchanged.
								JSONObject response = new JSONObject(responseInfo.result + "");
								JSONObject body = response.optJSONObject("body");
								JSONObject data = body == null ? null : body.optJSONObject("data");
								JSONArray array = data == null ? null : data.optJSONArray("rows");
								if (array == null) {
									if (!refresh) currentPage--;
									return;
								}
								for (int i = 0; i < array.length(); i++) {
									JSONObject row = array.optJSONObject(i);
									RongziInfoResponse rongziInfoResponse = new RongziInfoResponse(
											row);
									rongziInfo.add(rongziInfoResponse);
								}
								// Page 1 replaces the whole adapter list, and later pages are
								// appended to it.
								if (currentPage == 1) {// 刷新和加载问题
									myAdapter.setListObj(rongziInfo);
								} else {
									myAdapter.getListObj().addAll(rongziInfo);
								}
								myAdapter.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException e, String s) {
							refreshListView.onRefreshComplete();
							// Takes the page index back, so the next load-more asks for the same
							// page again.
							if (!refresh) currentPage--;
							if (!NetWork.isConnected(MyFinanceActivity.this)) {
								ToastUtils.showShort(MyFinanceActivity.this, "当前无网络连接");
							} else {
								ToastUtils.showShort(MyFinanceActivity.this, "服务器忙，稍后再试");
							}
						}
					});
		}
	}

	/**
	 * Loads the bank-type dictionary by sending code=bankType. Its reply fills list and map, which
	 * the row binder reads to turn each item's bank type into a name.
	 */
	public void getBankType() {
		String sessionID = UserInfo.getInstance(MyFinanceActivity.this).getSessionID();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sesionID", sessionID);
		params.addQueryStringParameter("code", "bankType");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getdictionary.json?", params,
				new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						Log.i("获取字典表___", responseInfo.result.toString());
						// Both collections are rebuilt on every success, so a repeated fetch
						// replaces the entries instead of adding to them.
						list = new ArrayList<BankTypeResponse>();
						map = new HashMap<String, String>();
						try {
							JSONObject object = new JSONObject(responseInfo.result.toString());
							JSONObject body = object.optJSONObject("body");
							JSONArray array = body.optJSONArray("list");
							for (int i = 0; i < array.length(); i++) {
								JSONObject row = array.optJSONObject(i);
								BankTypeResponse bankTypeResponse = new BankTypeResponse(row);
								list.add(bankTypeResponse);
								// Keys on the dictionary ID, so an ID that appears twice keeps the
								// last name.
								map.put(bankTypeResponse.getDictionaryID(),
										bankTypeResponse.getName());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						if (!NetWork.isConnected(MyFinanceActivity.this)) {
							ToastUtils.showShort(MyFinanceActivity.this, "当前无网络连接");
						} else {
							ToastUtils.showShort(MyFinanceActivity.this, "服务器忙，稍后再试");
						}
					}
				});
	}

	/**
	 * 撤销融资方法
	 * 
	 */
	public void loadCancelMyApply() {
		// Sends a GET to cancelMyApply with the session and fixed parameter values, and does
		// nothing with a successful reply. A failure shows a network or server-busy toast, as the
		// other requests do.
		String sessionID = UserInfo.getInstance(MyFinanceActivity.this).getSessionID();
		if (sessionID == null) {
			ToastUtils.showShort(MyFinanceActivity.this, "请重新登录");
		} else {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("sesionID", sessionID);
			params.addQueryStringParameter("applyID", "bankType");
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/cancelMyApply.json?", params,
					new RequestCallBack<Object>() {

						@Override
						public void onSuccess(ResponseInfo<Object> responseInfo) {

						}

						@Override
						public void onFailure(HttpException e, String s) {
							if (!NetWork.isConnected(MyFinanceActivity.this)) {
								ToastUtils.showShort(MyFinanceActivity.this, "当前无网络连接");
							} else {
								ToastUtils.showShort(MyFinanceActivity.this, "服务器忙，稍后再试");
							}
						}
					});
		}
	}

}
