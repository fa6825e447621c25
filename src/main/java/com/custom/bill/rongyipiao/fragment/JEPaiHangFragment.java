/*
 * Shows a ranking list and a bottom share menu. initViews fills the list with ten identical sample
 * entries and sizes the ListView to fit all its rows. Tapping paihang_button opens the menu
 * dialog, and each menu item id is routed to a ThirdPartyShare platform, all using the same title
 * and link. The cancel item only dismisses the dialog.
 */
package com.custom.bill.rongyipiao.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.custom.bill.jinshusdk.dialog.BottomMenuAlertDialog;
import com.custom.bill.jinshusdk.fragment.BaseFragment;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.adapter.PaiHangItemAdapter;
import com.custom.bill.rongyipiao.bean.info.PaiHangInfo;
import com.custom.bill.rongyipiao.share.ThirdPartyShare;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

public class JEPaiHangFragment extends BaseFragment implements BottomMenuAlertDialog.OnBottomMenuItemClickListener{
	@ViewInject(R.id.listview_jepaihang)
	private ListView listview_jepaihang;
	private BottomMenuAlertDialog dialog;
	private  ThirdPartyShare myShare;
	private ArrayList<PaiHangInfo> arrayList;
	private PaiHangItemAdapter paiHangItemAdapter;

	@Override
	protected int getLayoutId() {
		
		return R.layout.fragment_jepaihang;
	}

	@Override
	protected void initViews() {
		myShare=new ThirdPartyShare(getActivity());
		
		arrayList=new ArrayList<>();
		// Each addInfo call appends a new entry with the same rank, amount and nickname, so the
		// list has ten identical rows.
		for(int i=0;i<10;i++){
			addInfo();
		}
		paiHangItemAdapter=new PaiHangItemAdapter(getActivity(), arrayList);
		listview_jepaihang.setAdapter(paiHangItemAdapter);
		// Must follow setAdapter, because the height calculation returns without changes when the
		// ListView has no adapter.
		setListViewHeightBasedOnChildren(listview_jepaihang);

		// Seven item ids are registered, and taps on them are delivered to onBottomMenuItemClick
		// through the listener set next.
		dialog=new BottomMenuAlertDialog(getActivity(), R.layout.dialog_share,
				new int[]{R.id.third_party_login_wechat,R.id.third_party_login_friendzone,
		R.id.third_party_login_weibo,R.id.third_party_login_qq,R.id.third_party_login_qzone,R.id.third_party_login_messg,R.id.third_party_login_cacel});
		dialog.setOnBottomMenuItemClickListener(this);
	}
	/**
	 * Wired by the xUtils OnClick annotation rather than a listener set in code.
	 */
	@OnClick({R.id.paihang_button})
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.paihang_button:
			dialog.show();
			break;

		default:
			break;
		}
	}

	private void addInfo(){
		PaiHangInfo paiHangInfo=new PaiHangInfo();
		paiHangInfo.setTop("Top1");
		paiHangInfo.setAmonunt("10000.00");
		paiHangInfo.setNickName("小二");
		arrayList.add(paiHangInfo);
	}
	
	/**
     * 计算listveiw item总高度，使scrollview正常滑动
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {  
        // 获取ListView对应的Adapter  
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {  
            return;  
        }  
  
        // Each row is built through the adapter and measured with measure(0, 0), so it reports its
        // natural height without constraints. Dividers are added between rows only, which is count
        // minus one. For example, ten rows of 120 px with a 2 px divider give 1200 + 18 = 1218 px.
        int totalHeight = 0;  
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目  
            View listItem = listAdapter.getView(i, null, listView);  
            listItem.measure(0, 0); // 计算子项View的宽高  
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
        }  
  
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        params.height = totalHeight  
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
        // listView.getDividerHeight()获取子项间分隔符占用的高度  
        // params.height最后得到整个ListView完整显示需要的高度  
        listView.setLayoutParams(params);  
    }  

	@Override
	public void onBottomMenuItemClick(BottomMenuAlertDialog dialog, View view) {
		// The six platform items share the same title and link and leave the dialog open; only the
		// cancel item dismisses it.
		switch (view.getId()) {
			case R.id.third_party_login_wechat: //微信	

				myShare.share(SHARE_MEDIA.WEIXIN,
						"示例分享测试",
						 "http://www.share.example/activities/ios_app/");
				System.out.println("微信分享-=-=-=-=-=-=-=-=-=-=-=-=");
				
				break;
			case R.id.third_party_login_friendzone: //朋友圈
				
				myShare.share(SHARE_MEDIA.WEIXIN_CIRCLE,
						"示例分享测试",
						"http://www.share.example/activities/ios_app/");
				break;
			case R.id.third_party_login_weibo: //微博	
				
				myShare.share(SHARE_MEDIA.SINA,
						"示例分享测试",
						"http://www.share.example/activities/ios_app/");
				
				break;
			case R.id.third_party_login_qq: //qq	
				myShare.share(SHARE_MEDIA.QQ,
						"示例分享测试",
						"http://www.share.example/activities/ios_app/");
				break;
			case R.id.third_party_login_qzone: //qq空间
				myShare.share(SHARE_MEDIA.QZONE,
						"示例分享测试",
						 "http://www.share.example/activities/ios_app/");
				break;
			case R.id.third_party_login_messg:
				myShare.share(SHARE_MEDIA.SMS,
						"示例分享测试",
						"http://www.share.example/activities/ios_app/");
				break;
			case R.id.third_party_login_cacel: 
				dialog.dismiss();
				break;
			default:
				break;
		}		
	}
}
