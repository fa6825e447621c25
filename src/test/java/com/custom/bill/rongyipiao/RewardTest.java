/*
 * Drives the reward screens end to end under Robolectric: each test logs a member in through
 * RyTestBase, starts a screen, waits for the server's replies to show, then checks both the views
 * and the server's state lists. Server lists are read through mine, which keeps only member m1's
 * entries, so counts of sign-ins and shakes see that member alone. Dialogs are found newest first
 * by dialogWith, and click taps a view inside one. shared and nextStarted read the intent a tap
 * started. The shake test needs its accelerometer registered before the activity resumes, which
 * shakeScreen arranges.
 */
package com.custom.bill.rongyipiao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.*;

import com.custom.bill.jinshusdk.widget.CalendarView;
import com.custom.bill.rongyipiao.activity.*;
import com.custom.bill.rongyipiao.fragment.JEPaiHangFragment;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.*;

/** In rongyipiao: daily sign-in, shake for a prize, rankings, recommending friends, sharing. */
public class RewardTest extends RyTestBase {
    /**
     * Expected share text. Platform shares join it to LINK with a space inside EXTRA_TEXT, while
     * the SMS body puts the two side by side with no separator.
     */
    private static final String TEXT = "我已经在“融一票”完成了票据融资，又快又安全，还有上门服务，你懂的！赶紧去融一票吧!";
    /**
     * The trailing code is the one shown for the member logged in by loginMember. The second half
     * of share swaps it for the next member's code to show that the link follows the member.
     */
    private static final String LINK = "http://www.app.example/kpbase/api/share.json?siteID=YOUR_SITE_ID&code=00329";

    /** Signing in records today, the counts and the raffle come from the server; the rule pages open. */
    @Test
    public void signIn() {
        loginMember();
        QiandaoActivity a = start(QiandaoActivity.class, null);
        // The server's data starts this member at two signed days. Waiting for that count before
        // clicking keeps the click from racing the first load.
        waitFor(() -> text(a, R.id.all_sign_days).equals("累计2天"));
        a.findViewById(R.id.qiandao_qiandao_btn).performClick();
        // One click both records the sign-in and opens the raffle dialog. Waiting on both keeps
        // the dialog lookups below from returning null.
        waitFor(() -> text(a, R.id.all_sign_days).equals("累计3天") && dialogWith(R.id.choujiang_raffleStatus) != null);
        assertEquals("本月签到1天", text(a, R.id.month_days_sign));
        // mine keeps server order, so index 2 is this member's third sign-in, the one just added,
        // which must carry today's date.
        assertEquals(LocalDate.now().toString(), mine("signIns").get(2).get("date").getAsString());
        // the third day signed wins the server's second prize: 5 yuan credited
        click(R.id.choujiang_hongbao1_2);
        assertEquals("恭喜您！\n5元现金", ((TextView) dialogWith(R.id.result).findViewById(R.id.result)).getText().toString());
        // 50005 is the balance after the 5 credited by the dialog above. It is compared as a
        // double within a small tolerance.
        assertEquals(50005, member().get("balance").getAsDouble(), 0.001);
        // Sharing from the result dialog opens the share panel as a newer dialog, so dialogWith
        // finds the SMS button there.
        click(R.id.dialog_success_share);
        click(R.id.third_party_login_messg);
        assertEquals("我已经在“示例通”完成了票据融资，又快又安全，还有上门服务，你懂的！赶紧去示例通吧!"
                + "http://share.example/kpbase/api/share.json?siteID=YOUR_SITE_ID&code=00329", nextStarted(a).getStringExtra("sms_body"));

        // The rule pages are WebViews. page fetches their last loaded URL, so the assertions check
        // the served HTML rather than the rendered view.
        a.findViewById(R.id.qiandao_guize).performClick();
        assertTrue(page(follow(a, QiandaoGuizeActivity.class), R.id.qiandao_guize).contains("签到规则"));
        a.findViewById(R.id.qiandao_lastmonth_person).performClick();
        Activity last = follow(a, QiandaoLastMonthActivity.class);
        assertEquals("上月满签中奖用户", text(last, R.id.qinadao_title));
        assertTrue(page(last, R.id.qiandao_guize).contains("上月满签中奖用户"));
    }

    /** Back on the screen the same day, the calendar marks today from memberSigninList and a second sign-in is refused. */
    @Test
    public void signInOncePerDay() {
        loginMember();
        QiandaoActivity a = start(QiandaoActivity.class, null);
        waitFor(() -> text(a, R.id.all_sign_days).equals("累计2天"));
        a.findViewById(R.id.qiandao_qiandao_btn).performClick();
        waitFor(() -> text(a, R.id.all_sign_days).equals("累计3天"));
        // A second instance stands for coming back to the screen. It reloads from the server, so
        // its calendar reflects the stored sign-in.
        QiandaoActivity b = start(QiandaoActivity.class, null);
        // Expecting a list holding only today means no other day of the shown month is drawn as
        // signed.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        waitFor(() -> signedDays(b).equals(Collections.singletonList(today)) && text(b, R.id.all_sign_days).equals("累计3天"));
        assertEquals("已签到", text(b, R.id.qiandao_qiandao_btn));
        b.findViewById(R.id.qiandao_qiandao_btn).performClick();
        // Idling half a second lets any request from the refused click finish before the server
        // list is counted.
        idle(500);
        assertFalse(b.findViewById(R.id.qiandao_qiandao_btn).isClickable());
        // Still three: the second click added no sign-in.
        assertEquals(3, mine("signIns").size());
    }

