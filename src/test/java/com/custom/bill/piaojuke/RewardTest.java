package com.custom.bill.piaojuke;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.bill.jinshusdk.widget.CalendarView;
import com.custom.bill.piaojuke.activity.MyTuijianActivity;
import com.custom.bill.piaojuke.activity.PaiHangActivity;
import com.custom.bill.piaojuke.activity.QiandaoActivity;
import com.custom.bill.piaojuke.activity.QiandaoGuizeActivity;
import com.custom.bill.piaojuke.activity.QiandaoLastMonthActivity;
import com.custom.bill.piaojuke.activity.RankingActivity;
import com.custom.bill.piaojuke.activity.TuijianToFriendActivity;
import com.custom.bill.piaojuke.activity.YaoyiYaoZhongJiangActivity;
import com.custom.bill.piaojuke.activity.YaoyiyaoActivity;
import com.custom.bill.piaojuke.fragment.JEPaiHangFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Jobs 35-39: sign-in, shake, rankings, recommending friends, sharing. */
public class RewardTest extends PjTestBase {

    @Test
    public void signInWinsARaffleAndOpensTheRules() {
        loginMember();
        QiandaoActivity a = start(QiandaoActivity.class, null);
        waitFor(() -> text(a, R.id.all_sign_days).equals("累计2天"));
        a.findViewById(R.id.qiandao_qiandao_btn).performClick();
        waitFor(() -> text(a, R.id.all_sign_days).equals("累计3天") && dialogWith(R.id.choujiang_raffleStatus) != null);
        assertEquals("本月签到1天", text(a, R.id.month_days_sign));
        assertEquals(3, mine("signIns").size());
        assertEquals(LocalDate.now().toString(), mine("signIns").get(2).get("date").getAsString());
        // the third day signed draws the server's second prize, 5 yuan credited
        dialogWith(R.id.choujiang_hongbao1_2).findViewById(R.id.choujiang_hongbao1_2).performClick();
        assertEquals("恭喜您！\n5元现金", ((TextView) dialogWith(R.id.result).findViewById(R.id.result)).getText().toString());
        assertEquals(50005, member().get("balance").getAsDouble(), 0.001);

        a.findViewById(R.id.qiandao_guize).performClick();
        assertTrue(page(webView(follow(a, QiandaoGuizeActivity.class), R.id.qiandao_guize)).contains("签到规则"));
        a.findViewById(R.id.qiandao_lastmonth_person).performClick();
        Activity last = follow(a, QiandaoLastMonthActivity.class);
        assertEquals("上月满签中奖用户", text(last, R.id.qinadao_title));
        assertTrue(page(webView(last, R.id.qiandao_guize)).contains("上月满签中奖用户"));
    }

    @Test
    public void signInOncePerDay() {
        loginMember();
        QiandaoActivity a = start(QiandaoActivity.class, null);
        waitFor(() -> text(a, R.id.all_sign_days).equals("累计2天"));
        a.findViewById(R.id.qiandao_qiandao_btn).performClick();
        waitFor(() -> mine("signIns").size() == 3 && text(a, R.id.all_sign_days).equals("累计3天"));
        // back on the screen the same day: the calendar marks today from memberSigninList, a second sign-in is refused
        QiandaoActivity b = start(QiandaoActivity.class, null);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        waitFor(() -> signedDays(b).contains(today) && text(b, R.id.all_sign_days).equals("累计3天"));
        assertEquals(1, signedDays(b).size());
        b.findViewById(R.id.qiandao_qiandao_btn).performClick();
        idle(500);
        assertFalse(b.findViewById(R.id.qiandao_qiandao_btn).isClickable());
        assertEquals(3, mine("signIns").size());
    }

    @Test
    public void shakeWinsAPrizeShownInTheHistory() {
        loginMember();
        YaoyiyaoActivity a = shakeScreen();
        waitFor(() -> text(a, R.id.yaoyao_num).equals("3"));
        shake(a);
        idle(1000);
        waitFor(() -> dialogWith(R.id.raffleName) != null && text(a, R.id.yaoyao_num).equals("2"));
        assertEquals("10积分", ((TextView) dialogWith(R.id.raffleName).findViewById(R.id.raffleName)).getText().toString());
        assertEquals(1, mine("shakes").size());
        assertEquals("1", mine("shakes").get(0).get("seq").getAsString());
        assertEquals(330, member().get("point").getAsInt());

        a.findViewById(R.id.yaoyiyao_zhongjiangHistory).performClick();
        YaoyiYaoZhongJiangActivity h = (YaoyiYaoZhongJiangActivity) follow(a, YaoyiYaoZhongJiangActivity.class);
        idle(1000);
        waitFor(() -> text(h, R.id.total).equals("2"));
        String rows = rows(h, R.id.refresh_listView);
        assertTrue(rows, rows.contains("10积分") && rows.contains("5元现金"));
    }

    @Test
    public void shakeIgnoredWhenTodaysChancesAreUsed() {
        loginMember();
        for (int i = 1; i <= 3; i++) {
            JsonObject s = new JsonObject();
            s.addProperty("memberID", "m1");
            s.addProperty("date", LocalDate.now().toString());
            server.state.list("shakes").add(s);
        }
        YaoyiyaoActivity a = shakeScreen();
        waitFor(() -> text(a, R.id.yaoyao_num).equals("0"));
        shake(a);
        idle(1000);
        assertEquals(3, mine("shakes").size());
        assertNull(dialogWith(R.id.raffleName));
    }

