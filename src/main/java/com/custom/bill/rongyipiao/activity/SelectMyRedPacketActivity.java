/*
 * Shows the signed-in user's red packets in a pull-to-refresh list and lets the user pick one to
 * hand back to the calling screen as an activity result. Pulling down reloads page 1 and pulling
 * up appends the next page, both through getBonusList, which parses each row into a RedPacketInfo
 * kept in the shared data list that MyAdapter displays. An incoming position_get extra marks one
 * row as already chosen; tapping rows returns the chosen packet's name, money and id, or empty
 * values that clear the choice. Before returning, a tap may call getBonusDetail, which stores the
 * packet's minimum spend in minAmount for the product read through getData.
 */
package com.custom.bill.rongyipiao.activity;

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
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.adapter.MyBaseAdapter;
import com.custom.bill.rongyipiao.bean.info.RedPacketInfo;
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
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *选择红包类
 */

public class SelectMyRedPacketActivity extends MyBaseActivity{
    /**
     * 下拉刷新控件
     */
    @ViewInject(R.id.refresh_listViews)
    PullToRefreshListView refreshListView;
    /**
     *当前页
     */
    private int currentPage ;
    //最小消费
    private String minAmount = "";
    //全局变量 控制哪个列表显示√
    int count =1000;
    //全局变量控件所在列表的位置
    private String postions;
    //商品ID
    private String productId;
    private MyAdapter myAdapter;
    private String amount;
    /**
     * Root view of the row that matched position_get when it was last bound; a later click uses it
     * to hide that row's highlight. Stays null until such a row is bound.
     */
    View childView;
    /**
     * False until the preselected row is tapped once; that first tap clears the choice, and a
     * second tap on the same row selects it again and closes the screen.
     */
    boolean isfirst = false;
    @Override
    protected int setContentViewId() {
        return R.layout.activity_myredpacket;
    }

    /**
     * Reads the previous choice, sets the list up for both pull directions and schedules the first
     * load; postions is null when the caller passed no position_get, which MyAdapter treats as
     * nothing preselected.
     */
    @Override
    protected void initViews() {
//单个显示被选中
        postions = getIntent().getStringExtra("position_get");
        Log.i("pget___",""+postions);
        //设置可以下拉刷新和上拉加载
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        //设置刷新的时候是不是可以滚动.true是可以滚动
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A negative scroll offset means the header is being pulled from the top, so the
                // list reloads from page 1; otherwise the footer was pulled and the next page is
                // appended.
                if (refreshListView.getScrollY() < 0) {
                    getBonusList(true);
                } else {
                    getBonusList(false);
                }
            }
        });
        //延迟触发首次刷新
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Posting setRefreshing 100 ms later, rather than calling it here, lets initViews
                // return and the adapter below be attached before the refresh state is shown and
                // the listener starts the first load.
                refreshListView.setRefreshing();
                return true;
            }
        }).sendEmptyMessageDelayed(0, 100);
