/*
 * Exercises the investment screens: the financing tab's product lists, product detail with its
 * sale reminder, buying with a red packet and a coupon, refused purchases, the flexible deposit's
 * buying, redeeming and records, the interest summary, entrusts, and orders with their reviews.
 * Tests act on views and then check screen text, the server state lists (reminds, orders,
 * entrusts, scores, discusses) or the member record. Choice screens started for a result are run
 * by hand: the test starts the activity with the intent the buying asked for, taps a row, and
 * feeds the result back through receiveResult. The helpers flatten rows into bar-joined text, find
 * the pull-to-refresh list under either of two ids, type the trade password into whichever showing
 * dialog holds its field, and read the newest element of a server list.
 */
package com.custom.bill.piaojuke;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.*;
import android.widget.*;

import com.custom.bill.piaojuke.activity.*;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.*;

public class InvestTest extends PjTestBase {

    // the 理财 tab's page tabs list the first product base's products by sale status
    @Test
    public void productLists() {
        MainActivity main = financing();
        // Whole lists are compared, so both row order and row count per page matter; page 1 is
        // checked first, then 0 and 2.
        assertEquals(List.of("YP20160415|60.00%|60|剩余12.00万|6.80|", "YP20160420|60.00%|120|剩余8.00万|7.00|新手专享|"), rows(page(main, 1)));
        assertEquals(List.of("YP20160501|6.50|90|50.00|"), rows(page(main, 0)));
        assertEquals(List.of("YP20160301|6.20|90|"), rows(page(main, 2)));
        ListView end = page(main, 3);
        // Position 1 is the first data row; the same view's text is awaited because its review
        // total and count fill in after the row is built.
        View row = end.getAdapter().getView(1, null, end);
        waitFor(() -> texts(row).equals("总评分:180|(2人评价）|YP20151201|6.00|90|1|"));
    }

    // detail of a product for sale soon, its sale reminder set and cancelled; one on sale leads to buying
    @Test
    public void detailAndReminder() {
        MainActivity main = financing();
        // clickRow takes adapter position 1, the first product of the page.
        SaleForwardActivity a = start(SaleForwardActivity.class, clickRow(page(main, 0)));
        waitFor(() -> screen(a).contains("中国工商银行|剩余500,000.00元|6.5%|"));
        a.findViewById(R.id.sale_buy_now).performClick();
        // The first click sets the reminder: the server records it under the product's id and the
        // button turns into its cancel label; the second click removes it, leaving the list empty.
        waitFor(() -> "开售提醒设置成功".equals(lastToast()));
        assertEquals("p101", last("reminds").get("objectID").getAsString());
        assertEquals("取消开售提醒", text(a, R.id.sale_buy_now));
        a.findViewById(R.id.sale_buy_now).performClick();
        waitFor(() -> server.state.list("reminds").size() == 0);

        SaleForwardActivity s = start(SaleForwardActivity.class, clickRow(page(main, 1)));
        waitFor(() -> screen(s).contains("剩余120,000.00元|6.8%|"));
        s.findViewById(R.id.sale_buy_now).performClick();
        // An on-sale product's button starts the buying screen with the product id and its minimum
        // and maximum units as extras.
        Intent buy = nextStarted(s, BuyProductActivity.class);
        assertEquals("p102|100|100000", buy.getStringExtra("ID") + "|" + buy.getStringExtra("minUnit") + "|" + buy.getStringExtra("maxUnit"));

        // opened by nothing: shows the product it is handed
        SaleForwardNewActivity n = start(SaleForwardNewActivity.class, intent(SaleForwardNewActivity.class).putExtra("objectID_FOUCE", "p202"));
        waitFor(() -> screen(n).contains("商业承兑汇票|剩余300,000.00元|"));
    }

