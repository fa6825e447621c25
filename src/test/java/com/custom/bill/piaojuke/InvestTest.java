package com.custom.bill.piaojuke;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.custom.bill.jinshusdk.widget.PasswordInputView;
import com.custom.bill.piaojuke.activity.*;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 6-12: product lists, detail and reminder, buying, 活期宝, interest, entrusts, orders and reviews. */
public class InvestTest extends PjTestBase {

    // 6. the 理财 tab lists the first product base's products by sale status, one page tab each
    @Test
    public void productListsByStatus() {
        ListView saleing = financingPage(1);
        assertEquals(List.of("YP20160415|60.00%|60|剩余12.00万|6.80|", "YP20160420|60.00%|120|剩余8.00万|7.00|新手专享|"), rows(saleing));
        MainActivity main = (MainActivity) saleing.getContext();
        assertEquals(List.of("YP20160501|6.50|90|50.00|"), rows(page(main, 0)));
        assertEquals(List.of("YP20160301|6.20|90|"), rows(page(main, 2)));
        ListView end = page(main, 3);
        View row = end.getAdapter().getView(1, null, end);
        waitFor(() -> texts(row).contains("总评分"));
        assertEquals("总评分:180|(2人评价）|YP20151201|6.00|90|1|", texts(row));
    }

