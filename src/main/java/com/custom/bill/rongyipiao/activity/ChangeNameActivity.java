/*
 * Edits the user's nickname. initViews pre-fills the field from MyUserInfo. The save button
 * rejects blank input and otherwise calls updateName, which sends the session ID, the unchanged
 * title and the new name to the server. Only a zero header code updates the cached name in
 * MyUserInfo and closes the screen; a non-zero code or a failed request shows a toast and keeps
 * the screen open.
 */
package com.custom.bill.rongyipiao.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.MyUserInfo;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.bean.response.HeaderResponse;
import com.custom.bill.rongyipiao.bean.response.ResponseObject;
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
 * 修改昵称
 */
public class ChangeNameActivity extends MyBaseActivity {
    @ViewInject(R.id.ry_name_input)
    private EditText name_input;

    @Override
    protected int setContentViewId() {
        return R.layout.ry_activity_change_name;
    }

    @Override
    protected void initViews() {
        String name = MyUserInfo.getInstance().getShortName();
        // The stored name can be the literal text "null", which is treated like no name and leaves
        // the field empty.
        if (name != null && !"null".equals(name)) {
            name_input.setText(name);
        }
    }

    @OnClick({R.id.back_btn, R.id.ry_name_save})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.ry_name_save:
                String name = name_input.getText().toString().trim();
                // The name is trimmed first, so input of only spaces counts as empty.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShort(this, "昵称不能为空");
                } else {
                    updateName(name);
                }
                break;
        }
    }

    private void updateName(final String name) {
        String sessionID = UserInfo.getInstance(this).getSessionID();
        // Without a session ID the request is not sent, and the user is asked to log in again.
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
            return;
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sessionID", sessionID);
        String title = MyUserInfo.getInstance().getTitle();
        // A title stored as the literal text "null" is left out of the request.
        if (!"null".equals(title)) {
            params.addQueryStringParameter("callName", title);//称谓不变
        }
        params.addQueryStringParameter("shortName", name);
        HttpUtils httpUtils = new HttpUtils();
        // A zero cache expiry keeps xUtils from answering a repeated identical GET from its
        // response cache, so each save reaches the server.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/updateMyTitleName.json?", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                ResponseObject<HeaderResponse> head = new Gson().fromJson(String.valueOf(responseInfo.result),
                        new TypeToken<ResponseObject<HeaderResponse>>() {
                        }.getType());
                if (head.getHeader().getCode() != 0) {
                    ToastUtils.showShort(ChangeNameActivity.this, head.getHeader().getMsg() + "");
                } else {
                    // The local copy changes only after the server accepts, so a rejected update
                    // leaves MyUserInfo as it was.
                    MyUserInfo.getInstance().setShortName(name);
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (!NetWork.isConnected(ChangeNameActivity.this)) {
                    ToastUtils.showShort(ChangeNameActivity.this, "当前无网络连接");
                } else {
                    ToastUtils.showShort(ChangeNameActivity.this, "服务器忙，稍后再试");
                }
            }
        });
    }
}
