/*
 * Drives the app's entry screens under Robolectric against the data in server.state: where the
 * launcher routes, logging in and out, the main screen's tabs, the home figures and the gesture
 * password. launch starts WelcomeActivity, advances the main looper by 3 s and returns the Intent
 * of the screen it opened. Each routing check therefore reads the state that earlier steps left,
 * such as the first-launch guide having run, a logged-in member or a stored "shoushiCode".
 * Gestures are entered by draw, which sends touch events to the centres of a 3 by 3 grid.
 */
package com.custom.bill.rongyipiao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.SPUtils;
import com.custom.bill.rongyipiao.activity.*;
import com.custom.bill.rongyipiao.bean.info.MyUserInfo;
import com.custom.bill.rongyipiao.bean.info.PeopleInfo;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.fragment.*;

import org.junit.Test;

import java.time.Duration;

/** Launch and routing, login and logout, main screen, home, gesture password. */
public class EntryTest extends RyTestBase {

    /**
     * Gives the target class of a started Intent, so it can be compared with
     * Activity.class.getName(); an Intent without a component makes it throw.
     */
    static String name(Intent i) {
        return i.getComponent().getClassName();
    }

    /** Starts the launcher, lets its 3 s pass and returns the screen it opens. */
    private Intent launch() {
        WelcomeActivity w = start(WelcomeActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // If the launcher has not finished after the 3 s, it has routed nowhere and the Intent
        // read next would not be one it started.
        assertTrue(w.isFinishing());
        return nextStarted(w);
    }

    @Test
    public void launchRouting() {
        // The first two launches differ only by what the first one left behind: the guide, then
        // login. After that, a logged-in member goes to the main screen, and a stored gesture code
        // sends the launch to the gesture check instead.
        assertEquals(GuideActivity.class.getName(), name(launch()));
        assertEquals(LoginActivity.class.getName(), name(launch()));
        loginMember();
        assertEquals(MainActivity.class.getName(), name(launch()));
        SPUtils.put(org.robolectric.RuntimeEnvironment.getApplication(), "shoushiCode", "1235");
        assertEquals(GesturefirstActivity.class.getName(), name(launch()));
    }

    private LoginActivity login(String phone, String password) {
        LoginActivity a = start(LoginActivity.class, null);
        ((TextView) a.findViewById(R.id.ry_login_phone)).setText(phone);
        ((TextView) a.findViewById(R.id.ry_login_password)).setText(password);
        a.findViewById(R.id.ry_login_button).performClick();
        return a;
    }

    @Test
    public void loginThenLogout() {
        // Running the launcher once first means the later launch() calls no longer route to the
        // guide.
        launch(); // the guide of the first launch
        LoginActivity a = login("13800000001", "123456");
        waitFor(a::isFinishing);
        assertEquals(MainActivity.class.getName(), name(nextStarted(a)));
        // The session ID the app kept must map to member m1 in the server's session table, which
        // shows the login went through the server.
        assertEquals("m1", server.state.sessions.get(UserInfo.getInstance(a).getSessionID()));
        assertEquals("m1", UserInfo.getInstance(a).getMemberID());
        assertEquals("zhangsan@example.com", MyUserInfo.getInstance().getEmail());
        assertEquals("张三", PeopleInfo.getInstance().getName());
        // Both settings screens have the logout button under the same ID; each pass logs in again
        // because the pass before it logged out.
        for (Class<? extends Activity> c : new Class[]{SafeSettingActivity.class, SettingActivity.class}) {
            loginMember();
            Activity s = start(c, null);
            s.findViewById(R.id.safeexist).performClick();
            assertEquals(LoginActivity.class.getName(), name(nextStarted(s)));
            // After logout the launcher routes to login again, not to the main screen a logged-in
            // member gets.
            assertEquals(LoginActivity.class.getName(), name(launch()));
        }
    }

    @Test
    public void loginRefusesEmptyPhoneAndWrongPassword() {
        LoginActivity a = login("", "123456");
        // The empty phone is refused without a server call, so the toast is read at once; the
        // wrong password needs the server's answer, hence the waitFor.
        assertEquals("手机号码或者密码不能为空", lastToast());
        a = login("13800000001", "000000");
        waitFor(() -> "用户名或密码错误".equals(lastToast()));
        assertFalse(a.isFinishing());
        assertNull(nextStarted(a));
    }

    @Test
    public void mainHostsTheFourTabs() {
        loginMember();
        MainActivity m = start(MainActivity.class, null);
        int[] tabs = {R.id.ry_tab_home, R.id.ry_tab_financing, R.id.ry_tab_rong, R.id.ry_tab_personal};
        Class<?>[] kinds = {HomeFragment.class, FinancingFragment.class, RongFragment.class, PersonalFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            m.findViewById(tabs[i]).performClick();
            // Idling lets the tab's fragment transaction commit before the fragments are
            // inspected.
            shadowOf(Looper.getMainLooper()).idle();
            int shown = 0;
            for (Fragment f : m.getSupportFragmentManager().getFragments()) {
                // Only visible fragments in the main content container count; exactly one must be
                // there, and it must be of the clicked tab's class.
                if (f != null && f.getId() == R.id.ry_main_content && f.isVisible()) {
                    assertEquals(kinds[i], f.getClass());
                    shown++;
                }
            }
            assertEquals(1, shown);
        }
    }

    @Test
    public void homeShowsStatisticsBannerAndBillCount() {
        loginMember();
        View home = start(MainActivity.class, null).findViewById(R.id.ry_main_content);
        TextView next = home.findViewById(R.id.nextValue), all = home.findViewById(R.id.toAllPaymentTotal);
        waitFor(() -> next.getText().length() > 0 && all.getText().length() > 0);
        assertEquals("3564", next.getText().toString()); // 3560 bills in the data file, 3 applications, the next
        assertEquals("12.52", all.getText().toString()); // all trades, 1250000000 and the 3 applications, in 100 millions
        assertEquals("1000.00", ((TextView) home.findViewById(R.id.toDayPaymentTotal)).getText().toString()); // today's, at least 1000 (10 thousands)
        // The banner's ViewPager is the first child of the convenientBanner view; its adapter is
        // set once the focus list arrives.
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.convenientBanner)).getChildAt(0);
        waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2); // the home focus list
    }

    /** Draws a gesture code (points 1-9 in order) on the GestureDrawline in the container. */
    static void draw(Activity a, int containerId, String code) {
        // The drawing view is the first child of the container's first child.
        View line = ((ViewGroup) ((ViewGroup) a.findViewById(containerId)).getChildAt(0)).getChildAt(0);
        // Idling first lets layout run, so getWidth is non-zero and the grid has a size.
        shadowOf(Looper.getMainLooper()).idle();
        // Points 1 to 9 run left to right, then top to bottom, each at the centre of its cell. For
        // "5", n is 4, so x and y are both 1.5 blocks: the middle cell.
        float block = line.getWidth() / 3f;
        for (int i = 0; i < code.length(); i++) {
            int n = code.charAt(i) - '1';
            float x = block * (n % 3) + block / 2, y = block * (n / 3) + block / 2;
            // The first point is sent as ACTION_DOWN and the rest as ACTION_MOVE, one event each,
            // so the path passes exactly the listed points.
            line.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        line.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gestureSetSwitchAndVerify() {
        launch(); // the guide of the first launch
        loginMember();
        SafeSettingActivity s = start(SafeSettingActivity.class, null);
        s.findViewById(R.id.gesture_Layout).performClick();
        GestureActivity g = start(GestureActivity.class, nextStarted(s));
        g.findViewById(R.id.img_shoushi_down).performClick();
        GestureEditActivity e = start(GestureEditActivity.class, nextStarted(g));
        draw(e, R.id.ry_gesture_container, "1235");
        // After the first drawing the screen asks for the code again; the second, matching drawing
        // finishes it and stores the code.
        assertEquals("请再次绘制手势密码", ((TextView) e.findViewById(R.id.ry_gesture_tip)).getText().toString());
        draw(e, R.id.ry_gesture_container, "1235");
        assertTrue(e.isFinishing());
        assertEquals("1235", SPUtils.get(e, "shoushiCode", ""));

        g = start(GestureActivity.class, null);
        assertEquals(View.VISIBLE, g.findViewById(R.id.modify_shoushi).getVisibility());
        g.findViewById(R.id.modify_shoushi).performClick();
        GestureVerifyActivity v = start(GestureVerifyActivity.class, nextStarted(g));
        draw(v, R.id.ry_gesture_container, "1235");
        // Drawing the stored code on the verify screen leads on to the edit screen, where a new
        // code is set.
        assertEquals(GestureEditActivity.class.getName(), name(nextStarted(v)));

        // With a code stored, the launcher opens the gesture check, which shows the member's
        // phone; the right code finishes it and opens the main screen.
        GesturefirstActivity f = start(GesturefirstActivity.class, launch());
        assertEquals("13800000001", ((TextView) f.findViewById(R.id.text_phone_number)).getText().toString());
        draw(f, R.id.gesture_container, "1235");
        assertTrue(f.isFinishing());
        assertEquals(MainActivity.class.getName(), name(nextStarted(f)));

        // img_shoushi_up turns the gesture password off, so the launcher again goes straight to
        // the main screen.
        start(GestureActivity.class, null).findViewById(R.id.img_shoushi_up).performClick();
        assertEquals(MainActivity.class.getName(), name(launch()));
    }

    @Test
    public void gestureRefusesShortMismatchedAndWrongDrawings() {
        GestureEditActivity e = start(GestureEditActivity.class, null);
        draw(e, R.id.ry_gesture_container, "123");
        assertTrue(((TextView) e.findViewById(R.id.ry_gesture_tip)).getText().toString().contains("最少链接4个点"));
        // Lets 2 s of delayed main-thread work run before the next drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        draw(e, R.id.ry_gesture_container, "1478");
        // 1479 differs from 1478 only in its last point, so the two drawings do not match.
        draw(e, R.id.ry_gesture_container, "1479");
        assertTrue(((TextView) e.findViewById(R.id.ry_gesture_tip)).getText().toString().contains("不一致"));
        assertEquals("", SPUtils.get(e, "shoushiCode", ""));

        SPUtils.put(e, "shoushiCode", "1478");
        GesturefirstActivity f = start(GesturefirstActivity.class, null);
        // 1235 is not the stored 1478, so the tip gives the remaining tries and the screen stays
        // open.
        draw(f, R.id.gesture_container, "1235");
        assertTrue(((TextView) f.findViewById(R.id.text_tip)).getText().toString().contains("您还有4次机会"));
        assertFalse(f.isFinishing());
    }
}