    // 7. a product for sale soon: its detail, its sale reminder set and cancelled; one on sale opens the buying
    @Test
    public void productDetailAndReminder() {
        ListView forward = financingPage(0);
        SaleForwardActivity a = start(SaleForwardActivity.class, clickRow(forward, 0));
        waitFor(() -> screen(a).contains("剩余500,000.00元|6.5%|"));
        assertTrue(screen(a).contains("中国工商银行|"));
        assertTrue(screen(a).contains("开售时间：2030-05-01 10:00:00|"));
        a.findViewById(R.id.sale_buy_now).performClick();
        waitFor(() -> "开售提醒设置成功".equals(lastToast()));
        assertEquals("p101", server.state.list("reminds").get(0).getAsJsonObject().get("objectID").getAsString());
        assertEquals("取消开售提醒", text(a, R.id.sale_buy_now));
        a.findViewById(R.id.sale_buy_now).performClick();
        waitFor(() -> server.state.list("reminds").size() == 0);
        assertEquals("设置开售提醒", text(a, R.id.sale_buy_now));

        ListView saleing = page((MainActivity) forward.getContext(), 1);
        SaleForwardActivity s = start(SaleForwardActivity.class, clickRow(saleing, 0));
        waitFor(() -> screen(s).contains("剩余120,000.00元|6.8%|"));
        s.findViewById(R.id.sale_buy_now).performClick();
        Intent buy = nextStarted(s);
        assertEquals(BuyProductActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("p102", buy.getStringExtra("ID"));
        assertEquals("100000", buy.getStringExtra("maxUnit"));

        // SaleForwardNewActivity, which nothing opens, shows the product it is handed
        SaleForwardNewActivity n = start(SaleForwardNewActivity.class, intent(SaleForwardNewActivity.class).putExtra("objectID_FOUCE", "p202"));
        waitFor(() -> screen(n).contains("剩余300,000.00元|"));
        assertTrue(screen(n).contains("商业承兑汇票|"));
    }

    // 8. buying with a red packet and a coupon, confirmed with the trade password
    @Test
    public void buyWithRedPacketAndCoupon() {
        BuyProductActivity buy = buyScreen();
        ((EditText) buy.findViewById(R.id.amount)).setText("6000");
        buy.findViewById(R.id.hongbao_layout).performClick();
        Intent pick = shadowOf(buy).getNextStartedActivityForResult().intent;
        SelectMyRedPacketActivity rp = start(SelectMyRedPacketActivity.class, pick);
        ListView packets = list(rp, R.id.refresh_listViews);
        later(200);
        waitFor(() -> rows(packets).size() == 2);
        assertTrue(rows(packets).get(0).startsWith("2016-04-02 10:00:00|50|投资红包|编码:HB0002|"));
        packets.getAdapter().getView(1, null, packets).findViewById(R.id.select_layout).performClick();
        waitFor(rp::isFinishing);
        shadowOf(buy).receiveResult(pick, Activity.RESULT_OK, shadowOf(rp).getResultIntent());
        assertEquals("投资红包,50元", text(buy, R.id.buy_homgbao));

        buy.findViewById(R.id.zengyi_layout).performClick();
        pick = shadowOf(buy).getNextStartedActivityForResult().intent;
        SelectMyZengyiActivity zy = start(SelectMyZengyiActivity.class, pick);
        ListView coupons = list(zy, R.id.refresh_listViews);
        later(200);
        waitFor(() -> rows(coupons).size() == 2);
        assertTrue(rows(coupons).get(0).startsWith("2016-04-05 10:00:00|增益券|2%|编码:ZY0002|"));
        coupons.getAdapter().getView(1, null, coupons).findViewById(R.id.select_layout).performClick();
        waitFor(zy::isFinishing);
        shadowOf(buy).receiveResult(pick, Activity.RESULT_OK, shadowOf(zy).getResultIntent());
        assertEquals("增益券,增益率2%", text(buy, R.id.zengyi_click));

        buy.findViewById(R.id.buy_btn).performClick();
        typePassword("123456");
        waitFor(() -> "购买成功".equals(lastToast()));
        assertEquals(44050, member().get("balance").getAsDouble(), 0.001);
        JsonObject order = last("orders");
        assertEquals("p102", order.get("productID").getAsString());
        assertEquals(6000, order.get("amount").getAsDouble(), 0.001);
        assertEquals(8.8, order.get("rate").getAsDouble(), 0.001);
        assertEquals("mb2", order.get("bonusID").getAsString());
        assertEquals("me2", order.get("enlargeID").getAsString());
        later(3000);
        assertTrue(buy.isFinishing());
        Intent main = nextStarted(buy);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("pushcontent", main.getStringExtra("push"));
    }

    // 8. an empty amount is refused on the screen; a wrong trade password buys nothing and says so
    @Test
    public void buyRefusals() {
        BuyProductActivity buy = buyScreen();
        buy.findViewById(R.id.buy_btn).performClick();
        assertEquals("投资金额不能为空", lastToast());
        ((EditText) buy.findViewById(R.id.amount)).setText("1000");
        buy.findViewById(R.id.buy_btn).performClick();
        typePassword("111111");
        waitFor(() -> dialogWith(R.id.content) != null);
        assertEquals("交易密码不正确,请重新输入", ((TextView) dialogWith(R.id.content).findViewById(R.id.content)).getText().toString());
        assertEquals(50000, member().get("balance").getAsDouble(), 0.001);
        assertEquals(3, server.state.list("orders").size());
    }

    // 9. 活期宝: the current issue, buying into it, redeeming from it and the records of both
    @Test
    public void flexibleDeposit() {
        loginMember();
        HuoQiBaoQianggouActivity q = start(HuoQiBaoQianggouActivity.class, null);
        waitFor(() -> text(q, R.id.qihao).equals("活期宝2016期"));
        assertEquals("850,000.00元", text(q, R.id.available_text));
        assertEquals("1,000,000.00元", text(q, R.id.total_text));
        assertEquals("4.5", text(q, R.id.interest_huoqi));
        assertEquals("1", text(q, R.id.allMembers_text));
        q.findViewById(R.id.buy_btn).performClick();
        HuoQiBaoBuyActivity b = start(HuoQiBaoBuyActivity.class, follow(q, HuoQiBaoBuyActivity.class));
        later(100);
        ((EditText) b.findViewById(R.id.money)).setText("5000");
        b.findViewById(R.id.confirm).performClick();
        typePassword("123456");
        waitFor(() -> "购买成功".equals(lastToast()));
        assertEquals(15000, member().get("flexible").getAsDouble(), 0.001);
        assertEquals(45000, member().get("balance").getAsDouble(), 0.001);
        later(3000);
        assertTrue(b.isFinishing());

        HuoQiBaoSurplusActivity s = start(HuoQiBaoSurplusActivity.class, null);
        waitFor(() -> text(s, R.id.flexible_money).equals("15000.00元"));
        s.findViewById(R.id.redeem).performClick();
        HuoQiBaoRedeemActivity r = start(HuoQiBaoRedeemActivity.class, follow(s, HuoQiBaoRedeemActivity.class));
        assertEquals("15000.0元", text(r, R.id.max_money));
        ((EditText) r.findViewById(R.id.money)).setText("3000");
        r.findViewById(R.id.confirm).performClick();
        typePassword("123456");
        waitFor(() -> member().get("flexible").getAsDouble() == 12000);
        assertEquals(48000, member().get("balance").getAsDouble(), 0.001);
        later(3000);
        assertTrue(r.isFinishing());

        s.findViewById(R.id.surplus).performClick();
        HuoQiBaoDetailActivity d = start(HuoQiBaoDetailActivity.class, follow(s, HuoQiBaoDetailActivity.class));
        ListView records = list(d, R.id.refresh_listView);
        waitFor(() -> rows(records).size() == 2);
        assertTrue(rows(records).get(0), rows(records).get(0).matches("订单号:SH\\d+\\|赎回金额\\(元\\):3000.0\\|.*\\|成功\\|"));
        d.findViewById(R.id.redPacket_can_buy).performClick();
        waitFor(() -> rows(records).size() == 2 && rows(records).get(0).contains("申购金额(元):5000.0"));
        assertTrue(rows(records).get(1), rows(records).get(1).startsWith("订单号:201604010001|申购金额(元):10000|"));
    }

    // 10. the interest summary of the flexible deposit
    @Test
    public void interestSummary() {
        loginMember();
        FenmiaozhuanActivity f = start(FenmiaozhuanActivity.class, null);
        waitFor(() -> text(f, R.id.flexLeft).equals("10000.0"));
        assertEquals("1.37", text(f, R.id.yesterdayInterest));
        assertEquals("12.5", text(f, R.id.allInterest));
    }

    // 11. entrusts: added, shown, switched off, reset and deleted
    @Test
    public void entrusts() {
        loginMember();
        WeituoActivity w = start(WeituoActivity.class, null);
        later(200);
        waitFor(() -> rows(list(w, R.id.refresh_listView)).size() == 1);
        w.findViewById(R.id.add).performClick();
        WeituoAddActivity add = start(WeituoAddActivity.class, follow(w, WeituoAddActivity.class));
        int[] ids = {R.id.min_money, R.id.max_money, R.id.min_earnings, R.id.max_earnings, R.id.min_time, R.id.max_time, R.id.day};
        String[] values = {"1000", "30000", "6", "9", "30", "90", "60"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) add.findViewById(ids[i])).setText(values[i]);
            shadowOf(add).setCurrentFocus(add.findViewById(ids[i]));// the field typed into has the focus
        }
        add.findViewById(R.id.payNow).performClick();
        waitFor(add::isFinishing);
        assertEquals("添加成功", lastToast());
        JsonObject e = last("entrusts");
        assertEquals(30000, e.get("maxAmount").getAsInt());
        assertEquals(60, e.get("days").getAsInt());

