/*
 * Fragment that only inflates the fragment_dongjie layout and does nothing in initViews.
 */
package com.custom.bill.piaojuke.fragment;

import com.custom.bill.jinshusdk.fragment.BaseFragment;
import com.custom.bill.piaojuke.R;

public class DaiZhiFuFragment extends BaseFragment {



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dongjie;
    }

    @Override
    protected void initViews() {

    }
}
