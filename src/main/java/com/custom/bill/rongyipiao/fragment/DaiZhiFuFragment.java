/*
 * Fragment that inflates fragment_dongjie, the layout DongjieInfoFragment also uses, and does no
 * view setup.
 */
package com.custom.bill.rongyipiao.fragment;

import com.custom.bill.jinshusdk.fragment.BaseFragment;
import com.custom.bill.rongyipiao.R;

public class DaiZhiFuFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dongjie;
    }

    @Override
    protected void initViews() {

    }
}