        WeituoActivity w2 = start(WeituoActivity.class, follow(add, WeituoActivity.class));
        ListView lv = list(w2, R.id.refresh_listView);
        later(200);
        waitFor(() -> rows(lv).size() == 2);
        assertTrue(rows(lv).get(0), rows(lv).get(0).matches("订购日期：.*\\|正在受理中\\|1000 元\\|30000 元\\|6 %\\|9 %\\|30 天\\|90 天\\|60 天\\|0 元\\|删除\\|"));
        View row = lv.getAdapter().getView(1, null, lv);
        row.findViewById(R.id.newprofitalarm_switch_btn).performClick();
        waitFor(() -> "委托已关闭".equals(lastToast()));
        assertEquals(0, e.get("isValid").getAsInt());

        IntelligentInvest ii = start(IntelligentInvest.class, null);
        waitFor(() -> text(ii, R.id.openTime).equals("正在受理中"));
        assertEquals("6 %以上", text(ii, R.id.rate));
        assertEquals("30 天～90 天", text(ii, R.id.days));
        ii.findViewById(R.id.btn_resetInvest).performClick();
        IntelligentInvestAdd reset = start(IntelligentInvestAdd.class, follow(ii, IntelligentInvestAdd.class));
        ((EditText) reset.findViewById(R.id.amount)).setText("40000");
        reset.findViewById(R.id.radioButton4).performClick();
        reset.findViewById(R.id.btn_openInvest).performClick();
        waitFor(reset::isFinishing);
        assertEquals("重置成功", lastToast());
        assertEquals(40000, e.get("maxAmount").getAsInt());
        assertEquals(7, e.get("minRate").getAsInt());

