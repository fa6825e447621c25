/*
 * Shows a paged, pull-to-refresh list of the member's red packets loaded from a JSON API, and
 * returns the one the user picks to the calling activity as a RESULT_OK result carrying its
 * position, name, amount and id. initViews wires the list and starts a refresh shortly after
 * setup. The refresh runs getBonusList, which fills the shared data list that the inner adapter
 * renders. An incoming "position_get" extra marks a previously chosen row. The adapter highlights
 * that row, and tapping it clears the choice once, while tapping any other row selects that row
 * and closes the screen. A selection may also call getBonusDetail, which stores the packet's usage
 * threshold in minAmount.
 */
package com.custom.bill.piaojuke.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.adapter.MyBaseAdapter;
import com.custom.bill.piaojuke.bean.info.RedPacketInfo;
import com.custom.bill.piaojuke.bean.info.UserInfo;
import com.custom.bill.piaojuke.utils.AdapterHolder;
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

public class SelectMyRedPacketActivity extends MyBaseActivity{

    /**
     * Created in initViews before any response can arrive. getBonusList hands it the data list
     * after each successful page.
     */
    private MyAdapter myAdapter;
    /**
     * Row index passed in through the "position_get" extra, or null when there is no earlier
     * choice. It is parsed with Integer.parseInt on every bind and click, so when present it must
     * be a decimal integer string.
     */
    private   String postions;
    private String productId;
    /**
     * Empty until getBonusDetail succeeds. Clicks test for the empty string to decide whether to
     * request it, so after one success later clicks skip the lookup.
     */
    private String minAmount="";
    private  String amount;
    /**
     * Only read right after being set to the tapped position, so the starting value never reaches
     * the result intent.
     */
    int count=1000;
    /**
     * Stays false until the preselected row is tapped once. That first tap deselects the row, and
     * later taps on it select it again.
     */
    boolean isfirst = false;
    /**
     * Row view last bound at the preselected position. It stays null until that row has been
     * bound, and the click handler uses it to hide that row's markers.
     */
    View childView;
    @ViewInject(R.id.refresh_listViews)
    PullToRefreshListView refreshListView;

    /**
     * Accumulates rows across pages. It is cleared only when a page-1 reload succeeds at the
     * header level or when a reload fails.
     */
    ArrayList<RedPacketInfo> data=new ArrayList<RedPacketInfo>();
    @Override
    protected int setContentViewId() {
        return R.layout.activity_myredpacket;
    }

