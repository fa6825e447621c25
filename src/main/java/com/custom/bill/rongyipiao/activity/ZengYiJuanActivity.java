/*
 * Shows the signed-in user's gain coupons in a pull-to-refresh list, one tab at a time: usable,
 * used or expired. Switching tabs sets the shared type and starts a refresh, and the refresh
 * listener turns that into a paged GET request. The response rows are parsed into ZengYiJuanInfo
 * objects and stored in the shared data list. The inner adapter draws each row from that list and
 * styles it by the state copied from the request type. A rules dialog loads an article page into a
 * WebView.
 */
package com.custom.bill.rongyipiao.activity;

import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.bill.jinshusdk.dialog.CenterDialog;
import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.bean.info.ZengYiJuanInfo;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the radio-group listener for the three tabs and as the click listener for the close
 * button of the rules dialog.
 */
public class ZengYiJuanActivity extends MyBaseActivity implements RadioGroup.OnCheckedChangeListener, CenterDialog.OnCenterItemClickListener {
    @ViewInject(R.id.refresh_listView)
    PullToRefreshListView refreshListView;

    @ViewInject(R.id.radio_group)
    RadioGroup radioGroup;
    @ViewInject(R.id.redPacket_can_use)
    RadioButton rb_can_use; //可用
    @ViewInject(R.id.redPacket_used)
    RadioButton rb_used; //已用
    @ViewInject(R.id.redPacket_out_date)
    RadioButton rb_out_date; //过期