        lv.getAdapter().getView(1, null, lv).findViewById(R.id.layout_delete).performClick();
        waitFor(() -> "删除成功".equals(lastToast()));
        assertFalse(server.state.list("entrusts").contains(e));
        waitFor(() -> rows(lv).size() == 1);
    }

    // 12. my orders, reviewing an ended one (score and words), the thanks page and the product's reviews
    @Test
    public void ordersAndReviews() {
        loginMember();
        MyOrderActivity o = start(MyOrderActivity.class, null);
        ListView orders = list(o, R.id.refresh_listView);
        later(400);
        waitFor(() -> rows(orders).size() == 2);
        assertTrue(rows(orders).get(0), rows(orders).get(0).startsWith("2030-05-31|已起息|305.75元|银票宝|第YP20160301期|20,000.00元|201603020001|"));
        assertTrue(rows(orders).get(1), rows(orders).get(1).startsWith("晒单|评论|已还款|147.95元|银票宝|第YP20151201期|10,000.00元|201512020001|"));
        orders.getAdapter().getView(2, null, orders).findViewById(R.id.comment).performClick();
        DingDanPingJiaActivity p = start(DingDanPingJiaActivity.class, follow(o, DingDanPingJiaActivity.class));
        assertEquals("201512020001", text(p, R.id.number));
        ((RatingBar) p.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) p.findViewById(R.id.comment)).setText("到期还款很准时");
        p.findViewById(R.id.sendComment).performClick();
        waitFor(p::isFinishing);
        JsonObject score = last("scores");
        assertEquals("p105", score.get("objectID").getAsString());
        assertEquals(80, score.get("scoreNumber").getAsInt());
        assertEquals("到期还款很准时", last("discusses").get("content").getAsString());

        PingjiaGanxieActivity g = start(PingjiaGanxieActivity.class, follow(p, PingjiaGanxieActivity.class));
        waitFor(() -> text(g, R.id.pingjia_ganxie).startsWith("你还有"));
        assertEquals("你还有0个订单未评价", text(g, R.id.pingjia_ganxie));

        PingjiaListActivity l = start(PingjiaListActivity.class, intent(PingjiaListActivity.class).putExtra("objectID", "p105"));
        ListView reviews = list(l, R.id.refresh_listView);
        waitFor(() -> rows(reviews).size() == 2);
        assertTrue(rows(reviews).get(0), rows(reviews).get(0).matches(".*\\|到期还款很准时\\|1楼\\|张三\\|"));
        assertTrue(rows(reviews).get(1), rows(reviews).get(1).endsWith("|收益稳定，回款及时。|2楼|张三|"));
    }

    /** Logs in and opens the buying of 银票宝 YP20160415 as its detail screen does. */
    private BuyProductActivity buyScreen() {
        loginMember();
        BuyProductActivity buy = start(BuyProductActivity.class, intent(BuyProductActivity.class)
                .putExtra("ID", "p102").putExtra("maxUnit", "100000").putExtra("minUnit", "100"));
        waitFor(() -> text(buy, R.id.balance).equals("50,000.00") && text(buy, R.id.max_invest).equals("120,000.00元"));
        return buy;
    }

    /** Logs in, shows the 理财 tab and opens its page tab (0 预售中 .. 3 已还款); returns that page's list once it has rows. */
    private ListView financingPage(int page) {
        loginMember();
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.pj_main_tab_financing).performClick();
        waitFor(() -> ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter() != null);
        return page(main, page);
    }

    /** Clicks the page tab and returns its list once loaded. */
    private ListView page(MainActivity main, int page) {
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.pager_title)).getChildAt(0)).getChildAt(page).performClick();
        waitFor(() -> pageFragment(main, page) != null && pageFragment(main, page).getView() != null);
        ListView lv = list(pageFragment(main, page).getView(), R.id.refresh_listView);
        waitFor(() -> !rows(lv).isEmpty());
        return lv;
    }

    private static Fragment pageFragment(MainActivity main, int page) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible() && f.getChildFragmentManager().getFragments() != null) {
                return f.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + page);
            }
        }
        return null;
    }

    /** Clicks the list's row (0 = first item, below the pull header) and returns the screen it opens. */
    private Intent clickRow(ListView lv, int row) {
        lv.performItemClick(lv.getAdapter().getView(row + 1, null, lv), row + 1, row + 1);
        return nextStarted((Activity) lv.getContext());
    }

    /** The texts of the item rows that a list shows, one string per row. */
    static List<String> rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            if (!a.isEnabled(i) || a.getItem(i) == null) {
                continue;
            }
            out.add(texts(a.getView(i, null, lv)));
        }
        return out;
    }

    static ListView list(Activity a, int id) {
        return list(a.getWindow().getDecorView(), id);
    }

    static ListView list(View root, int id) {
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    /** Types the trade password into the password dialog, one digit at a time as a user does. */
    private static void typePassword(String password) {
        PasswordInputView pw = (PasswordInputView) dialogWith(R.id.input_pay_password).findViewById(R.id.input_pay_password);
        for (char c : password.toCharArray()) {
            pw.getText().append(c);
        }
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

    /** The intent of the screen that the activity opened last, checked to be the expected one. */
    private Intent follow(Activity from, Class<? extends Activity> expected) {
        Intent i = nextStarted(from);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    private static Intent intent(Class<? extends Activity> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** Lets time pass on the main looper (delayed loads, closing after a success). */
    private static void later(long ms) {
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

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private JsonObject member() {
        return server.state.find("members", "memberID", "m1");
    }

    private JsonObject last(String key) {
        return server.state.list(key).get(server.state.list(key).size() - 1).getAsJsonObject();
    }
}