    @Override
    protected void initViews() {
        // Absent extra gives null, which switches the adapter to its no-preselection path.
        postions = getIntent().getStringExtra("position_get");
     Log.i("pget___",String.valueOf(postions));
        //设置下拉刷新参数
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Lets the user keep scrolling the list while a load is in progress.
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        //设置监听
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A negative scroll offset, meaning the header was pulled down, reloads page 1.
                // Any other offset, such as a pull from the end, loads the next page.
                getBonusList(refreshListView.getScrollY() < 0);
            }
        });

        // Calls setRefreshing 100 ms after setup on the main thread, so the list loads without a
        // manual pull. The refresh listener above performs the actual request.
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                refreshListView.setRefreshing();
                return true;
            }
        }).sendEmptyMessageDelayed(0, 100);

        myAdapter=new MyAdapter(this);
        refreshListView.setAdapter(myAdapter);
        // Left empty: selection is handled by the select_layout click listener set in the adapter.
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    /**
     * The only handled view is the back button, which leaves without calling setResult from here.
     */
    @OnClick({R.id.back_btn})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }
    // 获取红包在当前商品上的使用条件 (minAmount)
    private void getBonusDetail(String id) {
        String sessionID = UserInfo.getInstance(this).getSessionID();
        productId = getData("productid", "");
        Log.i("商品ID_____",productId);

        // Without a session only a toast is shown and no request is sent.
        if (sessionID==null) {
            ToastUtils.showShort(this,"请重新登录");
        }else{
            RequestParams params=new RequestParams();
            params.addQueryStringParameter("sessionID",sessionID);
            params.addQueryStringParameter("memberbonusID",id);
            params.addQueryStringParameter("productID",productId);
            // Ten-second timeout for this request.
            HttpUtils http=new HttpUtils(10000);
            HttpUtils http1=new HttpUtils(0);
            http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.1/kpbase/api/getBonusUseage.json", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    try {
                        // A body that is not JSON, or that lacks header or body, throws
                        // JSONException, which is only printed and leaves minAmount unchanged.
                        JSONObject json=new JSONObject(responseInfo.result+"");
                        JSONObject header = json.getJSONObject("header");
                        // Any nonzero header code is shown to the user as "msg:code" and nothing
                        // is stored.
                        if (header.getInt("code") != 0) {
                            ToastUtils.showShort(SelectMyRedPacketActivity.this, header.getString("msg") + ":" + header.getString("code"));
                        } else {
                            if (header.getInt("code")==1001){
                                ToastUtils.showShort(SelectMyRedPacketActivity.this, header.getString("msg") + ":" + header.getString("code"));

                            }
                            JSONObject body = json.getJSONObject("body");
                             // getString throws when minAmount is missing, and that is caught
                             // below.
                             minAmount = body.getString("minAmount");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                }
            });
        }
    }

    /**
     * One-based page index. It is moved before each request and rolled back when a next-page
     * request fails.
     */
    private int currentPage;
    /**
     * 加载数据
     *
     * @param refresh true 重新加载第一页 false 加载下一页
     */
    public void getBonusList(final boolean refresh) {
        // Example: after pages 1 and 2, currentPage is 2. Pulling from the end makes it 3, and if
        // that request fails it returns to 2 so the same page is retried.
        if (refresh) {
            currentPage = 1;
        } else {
            currentPage++;
        }
        String sessionID = UserInfo.getInstance(this).getSessionID();
        // Without a session only a toast is shown, and currentPage keeps the value set above.
        if (sessionID==null) {
            ToastUtils.showShort(this,"请重新登录");
        }else{
            RequestParams params=new RequestParams();
            params.addQueryStringParameter("sessionID",sessionID);
            params.addQueryStringParameter("type","1");
            params.addQueryStringParameter("pageNumber","10");
            params.addQueryStringParameter("currentPage",currentPage+"");

            HttpUtils http=new HttpUtils(10000);
            // Responses for the same request may be served from the xUtils cache for five seconds.
            http.configCurrentHttpCacheExpiry(1000 * 5);
            http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.1/kpbase/api/getMemberBonus.json?.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    // Stops the refresh indicator before parsing, so it ends even when parsing
                    // throws.
                    refreshListView.onRefreshComplete();//刷新完成
                    try {
                        JSONObject json=new JSONObject(responseInfo.result+"");
                        JSONObject header = json.getJSONObject("header");
                        if (header.getInt("code") != 0) {
                            ToastUtils.showShort(SelectMyRedPacketActivity.this, header.getString("msg") + ":" + header.getString("code"));
                        } else {
                            // Cleared only after a successful header, so existing rows stay
                            // visible when the server reports an error.
                            if (refresh) {
                                data.clear();
                            }
                            JSONObject object = json.getJSONObject("body");
                            JSONObject object1 = object.getJSONObject("data");

                            JSONArray array=object1.getJSONArray("rows");
                            // Each row becomes a RedPacketInfo. The id, dates and print code come
                            // from the row, and price and name come from its nested "bonus"
                            // object. A missing price gives an empty string through optString, but
                            // a missing required field throws, which leaves any rows already
                            // appended in data without notifying the adapter.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject all = array.getJSONObject(i);
                                JSONObject detail = all.getJSONObject("bonus");
                                RedPacketInfo info=new RedPacketInfo();
                                info.setId(all.getString("id"));
                                info.setRp_money(detail.optString("price") + "");
                                info.setRp_time(all.getString("getTimeStr"));
                                info.setRp_validity("编码:"+all.optString("printCode"));
                                info.setRp_validity_date("有效期:"+all.getString("startDateStr")+"至\n"+all.getString("endDateStr"));
                                info.setRp_name(detail.getString("name"));
                                data.add(info);
                            }
                            // Passes the whole accumulated list, not just the new page.
                            myAdapter.setListObj(data);
                            myAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A failed reload empties the list. A failed next-page load rolls the page
                    // back, and the toast tells a dead network apart from an unresponsive server.
                    refreshListView.onRefreshComplete();//刷新完成
                    if (refresh) {
                        data.clear();
                    } else {
                        currentPage--;
                    }
                    myAdapter.notifyDataSetChanged();
                    if (NetWork.isConnected(SelectMyRedPacketActivity.this)) {
                         ToastUtils.showShort(SelectMyRedPacketActivity.this, "服务器无响应");
                    } else {
                         ToastUtils.showShort(SelectMyRedPacketActivity.this, "当前无网络连接");
                    }
                }
            });
        }
    }

    /**
     * Binds each RedPacketInfo into item_redpacket_unused and handles selection clicks. It reads
     * and writes the activity fields postions, minAmount, isfirst, count and childView.
     */
    class MyAdapter extends MyBaseAdapter<RedPacketInfo>{

        @Override
        public int setLatoutId() {
            return R.layout.item_redpacket_unused;
        }

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public void initViews(final AdapterHolder holder, final RedPacketInfo item, final int position, int type) {

            // Null items are left with whatever the reused row view last showed.
            if (item!=null){
                holder.setText(R.id.time,item.getRp_time());
                holder.setText(R.id.money,item.getRp_money());
                holder.setText(R.id.redPacketName,item.getRp_name());
                holder.setText(R.id.validity,item.getRp_validity());
                holder.setText(R.id.validity_date,item.getRp_validity_date());
                // The "use" label is hidden on every row.
                holder.getTextView(R.id.use).setVisibility(View.GONE);
                final TextView textView = holder.getTextView(R.id.arg_text);
                // With no preselection, the markers are hidden and the background is set to white.
                if (postions == null) {
                    textView.setVisibility(View.GONE);
                    holder.getTextView(R.id.use_right).setVisibility(View.GONE);
                    textView.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                if (postions != null) {
                    // Only the preselected row gets the grey marker and is remembered in
                    // childView. Other rows are reset because row views are reused. Example:
                    // postions "2" highlights position 2 only.
                    if (position == Integer.parseInt(postions)) {
                        textView.setVisibility(View.VISIBLE);
                        holder.getTextView(R.id.use_right).setVisibility(View.VISIBLE);
                        textView.setBackgroundColor(Color.argb(0xaa, 0x7b, 0x7d, 0x7f));
                        childView = holder.getParentView();
                    } else {
                        textView.setVisibility(View.GONE);
                        holder.getTextView(R.id.use_right).setVisibility(View.GONE);
                        textView.setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                }
                // A fresh result intent is built for each bind, but it is filled only when the row
                // is clicked.
                final Intent intent = new Intent();
                holder.getLinearLayout(R.id.select_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // finish() does not return from this method, so when postions is null
                        // execution continues and the final else branch repeats the lookup, the
                        // extras and setResult.
                        if (postions == null) {
                            if (minAmount.equals("")){
                                getBonusDetail(item.getId());
                            }
                            textView.setVisibility(View.VISIBLE);
                            holder.getTextView(R.id.use_right).setVisibility(View.VISIBLE);
                            textView.setBackgroundColor(Color.argb(0xaa, 0x7b, 0x7d, 0x7f));
                            count = position;
                            intent.putExtra("position_get", String.valueOf(count));
                            intent.putExtra("Rp_name",item.getRp_name());
                            intent.putExtra("rp_money", item.getRp_money());
                            intent.putExtra("bounsIds",item.getId());
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        // 先隐藏之前选中项的标记 (该项可能尚未加载显示)
                        if (postions != null && childView != null) {
                            // Only visibility is reset here, so the grey background set on that
                            // row stays.
                            TextView textView1 = (TextView) childView.findViewById(R.id.arg_text);
                            TextView use_right = (TextView) childView.findViewById(R.id.use_right);
                            use_right.setVisibility(View.GONE);
                            textView1.setVisibility(View.GONE);
                        }
                        if (postions != null) {
                            // Tapping the preselected row toggles depending on isfirst.
                            if (position == Integer.parseInt(postions)) {
                                // On a second tap the preselected row is chosen again and the
                                // screen closes.
                                if (isfirst) {
                                    if (minAmount.equals("")){
                                        getBonusDetail(item.getId());
                                    }
                                    textView.setVisibility(View.VISIBLE);
                                    holder.getTextView(R.id.use_right).setVisibility(View.VISIBLE);
                                    textView.setBackgroundColor(Color.argb(0xaa, 0x7b, 0x7d, 0x7f));
                                    count = position;
                                    intent.putExtra("position_get", String.valueOf(count));
                                    intent.putExtra("Rp_name",item.getRp_name());
                                    intent.putExtra("rp_money", item.getRp_money());
                                    intent.putExtra("bounsIds",item.getId());
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    textView.setVisibility(View.GONE);
                                    holder.getTextView(R.id.use_right).setVisibility(View.GONE);
                                    textView.setBackgroundColor(Color.parseColor("#ffffff"));
                                    intent.putExtra("Rp_name","");
                                    intent.putExtra("rp_money", "");
                                    intent.putExtra("bounsIds","");
                                    setResult(RESULT_OK, intent);
                                    isfirst = true;
                                }

                            } else {
                                // Tapping any other row selects it. Example: postions "2" and a
                                // tap on row 5 return "position_get" as "5".
                                if (minAmount.equals("")){
                                    getBonusDetail(item.getId());
                                    // Logs the value before the asynchronous lookup finishes, so
                                    // it still shows the old value.
                                    Log.i(" minAmount",minAmount);
                                }
                                textView.setVisibility(View.VISIBLE);
                                holder.getTextView(R.id.use_right).setVisibility(View.VISIBLE);
                                textView.setBackgroundColor(Color.argb(0xaa, 0x7b, 0x7d, 0x7f));
                                count = position;
                                intent.putExtra("position_get", String.valueOf(count));
                                intent.putExtra("Rp_name",item.getRp_name());
                                intent.putExtra("rp_money", item.getRp_money());
                                intent.putExtra("bounsIds",item.getId());
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } else {
                            // Reached whenever postions is null, including right after the first
                            // branch of this handler has already finished the activity.
                            if (minAmount.equals("")){
                                getBonusDetail(item.getId());
                                Log.i(" minAmount",minAmount);
                            }
                            textView.setVisibility(View.VISIBLE);
                            holder.getTextView(R.id.use_right).setVisibility(View.VISIBLE);
                            textView.setBackgroundColor(Color.argb(0xaa, 0x7b, 0x7d, 0x7f));
                            count = position;
                            intent.putExtra("position_get", String.valueOf(count));
                            intent.putExtra("Rp_name",item.getRp_name());
                            intent.putExtra("rp_money", item.getRp_money());
                            intent.putExtra("bounsIds",item.getId());
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                    }
                });

            }
        }
    }
}
