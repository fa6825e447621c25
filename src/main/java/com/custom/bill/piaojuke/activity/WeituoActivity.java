/*
 * Shows the signed-in user's entrust records in a pull-to-refresh list that loads page by page,
 * and lets each row be switched on or off or deleted. When the screen opens, it starts one
 * refresh. The refresh listener calls getMyEntrust, which sets currentPage, sends a GET request,
 * turns the header/body JSON into WeituoInfo rows in arrayList and tells MyAdapter to redraw. The
 * two shared fields, arrayList and currentPage, link the list callbacks and the network callbacks.
 * A successful delete reloads from page 1, while a successful state change edits arrayList in
 * place through updateState before the adapter rebinds.
 */
package com.custom.bill.piaojuke.activity;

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
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.bean.info.UserInfo;
import com.custom.bill.piaojuke.bean.info.WeituoInfo;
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

public class WeituoActivity extends MyBaseActivity {

    /**
     * One-based number of the last page asked for: reset to 1 on a pull-down, raised by one on a
     * pull-up, and lowered again when a later page fails, so the next pull-up asks for the same
     * page again.
     */
    private int currentPage;
    private MyAdapter myAdapter;
    /**
     * Rows behind MyAdapter. They are cleared only when a page-1 response arrives; every other
     * page is appended to the end.
     */
    private ArrayList<WeituoInfo> arrayList;
    @ViewInject(R.id.refresh_listView)
    PullToRefreshListView refreshListView;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_weituo;
    }

    @Override
    protected void initViews() {
        ActivityStack.getInstance().addActivity(this);
        // BOTH turns on the pull-down header and the pull-up footer, and scrolling stays possible
        // while a load is running.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A negative scrollY means the header was pulled down past the top, so the list
                // reloads from page 1; a footer pull gives a positive or zero value and loads the
                // next page.
                if(refreshListView.getScrollY()<0){
                    getMyEntrust(true);
                }else {
                    getMyEntrust(false);
                }

            }
        });
        // The list and adapter must exist before the delayed refresh below runs, because the
        // response callback writes into arrayList and notifies myAdapter.
        arrayList=new ArrayList<WeituoInfo>();
        myAdapter=new MyAdapter();
        refreshListView.setAdapter(myAdapter);
        // Starts the first load by putting the list into its refreshing state after a 100 ms delay
        // on the main thread, instead of calling getMyEntrust straight from initViews.
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                refreshListView.setRefreshing();
                return true;
            }
        }).sendEmptyMessageDelayed(0,100);
        Log.i("onStart","=====");
    }
    @OnClick({R.id.back_btn,R.id.add})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.add:
                //进入添加委托页面
                goActivity(WeituoAddActivity.class,null);
                break;
        }
    }
    public void getMyEntrust(boolean freshType){
        String sessionID= UserInfo.getInstance(this).getSessionID();
        // Without a session, the spinner is stopped so the list does not stay stuck refreshing,
        // and currentPage is left unchanged because the method returns before the page arithmetic.
        if(sessionID==null){refreshListView.onRefreshComplete();ToastUtils.showShort(this,"请重新登录");return;}
        // Example: after pages 1 and 2 have loaded, currentPage is 2; a pull-up makes it 3, and if
        // that request fails the callbacks put it back to 2.
        if(freshType){
            currentPage=1;
        }else {
            currentPage++;
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sessionID",sessionID);
        params.addQueryStringParameter("pageNumber","3");
        params.addQueryStringParameter("currentPage",""+currentPage);
        // Ten-second timeout, and a cache expiry of 0, so each GET goes to the server and a
        // refresh shows recent deletes and state changes.
        HttpUtils httputils = new HttpUtils(10*1000);
        httputils.configCurrentHttpCacheExpiry(0);
        httputils.send(HttpRequest.HttpMethod.GET,
                "http://203.0.113.10/kpbase/api/getMyEntrust.json?",
                params ,
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        Log.i("委托订购：","" + responseInfo.result);
                        refreshListView.onRefreshComplete();
                        // The old rows are cleared only once the page-1 response is in, so they
                        // stay visible while the reload runs; the notify keeps the adapter count
                        // in step with the now-empty list.
                        if (currentPage==1){
                            arrayList.clear();
                            myAdapter.notifyDataSetChanged();
                        }
                        try {
                            JSONObject jsonObject=new JSONObject("" + responseInfo.result);
                            JSONObject header=jsonObject.getJSONObject("header");
                            int code=header.getInt("code");
                            // On a non-zero header code, no rows are added, the page number is
                            // rolled back and the server message is shown with its code. For page
                            // 1 the list has already been emptied above.
                            if(code!=0){
                                if(currentPage>1){
                                    currentPage--;
                                }
                                ToastUtils.showShort(WeituoActivity.this,header.getString("msg")+":"+header.getString("code"));
                                return;
                            }
                            JSONObject body=jsonObject.getJSONObject("body");
                            JSONObject data=body.getJSONObject("data");
                            // The rows are read from body.data.rows. Each numeric field gets a
                            // display unit added here (for example minAmount 5000 becomes "5000
                            // 元"), so the adapter can set the text directly without formatting.
                            JSONArray jsonArray=data.getJSONArray("rows");
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject object=jsonArray.getJSONObject(i);
                                WeituoInfo weituoInfo=new WeituoInfo();
                                weituoInfo.setWt_id(object.getString("id"));
                                weituoInfo.setMinAmount(object.getInt("minAmount") + " 元");
                                weituoInfo.setMaxAmount(object.getInt("maxAmount") + " 元");
                                weituoInfo.setMinRate(object.getInt("minRate") + " %");
                                weituoInfo.setMaxRate(object.getInt("maxRate") + " %");
                                weituoInfo.setMinDays(object.getInt("minDays") + " 天");
                                weituoInfo.setMaxDays(object.getInt("maxDays") + " 天");
                                weituoInfo.setWt_max_time(object.getInt("days") + " 天");
                                weituoInfo.setWt_time(object.getString("applyTime"));
                                weituoInfo.setShouli_time(object.getString("acceptTimeStr"));
                                // isDone becomes the row's switch state: the adapter draws 1 as
                                // open and any other value as closed.
                                weituoInfo.setState(object.getInt("isDone"));
                                weituoInfo.setMoney_paid(object.getInt("total") + " 元");
                                arrayList.add(weituoInfo);
                            }
                            myAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            myAdapter.notifyDataSetChanged();
                            ToastUtils.showShort(WeituoActivity.this,"数据解析失败");
                            e.printStackTrace();
                        }                        }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A transport failure also undoes the page increase. The toast tells a
                        // missing connection apart from a busy server.
                        refreshListView.onRefreshComplete();
                        if(currentPage>1){
                            currentPage--;
                        }
                        if(!NetWork.isConnected(WeituoActivity.this)){
                            ToastUtils.showShort(WeituoActivity.this,"当前无网络连接");
                        }else {
                            ToastUtils.showShort(WeituoActivity.this,"服务器忙，稍后再试");
                        }
                    }
                });
    }
    /**
     * 删除委托接口
     */
    public void memberDeleteEntrust(String entrustId){
        // The dialog is indeterminate and can be cancelled, but cancelling it only hides it and
        // leaves the request running.
        final ProgressDialog progressDialog=ProgressDialog.show(this,"","正在删除请稍候",true,true);
        String sessionID= UserInfo.getInstance(this).getSessionID();
        if(sessionID==null){progressDialog.dismiss();ToastUtils.showShort(this,"请重新登录");return;}
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sessionID",sessionID);
        params.addQueryStringParameter("entrustID",entrustId);
        HttpUtils httputils = new HttpUtils(10*1000);
        httputils.configCurrentHttpCacheExpiry(0);
        httputils.send(HttpRequest.HttpMethod.GET,
                "http://203.0.113.10/kpbase/api/memberDeleteEntrust.json?",
                params ,
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        progressDialog.dismiss();
                        Log.i("删除委托订购：","" + responseInfo.result);
                        try {
                            JSONObject jsonObject=new JSONObject("" + responseInfo.result);
                            JSONObject header=jsonObject.getJSONObject("header");
                            int code=header.getInt("code");
                            if(code!=0){
                                ToastUtils.showShort(WeituoActivity.this,header.getString("msg")+":"+header.getString("code"));
                                return;
                            }
                            ToastUtils.showShort(WeituoActivity.this,"删除成功");
                            // Rather than removing the row locally, a successful delete reloads
                            // from page 1, which also resets paging and drops any later pages
                            // loaded before.
                            getMyEntrust(true);
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }                        }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        if(!NetWork.isConnected(WeituoActivity.this)){
                            ToastUtils.showShort(WeituoActivity.this,"当前无网络连接");
                        }else {
                            ToastUtils.showShort(WeituoActivity.this,"服务器忙，稍后再试");
                        }
                    } });
    }

    /**
     * 修改委托状态接口
     */
    public void memberUpdateEntrustState(final String entrustId, final int state,final int position, final ImageView newprofitalarm_switch_btn){
        // state is the target value sent as isValid. The row's button is passed in so its icon can
        // change as soon as the server accepts.
        final ProgressDialog progressDialog=ProgressDialog.show(this,"","正在更新委托状态",true,true);
        String sessionID= UserInfo.getInstance(this).getSessionID();
        if(sessionID==null){progressDialog.dismiss();ToastUtils.showShort(this,"请重新登录");return;}
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sessionID",sessionID);
        params.addQueryStringParameter("entrustID",entrustId);
        params.addQueryStringParameter("isValid",""+state);
        HttpUtils httputils = new HttpUtils(10*1000);
        httputils.configCurrentHttpCacheExpiry(0);
        httputils.send(HttpRequest.HttpMethod.GET,
                "http://203.0.113.10/kpbase/api/memberUpdateEntrustState.json?",
                params ,
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        progressDialog.dismiss();
                        Log.i("更新委托状态：","" + responseInfo.result);
                        try {
                            JSONObject jsonObject=new JSONObject("" + responseInfo.result);
                            JSONObject header=jsonObject.getJSONObject("header");
                            int code=header.getInt("code");
                            if(code!=0){
                                ToastUtils.showShort(WeituoActivity.this,header.getString("msg")+":"+header.getString("code"));
                                return;
                            }
                            // The icon is set at once, and the model is updated too, so the rebind
                            // caused by notifyDataSetChanged draws the same icon and captures the
                            // new state for the next tap. Any state other than 0 or 1 only causes
                            // the notify.
                            if(state==1){
                                newprofitalarm_switch_btn.setImageResource(R.mipmap.set_button_open);
                                updateState(entrustId,1);
                                ToastUtils.showShort(WeituoActivity.this,"委托已开启");
                            }else if (state==0){
                                newprofitalarm_switch_btn.setImageResource(R.mipmap.set_button_close);
                                updateState(entrustId,0);
                                ToastUtils.showShort(WeituoActivity.this,"委托已关闭");
                            }
                            myAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }                        }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        if(!NetWork.isConnected(WeituoActivity.this)){
                            ToastUtils.showShort(WeituoActivity.this,"当前无网络连接");
                        }else {
                            ToastUtils.showShort(WeituoActivity.this,"服务器未响应");
                        } }
                });
    }

    /**
     * Linear scan that compares ids with TextUtils.equals, so null ids do not throw. Every row
     * with a matching id is updated.
     */
    private void updateState(String entrustId, int state){
        for(WeituoInfo info:arrayList){
            if(TextUtils.equals(entrustId,info.getWt_id())){
                info.setState(state);
            }
        }
    }

    /**
     * Reads arrayList directly, so every change to the list must be followed by
     * notifyDataSetChanged on the main thread; item ids are just positions.
     */
    private class MyAdapter extends BaseAdapter{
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row layout is inflated only when there is no recycled view; its child views
            // are found once and kept in the tag for later binds.
            if(convertView==null){
                convertView= LayoutInflater.from(WeituoActivity.this).inflate(R.layout.item_weituo,null);
                HolderView holderView=new HolderView();
                holderView.date  =(TextView)convertView.findViewById(R.id.date);
                holderView.shouli_date=(TextView)convertView.findViewById(R.id.date_shouli);
                holderView.minAmount=(TextView)convertView.findViewById(R.id.minAmount);
                holderView.maxAmount=(TextView)convertView.findViewById(R.id.maxAmount);
                holderView.minRate=(TextView)convertView.findViewById(R.id.minRate);
                holderView.maxRate=(TextView)convertView.findViewById(R.id.maxRate);
                holderView.minDays=(TextView)convertView.findViewById(R.id.minDays);
                holderView.maxDays=(TextView)convertView.findViewById(R.id.maxDays);
                holderView.max_time=(TextView)convertView.findViewById(R.id.max_time);
                holderView.money_paid=(TextView)convertView.findViewById(R.id.money_paid);
                holderView.newprofitalarm_switch_btn  =(ImageView)convertView.findViewById(R.id.newprofitalarm_switch_btn);
                holderView.layout_delete=(LinearLayout)convertView.findViewById(R.id.layout_delete);
                convertView.setTag(holderView);
            }
            final WeituoInfo weituoInfo=arrayList.get(position);
            HolderView holderView=(HolderView)convertView.getTag();
            holderView.date.setText("订购日期："+weituoInfo.getWt_time());
            holderView.minAmount.setText(weituoInfo.getMinAmount());
            holderView.maxAmount.setText(weituoInfo.getMaxAmount());
            holderView.minRate.setText(weituoInfo.getMinRate());
            holderView.maxRate.setText(weituoInfo.getMaxRate());
            holderView.minDays.setText(weituoInfo.getMinDays());
            holderView.maxDays.setText(weituoInfo.getMaxDays());
            holderView.max_time.setText(weituoInfo.getWt_max_time());
            holderView.money_paid.setText(weituoInfo.getMoney_paid());

            final ImageView newprofitalarm_switch_btn =holderView.newprofitalarm_switch_btn;
            // The state is captured at bind time, and a tap asks for the opposite: a row in state
            // 1 sends 0, any other row sends 1. Each notify rebinds the row, so the captured value
            // is renewed after a successful change.
            final int state = weituoInfo.getState();
            if(state==1){
                newprofitalarm_switch_btn.setImageResource(R.mipmap.set_button_open);
            }else {
                newprofitalarm_switch_btn.setImageResource(R.mipmap.set_button_close);
            }
            newprofitalarm_switch_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(state==1){
                        memberUpdateEntrustState(weituoInfo.getWt_id(),0,position, newprofitalarm_switch_btn);
                    }else {
                        memberUpdateEntrustState(weituoInfo.getWt_id(),1,position, newprofitalarm_switch_btn);
                    }
                }
            });
            LinearLayout layout_delete=holderView.layout_delete;
            layout_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    memberDeleteEntrust(weituoInfo.getWt_id());
                }
            });
            // An accept time that is empty or the literal text "null" counts as not yet accepted.
            // An accepted row is shown as switched on, and both controls are made non-clickable;
            // this must come after the setOnClickListener calls above, because setting a click
            // listener makes a view clickable again.
            if(TextUtils.isEmpty(weituoInfo.getShouli_time())||"null".equals(weituoInfo.getShouli_time())){
                holderView.shouli_date.setText("正在受理中");
            }else {
                holderView.shouli_date.setText("受理日期："+weituoInfo.getShouli_time());
                newprofitalarm_switch_btn.setImageResource(R.mipmap.set_button_open);
                newprofitalarm_switch_btn.setClickable(false);
                layout_delete.setClickable(false);
            }

            return convertView;
        }
    }

    /**
     * Static holder whose views are found once per inflated row and reused on every rebind of that
     * row.
     */
    static class HolderView{
        TextView date,minAmount,maxAmount,minRate,maxRate,minDays,maxDays,max_time,money_paid,shouli_date;
        ImageView newprofitalarm_switch_btn;
        LinearLayout layout_delete;
    }
}