    /** A shake sends memberShook; the prize and the chances left come from the server, the history lists it. */
    @Test
    public void shake() {
        loginMember();
        // shakeScreen adds the accelerometer before resume, so the activity's sensor listener has
        // a sensor to register on.
        YaoyiyaoActivity a = shakeScreen();
        waitFor(() -> text(a, R.id.yaoyao_num).equals("3"));
        shake(a);
        // Runs main-looper work posted with a delay after the shake before waiting on the reply.
        idle(1000);
        waitFor(() -> dialogWith(R.id.raffleName) != null && text(a, R.id.yaoyao_num).equals("2"));
        assertEquals("10积分", ((TextView) dialogWith(R.id.raffleName).findViewById(R.id.raffleName)).getText().toString());
        // A seq of 1 marks this as the member's first recorded shake.
        assertEquals("1", mine("shakes").get(0).get("seq").getAsString());
        assertEquals(330, member().get("point").getAsInt());

        a.findViewById(R.id.yaoyiyao_zhongjiangHistory).performClick();
        Activity h = follow(a, YaoyiYaoZhongJiangActivity.class);
        // The total of two counts the prize just won and the cash prize already in the server's
        // data.
        settle(() -> text(h, R.id.total).equals("2"));
        // rows joins row texts in adapter order, so the regex also requires the 10-point prize to
        // be listed before the cash prize.
        assertTrue(rows(h, R.id.refresh_listView).matches(".*10积分.*5元现金.*"));
    }

    /** The ranking page is the server's, ordered by amount invested; the ranking screens share. */
    @Test
    public void rankings() {
        loginMember();
        PaiHangActivity a = fromPersonalTab(R.id.peronal_paihang, PaiHangActivity.class);
        // The screen only loads a URL. The session ID in it must be the one issued at login, taken
        // here as the first key of the server's session map.
        String url = shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.contains("showRankpage.json?sessionID=" + server.state.sessions.keySet().iterator().next()));
        String html = page(url);
        // Using indexOf > 0 rather than >= 0 also requires markup before the first row.
        assertTrue(html, html.indexOf("<td>1</td><td>138****0001</td>") > 0 && html.contains("<td>2</td><td>138****0002</td>"));
        a.findViewById(R.id.share).performClick();
        click(R.id.third_party_login_wechat);
        assertEquals("分享到微信好友", shared(a).getStringExtra(Intent.EXTRA_TITLE));

