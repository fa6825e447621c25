/*
 * Hosts four tab fragments under a RadioGroup and swaps them with hide and show in one
 * FragmentManager. initViews registers the activity, installs the check listener and then checks a
 * start tab, which drives onCheckedChanged. That method maps the checked id to an index and
 * creates each fragment on first use under the tag "tab" plus its index. It also recovers, by
 * those same tags, fragments the system restored after recreation.
 */
package com.custom.bill.rongyipiao.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.custom.bill.jinshusdk.utils.ActivityStack;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.fragment.FinancingFragment;
import com.custom.bill.rongyipiao.fragment.HomeFragment;
import com.custom.bill.rongyipiao.fragment.PersonalFragment;
import com.custom.bill.rongyipiao.fragment.RongFragment;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 主页面：首页、银票宝、rongyipiao、我的 四个标签
 */
public class MainActivity extends MyBaseActivity implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.ry_main_tabs)
    private RadioGroup tabs;

    private FragmentManager fragmentManager;
    /**
     * Slots are indexed by tab: 0 home, 1 financing, 2 rong, 3 personal. A null slot means the
     * fragment has not been looked up or created yet.
     */
    private Fragment[] fragments = new Fragment[4];
    private Fragment current;

    @Override
    protected int setContentViewId() {
        return R.layout.ry_activity_main;
    }

    @Override
    protected void initViews() {
        isMainActivity = true;// 双击返回键退出
        ActivityStack.getInstance().addActivity(this);
        fragmentManager = getSupportFragmentManager();
        // The listener must be set before selectTab, because the check made there creates the
        // first fragment through onCheckedChanged.
        tabs.setOnCheckedChangeListener(this);
        selectTab();
    }

    /**
     * 购买成功、评价后回到投资列表（push=pushcontent）、去使用增益券（fromss）时打开银票宝，否则打开首页
     */
    private void selectTab() {
        if ("pushcontent".equals(getData("push", "")) || !"".equals(getData("fromss", ""))) {
            tabs.check(R.id.ry_tab_financing);
        } else {
            tabs.check(R.id.ry_tab_home);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int index;
        switch (checkedId) {
            case R.id.ry_tab_financing:
                index = 1;
                break;
            case R.id.ry_tab_rong:
                index = 2;
                break;
            case R.id.ry_tab_personal:
                index = 3;
                break;
            default:
                index = 0;
                break;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        //页面重建时取回系统恢复的标签页面，其余先隐藏
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] == null) {
                // Example: after recreation, current is null and every slot is empty. If "tab0"
                // and "tab3" were restored and index is 0, tab3 is hidden here and tab0 is shown
                // below rather than added a second time.
                fragments[i] = fragmentManager.findFragmentByTag("tab" + i);
                if (fragments[i] != null && i != index) {
                    transaction.hide(fragments[i]);
                }
            }
        }
        if (fragments[index] == null) {
            fragments[index] = newTab(index);
            // The tag written here must match the lookup above, or restored fragments would not be
            // found.
            transaction.add(R.id.ry_main_content, fragments[index], "tab" + index);
        } else {
            transaction.show(fragments[index]);
        }
        current = fragments[index];
        transaction.commit();
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 1:
                return FinancingFragment.newInstance();
            case 2:
                return RongFragment.getInstance();
            case 3:
                return PersonalFragment.newInstance();
            default:
                return HomeFragment.newInstance();
        }
    }
}
