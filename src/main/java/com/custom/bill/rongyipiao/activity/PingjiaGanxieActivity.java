package com.custom.bill.rongyipiao.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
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
 * 评价成功--感谢评价
 */

public class PingjiaGanxieActivity extends MyBaseActivity {
    @Override
    protected int setContentViewId() {
        return R.layout.activity_pingjiawelocme;
    }

    @ViewInject(R.id.pingjia_ganxie)
    private TextView pingjia_ganxie;
    @Override
    protected void initViews() {
          loadNoDiscussOrder();
    }

    @OnClick(value = {R.id.back_btn, R.id.pingjia_wancheng, R.id.pingjia_go, R.id.pingjia_touzi})
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.back_btn://返回
                onBackPressed();
                break;
            case R.id.pingjia_wancheng://完成
                finish();
                break;
            case R.id.pingjia_go://去评价
                goActivity(MyOrderActivity.class, null);
                finish();
                break;
            case R.id.pingjia_touzi://回到投资列表
                intent = new Intent(PingjiaGanxieActivity.this, MainActivity.class);
                intent.putExtra("push", "pushcontent");
                startActivity(intent);
                finish();
                break;
        }
    }
    public void loadNoDiscussOrder() {
        final String sessionId = UserInfo.getInstance(PingjiaGanxieActivity.this).getSessionID();
        if (sessionId == null) {
            ToastUtils.showShort(PingjiaGanxieActivity.this, "请重新登录");
        } else {
            RequestParams params   = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionId);
            HttpUtils httpUtils = new HttpUtils(10000);
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET,
                    "http://203.0.113.10/kpbase/api/noDiscussOrderCount.json?",
                    params,
                    new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            // the request URL carries the session ID, so only the status is logged
                            Log.i("未评价订单____", "" + responseInfo.statusCode);
                            try {
                                JSONObject object = new JSONObject(responseInfo.result.toString());
                                JSONObject header = object.optJSONObject("header");
                                String msg = header.optString("msg");
                                int code = header.optInt("code");
                                JSONObject body = object.optJSONObject("body");
                                if (body == null) {
                                    ToastUtils.showShort(PingjiaGanxieActivity.this, msg);
                                    return;
                                }
                                int count = body.optInt("count");
                                Log.i("count___________",count+"");
                                pingjia_ganxie.setText("你还有"+count+"个订单未评价");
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
}
