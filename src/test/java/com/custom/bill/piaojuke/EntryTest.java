package com.custom.bill.piaojuke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.SPUtils;
import com.custom.bill.piaojuke.activity.GestureActivity;
import com.custom.bill.piaojuke.activity.GestureEditActivity;
import com.custom.bill.piaojuke.activity.GestureVerifyActivity;
import com.custom.bill.piaojuke.activity.GesturefirstActivity;
import com.custom.bill.piaojuke.activity.GuideActivity;
import com.custom.bill.piaojuke.activity.LoginActivity;
import com.custom.bill.piaojuke.activity.MainActivity;
import com.custom.bill.piaojuke.activity.SafeSettingActivity;
import com.custom.bill.piaojuke.activity.SettingActivity;
import com.custom.bill.piaojuke.activity.WelcomeActivity;
import com.custom.bill.piaojuke.bean.info.MyUserInfo;
import com.custom.bill.piaojuke.bean.info.PeopleInfo;
import com.custom.bill.piaojuke.bean.info.UserInfo;
import com.custom.bill.piaojuke.fragment.FinancingFragment;
import com.custom.bill.piaojuke.fragment.HomeFragment;
import com.custom.bill.piaojuke.fragment.PersonalFragment;
import com.custom.bill.piaojuke.fragment.RongFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Jobs 1-5: launch and routing, login/logout, main screen, home, gesture password. */
public class EntryTest extends PjTestBase {

    /** Starts WelcomeActivity, lets its 3 s delay pass and returns the activity it routes to. */
    private String launch() {
        WelcomeActivity w = start(WelcomeActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(w.isFinishing());
        return nextStarted(w).getComponent().getClassName();
    }

    @Test
    public void job1_launchRoutesByGuideLoginAndGesture() {
        assertEquals(GuideActivity.class.getName(), launch());
        assertEquals(LoginActivity.class.getName(), launch());
        loginMember();
        assertEquals(MainActivity.class.getName(), launch());
        SPUtils.put(RuntimeEnvironment.getApplication(), "shoushiCode", "1235");
        assertEquals(GesturefirstActivity.class.getName(), launch());
    }

    @Test
    public void job2_loginKeepsSessionAndMemberThenLogoutReturnsToLogin() {
        LoginActivity a = start(LoginActivity.class, null);
        ((TextView) a.findViewById(R.id.pj_login_phone)).setText("13800000001");
        ((TextView) a.findViewById(R.id.pj_login_password)).setText("123456");
        a.findViewById(R.id.pj_login_button).performClick();
        waitFor(a::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        UserInfo u = UserInfo.getInstance(a);
        assertEquals("m1", server.state.sessions.get(u.getSessionID()));
        assertEquals("m1", u.getMemberID());
        assertEquals("zhangsan@example.com", MyUserInfo.getInstance().getEmail());
        assertEquals("张三", PeopleInfo.getInstance().getName());

        // logout from the safety settings and from the settings: back to login, and the next launch asks for it
        for (Class<? extends Activity> c : new Class[]{SafeSettingActivity.class, SettingActivity.class}) {
            loginMember();
            Activity s = start(c, null);
            s.findViewById(R.id.safeexist).performClick();
            assertEquals(LoginActivity.class.getName(), nextStarted(s).getComponent().getClassName());
            assertEquals(LoginActivity.class.getName(), launch());
        }
    }

    @Test
    public void loginErrorsShowMessageAndStay() {
        LoginActivity a = start(LoginActivity.class, null);
        a.findViewById(R.id.pj_login_button).performClick();
        assertEquals("请输入手机号码", lastToast());
        ((TextView) a.findViewById(R.id.pj_login_phone)).setText("13800000001");
        ((TextView) a.findViewById(R.id.pj_login_password)).setText("000000");
        a.findViewById(R.id.pj_login_button).performClick();
        waitFor(() -> "用户名或密码错误".equals(lastToast()));
        assertFalse(a.isFinishing());
        assertNull(nextStarted(a));
    }

    @Test
    public void job3_mainHostsTheFourTabs() {
        loginMember();
        MainActivity m = start(MainActivity.class, null);
        int[] tabs = {R.id.pj_main_tab_home, R.id.pj_main_tab_financing, R.id.pj_main_tab_rong, R.id.pj_main_tab_personal};
        Class<?>[] kinds = {HomeFragment.class, FinancingFragment.class, RongFragment.class, PersonalFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            m.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : m.getSupportFragmentManager().getFragments()) {
                if (f != null && f.getId() == R.id.pj_main_content) {
                    assertEquals(f.getClass() + " shown", kinds[i] == f.getClass(), f.isVisible());
                }
            }
            final Class<?> kind = kinds[i];
            assertTrue(m.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f != null && f.getClass() == kind));
        }
    }