//刷新ListView
        myAdapter = new MyAdapter(this);
        refreshListView.setAdapter(myAdapter);
        // Item clicks do nothing here; selection is handled by the click listener each row sets on
        // its select_layout in MyAdapter.initViews.
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
     }
    /**
     * Leaves through the same path as the system Back key.
     */
    @OnClick(R.id.back_btn)
    public void onClick(View v){
        switch (v.getId()){
            case R.id.back_btn:
                this.onBackPressed();
                break;
        }
    }
    //红包使用详情
    private void getBonusDetail(String bounsId) {
        //获取登录的sessionID
        String sessionID = UserInfo.getInstance(SelectMyRedPacketActivity.this).getSessionID();
        //商品ID
        productId = getData("productid","");
        Log.i("商品ID_____",productId);
        // Without a session no request is sent and minAmount stays empty, so the next row tap
        // tries again.
        if (sessionID == null) {
            ToastUtils.showShort(SelectMyRedPacketActivity.this, "请重新登录");
        } else {
            // Queries the use details of one packet for the current product; only a header code of
            // 0 stores body.minAmount, so any other code, a parse error or a network failure
            // leaves minAmount empty.
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("memberbonusID", bounsId);
            params.addQueryStringParameter("productID", productId);
            // The int argument is the xUtils connection timeout in milliseconds, here 10 s.
            HttpUtils httpUtils = new HttpUtils(10000);
            HttpUtils httpUtil = new HttpUtils(0);
            httpUtils.send(HttpRequest.HttpMethod.GET,"http://203.0.113.10/kpbase/api/getBonusUseage.json",
                    params ,new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
//                            获取接口
                            Log.i("我的红包详情————",String.valueOf(getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***"));
                            JSONObject json = null;
                            try {
                                json = new JSONObject(objectResponseInfo.result+"");
                                JSONObject header = json.getJSONObject("header");
                                if (header.getInt("code") !=0) {
                                    ToastUtils.showShort(SelectMyRedPacketActivity.this, header.getString("msg")+":" +header.getString("code"));
                                }else {
                                    if (header.getInt("code") == 1001) {
                                        ToastUtils.showShort(SelectMyRedPacketActivity.this, header.getString("msg")+":" +header.getString("code"));
                                    }
                                    JSONObject body = json.getJSONObject("body");
                                    //最小使用金额
                                    minAmount = body.getString("minAmount");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        //网络请求失败
                        @Override
                        public void onFailure(HttpException e, String s) {
                        }
                    });
        }
    }
    //获取红包列表信息
public void getBonusList(final boolean fisrt) {
    // currentPage starts at 0, so the first load sets it to 1; each pull-up advances it before the
    // request, for example from 2 to 3, and a failed pull-up steps it back.
    if (fisrt) {
        currentPage = 1;
    } else {
        currentPage++;
    }
    String sessionID = UserInfo.getInstance(SelectMyRedPacketActivity.this).getSessionID();

    if (sessionID == null) {
        ToastUtils.showShort(SelectMyRedPacketActivity.this, "请重新登录");
    } else {

        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("sessionID", sessionID);
        requestParams.addQueryStringParameter("type", "1");
        // Sends 10 as pageNumber together with the 1-based currentPage computed above.
        requestParams.addQueryStringParameter("pageNumber", 10 + "");
        requestParams.addQueryStringParameter("currentPage", currentPage + "");
        HttpUtils httpUtils = new HttpUtils(10000);

        //缓存有效期
        httpUtils.configCurrentHttpCacheExpiry(5 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getMemberBonus.json?.json?", requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                Log.i("我的红包：",String.valueOf(getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***"));
                // The refresh indicator is completed before parsing, so it stops even when the
                // header code is an error or the JSON cannot be parsed.
                refreshListView.onRefreshComplete();
                JSONObject json = null;
                try {
                    json = new JSONObject(objectResponseInfo.result +"");
                    JSONObject header = json.getJSONObject("header");
                    if (header.getInt("code") !=0) {
                        ToastUtils.showShort(SelectMyRedPacketActivity.this, header.getString("msg")+":" +header.getString("code"));
                    }else {
                        // Only a page-1 load empties the list; later pages are appended after the
                        // rows already shown. At this point data still means the field, because
                        // the local JSONObject named data is declared only a few lines below.
                        if (fisrt) {
                            data.clear();
                        }
                        JSONObject body = json.getJSONObject("body");
                        JSONObject data = body.getJSONObject("data");
                        JSONArray rows = data.getJSONArray("rows");
                        for (int i = 0; i< rows.length(); i++){
                            // Each row needs id, getTimeStr, startDateStr, endDateStr and a bonus
                            // object with name; a missing one throws JSONException, leaving
                            // earlier rows of this page in the list without the adapter being
                            // told. price and printCode use optString, so missing ones become
                            // empty text.
                            JSONObject mdata= rows.getJSONObject(i);
                            JSONObject object = mdata.getJSONObject("bonus");
                            RedPacketInfo info = new RedPacketInfo();
                            //红包ID
                            info.setId(mdata.getString("id"));
                            //金额
                            info.setRp_money(object.optString("price") + "");
                            //红包时间
                            info.setRp_time(mdata.getString("getTimeStr"));
                            //编码
                            info.setRp_validity("编码:" + mdata.optString("printCode"));
                            //有效期
                            info.setRp_validity_date("有效期:" + mdata.getString("startDateStr") + "至" + "\n" + mdata.getString("endDateStr"));
                            //红包名称
                            info.setRp_name(object.getString("name"));
                            // The local JSONObject data shadows the field here, so the qualified
                            // name is needed to add to the row list.
                            SelectMyRedPacketActivity.this.data.add(info);
                        }
                        // Hands the whole accumulated list to the adapter and redraws;
                        // MyAdapter.initViews then reads each item's fields.
                        myAdapter.setListObj(SelectMyRedPacketActivity.this.data);
                        myAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            //网络请求失败
            @Override
            public void onFailure(HttpException e, String s) {
                refreshListView.onRefreshComplete();
                // On failure a page-1 load empties the list, while a failed pull-up undoes the
                // page increment so the next pull-up asks for the same page again.
                if (fisrt) {
                    data.clear();
                } else {
                    currentPage--;
                }
                myAdapter.notifyDataSetChanged();
                // The toast tells a missing connection apart from a server that did not answer.
                if(!NetWork.isConnected(SelectMyRedPacketActivity.this)){
                    ToastUtils.showShort(SelectMyRedPacketActivity.this,"当前无网络连接");
                }else {
                    ToastUtils.showShort(SelectMyRedPacketActivity.this,"服务器无响应");
                }
            }
        });
    }
}

    /**
     * Rows from every loaded page in display order, emptied only by a page-1 reload or a failed
     * page-1 load; an item's index here is the position compared with position_get.
     */
    ArrayList<RedPacketInfo> data = new ArrayList<>();


    //选择红包适配器
    class MyAdapter extends MyBaseAdapter<RedPacketInfo> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int setLatoutId() {
            return R.layout.item_redpacket_unused;
        }

        /**
         * Rows are recycled, so each binding sets the highlight on or off explicitly; a row keeps
         * the grey overlay and the use_right mark only when its position equals the parsed
         * position_get. position_get must be a decimal integer string, otherwise Integer.parseInt
         * throws NumberFormatException when a row is bound.
         */
        @Override
        public void initViews(final AdapterHolder headHolder, final RedPacketInfo item, final int position, int type) {
            if (item != null){
                headHolder.setText(R.id.time,item.getRp_time());
                headHolder.setText(R.id.money,item.getRp_money());
                headHolder.setText(R.id.redPacketName,item.getRp_name());
                headHolder.setText(R.id.validity,item.getRp_validity());
                headHolder.setText(R.id.validity_date,item.getRp_validity_date());
                // The use label is hidden on every row of this picker.
                headHolder.getTextView(R.id.use).setVisibility(View.GONE);
                final TextView textView = headHolder.getTextView(R.id.arg_text);
                if (postions == null){
                    textView.setVisibility(View.GONE);
                    headHolder.getTextView(R.id.use_right).setVisibility(View.GONE);
                    textView.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                if (postions !=null &&position == Integer.parseInt(postions)){
                    textView.setVisibility(View.VISIBLE);
                    headHolder.getTextView(R.id.use_right).setVisibility(View.VISIBLE);
                    textView.setBackgroundColor(Color.argb(170,123,125,127));
                    // Remembers this row's root view so a click on another row can remove its
                    // highlight.
                    childView = headHolder.getParentView();

                } else if (postions != null) {
                    textView.setVisibility(View.GONE);
                    headHolder.getTextView(R.id.use_right).setVisibility(View.GONE);
                    textView.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                //点击事件
                final Intent intent = new Intent();
                // A new Intent per binding carries the result extras for this row's click.
                headHolder.getLinearLayout(R.id.select_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no preselected row, a tap fetches the detail if minAmount is still
                        // empty, highlights this row, returns its data and closes the screen.
                        if (postions == null){
                            //最小消费金额是否等于空
                            if(minAmount.equals("")) {
                                //请求红包使用详情
                                getBonusDetail(item.getId());
                            }
                            textView.setVisibility(View.VISIBLE);
                            headHolder.getTextView(R.id.use_right).setVisibility(View.VISIBLE);
                            textView.setBackgroundColor(Color.argb(170,123,125,127));
                            // count holds the chosen position, sent as a decimal string in the
                            // same form initViews parses from position_get; for example the third
                            // row sends "2".
                            count = position;
                            intent.putExtra("position_get",count+"");
                            //红包名字传参
                            intent.putExtra("Rp_name",item.getRp_name());
                            //红包金额传参
                            intent.putExtra("rp_money",item.getRp_money());
                            //红包ID传参
                            intent.putExtra("bounsIds",item.getId());
                            // setResult and finish run without waiting for the getBonusDetail
                            // request, which xUtils sends asynchronously.
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        // Clears the highlight of the row that was preselected when it was bound,
                        // before this tap highlights a row.
                        if (postions != null && childView != null){
                            TextView view3 = childView.findViewById(R.id.arg_text);
                            TextView view4 = childView.findViewById(R.id.use_right);
                            view4.setVisibility(View.GONE);
                            view3.setVisibility(View.GONE);
                        }
                        // Tapping the preselected row toggles: the first tap, with isfirst false,
                        // clears the choice, and the next tap selects it again and closes.
                        if (postions !=null &&position == Integer.parseInt(postions)) {
                            if (isfirst){
                                //最小消费金额是否等于空
                                if(minAmount.equals("")) {
                                    //请求红包使用详情
                                    getBonusDetail(item.getId());
                                }
                                textView.setVisibility(View.VISIBLE);
                                headHolder.getTextView(R.id.use_right).setVisibility(View.VISIBLE);
                                textView.setBackgroundColor(Color.argb(170,123,125,127));
                                count = position;
                                intent.putExtra("position_get",count+"");
                                //红包名字传参
                                intent.putExtra("Rp_name",item.getRp_name());
                                //红包金额传参
                                intent.putExtra("rp_money",item.getRp_money());
                                //红包ID传参
                                intent.putExtra("bounsIds",item.getId());
                                setResult(RESULT_OK, intent);
                                finish();
                            }else {
                                // Clearing returns empty name, money and id with RESULT_OK but
                                // keeps the screen open; no position_get extra is put on this
                                // path.
                                textView.setVisibility(View.GONE);
                                headHolder.getTextView(R.id.use_right).setVisibility(View.GONE);
                                textView.setBackgroundColor(Color.parseColor("#ffffff"));
                                intent.putExtra("Rp_name","");
                                //红包金额传参
                                intent.putExtra("rp_money","");
                                //红包ID传参
                                intent.putExtra("bounsIds","");
                                setResult(RESULT_OK, intent);
                                 isfirst = true;
                            }
                        }else {
                            //最小消费金额是否等于空
                            if(minAmount.equals("")) {
                                //请求红包使用详情
                                getBonusDetail(item.getId());
                                Log.i(" minAmount",minAmount);
                            }
                                // For a row other than the preselected one, the row is
                                // highlighted, its data returned and the screen closed.
                                textView.setVisibility(View.VISIBLE);
                                headHolder.getTextView(R.id.use_right).setVisibility(View.VISIBLE);
                                textView.setBackgroundColor(Color.argb(170,123,125,127));
                                count = position;
                                intent.putExtra("position_get",count+"");
                                //红包名字传参
                                intent.putExtra("Rp_name",item.getRp_name());
                                //红包金额传参
                                intent.putExtra("rp_money",item.getRp_money());
                                //红包ID传参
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
