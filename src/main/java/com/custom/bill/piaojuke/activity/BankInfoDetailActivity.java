/*
 * Shows one bank card's details handed over by the card list and lets the user make it the default
 * card or unbind it. initViews fills the views once from the launch data, while onResume re-reads
 * the default flag each time the screen returns and enables or disables the default button. The
 * two request methods share the same session check and the same card id (bankID), and call GET
 * endpoints. Whenever a request comes back without an HTTP error, the screen closes; the list
 * screen then reloads its cards in its own onResume.
 */
package com.custom.bill.piaojuke.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 银行卡信息
 */
public class BankInfoDetailActivity extends MyBaseActivity implements View.OnClickListener {
    @ViewInject(R.id.set_outgo)
    private TextView set_outgo;
    @ViewInject(R.id.set_defalut)
    private TextView set_defalut;
    @ViewInject(R.id.back_btn)
    private LinearLayout back_btn;
    @ViewInject(R.id.bankImage)
    private ImageView bankImage;
    @ViewInject(R.id.phoneNum)
    private TextView phoneNum;
    @ViewInject(R.id.bank_card)
    private TextView bank_card;
    @ViewInject(R.id.card_person)
    private TextView card_person;
    @ViewInject(R.id.bankName)
    private TextView bankName;
    String code;
    /**
     * Card id from the "id" extra; both loadSetDefault and loadSetDelBank send it as the "ID"
     * query parameter.
     */
    String bankID;
    String isDefault;
    String phoneNumber;
    String name;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_bank_card;
    }

    @Override
    protected void initViews() {
        code = getData("cardCode", "");
        bankID = getData("id", "");
        phoneNumber = getData("phoneNumber", "");
        name = getData("name", "");
        ImageLoader.getInstance().displayImage(getData("imageURL", ""), bankImage);
        // The card holder is never filled from the launch data; it always shows a fixed
        // placeholder.
        card_person.setText("暂无");
        bank_card.setText(code);
        phoneNum.setText(phoneNumber);
        bankName.setText(name);
        set_outgo.setOnClickListener(this);
        set_defalut.setOnClickListener(this);
        back_btn.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        isDefault = getData("isDefault", "");
        // The list screen builds this value by appending "" to the card's flag, so a missing flag
        // arrives as the text "null". Only "1" marks the card as already default and greys out the
        // button; "0", "null" or an empty value keep it clickable.
        if (!(isDefault.equals("null")) && (isDefault.equals("1"))) {
            set_defalut.setClickable(false);
            set_defalut.setBackgroundResource(R.mipmap.chongzhi_button_grey);

        } else {
            set_defalut.setClickable(true);
            set_defalut.setBackgroundResource(R.mipmap.set_button_exit);
        }
    }


    /**
     * 设为默认卡
     */
    public void loadSetDefault() {
        UserInfo userInfo = UserInfo.getInstance(this);
        String sessionID1 = userInfo.getSessionID();
        // Without a session no request is sent; the user is only asked to log in again.
        if (sessionID1 == null) {
            ToastUtils.showShort(this, "请重新登录");
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("sessionID", sessionID1);
        requestParams.addQueryStringParameter("ID", bankID); //Url中带的参数
        String url = "http://203.0.113.10/kpbase/api/setDefaultMemberBank.json?";
        // 10000 ms connection timeout, and a cache expiry of 0, so repeated GETs to the same URL
        // always reach the server.
        HttpUtils httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                Log.i("设为默认____", String.valueOf(objectResponseInfo.statusCode));
                finish();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showShort(BankInfoDetailActivity.this, "网络异常，请重试");
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Routes each of the three buttons registered in initViews.
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.set_defalut:
                loadSetDefault();
                break;
            case R.id.set_outgo:
                loadSetDelBank();
                break;
        }
    }

    /**
     * 解绑银行卡
     */
    public void loadSetDelBank() {

        // Same flow as loadSetDefault, against the delete endpoint; on success the screen closes
        // and the list reloads without this card.
        UserInfo userInfo = UserInfo.getInstance(this);
        String sessionID = userInfo.getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("sessionID", sessionID);
        requestParams.addQueryStringParameter("ID", bankID);//Url中带的参数
        String url = "http://203.0.113.10/kpbase/api/delMemberBank.json?";
        HttpUtils httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                Log.i("删除银行卡____", String.valueOf(objectResponseInfo.statusCode));
                finish();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showShort(BankInfoDetailActivity.this, "网络异常，请重试");
            }
        });
    }
}
