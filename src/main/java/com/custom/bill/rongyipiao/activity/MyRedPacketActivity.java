/*
 * Shows the signed-in user's red packets in a pull-to-refresh list with three tabs (usable, used,
 * expired), loading them page by page from a JSON API. The checked radio button sets type, which
 * is sent as the query filter and stamped onto every parsed item so the adapter can style rows by
 * state. getBonusList is the single loader: pull-down, tab changes and onResume call it with
 * refresh true to restart at page 1, while pull-up asks for the next page and appends it. Parsed
 * items go into the shared data list that MyAdapter reads, and the progress dialog opened in
 * onResume is dismissed on every response path.
 */
package com.custom.bill.rongyipiao.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import com.custom.bill.rongyipiao.bean.info.RedPacketInfo;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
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

/**
 * 我的红包界面
 */

public class MyRedPacketActivity extends MyBaseActivity implements RadioGroup.OnCheckedChangeListener, CenterDialog.OnCenterItemClickListener {
    /**
     * Checked changes in this group drive onCheckedChanged, which switches the tab and reloads.
     */
    @ViewInject(R.id.radio_group)
    RadioGroup radioGroup;
    @ViewInject(R.id.redPacket_can_use)
    RadioButton rb_can_use;
    @ViewInject(R.id.redPacket_used)
    RadioButton rb_used;
    @ViewInject(R.id.redPacket_out_date)
    RadioButton rb_out_date;
    @ViewInject(R.id.refresh_listView)
    PullToRefreshListView refreshListView;
    @ViewInject(R.id.webView)
    private WebView webView;

    private MyAdapter myAdapter;
    private ProgressDialog progressDialog;
    /**
     * True until the first check event, so the check made in initViews passes without its own
     * request, since onResume loads the first page.
     */
    private boolean isFrist = true;
    /**
     * Current tab: 1 usable, 2 used, 3 expired; sent as the type query parameter and kept so pull
     * refreshes and onResume reload the same tab.
     */
    private int type = 1;
    /**
     * One-based index of the page last requested; getBonusList advances it before sending, and the
     * failure paths step it back for load-more requests.
     */
    private int currentPage;

