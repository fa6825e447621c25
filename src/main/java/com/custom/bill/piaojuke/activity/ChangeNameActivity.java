/*
 * Lets the user change their short name. initViews prefills the stored name, the save button trims
 * and checks the input, and loadUpdateName sends it with the session ID and the current title.
 * When the response header code is 0, MyUserInfo is updated and the screen closes; otherwise the
 * server's message is shown and the user stays on the page.
 */
package com.custom.bill.piaojuke.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.bean.info.MyUserInfo;
import com.custom.bill.piaojuke.bean.info.UserInfo;
import com.custom.bill.piaojuke.bean.response.HeaderResponse;
import com.custom.bill.piaojuke.bean.response.ResponseObject;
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

/**
 * 修改姓名
 */
public class ChangeNameActivity extends MyBaseActivity {

    @ViewInject(R.id.pj_name_input)
    private EditText name_input;

    @Override
    protected int setContentViewId() {
        return R.layout.pj_activity_change_name;
    }

    @Override
    protected void initViews() {
        String name = MyUserInfo.getInstance().getShortName();
        // Skips the prefill when the stored value is the text "null", so the field shows its hint
        // instead of that word.
        if (!"null".equals(name)) {
            name_input.setText(name);
        }
    }

    @OnClick({R.id.back_btn, R.id.pj_name_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.pj_name_save:
                String name = name_input.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShort(this, "请输入姓名");
                } else {
                    loadUpdateName(name);
                }
                break;
        }
    }

    /**修改姓名*/
    public void loadUpdateName(final String name) {
        // With no session ID no request is sent, and the user is asked to log in again.
        String sessionID = UserInfo.getInstance(this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
            return;
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sessionID", sessionID);
        String title = MyUserInfo.getInstance().getTitle();
        // When no title is stored, callName is left out of the query entirely rather than sent as
        // "null".
        if (!"null".equals(title)) {
            params.addQueryStringParameter("callName", title);//称谓不变
        }
        params.addQueryStringParameter("shortName", name);
        HttpUtils httpUtils = new HttpUtils();
        // A cache expiry of 0 makes each save reach the server instead of reusing a cached reply
        // to an identical earlier query.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/updateMyTitleName.json?", params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        Log.i("修改姓名————", responseInfo.result.toString());
                        // Only the header is parsed; the body of this response is not used.
                        ResponseObject<HeaderResponse> head = new Gson().fromJson(String.valueOf(responseInfo.result),
                                new TypeToken<ResponseObject<HeaderResponse>>() {
                                }.getType());
                        // The server message is shown for both success and failure codes.
                        ToastUtils.showShort(ChangeNameActivity.this, "" + head.getHeader().getMsg());
                        if (head.getHeader().getCode() == 0) {
                            // The local name changes only after the server confirms, so a rejected
                            // save leaves the old value for the next prefill.
                            MyUserInfo.getInstance().setShortName(name);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Connectivity is checked at the moment of failure, separating "no
                        // network" from a server-side problem in the message.
                        if (!NetWork.isConnected(ChangeNameActivity.this)) {
                            ToastUtils.showShort(ChangeNameActivity.this, "当前无网络连接");
                        } else {
                            ToastUtils.showShort(ChangeNameActivity.this, "服务器忙，稍后再试");
                        }
                    }
                });
    }
}
