/*
 * Lists the member's financing applications in one status, fetched as a single page of up to 100
 * rows, as two-line rows of apply time, face amount and due date. The screen title and the status
 * filter come from getTitleText and getStatus, which return the pending-acceptance values here;
 * because both are protected, a subclass can override them and reuse the same request, parsing and
 * list for another status. initViews sets the adapter before calling getMyApply, so the
 * asynchronous callback fills an adapter that is already attached.
 */
package com.custom.bill.piaojuke.activity;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.adapter.MyBaseAdapter;
import com.custom.bill.piaojuke.bean.info.UserInfo;
import com.custom.bill.piaojuke.bean.response.HeaderResponse;
import com.custom.bill.piaojuke.bean.response.ResponseObject;
import com.custom.bill.piaojuke.bean.response.RongziInfoResponse;
import com.custom.bill.piaojuke.utils.AdapterHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
 * 待受理：我的融资申请中状态为待受理（status为1）的
 */
public class ShouLiActivity extends MyBaseActivity {

    @ViewInject(R.id.pj_title)
    private TextView title;
    @ViewInject(R.id.pj_list)
    private ListView listView;
    @ViewInject(R.id.pj_empty)
    private TextView empty;

    private MyAdapter myAdapter;

    @Override
    protected int setContentViewId() {
        return R.layout.pj_activity_list;
    }

    @Override
    protected void initViews() {
        // getTitleText is read during initViews, so an override in a subclass takes effect before
        // the list loads.
        title.setText(getTitleText());
        myAdapter = new MyAdapter(this);
        listView.setAdapter(myAdapter);
        getMyApply();
    }

    protected String getTitleText() {
        return "待受理";
    }

    /**
     * 列表中申请的状态：1待受理，2待验票，3待风控，4待结算，5待审核，6待支付，7已支付
     */
    protected int getStatus() {
        return 1;
    }

    @OnClick(R.id.back_btn)
    public void onClick(View view) {
        onBackPressed();
    }

    public void getMyApply() {
        String sessionID = UserInfo.getInstance(this).getSessionID();
        // Without a session the request is skipped and the list stays empty, with only a prompt to
        // log in again.
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
            return;
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sessionID", sessionID);
        // One page of up to 100 applications; anything beyond the first 100 in this status is not
        // shown.
        params.addQueryStringParameter("pageNumber", "100");
        params.addQueryStringParameter("currentPage", "1");
        // The int status is turned into its query text by appending "", so status 1 is sent as
        // "1".
        params.addQueryStringParameter("status", getStatus() + "");
        HttpUtils httpUtils = new HttpUtils();
        // A cache expiry of 0 makes each visit fetch fresh results instead of reusing a cached GET
        // response.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getMyApply.json?", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // Gson reads only the header here; the rows are read separately with org.json once
                // the code is 0.
                ResponseObject<HeaderResponse> head = new Gson().fromJson(String.valueOf(responseInfo.result),
                        new TypeToken<ResponseObject<HeaderResponse>>() {
                        }.getType());
                if (head.getHeader().getCode() != 0) {
                    // A non-zero code shows the server's message, with a null message becoming the
                    // text "null".
                    ToastUtils.showShort(ShouLiActivity.this, head.getHeader().getMsg() + "");
                    return;
                }
                try {
                    // Appending "" gives the same text as toString() for a non-null result; each
                    // object under body.data.rows becomes one RongziInfoResponse.
                    JSONArray rows = new JSONObject(responseInfo.result + "")
                            .optJSONObject("body").optJSONObject("data").optJSONArray("rows");
                    ArrayList<RongziInfoResponse> rongziInfo = new ArrayList<RongziInfoResponse>();
                    for (int i = 0; i < rows.length(); i++) {
                        rongziInfo.add(new RongziInfoResponse(rows.optJSONObject(i)));
                    }
                    myAdapter.setListObj(rongziInfo);
                    myAdapter.notifyDataSetChanged();
                    // The empty text is shown only when the server returned zero applications for
                    // this status.
                    empty.setVisibility(rongziInfo.isEmpty() ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // No network gives the offline message; any other failure gives the busy-server
                // message.
                if (!NetWork.isConnected(ShouLiActivity.this)) {
                    ToastUtils.showShort(ShouLiActivity.this, "当前无网络连接");
                } else {
                    ToastUtils.showShort(ShouLiActivity.this, "服务器忙，稍后再试");
                }
            }
        });
    }

    class MyAdapter extends MyBaseAdapter<RongziInfoResponse> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int setLatoutId() {
            // The platform two-line item layout is used, so the holder writes into
            // android.R.id.text1 and android.R.id.text2.
            return android.R.layout.simple_list_item_2;
        }

        @Override
        public void initViews(AdapterHolder holder, RongziInfoResponse item, int position, int type) {
            if (item != null) {
                holder.setText(android.R.id.text1, "申请时间：" + item.getApplyTime());
                // Face amount and due date share the second line, separated by four spaces.
                holder.setText(android.R.id.text2, "票面金额：" + item.getAmount() + "    到期日：" + item.getEndDate());
            }
        }
    }
}
