/*
 * Shows the member's points screen: a header with the current points, rank and progress toward the
 * next rank, and below it a pull-to-refresh list of rank tiers fetched from the server page by
 * page. initViews shows the stored point total, starts the member-point request, wires the click
 * and refresh listeners, attaches the adapter and schedules the first refresh. Each refresh calls
 * getRankPoint, which tracks the page in currentPage and either replaces or extends the adapter's
 * list. Both requests read a JSON reply whose header.code is 0 on success; any other code shows
 * header.msg and the code in a toast.
 */
package com.custom.bill.piaojuke.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.adapter.MyBaseAdapter;
import com.custom.bill.piaojuke.bean.info.JiFenInfo;
import com.custom.bill.piaojuke.bean.info.MyUserInfo;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JifenActivity extends MyBaseActivity implements View.OnClickListener{

    @ViewInject(R.id.back_btn)
    private LinearLayout back_btn;
    @ViewInject(R.id.jifen_detail)
    private TextView jifen_detail;
    @ViewInject(R.id.jifen_guize_btn)
    private TextView jifenguize_btn;
    @ViewInject(R.id.jifen_progressBar)
    private ProgressBar jifen_progressBar;
    @ViewInject(R.id.jifen_listview)
    private PullToRefreshListView refreshListView;
    private FragmentManager fragmentManager;

    @ViewInject(R.id.curPoint)
    private TextView curPoint;
    @ViewInject(R.id.curRank)
    private TextView curRank;
    @ViewInject(R.id.nextRank)
    private TextView nextRank;
    /**
     * Point total read through getData in initViews, defaulting to "0"; it only supplies the first
     * header text.
     */
    String pointTotal;
    /**
     * 1-based number of the rank page last requested; it is 0 before the first refresh, so a first
     * pull-up also asks for page 1.
     */
    private int currentPage;
    /**
     * Rebuilt on every getRankPoint call, so it holds only the rows of the latest response, never
     * the whole list.
     */
    private ArrayList<JiFenInfo> data;
    private MyAdapter myAdapter;
    /**
     * Points needed for the next rank, as last returned by getMemberPoint.
     */
    private int nextPoint;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_jifen;
    }

    @Override
    protected void initViews() {
        // The cached total is shown at once; getMemberPoint later updates the MyUserInfo total and
        // the rank views but does not rewrite this text.
        pointTotal = getData("pointTotal", "0");
        curPoint.setText("当前积分："+pointTotal);
        getMemberPoint();
        back_btn.setOnClickListener(this);
        jifenguize_btn.setOnClickListener(this);
        jifen_detail.setOnClickListener(this);
        // BOTH enables pull-down to reload and pull-up to load the next page.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the top scrolls the view to a negative Y, so a negative value
                // selects a reload from page 1 and anything else loads the following page.
                if (refreshListView.getScrollY()<0) {
                    getRankPoint(true);
                }else {
                    getRankPoint(false);
                }
            }
        });
        myAdapter = new MyAdapter(this);
        refreshListView.setAdapter(myAdapter);

        // After 100 ms this puts the list into the refreshing state from the top, which calls the
        // listener above and so loads the first page.
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                refreshListView.setRefreshing();
                return true;
            }
        }).sendEmptyMessageDelayed(0,100);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.jifen_guize_btn:
                goActivity(JifenGuizeActivyty.class,null);
                break;
            case R.id.jifen_detail:
                goActivity(JiFenDetailActivity.class,null);
                break;

        }
    }

    /**
     * Needs both the session ID and the member ID; if either is null only a toast is shown and no
     * request is sent.
     */
    public void getMemberPoint(){
        String sessionID = UserInfo.getInstance(this).getSessionID();
        String memberID = UserInfo.getInstance(this).getMemberID();
        if (sessionID == null || memberID == null) {
            ToastUtils.showShort(this,"请重新登录");
        }else{
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID",sessionID);
            params.addQueryStringParameter("memberID",memberID);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getMemberPoint.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    try {
                        JSONObject jsonObject1 = new JSONObject("" + responseInfo.result);
                        JSONObject header = jsonObject1.getJSONObject("header");
                        if (header.getInt("code") != 0) {
                            ToastUtils.showShort(JifenActivity.this, header.getString("msg")+":"+header.getString("code"));
                        } else {
                            JSONObject body = jsonObject1.getJSONObject("body");
                            // Saves the server's current point total on the shared MyUserInfo
                            // instance.
                            MyUserInfo.getInstance()
                                    .setPointTotal(body.getInt("curPoint"));
                            nextPoint = body.getInt("nextPoint");
                            // Integer percent of the way to the next rank, e.g. curPoint 250 and
                            // nextPoint 1000 give 25, while 999 of 1000 gives 99 because the
                            // division truncates; the check avoids dividing by zero and leaves the
                            // bar unchanged when nextPoint is 0 or less.
                            if (body.getInt("nextPoint")>0) {
                                jifen_progressBar.setProgress(body.getInt("curPoint") * 100 / body.getInt("nextPoint"));
                            }
                            curRank.setText("当前等级:" + body.getString("rankName"));
                            nextRank.setText(body.getString("nextRankName"));

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Failures are reported as either no connection or a busy server, depending on
                    // the current network state.
                    if (!NetWork.isConnected(JifenActivity.this)) {
                        ToastUtils.showShort(JifenActivity.this,"当前无网络连接");
                    }else {
                        ToastUtils.showShort(JifenActivity.this,"服务器忙，稍后再试");
                    }
                }
            });
        }
    }

    /**
     * true restarts from page 1 and replaces the list; false moves to the next page and appends to
     * it.
     */
    public void getRankPoint(boolean refreshType){
        data = new ArrayList<>();
        if (refreshType) {
            currentPage = 1;
        }else {
            // The page is advanced before the request, and the callbacks step it back on failure
            // so the next pull-up asks for the same page again.
            currentPage++;
        }
        String sessionID = UserInfo.getInstance(this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(this,"请重新登录");
        }else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID",sessionID);
            // Rows per page is fixed at 10.
            params.addQueryStringParameter("pageNumber","10");
            params.addQueryStringParameter("currentPage",""+currentPage);
            // 10-second connection timeout; identical GET requests within the 10-minute cache
            // expiry may be answered from the xUtils cache rather than the server.
            HttpUtils httpUtils = new HttpUtils(10000);
            httpUtils.configCurrentHttpCacheExpiry(10*60*1000);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getRankPoint.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    // Ends the refresh animation before parsing, so the header or footer closes
                    // even if the JSON is malformed.
                    refreshListView.onRefreshComplete();
                    try {
                        JSONObject jsonObject1 = new JSONObject("" + responseInfo.result);
                        JSONObject header = jsonObject1.getJSONObject("header");
                        if (header.getInt("code") != 0) {
                            // Page 1 is never stepped back, so the counter cannot drop to 0.
                            if (currentPage > 1) {
                                currentPage--;
                            }
                            ToastUtils.showShort(JifenActivity.this, header.getString("msg")+":"+header.getString("code"));
                        } else {
                            JSONObject body = jsonObject1.getJSONObject("body");
                            JSONObject dataObject = body.getJSONObject("data");
                            JSONArray jsonArray = dataObject.getJSONArray("rows");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                JiFenInfo jiFenInfo = new JiFenInfo();
                                jiFenInfo.setLevel(jsonObject2.getString("name"));
                                jiFenInfo.setStart(jsonObject2.getString("upPoint"));
                                // Each row is mapped to one JiFenInfo; a row missing any of these
                                // four keys throws JSONException, and then the whole page is
                                // dropped and only the stack trace is printed.
                                jiFenInfo.setTequan(jsonObject2.getString("shortname"));//特权
                                jiFenInfo.setUrl(jsonObject2.getString("listImage"));
                                data.add(jiFenInfo);
                            }
                            // Page 1 replaces the adapter's list; later pages are appended, so
                            // page 2 with 10 rows gives 20 items.
                            if (currentPage == 1) {
                                myAdapter.setListObj(data);
                            }else {
                                myAdapter.getListObj().addAll(data);
                            }
                            myAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // The page counter is rolled back here too, keeping currentPage equal to the
                    // last page that actually loaded.
                    refreshListView.onRefreshComplete();
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    if (!NetWork.isConnected(JifenActivity.this)) {
                        ToastUtils.showShort(JifenActivity.this,"当前无网络连接");
                    }else {
                        ToastUtils.showShort(JifenActivity.this,"服务器忙，稍后再试");
                    }
                }
            });
        }

    }

    /**
     * Binds each JiFenInfo to an item_jifen row: the image at its URL goes into the level view,
     * and its start points and tequan text go into their text views.
     */
    class MyAdapter extends MyBaseAdapter<JiFenInfo>{

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int setLatoutId() {
            return R.layout.item_jifen;
        }

        @Override
        public void initViews(AdapterHolder holder, JiFenInfo object, int position, int type) {
            // A null item leaves the row's views as they are.
            if (object != null) {
                ImageLoader.getInstance().displayImage(object.getUrl(),holder.getImageView(R.id.level));
                holder.setText(R.id.start,object.getStart());
                holder.setText(R.id.tequan,object.getTequan());
            }
        }
    }


}