    /**
     * Rows shown by MyAdapter; a refresh response replaces its contents, a load-more response
     * appends to it.
     */
    ArrayList<RedPacketInfo> data;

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
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A negative scroll offset means the header was pulled down from the top, so the
                // list restarts at page 1; otherwise the footer was pulled and the next page is
                // appended.
                getBonusList(refreshListView.getScrollY() < 0, type);
            }
        });
        // Fires onCheckedChanged once, and on this first call it only clears isFrist.
        rb_can_use.setChecked(true);
    }

    @OnClick({R.id.back_btn, R.id.red_packet_rule,R.id.redPacket_can_use,R.id.redPacket_used, R.id.redPacket_out_date})
    public void onClick(View view) {
        // Only the back and rule buttons act here; clicks on the tab buttons match no case, and
        // their effect comes through onCheckedChanged.
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.red_packet_rule:
                goActivity(RedPacketRuleActivity.class,null);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab sets type before loading, so later pulls and onResume keep using it; every
        // switch restarts from page 1.
        switch (checkedId) {
            case R.id.redPacket_can_use:
                type = 1;
                // the initial check is loaded by onResume
                if (isFrist) {
                    isFrist = false;
                    return;
                }
                getBonusList(true, 1);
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

    /**
     * Closes the dialog when its close view is tapped; other views are ignored.
     */
    @Override
    public void OnCenterItemClick(CenterDialog dialog, View v) {
        switch (v.getId()) {
            case R.id.close:
                dialog.dismiss();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses a dialog left from an earlier resume before opening a new one, so only one
        // stays on screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = ProgressDialog.show(this, "", "正在加载...");
        // Reloads the current tab from page 1 each time the activity comes to the foreground.
        getBonusList(true, type);
    }

    /**
     * Requests one page of red packets of the given type and merges it into data. Example: after a
     * refresh fills page 1 with 10 rows, a pull-up sets currentPage to 2 and appends the next
     * rows; if that request fails, currentPage returns to 1, so the next pull-up asks for page 2
     * again.
     */
    public void getBonusList(final boolean refresh, final int type) {
        if (refresh) {
            currentPage = 1;
        } else {
            currentPage += 1;
        }
        // Without a session ID no request is sent; the dialog is closed and the user is asked to
        // log in again.
        String sessionID = UserInfo.getInstance(this).getSessionID();
        if (sessionID == null) {
            progressDialog.dismiss();
            ToastUtils.showShort(this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("type", "" + type);
            // pageNumber is always sent as 10, while currentPage picks the page.
            params.addQueryStringParameter("pageNumber", "" + 10);
            params.addQueryStringParameter("currentPage", "" + currentPage);
            // Ten-second timeout; a cache expiry of 0 keeps a repeated GET for the same page from
            // being answered from cache.
            HttpUtils http = new HttpUtils(10 * 1000);
            http.configCurrentHttpCacheExpiry(0);

            http.send(HttpRequest.HttpMethod.GET,
                    "http://203.0.113.10/kpbase/api/getMemberBonus.json?.json?",
                    params, new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            refreshListView.onRefreshComplete();
                            try {
                                // The result is turned to text and parsed; a missing header, body
                                // or required field throws JSONException and lands in the catch
                                // below.
                                JSONObject json = new JSONObject("" + responseInfo.result);
                                JSONObject header = json.getJSONObject("header");
                                // A non-zero header code is a server-side error; its message and
                                // code are shown and data is left untouched.
                                if (header.getInt("code") != 0) {
                                    progressDialog.dismiss();
                                    ToastUtils.showShort(MyRedPacketActivity.this,
                                            header.getString("msg") + ":"
                                                    + header.getString("code"));
                                } else {
                                    // Clearing only here, after a good header, keeps the old rows
                                    // on screen when a refresh fails.
                                    if (refresh) {
                                        currentPage =  1;
                                        data.clear();
                                    }
                                    JSONArray jsonArray = json.getJSONObject("body")
                                            .getJSONObject("data").getJSONArray("rows");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        JSONObject bonus = object.getJSONObject("bonus");
                                        RedPacketInfo redPacketInfo = new RedPacketInfo();
                                        redPacketInfo.setId(object.getString("id"));
                                        redPacketInfo.setRp_money(""+bonus.optString("price"));
                                        redPacketInfo.setRp_time(object.getString("giveTimeStr"));
                                        redPacketInfo.setRp_validity("编码:"+object.optString("printCode"));
                                        redPacketInfo.setRp_validity_date("有效期:"+object.getString("startDateStr")+"至"+object.getString("endDateStr"));
                                        redPacketInfo.setRp_name(bonus.getString("name"));
                                        // The captured type parameter, not the field, marks the
                                        // item, so each row carries the tab it was requested for.
                                        redPacketInfo.setState(type);
                                        data.add(redPacketInfo);
                                    }
                                    myAdapter.notifyDataSetChanged();
                                    progressDialog.dismiss();
                                    refreshListView.onRefreshComplete();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Undoes the page step of a load-more so the same page is
                                // requested next time; a refresh already sits at page 1.
                                if (!refresh) {
                                    currentPage -= 1;
                                }
                                myAdapter.notifyDataSetChanged();
                                progressDialog.dismiss();
                                ToastUtils.showShort(MyRedPacketActivity.this, "服务器无响应");
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            refreshListView.onRefreshComplete();
                            progressDialog.dismiss();
                            if (!refresh) {
                                currentPage -= 1;
                            }
                            myAdapter.notifyDataSetChanged();
                            // The message depends on connectivity: no network versus the server
                            // not answering.
                            if (!NetWork.isConnected(MyRedPacketActivity.this)) {
                                ToastUtils.showShort(MyRedPacketActivity.this, "当前无网络连接");
                            } else {
                                ToastUtils.showShort(MyRedPacketActivity.this, "服务器无响应");
                            }

                        }
                    }
            );

        }
    }

    /**
     * Binds data rows to item_redpacket_unuseds views, reusing inflated rows through ViewHolder
     * tags.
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
            //数据集合
            RedPacketInfo item = data.get(position);
            //渲染View
            ViewHolder vh;
            // A new row is inflated and its child views are looked up once; recycled rows get
            // their holder back from the tag.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = View.inflate(MyRedPacketActivity.this, R.layout.item_redpacket_unuseds, null);
                vh.tv_time = (TextView) convertView.findViewById(R.id.time);
                vh.tv_money = (TextView) convertView.findViewById(R.id.money);
                vh.tv_name = (TextView) convertView.findViewById(R.id.redPacketName);
                vh.tv_validity = (TextView) convertView.findViewById(R.id.validity);
                vh.tv_validity_date = (TextView) convertView.findViewById(R.id.validity_date);
                vh.rl = (RelativeLayout) convertView.findViewById(R.id.content);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            //数据赋值
            vh.tv_time.setText(item.getRp_time());
            vh.tv_money.setText(item.getRp_money());
            vh.tv_name.setText(item.getRp_name());
            vh.tv_validity.setText(item.getRp_validity());
            vh.tv_validity_date.setText(item.getRp_validity_date());

            // Background and colors are set on each bind because a recycled row may still carry
            // the look of an item in another state; state 3 greys all three text views.
            if (item.getState() == 1) {    //可使用
                vh.tv_validity.setVisibility(View.VISIBLE);
                vh.rl.setBackgroundResource(R.mipmap.hongbao_unuserbg);
                vh.tv_name.setTextColor(Color.parseColor("#ff000000"));
                vh.tv_validity.setTextColor(Color.parseColor("#fc475e"));
                vh.tv_validity_date.setTextColor(Color.parseColor("#ff000000"));
            }
            if (item.getState() == 2) {   //已使用
                vh.rl.setBackgroundResource(R.mipmap.hongbao_unusefbg);
                vh.tv_name.setTextColor(Color.parseColor("#ff000000"));
                vh.tv_validity.setTextColor(Color.parseColor("#fc475e"));
                vh.tv_validity_date.setTextColor(Color.parseColor("#ff000000"));

            }
            if (item.getState() == 3) {  //已过期;
                vh.rl.setBackgroundResource(R.mipmap.hongbao_unusegbg);
                vh.tv_name.setTextColor(Color.parseColor("#8f8f8f"));
                vh.tv_validity.setTextColor(Color.parseColor("#8f8f8f"));
                vh.tv_validity_date.setTextColor(Color.parseColor("#8f8f8f"));
            }
            //返回View
            return convertView;
        }

        /**
         * Holds the child views of one row so getView skips repeated findViewById calls.
         */
        public class ViewHolder {
            RelativeLayout rl;
            TextView tv_money,tv_name,tv_time,tv_validity,tv_validity_date;
        }
    }

}