    /**
     * Request type sent to the server and stamped on each parsed item: 1 usable, 2 used, 3
     * expired. The initial check of the usable tab in initViews replaces the starting value with
     * 1.
     */
    private int type = 2;
    /**
     * Backing list for MyAdapter; a refresh replaces its contents and a next-page load appends to
     * them.
     */
    private List<ZengYiJuanInfo> data;
    private MyAdapter myAdapter;
    /**
     * One-based page index of the last request, changed before the request is sent and rolled back
     * if a next-page load fails.
     */
    private int currentPage;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_my_zeng_yi_juan;
    }

    /**
     * Lets the first check event, raised by initViews, skip its own refresh because the delayed
     * handler already starts one.
     */
    private boolean isFirstChecked = true;
    @Override
    protected void initViews() {
        data = new ArrayList<>();
        myAdapter = new MyAdapter();
        refreshListView.setAdapter(myAdapter);

        // BOTH enables pulling from the top to reload and from the bottom to load more; both
        // gestures reach the same listener.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.i("下拉刷新监听", "============--------------");
                Log.i("是否下拉", "" +refreshListView.getScrollY());
                // A scroll offset of zero or less is taken as a pull from the top, meaning a full
                // reload of page 1; a positive offset means a pull from the bottom, meaning the
                // next page. The current tab type is passed along.
                getMyEnlarge(refreshListView.getScrollY() <= 0,type);
            }
        });
        // Starts the first load by putting the list into its refreshing state 100 ms after setup,
        // so the first page comes through the refresh listener like any later pull.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                refreshListView.setRefreshing();
                return true;
            }
        });
        handler.sendEmptyMessageDelayed(0,100);

        radioGroup.setOnCheckedChangeListener(this);
        // This check fires onCheckedChanged, which sets type to 1 but does not refresh, because
        // isFirstChecked is still true.
        rb_can_use.setChecked(true);

    }

    @OnClick({R.id.back_btn, R.id.red_packet_rule})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.red_packet_rule:
                // The dialog is built with the close view id, so taps on it reach
                // OnCenterItemClick, which dismisses the dialog.
                CenterDialog centerDialog = new CenterDialog(this, R.layout.dialog_zeng_yi_juan_rule, new int[]{R.id.close});
                centerDialog.setOnCenterItemClickListener(this);
                centerDialog.show();
                // The spinner is attached to the dialog's context and stays up until the WebView
                // reports that the page has finished.
                final ProgressDialog progressDialog = ProgressDialog.show(centerDialog.getContext(), null, "正在加载...", true);
                WebView webView = (WebView) centerDialog.findViewById(R.id.webView);
                webView.setWebViewClient(new WebViewClient(){
                    // Keep link navigation inside the WebView
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        progressDialog.dismiss();
                    }
                });
                webView.loadUrl("http://admin.example:8082/kpbase/api/showArticleDetail.json?articleID=8af5993a50125e08015012e9117c01fe");
                break;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab stores its type and then starts a refresh; the refresh listener reads the new
        // type.
        switch (checkedId) {
            case R.id.redPacket_can_use:
                type = 1;
                // Consumes the one-time flag, so later taps on the usable tab refresh like the
                // other tabs.
                if (isFirstChecked){
                    isFirstChecked = false;
                }else {
                    refreshListView.setRefreshing(true);
                }
                break;
            case R.id.redPacket_used:
                type = 2;
                refreshListView.setRefreshing(true);
                break;
            case R.id.redPacket_out_date:
                type = 3;
                refreshListView.setRefreshing(true);
                break;
        }
    }
    @Override
    public void OnCenterItemClick(CenterDialog dialog, View view) {
        switch (view.getId()) {
            case R.id.close:
                dialog.dismiss();
                break;
        }
    }

    /**
     * Works out the page to load, checks the session and sends the request. The callbacks end the
     * refresh animation, fill or clear the list, and report errors as toasts.
     */
    public void getMyEnlarge(final boolean refresh,int type) {
        // Example: a reload sets page 1 and two bottom pulls then ask for pages 2 and 3. If the
        // page 3 request fails, onFailure brings the index back to 2, so the next pull asks for
        // page 3 again.
        if (refresh) {
            currentPage = 1;
        } else {
            currentPage++;
        }
        String sessionID = UserInfo.getInstance(ZengYiJuanActivity.this).getSessionID();
        // Without a session no request is sent. The refresh animation is still stopped, so the
        // list does not stay stuck in its loading state.
        if (sessionID == null) {
            ToastUtils.showShort(ZengYiJuanActivity.this, "请重新登录");
            refreshListView.onRefreshComplete();
            return;
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sessionID", sessionID);
        params.addQueryStringParameter("type", "" + type);
        // pageNumber carries the page size, fixed at 10 rows, and currentPage carries the page
        // index.
        params.addQueryStringParameter("pageNumber", "10");
        params.addQueryStringParameter("currentPage", "" + currentPage);
        HttpUtils http = new HttpUtils(10000);
        // A cache expiry of zero stops xUtils from answering a repeated GET from its cache, so
        // switching tabs or reloading always asks the server.
        http.configCurrentHttpCacheExpiry(0);
        final String url = "http://203.0.113.10/kpbase/api/getMyMemberEnlarge.json?";
        http.send(HttpRequest.HttpMethod.GET, url,
                params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        Log.i("我的增益券：", "" + responseInfo.result);
                        // Log the address without the query, which carries the session id
                        Log.i("我的增益卷:", url);
                        refreshListView.onRefreshComplete();
                        // The type parameter is the one captured when the request was sent. If the
                        // user has switched tabs since then, this response is dropped and a new
                        // refresh is started for the current tab, so rows from another tab never
                        // appear in the list.
                        if (type != ZengYiJuanActivity.this.type) {
                            refreshListView.setRefreshing(true);
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject("" + responseInfo.result);
                            JSONObject header = json.getJSONObject("header");
                            // The header code carries the server's verdict: any non-zero code
                            // shows its message and code, and the list is left as it was.
                            if (0 != header.getInt("code")) {
                                ToastUtils.showShort(ZengYiJuanActivity.this, header.getString("msg") + ":" + header.getString("code"));
                            } else {

                                // The list is cleared only after a successful reply, so a reload
                                // that fails on the server side keeps the old rows on screen.
                                if (refresh){
                                    data.clear();
                                }
                                // Rows sit under body.data.rows, and each row has a nested enlarge
                                // object with the coupon's name, rate and range. A missing key
                                // throws JSONException, which ends the loop; rows added before it
                                // stay in the list, but the adapter is not notified.
                                JSONArray jsonArray = json.getJSONObject("body").getJSONObject("data").getJSONArray("rows");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    JSONObject enlarge = object.getJSONObject("enlarge");
                                    ZengYiJuanInfo info = new ZengYiJuanInfo();
                                    info.setId(object.getString("id"));
                                    info.setZy_time(object.getString("giveTimeStr"));
                                    info.setZy_name(enlarge.getString("name"));
                                    info.setZy_validity("编码:" + object.optString("printCode"));
                                    info.setZy_use_range("使用范围：" + enlarge.getString("maxRate"));
                                    info.setZy_rate(enlarge.getInt("rate")+"%");
                                    info.setZy_validity_date("有效日期：" + object.getString("startDateStr") + "至" + object.getString("endDateStr"));
                                    // The state comes from the request's tab and not from the row;
                                    // getView uses it to pick the row style.
                                    info.setState(type);
                                    info.setZy_use("马上使用");
                                    data.add(info);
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
                        // A failed reload empties the list, so rows from an older tab or session
                        // are not left on screen.
                        if (refresh) {
                            data.clear();
                            myAdapter.notifyDataSetChanged();
                        } else {
                            // Undoes the increment made for this failed next-page load.
                            currentPage--;
                        }
                        // The toast tells apart a missing connection and a server that did not
                        // answer.
                        if (!NetWork.isConnected(ZengYiJuanActivity.this)) {
                            ToastUtils.showShort(ZengYiJuanActivity.this, "当前无网络连接");
                        } else {
                            ToastUtils.showShort(ZengYiJuanActivity.this, "服务器无响应");
                        }
                    }
                });
    }
    /**
     * Reads the outer data list directly. The list must therefore change only on the main thread,
     * followed by notifyDataSetChanged, which is what the request callbacks do.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public ZengYiJuanInfo getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ZengYiJuanInfo info = data.get(i);
            ViewHolder vh;
            // A holder is built only when a row view is first inflated; a recycled view reuses the
            // holder stored in its tag.
            if (view == null) {
                vh = new ViewHolder();
                view = View.inflate(ZengYiJuanActivity.this, R.layout.item_zengyijuans, null);
                vh.tv_time = (TextView) view.findViewById(R.id.time);
                vh.tv_rate = (TextView) view.findViewById(R.id.increase);
                vh.tv_name = (TextView) view.findViewById(R.id.zy_name);
                vh.tv_validity = (TextView) view.findViewById(R.id.validity);
                vh.tv_validity_date = (TextView) view.findViewById(R.id.validity_date);
                vh.bt_use = (TextView) view.findViewById(R.id.use);
                vh.rl = (RelativeLayout) view.findViewById(R.id.content);
                vh.tv_use_range = (TextView) view.findViewById(R.id.use_range);
                // Keeps the layout's original color for the range text, so a recycled row that was
                // greyed as expired can be put back to its normal color.
                vh.useRangeColors = vh.tv_use_range.getTextColors();
                view.setTag(vh);
            }
            vh = (ViewHolder) view.getTag();

            vh.tv_time.setText(info.getZy_time());
            vh.tv_rate.setText(info.getZy_rate());
            vh.tv_name.setText(info.getZy_name());
            vh.tv_validity.setText(info.getZy_validity());
            vh.tv_validity_date.setText(info.getZy_validity_date());
            vh.bt_use.setText(info.getZy_use());
            vh.tv_use_range.setText(info.getZy_use_range());
            // The button opens MainActivity through the base-class helper, with a bundle whose
            // fromss key marks this screen as the source. For the used and expired states the
            // button is made non-clickable.
            vh.bt_use.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("fromss","ZengYiQuan");
                    goActivity(MainActivity.class,bundle);
                }
            });
            // Rows are recycled between states, so each branch sets again every background, color,
            // text and visibility that another branch may have changed.
            if (info.getState() == 1) {
                vh.bt_use.setBackgroundResource(R.mipmap.hongbao_button_yellow);
                vh.bt_use.setVisibility(View.VISIBLE);
                vh.tv_validity.setVisibility(View.VISIBLE);
                vh.bt_use.setClickable(true);
                vh.bt_use.setText("马上使用");
                vh.rl.setBackgroundResource(R.mipmap.hongbao_unuserbg);
                vh.tv_use_range.setTextColor(vh.useRangeColors);
                vh.tv_name.setTextColor(Color.parseColor("#ff000000"));
                vh.tv_validity.setTextColor(Color.parseColor("#fc475e"));
                vh.tv_validity_date.setTextColor(Color.parseColor("#ff000000"));
            }
            // Used coupons hide the button but keep the layout space it takes, and they reuse the
            // normal text colors.
            if (info.getState() == 2) {
                vh.bt_use.setVisibility(View.INVISIBLE);
                vh.bt_use.setClickable(false);
                vh.rl.setBackgroundResource(R.mipmap.hongbao_unusefbg);
                vh.tv_use_range.setTextColor(vh.useRangeColors);
                vh.tv_name.setTextColor(Color.parseColor("#ff000000"));
                vh.tv_validity.setTextColor(Color.parseColor("#fc475e"));
                vh.tv_validity_date.setTextColor(Color.parseColor("#ff000000"));

            }
            // Expired coupons show a grey, non-clickable button labeled as expired, and all text
            // turns the same grey.
            if (info.getState() == 3) {
                vh.rl.setBackgroundResource(R.mipmap.hongbao_unusegbg);
                vh.bt_use.setBackgroundResource(R.mipmap.hongbao_button_grey);
                vh.bt_use.setVisibility(View.VISIBLE);
                vh.bt_use.setText("已过期");
                vh.bt_use.setClickable(false);
                vh.tv_use_range.setTextColor(Color.parseColor("#8f8f8f"));
                vh.tv_name.setTextColor(Color.parseColor("#8f8f8f"));
                vh.tv_validity.setTextColor(Color.parseColor("#8f8f8f"));
                vh.tv_validity_date.setTextColor(Color.parseColor("#8f8f8f"));
            }
            return view;
        }

        /**
         * Holds the row's views found once at inflation, plus the saved default color of the range
         * text.
         */
        public class ViewHolder {
            TextView tv_time;
            TextView tv_rate;
            TextView tv_name;
            TextView tv_validity;
            TextView tv_validity_date;
            TextView bt_use;
            RelativeLayout rl;
            TextView tv_use_range;
            ColorStateList useRangeColors;
        }
    }
}
