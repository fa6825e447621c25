/*
 * Shows a service-center screen whose tabs come from a navigator tree fetched from the server,
 * each tab holding a WebView that loads an article list for one node. initViews sets the title,
 * starts the asynchronous navigator request and creates four WebViews up front. When the reply
 * arrives, onSuccess fills nodes, grows list so each node has a WebView, and only then installs
 * MyPagerAdapter and binds the tab strip. The adapter reads both lists by the same position, so
 * nodes and list must stay in step, and onDestroy destroys every WebView in list.
 */
package com.custom.bill.rongyipiao.activity;

import android.app.ProgressDialog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.custom.bill.jinshusdk.activity.BaseActivity;
import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.jinshusdk.widget.PagerSlidingTabStrip;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.NavigatorInfo;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceCenterActivity extends BaseActivity {

	@ViewInject(R.id.title) private TextView title;
	@ViewInject(R.id.tab_strip) private PagerSlidingTabStrip tabStrip;
	@ViewInject(R.id.view_pager) private ViewPager viewPager;
	/**
	 * Replaced with an empty list on each getNavigator call and filled only by its success
	 * callback, so the pager has no pages until the reply is parsed.
	 */
	public  ArrayList<NavigatorInfo> nodes;
	/**
	 * WebViews indexed by page position; never fewer than four, and grown to match the node count
	 * once the reply arrives.
	 */
	private ArrayList<WebView> list;

	@Override
	protected int setContentViewId() {
		return R.layout.activity_service_center;
	}

	@Override
	protected void initViews() {
		title.setText("服务中心");
		getNavigator();
		list=new ArrayList<WebView>();
		// If the server later returns six nodes, onSuccess adds two more views; with two nodes the
		// list stays at four and getCount returns two.
		for (int i = 0; i <4 ; i++) {
			WebView webView=new WebView(this);
			list.add(webView);
		}
	}

	@Override
	protected void onDestroy() {
		// Covers the views added in onSuccess too, since they are appended to the same list.
		for (WebView webView : list) {
			webView.destroy();
		}
		super.onDestroy();
	}

	@OnClick({R.id.back_btn, 2131559079})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	public void setWebViewUrl(WebView webView, String link) {
		// Indeterminate and cancelable; each call opens its own dialog, closed only when that
		// WebView reports a finished page.
		final ProgressDialog progressDialog=ProgressDialog.show(this, null, "正在加载...", true, true);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true); 
		webView.setWebViewClient(new WebViewClient(){
			// Returning true after loading the URL here keeps link clicks inside the same WebView.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 当点击链接时,希望覆盖而不是打开新窗口
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressDialog.dismiss();// 网页加载完成
			}
		});

		webView.loadUrl(link);// 加载网页	
	}

	public void getNavigator() {
		nodes=new ArrayList<NavigatorInfo>();
		String sessionID=UserInfo.getInstance(this).getSessionID();
		// Without a session no request is sent, nodes stays empty and the pager never gets an
		// adapter.
		if (sessionID==null) 
		{
			ToastUtils.showShort(ServiceCenterActivity.this, "请重新登录");
		}
		else 
		{
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("sessionID",sessionID);
			params.addQueryStringParameter("rootID", "caca7f49-7723-4624-9d2c-f7682eedccb7");
			params.addQueryStringParameter("group", "1");
			params.addQueryStringParameter("depth", "6");
			HttpUtils httpUtils=new HttpUtils();//连接超时，默认10秒
			httpUtils.configCurrentHttpCacheExpiry(0);//0:禁用缓存
			httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.1/kpbase/api/getNavigator.json?", params, new RequestCallBack<Object>(){

				@Override
				public void onSuccess(ResponseInfo<Object> responseInfo) {
					try {
						// The reply is expected as header.code and header.msg plus body.data.data,
						// which holds a name and a nodes array of objects with id and name.
						JSONObject jsonObject=new JSONObject(responseInfo.result+"");//转换为json对象
						JSONObject header=jsonObject.getJSONObject("header");//headder
						int code =header.getInt("code");
						// A nonzero code shows the server's message and builds no tabs.
						if (code!=0) {
							ToastUtils.showShort(ServiceCenterActivity.this, ""+header.getString("msg"));
						} else {
							JSONObject body=jsonObject.getJSONObject("body");
							JSONObject data=body.getJSONObject("data");;
							JSONObject jsonObj=data.getJSONObject("data");
					        // The name is kept as the title view's tag, so the visible text set in
					        // initViews stays unchanged.
					        title.setTag(jsonObj.getString("name"));
							
							JSONArray jsonArray=jsonObj.getJSONArray("nodes");
							for (int i = 0; i <jsonArray.length(); i++) {
								JSONObject obj =jsonArray.getJSONObject(i);
								NavigatorInfo navigatorInfo=new NavigatorInfo();
								navigatorInfo.setId(obj.getString("id"));
								navigatorInfo.setName(obj.getString("name"));
								nodes.add(navigatorInfo);
							}
							// An empty nodes array leaves the pager without an adapter.
							if (nodes.size()>0) {
								// Ensures list.size() is at least nodes.size() before the adapter
								// reads list by position.
								while (list.size() < nodes.size()) {
									list.add(new WebView(ServiceCenterActivity.this));
								}
								// The adapter is set only after both lists are filled, and the tab
								// strip is bound afterwards so it can read the page titles.
								viewPager.setAdapter(new MyPagerAdapter());
								tabStrip.setViewPager(viewPager);
							}
						}
					} catch (JSONException e) {
						// Any missing key lands here; nodes parsed before the failure stay in the
						// list, but no adapter is set.
						e.printStackTrace();
						ToastUtils.showShort(ServiceCenterActivity.this, "数据解析失败");
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {								
					// Separates having no network from a server that did not answer.
					if (!NetWork.isConnected(ServiceCenterActivity.this)){
						ToastUtils.showShort(ServiceCenterActivity.this, "当前无网络连接");
					}
					else {
						ToastUtils.showShort(ServiceCenterActivity.this, "服务器无响应");
					}
				}
			});
		}

	}

	class MyPagerAdapter extends PagerAdapter {

		public int getCount() {
			// only pages that have both a web view and a navigator node
			return Math.min(list.size(), nodes.size());
		}
		
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the WebViews themselves, so the key returned by instantiateItem is
			// compared directly.
			return view == object;
		}
		
		public CharSequence getPageTitle(int position) {
			return nodes.get(position).getName();
		}
		
		/**
		 * Every time a page is re-instantiated, its WebView is reloaded with a URL built from the
		 * node id, which also opens a new loading dialog.
		 */
		public Object instantiateItem(ViewGroup container, int position) {
			String id =nodes.get(position).getId();
			WebView view = list.get(position);
			container.addView(view);
			setWebViewUrl(view,"http://203.0.113.2:8082/kpbase/api/showarticleList.json?navigatorID="+id );
			return view;
		}
		
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached; it stays in list for reuse and is destroyed in onDestroy.
			container.removeView(list.get(position));
		}
	}

}
