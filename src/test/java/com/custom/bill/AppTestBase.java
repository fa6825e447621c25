package com.custom.bill;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.custom.bill.kpbase.KpbaseServer;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

/** Runs each test against a fresh kpbase stand-in, reached through the JVM's proxy settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected KpbaseServer server;

    @Before
    public void startServer() throws Exception {
        server = new KpbaseServer().start();
    }

    /** Ends what a real process would lose with it: the server and the image loader bound to this test's files. */
    @After
    public void stopServer() {
        server.stop();
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    /** Runs the main looper until the condition holds (requests answer on a background thread). */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** Runs the main looper with the clock going on (screens that load after a delay) until the condition holds. */
    protected void settle(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** The data file's member 13800000001 as the stand-in holds it now. */
    protected JsonObject member() {
        return server.state.find("members", "memberID", "m1");
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent);
        return c.setup().get();
    }

    /** Shows the fragment in a bare activity, as the screen that holds it would. */
    protected FragmentActivity host(Fragment fragment) {
        FragmentActivity host = start(FragmentActivity.class, null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return host;
    }

    /** Logs in through the app's LoginActivity, as a user does, and waits until it hands over to MainActivity. */
    protected void login(Class<? extends Activity> loginClass, int phoneId, int passwordId, int buttonId,
                         String phone, String password) {
        Activity a = start(loginClass, null);
        ((TextView) a.findViewById(phoneId)).setText(phone);
        ((TextView) a.findViewById(passwordId)).setText(password);
        a.findViewById(buttonId).performClick();
        waitFor(a::isFinishing);
    }

    /** Drags a list up from its end, as a user asks a pull-to-refresh list for its next page. */
    protected void pullUp(View list) {
        drag(list, list.getHeight() - 10, -1);
    }

    /** Drags a list down from its top, as a user asks a pull-to-refresh list for its first page again. */
    protected void pullDown(View list) {
        drag(list, 10, 1);
    }

    /** A 600 px drag from y, in steps of 60, down for direction 1 and up for -1. */
    private static void drag(View list, float y, int direction) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int dy = 60; dy <= 600; dy += 60) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + dy, MotionEvent.ACTION_MOVE, x, y + direction * dy, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, y + direction * 600, 0));
    }

    /** Taps a date field and sets the date in the picker that it opens. */
    protected void pickDate(View field, LocalDate date) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into a field key by key, as a keyboard does, so that the field's input type applies. */
    protected static void typeKeys(View field, int... keyCodes) {
        field.requestFocus();
        for (int code : keyCodes) {
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
    }

    /** The activity that the given one started last. */
    protected Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The activity that the given one started last, which must be of the class. */
    protected Intent nextStarted(Activity a, Class<? extends Activity> expected) {
        Intent i = nextStarted(a);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** All visible texts under a view, joined by '|'. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }
}
