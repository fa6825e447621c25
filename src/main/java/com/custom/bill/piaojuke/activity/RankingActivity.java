/*
 * Ranking screen whose share button opens a bottom share menu. Of the menu's buttons, only cancel
 * is handled, and it closes the menu.
 */
package com.custom.bill.piaojuke.activity;

import android.view.View;
import android.widget.Button;

import com.custom.bill.jinshusdk.dialog.BottomMenuAlertDialog;
import com.custom.bill.piaojuke.R;
import com.lidroid.xutils.view.annotation.ViewInject;

public class RankingActivity extends MyBaseActivity implements BottomMenuAlertDialog.OnBottomMenuItemClickListener, View.OnClickListener {

    @ViewInject(R.id.share)
    private Button share;
    private BottomMenuAlertDialog mThirdPartyLoginDialog;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_ranking;
    }

    @Override
    protected void initViews() {
        // The menu lists four ids, but onBottomMenuItemClick acts only on the cancel id.
        mThirdPartyLoginDialog = new BottomMenuAlertDialog(this, R.layout.dialog_share, new int[]{R.id.third_party_login_wechat, R.id.third_party_login_qq, R.id.third_party_login_weibo, R.id.third_party_login_cacel});
        mThirdPartyLoginDialog.setOnBottomMenuItemClickListener(this);
        share.setOnClickListener(this);
    }
    @Override
    public void onBottomMenuItemClick(BottomMenuAlertDialog dialog, View view) {
        // The WeChat, QQ and Weibo buttons fall through the switch with no action.
        switch (view.getId()) {
            case R.id.third_party_login_cacel:
                mThirdPartyLoginDialog.dismiss();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the share button has this listener, so any click here opens the menu.
        mThirdPartyLoginDialog.show();
    }
}
