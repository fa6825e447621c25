/*
 * Lists rows fetched with the user's session ID in a pull-to-refresh list and returns the one the
 * user taps to the calling screen. Each pull calls getMyEnlarge, which fetches one page, maps each
 * row into a ZengYiJuanInfo in the shared data list and hands that list to MyAdapter. The adapter
 * draws each row and marks the row whose index came in as the position_zeng extra. A tap on a
 * row's select layout fills a result Intent and calls setResult, then starts a worker thread that
 * calls getMyEnlargeDetail, waits on its latch, copies minAmount and maxAmount into that Intent
 * through putLimits, and messages handler1 to finish the activity. The chosen flag stops any tap
 * after the first from doing this.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.adapter.MyBaseAdapter;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.bean.info.ZengYiJuanInfo;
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
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectMyZengyiActivity extends MyBaseActivity {

    @ViewInject(R.id.setAlpha_layout)
    private LinearLayout setAlpha_layout;

    @ViewInject(R.id.arg_text)
    private TextView arg_text;
    @ViewInject(R.id.refresh_listViews)
    PullToRefreshListView refreshListView;
    private MyAdapter myAdapter;
    /**
     * postionss holds the index of the row shown as selected on entry, as a decimal string from
     * the position_zeng extra, or null when there is none; Integer.parseInt reads it in the
     * adapter and the click handler, so a non-numeric value throws there.
     */
    private String productId, postionss;
    private String amount;
    View v, childView;
    /**
     * Written by the detail request's success callback and read by the worker threads in putLimits
     * after their latch opens; they stay null until a detail request succeeds with code 0.
     */
    private volatile String minAmount, maxAmount;

    /**
     * Built as a field, so it is created on the thread that constructs the activity; the worker
     * threads post message 1 here, so finish runs on that thread and not on the worker.
     */
    Handler handler1 = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                SelectMyZengyiActivity.this.finish();
            }
            return true;
        }
    });

    @Override
    protected int setContentViewId() {
        return R.layout.activity_selectzengyi;
    }

    /**
     * Page index sent as currentPage; it starts at 0, a full refresh sets it to 1 and each pull
     * from the bottom adds one.
     */
    private int currentPage;
    /**
     * Rows gathered across pages; MyAdapter is given this same list, and only a full refresh,
     * whether it succeeds or fails, empties it.
     */
    private ArrayList<ZengYiJuanInfo> data = new ArrayList<>();

    @Override
    protected void initViews() {
        // Product ID from the caller; getMyEnlargeDetail later replaces it with the value from
        // getData("ID", "").
        productId = getIntent().getStringExtra("ID");
        amount = getData("amount", "");
        postionss = getIntent().getStringExtra("position_zeng");
        Log.i("pget___", postionss + "");


        // BOTH allows pulling from the top and from the bottom; the listener below tells the two
        // apart by the sign of the scroll offset.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A negative scroll Y, which appears while the header is pulled down from the top,
                // gives refresh = true and reloads page 1; a pull at the bottom gives false and
                // loads the next page.
                getMyEnlarge(refreshListView.getScrollY() < 0);
            }
        });
        // The initial load is not requested directly: 100 ms after setup this handler calls
        // setRefreshing, which shows the header and reaches the refresh listener above.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                refreshListView.setRefreshing();
                return true;
            }
        });
        handler.sendEmptyMessageDelayed(0, 100);


        myAdapter = new MyAdapter(this);
        refreshListView.setAdapter(myAdapter);


        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @OnClick({R.id.back_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }



    /**
     * refresh picks the page: true starts over at page 1 and replaces the list, false asks for
     * currentPage + 1 and appends. The request is asynchronous, so this returns before any rows
     * arrive, and both callbacks end the pull animation.
     */
    public void getMyEnlarge(boolean refresh) {
        if (refresh) {
            currentPage = 1;
        } else {
            currentPage++;
        }

        String sessionID = UserInfo.getInstance(SelectMyZengyiActivity.this).getSessionID();

        // Without a session no request is made; the refresh animation is ended here because no
        // callback will end it.
        if (sessionID == null) {

            ToastUtils.showShort(SelectMyZengyiActivity.this, "请重新登录");
            refreshListView.onRefreshComplete();

        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("type", "1");
            params.addQueryStringParameter("pageNumber", "10");
            // currentPage is sent as a string, e.g. "3" on the third pull from the bottom after a
            // refresh.
            params.addQueryStringParameter("currentPage", "" + currentPage);

            // 10 * 1000 is the timeout in milliseconds; a cache expiry of 0 keeps xUtils from
            // answering a repeated GET from its cache, so each pull gets fresh rows.
            HttpUtils http = new HttpUtils(10 * 1000);
            http.configCurrentHttpCacheExpiry(0);
            http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getMyMemberEnlarge.json?", params, new RequestCallBack<Object>() {

                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    // log the URL without its query so the session ID stays out of the log
                    Log.i("我的增益券____", getRequestUrl().split("\\?")[0]);
                    // The animation is stopped before parsing so it ends even when the header code
                    // is an error or the JSON is malformed.
                    refreshListView.onRefreshComplete();
                    try {
                        JSONObject json = new JSONObject("" + responseInfo.result);
                        JSONObject header = json.getJSONObject("header");
                        // A non-zero header code only shows the server message and code, e.g.
                        // "msg:5", and leaves data and the adapter as they were.
                        if (header.getInt("code") != 0) {


                            ToastUtils.showShort(SelectMyZengyiActivity.this, header.getString("msg") + ":" + header.getString("code"));

                        } else {
                            // Clearing only on refresh is what lets pages from the bottom build on
                            // earlier ones.
                            if (refresh) {
                                data.clear();
                            }
                            JSONObject body = json.getJSONObject("body");
                            JSONObject body_data = body.getJSONObject("data");
                            JSONArray rows = body_data.getJSONArray("rows");
                            for (int i = 0; i < rows.length(); i++) {
                                JSONObject obj = rows.getJSONObject(i);
                                // Name and rate come from the nested enlarge object, the rest from
                                // the row itself; getString and getInt throw on a missing key,
                                // which aborts the loop and keeps the rows already added.
                                JSONObject enlarge = obj.getJSONObject("enlarge");
                                ZengYiJuanInfo tyj = new ZengYiJuanInfo();
                                tyj.setId(obj.getString("id"));
                                tyj.setZy_time(obj.getString("giveTimeStr"));
                                tyj.setZy_name(enlarge.getString("name"));
                                // optString gives an empty string when printCode is absent, so the
                                // row still shows the label.
                                tyj.setZy_validity("编码:" + obj.optString("printCode"));
                                // The integer rate becomes text with a percent sign, e.g. 12
                                // becomes "12%".
                                tyj.setZy_rate(enlarge.getInt("rate") + "%");
                                tyj.setZy_validity_date("有效日期：" + obj.getString("startDateStr") + "至" + obj.getString("endDateStr"));
                                tyj.setZy_use("马上使用");
                                data.add(tyj);

                            }
                            // The adapter gets the same list object, so later clears and appends
                            // reach it once notifyDataSetChanged runs.
                            myAdapter.setListObj(data);
                            myAdapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        // A parse error is only printed; rows added before it stay in data, but
                        // the adapter is not notified for them here.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    refreshListView.onRefreshComplete();
                    // A failed refresh empties the list; a failed page load rolls the counter back
                    // so the next pull asks for the same page again, e.g. 3 goes to 4 and back to
                    // 3, and the next pull requests 4.
                    if (refresh) {
                        data.clear();
                    } else {
                        currentPage--;
                    }
                    myAdapter.notifyDataSetChanged();
                    // The toast tells a missing connection apart from a server that did not
                    // answer.
                    if (!NetWork.isConnected(SelectMyZengyiActivity.this)) {

                        ToastUtils.showShort(SelectMyZengyiActivity.this, "当前无网络连接");
                    } else {
                        ToastUtils.showShort(SelectMyZengyiActivity.this, "服务器无响应");
                    }
                }
            });


        }
    }


    /**
     * Row adapter: MyBaseAdapter inflates item_zengyijuan and calls initViews for each row with an
     * AdapterHolder that finds the row's views.
     */
    class MyAdapter extends MyBaseAdapter<ZengYiJuanInfo> {

        @Override
        public int setLatoutId() {
            return R.layout.item_zengyijuan;
        }

        public MyAdapter(Context context) {
            super(context);
        }

        /**
         * Binds one row. Rows with a null item are left untouched. Every other row gets its texts,
         * its selection overlay (arg_text and use_right) and a click listener that captures this
         * row's item, position and a new result Intent.
         */
        @Override
        public void initViews(AdapterHolder holder, final ZengYiJuanInfo item, final int position, final int type) {
            if (item != null) {

                holder.setText(R.id.time, item.getZy_time());
                holder.setText(R.id.zy_name, item.getZy_name());
                holder.setText(R.id.increase, item.getZy_rate());
                holder.setText(R.id.validity, item.getZy_validity());
                holder.setText(R.id.validity_date, item.getZy_validity_date());
                holder.setText(R.id.use_range, item.getZy_use_range());
                final TextView textView = holder.getTextView(R.id.arg_text);

                // Without an entry selection no row shows the overlay.
                if (postionss == null) {
                    textView.setVisibility(View.GONE);
                    holder.getTextView(R.id.use_right).setVisibility(View.GONE);
                    textView.setBackgroundColor(Color.parseColor("#ffffff"));
                }

                // With an entry selection only the matching row shows the overlay, e.g. postionss
                // "2" marks position 2; its view is kept in childView so a tap can clear it later.
                if (postionss != null && position == Integer.parseInt(postionss)) {
                    textView.setVisibility(View.VISIBLE);
                    holder.getTextView(R.id.use_right).setVisibility(View.VISIBLE);
                    textView.setBackgroundColor(Color.argb(170, 123, 125, 127));
                    childView = holder.getParentView();
                } else if (postionss != null) {
                    textView.setVisibility(View.GONE);
                    holder.getTextView(R.id.use_right).setVisibility(View.GONE);
                    textView.setBackgroundColor(Color.parseColor("#ffffff"));
                }

                // One Intent per bound row; the click listener and the worker thread it starts
                // fill this same object.
                final Intent intent = new Intent();
                Log.i("增益传值1____", item.getZy_name() + "/" + item.getZy_rate() + "/" + item.getId() + "/" + productId);
                holder.getLinearLayout(R.id.select_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first tap sets chosen, and every later tap returns here, so one
                        // selection leads to one result and one finish.
                        if (chosen) {
                            return;
                        }
                        chosen = true;
                        // With no entry selection this block runs and so does the final else
                        // below, because both test for a null postionss; the two set the same
                        // extras.
                        if (postionss == null) {
                            // The worker waits for the detail reply off the main thread and only
                            // then adds the limits and sends message 1; this block itself returns
                            // without waiting.
                            if (maxAmount == null) {
                                // request the usage limits, wait for the reply, then close with the result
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
                            Log.i("_________________", maxAmount + minAmount);
                            Log.i("增益传值2____", item.getZy_name() + "/" + item.getZy_rate() + "/" + item.getId() + "/" + productId + "/");
                            textView.setVisibility(View.VISIBLE);
                            holder.getTextView(R.id.use_right).setVisibility(View.VISIBLE);
                            textView.setBackgroundColor(Color.argb(170, 123, 125, 127));
                            // count records the tapped position, and position_zeng carries it back
                            // so the caller can pass it in again on the next visit.
                            count = position;
                            intent.putExtra("position_zeng", "" + count);

                            intent.putExtra("enlargesIds", item.getId());
                            intent.putExtra("ID", productId);

                            intent.putExtra("getZy_name", item.getZy_name());
                            intent.putExtra("getZy_rate", item.getZy_rate());
                            // The result is set now; the min and max extras are added later to the
                            // same Intent object by the worker through putLimits.
                            setResult(RESULT_OK, intent);
                        }

                        // With an entry selection, the row drawn as selected on entry loses its
                        // overlay before the tapped row is handled.
                        if (postionss != null && childView != null) {
                            TextView textView1 = (TextView) childView.findViewById(R.id.arg_text);
                            TextView use_right = (TextView) childView.findViewById(R.id.use_right);
                            use_right.setVisibility(View.GONE);
                            textView1.setVisibility(View.GONE);
                        }

                        // The tapped row is the one selected on entry.
                        if (postionss != null && position == Integer.parseInt(postionss)) {
                            if (isfirst) {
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
                                Log.i("_________________", maxAmount + minAmount);
                                Log.i("增益传值2____", item.getZy_name() + "/" + item.getZy_rate() + "/" + item.getId() + "/" + productId + "/");
                                textView.setVisibility(View.VISIBLE);
                                holder.getTextView(R.id.use_right).setVisibility(View.VISIBLE);
                                textView.setBackgroundColor(Color.argb(170, 123, 125, 127));
                                count = position;
                                intent.putExtra("position_zeng", "" + count);

                                intent.putExtra("enlargesIds", item.getId());
                                intent.putExtra("ID", productId);

                                intent.putExtra("getZy_name", item.getZy_name());
                                intent.putExtra("getZy_rate", item.getZy_rate());
                                setResult(RESULT_OK, intent);
                            } else {

                                // Tapping the row that was already selected clears the choice: the
                                // overlay is hidden and the ID, product and name and rate extras
                                // are empty strings, with no position_zeng extra; limits are still
                                // requested for this item.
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
                                Log.i("_________________", maxAmount + minAmount);
                                textView.setVisibility(View.GONE);
                                holder.getTextView(R.id.use_right).setVisibility(View.GONE);
                                textView.setBackgroundColor(Color.parseColor("#ffffff"));
                                intent.putExtra("enlargesIds", "");
                                intent.putExtra("ID", "");

                                intent.putExtra("getZy_name", "");
                                intent.putExtra("getZy_rate", "");
                                setResult(RESULT_OK, intent);
                                isfirst = true;
                            }
                        } else {

                            // Reached when a different row is tapped, or when there was no entry
                            // selection; it selects the tapped row with the same extras as the
                            // block above.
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
                            Log.i("_________________", maxAmount + minAmount);
                            textView.setVisibility(View.VISIBLE);
                            holder.getTextView(R.id.use_right).setVisibility(View.VISIBLE);
                            textView.setBackgroundColor(Color.argb(170, 123, 125, 127));
                            count = position;
                            intent.putExtra("position_zeng", "" + count);

                            intent.putExtra("enlargesIds", item.getId());
                            intent.putExtra("ID", productId);

                            intent.putExtra("getZy_name", item.getZy_name());
                            intent.putExtra("getZy_rate", item.getZy_rate());
                            setResult(RESULT_OK, intent);
                        }

                    }
                });
            }
        }
    }

    ArrayList list = new ArrayList();
    /**
     * Starts at 1000 and is overwritten with the tapped position before it is sent back.
     */
    int count = 1000;

    /** A first tap starts two detail requests (two branches of onClick run); their threads write the limits one at a time. */
    private synchronized void putLimits(Intent intent) {
        // Limits are null when the detail request failed, had no session, returned a non-zero code
        // or could not be parsed.
        intent.putExtra("min", minAmount);
        intent.putExtra("max", maxAmount);
    }

    /**
     * Asks the server for usage limits of one item and returns a latch with a count of one. Every
     * path counts it down once: at once when there is no session, in finally after a reply, or in
     * onFailure. On success minAmount and maxAmount are set before the count-down, so a thread
     * that returns from await sees them.
     */
    private CountDownLatch getMyEnlargeDetail(String id) {
        final CountDownLatch latch = new CountDownLatch(1);
        String sessionID = UserInfo.getInstance(SelectMyZengyiActivity.this).getSessionID();
        // The product ID sent here comes from getData, not from the intent extra read in
        // initViews.
        productId = getData("ID", "");
        Log.i("商品ID_____", productId);
        if (sessionID == null) {


            ToastUtils.showShort(SelectMyZengyiActivity.this, "请重新登录");

            // Counting down with no request made keeps the waiting worker from blocking; it then
            // finishes the activity with null limits.
            latch.countDown();
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("memberEnlargeID", id);
            params.addQueryStringParameter("productID", productId);


            // Timeout of 10 * 1000 ms; this request does not set a cache expiry.
            HttpUtils http = new HttpUtils(10 * 1000);
            final HttpUtils http1 = new HttpUtils(6 * 1000);
            http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getEnlargeUsage.json", params, new RequestCallBack<Object>() {

                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    // log the URL without its query so the session ID stays out of the log
                    Log.i("我的详情————", getRequestUrl().split("\\?")[0]);
                    try {
                        JSONObject json = new JSONObject("" + responseInfo.result);
                        JSONObject header = json.getJSONObject("header");
                        if (header.getInt("code") != 0) {

                            ToastUtils.showShort(SelectMyZengyiActivity.this, header.getString("msg") + ":" + header.getString("code"));

                        } else {
                            JSONObject body = json.getJSONObject("body");

                            // Limits are kept as the strings the server sends and passed on
                            // unchanged as the min and max extras.
                            minAmount = body.getString("minAmount");
                            maxAmount = body.getString("maxAmount");
                            Log.i("min", minAmount);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // In finally, so a parse error or an error code still opens the latch and
                        // the worker still finishes the activity.
                        latch.countDown();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A failed request replaces the result set at tap time with RESULT_CANCELED
                    // and no Intent; the worker still adds limits to its Intent and finishes.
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
     * Set once the entry-selected row has been tapped to clear it.
     */
    boolean isfirst = false;
    /**
     * Read and set only on the main thread by the row click listener.
     */
    boolean chosen = false;//已点选一张，页面取完详情即关闭
}
