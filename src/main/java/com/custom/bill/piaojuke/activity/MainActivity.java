/*
 * Hosts the four tab pages of the main screen in one content container and switches between them
 * with fragment hide and show instead of replacing them, so each page keeps its state. initViews
 * registers this activity as the radio group's listener and then checks a tab, so the first check
 * already runs showTab. The financing tab is picked when either the push or the fromss extra is
 * non-empty; otherwise the home tab is shown. showTab keeps one fragment per slot in fragments,
 * creates a slot lazily under the tag "tab" plus its index, and records the visible page in
 * current.
 */
package com.custom.bill.piaojuke.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.custom.bill.jinshusdk.utils.ActivityStack;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.fragment.FinancingFragment;
import com.custom.bill.piaojuke.fragment.HomeFragment;
import com.custom.bill.piaojuke.fragment.PersonalFragment;
import com.custom.bill.piaojuke.fragment.RongFragment;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 主页面：首页、理财、融资、我的四个标签
 */
public class MainActivity extends MyBaseActivity implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.pj_main_tabs)
    private RadioGroup main_tabs;

    /**
     * One slot per tab, indexed 0 home, 1 financing, 2 rong, 3 personal; a slot stays null until
     * that tab is first shown or its fragment is recovered by tag.
     */
    private final Fragment[] fragments = new Fragment[4];
    private Fragment current;

    @Override
    protected int setContentViewId() {
        return R.layout.pj_activity_main;
    }

    @Override
    protected void initViews() {
        isMainActivity = true;//按两次返回键退出
        ActivityStack.getInstance().addActivity(this);
        // The listener must be set before check() below, otherwise the initial selection would not
        // reach showTab and the content area would stay empty.
        main_tabs.setOnCheckedChangeListener(this);
        //购买成功、去投资、使用红包或增益券时过来的，显示理财页
        if (!"".equals(getData("push", "")) || !"".equals(getData("fromss", ""))) {
            main_tabs.check(R.id.pj_main_tab_financing);
        } else {
            main_tabs.check(R.id.pj_main_tab_home);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id outside the four tabs falls through and leaves the visible page unchanged.
        switch (checkedId) {
            case R.id.pj_main_tab_home:
                showTab(0);
                break;
            case R.id.pj_main_tab_financing:
                showTab(1);
                break;
            case R.id.pj_main_tab_rong:
                showTab(2);
                break;
            case R.id.pj_main_tab_personal:
                showTab(3);
                break;
        }
    }

    /**
     * 显示第index个标签的页面，其余隐藏
     */
    private void showTab(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        //页面重建时取回系统恢复的标签页面，其余先隐藏
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] == null) {
                // The tag "tab" + i matches the one given to add() below, so after recreation the
                // fragment the system restored is reused instead of a second copy being added on
                // top of it.
                fragments[i] = manager.findFragmentByTag("tab" + i);
                if (fragments[i] != null && i != index) {
                    transaction.hide(fragments[i]);
                }
            }
        }
        // Example: the first tap on tab 2 finds no tagged fragment, creates a RongFragment and
        // adds it as "tab2"; a later tap on tab 2 only shows it again.
        if (fragments[index] == null) {
            switch (index) {
                case 0:
                    fragments[index] = HomeFragment.newInstance();
                    break;
                case 1:
                    fragments[index] = FinancingFragment.newInstance();
                    break;
                case 2:
                    fragments[index] = new RongFragment();
                    break;
                default:
                    fragments[index] = PersonalFragment.newInstance();
                    break;
            }
            transaction.add(R.id.pj_main_content, fragments[index], "tab" + index);
        } else {
            transaction.show(fragments[index]);
        }
        // commit() runs the transaction later on the main thread, but current is set right away,
        // so the next switch hides this page even if that transaction has not executed yet.
        transaction.commit();
        current = fragments[index];
    }
}
