/*
 * Robolectric tests of the member's own pages: the personal tab of MainActivity, the profile
 * editor, the settings switches, the points pages, and the red-packet and coupon lists. Each test
 * logs a member in, then starts each screen with the intent the screen before it launched, so the
 * hand-over between activities is checked too. Answers come from the test server behind
 * server.state, whose member record the tests change before a screen loads and read back after a
 * tap. The helpers at the end read the texts, icons and list rows of the screens.
 */
package com.custom.bill.rongyipiao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.bill.jinshusdk.widget.crop.CropImageActivity;
import com.custom.bill.rongyipiao.bean.info.MyUserInfo;
import com.custom.bill.rongyipiao.activity.ChangeNameActivity;
import com.custom.bill.rongyipiao.activity.JiFenDetailActivity;
import com.custom.bill.rongyipiao.activity.JiHongActivivty;
import com.custom.bill.rongyipiao.activity.JifenActivity;
import com.custom.bill.rongyipiao.activity.MainActivity;
import com.custom.bill.rongyipiao.activity.MyRedPacketActivity;
import com.custom.bill.rongyipiao.activity.NuanHeaderActivity;
import com.custom.bill.rongyipiao.activity.PersonalInfoSetActivity;
import com.custom.bill.rongyipiao.activity.SettingActivity;
import com.custom.bill.rongyipiao.activity.ZengYiJuanActivity;
import com.custom.bill.rongyipiao.fragment.PersonalFragment;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Me pages in rongyipiao. */
public class MeTest extends RyTestBase {

    /** The personal tab shows the balances (memberBalance), name, title and the unread-message mark (getMyNewPushMessage); its gear opens the settings. */
    @Test
    public void personalPage() {
        // The formatted balance text must come from this value: 12345.6 becomes "12,345.60", with
        // a thousands separator and two decimals.
        member().addProperty("balance", 12345.6);
        loginMember();
        MainActivity m = start(MainActivity.class, null);
        View page = personalTab(m);
        // The tab fills in after the data arrives, so the test waits for both the balance and the
        // unread icon before checking the other texts.
        waitFor(() -> text(page, R.id.balance_text).equals("12,345.60") && icon(page, R.id.message) == R.mipmap.xiaoxi_xin);
        assertEquals("10,000.00", text(page, R.id.flexible_text));
        assertEquals("20,000.00", text(page, R.id.billBalance_text));// not roading's 0.00
        assertEquals("张三", text(page, R.id.nc_ncname));
        assertEquals("先生", text(page, R.id.nc_chengwei));
        // 320 is the member's point total that the points entry must pass on when the test changes
        // nothing.
        jiHongIntent(m, page, "320");
        page.findViewById(R.id.main_image_set).performClick();
        nextStarted(m, SettingActivity.class);

        // Giving pm1 a received date makes it read, so a fresh MainActivity must switch from the
        // unread icon to the plain one.
        server.state.find("pushMessages", "id", "pm1").addProperty("receivedDate", "2016-04-10 10:00:00");
        MainActivity m2 = start(MainActivity.class, null);
        View page2 = personalTab(m2);
        waitFor(() -> icon(page2, R.id.message) == R.mipmap.xiaoxi);
    }

