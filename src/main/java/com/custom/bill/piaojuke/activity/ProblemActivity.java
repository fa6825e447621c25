/*
 * Builds a tabbed FAQ screen: `getNavigator` fetches a category tree from the server, and its
 * child nodes become pager tabs. Each tab's page is a WebView that loads that node's article list.
 * Four WebViews are created in `initViews`, and more are added once the node count is known, so
 * `list` always has at least one view per node before `MyPagerAdapter` is attached. The adapter
 * pulls titles and IDs from `nodes` and views from `list` by the same index. `onDestroy` destroys
 * every WebView.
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
 * Describe:常见问题
 */
public class ProblemActivity extends BaseActivity {

    @ViewInject(R.id.title)
    private TextView title;
    /**
     * 客服中心标题ID
     */
    public ArrayList<NavigatorInfo> nodes;
    @ViewInject(R.id.tab_strip)
    private PagerSlidingTabStrip tabStrip;
    @ViewInject(R.id.view_pager)
    private ViewPager viewPager;

    /**
     * Pool of WebViews indexed like nodes; views are reused by position and only destroyed in
     * onDestroy.
     */
    private ArrayList<WebView> list;
    @Override
    protected int setContentViewId() {
        return R.layout.activity_service_center;
    }

    @Override
    protected void initViews() {
        title.setText("常见问题");
        getNavigator();
        list = new ArrayList<>();
        // Pre-creates four views; getNavigator tops the pool up if the server returns more nodes.
        for (int i = 0; i < (4); i++) {
            WebView webView = new WebView(this);
            list.add(webView);
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys each WebView before the activity goes away; destroyItem only detaches views
        // from the pager.
        for (WebView webView : list) {
            webView.destroy();
        }
        super.onDestroy();
    }



    @OnClick({R.id.back_btn, R.id.customer_service_mobile})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }
    /**
     * Shows a cancelable loading dialog, enables JavaScript, and loads the URL; links clicked
     * inside stay in the same WebView because shouldOverrideUrlLoading loads them itself and
     * returns true.
     */
    public void setWebViewUrl(WebView webView, String URL) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, "正在加载...", true, true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //使用webview打开网页
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The dialog is closed when the page finishes; since it is cancelable, the user
                // can also dismiss it earlier.
                progressDialog.dismiss();
            }
        });
        webView.loadUrl(URL);
    }

    public void getNavigator() {
        // Reset on every call so repeated fetches do not append duplicate tabs.
        nodes = new ArrayList<NavigatorInfo>();

        String sessionID = UserInfo.getInstance(ProblemActivity.this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(ProblemActivity.this, "请重新登录");
        } else {

            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            // Fixed root of the navigator tree, requested grouped and with depth 6; only the
            // root's direct child nodes are read below.
            params.addQueryStringParameter("rootID", "0d6bc421-e9bf-4f28-9c1f-61a2f6173b74");
            params.addQueryStringParameter("group", "1");
            params.addQueryStringParameter("depth", "6");
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getNavigator.json?", params,
                    new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            try {
                                // Concatenating with an empty string turns a null result into the
                                // text "null", which then fails parsing and lands in the
                                // JSONException branch.
                                JSONObject jsonObject = new JSONObject("" + responseInfo.result);
                                JSONObject header = jsonObject.getJSONObject("header");
                                int code = header.getInt("code");
                                if (code != 0) {
                                    ToastUtils.showShort(ProblemActivity.this, header.getString("msg") + "");
                                } else {
                                    // Expected shape is body.data.data with a name and a nodes
                                    // array; any missing key throws and shows the parse-failure
                                    // toast.
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("body").getJSONObject("data");
                                    JSONObject object = jsonObject1.getJSONObject("data");
                                    // The root node's name is kept as the title view's tag, not
                                    // shown as its text.
                                    title.setTag(object.getString("name"));
                                    JSONArray array = object.getJSONArray("nodes");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object1 = array.getJSONObject(i);
                                        NavigatorInfo navigatorInfo = new NavigatorInfo();
                                        navigatorInfo.setId(object1.getString("id"));
                                        navigatorInfo.setName(object1.getString("name"));
                                        nodes.add(navigatorInfo);
                                    }
                                    // With no nodes the pager gets no adapter and stays empty.
                                    if (nodes.size() > 0){
                                        // Grows the pool so instantiateItem can index list for
                                        // every node position; e.g. 6 nodes adds 2 views to the
                                        // initial 4.
                                        while (list.size() < nodes.size()) {
                                            list.add(new WebView(ProblemActivity.this));
                                        }
                                        // The adapter is set before the tab strip is bound,
                                        // because the strip reads its page count and titles from
                                        // it.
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
                        public void onFailure(HttpException error, String msg) {
                            // Distinguishes no connectivity from a server that did not answer,
                            // showing a different toast for each.
                            if (!NetWork.isConnected(ProblemActivity.this)) {

                                ToastUtils.showShort(ProblemActivity.this, "当前无网络连接");

                            } else {
                                ToastUtils.showShort(ProblemActivity.this, "服务器无响应");
                            }
                        }
                    });
        }
    }


    class MyPagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            // Reads nodes live, so it must not be replaced after the adapter is set without
            // notifying the pager.
            return nodes.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return nodes.get(position).getName();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The node ID is passed to the article-list endpoint, so each tab shows articles for
            // its own category.
            String navigatorID = nodes.get(position).getId();

            WebView view = list.get(position);
            container.addView(view);
            // The page is reloaded, with a new loading dialog, every time the pager instantiates
            // this position again.
            setWebViewUrl(view,"http://203.0.113.20:8082/kpbase/api/showarticleList.json?navigatorID="+navigatorID);
            return view;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes by position from list instead of using the passed object; both are the same
            // view because instantiateItem returned list.get(position).
            container.removeView(list.get(position));
        }

    }



}
