package com.custom.bill.piaojuke.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.bean.info.UserInfo;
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

/**
 * 功能:评价与感谢
 */
public class PingjiaGanxieActivity extends MyBaseActivity {
    @ViewInject(R.id.pingjia_ganxie)
    private TextView pingjia_ganxie;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_pingjiawelocme;
    }

    @Override
    protected void initViews() {
        loadNoDiscussOrder();
    }

    /**
     * 是否有未评价的订单
     */
    public void loadNoDiscussOrder() {
        String sessionID = UserInfo.getInstance(this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
        } else {
            final RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            HttpUtils httpUtils = new HttpUtils(10000);
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/noDiscussOrderCount.json?",
                    params, new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("未评价订单____", getRequestUrl());
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                                JSONObject header = jsonObject.optJSONObject("header");
                                String msg = header.optString("msg");
                                int code = header.optInt("code");
                                JSONObject body = jsonObject.optJSONObject("body");
                                if (body == null) {
                                    ToastUtils.showShort(PingjiaGanxieActivity.this, msg);
                                    return;
                                }
                                int count = body.optInt("count");
                                Log.i("count___________", count + "");
                                pingjia_ganxie.setText("你还有" + count + "个订单未评价");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                        }
                    });
        }
    }

    @OnClick({R.id.back_btn, R.id.pingjia_wancheng, R.id.pingjia_go, R.id.pingjia_touzi})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.pingjia_wancheng:
                finish();
                break;
            case R.id.pingjia_go:
                goActivity(MyOrderActivity.class, null);
                finish();
                break;
            case R.id.pingjia_touzi:
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("push", "pushcontent");
                startActivity(intent);

                finish();
                break;
        }
    }
}
