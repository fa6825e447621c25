package com.custom.bill.rongyipiao;

import com.custom.bill.AppTestBase;
import com.custom.bill.rongyipiao.activity.LoginActivity;
import com.custom.bill.rongyipiao.fragment.RongFragment;

import org.junit.Before;

/** rongyipiao's tests: logs the data file's members in through rongyipiao's own LoginActivity. */
public abstract class RyTestBase extends AppTestBase {
    /** The tab fragment is a process-wide singleton; each test starts as a new process would. */
    @Before
    public void newProcess() {
        RongFragment.rongFragment = null;
    }

    /** The member with a real name, an ID number and a trade password (123456). */
    protected void loginMember() {
        login(LoginActivity.class, R.id.ry_login_phone, R.id.ry_login_password, R.id.ry_login_button, "13800000001", "123456");
    }

    /** The member with no real name, ID number or trade password. */
    protected void loginNewMember() {
        login(LoginActivity.class, R.id.ry_login_phone, R.id.ry_login_password, R.id.ry_login_button, "13800000002", "654321");
    }
}