    /** A picked photo is cropped square, uploaded (file/ul.json) and saved as the avatar; the title and the name change. */
    @Test
    public void personalDetails() throws Exception {
        loginMember();
        ActivityController<PersonalInfoSetActivity> ctl = Robolectric.buildActivity(PersonalInfoSetActivity.class).setup();
        PersonalInfoSetActivity a = ctl.get();
        assertEquals("张三", text(a, R.id.personal_infoset_name_ets));

        a.findViewById(R.id.personal_infoset_touxiang).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo_album).performClick();
        Intent pick = nextStarted(a);
        // The picked file is 90 by 60 pixels, so the square crop checked below must shrink to the
        // shorter side, 60.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(90, 60))));
        Intent crop = nextStarted(a, CropImageActivity.class);
        CropImageActivity c = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The crop screen's result is fed back by hand, as the Robolectric shadow does not deliver
        // it between the two activities.
        shadowOf(a).receiveResult(crop, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        // The member's avatar ends with blue.png until the upload finishes.
        waitFor(() -> !member().get("avatarUrl").getAsString().endsWith("blue.png"));
        String url = member().get("avatarUrl").getAsString();
        // The server stores uploads keyed by the path from "/kpbase/" onward, so the host part of
        // the URL is cut off before the lookup.
        BufferedImage up = ImageIO.read(new ByteArrayInputStream(server.state.files.get(url.substring(url.indexOf("/kpbase/")))));
        assertEquals(60, up.getWidth());
        assertEquals(60, up.getHeight());

        // The title popup needs the activity's private "list" field, which is read by reflection,
        // so the tap waits until it is set.
        waitFor(() -> field(a, "list") != null);
        a.findViewById(R.id.personal_infoset_sex).performClick();
        ListView titles = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.type_pop_list);
        // Each row's texts end with '|', so the two rows together give "先生|女士|".
        assertEquals("先生|女士|", texts(titles.getAdapter().getView(0, null, titles)) + texts(titles.getAdapter().getView(1, null, titles)));
        // Position 1 is the second title; both the server record and the cached MyUserInfo must
        // take it.
        titles.performItemClick(null, 1, 1);
        waitFor(() -> "女士".equals(member().get("title").getAsString()) && "女士".equals(MyUserInfo.getInstance().getTitle()));

