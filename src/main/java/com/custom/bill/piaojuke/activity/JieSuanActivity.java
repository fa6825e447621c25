/*
 * A screen with a back button and a modify button; the modify button opens XiuGaiActivity.
 */
package com.custom.bill.piaojuke.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.custom.bill.piaojuke.R;
import com.lidroid.xutils.view.annotation.ViewInject;

public class JieSuanActivity extends MyBaseActivity implements View.OnClickListener{

    @ViewInject(R.id.back_btn) private LinearLayout back_btn;
    @ViewInject(R.id.button_xiugai) private Button button_xiugai;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_jiesuan;
    }

    @Override
    protected void initViews() {
        // Clicks are wired by hand through View.OnClickListener instead of an @OnClick annotation,
        // so both views must be registered here or their taps do nothing.
        back_btn.setOnClickListener(this);
        button_xiugai.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.button_xiugai:
                goActivity(XiuGaiActivity.class,null);
                break;

        }
    }
}
