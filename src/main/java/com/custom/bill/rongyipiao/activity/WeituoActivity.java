/*
 * Shows the user's entrust orders in a pull-to-refresh list that pages through a GET endpoint, and
 * lets each row be switched on or off or deleted through two more GET endpoints. Every request
 * reads the session ID from UserInfo, shows a toast and stops if it is null, and parses a JSON
 * reply whose header.code must be 0 before the body is used. getMyEntrust fills the shared
 * arrayList and currentPage and redraws through MyAdapter. The adapter's row listeners call
 * memberUpdateEntrustState and memberDeleteEntrust, whose successes write back into that same list
 * or reload it from page 1.
 */
package com.custom.bill.rongyipiao.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.ActivityStack;
import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.bean.info.WeituoInfo;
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
 * Registers itself with ActivityStack on setup, loads the first page automatically after a short
 * delay, and keeps all row data in one list shared by the network callbacks and the adapter.
 */
public class WeituoActivity extends MyBaseActivity {

    @ViewInject(R.id.refresh_listView)
    PullToRefreshListView refreshListView;
    private MyAdapter myAdapter;
    /**
     * Backing list for MyAdapter; it is cleared only when a reply for page 1 arrives and is
     * otherwise appended to, one WeituoInfo per JSON row.
     */
    private ArrayList<WeituoInfo> arrayList;
    /**
     * Page number of the last request; it starts at 0, so the first request asks for page 1 either
     * way, and it is stepped back when a load-more request fails.
     */
    private int currentPage;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_weituo;
    }

    @Override
    protected void initViews() {
        ActivityStack.getInstance().addActivity(this);
        // BOTH lets the list be pulled from the top to reload and from the bottom to load the next
        // page, and both go to the same listener below.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
               // A negative scroll offset is read as a pull from the top, which reloads from page
               // 1; any other value is taken as a pull from the bottom and asks for the next page.
               getMyEntrust(refreshListView.getScrollY()<0);
            }
        });
        arrayList=new ArrayList<>();
        myAdapter=new MyAdapter();
        refreshListView.setAdapter(myAdapter);
        // Delayed by 100 ms so the list is in place before it is put into the refreshing state,
        // which makes the first page load through the same refresh path as a manual pull.
        Handler handler=new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                refreshListView.setRefreshing();
                return true;
            }
        });
        handler.sendEmptyMessageDelayed(0,100);
        Log.i("onStart", "=====");
    }

    @OnClick({R.id.back_btn,R.id.add})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.add:
                goActivity(WeituoAddActivity.class,null);
                break;
        }
    }

    /**
     * Loads one page of entrusts; pullDown true restarts at page 1, false moves on one page, and
     * each failure path rolls the page counter back so the same page is asked for again next time.
     */
    public void getMyEntrust(final  boolean pullDown){
        if (pullDown){
            currentPage=1;
        }
        else {
            currentPage+=1;
        }
        String token = UserInfo.getInstance(this).getSessionID();
        if (token==null){
            ToastUtils.showShort(this,"请重新登录");
            refreshListView.onRefreshComplete();
            // With no session the request is never sent, so a load-more step is undone; for
            // example page 2 becomes 3 here and goes straight back to 2.
            if (!pullDown){
                currentPage-=1;
            }
        }else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID",token);
            // The page size sent with every request is fixed at 3 rows.
            params.addQueryStringParameter("pageNumber", "3");
            params.addQueryStringParameter("currentPage", currentPage + "");
            HttpUtils utils = new HttpUtils(10000);
            // A cache expiry of 0 makes xUtils send each request to the server instead of
            // answering from its HTTP cache, so a reload after an update or delete sees the new
            // state.
            utils.configCurrentHttpCacheExpiry(0);
            utils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.1/kpbase/api/getMyEntrust.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("委托订购：", responseInfo.result + "");
                    refreshListView.onRefreshComplete();
                    // Keys off the page number and not pullDown, so a first load that comes in as
                    // a pull-up from page 0 still starts from an empty list and does not add to
                    // stale rows.
                    if (currentPage==1){
                        arrayList.clear();
                        myAdapter.notifyDataSetChanged();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result+"");
                        JSONObject header = jsonObject.getJSONObject("header");
                        int code = header.getInt("code");
                        // A non-zero code shows the server message and code as a toast; only a
                        // load-more is undone, because a reload is already at page 1.
                        if (code != 0) {
                            if (!pullDown){
                                currentPage-=1;
                            }
                            ToastUtils.showShort(WeituoActivity.this, header.getString("msg")+":"+header.getString("code"));
                        } else {
                            JSONObject body = jsonObject.getJSONObject("body");
                            JSONObject data = body.getJSONObject("data");
                            JSONArray rows = data.getJSONArray("rows");
                            // Each row becomes a WeituoInfo whose amounts, rates and day counts
                            // are stored as display strings with a unit suffix, for example
                            // minAmount 5000 becomes "5000 元"; a missing key or wrong type throws
                            // and leaves any rows added so far in the list.
                            for (int i=0;i<rows.length();i++){
                                JSONObject object = rows.getJSONObject(i);
                                WeituoInfo info = new WeituoInfo();
                                info.setWt_id(object.getString("id"));
                                info.setMinAmount(object.getInt("minAmount") + " 元");
                                info.setMaxAmount(object.getInt("maxAmount") + " 元");
                                info.setMinRate(object.getInt("minRate") + " %");
                                info.setMaxRate(object.getInt("maxRate") + " %");
                                info.setMinDays(object.getInt("minDays") + " 天");
                                info.setMaxDays(object.getInt("maxDays") + " 天");
                                info.setWt_max_time(object.getInt("days") + " 天");
                                info.setWt_time(object.getString("applyTime"));
                                info.setShouli_time(object.getString("acceptTimeStr"));
                                // isDone is stored as the on/off state that the adapter's switch
                                // reads, where 1 shows the switch open.
                                info.setState(object.getInt("isDone"));
                                info.setMoney_paid(object.getInt("total") + " 元");
                                arrayList.add(info);
                            }
                          myAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        // Redraws even on a parse failure, because a page-1 reply may already have
                        // cleared the list above.
                        myAdapter.notifyDataSetChanged();
                        ToastUtils.showShort(WeituoActivity.this, "数据解析失败");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    refreshListView.onRefreshComplete();
                    // Unlike the server-error path, this rolls back on any page above 1, so a
                    // failed reload stays at 1 and a failed load-more from 2 to 3 returns to 2.
                    if (currentPage>1){
                        currentPage-=1;
                    }
                    // Tells a missing connection apart from a server or timeout failure only to
                    // choose the toast text.
                    if (!NetWork.isConnected(WeituoActivity.this)) {
                        ToastUtils.showShort(WeituoActivity.this, "当前无网络连接");
                    } else {
                        ToastUtils.showShort(WeituoActivity.this, "服务器忙，稍后再试");
                    }
                }
            });
        }
    }

    /**
     * Deletes one entrust by ID behind a cancelable progress dialog and, on success, reloads the
     * list from page 1 rather than removing the row locally.
     */
    public void memberDeleteEntrust(String entrustID) {
        final ProgressDialog progressDialog = ProgressDialog.show(this,"","正在删除请稍候",true,true);
        String token = UserInfo.getInstance(this).getSessionID();
        if (token==null){
            progressDialog.dismiss();
            ToastUtils.showShort(this,"请重新登录");
        }else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID",token);
            params.addQueryStringParameter("entrustID",entrustID);
            HttpUtils utils = new HttpUtils(10000);
            utils.configCurrentHttpCacheExpiry(0);
            utils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.1/kpbase/api/memberDeleteEntrust.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    progressDialog.dismiss();
                    Log.i("删除委托订购：", responseInfo.result + "");
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result+"");
                        JSONObject header = jsonObject.getJSONObject("header");
                        int code = header.getInt("code");
                        if (code != 0) {
                            ToastUtils.showShort(WeituoActivity.this, header.getString("msg")+":"+header.getString("code"));
                        } else {
                            ToastUtils.showShort(WeituoActivity.this,"删除成功");
                            // Reloading resets currentPage to 1, so the list shows only the first
                            // page after a delete even if more pages had been loaded.
                            getMyEntrust(true);
                        }
                    } catch (JSONException e) {
                        // The dialog was already dismissed at the top of onSuccess; this second
                        // call keeps it closed if parsing fails.
                        progressDialog.dismiss();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    progressDialog.dismiss();
                    if (!NetWork.isConnected(WeituoActivity.this)) {
                        ToastUtils.showShort(WeituoActivity.this, "当前无网络连接");
                    } else {
                        ToastUtils.showShort(WeituoActivity.this, "服务器忙，稍后再试");
                    }
                }
            });
        }
    }

    /**
     * Sends the new on/off value for one entrust; on success it changes the tapped switch image,
     * updates the matching WeituoInfo and redraws, so the image and the data stay in step.
     */
    public void memberUpdateEntrustState(String entrustID,final int isVaild,int index, ImageView newprofitalarm_switch_btn) {
        final ProgressDialog progressDialog =ProgressDialog.show(this,"","正在更新委托状态",true,true);
        String token = UserInfo.getInstance(this).getSessionID();
        if (token==null){
            progressDialog.dismiss();
            ToastUtils.showShort(this,"请重新登录");
        }else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID",token);
            params.addQueryStringParameter("entrustID",entrustID);
            // The value goes out under the key isValid; 1 means open and 0 means closed, matching
            // the state values read from isDone.
            params.addQueryStringParameter("isValid",isVaild+"");
            HttpUtils utils = new HttpUtils(10000);
            utils.configCurrentHttpCacheExpiry(0);
            utils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.1/kpbase/api/memberUpdateEntrustState.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    progressDialog.dismiss();
                    Log.i("更新委托状态：", responseInfo.result + "");
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result+"");
                        JSONObject header = jsonObject.getJSONObject("header");
                        int code = header.getInt("code");
                        if (code != 0) {
                            ToastUtils.showShort(WeituoActivity.this, header.getString("msg")+":"+header.getString("code"));
                        } else {
                            // Only 0 and 1 change the image and stored state; any other value
                            // would skip both branches and just redraw.
                            if (isVaild==1){
                              newprofitalarm_switch_btn.setImageResource(R.mipmap.set_button_open);
                              updateState(entrustID,1);
                                ToastUtils.showShort(WeituoActivity.this,"委托已开启");
                            }
                            else if (isVaild==0) {
                                newprofitalarm_switch_btn.setImageResource(R.mipmap.set_button_close);
                                updateState(entrustID,0);
                                ToastUtils.showShort(WeituoActivity.this,"委托已关闭");
                            }
                            // The redraw rebinds rows from the updated list, so the next tap on
                            // this row reads the new state and sends the opposite value.
                            myAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    progressDialog.dismiss();
                    if (!NetWork.isConnected(WeituoActivity.this)) {
                        ToastUtils.showShort(WeituoActivity.this, "当前无网络连接");
                    } else {
                        ToastUtils.showShort(WeituoActivity.this, "服务器未响应");
                    }
                }
            });
        }
    }

    /**
     * Sets the state on every list entry whose ID matches; TextUtils.equals also treats two null
     * IDs as equal, and an ID not in the list changes nothing.
     */
    private void updateState(String entrustID, int state){
        for (WeituoInfo info:arrayList){
            if (TextUtils.equals(entrustID,info.getWt_id())){
                info.setState(state);
            }
        }
    }
    /**
     * Binds arrayList to rows of item_weituo, reusing row views through a HolderView stored in
     * each view's tag.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The list position doubles as the row ID, so IDs are not stable across reloads.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Views and holders are created only for new rows; recycled rows reuse the holder from
            // their tag, so every field must be set again on each bind.
            if (convertView==null){
                convertView = LayoutInflater.from(WeituoActivity.this).inflate(R.layout.item_weituo,null);
                HolderView holderView = new HolderView();
                holderView.date = (TextView) convertView.findViewById(R.id.date);
                holderView.shouli_date = (TextView) convertView.findViewById(R.id.date_shouli);
                holderView.minAmount = (TextView) convertView.findViewById(R.id.minAmount);
                holderView.maxAmount = (TextView) convertView.findViewById(R.id.maxAmount);
                holderView.minRate = (TextView) convertView.findViewById(R.id.minRate);
                holderView.maxRate = (TextView) convertView.findViewById(R.id.maxRate);
                holderView.minDays = (TextView) convertView.findViewById(R.id.minDays);
                holderView.maxDays = (TextView) convertView.findViewById(R.id.maxDays);
                holderView.max_time = (TextView) convertView.findViewById(R.id.max_time);
                holderView.money_paid = (TextView) convertView.findViewById(R.id.money_paid);
                holderView.newprofitalarm_switch_btn = (ImageView) convertView.findViewById(R.id.newprofitalarm_switch_btn);
                holderView.layout_delete= (LinearLayout) convertView.findViewById(R.id.layout_delete);
                convertView.setTag(holderView);
            }
           // The entry and its state are captured in final locals so the click listeners below act
           // on the row as it was when bound.
           final WeituoInfo info = arrayList.get(position);
            HolderView holderView = (HolderView) convertView.getTag();
            holderView.date.setText("订购日期："+info.getWt_time());
            holderView.minAmount.setText(info.getMinAmount());
            holderView.maxAmount.setText(info.getMaxAmount());
            holderView.minRate.setText(info.getMinRate());
            holderView.maxRate.setText(info.getMaxRate());
            holderView.minDays.setText(info.getMinDays());
            holderView.maxDays.setText(info.getMaxDays());
            holderView.max_time.setText(info.getWt_max_time());
            holderView.money_paid.setText(info.getMoney_paid());
            final ImageView newprofitalarm_switch_btn = holderView.newprofitalarm_switch_btn;
            final int state = info.getState();
            if (state==1){
                newprofitalarm_switch_btn.setImageResource(R.mipmap.set_button_open);
            }else {
                newprofitalarm_switch_btn.setImageResource(R.mipmap.set_button_close);
            }
            // A tap sends the opposite of the bound state: 1 sends 0 to close, any other value
            // sends 1 to open.
            newprofitalarm_switch_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (state==1){
                        memberUpdateEntrustState(info.getWt_id(),0,position, newprofitalarm_switch_btn);
                    }else {
                       memberUpdateEntrustState(info.getWt_id(),1,position,newprofitalarm_switch_btn );
                    }

                }
            });
            final LinearLayout layout_delete = holderView.layout_delete;
          layout_delete.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  memberDeleteEntrust(info.getWt_id());
              }
          });
            // org.json's getString turns a JSON null into the text "null", so both that text and
            // an empty value are shown as still being processed.
            if (TextUtils.isEmpty(info.getShouli_time())||"null".equals(info.getShouli_time())){
                holderView.shouli_date.setText("正在受理中");
            }
            else {
                holderView.shouli_date.setText("受理日期："+info.getShouli_time());
                // Once an accept time exists, the switch is shown open whatever the stored state,
                // and neither the switch nor the delete area takes clicks.
                newprofitalarm_switch_btn.setImageResource(R.mipmap.set_button_open);
                newprofitalarm_switch_btn.setClickable(false);
                layout_delete.setClickable(false);

            }
            return convertView;
        }
    }

    /**
     * Caches the row's child views after the first findViewById so later binds of a recycled row
     * skip the lookups.
     */
    class HolderView{
        ImageView newprofitalarm_switch_btn;
        TextView date;
        TextView shouli_date;
        TextView minAmount;
        TextView maxAmount;
        TextView minRate;
        TextView maxRate;
        TextView minDays;
        TextView maxDays;
        TextView money_paid;
        TextView max_time;
        LinearLayout layout_delete;
    }
}
