package com.custom.bill.rongyipiao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.custom.bill.AppTestBase;
import com.custom.bill.rongyipiao.activity.LoginActivity;
import com.custom.bill.rongyipiao.activity.MainActivity;
import com.custom.bill.rongyipiao.fragment.PersonalFragment;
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

    /** The member with a real name and an ID number but no trade password. */
    protected void loginMemberWithoutTradePassword() {
        login(LoginActivity.class, R.id.ry_login_phone, R.id.ry_login_password, R.id.ry_login_button, "13800000003", "135790");
    }

    /** The member with no real name, ID number or trade password. */
    protected void loginNewMember() {
        login(LoginActivity.class, R.id.ry_login_phone, R.id.ry_login_password, R.id.ry_login_button, "13800000002", "654321");
    }

    /** The personal tab of the main screen, once its fragment shows. */
    protected View personalTab(MainActivity m) {
        m.findViewById(R.id.ry_tab_personal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (android.support.v4.app.Fragment f : m.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no personal tab");
    }

    /** The screen that a row of the personal tab opens when tapped. */
    protected <T extends Activity> T fromPersonalTab(int row, Class<T> cls) {
        MainActivity m = start(MainActivity.class, null);
        personalTab(m).findViewById(row).performClick();
        return start(cls, nextStarted(m, cls));
    }
}