    @Test
    public void job4_homeShowsStatisticsBannerAndBillCount() {
        loginMember();
        MainActivity m = start(MainActivity.class, null);
        View home = m.findViewById(R.id.pj_main_content);
        TextView next = home.findViewById(R.id.nextValue);
        waitFor(() -> next.getText().length() > 0 && ((TextView) home.findViewById(R.id.toAllPaymentTotal)).getText().length() > 0);
        assertEquals("3561", next.getText().toString());
        assertEquals("1250000000", ((TextView) home.findViewById(R.id.toAllPaymentTotal)).getText().toString());
        assertEquals("0", ((TextView) home.findViewById(R.id.toDayPaymentTotal)).getText().toString());
        ViewPager banner = findPager(home.findViewById(R.id.convenientBanner));
        waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2);
    }

    private static ViewPager findPager(View v) {
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = findPager(((ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    /** Draws a gesture code (points 1-9 in order) on the GestureDrawline inside the given container. */
    static void draw(Activity a, int containerId, String code) {
        View line = ((ViewGroup) ((ViewGroup) a.findViewById(containerId)).getChildAt(0)).getChildAt(0);
        shadowOf(Looper.getMainLooper()).idle();
        float block = line.getWidth() / 3f;
        assertTrue("gesture view laid out", block > 0);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < code.length(); i++) {
            int n = code.charAt(i) - '1';
            float x = block * (n % 3) + block / 2, y = block * (n / 3) + block / 2;
            line.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == code.length() - 1) {
                line.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void job5_gestureSetSwitchAndVerifyAtLaunch() {
        loginMember();
        SafeSettingActivity s = start(SafeSettingActivity.class, null);
        s.findViewById(R.id.gesture_Layout).performClick();
        Intent toGesture = nextStarted(s);
        GestureActivity g = startFrom(GestureActivity.class, toGesture);
        g.findViewById(R.id.img_shoushi_down).performClick();
        Intent toEdit = nextStarted(g);
        assertEquals(GestureEditActivity.class.getName(), toEdit.getComponent().getClassName());
        GestureEditActivity e = start(GestureEditActivity.class, toEdit);
        draw(e, R.id.pj_gesture_container, "1235");
        assertEquals("再次绘制解锁图案", ((TextView) e.findViewById(R.id.pj_gesture_tip)).getText().toString());
        draw(e, R.id.pj_gesture_container, "1235");
        assertTrue(e.isFinishing());
        assertEquals("1235", SPUtils.get(e, "shoushiCode", ""));

        // the switch shows it on, and modifying asks for the old gesture first
        g = start(GestureActivity.class, null);
        assertEquals(View.VISIBLE, g.findViewById(R.id.modify_shoushi).getVisibility());
        g.findViewById(R.id.modify_shoushi).performClick();
        GestureVerifyActivity v = start(GestureVerifyActivity.class, nextStarted(g));
        draw(v, R.id.pj_gesture_container, "1235");
        assertEquals(GestureEditActivity.class.getName(), nextStarted(v).getComponent().getClassName());

        // at launch the gesture is checked, then the main screen opens
        Intent check = launchIntent();
        GesturefirstActivity f = start(GesturefirstActivity.class, check);
        assertEquals("13800000001", ((TextView) f.findViewById(R.id.text_phone_number)).getText().toString());
        draw(f, R.id.gesture_container, "1235");
        assertTrue(f.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(f).getComponent().getClassName());

        // switched off: launch goes straight to the main screen
        g = start(GestureActivity.class, null);
        g.findViewById(R.id.img_shoushi_up).performClick();
        assertEquals(MainActivity.class.getName(), launchIntent().getComponent().getClassName());
    }

    private Intent launchIntent() {
        WelcomeActivity w = start(WelcomeActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return nextStarted(w);
    }

    private <T extends Activity> T startFrom(Class<T> c, Intent i) {
        assertEquals(c.getName(), i.getComponent().getClassName());
        return start(c, i);
    }

    @Test
    public void gestureErrorsAreRefused() {
        GestureEditActivity e = start(GestureEditActivity.class, null);
        draw(e, R.id.pj_gesture_container, "123");
        assertTrue(((TextView) e.findViewById(R.id.pj_gesture_tip)).getText().toString().contains("最少连接4个点"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        draw(e, R.id.pj_gesture_container, "1478");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        draw(e, R.id.pj_gesture_container, "1479");
        assertTrue(((TextView) e.findViewById(R.id.pj_gesture_tip)).getText().toString().contains("不一致"));
        assertFalse(e.isFinishing());
        assertEquals("", SPUtils.get(e, "shoushiCode", ""));

        SPUtils.put(e, "shoushiCode", "1478");
        GesturefirstActivity f = start(GesturefirstActivity.class, null);
        draw(f, R.id.gesture_container, "1235");
        assertTrue(((TextView) f.findViewById(R.id.text_tip)).getText().toString().contains("您还有4次机会"));
        assertFalse(f.isFinishing());
    }
}
