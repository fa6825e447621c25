/*
 * Shows the email of the user's default company, fetched from the server each time the screen
 * resumes. The binding button opens the mailbox-binding screen and closes this one. Back simply
 * leaves. Server error codes and malformed responses are reported by toast, and phoneNum is left
 * unchanged in those cases.
 */
package com.custom.bill.rongyipiao.activity;

import android.view.View;
import android.widget.TextView;

import com.custom.bill.jinshusdk.activity.BaseActivity;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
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

import org.json.JSONException;
import org.json.JSONObject;

public class YouxiangActivity extends BaseActivity {

    private String name;

    @ViewInject(R.id.phoneNum)
    private TextView phoneNum;

    @Override
    protected int setContentViewId() {
        return R.layout.youxiang;
    }

    @Override
    protected void initViews() {

    }

    /**
     * Click handlers are bound by annotation, which is why initViews registers nothing.
     */
    @OnClick( { R.id.back_btn, R.id.binding})
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.binding:
                goActivity(BindingMailboxActivity.class, null);
                // Finishing removes this screen from the back stack, so going back from the
                // binding screen does not return here.
                finish();
                break;
        }
    }

    /**
     * Refetching on every resume keeps the shown email current after returning to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getMyDefaultCompany();
    }
    /**
     * 获取默认公司
     */
    private void getMyDefaultCompany() {
        String sessionID = UserInfo.getInstance(YouxiangActivity.this).getSessionID();
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("sessionID", sessionID);
        // The constructor argument sets a 10000 ms connection timeout, and cache expiry 0 forces a
        // fresh request.
        HttpUtils httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getMyDefaultCompany.json?", requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                String json = String.valueOf(responseInfo.result);
                Gson gson = new Gson();
                ResponseObject<HeaderResponse> head = gson.fromJson(json,
                        new TypeToken<ResponseObject<HeaderResponse>>() {
                        }.getType());
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result+"");
                    JSONObject jsonObjectHeader = jsonObject.getJSONObject("header");
                    // A non-zero code shows the server message joined with the code, e.g. "msg:5",
                    // and leaves the email text unchanged.
                    if (jsonObjectHeader.getInt("code") != 0) {
                        ToastUtils.showShort(YouxiangActivity.this, jsonObjectHeader.getString("msg")+":"+ jsonObjectHeader.getString("code"));
                    } else {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("body");
                        JSONObject jsonData = jsonObject1.getJSONObject("data");
                        String email = jsonData.getString("email");
                        // The email is written into the view named phoneNum.
                        phoneNum.setText(email);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(YouxiangActivity.this, "服务器忙，稍后再试");
                }


            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showShort(YouxiangActivity.this, "服务器忙，稍后再试");
            }
        });

    }
}
