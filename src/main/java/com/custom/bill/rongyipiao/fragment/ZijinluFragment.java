/*
 * Fills the list view with three placeholder FoundRecordInfo entries built locally in initViews.
 * It hands them, with the row layout id, to FoundRecAdapter, and nothing is fetched or updated
 * afterwards.
 */
package com.custom.bill.rongyipiao.fragment;

import android.widget.ListView;

import com.custom.bill.jinshusdk.fragment.BaseFragment;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.adapter.FoundRecAdapter;
import com.custom.bill.rongyipiao.bean.Zijinjilu.FoundRecordInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ZijinluFragment extends BaseFragment {

    @ViewInject(R.id.fragment_zijinjilu_listview)
    private ListView zijinjilu_listview;
    /**
     * Holds a layout resource id for the rows, not a View.
     */
    private int view;
    private FoundRecAdapter foundRecAdapter;
    private FoundRecordInfo foundRecordInfo;
    private List<FoundRecordInfo> foundRecordInfos;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zijinjilu;
    }

    @Override
    protected void initViews() {

        view = R.layout.adapter_zijinjilu;
        foundRecordInfos = new ArrayList<>();
        // Each pass creates a new FoundRecordInfo with the same fixed date, title and text, so the
        // list shows three identical rows.
        for (int i=0;i<3;i++){
            foundRecordInfo=new FoundRecordInfo();
                foundRecordInfo.setDate("2015");
                    foundRecordInfo.setInfo("Xml页面代码就不贴了。这个例子是点击界面上的3个button然后会显示用户点击的按钮。我们的程序是实现了页面全局监听，在监听前设置了每个button的tag，之后我们在switch的时候，使用getTag取出的标签来看是什么操作。");
                        foundRecordInfo.setTitle("测试用消息");
            foundRecordInfos.add(foundRecordInfo);
        }
         // The adapter receives the list built above together with the row layout id.
         foundRecAdapter=new FoundRecAdapter(foundRecordInfos,view);
        zijinjilu_listview.setAdapter(foundRecAdapter);

    }


}