    // buying with a red packet and a coupon, confirmed with the trade password
    @Test
    public void buyWithRedPacketAndCoupon() {
        BuyProductActivity buy = buyScreen();
        ((EditText) buy.findViewById(R.id.amount)).setText("6000");
        buy.findViewById(R.id.hongbao_layout).performClick();
        pick(buy, SelectMyRedPacketActivity.class, "2016-04-02 10:00:00|50|投资红包|编码:HB0002|");
        assertEquals("投资红包,50元", text(buy, R.id.buy_homgbao));
        // This second pick is undone: the row tapped again unchecks, back leaves the chooser, and
        // the label reverts to its prompt.
        buy.findViewById(R.id.hongbao_layout).performClick();// the checked packet, tapped again, is taken back
        Intent asked = shadowOf(buy).getNextStartedActivityForResult().intent;
        Activity c = tapFirstRow(SelectMyRedPacketActivity.class, asked, "2016-04-02 10:00:00|50|投资红包|编码:HB0002|");
        c.findViewById(R.id.back_btn).performClick();
        // The chooser's own result code and intent are handed back as set, since back was pressed
        // rather than a choice finishing it.
        shadowOf(buy).receiveResult(asked, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        assertEquals("点击选择", text(buy, R.id.buy_homgbao));
        buy.findViewById(R.id.hongbao_layout).performClick();
        pick(buy, SelectMyRedPacketActivity.class, "2016-04-02 10:00:00|50|投资红包|编码:HB0002|");
        buy.findViewById(R.id.zengyi_layout).performClick();
        Intent coupons = shadowOf(buy).getNextStartedActivityForResult().intent;
        Activity z = tapFirstRow(SelectMyZengyiActivity.class, coupons, "2016-04-05 10:00:00|增益券|2%|编码:ZY0002|");
        list(z).getAdapter().getView(2, null, list(z)).findViewById(R.id.select_layout).performClick();// another coupon, tapped while the screen closes
        // The coupon chosen first must stand: the label below still reads the 2% coupon despite
        // the later tap.
        waitFor(z::isFinishing);
        shadowOf(buy).receiveResult(coupons, Activity.RESULT_OK, shadowOf(z).getResultIntent());
        assertEquals("增益券,增益率2%", text(buy, R.id.zengyi_click));
        buy.findViewById(R.id.buy_btn).performClick();
        password("123456");
        waitFor(() -> "购买成功".equals(lastToast()));
        // 50,000 starting balance minus 6,000 plus the 50 packet gives 44,050.
        assertEquals(44050, member().get("balance").getAsDouble(), 0.001);
        JsonObject o = last("orders");
        // The stored rate 8.8 is the product's 6.8 plus the coupon's 2.
        assertEquals("p102|6000.0|8.8|mb2|me2", o.get("productID").getAsString() + "|" + o.get("amount") + "|" + o.get("rate")
                + "|" + o.get("bonusID").getAsString() + "|" + o.get("enlargeID").getAsString());
        settle(buy::isFinishing);
        // After the purchase the buying screen closes and starts the main screen with a push
        // extra.
        assertEquals("pushcontent", nextStarted(buy, MainActivity.class).getStringExtra("push"));
    }

    // an empty amount is refused; a wrong trade password buys nothing and says so
    @Test
    public void buyRefused() {
        BuyProductActivity buy = buyScreen();
        buy.findViewById(R.id.buy_btn).performClick();
        // An empty amount is refused before any password dialog opens.
        assertEquals("投资金额不能为空", lastToast());
        ((EditText) buy.findViewById(R.id.amount)).setText("1000.5");// an amount with a fraction: its earnings, not a crash
        // 11.34 matches 1000.5 × 0.068 × 60 / 360 rounded to cents.
        assertEquals("11.34", text(buy, R.id.earnings));
        ((EditText) buy.findViewById(R.id.amount)).setText("1000");
        buy.findViewById(R.id.buy_btn).performClick();
        password("111111");
        waitFor(() -> dialogWith(R.id.content) != null);
        // dialogWith finds the newest showing dialog that holds a content view, here the error
        // message.
        assertEquals("交易密码不正确,请重新输入|", texts(dialogWith(R.id.content).findViewById(R.id.content)));
        assertEquals(50000, member().get("balance").getAsDouble(), 0.001);
        // Three orders exist before this test, so the count shows no order was added.
        assertEquals(3, server.state.list("orders").size());
    }

    // 活期宝: the current issue, buying into it, redeeming and the records of both
    @Test
    public void flexibleDeposit() {
        loginMember();
        FenmiaozhuanActivity f = fromPersonalTab(R.id.personal_huoqibaoyue, FenmiaozhuanActivity.class);
        f.findViewById(R.id.buy).performClick();
        HuoQiBaoQianggouActivity q = start(HuoQiBaoQianggouActivity.class, nextStarted(f, HuoQiBaoQianggouActivity.class));
        // The issue name comes from the server, so it is awaited before the other texts are read.
        waitFor(() -> text(q, R.id.qihao).equals("活期宝2016期"));
        assertEquals("850,000.00元|4.5", text(q, R.id.available_text) + "|" + text(q, R.id.interest_huoqi));
        q.findViewById(R.id.buy_btn).performClick();
        HuoQiBaoBuyActivity b = start(HuoQiBaoBuyActivity.class, nextStarted(q, HuoQiBaoBuyActivity.class));
        waitFor(() -> text(b, R.id.max_money).equals("850,000.00元"));
        later(100);
        // "5,000": the amount field takes only digits and a point, so the comma falls away
        typeKeys(b.findViewById(R.id.money), KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_COMMA, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_0);
        b.findViewById(R.id.confirm).performClick();
        password("123456");
        waitFor(() -> "购买成功".equals(lastToast()));
        // 10,000 already held plus 5,000 bought is 15,000; 50,000 minus 5,000 leaves 45,000
        // balance.
        assertEquals("15000.0|45000.0", member().get("flexible") + "|" + member().get("balance"));

        HuoQiBaoSurplusActivity s = start(HuoQiBaoSurplusActivity.class, null);
        waitFor(() -> text(s, R.id.flexible_money).equals("15000.00元"));
        s.findViewById(R.id.redeem).performClick();
        HuoQiBaoRedeemActivity r = start(HuoQiBaoRedeemActivity.class, nextStarted(s, HuoQiBaoRedeemActivity.class));
        typeKeys(r.findViewById(R.id.money), KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_COMMA, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_0);
        r.findViewById(R.id.confirm).performClick();
        password("123456");
        // Redeeming 3,000 leaves 12,000 flexible and raises the balance to 48,000.
        waitFor(() -> member().get("flexible").getAsDouble() == 12000);
        assertEquals(48000, member().get("balance").getAsDouble(), 0.001);
        settle(r::isFinishing);

        s.findViewById(R.id.surplus).performClick();
        HuoQiBaoDetailActivity d = start(HuoQiBaoDetailActivity.class, nextStarted(s, HuoQiBaoDetailActivity.class));
        ListView lv = list(d);
        waitFor(() -> rows(lv).size() == 2);
        // The records open on redemptions, the newest first with its generated order number.
        assertTrue(rows(lv).get(0), rows(lv).get(0).matches("订单号:SH\\d+\\|赎回金额\\(元\\):3000.0\\|.*\\|成功\\|"));
        // This switches the list to purchases: the new 5,000 purchase first, the older 10,000 one
        // second.
        d.findViewById(R.id.redPacket_can_buy).performClick();
        waitFor(() -> rows(lv).size() == 2 && rows(lv).get(0).contains("申购金额(元):5000.0|"));
        assertTrue(rows(lv).get(1), rows(lv).get(1).startsWith("订单号:201604010001|申购金额(元):10000|"));
    }

    // the interest summary
    @Test
    public void interestSummary() {
        loginMember();
        FenmiaozhuanActivity f = fromPersonalTab(R.id.personal_huoqibaoyue, FenmiaozhuanActivity.class);
        waitFor(() -> text(f, R.id.flexLeft).equals("10,000.00"));
        assertEquals("1.37|12.50", text(f, R.id.yesterdayInterest) + "|" + text(f, R.id.allInterest));
    }

    // entrusts: added, listed, switched off, reset and deleted
    @Test
    public void entrusts() {
        loginMember();
        WeituoActivity w = start(WeituoActivity.class, null);
        w.findViewById(R.id.add).performClick();
        WeituoAddActivity add = start(WeituoAddActivity.class, nextStarted(w, WeituoAddActivity.class));
        int[] ids = {R.id.min_money, R.id.max_money, R.id.min_earnings, R.id.max_earnings, R.id.min_time, R.id.max_time, R.id.day};
        String[] values = {"1000", "30000", "6", "9", "30", "90", "60"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) add.findViewById(ids[i])).setText(values[i]);
            // Each field gets the focus after its text is set, as typing into it would.
            shadowOf(add).setCurrentFocus(add.findViewById(ids[i]));// the field typed into has the focus
        }
        ((EditText) add.findViewById(R.id.min_earnings)).setText("6.5");// whole percents only: refused, not a crash
        add.findViewById(R.id.payNow).performClick();
        assertEquals("输入有误", lastToast());
        ((EditText) add.findViewById(R.id.min_earnings)).setText("6");
        add.findViewById(R.id.payNow).performClick();
        waitFor(add::isFinishing);
        assertEquals("添加成功", lastToast());
        // e is kept and read again later without refetching, so the later checks rely on the
        // server changing this same object.
        JsonObject e = last("entrusts");
        WeituoActivity w2 = start(WeituoActivity.class, nextStarted(add, WeituoActivity.class));
        ListView lv = list(w2);
        settle(() -> rows(lv).size() == 2);
        // The row ends with the typed limits, each with its unit, and a zero amount invested so
        // far.
        assertTrue(rows(lv).get(0), rows(lv).get(0).endsWith("|正在受理中|1000 元|30000 元|6 %|9 %|30 天|90 天|60 天|0 元|删除|"));
        // Adapter position 1 is the first data row, the entrust just added.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.newprofitalarm_switch_btn).performClick();
        waitFor(() -> "委托已关闭".equals(lastToast()));
        assertEquals(0, e.get("isValid").getAsInt());