    @Test
    public void rankings() {
        loginMember();
        PaiHangActivity a = start(PaiHangActivity.class, null);
        String url = shadowOf(webView(a, R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.contains("showRankpage.json") && url.contains("sessionID=" + server.state.sessions.keySet().iterator().next()));
        String html = page(url);
        assertTrue(html, html.indexOf("138****0001") > 0 && html.indexOf("138****0001") < html.indexOf("138****0002"));
        a.findViewById(R.id.share).performClick();
        dialogWith(R.id.third_party_login_wechat).findViewById(R.id.third_party_login_wechat).performClick();
        assertEquals("分享到微信好友", shared(a).getStringExtra(Intent.EXTRA_TITLE));

        RankingActivity r = start(RankingActivity.class, null);
        r.findViewById(R.id.share).performClick();
        Dialog d = dialogWith(R.id.third_party_login_cacel);
        d.findViewById(R.id.third_party_login_cacel).performClick();
        assertFalse(d.isShowing());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JEPaiHangFragment f = new JEPaiHangFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        assertEquals(10, ((ListView) f.getView().findViewById(R.id.listview_jepaihang)).getAdapter().getCount());
        f.getView().findViewById(R.id.paihang_button).performClick();
        dialogWith(R.id.third_party_login_qq).findViewById(R.id.third_party_login_qq).performClick();
        assertEquals("分享到QQ好友", shared(host).getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void recommendFriends() {
        loginMember();
        TuijianToFriendActivity t = start(TuijianToFriendActivity.class, null);
        t.findViewById(R.id.share_button).performClick();
        assertNotNull(dialogWith(R.id.third_party_login_messg));

        MyTuijianActivity a = start(MyTuijianActivity.class, null);
        assertEquals("00329", text(a, R.id.tuijian_codes));
        idle(1000);
        waitFor(() -> rows(a, R.id.tuijian_list).contains("138****0002"));
        assertTrue(rows(a, R.id.tuijian_list).contains("2016-03-01 09:30:00"));
        a.findViewById(R.id.fuzhi_textcode).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("00329", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("推荐码已经添加到粘贴板", lastToast());
    }

    @Test
    public void shareToEachPlatform() {
        loginMember();
        TuijianToFriendActivity a = start(TuijianToFriendActivity.class, null);
        int[] ids = {R.id.third_party_login_wechat, R.id.third_party_login_friendzone, R.id.third_party_login_weibo,
                R.id.third_party_login_qq, R.id.third_party_login_qzone};
        String[] titles = {"分享到微信好友", "分享到微信朋友圈", "分享到新浪微博", "分享到QQ好友", "分享到QQ空间"};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(R.id.share_button).performClick();
            dialogWith(ids[i]).findViewById(ids[i]).performClick();
            Intent chooser = shared(a);
            assertEquals(titles[i], chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("示例应用分享测试 http://www.share-app.example/activities/ios_app/", send.getStringExtra(Intent.EXTRA_TEXT));
        }
        a.findViewById(R.id.share_button).performClick();
        dialogWith(R.id.third_party_login_messg).findViewById(R.id.third_party_login_messg).performClick();
        Intent sms = nextStarted(a);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals("我正在浏览这个,觉得真不错,推荐给你哦~ http://www.share-app.example/activities/ios_app/", sms.getStringExtra("sms_body"));
    }

    // ---- helpers ----

    private YaoyiyaoActivity shakeScreen() {
        ActivityController<YaoyiyaoActivity> c = Robolectric.buildActivity(YaoyiyaoActivity.class).create();
        SensorManager sm = (SensorManager) c.get().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return c.start().postCreate(null).resume().visible().get();
    }

    private void shake(Activity a) {
        SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{20f, 3f, 9.8f}).build());
    }

    /** The chooser the last share started, checked to wrap a plain-text ACTION_SEND. */
    private Intent shared(Activity a) {
        Intent i = nextStarted(a);
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        assertEquals("text/plain", ((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        return i;
    }

    private List<JsonObject> mine(String list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.state.list(list)) {
            if ("m1".equals(e.getAsJsonObject().get("memberID").getAsString())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private JsonObject member() {
        return server.state.find("members", "memberID", "m1");
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The newest dialog on screen that holds the view. */
    private static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Starts the activity that the given one just started, checking which it is. */
    private Activity follow(Activity from, Class<? extends Activity> expected) {
        Intent i = nextStarted(from);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return start(expected, i);
    }

    private static WebView webView(Activity a, int id) {
        return (WebView) a.findViewById(id);
    }

    private static String page(WebView w) {
        return page(shadowOf(w).getLastLoadedUrl());
    }

    /** The page a WebView loads, fetched as the WebView would, through the stand-in. */
    private static String page(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Texts of the rows a list's adapter makes. */
    private static String rows(Activity a, int listId) {
        View v = a.findViewById(listId);
        ListView list = v instanceof ListView ? (ListView) v
                : ((com.handmark.pulltorefresh.library.PullToRefreshListView) v).getRefreshableView();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    /** The days the calendar draws as signed (white text in a filled circle). */
    private static List<Integer> signedDays(Activity a) {
        List<Integer> days = new ArrayList<>();
        CalendarView cv = (CalendarView) a.findViewById(R.id.qiandao_calendar);
        cv.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (paint.getColor() == Color.WHITE) {
                    days.add(Integer.parseInt(text));
                }
            }
        });
        return days;
    }
}
