/*
 * Builds a service-center screen whose tabs come from a navigator list fetched from the server,
 * each tab showing a WebView that loads an article list for that tab's node id. initViews sets the
 * title, starts the asynchronous navigator request, then creates four WebViews. When the response
 * arrives, the callback fills nodes, grows the WebView list to at least the node count, and only
 * then attaches the pager adapter and tab strip. The adapter maps tab position to the same index
 * in both nodes and list, and onDestroy destroys every WebView in list.
 */
package com.custom.bill.piaojuke.activity;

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
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.bean.info.NavigatorInfo;
import com.custom.bill.piaojuke.bean.info.UserInfo;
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

/**
 * 服务中心页面
 */
public class ServiceCenterActivity extends BaseActivity {
         /* 动态显示导航数据 */
     public ArrayList<NavigatorInfo> nodes;
	/**
	 * WebViews indexed by tab position; the adapter takes the view for position i from here, so it
	 * must hold at least nodes.size() entries before the adapter is attached.
	 */
	private ArrayList<WebView> list;
	@ViewInject(R.id.title)
	private TextView title;
	 @ViewInject(R.id.tab_strip)
	    private PagerSlidingTabStrip tabStrip;
	    @ViewInject(R.id.view_pager)
	    private ViewPager viewPager;

	/**
	 * 当前页面的布局
	 *
	 * @return 布局ID
	 */
	@Override
	protected int setContentViewId() {
		return R.layout.activity_service_center;
	}

	
	
	
	
	/**
	 * 初始化页面
	 */
	@Override
	protected void initViews() {
		title.setText("服务中心");
		/* 动态获取导航头数据和数据*/
		getNavigator();
        list= new ArrayList<WebView>();
	    // Four views are created up front; the navigator callback adds more only when the server
	    // returns more than four nodes.
	    for (int i = 0; i < 4; i++) {
	    	  list.add(new WebView(this));	
	    }
	}

	@Override
	protected void onDestroy() {
		// Walks the whole list, so WebViews added in the navigator callback are destroyed too,
		// before the base class finishes teardown.
		for (WebView webView : list) {
			webView.destroy();
		}
		super.onDestroy();
	}
	
	
	
	
	
	
	
	/**
     * 点击事件管理
     *
     * @param v
     */
    @OnClick({ R.id.back_btn, R.id.right_btn })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn://返回
            	this.onBackPressed();
                break;
        }
    }
    
    
	/**
	 * Shows a cancelable "loading" dialog, enables JavaScript, installs a client that keeps
	 * navigation in this view and dismisses the dialog when the page finishes, then starts the
	 * load; called from instantiateItem, so each instantiation opens a new dialog and replaces the
	 * client.
	 */
	public void setWebViewUrl(WebView webView,String url){
		// 显示进度框
		final ProgressDialog progressDialog = ProgressDialog.show(this, null,"正在加载...",  true, true);
		WebSettings mWebSettings = webView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps followed links inside the tab's
				// WebView instead of leaving the page.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 隐藏进度框
				progressDialog.dismiss();
			}
		});
		webView.loadUrl(url);
	}

    /**
     * 获取LIST
     */
    public void getNavigator() {
        // nodes is replaced before the request, so the adapter's count reflects only the latest
        // response.
        nodes = new ArrayList<>();
        String SessionID = UserInfo.getInstance(this).getSessionID();
        if (SessionID == null)
            ToastUtils.showShort(this, "请重新登录");
        else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", SessionID);
            params.addQueryStringParameter("rootID", "caca7f49-7723-4624-9d2c-f7682eedccb7");
            params.addQueryStringParameter("group", "1");
            params.addQueryStringParameter("depth", "6");
            HttpUtils http = new HttpUtils();
            // A cache expiry of 0 keeps this GET from being served from the HTTP cache, so each
            // call reaches the server.
            http.configCurrentHttpCacheExpiry(0);//初始化网络请求
            //Url的组成应使用params.add
            http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getNavigator.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    try {
                        JSONObject json = new JSONObject("" + responseInfo.result);
                        JSONObject header = json.getJSONObject("header");
                        // A nonzero header code shows the server's message and builds no tabs.
                        if (header.getInt("code") != 0)
                            ToastUtils.showShort(ServiceCenterActivity.this, header.getString("msg") + "");
                        else {
                            JSONObject body = json.getJSONObject("body");
                            // The node data sits two levels down, under body.data.data.
                            JSONObject data = body.getJSONObject("data").getJSONObject("data");
                            // The name is kept as the title view's tag; the visible title text
                            // stays as set in initViews.
                            title.setTag(data.getString("name"));
                            /*判断是否有导航栏数据*/
                            JSONArray nodesArray = data.getJSONArray("nodes");
                            for(int i= 0 ;i<nodesArray.length();i++){
                                JSONObject nodeJson= nodesArray.getJSONObject(i);
                                NavigatorInfo info = new NavigatorInfo();
                                info.setId(nodeJson.getString("id"));
                                info.setName(nodeJson.getString("name"));
                                nodes.add(info);
                            }
                            //设置导航头
                            if (nodes.size() > 0) {
                                 // Example: 6 nodes with 4 views adds 2, so positions 0 to 5
                                 // resolve; with 3 nodes the list stays at 4 and the extra view is
                                 // never shown.
                                 while (list.size() < nodes.size()) {
                                     list.add(new WebView(ServiceCenterActivity.this));
                                 }
                                 // Reached only when at least one node came back; an empty nodes
                                 // array leaves the pager without an adapter.
                                 viewPager.setAdapter(new MyPagerAdapter());
                                 tabStrip.setViewPager(viewPager);

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showShort(ServiceCenterActivity.this, "数据解析失败");
                    }
                }
                @Override
                public void onFailure(HttpException e, String s) {
                    if (!NetWork.isConnected(ServiceCenterActivity.this))
                        ToastUtils.showShort(ServiceCenterActivity.this, "当前无网络连接");
                    else
                        ToastUtils.showShort(ServiceCenterActivity.this, "服务器无响应");
                }
            });
        }
    }
    
    
    /**
     * Pager adapter that reads tab titles and ids from nodes and reuses the WebView at the same
     * index in list.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return nodes.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return nodes.get(position).getName();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
        	String navigatorID=nodes.get(position).getId();
        	// The same WebView object serves a position each time, so re-instantiating a page
        	// reloads its URL in that view.
        	WebView webView=list.get(position);
            container.addView(webView);
            setWebViewUrl(webView,"http://203.0.113.20:8082/kpbase/api/showarticleList.json?navigatorID="+navigatorID);
            return webView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view by position from list rather than the passed object; both are the
            // same view that instantiateItem returned.
            container.removeView(list.get(position));
        }
    }
   
}
