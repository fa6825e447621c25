/*
 * Robolectric tests for the money screens: each logs in, opens a screen from the personal tab or
 * directly, waits for its asynchronous lists, clicks rows and checks screen text and server.state
 * records. Here rows joins every row's texts into one string, each row ending in '|'. That lets a
 * single contains() check several neighbouring rows in order. index, row and click find a row by
 * its text prefix, and click returns the intent the click started. pick opens a selection dialog,
 * waits for its list to load and taps a named entry, which is how the bank and area choices are
 * made.
 */
package com.custom.bill.piaojuke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.bill.piaojuke.activity.*;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** In piaojuke: balance, wallet, fund records, bank cards, companies, withdraw. */
public class MoneyTest extends PjTestBase {

    /** The balance screen shows the member's balance from memberBalance. */
    @Test
    public void accountBalance() {
        loginMember();
        AccountBalanceActivity a = fromPersonalTab(R.id.personal_zhanghuyue, AccountBalanceActivity.class);
        // Waits until the first character is a digit, i.e. the loaded amount has replaced the
        // placeholder.
        waitFor(() -> Character.isDigit(text(a, R.id.tv_surplus).charAt(0)));
        // The maximum withdrawal equals the whole balance, 50000.00.
        assertEquals("50000.00|50000.00", text(a, R.id.tv_surplus) + "|" + text(a, R.id.max_tixian));
    }

    /** The wallet shows the assets and interest that getMyStatisticsData sums up. */
    @Test
    public void wallet() {
        loginMember();
        MycashActivity a = fromPersonalTab(R.id.personal_mycash, MycashActivity.class);
        waitFor(() -> text(a, R.id.cash_total).startsWith("8"));
        // The total is the three parts, 50000+20000+10000=80000; interest is 300+150+12.5=462.5.
        assertEquals("80000.0|50000.0|20000.0|10000.0|462.5|300.0|150.0|12.5", text(a, R.id.cash_total, R.id.cash_balance,
                R.id.cash_billTotal, R.id.cash_flexibleTotal, R.id.cash_interestTotal, R.id.cash_interestBankBill,
                R.id.cash_interestBusinessBill, R.id.cash_interestFlexible));
    }

    /** Recharge, withdraw and reward records; cancelling a withdraw under review returns the money. */
    @Test
    public void fundRecords() {
        loginMember();
        FundRecordNewActivity a = fromPersonalTab(R.id.personal_jilu, FundRecordNewActivity.class);
        // tab waits until the fragment has its view before returning its list.
        ListView recharge = tab(a, 0);
        waitFor(() -> rows(recharge).contains("30000元"));
        // Two recharge rows in order, each as status, time and amount.
        assertTrue(rows(recharge), rows(recharge).contains("成功|2016-02-10 10:00:00|30000元|成功|2016-01-06 10:00:00|50000元|"));
        ListView withdraw = tab(a, 1);
        waitFor(() -> rows(withdraw).contains("待审核"));
        assertTrue(rows(withdraw), rows(withdraw).contains("支付成功|2016-03-15 09:00:00|5000元|"));
        row(withdraw, "待审核").findViewById(R.id.cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bangding_ok).performClick();// the confirmation
        // Once cancelled, the record's checkStatus becomes "3".
        waitFor(() -> "3".equals(server.state.find("fundRecords", "id", "fr5").get("checkStatus").getAsString()));
        // The balance rises from 50000 to 55000 as the cancelled withdrawal is returned.
        assertEquals(55000, member().get("balance").getAsDouble(), 0);

        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(2);
        ListView reward = tab(a, 2);
        waitFor(() -> rows(reward).contains("5元现金"));
        assertTrue(rows(reward), rows(reward).contains("2016-04-02 20:00:00|5元现金|金额：5元|2016-04-01 08:00:00|10积分|10个积分|"));

        JsonObject cents = server.state.find("fundRecords", "id", "fr2");// FundRecordActivity's list shows a record's cents
        // A fractional amount and balance show that this list keeps the cents instead of rounding.
        cents.addProperty("amount", 30000.5);
        cents.addProperty("balance", 80000.5);
        ListView all = ((PullToRefreshListView) start(FundRecordActivity.class, null).findViewById(R.id.refresh_listView)).getRefreshableView();
        settle(() -> rows(all).contains("充值|2016-02-10 10:00:00|30000.5|80000.5|"));
    }

