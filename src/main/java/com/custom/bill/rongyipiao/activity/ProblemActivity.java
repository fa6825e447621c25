/*
 * Builds a tabbed help screen in which each tab is a WebView showing an article list for one
 * navigator node. getNavigator fetches the node tree and fills nodes. Only when at least one node
 * arrives does it make sure there are enough WebViews, install MyPagerAdapter and bind the tab
 * strip. The WebViews live in list for the activity's whole life: four are created up front, more
 * are added as needed, and all of them are destroyed in onDestroy.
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

public class ProblemActivity extends BaseActivity {

    @ViewInject(R.id.view_pager)
    private ViewPager viewPager;

    @ViewInject(R.id.tab_strip)
    private PagerSlidingTabStrip tabStrip;

    @ViewInject(R.id.title)
    private TextView title;

    /**
     * WebView pool indexed by page position. A given tab always reuses the same WebView instance.
     */
    private ArrayList<WebView> list;
    public ArrayList<NavigatorInfo> nodes;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_service_center;
    }

    @Override
    protected void initViews() {
        title.setText("常见问题");

        // getNavigator runs before list exists. Its response arrives asynchronously after
        // initViews finishes, and only the callback touches list, so the ordering works.
        getNavigator();

        list = new ArrayList<WebView>();
        for (int i = 0; i < 4; i++) {
            WebView webView = new WebView(this);
            list.add(webView);
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys every pooled WebView, including any that were never shown, so they don't
        // outlive the activity.
        for (WebView webView : list) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @OnClick({R.id.back_btn, R.id.title})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }

    public void setWebViewUrl(WebView webView, String url) {
        // Shows an indeterminate, cancelable dialog that stays up until onPageFinished dismisses
        // it.
        final ProgressDialog pd = ProgressDialog.show(this, null,
                "正在加载...", true, true);
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pd.dismiss();
            }

        });
        webView.loadUrl(url);
    }

    class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Only as many pages as there are both web views and navigator nodes
            return Math.min(list.size(), nodes.size());
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page object is the WebView itself, as returned by instantiateItem, so identity
            // comparison is enough.
            return view == o;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return nodes.get(position).getName();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // ViewPager calls this whenever a page enters its offscreen window. A page that was
            // removed and comes back reloads its URL from scratch.
            String id = nodes.get(position).getId();
            WebView webView = list.get(position);
            container.addView(webView);
            setWebViewUrl(webView, "http://203.0.113.11:8082/kpbase/api/showarticleList.json?navigatorID=" + id);
            return webView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view only and leaves it in list, so a later instantiateItem can
            // reattach and reload it.
            container.removeView(list.get(position));
        }
    }

    public void getNavigator() {
        // Resetting to an empty list first means nodes is never null, and a repeated call does not
        // keep stale entries.
        nodes = new ArrayList<>();
        String sessionID = UserInfo.getInstance(this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(ProblemActivity.this, "请重新登录");
        } else {
            RequestParams rp = new RequestParams();
            rp.addQueryStringParameter("sessionID", sessionID);
            rp.addQueryStringParameter("rootID", "0d6bc421-e9bf-4f28-9c1f-61a2f6173b74");
            rp.addQueryStringParameter("group", "1");
            rp.addQueryStringParameter("depth", "6");
            HttpUtils hu = new HttpUtils();
            hu.configCurrentHttpCacheExpiry(0);
            hu.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getNavigator.json?", rp, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                    JSONArray jsonArray;
                    try {
                        final JSONObject jo = new JSONObject("" + objectResponseInfo.result);
                        JSONObject header = jo.getJSONObject("header");
                        int code = header.getInt("code");
                        if (code != 0) {
                            ToastUtils.showShort(ProblemActivity.this,"" + header.getString("msg"));
                        } else {
                            // The node tree sits at body.data.data. Any missing level throws
                            // JSONException, which the catch below turns into a parse-failure
                            // toast.
                            JSONObject data = jo.getJSONObject("body").getJSONObject("data").getJSONObject("data");
                            // The root name is stored as the title's tag. The visible title text
                            // stays as set in initViews.
                            title.setTag(data.getString("name"));
                            jsonArray = data.getJSONArray("nodes");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                NavigatorInfo info = new NavigatorInfo();
                                info.setId(obj.getString("id"));
                                info.setName(obj.getString("name"));
                                nodes.add(info);
                            }
                            // With no nodes, no adapter is set and the pager stays empty. For 6
                            // nodes the pool grows from 4 to 6 WebViews; for 3 nodes it stays at
                            // 4, and getCount returns 3.
                            if (nodes.size() > 0) {
                                while (list.size() < nodes.size()) {
                                    list.add(new WebView(ProblemActivity.this));
                                }
                                viewPager.setAdapter(new MyPagerAdapter());
                                tabStrip.setViewPager(viewPager);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showShort(ProblemActivity.this, "数据解析失败");
                    }
                }
                @Override
                public void onFailure(HttpException e, String s) {
                    // Checks connectivity so the user sees whether the device is offline or the
                    // server gave no usable reply.
                    if (!NetWork.isConnected(ProblemActivity.this)) {
                        ToastUtils.showShort(ProblemActivity.this,"当前无网络连接");
                    } else {
                        ToastUtils.showShort(ProblemActivity.this,"服务器无响应");
                    }
                }
            });
        }
    }
}
