/*
 * Shows the user's financing applications in a pull-to-refresh list, loaded page by page from a
 * server. initViews first requests a bank-type dictionary, which fills map (dictionary ID to
 * name). After 100 ms it starts a refresh, which calls getMyApply. Each call either reloads page 1
 * or fetches the next page, then replaces or extends the adapter's rows. MyAdapter renders each
 * application and reads map for the bank name at bind time. When num is 1, each row also gets a
 * switch and a delete action that send requests to the server and update the shared isOpen flag or
 * the adapter's list.
 */
package com.custom.bill.rongyipiao.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.jinshusdk.widget.PagerSlidingTabStrip;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.adapter.MyBaseAdapter;
import com.custom.bill.rongyipiao.adapter.MychipiaoAdapter;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.bean.response.BankTypeResponse;
import com.custom.bill.rongyipiao.bean.response.BillImagesInfo;
import com.custom.bill.rongyipiao.bean.response.HeaderResponse;
import com.custom.bill.rongyipiao.bean.response.ResponseObject;
import com.custom.bill.rongyipiao.bean.response.RongziInfoResponse;
import com.custom.bill.rongyipiao.http.BillAPI;
import com.custom.bill.rongyipiao.touchImageview.TouchImageActivity;
import com.custom.bill.rongyipiao.utils.AdapterHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFinanceActivity extends MyBaseActivity {
    @ViewInject(R.id.refresh_listView)
    private PullToRefreshListView refreshListView;

    private MyAdapter myAdapter;
    @ViewInject(R.id.chipiao_editor)
    private TextView chipiao_editor;
    private boolean isEditor = false;
    private PagerSlidingTabStrip pager_title2;
    private String[] str_title = new String[]{"全部","待受理","待验票","待结算","待支付"};
    private ProgressDialog dialog;

    /**
     * Filled by getBankType in response order; it is null until the first dictionary response
     * arrives.
     */
    private List<BankTypeResponse> list;
    /**
     * Maps a dictionary ID to a display name so rows can turn an item's bank type code into text;
     * it stays null until getBankType succeeds.
     */
    private Map<String, String > map;
    @Override
    protected int setContentViewId() {
        return R.layout.activity_my_finance;
    }

    @Override
    protected void initViews() {
        getBankType();
        // BOTH allows pulling down from the top and pulling up from the bottom; the single
        // listener below tells the two apart.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A negative scroll offset is taken as a pull from the top, which reloads from
                // page 1; any other offset is taken as a pull from the bottom, which loads the
                // next page.
                getMyApply(refreshListView.getScrollY() < 0);
            }
        });
        // Start the first load shortly after the view is set up
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Starts the refresh as if the user had pulled, so the listener above runs and
                // performs the first getMyApply call.
                refreshListView.setRefreshing();
                return true;
            }
        }
        );
        // The message is handled on the main thread after initViews returns, so the adapter
        // assigned on the next lines exists before any page response can use it.
        handler.sendEmptyMessageDelayed(0, 100);
        // The one-argument constructor leaves num at 0, so rows built by this adapter take the
        // branch that hides the per-row action layout.
        myAdapter = new MyAdapter(MyFinanceActivity.this);
        refreshListView.setAdapter(myAdapter);
    }

    /**
     * xUtils binds this method to both view IDs; each ID has its own case, and any other view does
     * nothing.
     */
    @OnClick({R.id.back_btn, R.id.chipiao_editor})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.chipiao_editor:
                // The editor button opens RongZiLiuChengActivity with no extras.
                goActivity(RongZiLiuChengActivity.class, null);
                break;
        }
    }

    /**
     * 1-based index of the last requested page. It is advanced before the request is sent and
     * moved back only when a next-page response carries no rows array.
     */
    private int currentPage;
    /**
     * Holds only the rows of the page being loaded; getMyApply replaces it on every call.
     */
    ArrayList<RongziInfoResponse> rongziInfo;
    /**
     * down true resets to page 1 and any other value moves one page forward. For example, after
     * page 1 has loaded, a pull from the bottom moves currentPage from 1 to 2 and the request
     * carries currentPage=2, with pageNumber fixed at 5.
     */
    public void getMyApply(boolean down){
        if (down) {
            currentPage = 1;
        } else {
            currentPage++;
        }
        rongziInfo = new ArrayList<RongziInfoResponse>();
        String sessionID = UserInfo.getInstance(MyFinanceActivity.this).getSessionID();
        // Without a session ID no request is sent, and the user only sees a toast.
        if (sessionID == null) {
            ToastUtils.showShort(MyFinanceActivity.this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("pageNumber", "5");
            params.addQueryStringParameter("currentPage", currentPage + "");
            HttpUtils httpUtils = new HttpUtils();
            // An expiry of 0 makes xUtils skip its GET response cache, so repeated pulls for the
            // same page still reach the server.
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getMyApply.json?", params, new RequestCallBack<Object>() {

                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("______", responseInfo.result + "");
                    // Runs before any parsing, so the refresh indicator closes even when the code
                    // below returns early or throws.
                    refreshListView.onRefreshComplete();
                    Gson gson = new Gson();
                    ResponseObject<HeaderResponse> object = gson.fromJson(String.valueOf(responseInfo.result),
                            new TypeToken<ResponseObject<HeaderResponse>>() {
                            }.getType());

                    try {
                        // The opt methods return null for missing keys, so a missing body, data or
                        // rows entry ends up at the null check below instead of throwing. Text
                        // that is not JSON still throws, and the catch below handles it.
                        JSONObject body = new JSONObject(responseInfo.result + "").optJSONObject("body");
                        JSONObject data = body == null ? null : body.optJSONObject("data");
                        JSONArray array = data == null ? null : data.optJSONArray("rows");
                        if (array == null) {
                            // Undoes the page increment for a next-page request, so the next pull
                            // retries the same page; for example, currentPage 3 goes back to 2. A
                            // reload keeps 1. An empty rows array that is present does not reach
                            // this line.
                            if (!down) currentPage--;
                            return;
                        }

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject job = array.optJSONObject(i);
                            RongziInfoResponse ri = new RongziInfoResponse(job);
                            rongziInfo.add(ri);
                        }
                        // Chooses by the counter, not by down. Page 1 hands the fresh list to the
                        // adapter, replacing old rows. Later pages append their rows to the list
                        // the adapter already holds.
                        if (currentPage == 1) {
                            myAdapter.setListObj(rongziInfo);
                        } else {
                            myAdapter.getListObj().addAll(rongziInfo);
                        }

                        // Needed in both cases so the ListView rebinds with the replaced or
                        // extended data.
                        myAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Closes the indicator on network or server errors too. NetWork.isConnected
                    // then picks between the offline toast and the busy-server toast. currentPage
                    // keeps its advanced value here.
                    refreshListView.onRefreshComplete();
                    if (!NetWork.isConnected(MyFinanceActivity.this)) {
                        ToastUtils.showShort(MyFinanceActivity.this, "当前无网络连接");
                    } else {
                        ToastUtils.showShort(MyFinanceActivity.this, "服务器忙，稍后再试");
                    }

                }
            });
        }
    }



    /**
     * Requests the dictionary entries with code bankType and rebuilds list and map from body.list
     * in the response. Rows bound before this finishes show no bank name until they are bound
     * again.
     */
    public void getBankType(){
        String sessionID = UserInfo.getInstance(MyFinanceActivity.this).getSessionID();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sesionID", sessionID);
        params.addQueryStringParameter("code","bankType");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getdictionary.json?", params, new RequestCallBack<Object>() {

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                Log.i("获取字典表___", responseInfo.result.toString());
                // Both collections are replaced before parsing. If parsing fails partway, they
                // keep only the entries read so far and nothing from the previous load.
                list = new ArrayList<BankTypeResponse>();
                map = new HashMap<String, String>();
                try {
                    JSONArray jsonArray = new JSONObject(responseInfo.result.toString()).optJSONObject("body").optJSONArray("list");
                    for(int i = 0;i< jsonArray.length();i++){
                        JSONObject job = jsonArray.optJSONObject(i);
                        BankTypeResponse bt = new BankTypeResponse(job);
                        list.add(bt);
                        // If two entries share a dictionary ID, the later name wins in map, while
                        // list keeps both.
                        map.put(bt.getDictionaryID(), bt.getName());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (!NetWork.isConnected(MyFinanceActivity.this)) {
                    ToastUtils.showShort(MyFinanceActivity.this, "当前无网络连接");
                } else {
                    ToastUtils.showShort(MyFinanceActivity.this, "服务器忙，稍后再试");
                }
            }
        });
    }



    /**
     * Sends a cancel request. The success callback ignores the response, and a failure only shows
     * one of the two toasts.
     */
    public void loadCancelMyApply(){

        String sessionID = UserInfo.getInstance(MyFinanceActivity.this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(MyFinanceActivity.this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sesionID", sessionID);
            params.addQueryStringParameter("applyID", "bankType");
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/cancelMyApply.json?", params, new RequestCallBack<Object>() {

                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    if (!NetWork.isConnected(MyFinanceActivity.this)) {
                        ToastUtils.showShort(MyFinanceActivity.this, "当前无网络连接");
                    } else {
                        ToastUtils.showShort(MyFinanceActivity.this, "服务器忙，稍后再试");
                    }
                }
            });
        }
    }

    /**
     * One flag for the whole activity, not one per row. Every row bind writes it from that item's
     * action value, and switch clicks flip it.
     */
    private boolean isOpen = false;

    /**
     * Binds RongziInfoResponse items into item_my_finance rows. Rows show status, amounts, dates,
     * bank name and an image grid. When num is 1 they also show an enable/cancel switch and a
     * delete action.
     */
    class MyAdapter extends MyBaseAdapter<RongziInfoResponse> {
        /**
         * Only the value 1 shows the per-row action layout; 0 from the one-argument constructor,
         * or any other value, hides it.
         */
        private int num;
        public MyAdapter(Context context) {
            super(context);
        }
        public MyAdapter(Context context,int num) {
            super(context);
            this.num = num;
        }
        @Override
        public int setLatoutId() {
            return R.layout.item_my_finance;
        }

        @Override
        public void initViews(final AdapterHolder holder, final RongziInfoResponse item, int position, int type) {
            if (item != null) {
                holder.setText(R.id.apply_time, item.getApplyTime());
                // Status 0 gets one label and every other status value gets the second label.
                if (item.getStatus() == 0) {
                    holder.setText(R.id.status, "审核中");
                } else {
                    holder.setText(R.id.status, "已受理");
                }
                holder.setText(R.id.face_amount, item.getAmount() + "");
                holder.setText(R.id.last_time, item.getEndDate());
                holder.setText(R.id.want_profit, item.getRate() + "");
                // Falls back to null text both before the dictionary has loaded and when the
                // item's bank type is not a key in map.
                holder.setText(R.id.bank_kind, map == null ? null : map.get(item.getBankType()) );

                // The grid shows the item's images through MychipiaoAdapter. The loop below also
                // walks getImages(), so that list must not be null.
                holder.getGridView(R.id.get_chipiao_pic, new MychipiaoAdapter(MyFinanceActivity.this, item.getImages()));
                // Image URLs are collected once per bind. Tapping any cell opens
                // TouchImageActivity with the whole list under "imagelist", and the tapped
                // position is not passed on.
                final ArrayList<String> arrayList = new ArrayList<>();
                for (BillImagesInfo image : item.getImages()) {
                    arrayList.add(image.getUrl());
                }
                holder.getGridViewObject(R.id.get_chipiao_pic).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Bundle b = new Bundle();
                        b.putStringArrayList("imagelist", arrayList);
                        goActivity(TouchImageActivity.class, b);
                    }
                });

                // action 1 shows the closed switch image and clears isOpen. Any other action value
                // shows the open image and sets isOpen.
                if (item.getAction() == 1) {
                    isOpen = false;
                    holder.getImageView(R.id.newprofitalarm_switch_btn).setImageResource(R.mipmap.set_button_close);
                } else {
                    isOpen = true;
                    holder.getImageView(R.id.newprofitalarm_switch_btn).setImageResource(R.mipmap.set_button_open);
                }
                if (num == 1) {
                    holder.getLayoutVisible(R.id.chipiao_layout_item);
                    holder.getImageView(R.id.newprofitalarm_switch_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The icon and flag change right away, before the server answers. Both
                            // branches call cancelMyApply with the session and this item's ID.
                            // Only the branch that switches on reads the reply and may roll the
                            // change back.
                            if (isOpen) {
                                holder.getImageView(R.id.newprofitalarm_switch_btn).setImageResource(R.mipmap.set_button_close);
                                isOpen = false;
                                String sessionID = UserInfo.getInstance(MyFinanceActivity.this).getSessionID();
                                if (sessionID == null) {
                                    ToastUtils.showShort(MyFinanceActivity.this, "请重新登录");
                                } else {
                                    RequestParams params = new RequestParams();
                                    params.addQueryStringParameter("sessionID", sessionID);
                                    params.addQueryStringParameter("applyID", item.getId() + "");
                                    HttpUtils httpUtils = new HttpUtils();
                                    // Cache expiry 0 keeps a repeated toggle from being answered
                                    // by xUtils' GET cache.
                                    httpUtils.configCurrentHttpCacheExpiry(0);
                                    httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/cancelMyApply.json?", params, new RequestCallBack<Object>() {
                                        @Override
                                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                                            Log.i("撤销融资____", responseInfo.result.toString());

                                        }

                                        @Override
                                        public void onFailure(HttpException e, String s) {
                                            if (!NetWork.isConnected(MyFinanceActivity.this)) {
                                                ToastUtils.showShort(MyFinanceActivity.this, "当前无网络连接");
                                            } else {
                                                ToastUtils.showShort(MyFinanceActivity.this, "服务器忙，稍后再试");
                                            }
                                        }
                                    });

                                }

                            } else {
                                holder.getImageView(R.id.newprofitalarm_switch_btn).setImageResource(R.mipmap.set_button_open);
                                isOpen = true;
                                String sessionID = UserInfo.getInstance(MyFinanceActivity.this).getSessionID();
                                if (sessionID == null) {
                                    ToastUtils.showShort(MyFinanceActivity.this, "请重新登录");
                                } else {
                                    RequestParams params = new RequestParams();
                                    params.addQueryStringParameter("sessionID", sessionID);
                                    params.addQueryStringParameter("applyID", item.getId() + "");
                                    HttpUtils httpUtils = new HttpUtils();
                                    httpUtils.configCurrentHttpCacheExpiry(0);
                                    httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/cancelMyApply.json?", params, new RequestCallBack<Object>() {
                                        @Override
                                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                                            Log.i("启用融资____", responseInfo.result.toString());
                                            try {
                                                // Reads header.code. 0 keeps the switch on. 10001
                                                // shows the server's msg and flips the icon and flag
                                                // back to closed. Any other code shows msg but
                                                // leaves the switch on.
                                                JSONObject jsonObject = new JSONObject(responseInfo.result.toString()).optJSONObject("header");
                                                int code = jsonObject.optInt("code");
                                                String msg = jsonObject.optString("msg");
                                                if (code == 0) {

                                                } else if (code == 10001) {
                                                    ToastUtils.showShort(MyFinanceActivity.this, msg);
                                                    holder.getImageView(R.id.newprofitalarm_switch_btn).setImageResource(R.mipmap.set_button_close);
                                                    isOpen = false;
                                                } else {
                                                    ToastUtils.showShort(MyFinanceActivity.this, msg);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        @Override
                                        public void onFailure(HttpException e, String s) {
                                            if (!NetWork.isConnected(MyFinanceActivity.this)) {
                                                ToastUtils.showShort(MyFinanceActivity.this, "当前无网络连接");
                                            } else {
                                                ToastUtils.showShort(MyFinanceActivity.this, "服务器忙，稍后再试");
                                            }
                                        }
                                    });

                                }
                            }
                        }
                    });

                    // Delete sends this item's ID to BillAPI.MEMBER_DELETE_APPLY. Any HTTP success
                    // removes the row locally; the response body is only logged.
                    holder.getLinearLayout(R.id.layout_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String sessionID = UserInfo.getInstance(MyFinanceActivity.this).getSessionID();
                            if (sessionID == null) {
                                ToastUtils.showShort(MyFinanceActivity.this, "请重新登录");
                            } else {
                                RequestParams params = new RequestParams();
                                params.addQueryStringParameter("sessionID", sessionID);
                                params.addQueryStringParameter("applyID", item.getId() + "");
                                HttpUtils httpUtils = new HttpUtils();
                                httpUtils.configCurrentHttpCacheExpiry(0);
                                httpUtils.send(HttpRequest.HttpMethod.GET, BillAPI.MEMBER_DELETE_APPLY, params, new RequestCallBack<Object>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                                        Log.i("memberapply_____", responseInfo.result + "");
                                        // Removes the exact item captured when this row was bound,
                                        // from the list MyBaseAdapter holds, then rebinds the
                                        // list.
                                        listObj.remove(item);
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onFailure(HttpException e, String s) {
                                        if (!NetWork.isConnected(MyFinanceActivity.this)) {
                                            ToastUtils.showShort(MyFinanceActivity.this, "当前无网络连接");
                                        } else {
                                            ToastUtils.showShort(MyFinanceActivity.this, "服务器忙，稍后再试");
                                        }

                                    }
                                });
                            }
                        }
                    });


                } else {
                    // Rows with num other than 1 hide the action layout, so none of the switch or
                    // delete listeners above are attached.
                    holder.getLayoutGone(R.id.chipiao_layout_item);
                }
            }

        }

    }

}
