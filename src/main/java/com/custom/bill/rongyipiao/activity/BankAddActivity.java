package com.custom.bill.rongyipiao.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.bill.jinshusdk.dialog.CenterDialog;
import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.jinshusdk.utils.Validator;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.DistrictInfo;
import com.custom.bill.rongyipiao.bean.info.PeopleInfo;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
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
import org.json.JSONObject;

/**
 * 添加银行卡：持卡人、开户银行、卡号、预留手机号
 * 服务端没有添加个人银行卡的接口，这里只检查填写内容并提示
 */
public class BankAddActivity extends MyBaseActivity {
    @ViewInject(R.id.ry_bank_owner)
    private TextView owner;
    @ViewInject(R.id.ry_bank_select)
    private TextView bank_select;
    @ViewInject(R.id.ry_bank_card_no)
    private EditText card_no;
    @ViewInject(R.id.ry_bank_phone)
    private EditText bank_phone;

    private ArrayList<DistrictInfo> list_bank = new ArrayList<DistrictInfo>();//银行列表
    private String bankID;

    @Override
    protected int setContentViewId() {
        return R.layout.ry_activity_bank_add;
    }

    @Override
    protected void initViews() {
        String name = PeopleInfo.getInstance().getName();
        owner.setText("持卡人：" + (name == null || "null".equals(name) ? "未实名认证" : name));
        loadGetBankList();
    }

    @OnClick({R.id.back_btn, R.id.ry_bank_select, R.id.ry_bank_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.ry_bank_select:
                showBankDialog();
                break;
            case R.id.ry_bank_submit:
                if (bankID == null) {
                    ToastUtils.showShort(this, "请选择开户银行");
                } else if (card_no.getText().toString().trim().length() < 12) {
                    ToastUtils.showShort(this, "请输入正确的银行卡号");
                } else if (!Validator.isMobileNO(bank_phone.getText().toString().trim())) {
                    ToastUtils.showShort(this, "请输入正确的手机号码");
                } else {
                    ToastUtils.showShort(this, "暂不支持在线添加银行卡，请联系客服");
                }
                break;
        }
    }

    private void showBankDialog() {
        final CenterDialog centerDialog = new CenterDialog(this, R.layout.dialog_add_bank, new int[]{});
        centerDialog.show();
        ((TextView) centerDialog.findViewById(R.id.title)).setText("请选择开户银行");
        ListView listView = (ListView) centerDialog.findViewById(R.id.mylistView);
        MyDialogAdapter adapter = new MyDialogAdapter(this);
        adapter.setListObj(list_bank);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bankID = list_bank.get(position).getId();
                bank_select.setText(list_bank.get(position).getName());
                centerDialog.dismiss();
            }
        });
    }

    //银行列表
    public void loadGetBankList() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sessionID", UserInfo.getInstance(this).getSessionID());
        params.addQueryStringParameter("depth", "1");//深度
        new HttpUtils().send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getBankList.json?", params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        try {
                            JSONArray json_data = new JSONObject(responseInfo.result.toString())
                                    .optJSONObject("body").optJSONArray("data");
                            for (int i = 0; i < json_data.length(); i++) {
                                JSONObject json = json_data.getJSONObject(i);
                                DistrictInfo districtInfo = new DistrictInfo();
                                districtInfo.setId(json.getString("id"));
                                districtInfo.setName(json.getString("name"));
                                list_bank.add(districtInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (!NetWork.isConnected(BankAddActivity.this)) {
                            ToastUtils.showShort(BankAddActivity.this, "当前无网络连接");
                        } else {
                            ToastUtils.showShort(BankAddActivity.this, "服务器忙，稍后再试");
                        }
                    }
                });
    }
}
