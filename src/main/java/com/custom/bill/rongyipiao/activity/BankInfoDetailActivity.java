/*
 * Shows one bank card's details taken from the extras of the launching screen, and lets the user
 * make that card the default or delete it. initViews reads the extras into fields, fills the views
 * and routes all three buttons to onClick. onResume sets the state of the set-default button from
 * the isDefault extra. Both actions send a GET carrying the session id and the card record id held
 * in bankID, and close the screen once the request succeeds.
 */
package com.custom.bill.rongyipiao.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 银行卡详情
 */
public class BankInfoDetailActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * Values filled from the launching extras; bankID holds the card record's "id" extra, and both
     * requests send it as the ID parameter.
     */
    String code, name, phoneNumber,bankID,isDefault;
    @ViewInject(R.id.back_btn)
    private LinearLayout back_btn;
    @ViewInject(R.id.set_defalut)
    private TextView set_defalut;
    @ViewInject(R.id.set_outgo)
    private TextView set_outgo;
    @ViewInject(R.id.bankImage)
    private ImageView bankImage;
    @ViewInject(R.id.bankName)
    private TextView bankName;
    @ViewInject(R.id.card_person)
    private TextView card_person;
    @ViewInject(R.id.bank_card)
    private TextView bank_card;
    @ViewInject(R.id.phoneNum)
    private TextView phoneNum;
    @Override
    protected int setContentViewId() {
        return R.layout.activity_bank_card;
    }

    @Override
    protected void initViews() {
        // Each getData call falls back to an empty string, so a missing extra shows as blank text
        // rather than failing.
        code = getData("cardCode", "");
        bankID=getData("id","");
        phoneNumber=getData("phoneNumber","");
        name=getData("name","");
        ImageLoader.getInstance().displayImage(getData("imageURL",""), bankImage);
        // The cardholder field always shows this fixed placeholder; no extra feeds it.
        card_person.setText("暂无");
        bank_card.setText(code);
        phoneNum.setText(phoneNumber);
        bankName.setText(name);
        // All three buttons share this activity's onClick, which dispatches by view id.
        set_outgo.setOnClickListener(this);
        set_defalut.setOnClickListener(this);
        back_btn.setOnClickListener(this);
    }
     //当该页面显示时，判断该银行卡是否是默认银行卡
    @Override
    protected void onResume() {
        super.onResume();
        //获取到是否默认银行卡的字段
        isDefault=getData("isDefault","");
        // Only the exact text "1" disables the button. Any other value, including the empty
        // default or the text "null" (what "" + null yields when the list screen passes a null
        // flag), leaves it clickable.
        if(!isDefault.equals("null") && isDefault.equals("1")){
            set_defalut.setClickable(false);
            set_defalut.setBackgroundResource(R.mipmap.chongzhi_button_grey);
        }else {
            set_defalut.setClickable(true);
            set_defalut.setBackgroundResource(R.mipmap.set_button_exit);
        }
    }
    /**
     * 设为默认
     */
    public void loadSetDefault() {

        // With no session, the user is asked to log in again and no request is sent; the value is
        // final because the callback uses it to mask the logged URL.
        final String sessionID = UserInfo.getInstance(this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("ID", bankID);

            // 10-second timeout; a cache expiry of 0 keeps the GET from being answered by a cached
            // reply.
            HttpUtils httpUtils = new HttpUtils(10000);
            httpUtils.configCurrentHttpCacheExpiry(0L);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/setDefaultMemberBank.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    // 日志中隐藏会话ID
                    Log.i("设为默认____", getRequestUrl().replace(sessionID, "***"));
                    // Closing returns to the card list, whose onResume reloads the list and so
                    // shows the new default.
                    finish();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // On failure the screen stays open so the user can retry.
                    ToastUtils.showShort(BankInfoDetailActivity.this, "设置失败，请检查网络");
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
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
     *删除银行卡
     */
    public void loadSetDelBank() {
        // Same flow as loadSetDefault, sent to the delete endpoint instead.
        final String sessionID = UserInfo.getInstance(this).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("ID", bankID);

            HttpUtils httpUtils = new HttpUtils(10000);
            httpUtils.configCurrentHttpCacheExpiry(0L);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/delMemberBank.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    // 日志中隐藏会话ID
                    Log.i("删除银行卡____", getRequestUrl().replace(sessionID, "***"));
                    finish();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // The card is kept on screen after a failed delete; only a successful reply
                    // closes it.
                    ToastUtils.showShort(BankInfoDetailActivity.this, "删除失败，请检查网络");
                }
            });
        }
    }
}
