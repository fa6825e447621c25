/*
 * Shows the member's points, rank and progress toward the next rank, above a paged pull-to-refresh
 * list of rank privileges. initViews fires getMemberPoint once, then arms the list so each pull
 * calls getRankPoint, and a delayed message triggers the first pull automatically. getRankPoint
 * keeps its page cursor in currentPage, which its callbacks roll back on failure, and either
 * replaces or extends the adapter's list. Both requests read the session from the UserInfo
 * singleton, and the point total is also written to MyUserInfo.
 */
package com.custom.bill.rongyipiao.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.adapter.MyBaseAdapter;
import com.custom.bill.rongyipiao.bean.info.JiFenInfo;
import com.custom.bill.rongyipiao.bean.info.MyUserInfo;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.utils.AdapterHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JifenActivity extends MyBaseActivity implements View.OnClickListener{

	@Override
	protected int setContentViewId() {
		return R.layout.activity_jifen;
	}

	@ViewInject(R.id.back_btn)
	private LinearLayout back_btn;
	@ViewInject(R.id.jifen_guize_btn)
	private TextView jifenguize_btn;
	@ViewInject(R.id.jifen_detail)
	private TextView jifen_detail;
	private FragmentManager fragmentManager;
	//当前积分
	@ViewInject((R.id.curPoint))
	private TextView curPoint;
	//当前等级
	@ViewInject(R.id.curRank)
	private TextView curRank;
	//下一等级
	@ViewInject(R.id.nextRank)
	private TextView nextRank;
	//进度条
	@ViewInject(R.id.jifen_progressBar)
	private ProgressBar jifen_progressBar;
	//升级到下一等级需要
	private int nextPoint;
	@ViewInject(R.id.jifen_listview)
	private PullToRefreshListView refreshListView;
	/**
	 * Page cursor for getRankPoint: reset to 1 on refresh, incremented before each load-more
	 * request and decremented again if that request fails.
	 */
	private int currentPage;
	/**
	 * Holds only the rows of the latest page; it is recreated at the start of each getRankPoint
	 * call.
	 */
	private ArrayList<JiFenInfo> data;
	private MyAdapter myAdapter;
	@Override
	protected void initViews() {
		//积分
		getMemberPoint();

		back_btn.setOnClickListener(this);
		jifenguize_btn.setOnClickListener(this);
		jifen_detail.setOnClickListener(this);
		// BOTH allows pulling from the top and from the bottom; both ends reach the same listener.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setScrollingWhileRefreshingEnabled(true);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A negative vertical scroll offset is taken as a pull from the top, which reloads
				// page 1; any other offset requests the next page.
				getRankPoint(refreshListView.getScrollY() < 0);
			}
		});

		myAdapter = new MyAdapter(this);
		refreshListView.setAdapter(myAdapter);

		//延迟触发首次刷新
		new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				refreshListView.setRefreshing();
				return true;
			}
		}).sendEmptyMessageDelayed(0,100);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back_btn:
				onBackPressed();
				break;
			case R.id.jifen_guize_btn:
				goActivity(JifenGuizeActivyty.class,null);
				break;
			case R.id.jifen_detail:
				goActivity(JiFenDetailActivity.class,null);
				break;
		}
	}

	//获取会员积分+会员等级
	public void getMemberPoint(){
		String sessionID = UserInfo.getInstance(this).getSessionID();
		String memberID = UserInfo.getInstance(this).getMemberID();
		if(sessionID != null && memberID != null) {
			RequestParams entity = new RequestParams();
			entity.addQueryStringParameter("sessionID",sessionID);
			entity.addQueryStringParameter("memberID",memberID);
			HttpUtils httpUtils = new HttpUtils(10000);
			// The 100 ms expiry makes reuse of a cached response unlikely, unlike the ten-minute
			// expiry of the privilege list.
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
						if(header.getInt("code") != 0){
							ToastUtils.showShort(JifenActivity.this,header.getString("msg")+":"+header.getString("code"));
						}else{
							JSONObject body = object.getJSONObject("body");
							curPoint.setText("当前积分："+body.getInt("curPoint"));
							//传给MyUserInfo
							MyUserInfo.getInstance().setPointTotal(body.getInt("curPoint"));
							nextPoint = body.getInt("nextPoint");
							//给定了一个升级进度
							if(body.getInt("nextPoint") > 0) {
								jifen_progressBar.setProgress(body.getInt("curPoint") * 100 / body.getInt("nextPoint"));
							}
							curRank.setText("当前等级:"+body.getString("rankName"));
							//给定了下一等级
							if(!"null".equals(body.getString("nextRankName")) && body.getString("nextRankName") != null){
								nextRank.setText(body.getString("nextRankName"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					// The failure message depends on connectivity: no network versus server busy.
					if (!NetWork.isConnected(JifenActivity.this)) {
						ToastUtils.showShort(JifenActivity.this, "当前无网络连接");
					} else {
						ToastUtils.showShort(JifenActivity.this, "服务器忙，稍后再试");
					}
				}
			});
		}else{
			ToastUtils.showShort(this,"请重新登录");
		}
	}
	//获取等级特权
	public void getRankPoint(boolean isRefresh){
		// The cursor moves before the session check, so a missing session still changes
		// currentPage.
		data = new ArrayList<JiFenInfo>();
		if(isRefresh){
			currentPage = 1;
		}else{
			currentPage++;
		}
		String sessionID = UserInfo.getInstance(this).getSessionID();
		if(sessionID == null){
			ToastUtils.showShort(this,"请重新登录");
		}else {
			RequestParams entity = new RequestParams();
			entity.addQueryStringParameter("sessionID", sessionID);
			entity.addQueryStringParameter("pageNumber", "10");
			entity.addQueryStringParameter("currentPage", "" + currentPage);
			HttpUtils httpUtils = new HttpUtils(10000);
			// 1000*60*10 = 600000 ms, so an identical page request within ten minutes may be
			// answered from the HTTP cache.
			httpUtils.configCurrentHttpCacheExpiry(1000 * 60 * 10);
			httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getRankPoint.json?", entity, new RequestCallBack<Object>() {
				@Override
				public void onSuccess(ResponseInfo<Object> responseInfo) {
					//只记录地址，不含会话参数
					Log.i("我的积分特权：",getRequestUrl().split("\\?")[0]);
					// The pull indicator is reset before parsing so it stops even when the
					// response is rejected or malformed.
					refreshListView.onRefreshComplete();
					JSONObject object;
					try {
						object = new JSONObject("" + responseInfo.result);
						JSONObject header = object.getJSONObject("header");
						if(header.getInt("code") != 0){
							// Rolling back makes the next bottom pull ask for the same page again;
							// e.g. a failed page 3 leaves currentPage at 2, while page 1 is never
							// lowered.
							if(currentPage > 1){
								currentPage--;
							}
							ToastUtils.showShort(JifenActivity.this,header.getString("msg")+":"+header.getString("code"));
						}else{
							JSONObject body = object.getJSONObject("body");
							JSONArray jsonArray = body.getJSONObject("data").getJSONArray("rows");
							for(int i=0;i<jsonArray.length();i++){
								JSONObject object1 = jsonArray.getJSONObject(i);
								JiFenInfo info = new JiFenInfo();
								info.setLevel(object1.getString("name"));
								info.setStart(object1.getString("upPoint"));
								info.setTequan(object1.getString("shortname"));
								info.setUrl(object1.getString("listImage"));
								data.add(info);
							}
							// Page 1 replaces the adapter's list, dropping older rows; later pages
							// are appended to the list the adapter already holds.
							if(currentPage == 1){
								myAdapter.setListObj(data);
							}else{
								myAdapter.getListObj().addAll(data);
							}
							myAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					refreshListView.onRefreshComplete();
					if(currentPage > 1){
						currentPage--;
					}
					if (!NetWork.isConnected(JifenActivity.this)) {
						ToastUtils.showShort(JifenActivity.this, "当前无网络连接");
					} else {
						ToastUtils.showShort(JifenActivity.this, "服务器忙，稍后再试");
					}
				}
			});
		}
	}

	/**
	 * Binds each privilege row: the image view with ID level loads the picture from listImage, and
	 * two text views show upPoint and shortname; null items are left unbound.
	 */
	class MyAdapter extends MyBaseAdapter<JiFenInfo>{

		public MyAdapter(Context mContext) {
			super(mContext);
		}

		@Override
		public int setLatoutId() {
			return R.layout.item_jifen;
		}

		@Override
		public void initViews(AdapterHolder holder, JiFenInfo info, int position, int type) {
			if(info!=null){
				ImageLoader.getInstance().displayImage(info.getUrl(),holder.getImageView(R.id.level));
				holder.setText(R.id.start,info.getStart());
				holder.setText(R.id.tequan,info.getTequan());

			}
		}
	}



}