        IntelligentInvest ii = fromPersonalTab(R.id.personal_weituo, IntelligentInvest.class);
        waitFor(() -> text(ii, R.id.openTime).equals("正在受理中"));
        // The summary shows the minimum rate and the day range entered above.
        assertEquals("6 %以上|30 天～90 天", text(ii, R.id.rate) + "|" + text(ii, R.id.days));
        ii.findViewById(R.id.btn_resetInvest).performClick();
        IntelligentInvestAdd reset = start(IntelligentInvestAdd.class, nextStarted(ii, IntelligentInvestAdd.class));
        ((EditText) reset.findViewById(R.id.amount)).setText("40000");
        reset.findViewById(R.id.radioButton4).performClick();
        reset.findViewById(R.id.btn_openInvest).performClick();
        waitFor(reset::isFinishing);
        assertEquals("重置成功", lastToast());
        // 40,000 typed as the amount; the fourth radio button gives a minimum rate of 7 and 1 to
        // 30 days.
        assertEquals("40000|7|1|30", e.get("maxAmount") + "|" + e.get("minRate") + "|" + e.get("minDays") + "|" + e.get("maxDays"));

        // The list of the earlier screen is reused; its first data row is still this entrust, and
        // deleting it drops e from the server list.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.layout_delete).performClick();
        waitFor(() -> "删除成功".equals(lastToast()));
        assertFalse(server.state.list("entrusts").contains(e));
    }

    // my orders, reviewing an ended one (score and words), the thanks page and the product's reviews
    @Test
    public void ordersAndReviews() {
        loginMember();
        MyOrderActivity o = fromPersonalTab(R.id.personal_dindan, MyOrderActivity.class);
        ListView orders = list(o);
        settle(() -> rows(orders).size() == 2);
        // Row 0 is an order still accruing; row 1 is the repaid one, which offers showing and
        // reviewing.
        assertTrue(rows(orders).get(0), rows(orders).get(0).startsWith("2030-05-31|已起息|305.75元|"));
        assertTrue(rows(orders).get(1), rows(orders).get(1).startsWith("晒单|评论|已还款|147.95元|银票宝|第YP20151201期|10,000.00元|"));
        // Adapter position 2 is that second, repaid order.
        orders.getAdapter().getView(2, null, orders).findViewById(R.id.comment).performClick();
        DingDanPingJiaActivity p = start(DingDanPingJiaActivity.class, nextStarted(o, DingDanPingJiaActivity.class));
        assertEquals("201512020001", text(p, R.id.number));
        ((RatingBar) p.findViewById(R.id.ratingBar)).setRating(3.5f); // the bar takes whole stars, so this shows 4
        ((EditText) p.findViewById(R.id.comment)).setText("到期还款很准时");
        p.findViewById(R.id.sendComment).performClick();
        waitFor(p::isFinishing);
        // 80 fits four stars of five on a scale of 100.
        assertEquals("p105|80", last("scores").get("objectID").getAsString() + "|" + last("scores").get("scoreNumber"));
        assertEquals("到期还款很准时", last("discusses").get("content").getAsString());

        PingjiaGanxieActivity g = start(PingjiaGanxieActivity.class, nextStarted(p, PingjiaGanxieActivity.class));
        // No unreviewed order is left once this one is reviewed.
        waitFor(() -> text(g, R.id.pingjia_ganxie).equals("你还有0个订单未评价"));
        PingjiaListActivity l = start(PingjiaListActivity.class, intent(PingjiaListActivity.class).putExtra("objectID", "p105"));
        waitFor(() -> rows(list(l)).size() == 2);
        // The newest review comes first, as floor 1; the older one is floor 2.
        assertTrue(rows(list(l)).get(0).endsWith("|到期还款很准时|1楼|张三|"));
        assertTrue(rows(list(l)).get(1).endsWith("|收益稳定，回款及时。|2楼|张三|"));
    }

    // the buying of YP20160415 opened with the extras its detail screen puts
    private BuyProductActivity buyScreen() {
        loginMember();
        BuyProductActivity buy = start(BuyProductActivity.class, intent(BuyProductActivity.class)
                .putExtra("ID", "p102").putExtra("maxUnit", "100000").putExtra("minUnit", "100"));
        // Both the member's balance and the product's remaining amount load from the server, so
        // both are awaited before buying.
        waitFor(() -> text(buy, R.id.balance).equals("50,000.00") && text(buy, R.id.max_invest).equals("120,000.00元"));
        return buy;
    }

    // picks the first row (checked) of the choice the buying asked for, and hands it back
    private void pick(BuyProductActivity buy, Class<? extends Activity> cls, String first) {
        Intent asked = shadowOf(buy).getNextStartedActivityForResult().intent;
        Activity c = tapFirstRow(cls, asked, first);
        // The chooser closes itself after a tap; only then is its result intent read and
        // delivered.
        waitFor(c::isFinishing);
        shadowOf(buy).receiveResult(asked, Activity.RESULT_OK, shadowOf(c).getResultIntent());
    }

    // opens the choice the buying asked for and taps its first row, which must start with the given texts
    private Activity tapFirstRow(Class<? extends Activity> cls, Intent asked, String first) {
        Activity c = start(cls, asked);
        ListView lv = list(c);
        // Two data rows are expected in each chooser; adapter position 1 is the first of them.
        settle(() -> rows(lv).size() == 2);
        assertTrue(rows(lv).get(0), rows(lv).get(0).startsWith(first));
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.select_layout).performClick();
        return c;
    }

    private MainActivity financing() {
        loginMember();
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.pj_main_tab_financing).performClick();
        // The title strip exists only once the financing tab's fragment has built its view.
        waitFor(() -> main.findViewById(R.id.pager_title) != null);
        return main;
    }

    // clicks a page tab (0 预售中 .. 3 已还款), returns its list once loaded
    private ListView page(MainActivity main, int page) {
        // Four tab views must be in the strip before a tab index can be clicked.
        waitFor(() -> ((ViewGroup) ((ViewGroup) main.findViewById(R.id.pager_title)).getChildAt(0)).getChildCount() == 4);
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.pager_title)).getChildAt(0)).getChildAt(page).performClick();
        // A one-element array lets the lambda hand the found fragment out.
        Fragment[] f = new Fragment[1];
        waitFor(() -> {
            // The page fragments live in the child fragment manager of whichever main tab is
            // visible, under the switcher tag of the inner pager.
            for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
                if (tab != null && tab.isVisible()) {
                    f[0] = tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + page);
                }
            }
            // Waiting for at least one row means the page's list has loaded, not merely been
            // created.
            return f[0] != null && f[0].getView() != null && !rows(list(f[0].getView())).isEmpty();
        });
        return list(f[0].getView());
    }

    private Intent clickRow(ListView lv) {
        // Position and id 1 point at the first product after the header.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        // The list's context is the activity hosting it, whose next started intent the click
        // produced.
        return nextStarted((Activity) lv.getContext());
    }

    static List<String> rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            // Only enabled positions with a non-null item are kept, which drops header and footer
            // rows that carry no data.
            if (a.isEnabled(i) && a.getItem(i) != null) {
                out.add(texts(a.getView(i, null, lv)));
            }
        }
        return out;
    }

    static ListView list(Activity a) {
        return list(a.getWindow().getDecorView());
    }

    static ListView list(View root) {
        // Screens use one of two list ids; null results when neither is present.
        for (int id : new int[]{R.id.refresh_listView, R.id.refresh_listViews}) {
            if (root.findViewById(id) != null) {
                return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
            }
        }
        return null;
    }

    // types the trade password one digit at a time
    private static void password(String digits) {
        // Appending one character at a time fires the field's text listeners for each digit, as
        // typing would.
        for (char c : digits.toCharArray()) {
            ((EditText) dialogWith(R.id.input_pay_password).findViewById(R.id.input_pay_password)).getText().append(c);
        }
    }

    private static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searching from the newest shown dialog, only those still showing count.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static Intent intent(Class<? extends Activity> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    // waits while time passes on the main looper (delayed loads, pull-to-refresh's header scroll, closing after a success)
    private static void later(long ms) {
        // The main looper is advanced in 20 ms steps, with a short real sleep between steps so
        // work on other threads can also progress.
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private JsonObject last(String key) {
        // Throws if the list is empty; the newest entry is the one appended last.
        return server.state.list(key).get(server.state.list(key).size() - 1).getAsJsonObject();
    }
}
