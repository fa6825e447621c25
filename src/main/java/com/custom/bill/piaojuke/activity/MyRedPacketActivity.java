/*
 * Shows the signed-in user's red packets in a pull-to-refresh list with three tabs (usable, used,
 * expired), loaded page by page from a JSON API, and opens a rule article in a dialog. The radio
 * group sets the shared type field and starts a first-page load. The list's pull listener and the
 * delayed refresh posted in onResume also call getBonusList. getBonusList sends type and
 * currentPage, fills data from the reply and notifies MyAdapter. currentPage is advanced before
 * each request and stepped back when a load-more fails in transport or parsing, and MyAdapter
 * styles each row by the state stored in it.
 */
package com.custom.bill.piaojuke.activity;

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
import com.custom.bill.piaojuke.bean.info.RedPacketInfo;
import com.custom.bill.piaojuke.bean.info.UserInfo;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRedPacketActivity extends MyBaseActivity implements RadioGroup.OnCheckedChangeListener,CenterDialog.OnCenterItemClickListener {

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
    private MyAdapter myAdapter;
    @ViewInject(R.id.webView)
    private WebView webView;
    /**
     * Rows behind MyAdapter; cleared only on a successful first-page reply or a failed first-page
     * request, so a pull-down keeps the old rows visible until the reply arrives.
     */
    ArrayList<RedPacketInfo> data;
    /**
     * One-based page index sent as currentPage; reset to 1 for a refresh and raised by one for a
     * load-more before the request goes out.
     */
    private int currentPage;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_my_red_packet;
    }

    @Override
    protected void initViews() {
        radioGroup.setOnCheckedChangeListener(this);
        data = new ArrayList<>();
        myAdapter = new MyAdapter();
        refreshListView.setAdapter(myAdapter);
        // BOTH enables pull-down and pull-up on one listener, which tells them apart by scroll
        // direction.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the top leaves the view scrolled to a negative Y, so it reloads page
                // 1; a pull from the bottom gives a positive Y and asks for the next page. The tab
                // comes from the type field, not from the radio group.
                getBonusList(refreshListView.getScrollY() < 0, type);
            }
        });
        // Checking the usable tab here fires onCheckedChanged once while isFrist is set, which
        // only clears the flag; the first load comes from the refresh posted in onResume.
        rb_can_use.setChecked(true);
    }

    @OnClick({R.id.back_btn,R.id.red_packet_rule,R.id.webview_back,R.id.webview_forward,R.id.webview_refresh})
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.red_packet_rule:
                // Ids of dialog views whose clicks are passed to OnCenterItemClick; only the close
                // button is listed.
                int[] i = new int[]{
                        R.id.close,
                };
                CenterDialog centerDialog = new CenterDialog(this, R.layout.dialog_red_packet_rule, i);
                centerDialog.setOnCenterItemClickListener(this);
                centerDialog.show();
                // This local WebView is the one inside the dialog and shadows the webView field.
                WebView webView = (WebView) centerDialog.findViewById(R.id.webView);
                webView.setWebViewClient(new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url){//重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不用另外启动
                        view.loadUrl(url);
                        return true;
                    }
                });
                webView.loadUrl("http://admin.redpacket.example:8082/kpbase/api/showArticleDetail.json?articleID=8af5993a50125e08015012e5e29201e6");
                break;
        }
    }

    /**
     * Set until the first onCheckedChanged, so the programmatic check in initViews does not start
     * a load on top of the one from onResume.
     */
    private boolean isFrist = true;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.redPacket_can_use:
                // type is stored before loading so that later pulls on the list reuse the selected
                // tab.
                type = 1;
                if (isFrist) {
                    isFrist = false;
                } else {
                    getBonusList(true, 1);
                }
                break;
            case R.id.redPacket_used:
                type = 2;
                getBonusList(true, 2);
                break;
            case R.id.redPacket_out_date:
                type = 3;
                getBonusList(true, 3);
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
    @Override
    protected void onResume() {
        super.onResume();
        // A new Handler on each resume posts one refresh 100 ms later. setRefreshing starts the
        // list's refresh, whose listener calls getBonusList, so returning to this screen reloads
        // the current tab.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                refreshListView.setRefreshing();
                return true;
            }
        });
        handler.sendEmptyMessageDelayed(0, 100);
    }

    /**
     * Selected tab: 1 usable, 2 used, 3 expired, matching the row states MyAdapter checks; written
     * by onCheckedChanged and read by the pull listener.
     */
    private int type = 1;

    /**
     * Loads one page of red packets of the given type. refresh=true asks for page 1 and replaces
     * data on success; false asks for currentPage+1 and appends. The callback captures the type
     * parameter, not the field, so every row is tagged with the tab it was requested for.
     */
    public void getBonusList(final boolean refresh, final int type){
        if (refresh) {
            currentPage = 1;
        } else {
            currentPage++;
        }
        final String sessionID = UserInfo.getInstance(this).getSessionID();
        // Without a session id no request is sent; the spinner is stopped and a toast asks the
        // user to log in again.
        if (sessionID == null) {
            refreshListView.onRefreshComplete();
            ToastUtils.showShort(MyRedPacketActivity.this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("type", type + "");
            // pageNumber is sent as a fixed 10 next to the current page index.
            params.addQueryStringParameter("pageNumber", "10");
            params.addQueryStringParameter("currentPage", "" + currentPage);

            // Uses a 10000 ms timeout. GET responses are cached for 2000 ms, so an identical query
            // repeated within two seconds can be answered from the cache.
            HttpUtils http = new HttpUtils(10000);
            http.configCurrentHttpCacheExpiry(2000);
            http.send(HttpRequest.HttpMethod.GET,
                    "http://203.0.113.10/kpbase/api/getMemberBonus.json?" +
                            ".json?", params, new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            // the request URL carries the session id, keep it out of the log
                            Log.i("我的红包：", getRequestUrl().replace(sessionID, "***"));
                            // The spinner is stopped before parsing, so a parse error cannot leave
                            // the list stuck in its refreshing state.
                            refreshListView.onRefreshComplete();
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(responseInfo.result + "");
                                JSONObject header = jsonObject.getJSONObject("header");
                                // A non-zero header code shows the server message joined to the
                                // code and leaves data unchanged.
                                if (header.getInt("code") != 0) {
                                    ToastUtils.showShort(MyRedPacketActivity.this, header.getString("msg") + ":" + header.getString("code"));
                                } else {
                                    //最新加载，现清空数据
                                    if (refresh) {
                                        // Clearing only here, once a good reply has arrived, keeps
                                        // the old rows on screen while the request is running.
                                        currentPage = 1;
                                        data.clear();
                                    }

                                    JSONObject body = jsonObject.getJSONObject("body");
                                    JSONObject dataJsonObject = body.getJSONObject("data");
                                    // Each element of rows holds the owner record with a nested
                                    // bonus object that supplies the price and the name.
                                    JSONArray jsonArray = dataJsonObject.getJSONArray("rows");
                                    for (int ii = 0; ii < jsonArray.length(); ii++) {
                                        JSONObject objJson = jsonArray.getJSONObject(ii);
                                        JSONObject objBonus = objJson.getJSONObject("bonus");
                                        RedPacketInfo info = new RedPacketInfo();
                                        info.setId(objJson.getString("id"));
                                        // optString gives an empty string when price is missing,
                                        // while the getString calls throw JSONException and end
                                        // the loop; rows added before that stay in data.
                                        info.setRp_money(objBonus.optString("price") + "");
                                        info.setRp_time(objJson.getString("getTimeStr"));
                                        info.setRp_validity("编码:" + objJson.optString("printCode"));
                                        info.setRp_validity_date("有效期:" + objJson.getString("startDateStr") + "至" + objJson.getString("endDateStr"));
                                        info.setRp_name(objBonus.getString("name"));
                                        // The state comes from the requested type, not from the
                                        // row, so MyAdapter styles the row as the tab it was
                                        // loaded for.
                                        info.setState(type);

                                        data.add(info);
                                    }
                                    myAdapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // When a load-more reply fails to parse, currentPage is stepped
                                // back so that the next pull asks for the same page again.
                                if (!refresh) {
                                    currentPage--;
                                }
                                myAdapter.notifyDataSetChanged();
                                ToastUtils.showShort(MyRedPacketActivity.this, "服务器无响应");
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            refreshListView.onRefreshComplete();
                            // A failed first-page request empties the list; a failed load-more
                            // keeps the rows and steps the page back.
                            if (refresh) {
                                data.clear();
                            } else {
                                currentPage--;
                            }
                            myAdapter.notifyDataSetChanged();
                            // The toast text depends on whether the device has any connection at
                            // all.
                            if (!NetWork.isConnected(MyRedPacketActivity.this)) {
                                ToastUtils.showShort(MyRedPacketActivity.this, "当前无网络连接");
                            } else {
                                ToastUtils.showShort(MyRedPacketActivity.this, "服务器无响应");
                            }
                        }
                    });
        }
    }

    /**
     * Binds data to rows of item_redpacket_unuseds, styling each row by its state of 1, 2 or 3.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public RedPacketInfo getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final RedPacketInfo info = data.get(position);

            // Holder pattern: the views are looked up once per inflated row and reused through the
            // tag when the list recycles convertView.
            if (convertView == null) {
                final ViewHolder vh = new ViewHolder();
                convertView = View.inflate(MyRedPacketActivity.this, R.layout.item_redpacket_unuseds, null);
                vh.tv_time = (TextView) convertView.findViewById(R.id.time);
                vh.tv_money = (TextView) convertView.findViewById(R.id.money);
                vh.tv_name = (TextView) convertView.findViewById(R.id.redPacketName);
                vh.tv_validity = (TextView) convertView.findViewById(R.id.validity);
                vh.tv_validity_date = (TextView) convertView.findViewById(R.id.validity_date);
                vh.bt_use = (TextView) convertView.findViewById(R.id.use);
                vh.rl = (RelativeLayout) convertView.findViewById(R.id.content);
                convertView.setTag(vh);
            }
            ViewHolder vh = (ViewHolder) convertView.getTag();
            vh.tv_time.setText(info.getRp_time());
            vh.tv_money.setText(info.getRp_money());
            vh.tv_name.setText(info.getRp_name());
            vh.tv_validity.setText(info.getRp_validity());
            vh.tv_validity_date.setText(info.getRp_validity_date());
            vh.bt_use.setText(info.getRp_use());
            // The listener is set again on every bind, so a recycled row never keeps another row's
            // handler. It opens MainActivity with a bundle whose fromss entry is MyRedPacket.
            vh.bt_use.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    bundle.putString("fromss","MyRedPacket");
                    goActivity(MainActivity.class,bundle);
                }
            });
            //可以使用：1/已使用：2/过期：3
            if (info.getState() == 1) {
                // Because rows are recycled, each state branch resets what the others change. A
                // row last drawn as expired, with grey text and a grey button, gets its yellow
                // button, its visible validity line and its black and red text back here.
                vh.bt_use.setBackgroundResource(R.mipmap.hongbao_button_yellow);
                vh.bt_use.setVisibility(View.VISIBLE);
                vh.tv_validity.setVisibility(View.VISIBLE);
                vh.bt_use.setText("马上使用");
                vh.bt_use.setClickable(true);
                vh.rl.setBackgroundResource(R.mipmap.hongbao_unuserbg);
                vh.tv_name.setTextColor(Color.parseColor("#ff000000"));
                vh.tv_validity.setTextColor(Color.parseColor("#fc475e"));
                vh.tv_validity_date.setTextColor(Color.parseColor("#ff000000"));
            }
            if (info.getState() == 2) {
                vh.bt_use.setClickable(false);
                // Used packets hide the button entirely; states 1 and 3 make it visible again when
                // this row view is reused.
                vh.bt_use.setVisibility(View.GONE);
                vh.rl.setBackgroundResource(R.mipmap.hongbao_unusefbg);
                vh.tv_name.setTextColor(Color.parseColor("#ff000000"));
                vh.tv_validity.setTextColor(Color.parseColor("#fc475e"));
                vh.tv_validity_date.setTextColor(Color.parseColor("#ff000000"));
            }
            if (info.getState() == 3) {
                vh.rl.setBackgroundResource(R.mipmap.hongbao_unusegbg);
                vh.bt_use.setClickable(false);
                // The expired label replaces the text set from getRp_use above.
                vh.bt_use.setText("已过期");
                vh.bt_use.setBackgroundResource(R.mipmap.hongbao_button_grey);
                vh.bt_use.setVisibility(View.VISIBLE);
                vh.tv_name.setTextColor(Color.parseColor("#8f8f8f"));
                vh.tv_validity.setTextColor(Color.parseColor("#8f8f8f"));
                vh.tv_validity_date.setTextColor(Color.parseColor("#8f8f8f"));
            }
            return convertView;
        }

        public class ViewHolder {
            TextView tv_time;
            TextView tv_money;
            TextView tv_name;
            TextView tv_validity;
            TextView tv_validity_date;
            TextView bt_use;
            RelativeLayout rl;

        }
    }
}