    /** The card list; a card's detail sets it as default, another one is unbound. */
    @Test
    public void bankCards() {
        loginMember();
        BankManagerActivity a = fromPersonalTab(R.id.personal_yinhangka, BankManagerActivity.class);
        ListView cards = a.findViewById(R.id.bank_list);
        waitFor(() -> rows(cards).contains("招商银行"));
        // Each card row is its bank name and masked number.
        assertTrue(rows(cards), rows(cards).contains("中国工商银行|6222 **** **** 1234|"));

        BankInfoDetailActivity d = start(BankInfoDetailActivity.class, click(a, cards, "招商银行"));
        assertEquals("6225 **** **** 5678", text(d, R.id.bank_card));
        d.findViewById(R.id.set_defalut).performClick();
        waitFor(d::isFinishing);
        // The default flag moves: mk2 becomes "1" and mk1 drops to "0".
        assertEquals("1", server.state.find("memberBanks", "id", "mk2").get("isDefault").getAsString());
        assertEquals("0", server.state.find("memberBanks", "id", "mk1").get("isDefault").getAsString());

        d = start(BankInfoDetailActivity.class, click(a, cards, "中国工商银行"));
        d.findViewById(R.id.set_outgo).performClick();
        waitFor(d::isFinishing);
        // Unbinding removes the mk1 record from the server.
        assertNull(server.state.find("memberBanks", "id", "mk1"));
    }

    /** A new company with its bank account, made default in the list, its accounts in the detail, one more added. */
    @Test
    public void companyAndBankAccount() {
        loginToMain();
        QiYeActivity q = start(QiYeActivity.class, null);
        setText(q, R.id.editText_qiyemingcheng, "上海票据贸易有限公司");
        setText(q, R.id.editText_zhanghumingcheng, "上海票据贸易有限公司");
        setText(q, R.id.editText_yinhangkahao, "6222020200112233");
        pick(q, R.id.editText_yinhang, "中国建设银行");
        // The branch list depends on the bank picked, so a bank must be chosen first.
        pick(q, R.id.editText_fenhang, "中国建设银行宁波分行");
        pick(q, R.id.editText_yinhang, "中国工商银行");
        assertEquals("", text(q, R.id.editText_fenhang));// another bank drops the branch of the one before
        pick(q, R.id.editText_fenhang, "中国工商银行北京朝阳支行");
        q.findViewById(R.id.button_tijiao).performClick();
        // The company and its bank account are saved asynchronously; the account is found by its
        // account name.
        waitFor(() -> server.state.find("companyBanks", "bankAccountName", "上海票据贸易有限公司") != null);
        JsonObject bank = server.state.find("companyBanks", "bankAccountName", "上海票据贸易有限公司");
        String id = bank.get("companyID").getAsString();
        assertEquals("上海票据贸易有限公司", server.state.find("companies", "companyID", id).get("companyName").getAsString());
        // The account number is stored in groups of four: 6222020200112233 becomes 6222 0202 0011
        // 2233.
        assertEquals("bk11|6222 0202 0011 2233", bank.get("bankID").getAsString() + "|" + bank.get("bankAccount").getAsString());

        // A successful submit starts the company list screen.
        RenZhengActivity r = start(RenZhengActivity.class, nextStarted(q));
        ListView companies = ((PullToRefreshListView) r.findViewById(R.id.listView_conp)).getRefreshableView();
        // The new company offers 设为默认, while the existing default reads 默认.
        waitFor(() -> rows(companies).contains("上海票据贸易有限公司|设为默认|"));
        assertTrue(rows(companies), rows(companies).contains("北京票据科技有限公司|默认|"));
        row(companies, "上海票据贸易有限公司").findViewById(R.id.isDefault).performClick();
        // Tapping that row's isDefault view stores the new company as the member's default.
        waitFor(() -> id.equals(member().get("defaultCompanyID").getAsString()));

        RenZhengDetailActivity d = start(RenZhengDetailActivity.class, click(r, companies, "上海票据贸易有限公司"));
        ListView accounts = d.findViewById(R.id.list_yinhang);
        // The account list's adapter stays null until loaded, hence the null check before reading
        // rows.
        waitFor(() -> accounts.getAdapter() != null && rows(accounts).contains("中国工商银行|中国工商银行北京朝阳支行|默认|6222 0202 0011 2233|"));

        d.findViewById(R.id.textView_add).performClick();
        TianjiaActivity t = start(TianjiaActivity.class, nextStarted(d));
        // The add screen receives the company's name from the detail screen.
        assertEquals("上海票据贸易有限公司", text(t, R.id.company__name));
        pick(t, R.id.bank_name, "中国建设银行");
        // Province and city are picked before the branch; the city chosen is stored as cityID ct3.
        pick(t, R.id.area_first, "浙江省");
        pick(t, R.id.area_second, "宁波市");
        pick(t, R.id.bank_fen, "中国建设银行宁波分行");
        setText(t, R.id.inputphone, "6217000011112222");
        t.findViewById(R.id.button_tianjiaBank).performClick();
        waitFor(t::isFinishing);
        JsonObject added = server.state.find("companyBanks", "bankID", "bk22");
        // The added account must belong to the new company, carry the chosen city and have its
        // number grouped by four.
        assertEquals(id + "|ct3|6217 0000 1111 2222", added.get("companyID").getAsString() + "|"
                + added.get("cityID").getAsString() + "|" + added.get("bankAccount").getAsString());
    }

