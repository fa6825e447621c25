package com.custom.bill.rongyipiao.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.PeopleInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 实名认证：填写真实姓名和身份证号码
 * 服务端没有提交实名认证的接口，这里只检查填写内容并提示
 */
public class RealNameActivity extends MyBaseActivity {
    @ViewInject(R.id.ry_real_name)
    private EditText real_name;
    @ViewInject(R.id.ry_real_id_number)
    private EditText id_number;

    @Override
    protected int setContentViewId() {
        return R.layout.ry_activity_real_name;
    }

    @Override
    protected void initViews() {
        String name = PeopleInfo.getInstance().getName();
        if (name != null && !"null".equals(name)) {
            real_name.setText(name);
        }
    }

    @OnClick({R.id.back_btn, R.id.ry_real_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.ry_real_submit:
                String idNumber = id_number.getText().toString().trim();
                if (TextUtils.isEmpty(real_name.getText().toString().trim())) {
                    ToastUtils.showShort(this, "请输入真实姓名");
                } else if (!idNumber.matches("\\d{15}|\\d{17}[\\dXx]")) {
                    ToastUtils.showShort(this, "请输入正确的身份证号码");
                } else {
                    ToastUtils.showShort(this, "暂不支持在线实名认证，请联系客服");
                }
                break;
        }
    }
}
