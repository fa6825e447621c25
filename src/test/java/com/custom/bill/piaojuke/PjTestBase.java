package com.custom.bill.piaojuke;

import com.custom.bill.AppTestBase;
import com.custom.bill.piaojuke.activity.LoginActivity;

/** piaojuke's tests: logs the data file's members in through piaojuke's own LoginActivity. */
public abstract class PjTestBase extends AppTestBase {
    /** The member with a real name, an ID number and a trade password (123456). */
    protected void loginMember() {
        login(LoginActivity.class, R.id.pj_login_phone, R.id.pj_login_password, R.id.pj_login_button, "13800000001", "123456");
    }

    /** The member with no real name, ID number or trade password. */
    protected void loginNewMember() {
        login(LoginActivity.class, R.id.pj_login_phone, R.id.pj_login_password, R.id.pj_login_button, "13800000002", "654321");
    }
}