    /** 20 without input: no bank chosen is refused on the screen, no company name by the server (its message shown). */
    @Test
    public void companyInputMissing() {
        loginMember();
        QiYeActivity q = start(QiYeActivity.class, null);
        setText(q, R.id.editText_yinhangkahao, "6222020200112233");
        q.findViewById(R.id.button_tijiao).performClick();
        // A missing bank is refused on the screen before any request is sent.
        assertEquals("请选择银行", lastToast());
        pick(q, R.id.editText_yinhang, "招商银行");
        q.findViewById(R.id.button_tijiao).performClick();
        // The missing company name is refused by the server, whose message is shown.
        waitFor(() -> "请输入企业名称".equals(lastToast()));
        assertNull(nextStarted(q));// refused: the member stays on the form
        // The count of stored companies stays at its seeded two.
        assertEquals(2, server.state.list("companies").size());
    }

    /** Withdraw steps: the member's cards to take the money to, then the amount and the trade password. */
    @Test
    public void withdraw() {
        loginMember();
        TiXianOneActivity one = start(TiXianOneActivity.class, null);
        one.findViewById(R.id.select_bank).performClick();
        SelectBankCardForMoneyActivity s = start(SelectBankCardForMoneyActivity.class, nextStarted(one));
        ListView mine = s.findViewById(R.id.pj_list);
        waitFor(() -> rows(mine).contains("招商银行"));
        // The selection list shows both of the member's cards in order.
        assertTrue(rows(mine), rows(mine).contains("中国工商银行|6222 **** **** 1234|招商银行|6225 **** **** 5678|"));

        one.findViewById(R.id.next_btn).performClick();
        TiXianTwoActivity two = start(TiXianTwoActivity.class, nextStarted(one));
        two.findViewById(R.id.select_bank_layout).performClick();
        BankManagerActivity b = start(BankManagerActivity.class, nextStarted(two));
        ListView cards = b.findViewById(R.id.bank_list);
        waitFor(() -> rows(cards).contains("招商银行"));
        Intent chosen = click(b, cards, "招商银行");
        // Choosing a card from this list starts ChongZhiActivity with the masked card number as
        // cardCode.
        assertEquals(ChongZhiActivity.class.getName(), chosen.getComponent().getClassName());
        assertEquals("6225 **** **** 5678", chosen.getStringExtra("cardCode"));
        two.findViewById(R.id.getMoney).performClick();
        // Withdrawing asks for the trade password in a dialog.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.input_pay_password).isShown());
    }

    /** Logs in; the login hands over to the main screen, whose home tab sets up the image loader. */
    private void loginToMain() {
        loginMember();
        start(MainActivity.class, null);
    }

    /** The texts of the views, joined by '|'. */
    private static String text(Activity a, int... ids) {
        // Separators only go between values, so ids for x and y give "x|y" with no trailing '|'.
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(sb.length() > 0 ? "|" : "").append(((TextView) a.findViewById(id)).getText());
        }
        return sb.toString();
    }

    private static void setText(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** The record list of the n-th tab of the fund record pager. */
    private ListView tab(FundRecordNewActivity a, int n) {
        // Gets the tab's fragment from the pager's adapter; its view may appear later, hence the
        // wait.
        Fragment f = ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter()).getItem(n);
        waitFor(() -> f.getView() != null);
        return ((PullToRefreshListView) f.getView().findViewById(R.id.refresh_listView)).getRefreshableView();
    }

    /** Clicks the dialog opener, then the dialog's row with the text, once its list has loaded. */
    private void pick(Activity a, int opener, String name) {
        // Waits for any earlier dialog to close, so the latest dialog found below is the one this
        // tap opens.
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        a.findViewById(opener).performClick();
        // name + "|" matches a row whose first text is exactly the name once the dialog's list has
        // loaded.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && dialogList() != null && rows(dialogList()).contains(name + "|"));
        click(a, dialogList(), name);
    }

    private static ListView dialogList() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.mylistView);
    }

    /** Clicks the row that starts with the value; returns the activity it started, if any. */
    private Intent click(Activity a, ListView lv, String value) {
        // Appending '|' matches only a row whose first text equals value, so a longer name sharing
        // the prefix is skipped.
        int i = index(lv, value + "|");
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        // Running the main looper lets the click's posted work, such as starting an activity,
        // happen before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // May be null when the click starts nothing, as the refused company form expects.
        return nextStarted(a);
    }

    private static View row(ListView lv, String value) {
        // Matches a raw prefix without '|', so value may cover several of the row's texts.
        return lv.getAdapter().getView(index(lv, value), null, lv);
    }

    private static int index(ListView lv, String value) {
        Adapter ad = lv.getAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            if (texts(ad.getView(i, null, lv)).startsWith(value)) {
                return i;
            }
        }
        // A failed search lists every row, making it clear what the list held.
        throw new AssertionError("no row " + value + " in " + rows(lv));
    }

    /** The texts of all rows of a list, each row ending in '|'. */
    private static String rows(ListView lv) {
        StringBuilder sb = new StringBuilder();
        Adapter ad = lv.getAdapter();
        // A null adapter gives an empty string, so callers can poll before the list loads.
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            sb.append(texts(ad.getView(i, null, lv)));
        }
        return sb.toString();
    }
}