        a.findViewById(R.id.personal_infoset_name).performClick();
        ChangeNameActivity n = start(ChangeNameActivity.class, nextStarted(a, ChangeNameActivity.class));
        ((TextView) n.findViewById(R.id.ry_name_input)).setText("李四");
        n.findViewById(R.id.ry_name_save).performClick();
        waitFor(n::isFinishing);
        assertEquals("李四", member().get("shortName").getAsString());
        assertEquals("女士", member().get("title").getAsString());
        // The name on this screen is only checked after a pause and resume cycle; it must show the
        // name saved on the other screen.
        ctl.pause().resume();
        assertEquals("李四", text(a, R.id.personal_infoset_name_ets));
    }

    /** 30 and 29: an empty name is refused on the screen and nothing is sent; a lapsed session shows the server's message. */
    @Test
    public void refusals() {
        loginMember();
        ChangeNameActivity n = start(ChangeNameActivity.class, null);
        ((TextView) n.findViewById(R.id.ry_name_input)).setText("  ");
        n.findViewById(R.id.ry_name_save).performClick();
        // Lets the main looper run 300 ms so the toast is posted before it is read.
        idle(300);
        assertEquals("昵称不能为空", lastToast());
        assertFalse(n.isFinishing());
        // The stored name must stay unchanged, which shows that no request was sent.
        assertEquals("张三", member().get("shortName").getAsString());

        // With no sessions on the server, the member's requests are refused as logged out.
        server.state.sessions.clear();
        View page = personalTab(start(MainActivity.class, null));
        waitFor(() -> "请重新登录".equals(lastToast()));
        idle(300);
        // 50,000.00 is what a valid session would show.
        assertNotEquals("50,000.00", text(page, R.id.balance_text));
    }

    /** The switches show the member's stored parameters (getMyParameter) and a tap stores the other value (setMyParameter). */
    @Test
    public void settings() {
        loginMember();
        MainActivity m = start(MainActivity.class, null);
        personalTab(m).findViewById(R.id.main_image_set).performClick();
        SettingActivity s = start(SettingActivity.class, nextStarted(m, SettingActivity.class));
        // The stored parameters start with new-product alarms on and profit alarms off.
        waitFor(() -> icon(s, R.id.newproductalarm_switch_btn) == R.mipmap.set_button_open
                && icon(s, R.id.newprofitalarm_switch_btn) == R.mipmap.set_button_close);
        s.findViewById(R.id.newproductalarm_switch_btn).performClick();
        waitFor(() -> icon(s, R.id.newproductalarm_switch_btn) == R.mipmap.set_button_close);
        s.findViewById(R.id.newprofitalarm_switch_btn).performClick();
        waitFor(() -> icon(s, R.id.newprofitalarm_switch_btn) == R.mipmap.set_button_open);
        JsonObject params = member().getAsJsonObject("params");
        // Each tap flips the stored value: on is "1" and off is "2", so product goes from on to
        // "2" and profit from off to "1".
        assertEquals("2", params.get("pushRemindNewProduct").getAsString());
        assertEquals("1", params.get("pushRemindProfit").getAsString());

        // A second screen with the same switches must read back the values that were just stored.
        NuanHeaderActivity h = start(NuanHeaderActivity.class, null);
        waitFor(() -> icon(h, R.id.newproductalarm_switch_btn) == R.mipmap.set_button_close
                && icon(h, R.id.newprofitalarm_switch_btn) == R.mipmap.set_button_open);
    }

    /** The points page (getMemberPoint) with the rank list (getRankPoint), and the point details (getPointDetail). */
    @Test
    public void points() {
        // 1200 points, set before login, decide the current rank, the next rank and the point
        // total that the points entry passes on.
        member().addProperty("point", 1200);
        loginMember();
        MainActivity m = start(MainActivity.class, null);
        View page = personalTab(m);
        JiHongActivivty h = start(JiHongActivivty.class, jiHongIntent(m, page, "1200"));
        waitFor(() -> text(h, R.id.personal_jifen_shuzhi).equals("1200"));
        h.findViewById(R.id.personal_jifen).performClick();
        JifenActivity j = start(JifenActivity.class, nextStarted(h, JifenActivity.class));
        waitFor(() -> text(j, R.id.curRank).equals("当前等级:黄金会员"));
        assertEquals("当前积分：1200", text(j, R.id.curPoint));
        assertEquals("钻石会员", text(j, R.id.nextRank));
        settle(() -> rows(j.findViewById(R.id.jifen_listview)).size() == 4);
        // The third of the four rank rows must be the one for 1000 points.
        assertEquals("1000|专属客服|", rows(j.findViewById(R.id.jifen_listview)).get(2));

        j.findViewById(R.id.jifen_detail).performClick();
        JiFenDetailActivity d = start(JiFenDetailActivity.class, nextStarted(j, JiFenDetailActivity.class));
        settle(() -> rows(d.findViewById(R.id.refresh_listView)).size() == 3);
        assertEquals("每日签到|+20|2016-04-01 08:00:00|", rows(d.findViewById(R.id.refresh_listView)).get(0));
    }

    /** My red packets (getMemberBonus): the usable ones, then the used and the expired tabs. */
    @Test
    public void redPackets() {
        loginMember();
        MyRedPacketActivity r = start(MyRedPacketActivity.class, next(jiHong(), R.id.personal_hongbao, MyRedPacketActivity.class));
        PullToRefreshListView list = r.findViewById(R.id.refresh_listView);
        settle(() -> rows(list).size() == 2);
        // The first usable packet's row starts with its time, amount, type and code; what follows
        // is not checked.
        assertTrue(rows(list).get(0), rows(list).get(0).startsWith("2016-04-02 10:00:00|50|投资红包|编码:HB0002|"));
        r.findViewById(R.id.redPacket_used).performClick();
        // The used and expired tabs reload the same list view, so each waits for both its row
        // count and its own code.
        settle(() -> rows(list).size() == 1 && rows(list).get(0).contains("HB0003"));
        r.findViewById(R.id.redPacket_out_date).performClick();
        settle(() -> rows(list).size() == 1 && rows(list).get(0).contains("HB0004"));
    }

    /** My coupons (getMyMemberEnlarge): the usable ones, then the used tab; the back button. */
    @Test
    public void coupons() {
        loginMember();
        ZengYiJuanActivity z = start(ZengYiJuanActivity.class, next(jiHong(), R.id.personal_zenzhijuan, ZengYiJuanActivity.class));
        PullToRefreshListView list = z.findViewById(R.id.refresh_listView);
        settle(() -> rows(list).size() == 2);
        assertTrue(rows(list).get(0), rows(list).get(0).startsWith("2016-04-05 10:00:00|2%|增益券|编码:ZY0002|"));
        z.findViewById(R.id.redPacket_used).performClick();
        settle(() -> rows(list).size() == 1 && rows(list).get(0).contains("ZY0003"));
        z.findViewById(R.id.red_packet_rule).performClick();
        WebView rule = null;
        // The rule dialog is the shown dialog that has a WebView; if several have one, the last
        // wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            rule = d.findViewById(R.id.webView) != null ? d.findViewById(R.id.webView) : rule;
        }
        assertTrue(shadowOf(rule).getLastLoadedUrl().endsWith("showArticleDetail.json?articleID=8af5993a50125e08015012e9117c01fe"));
        z.findViewById(R.id.back_btn).performClick();
        assertTrue(z.isFinishing());
    }

    /** JiHongActivivty as the personal tab opens it. */
    private JiHongActivivty jiHong() {
        // Each call starts a new MainActivity and opens the points screen with the default 320
        // points.
        MainActivity m = start(MainActivity.class, null);
        return start(JiHongActivivty.class, jiHongIntent(m, personalTab(m), "320"));
    }

    /** The points entry of the personal tab, tapped once the tab has the member's points (getMyStatisticsData). */
    private Intent jiHongIntent(MainActivity m, View page, String points) {
        // A one-slot array lets the lambda hand the started intent out.
        Intent[] started = new Intent[1];
        waitFor(() -> {
            // The lambda taps again each time it is evaluated, so a tap made before the points
            // arrived, carrying a stale total, is followed by another once they do.
            page.findViewById(R.id.personal_jifen).performClick();
            started[0] = nextStarted(m, JiHongActivivty.class);
            return points.equals(started[0].getStringExtra("pointTotal"));
        });
        return started[0];
    }

    /**
     * Taps the button on the activity and returns the intent of the activity of the given class
     * that it started.
     */
    private Intent next(Activity a, int button, Class<? extends Activity> cls) {
        a.findViewById(button).performClick();
        return nextStarted(a, cls);
    }

    /**
     * The lookup starts at the root view, so an id outside the given subtree, such as the fragment
     * page, is still found.
     */
    private static String text(View v, int id) {
        return ((TextView) v.getRootView().findViewById(id)).getText().toString();
    }

    private static int icon(Activity a, int id) {
        return icon(a.getWindow().getDecorView(), id);
    }

    private static int icon(View root, int id) {
        ImageView v = root.findViewById(id);
        // Returns the resource id the drawable was built from, or 0 when the view has none, so
        // tests compare against mipmap ids.
        return v.getDrawable() == null ? 0 : shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static Object field(Object o, String name) {
        try {
            // getDeclaredField only finds fields declared on the object's own class, not those
            // inherited from its superclass.
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            // A failed lookup fails the test instead of returning null.
            throw new AssertionError(e);
        }
    }

    /** A real JPEG picture of the given size, as the gallery hands it over. */
    private static File photo(int w, int h) throws Exception {
        // A fixed name in the app's files dir, so each call overwrites the file before.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        // A new TYPE_INT_RGB image is blank, which is enough because only its size is checked
        // after the crop.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    /** The texts of each row of a pull-to-refresh list. */
    private static List<String> rows(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        List<String> out = new ArrayList<>();
        // Headers and footers, such as the pull-to-refresh parts, are left out: an adapter with 5
        // items, 1 header and 1 footer gives 3 rows, read from positions 1 to 3.
        int n = lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
        for (int i = 0; i < n; i++) {
            out.add(texts(lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv)));
        }
        return out;
    }

    private static void idle(long ms) {
        // Moves the main looper's clock ahead by ms and runs the tasks that fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
