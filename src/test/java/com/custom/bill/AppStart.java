/*
 * Walks one app from launch to its main screen. Each next activity is built from the intent its
 * predecessor started, and each screen's class and visible texts are printed on the way. The app
 * system property chooses the package, and id() chooses the matching view-id prefix, so one test
 * serves both apps.
 */
package com.custom.bill;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.TimeUnit;

/**
 * The start of one app, as a new user goes through it: the stand-in server, then the app's launcher
 * WelcomeActivity, the guide, login with the data file's member, and the main screen. Prints each activity
 * that shows and its visible texts. Run by the README's start command (-Dapp=piaojuke or rongyipiao).
 */
public class AppStart extends AppTestBase {
    /**
     * With -Dapp=rongyipiao this is com.custom.bill.rongyipiao.
     */
    private final String pkg = "com.custom.bill." + System.getProperty("app", "piaojuke");

    @Test
    public void start() throws Exception {
        Activity welcome = show(Robolectric.buildActivity(cls("activity.WelcomeActivity")).setup().get());
        // Advances the clock 3 s so that the welcome screen's delayed start of the next screen
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Activity guide = show(next(welcome));
        ViewPager pager = guide.findViewById(id(guide, "guide_pager"));
        // Goes to the last guide page; with 4 pages that is index 3.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        show(guide);
        // If the layout has no guide_start view, id() yields 0 and this is null, so the last
        // Button inside the pager is clicked instead.
        View start = guide.findViewById(id(guide, "guide_start"));
        (start != null ? start : lastButton(pager)).performClick();
        Activity login = show(next(guide));
        ((TextView) login.findViewById(id(login, "login_phone"))).setText("13800000001");
        ((TextView) login.findViewById(id(login, "login_password"))).setText("123456");
        login.findViewById(id(login, "login_button")).performClick();
        // waitFor runs the looper until the login reply has arrived and the screen has finished.
        waitFor(login::isFinishing);
        Activity main = next(login);
        // Gives the main screen 3 s for its first requests before its texts are printed.
        long end = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > end);
        show(main);
    }

    private Class<? extends Activity> cls(String name) throws ClassNotFoundException {
        return Class.forName(pkg + "." + name).asSubclass(Activity.class);
    }

    /**
     * Strips pkg and the dot after it, so com.custom.bill.piaojuke.activity.MainActivity becomes
     * activity.MainActivity for cls().
     */
    private Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = nextStarted(from);
        return Robolectric.buildActivity(cls(intent.getComponent().getClassName().substring(pkg.length() + 1)), intent).setup().get();
    }

    private int id(Activity a, String name) {
        // For piaojuke, guide_pager becomes pj_guide_pager; any other app gets ry_guide_pager.
        // getIdentifier returns 0 for an unknown name.
        String prefix = pkg.endsWith("piaojuke") ? "pj_" : "ry_";
        return a.getResources().getIdentifier(prefix + name, "id", a.getPackageName());
    }

    /**
     * Depth first, keeping the last Button met in child order, or null if there is none; a Button
     * is returned without searching inside it.
     */
    private static View lastButton(View v) {
        if (v instanceof android.widget.Button) {
            return v;
        }
        View found = null;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View b = lastButton(g.getChildAt(i));
                found = b != null ? b : found;
            }
        }
        return found;
    }

    private static Activity show(Activity a) {
        System.out.println("== " + a.getClass().getName());
        System.out.println("   " + texts(a.getWindow().getDecorView()));
        return a;
    }
}
