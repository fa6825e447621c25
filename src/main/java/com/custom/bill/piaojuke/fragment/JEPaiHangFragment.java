/*
 * Shows an amount ranking list filled with ten identical placeholder entries, plus a bottom share
 * menu. initViews builds the list and sizes the ListView to the full height of its rows. It also
 * creates the menu dialog with seven item ids and registers this fragment as the dialog's item
 * listener. The ranking button opens the dialog, and onBottomMenuItemClick sends a fixed title and
 * link to the chosen platform through ThirdPartyShare, or closes the dialog for the cancel id.
 */
package com.custom.bill.piaojuke.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.custom.bill.jinshusdk.dialog.BottomMenuAlertDialog;
import com.custom.bill.jinshusdk.fragment.BaseFragment;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.adapter.PaiHangItemAdapter;
import com.custom.bill.piaojuke.bean.info.PaiHangInfo;
import com.custom.bill.piaojuke.share.ThirdPartyShare;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

/**
 * 金额积分排行
 */
public class JEPaiHangFragment extends BaseFragment implements BottomMenuAlertDialog.OnBottomMenuItemClickListener {

    @ViewInject(R.id.listview_jepaihang)
    private ListView listview_jepaihang;
    private PaiHangItemAdapter paiHangItemAdapter;
    private ArrayList<PaiHangInfo> arrayList;
    private BottomMenuAlertDialog dialog;
    private ThirdPartyShare myShare;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_jepaihang;
    }

    @Override
    protected void initViews() {
        myShare = new ThirdPartyShare(getActivity());
        arrayList = new ArrayList<PaiHangInfo>();
        // Ten calls give ten entries that all carry the same rank, amount and nickname.
        for (int i = 0; i < 10; i++) {
            addInfo();
        }

        paiHangItemAdapter = new PaiHangItemAdapter(getActivity(), arrayList);
        listview_jepaihang.setAdapter(paiHangItemAdapter);
        // Must run after setAdapter, because the measurement reads the list's adapter and returns
        // early when there is none.
        setListViewHeightBasedOnChildren(listview_jepaihang);

        // Each id in this array is a view in dialog_share whose click is forwarded to
        // onBottomMenuItemClick; an id left out here never reaches the switch below.
        dialog = new BottomMenuAlertDialog(getActivity(), R.layout.dialog_share, new int[]{R.id.third_party_login_wechat, R.id.third_party_login_friendzone, R.id.third_party_login_weibo, R.id.third_party_login_qq, R.id.third_party_login_qzone, R.id.third_party_login_messg, R.id.third_party_login_cacel});
        dialog.setOnBottomMenuItemClickListener(this);
    }

    /**
     * Bound to the button by the xUtils annotation rather than by a listener set in code.
     */
    @OnClick(R.id.paihang_button)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.paihang_button:
                dialog.show();
                break;
        }
    }

    private void addInfo() {
        PaiHangInfo paiHangInfo = new PaiHangInfo();
        paiHangInfo.setTop("Top1");
        paiHangInfo.setAmonunt("10000.00");
        paiHangInfo.setNickName("小二");
        arrayList.add(paiHangInfo);
    }

    /**
     * Measures every row with unspecified size limits, adds the heights, then adds one divider
     * height between each pair of rows. For example, ten rows of 120 px with 2 px dividers give
     * 1200 + 9 * 2 = 1218 px. Setting this as the fixed height lets the list show all rows without
     * scrolling on its own.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    @Override
    public void onBottomMenuItemClick(BottomMenuAlertDialog dialog, View menuView) {
        switch (menuView.getId()) {
            case R.id.third_party_login_wechat:
                myShare.share(SHARE_MEDIA.WEIXIN, "票据客分享测试", "http://www.app-share.example/activities/ios_app/");
                System.out.println("微信分享-=-=-=-=-=-=-=-=-=-=-=-=");
                break;
            case R.id.third_party_login_friendzone:
                myShare.share(SHARE_MEDIA.WEIXIN_CIRCLE, "票据客分享测试", "http://www.app-share.example/activities/ios_app/");
                break;
            case R.id.third_party_login_weibo:
                myShare.share(SHARE_MEDIA.SINA, "票据客分享测试", "http://www.app-share.example/activities/ios_app/");
                break;
            case R.id.third_party_login_qq:
                myShare.share(SHARE_MEDIA.QQ, "票据客分享测试", "http://www.app-share.example/activities/ios_app/");
                break;
            case R.id.third_party_login_qzone:
                myShare.share(SHARE_MEDIA.QZONE, "票据客分享测试", "http://www.app-share.example/activities/ios_app/");
                break;
            case R.id.third_party_login_messg:
                myShare.share(SHARE_MEDIA.SMS, "票据客分享测试", "http://www.app-share.example/activities/ios_app/");
                break;
            case R.id.third_party_login_cacel:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }
}