        // The amount ranking fragment is hosted on its own by host, outside the ranking screen.
        JEPaiHangFragment f = new JEPaiHangFragment();
        FragmentActivity host = host(f);
        assertEquals(10, ((ListView) f.getView().findViewById(R.id.listview_jepaihang)).getAdapter().getCount());
        f.getView().findViewById(R.id.paihang_button).performClick();
        click(R.id.third_party_login_qq);
        assertEquals("分享到QQ好友", shared(host).getStringExtra(Intent.EXTRA_TITLE));
    }

    /** The member's recommend code in a QR code of its share.json page and the members they recommended (getMyRecommends). */
    @Test
    public void recommendFriends() {
        loginMember();
        TuijianToFriendActivity t = fromPersonalTab(R.id.personal_tuihaoyou, TuijianToFriendActivity.class);
        // The bitmap is taken from the ImageView's drawable and decoded, so the test checks the
        // encoded content rather than the image.
        String qr = decodeQr(((BitmapDrawable) ((ImageView) t.findViewById(R.id.code)).getDrawable()).getBitmap());
        // endsWith leaves the host free and pins only the path and the code.
        assertTrue(qr, qr.endsWith("/kpbase/api/share.json?siteID=YOUR_SITE_ID&code=00329"));
        // Fetching the decoded link shows that it serves an invitation naming the recommend code.
        assertTrue(page(qr).contains("138****0001 邀请您注册，注册时填写推荐码 00329"));
        t.findViewById(R.id.share_button).performClick();
        // The share button only opens the panel. No intent is checked here.
        assertNotNull(dialogWith(R.id.third_party_login_messg));

        MyTuijianActivity a = fromPersonalTab(R.id.personal_tuijianma, MyTuijianActivity.class);
        assertEquals("00329", text(a, R.id.tuijian_codes));
        // The expected string shows each row's texts separated by bars: masked phone, then time.
        settle(() -> rows(a, R.id.tuijian_list).contains("138****0002|2016-03-01 09:30:00|"));
        a.findViewById(R.id.fuzhi_textcode).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("00329", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("推荐码已经添加到粘贴板", lastToast());
    }

    /** Each platform of the share panel starts its share intent with the screen's text and link. */
    @Test
    public void share() {
        loginMember();
        TuijianToFriendActivity a = start(TuijianToFriendActivity.class, null);
        int[] ids = {R.id.third_party_login_wechat, R.id.third_party_login_friendzone, R.id.third_party_login_weibo,
                R.id.third_party_login_qq, R.id.third_party_login_qzone};
        String[] to = {"微信好友", "微信朋友圈", "新浪微博", "QQ好友", "QQ空间"};
        // Each round reopens the panel before tapping the next platform. shared reads the intent
        // that tap started, so every platform is checked on its own intent.
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(R.id.share_button).performClick();
            click(ids[i]);
            Intent chooser = shared(a);
            assertEquals("分享到" + to[i], chooser.getStringExtra(Intent.EXTRA_TITLE));
            assertEquals(TEXT + " " + LINK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        }
        a.findViewById(R.id.share_button).performClick();
        click(R.id.third_party_login_messg);
        Intent sms = nextStarted(a);
        // SMS goes through ACTION_SENDTO with an empty smsto: recipient.
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals(TEXT + LINK, sms.getStringExtra("sms_body"));

        loginNewMember();// another member shares his own recommend code
        TuijianToFriendActivity b = start(TuijianToFriendActivity.class, null);
        b.findViewById(R.id.share_button).performClick();
        click(R.id.third_party_login_messg);
        // Only the code differs for the second member: 00330 in place of 00329.
        assertEquals(TEXT + LINK.replace("00329", "00330"), nextStarted(b).getStringExtra("sms_body"));
    }

    private YaoyiyaoActivity shakeScreen() {
        // create alone runs onCreate. The sensor is added next, before start and resume let the
        // activity look it up.
        ActivityController<YaoyiyaoActivity> c = Robolectric.buildActivity(YaoyiyaoActivity.class).create();
        shadowOf((SensorManager) c.get().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return c.start().postCreate(null).resume().visible().get();
    }

    private void shake(Activity a) {
        SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
        // The sample puts 20 on x beside gravity on z. Its magnitude, sqrt(400 + 9 + 96.04) ≈
        // 22.5, is more than twice 9.8.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{20f, 3f, 9.8f}).build());
    }

    /** The chooser the last share started, checked to wrap a plain-text ACTION_SEND. */
    private Intent shared(Activity a) {
        Intent i = nextStarted(a);
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        // The chooser carries the real send intent as EXTRA_INTENT. Its action and type are
        // checked before the chooser is returned.
        Intent send = i.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return i;
    }

    private List<JsonObject> mine(String list) {
        List<JsonObject> out = new ArrayList<>();
        // Each entry must be an object with a memberID. The order of the server's list is kept.
        server.state.list(list).forEach(e -> {
            if ("m1".equals(e.getAsJsonObject().get("memberID").getAsString())) out.add(e.getAsJsonObject());
        });
        return out;
    }

    private void idle(long ms) {
        // Advances the paused main looper's clock by the given time, running the tasks that come
        // due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The newest dialog on screen that holds the view. */
    private static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walking from the end returns the most recently shown dialog, so a panel opened over a
        // result dialog wins. isShowing skips dismissed ones.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        // Null when no visible dialog holds the view. click then fails with a
        // NullPointerException.
        return null;
    }

    private static void click(int dialogViewId) {
        dialogWith(dialogViewId).findViewById(dialogViewId).performClick();
    }

    /** Starts the activity that the given one just started, checking which it is. */
    private Activity follow(Activity from, Class<? extends Activity> expected) {
        // nextStarted with a class checks the target. start then launches that same intent, so the
        // new screen gets its extras.
        return start(expected, nextStarted(from, expected));
    }

    private static String page(Activity a, int webViewId) {
        return page(shadowOf((WebView) a.findViewById(webViewId)).getLastLoadedUrl());
    }

    /** The page a WebView loads, fetched as the WebView would, through the stand-in. */
    private static String page(String url) {
        // The stream is closed by try-with-resources. Any failure becomes an AssertionError, so
        // callers need no throws clause.
        try (InputStream in = new URL(url).openStream()) {
            // The page is decoded as UTF-8, which the Chinese texts asserted on require.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Texts of the rows of a pull-to-refresh list. */
    private static String rows(Activity a, int listId) {
        // The pull-to-refresh widget wraps the real ListView, whose adapter is read.
        ListView list = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
        StringBuilder sb = new StringBuilder();
        // Each adapter position is inflated through getView, so rows off screen count too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    private static String decodeQr(Bitmap b) {
        // getPixels fills one ARGB int per pixel, row by row, with a stride equal to the width.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        try {
            // HybridBinarizer turns luminance into black and white for QRCodeReader. A failed
            // decode becomes an AssertionError.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The days the calendar draws as signed (white on a filled circle). */
    private static List<Integer> signedDays(Activity a) {
        List<Integer> days = new ArrayList<>();
        ((CalendarView) a.findViewById(R.id.qiandao_calendar)).draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Only white text counts, and parseInt requires every white text to be a number.
                if (paint.getColor() == Color.WHITE) {
                    days.add(Integer.parseInt(text));
                }
            }
        });
        return days;
    }
}
