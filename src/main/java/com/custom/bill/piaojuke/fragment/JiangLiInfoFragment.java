/*
 * Shows a paged, pull-to-refresh list of raffle entries (name, points, cash) fetched from the
 * server. initViews wires both pull directions to loadGetBanceList, which sets currentPage, sends
 * a GET with the session id and page index, and on success turns each row's nested raffle object
 * into a JiangliInfo appended to goodsInfo. goodsInfo and currentPage persist across requests: a
 * refresh clears the list and restarts at page 1, a load-more appends and advances the page, and a
 * failed load-more rolls the page back. MyAdapter renders each entry.
 */
package com.custom.bill.piaojuke.fragment;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.custom.bill.jinshusdk.fragment.BaseFragment;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.adapter.MyBaseAdapter;
import com.custom.bill.piaojuke.bean.info.JiangliInfo;
import com.custom.bill.piaojuke.bean.info.UserInfo;
import com.custom.bill.piaojuke.bean.response.HeaderResponse;
import com.custom.bill.piaojuke.bean.response.ResponseObject;
import com.custom.bill.piaojuke.utils.AdapterHolder;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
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

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiangLiInfoFragment extends BaseFragment {

	@ViewInject(R.id.refresh_listView)
	private PullToRefreshListView refreshListView;

	private MyAdapter mAdapter;
	
	/**
	 * One-based index of the last page requested; loadGetBanceList keeps it in step with what
	 * goodsInfo holds.
	 */
	private int currentPage;

	/**
	 * Accumulates rows across pages; the same instance is handed to the adapter after every
	 * successful load.
	 */
	ArrayList<JiangliInfo> goodsInfo = new ArrayList<JiangliInfo>();
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_jiangli;
	}

	@Override
	protected void initViews() {
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setScrollingWhileRefreshingEnabled(true);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// pulled down reloads the first page, pulled up loads the next one
				int i = refreshListView.getScrollY();
				// A scroll offset of 0 or more falls to the load-more branch.
				if (i < 0) {
					loadGetBanceList(true);
				} else {
					loadGetBanceList(false);
				}
			}
		});

		// The first load starts before mAdapter is assigned; this relies on the success callback
		// running after initViews returns, by which time the adapter exists.
		loadGetBanceList(true);
		mAdapter = new MyAdapter(getActivity());
		refreshListView.setAdapter(mAdapter);
	}

	/**
	 * The page counter is moved before the request and undone if it cannot complete: from page 3,
	 * a load-more asks for page 4, and a null session or HTTP failure puts it back to 3. A refresh
	 * always asks for page 1 and is not undone.
	 */
	public void loadGetBanceList(final boolean refresh) {
		if (refresh) {
			currentPage = 1;
		} else {
			currentPage += 1;
		}

		String sessionID = UserInfo.getInstance(getActivity()).getSessionID();
		if (sessionID == null) {
			if (!refresh) {
				currentPage -= 1;
			}
			// Stops the pull spinner even though no request is sent, otherwise the list would stay
			// in its refreshing state.
			refreshListView.onRefreshComplete();
			ToastUtils.showShort(getActivity(), "请重新登录");
		} else {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("sessionID", sessionID);
			params.addQueryStringParameter("filters", null);
			params.addQueryStringParameter("sortFields", null);
			params.addQueryStringParameter("pageNumber", "10");
			params.addQueryStringParameter("currentPage", "" + currentPage);
			params.addQueryStringParameter("type", "4");
			// Timeout of 10 * 1000 = 10000 ms.
			HttpUtils httpUtils = new HttpUtils(10 * 1000);
			// Expiry 0 keeps a cached response from being reused, so each pull hits the server.
			httpUtils.configCurrentHttpCacheExpiry(0);
			httpUtils.send(HttpRequest.HttpMethod.GET,
					"http://203.0.113.10/kpbase/api/getBalanceList.json?", params, new RequestCallBack<Object>() {
						@Override
						public void onSuccess(ResponseInfo<Object> responseInfo) {
							Log.i("奖励记录_____：", responseInfo.result + "");
							// Called before parsing so the spinner stops even if parsing throws
							// below.
							refreshListView.onRefreshComplete();
							
							try {
								Gson gson = new Gson();
								ResponseObject response = gson.fromJson(String.valueOf(responseInfo.result),new TypeToken<ResponseObject<HeaderResponse>>() {
								}.getType());
								JSONObject json = new JSONObject(responseInfo.result + "");
								json = json.optJSONObject("body");
								// When body, data or rows are missing, nothing changes, and on a
								// refresh the old rows stay on screen because the clear sits
								// inside this check.
								if (json != null && json.optJSONObject("data") != null) {
									json = json.optJSONObject("data");
									if (json.optJSONArray("rows") != null) {
										if (refresh) {
											goodsInfo.clear();
										}
										JSONArray array = json.optJSONArray("rows");
										for (int i = 0; i < array.length(); i++) {
											json = array.optJSONObject(i);
											JSONObject raffle = json.optJSONObject("raffle");
											// Rows without a raffle object are skipped, so a page
											// can add fewer entries than it returned.
											if (raffle == null) {
												continue;
											}
											String name = raffle.optString("name");
											int point = raffle.optInt("point");
											int cash = raffle.optInt("cash");
											// The record is built from the whole row, then name,
											// point and cash are overwritten with the raffle's
											// values.
											JiangliInfo info = new JiangliInfo(json);
											info.setName(name);
											info.setPoint(point);
											info.setCash(cash);
											
											goodsInfo.add(info);

										}
										mAdapter.setListObj(goodsInfo);
										mAdapter.notifyDataSetChanged();
									}
								}
							} catch (JSONException | JsonParseException e1) {
								e1.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException e, String s) {
							refreshListView.onRefreshComplete();
							if (!refresh) {
								currentPage -= 1;
							}
						}
					});
		}
	}

	/**
	 * Binds one JiangliInfo to the adapter_zijinjilu row: the time field is hidden, the time
	 * string fills operateTypeStr, the name fills amount, and fee_balance shows points and/or
	 * cash.
	 */
	class MyAdapter extends MyBaseAdapter<JiangliInfo> {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int setLatoutId() {
			return R.layout.adapter_zijinjilu;
		}

		@Override
		public void initViews(AdapterHolder holder, JiangliInfo item,
				int position, int type) {
			DecimalFormat df = new DecimalFormat(",###,##0.00");
			holder.getTextView(R.id.time).setVisibility(View.GONE);
			holder.setText(R.id.operateTypeStr, item.getGetTimeStr());
			
			holder.setText(R.id.amount, item.getName());
			// Example: point 50, cash 0 gives "50个积分"; point 0, cash 20 gives "金额：20元"; both
			// non-zero gives both joined by a comma; both 0 gives an empty string, which also
			// clears text left in a reused row view.
			if (item.getPoint()!=0&&item.getCash()==0) {
				holder.setText(R.id.fee_balance, item.getPoint()+"个积分");

			}else if (item.getPoint()==0&&item.getCash()!=0) {
				holder.setText(R.id.fee_balance, "金额："+ item.getCash()+ "元");

			}
			else if (item.getPoint()!=0&&item.getCash()!=0) {
				holder.setText(R.id.fee_balance, item.getPoint()+"个积分,"+"金额："+ item.getCash()+ "元");
			}
			else {
				holder.setText(R.id.fee_balance, "");
			}
		}
	}

}
