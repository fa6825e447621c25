/*
 * Shows the signed-in user's list of ZengYiJuan entries in a pull-to-refresh list, one of three
 * types (1, 2 or 3) picked by a radio group. Each radio change stores the type and starts a
 * refresh, whose listener calls getMyEnlarge to load page 1 or the next page from the server. The
 * response is parsed into ZengYiJuanInfo objects appended to the shared data list that MyAdapter
 * renders, styling each row by the state copied from the request type. Responses for a type the
 * user has since switched away from are discarded and a fresh load is started. A rule button opens
 * a dialog holding a WebView.
 */
package com.custom.bill.piaojuke.activity;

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
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.bean.info.UserInfo;
import com.custom.bill.piaojuke.bean.info.ZengYiJuanInfo;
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

public class ZengYiJuanActivity extends MyBaseActivity implements RadioGroup.OnCheckedChangeListener, CenterDialog.OnCenterItemClickListener {

    @ViewInject(R.id.refresh_listView)
    PullToRefreshListView refreshListView;

    @ViewInject(R.id.radio_group)
    RadioGroup radioGroup;

    @ViewInject(R.id.redPacket_can_use)
    RadioButton rb_can_use;

    @ViewInject(R.id.redPacket_used)
    RadioButton rb_used;

    @ViewInject(R.id.redPacket_out_date)
    RadioButton rb_out_date;

