/*
 * Shows the signed-in user's list of gain coupons, fetched page by page from the server with
 * pull-to-refresh, and returns the one the user taps to the calling screen. getMyEnlarge fills the
 * shared data list that MyAdapter draws. A tap in MyAdapter writes the chosen coupon into a result
 * Intent, may mark one row as preselected, and starts a worker thread. That thread waits on the
 * latch from getMyEnlargeDetail, copies minAmount and maxAmount into the Intent through putLimits,
 * then posts message 1 to handler1, which finishes the activity on the main thread.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.adapter.MyBaseAdapter;
import com.custom.bill.piaojuke.bean.info.UserInfo;
import com.custom.bill.piaojuke.bean.info.ZengYiJuanInfo;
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
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectMyZengyiActivity extends MyBaseActivity {

    @ViewInject(R.id.refresh_listViews)
    PullToRefreshListView refreshListView;
    @ViewInject(R.id.arg_text)
    private TextView arg_text;

    @ViewInject(R.id.setAlpha_layout)
    private LinearLayout setAlpha_layout;
    View v;
    /**
     * Built as a field initializer, so it is bound to the main thread's looper. Worker threads can
     * therefore ask for finish by sending message 1, and every other `what` value is consumed and
     * ignored.
     */
    Handler handler1=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what==1){
                finish();
            }

            return true;
        }
    });
    @Override
    protected int setContentViewId() {
        return R.layout.activity_selectzengyi;
    }


    private String productId;
    private String amount;
    private MyAdapter myAdapter;
    /**
     * The 1-based page the last list request asked for; getMyEnlarge sets or advances it before
     * sending, and its failure path winds it back.
     */
    private int currentPage;
    /**
     * Written by the detail request's success callback and read by the worker threads and the
     * click handler, hence volatile; maxAmount staying null is what lets a tap start a detail
     * request.
     */
    private volatile String minAmount;
    private volatile String maxAmount;
    private String postionss;

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        productId = intent.getStringExtra("ID");
        // The caller's "position_zeng" extra, when present, is the adapter index of a coupon
        // chosen earlier, kept as a string and parsed per row in MyAdapter.
        amount = getData("amount", "");


        //获取传过来的点击位置
        postionss= intent.getStringExtra("position_zeng");
        Log.i("pget___", postionss+"");

        // BOTH enables pull-down and pull-up, and the listener tells them apart by the sign of the
        // scroll offset.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                //滚动位置小于0为下拉刷新，否则为上拉加载
                getMyEnlarge(refreshListView.getScrollY() < 0);
            }
        });

        // Triggering the refresh a moment after setup shows the spinner and loads the first page
        // through the listener above, instead of calling getMyEnlarge directly.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                refreshListView.setRefreshing();
                return true;
            }
        });
        handler.sendEmptyMessageDelayed(0, 100);


        // The adapter must exist before the first page arrives, because the success callback hands
        // it the data list.
        myAdapter = new MyAdapter(this);
        refreshListView.setAdapter(myAdapter);


        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });


    }

    /**
     * Owned by the activity and passed whole to the adapter; a refresh clears it and a page load
     * appends to it.
     */
    private ArrayList<ZengYiJuanInfo> data = new ArrayList<>();
    ArrayList list = new ArrayList<>();
    /**
     * Row view of the preselected coupon, captured while binding so a later tap elsewhere can hide
     * that row's highlight.
     */
    View childView;

    /**
     * Bound through xUtils view injection; the back button behaves like the system back key.
     */
    @OnClick(R.id.back_btn)
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;

        }
    }

    /**
     * Loads one page of ten coupons: refresh=true restarts at page 1 and replaces the list, false
     * asks for the next page and appends. The callbacks close the refresh spinner in every outcome
     * except a JSON parse error, which only prints the stack trace.
     */
    public void getMyEnlarge(final boolean refresh) {
        if (refresh) {
            currentPage = 1;
        } else {
            currentPage++;
        }
        String sessionID = UserInfo.getInstance(SelectMyZengyiActivity.this).getSessionID();
        // Without a session no request is sent; the spinner is closed so the list does not stay
        // stuck refreshing.
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
            refreshListView.onRefreshComplete();
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("type", "1");
            // Despite its name, "pageNumber" carries the page size, ten rows per request.
            params.addQueryStringParameter("pageNumber", 10 + "");
            params.addQueryStringParameter("currentPage", currentPage + "");


            HttpUtils http = new HttpUtils(10000);
            // A cache expiry of zero keeps xUtils from answering a repeated GET for the same page
            // out of its response cache, so every pull reaches the server.
            http.configCurrentHttpCacheExpiry(0);
            http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getMyMemberEnlarge.json?", params,
                    new RequestCallBack<Object>() {

                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            // The session id is masked before the request URL is logged.
                            Log.i("我的增益券____", String.valueOf(getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***"));
                            refreshListView.onRefreshComplete();
                            try {
                                JSONObject json = new JSONObject("" + responseInfo.result);
                                JSONObject jsonHeader = json.getJSONObject("header");
                                int code = jsonHeader.getInt("code");
                                // Header code 0 means success; any other code leaves the list
                                // unchanged and shows the server's msg with the code.
                                if (code == 0) {
                                    // Clearing only after a successful reply keeps the old rows on
                                    // screen if a refresh fails to parse.
                                    if (refresh) {
                                        data.clear();
                                    }
                                    JSONObject jsonBody = json.getJSONObject("body");
                                    JSONObject jsonData = jsonBody.getJSONObject("data");
                                    JSONArray jsonArray = jsonData.getJSONArray("rows");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        // Each row carries its own id, dates and print code, while
                                        // name and rate come from its nested "enlarge" object.
                                        JSONObject jsonObject = object.getJSONObject("enlarge");
                                        ZengYiJuanInfo info = new ZengYiJuanInfo();
                                        info.setId(object.getString("id"));
                                        info.setZy_time(object.getString("giveTimeStr"));
                                        info.setZy_name(jsonObject.getString("name"));
                                        info.setZy_validity("编码:"+object.optString("printCode"));
                                        // The rate is turned into display text here, so a rate of
                                        // 15 becomes "15%".
                                        info.setZy_rate(jsonObject.getInt("rate") + "%");
                                        info.setZy_validity_date("有效日期：" + object.getString("startDateStr")+"至"+object.getString("endDateStr"));
                                        info.setZy_use("马上使用");
                                        data.add(info);
                                    }
                                    // Each call hands the adapter the complete accumulated list,
                                    // not just the new page.
                                    myAdapter.setListObj(data);
                                    myAdapter.notifyDataSetChanged();
                                } else {

                                    ToastUtils.showShort(SelectMyZengyiActivity.this, jsonHeader.getString("msg") + ":" + jsonHeader.getString("code"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            refreshListView.onRefreshComplete();
                            // A failed refresh empties the list. A failed load-more winds the page
                            // back so the next pull-up asks for the same page again: page 3 fails,
                            // currentPage drops to 2, and the next pull-up requests 3.
                            if (refresh) {
                                data.clear();
                            } else {
                                currentPage--;
                            }
                            myAdapter.notifyDataSetChanged();
                            // The toast tells a missing connection apart from a server that did
                            // not answer.
                            if (!NetWork.isConnected(SelectMyZengyiActivity.this)) {
                                ToastUtils.showShort(SelectMyZengyiActivity.this, "当前无网络连接");
                            } else {
                                ToastUtils.showShort(SelectMyZengyiActivity.this, "服务器无响应");
                            }
                        }
                    });

        }

    }

    /** A first tap starts two detail requests (two branches of onClick run); their threads write the limits one at a time. */
    private synchronized void putLimits(Intent intent) {
        intent.putExtra("min", minAmount);
        intent.putExtra("max", maxAmount);
    }

    /**
     * 获取我的增益券的详情信息
     * @param id
     */
    private CountDownLatch getMyEnlargeDetail(final String id){
        // Starts at one and is counted down exactly once on every exit, whether the session is
        // missing or the request succeeds, fails or returns bad JSON, so a thread waiting on it is
        // always released.
        final CountDownLatch latch = new CountDownLatch(1);
        final String sessionID = UserInfo.getInstance(SelectMyZengyiActivity.this).getSessionID();
        // Overwrites productId with the stored "ID" value, so the detail request and the extras
        // set after it use that value instead of the launch Intent's.
        productId = getData("ID","");
        Log.i("商品ID_____",productId);
        if(sessionID == null){
            ToastUtils.showShort(this,"请重新登录");
            latch.countDown();
        }else{
            RequestParams requestParams = new RequestParams();
            requestParams.addQueryStringParameter("sessionID",sessionID);
            requestParams.addQueryStringParameter("memberEnlargeID",id);
            requestParams.addQueryStringParameter("productID",productId);
            HttpUtils httpUtils = new HttpUtils(10000);
            HttpUtils httpUtils1 = new HttpUtils(6000);
            // The request is sent asynchronously, so this method returns before the server answers
            // and callers wait on the returned latch.
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getEnlargeUsage.json",requestParams,new RequestCallBack<Object>(){

                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("我的详情————",String.valueOf(getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***"));
                    try {
                        JSONObject json = new JSONObject(""+responseInfo.result);
                        JSONObject jsonObject = json.getJSONObject("header");
                        int code = jsonObject.getInt("code");
                        // Limits are stored only on code 0; for any other code they keep their
                        // previous values, possibly null, and putLimits copies whatever is there.
                        if(code == 0){
                            JSONObject jsonBody = json.getJSONObject("body");
                            minAmount = jsonBody.getString("minAmount");
                            maxAmount = jsonBody.getString("maxAmount");
                            Log.i("min",minAmount);
                        }else{
                            ToastUtils.showShort(SelectMyZengyiActivity.this,jsonObject.getString("msg")+":"+jsonObject.getString("code"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // Counting down in finally releases the waiting thread even when the body
                        // lacks minAmount or maxAmount.
                        latch.countDown();
                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // On failure the result is set to cancelled before the waiting thread is
                    // released.
                    setResult(RESULT_CANCELED);
                    latch.countDown();
                    if (!NetWork.isConnected(SelectMyZengyiActivity.this)) {
                        ToastUtils.showShort(SelectMyZengyiActivity.this, "当前无网络连接");
                    } else {
                        ToastUtils.showShort(SelectMyZengyiActivity.this, "服务器无响应");
                    }
                }
            });
        }
        return latch;
    }
    /**
     * Holds the position of the last tapped row, written into the "position_zeng" extra; 1000 is
     * only its starting value.
     */
    int count=1000;
    /**
     * Chooses what a tap on the preselected row does: false clears the selection, then the flag
     * becomes true; true selects that row again.
     */
    boolean isfirst=false;
    boolean chosen=false;//已点选一张，页面取完详情即关闭
    /**
     * Draws each coupon row and attaches the tap handler that builds the screen's result.
     */
    class MyAdapter extends MyBaseAdapter<ZengYiJuanInfo> {
        @Override
        public int setLatoutId() {
            return R.layout.item_zengyijuan;
        }

        public MyAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public void initViews(AdapterHolder holder, final ZengYiJuanInfo item, final int position, int posTag) {

            // Text is set only for non-null items; a null item leaves the row's views as they
            // were.
            if (item != null) {
                holder.setText(R.id.time, item.getZy_time());
                holder.setText(R.id.zy_name, item.getZy_name());
                holder.setText(R.id.increase, item.getZy_rate());
                holder.setText(R.id.validity, item.getZy_validity());
                holder.setText(R.id.validity_date, item.getZy_validity_date());
                holder.setText(R.id.use_range, item.getZy_use_range());
                final TextView textView = holder.getTextView(R.id.arg_text);

                // With no preselection every row hides its highlight and the "use" marker.
                // Resetting them matters because rows may be reused for other positions.
                if(postionss==null) {
                    textView.setVisibility(View.GONE);
                    holder.getTextView(R.id.use_right).setVisibility(View.GONE);
                    textView.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                // postionss must be a decimal integer string here, or parseInt throws
                // NumberFormatException. The matching row gets a grey highlight at alpha 170 and
                // all other rows are reset.
                if(postionss!=null&&position==Integer.parseInt(postionss)) {

                    textView.setVisibility(View.VISIBLE);
                    holder.getTextView(R.id.use_right).setVisibility(View.VISIBLE);
                    textView.setBackgroundColor(Color.argb(170, 123, 125, 127));

                   childView=holder.getParentView();
                } else if(postionss!=null) {
                    textView.setVisibility(View.GONE);
                    holder.getTextView(R.id.use_right).setVisibility(View.GONE);
                    textView.setBackgroundColor(Color.parseColor("#ffffff"));
                }





                // One fresh Intent per bound row; the tap fills it and passes it to setResult, and
                // the worker thread later adds the limits to it.
                final Intent intent=new Intent();
                Log.i("增益传值1____",item.getZy_name()+"/"+item.getZy_rate()+"/"+item.getId()+"/"+productId);

                holder.getLinearLayout(R.id.select_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag blocks every tap after the first, so only one selection and one
                        // finish can be started.
                        if(chosen){
                            return;
                        }
                        chosen=true;
                        // With no preselection this branch selects the row. Execution then also
                        // falls into the final else below, since its conditions test postionss !=
                        // null.
                        if(postionss==null){
                            // The detail request and the closing happen only while maxAmount is
                            // unknown; if it is already set, no thread starts and this handler
                            // never posts the finish message.
                            if (maxAmount == null) {
                                //请求详情，稍后带上金额范围关闭页面
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Waiting on the latch blocks only this worker thread,
                                            // never the UI thread.
                                            CountDownLatch reply = getMyEnlargeDetail(item.getId());
                                            reply.await();
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        // The limits are added before message 1 is sent, so they
                                        // are already in the Intent when finish runs.
                                        putLimits(intent);
                                        handler1.sendEmptyMessage(1);
                                    }
                                }).start();

                            }
                            Log.i("_________________",maxAmount+minAmount);

                           Log.i("增益传值2____",item.getZy_name()+"/"+item.getZy_rate()+"/"+item.getId()+"/"+productId+"/");



                            // Marks the tapped row as chosen with the same grey highlight that
                            // binding gives a preselected row.
                            textView.setVisibility(View.VISIBLE);
                            holder.getTextView(R.id.use_right).setVisibility(View.VISIBLE);
                            textView.setBackgroundColor(Color.argb(170,123,125,127));

                            count=position;
                            intent.putExtra("position_zeng",""+count);
                            intent.putExtra("enlargesIds",item.getId());
                            intent.putExtra("ID",productId);
                            intent.putExtra("getZy_name",item.getZy_name());
                            intent.putExtra("getZy_rate",item.getZy_rate());

                            // Result OK carries the coupon id, product id, name, rate and position
                            // back to the caller.
                            setResult(RESULT_OK,intent);

                        }

                      //隐藏掉编辑状态
                            if(postionss!=null&&childView!=null) {
                                // Clears the highlight on the row captured during binding as
                                // preselected, before the tapped row's own state is applied.
                                TextView textView1 = (TextView) childView.findViewById(R.id.arg_text);
                                TextView arg_right = (TextView) childView.findViewById(R.id.use_right);
                                arg_right.setVisibility(View.GONE);
                                textView1.setVisibility(View.GONE);
                            }
                            // A tap on the preselected row toggles it, and isfirst decides which
                            // way.
                            if(postionss!=null&&position==Integer.parseInt(postionss)){
                                // Reselect case: the same extras as a fresh selection are written.
                                if(isfirst){
                                    if (maxAmount == null) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    CountDownLatch reply = getMyEnlargeDetail(item.getId());
                                                    reply.await();
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                                putLimits(intent);
                                                handler1.sendEmptyMessage(1);
                                            }
                                        }).start();

                                    }
                                    Log.i("_________________",maxAmount+minAmount);

                                    Log.i("增益传值2____",item.getZy_name()+"/"+item.getZy_rate()+"/"+item.getId()+"/"+productId+"/");

                                    textView.setVisibility(View.VISIBLE);
                                    holder.getTextView(R.id.use_right).setVisibility(View.VISIBLE);
                                    textView.setBackgroundColor(Color.argb(170,123,125,127));

                                    count=position;
                                    intent.putExtra("position_zeng",""+count);
                                    intent.putExtra("enlargesIds",item.getId());
                                    intent.putExtra("ID",productId);
                                    intent.putExtra("getZy_name",item.getZy_name());
                                    intent.putExtra("getZy_rate",item.getZy_rate());

                                    setResult(RESULT_OK,intent);

                                }else{
                                    // Clear case: a detail request still starts and still closes
                                    // the page, but with empty coupon extras.
                                    if (maxAmount == null) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    CountDownLatch reply = getMyEnlargeDetail(item.getId());
                                                    reply.await();
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                                putLimits(intent);
                                                handler1.sendEmptyMessage(1);
                                            }
                                        }).start();

                                    }
                                    Log.i("_________________",maxAmount+minAmount);

                                    textView.setVisibility(View.GONE);
                                    holder.getTextView(R.id.use_right).setVisibility(View.GONE);
                                    textView.setBackgroundColor(Color.parseColor("#ffffff"));

                                    // Empty strings, not missing extras, tell the caller that no
                                    // coupon is chosen; "position_zeng" is not written here.
                                    intent.putExtra("enlargesIds","");
                                    intent.putExtra("ID","");
                                    intent.putExtra("getZy_name","");
                                    intent.putExtra("getZy_rate","");

                                    setResult(RESULT_OK,intent);
                                    // A later tap on this row, if one got through, would select it
                                    // again.
                                    isfirst=true;
                                }

                            }else{
                                // Covers a tap on any row other than the preselected one, and also
                                // runs when postionss is null. For example, with postionss "2",
                                // tapping row 5 selects row 5 and writes "5" as position_zeng.
                                if (maxAmount == null) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                CountDownLatch reply = getMyEnlargeDetail(item.getId());
                                                reply.await();
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            putLimits(intent);
                                            handler1.sendEmptyMessage(1);
                                        }
                                    }).start();

                                }
                                Log.i("_________________",maxAmount+minAmount);

                                textView.setVisibility(View.VISIBLE);
                                holder.getTextView(R.id.use_right).setVisibility(View.VISIBLE);
                                textView.setBackgroundColor(Color.argb(170,123,125,127));

                                // count records the tapped position so it can be returned as a
                                // string extra.
                                count=position;
                                intent.putExtra("position_zeng",""+count);
                                intent.putExtra("enlargesIds",item.getId());
                                intent.putExtra("ID",productId);
                                intent.putExtra("getZy_name",item.getZy_name());
                                intent.putExtra("getZy_rate",item.getZy_rate());

                                setResult(RESULT_OK,intent);
                            }
                    }
                });


            }
        }
    }
}
