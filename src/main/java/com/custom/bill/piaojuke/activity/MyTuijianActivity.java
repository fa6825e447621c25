/*
 * Shows the user's referral code with a copy button and a pull-to-refresh list of referred users,
 * loaded page by page from a JSON API. initViews posts one refresh 100 ms after setup. That
 * refresh and every later pull call LoadgetMyRecommends, which clears list_tuijian for page 1,
 * appends each parsed row and hands the list to MyAdapter. currentPage is raised before a
 * load-more and stepped back when the server reports an error or the request fails.
 */
package com.custom.bill.piaojuke.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.adapter.MyBaseAdapter;
import com.custom.bill.piaojuke.bean.info.MyUserInfo;
import com.custom.bill.piaojuke.bean.info.TuijianInfo;
import com.custom.bill.piaojuke.bean.info.UserInfo;
import com.custom.bill.piaojuke.bean.response.HeaderResponse;
import com.custom.bill.piaojuke.bean.response.ResponseObject;
import com.custom.bill.piaojuke.utils.AdapterHolder;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTuijianActivity extends MyBaseActivity {

    @ViewInject(R.id.tuijian_list)
    private PullToRefreshListView refreshListView;
    private MyAdapter myAdapter;
    private int currentPage;

    /**
     * Rows shown by MyAdapter; the same list object is passed to the adapter after every load.
     */
    private ArrayList<TuijianInfo> list_tuijian = new ArrayList<>();
    @ViewInject(R.id.tuijian_codes)
    private TextView tuijian_codes;

    /**
     * Referral code read once in initViews and reused by the copy button.
     */
    String code;
    ClipData myClip;
    ClipboardManager myClipboard;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_my_tuijian;
    }

    @Override
    protected void initViews() {
         code = MyUserInfo.getInstance().getRecommandCode();
        // The code is displayed only when it is not the literal text null; otherwise the layout's
        // own text stays.
        if (!code.equals("null")) {
            tuijian_codes.setText(code);
        }
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        //刷新时允许滑动列表
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A negative scroll Y means a pull from the top, which reloads page 1; a pull from
                // the bottom loads the next page.
                LoadgetMyRecommends(refreshListView.getScrollY() < 0);
            }
        });
        //刷新
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                refreshListView.setRefreshing();
                return true;
            }
        });
        // The refresh runs 100 ms later, after the adapter below has been attached, and starts the
        // first load through the listener above.
        handler.sendEmptyMessageDelayed(0, 100);

        myAdapter = new MyAdapter(this);
        refreshListView.setAdapter(myAdapter);
        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

    }

    @OnClick({R.id.back_btn, R.id.fuzhi_textcode})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.fuzhi_textcode:
                // Puts the stored code on the clipboard as plain text under the label text.
                myClip = ClipData.newPlainText("text", code);
                myClipboard.setPrimaryClip(myClip);
                break;
        }
    }

    /**
     * @param refresh true:刷新/false:加载
     */
    public void LoadgetMyRecommends(final boolean refresh) {
        // A refresh empties the list before the request is sent, so the old rows disappear at
        // once.
        if (refresh) {
            currentPage = 1;
            list_tuijian.clear();
        } else {
            currentPage++;
        }
        String sessionID = UserInfo.getInstance(this).getSessionID();
        RequestParams params = new RequestParams();
        // Without a session id nothing is requested; the spinner is stopped and a toast asks for a
        // new login.
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
            refreshListView.onRefreshComplete();
        } else {
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("currentPage", currentPage + "");
            params.addQueryStringParameter("pageNumber", "10");
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getMyRecommends.json?", params, new RequestCallBack<Object>() {

                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("推荐——————", responseInfo.result.toString());
                    refreshListView.onRefreshComplete();


                    //使用Gson解析
                    Gson gson = new Gson();
                    // Gson reads only the header first; the body is parsed separately with
                    // org.json once the code is 0.
                    ResponseObject<HeaderResponse> head = gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<HeaderResponse>>() {
                    }.getType());
                    // An error code shows the server message. For a load-more it also steps
                    // currentPage back, so the next pull retries the same page.
                    if (head.getHeader().getCode() != 0) {
                        ToastUtils.showShort(MyTuijianActivity.this, head.getHeader().getMsg() + "");
                        if (!refresh) {
                            currentPage--;
                        }

                    } else {
                        try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                        JSONObject bodyJson = jsonObject.optJSONObject("body");
                        JSONObject dataObj = bodyJson.optJSONObject("data");
                        JSONArray rowJsonArr=dataObj.optJSONArray("rows");
                        for (int i=0;i<rowJsonArr.length();i++) {
                                JSONObject rowJson = rowJsonArr.getJSONObject(i);
                                // Each row becomes a TuijianInfo through its JSON constructor and
                                // is appended after any earlier pages.
                                TuijianInfo tuijianInfo=new TuijianInfo(rowJson);
                                list_tuijian.add(tuijianInfo);
                        }
                            myAdapter.setListObj(list_tuijian);
                            myAdapter.notifyDataSetChanged();
                        }catch (JSONException e){
                            e.printStackTrace();
                            // Rows parsed before a JSONException are still shown.
                            myAdapter.setListObj(list_tuijian);
                            myAdapter.notifyDataSetChanged();
                            ToastUtils.showShort(MyTuijianActivity.this, "服务器忙，稍后再试");
                        }

                    }
                }


                @Override
                public void onFailure(HttpException e, String s) {
                    // On a transport failure the page is stepped back for a load-more. After a
                    // refresh the list stays empty, because it was cleared before the request.
                    refreshListView.onRefreshComplete();
                    if (!refresh) {
                        currentPage--;
                    }
                    if (!NetWork.isConnected(MyTuijianActivity.this)) {
                        ToastUtils.showShort(MyTuijianActivity.this, "当前无网络连接");
                    } else {
                        ToastUtils.showShort(MyTuijianActivity.this, "服务器忙，稍后再试");
                    }
                }
            });

        }
    }

    /**
     * Row binding for the referral list: setLatoutId names the row layout and initViews fills one
     * row through the holder.
     */
    class MyAdapter extends MyBaseAdapter<TuijianInfo> {

        public MyAdapter(Context context) {
            super(context);
        }


        @Override
        public int setLatoutId() {
            return R.layout.item_my_tuijian;
        }

        @Override
        public void initViews(AdapterHolder holder, TuijianInfo item, int position, int type) {
            if (item != null) {
                if(item.getLoginName()!=null){
                    // Masks the login name as characters 0 to 2, then four asterisks, then
                    // characters 7 to 10, so 12345678901 shows as 123****8901; the name must be at
                    // least 11 characters long.
                    holder.setText(R.id.tuijian_phone,item.getLoginName().substring(0,3)+"****" + item.getLoginName().substring(7,11));
                }
                holder.setText(R.id.tuijian_date, item.getCreatedTime());
            }

        }


    }
}