    /**
     * The adapter reads the data field directly, so every change to data must be followed by
     * notifyDataSetChanged.
     */
    private MyAdapter myAdapter;
    private List<ZengYiJuanInfo> data;
    /**
     * Starts at 2 but is overwritten with 1 when initViews checks rb_can_use, before any request
     * is sent.
     */
    private int type = 2;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_my_zeng_yi_juan;
    }

    @Override
    protected void initViews() {

        data = new ArrayList<>();
        myAdapter = new MyAdapter();

        refreshListView.setAdapter(myAdapter);
        // BOTH enables pull-down from the header and pull-up from the footer, and both gestures
        // end in the same listener.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.i("下拉刷新监听", "============--------------");
                Log.i("是否下拉", refreshListView.getScrollY() + "");

                // Picks reload or load-more by scroll position: a header pull moves the view to a
                // negative scrollY, giving refresh, while a footer pull gives a positive value and
                // loads the next page.
                getMyEnlarge(refreshListView.getScrollY() <= 0,type);
            }
        });

        // Fires the first load 100 ms after initViews instead of synchronously, by setting the
        // list refreshing, which in turn runs the refresh listener above.
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                refreshListView.setRefreshing();
                return true;
            }
        }).sendEmptyMessageDelayed(0, 100);

        radioGroup.setOnCheckedChangeListener(this);

        // This first check sets type to 1, but onCheckedChanged skips the refresh for it because
        // the delayed handler already does the initial load.
        rb_can_use.setChecked(true);
    }

    @OnClick({R.id.back_btn, R.id.red_packet_rule, 2131558862, 2131558863, 2131558864})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;

            case R.id.red_packet_rule: //红包规则说明

                CenterDialog centerDialog = new CenterDialog(ZengYiJuanActivity.this, R.layout.dialog_zeng_yi_juan_rule, new int[]{R.id.close});
                centerDialog.setOnCenterItemClickListener(this);
                centerDialog.show();
                // Indeterminate spinner shown over the dialog while the page loads; it is
                // dismissed only from onPageFinished below.
                final ProgressDialog progressDialog = ProgressDialog.show(centerDialog.getContext(),null,"正在加载...",true);
                WebView webView = (WebView) centerDialog.findViewById(R.id.webView);
                webView.setWebViewClient(new WebViewClient() {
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

                webView.loadUrl("http://admin.app.example:8082/kpbase/api/showArticleDetail.json?articleID=8af5993a50125e08015012e9117c01fe");//保存的ID

                break;
        }
    }
    /**
     * True only until the first selection of the type-1 button, which comes from initViews.
     */
    boolean isFirstChecked = true;
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId) {
            case R.id.redPacket_can_use:
                type = 1;
                if (isFirstChecked){
                    isFirstChecked = false;
                }else {
                    // Later returns to type 1 reload the list like the other two buttons.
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

    /**
     * Handles clicks on the ids passed to CenterDialog; only the close button is registered, and
     * it dismisses the rule dialog.
     */
    @Override
    public void OnCenterItemClick(CenterDialog dialog, View view) {

        switch (view.getId()) {
            case R.id.close:  //关闭
                dialog.dismiss();
                break;

        }

    }

    /**
     * Page number of the last requested page; set to 1 on refresh and advanced on load-more, and
     * stepped back when a load-more request fails.
     */
    private int currentPage;

    /**
     * 我的增益券
     *
     * @param refresh 刷新
     * @param type    ：1表示可用的，2表示已用的，3表示过期的
     */
    public void getMyEnlarge(final boolean refresh, int type) {
        // Example: after two load-mores currentPage is 3; a pull-down resets it to 1.
        if (refresh) {
            currentPage = 1;
        } else {
            currentPage++;
        }

        String sessionID = UserInfo.getInstance(ZengYiJuanActivity.this).getSessionID();

        // Without a session no request is sent; completing the refresh here stops the spinner that
        // the caller started.
        if (sessionID == null) {
            ToastUtils.showShort(ZengYiJuanActivity.this, "请重新登录");
            refreshListView.onRefreshComplete();
            return;
        }

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sessionID", sessionID);
        params.addQueryStringParameter("type", type + "");
        // Page size sent to the server is fixed at 10.
        params.addQueryStringParameter("pageNumber", "10");
        params.addQueryStringParameter("currentPage", currentPage + "");


        // 10000 ms timeout; a cache expiry of 0 keeps GET responses from being served out of
        // xUtils' cache, so each refresh reaches the server.
        HttpUtils http = new HttpUtils(10000);
        http.configCurrentHttpCacheExpiry(0);
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getMyMemberEnlarge.json?", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                Log.i("我的增益券：", responseInfo.result + "");

                refreshListView.onRefreshComplete();
                // The parameter type is the type this request was made for, and the field is the
                // current selection. If the user switched tabs while it was in flight, the result
                // is dropped and a new refresh loads the current type.
                if (type != ZengYiJuanActivity.this.type) {
                    refreshListView.setRefreshing(true);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(responseInfo.result + "");
                    JSONObject header = json.getJSONObject("header");

                    int code = header.getInt("code");

                    // A non-zero code shows the server message with its code and leaves the list
                    // and currentPage as they are.
                    if (code != 0) {
                        ToastUtils.showShort(ZengYiJuanActivity.this, header.getString("msg") + ":" + header.getString("code"));
                        return;
                    }
                    // The list is cleared only after a successful header, so a failed reload keeps
                    // the old rows visible.
                    if (refresh)
                        data.clear();

                    JSONObject body = json.getJSONObject("body");
                    // This local JSONObject shadows the data field, which is why rows are added
                    // through ZengYiJuanActivity.this.data.
                    JSONObject data = body.getJSONObject("data");
                    JSONArray rows = data.getJSONArray("rows");

                    for (int i = 0; i < rows.length(); i++) {

                        JSONObject json1 = rows.getJSONObject(i);
                        JSONObject enlarge = json1.getJSONObject("enlarge");

                        ZengYiJuanInfo Zeng = new ZengYiJuanInfo();
                        Zeng.setId(json1.getString("id"));
                        Zeng.setZy_time(json1.getString("giveTimeStr"));
                        Zeng.setZy_name(enlarge.getString("name"));
                        // optString means a row without printCode still parses, while the
                        // getString and getInt calls throw on a missing key and stop the loop.
                        Zeng.setZy_validity("编码:"+json1.optString("printCode"));
                        Zeng.setZy_use_range("使用范围："+enlarge.getString("maxRate"));
                        // Example: a rate of 15 is shown as "15%".
                        Zeng.setZy_rate(enlarge.getInt("rate") + "%");
                        Zeng.setZy_validity_date("有效日期："+json1.getString("startDateStr") + "至" + json1.getString("endDateStr"));
                        // The row state is the requested type, so the adapter styles every row of
                        // one response the same way.
                        Zeng.setState(type);
                        Zeng.setZy_use("马上使用");
                        ZengYiJuanActivity.this.data.add(Zeng);

                    }

                    myAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // A parse error leaves the rows added before it in the list without a
                    // notifyDataSetChanged call.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                refreshListView.onRefreshComplete();

                // A failed reload empties the list; a failed load-more undoes the page increment
                // so the next pull asks for the same page again.
                if (refresh) {
                    data.clear();
                    myAdapter.notifyDataSetChanged();
                } else {
                    currentPage--;
                }

                // Chooses the toast by connectivity: no network versus a server that did not
                // respond.
                if (!NetWork.isConnected(ZengYiJuanActivity.this))
                    ToastUtils.showShort(ZengYiJuanActivity.this, "当前无网络连接");
                else
                    ToastUtils.showShort(ZengYiJuanActivity.this, "服务器无响应");

            }
        });
    }


    /**
     * Renders the data field; rows are recycled, so each state branch in getView resets every
     * visual property it changes.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public ZengYiJuanInfo getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ZengYiJuanInfo Zeng = data.get(position);
            // Inflates and caches the child views only for new rows; recycled rows reuse the
            // ViewHolder stored in the tag.
            if (convertView == null) {
                ViewHolder vh = new ViewHolder();
                convertView = View.inflate(ZengYiJuanActivity.this, R.layout.item_zengyijuans, null);
                vh.tv_time = (TextView) convertView.findViewById(R.id.time);
                vh.tv_rate = (TextView) convertView.findViewById(R.id.increase);
                vh.tv_name = (TextView) convertView.findViewById(R.id.zy_name);
                vh.tv_validity = (TextView) convertView.findViewById(R.id.validity);
                vh.tv_validity_date = (TextView) convertView.findViewById(R.id.validity_date);
                vh.bt_use = (TextView) convertView.findViewById(R.id.use);
                vh.rl = (RelativeLayout) convertView.findViewById(R.id.content);
                vh.tv_use_range = (TextView) convertView.findViewById(R.id.use_range);
                // Saves the layout's original use-range colors so states 1 and 2 can restore them
                // after a recycled row was greyed by state 3.
                vh.useRangeColors = vh.tv_use_range.getTextColors();
                convertView.setTag(vh);
            }

            ViewHolder vh = (ViewHolder) convertView.getTag();
            vh.tv_time.setText(Zeng.getZy_time());
            vh.tv_rate.setText(Zeng.getZy_rate());
            vh.tv_name.setText(Zeng.getZy_name());
            vh.tv_validity.setText(Zeng.getZy_validity());
            vh.tv_validity_date.setText(Zeng.getZy_validity_date());
            vh.bt_use.setText(Zeng.getZy_use());

            //使用范围
            vh.tv_use_range.setText(Zeng.getZy_use_range());


            // Every button click opens MainActivity with "fromss" set to "ZengYiQuan". The
            // listener is set on all rows, but for states 2 and 3 the button is made non-clickable
            // below.
            vh.bt_use.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    bundle.putString("fromss", "ZengYiQuan");
                    goActivity(MainActivity.class, bundle);

                }
            });

            // States 1 and 2 are the server types; the branches below set background, button
            // visibility and text colors per state.
            if (Zeng.getState() == 1) {//未使用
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
            if (Zeng.getState() == 2) {//已使用
                vh.bt_use.setVisibility(View.INVISIBLE);
                vh.bt_use.setClickable(false);
                vh.rl.setBackgroundResource(R.mipmap.hongbao_unusefbg);
                vh.tv_use_range.setTextColor(vh.useRangeColors);
                vh.tv_name.setTextColor(Color.parseColor("#ff000000"));
                vh.tv_validity.setTextColor(Color.parseColor("#fc475e"));
                vh.tv_validity_date.setTextColor(Color.parseColor("#ff000000"));

            }
            // State 3 shows a grey, non-clickable button with its own label and greys all text
            // fields.
            if (Zeng.getState() == 3) {//过期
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

            return convertView;
        }

        /**
         * Holds a row's looked-up views plus the original use-range ColorStateList, so
         * findViewById runs once per inflated row.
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
