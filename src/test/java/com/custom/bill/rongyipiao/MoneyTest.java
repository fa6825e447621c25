/*
 * Robolectric tests of the money screens: account balance, wallet totals, fund records, member
 * bank cards, companies with their bank accounts, the settlement account of an application, and
 * the withdraw steps. Each test logs in, starts activities with the intents the screen before it
 * launched, taps views and list rows, and checks both the shown texts and the records in
 * server.state. The private helpers find list rows by the texts a row starts with, so rows are
 * addressed by content rather than by position. pick() and click() drive the dialogs with bank and
 * area lists; they wait for the list to load before tapping.
 */
package com.custom.bill.rongyipiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.bill.rongyipiao.activity.*;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** In rongyipiao: balance, wallet, fund records, bank cards, companies, withdraw. */
public class MoneyTest extends RyTestBase {

    /** The balance screen shows the member's balance from memberBalance. */
    @Test
    public void accountBalance() {
        loginMember();
        AccountBalanceActivity a = fromPersonalTab(R.id.personal_zhanghuyue, AccountBalanceActivity.class);
        // The balance view shows a text that does not start with a digit until the data arrives.
        waitFor(() -> Character.isDigit(text(a, R.id.tv_surplus).charAt(0)));
        // Unlike the personal tab, these views show no thousands separator, and the amount that
        // can be withdrawn equals the whole balance.
        assertEquals("50000.00|50000.00", text(a, R.id.tv_surplus) + "|" + text(a, R.id.max_tixian));
    }

    /** The wallet shows the assets and interest that getMyStatisticsData sums up. */
    @Test
    public void wallet() {
        loginMember();
        MycashActivity a = fromPersonalTab(R.id.personal_mycash, MycashActivity.class);
        // The total 80000.0 is 50000 balance plus 20000 in bills plus 10000 flexible, and the
        // interest 462.5 is 300 plus 150 plus 12.5.
        waitFor(() -> text(a, R.id.cash_total).startsWith("8"));
        assertEquals("80000.0|50000.0|20000.0|10000.0|462.5|300.0|150.0|12.5", text(a, R.id.cash_total, R.id.cash_balance,
                R.id.cash_billTotal, R.id.cash_flexibleTotal, R.id.cash_interestTotal, R.id.cash_interestBankBill,
                R.id.cash_interestBusinessBill, R.id.cash_interestFlexible));
    }

    /** The fund records of getMyBalanceList, newest first (rongyipiao's FundRecordNewActivity lists applications). */
    @Test
    public void fundRecords() {
        loginMember();
        JsonObject cents = server.state.find("fundRecords", "id", "fr2");// a record with cents shows them
        cents.addProperty("amount", 30000.5);
        // Records in whole units show no decimals, for example 5000 and 50000 in the rows below.
        cents.addProperty("balance", 80000.5);
        FundRecordActivity a = start(FundRecordActivity.class, null);
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.refresh_listView)).getRefreshableView();
        // The recharge record is the oldest and so the last row; once it is shown, the whole list
        // is loaded.
        settle(() -> rows(lv).contains("充值"));
        assertTrue(rows(lv), rows(lv).contains("提现|2016-04-08 09:00:00|5000|50000|提现|2016-03-15 09:00:00|5000|55000|"
                + "购买银票宝YP20160301|2016-03-01 11:20:00|-20000|60000|充值|2016-02-10 10:00:00|30000.5|80000.5|"));
    }

    /** The card list; a card's detail sets it as default, another one is unbound. */
    @Test
    public void bankCards() {
        loginMember();
        BankManagerActivity a = fromPersonalTab(R.id.personal_yinhangka, BankManagerActivity.class);
        ListView cards = a.findViewById(R.id.bank_list);
        waitFor(() -> rows(cards).contains("招商银行"));
        assertTrue(rows(cards), rows(cards).contains("中国工商银行|6222 **** **** 1234|"));

        BankInfoDetailActivity d = start(BankInfoDetailActivity.class, click(a, cards, "招商银行"));
        assertEquals("6225 **** **** 5678", text(d, R.id.bank_card));
        d.findViewById(R.id.set_defalut).performClick();
        waitFor(d::isFinishing);
        // Only one card is default: setting the second card clears the flag of the first.
        assertEquals("1", server.state.find("memberBanks", "id", "mk2").get("isDefault").getAsString());
        assertEquals("0", server.state.find("memberBanks", "id", "mk1").get("isDefault").getAsString());

        d = start(BankInfoDetailActivity.class, click(a, cards, "中国工商银行"));
        d.findViewById(R.id.set_outgo).performClick();
        waitFor(d::isFinishing);
        // Unbinding removes the card's record from the server.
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
        pick(q, R.id.editText_fenhang, "中国建设银行宁波分行");
        pick(q, R.id.editText_yinhang, "中国工商银行");
        assertEquals("", text(q, R.id.editText_fenhang));// another bank drops the branch of the one before
        pick(q, R.id.editText_fenhang, "中国工商银行北京朝阳支行");
        q.findViewById(R.id.button_tijiao).performClick();
        waitFor(() -> server.state.find("companyBanks", "bankAccountName", "上海票据贸易有限公司") != null);
        JsonObject bank = server.state.find("companyBanks", "bankAccountName", "上海票据贸易有限公司");
        String id = bank.get("companyID").getAsString();
        assertEquals("上海票据贸易有限公司", server.state.find("companies", "companyID", id).get("companyName").getAsString());
        // The card number typed as 16 digits is stored in groups of four, and the bank's id comes
        // from the last bank picked.
        assertEquals("bk11|6222 0202 0011 2233", bank.get("bankID").getAsString() + "|" + bank.get("bankAccount").getAsString());

        // A successful submit starts the company list.
        RenZhengActivity r = start(RenZhengActivity.class, nextStarted(q));
        ListView companies = ((PullToRefreshListView) r.findViewById(R.id.listView_conp)).getRefreshableView();
        waitFor(() -> rows(companies).contains("上海票据贸易有限公司|设为默认|"));
        assertTrue(rows(companies), rows(companies).contains("北京票据科技有限公司|默认|"));
        row(companies, "上海票据贸易有限公司").findViewById(R.id.isDefault).performClick();
        // The switch is stored on the member as defaultCompanyID, the id the new bank record
        // carries.
        waitFor(() -> id.equals(member().get("defaultCompanyID").getAsString()));

        RenZhengDetailActivity d = start(RenZhengDetailActivity.class, click(r, companies, "上海票据贸易有限公司"));
        ListView accounts = d.findViewById(R.id.list_yinhang);
        waitFor(() -> accounts.getAdapter() != null && rows(accounts).contains("中国工商银行北京朝阳支行|默认|6222 0202 0011 2233|"));

        // The row that adds an account is found by its text like any other row.
        row(accounts, "添加银行账户").performClick();
        TianjiaActivity t = start(TianjiaActivity.class, nextStarted(d));
        assertEquals("上海票据贸易有限公司", text(t, R.id.company__name));
        pick(t, R.id.bank_name, "中国建设银行");
        pick(t, R.id.area_first, "浙江省");
        pick(t, R.id.area_second, "宁波市");
        pick(t, R.id.bank_fen, "中国建设银行宁波分行");
        setText(t, R.id.inputphone, "6217000011112222");
        t.findViewById(R.id.button_tianjiaBank).performClick();
        waitFor(t::isFinishing);
        JsonObject added = server.state.find("companyBanks", "bankID", "bk22");
        // The city id comes from the second-level area picked, and the account number is grouped
        // in fours as above.
        assertEquals(id + "|ct3|6217 0000 1111 2222", added.get("companyID").getAsString() + "|"
                + added.get("cityID").getAsString() + "|" + added.get("bankAccount").getAsString());

        YouxiangActivity y = start(YouxiangActivity.class, null);// the mailbox that getMyDefaultCompany gives
        // The view holds another text until the mail address arrives.
        waitFor(() -> text(y, R.id.phoneNum).contains("@"));
        assertEquals("zhangsan@example.com", text(y, R.id.phoneNum));
    }

    /** The company account that an application in settlement is paid to, changed from its detail (updateCompanyBank). */
    @Test
    public void settlementAccount() {
        loginToMain();
        // ap2 is an application in settlement whose account is paid out to a company.
        RongYiPiaoDetailActivity d = start(RongYiPiaoDetailActivity.class, new Intent().putExtra("applyID", "ap2"));
        waitFor(() -> text(d, R.id.company_daijieshuan).equals("北京票据科技有限公司"));
        d.findViewById(R.id.upData).performClick();
        SelectAccountActivity s = start(SelectAccountActivity.class, nextStarted(d));
        ListView companies = ((PullToRefreshListView) s.findViewById(R.id.refresh_listView)).getRefreshableView();
        settle(() -> rows(companies).contains("杭州贸易有限公司"));
        View company = row(companies, "杭州贸易有限公司");
        // The accounts of a company load into a list nested in its row only after it is opened.
        company.findViewById(R.id.btn_open).performClick();
        ListView accounts = company.findViewById(R.id.feed_backlist);
        waitFor(() -> rows(accounts).contains("1202 0033 4455 6677"));
        assertTrue(accounts.getLayoutParams().height > 0);// the accounts loaded take room: they can be seen and tapped
        row(accounts, "中国工商银行杭州西湖支行").findViewById(R.id.layout_item).performClick();
        waitFor(s::isFinishing);
        JsonObject ap2 = server.state.find("applies", "id", "ap2");
        // The application must now point to the chosen company and account.
        assertEquals("c2|cb2", ap2.get("companyID").getAsString() + "|" + ap2.get("companyBankID").getAsString());
    }

    /** 20 without input: no bank chosen is refused on the screen, no company name by the server (its message shown). */
    @Test
    public void companyInputMissing() {
        loginMember();
        QiYeActivity q = start(QiYeActivity.class, null);
        setText(q, R.id.editText_yinhangkahao, "6222020200112233");
        q.findViewById(R.id.button_tijiao).performClick();
        // The missing bank is checked before any request, so the toast can be read at once.
        assertEquals("请选择银行", lastToast());
        pick(q, R.id.editText_yinhang, "招商银行");
        q.findViewById(R.id.button_tijiao).performClick();
        // The missing company name is refused by the server, so the test waits for its message.
        waitFor(() -> "请输入企业名称".equals(lastToast()));
        assertNull(nextStarted(q));// refused: the member stays on the form
        // The server still has only its two seeded companies.
        assertEquals(2, server.state.list("companies").size());
    }

    /** Withdraw steps: the card chosen for the money becomes the default one; then the amount and the trade password. */
    @Test
    public void withdraw() {
        loginMember();
        TiXianOneActivity one = start(TiXianOneActivity.class, null);
        one.findViewById(R.id.select_bank).performClick();
        SelectBankCardForMoneyActivity s = start(SelectBankCardForMoneyActivity.class, nextStarted(one));
        ListView mine = s.findViewById(R.id.ry_bank_list);
        waitFor(() -> rows(mine).contains("招商银行"));
        click(s, mine, "招商银行");
        waitFor(s::isFinishing);
        // Picking a card for the money also makes it the member's default card.
        assertEquals("1", server.state.find("memberBanks", "id", "mk2").get("isDefault").getAsString());
        assertEquals("0", server.state.find("memberBanks", "id", "mk1").get("isDefault").getAsString());

        one.findViewById(R.id.next_btn).performClick();
        TiXianTwoActivity two = start(TiXianTwoActivity.class, nextStarted(one));
        two.findViewById(R.id.select_bank_layout).performClick();
        BankManagerActivity b = start(BankManagerActivity.class, nextStarted(two));
        ListView cards = b.findViewById(R.id.bank_list);
        waitFor(() -> rows(cards).contains("招商银行"));
        Intent chosen = click(b, cards, "招商银行");
        // Opened from the second withdraw step, a tap on a card starts the recharge screen with
        // the card's masked number instead of the card detail.
        assertEquals(ChongZhiActivity.class.getName(), chosen.getComponent().getClassName());
        assertEquals("6225 **** **** 5678", chosen.getStringExtra("cardCode"));
        two.findViewById(R.id.getMoney).performClick();
        // Tapping the button opens the dialog that asks for the trade password.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.input_pay_password).isShown());
    }

    /** Logs in; the login hands over to the main screen, whose home tab sets up the image loader. */
    private void loginToMain() {
        loginMember();
        start(MainActivity.class, null);
    }

    /** The texts of the views, joined by '|'. */
    private static String text(Activity a, int... ids) {
        // The separator goes in only once the builder has text, so the result has no leading '|'.
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(sb.length() > 0 ? "|" : "").append(((TextView) a.findViewById(id)).getText());
        }
        return sb.toString();
    }

    private static void setText(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Clicks the dialog opener, then the dialog's row with the text, once its list has loaded. */
    private void pick(Activity a, int opener, String name) {
        // Waits until any earlier dialog is closed, so the latest dialog after the tap is the one
        // this opener shows.
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        a.findViewById(opener).performClick();
        // The row text plus '|' matches a row whose texts include that exact text, which avoids a
        // half-loaded list.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && dialogList() != null && rows(dialogList()).contains(name + "|"));
        click(a, dialogList(), name);
    }

    private static ListView dialogList() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.mylistView);
    }

    /** Clicks the row that starts with the value; returns the activity it started, if any. */
    private Intent click(Activity a, ListView lv, String value) {
        // Adding '|' makes the row's first text match the value exactly, so a bank does not also
        // match its branches.
        int i = index(lv, value + "|");
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        // Runs the posted work of the click before the started activity is read; the returned
        // intent is null when nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return nextStarted(a);
    }

    private static View row(ListView lv, String value) {
        // Matches a row whose texts start with the value, with no '|' added, so a prefix is
        // enough.
        return lv.getAdapter().getView(index(lv, value), null, lv);
    }

    private static int index(ListView lv, String value) {
        Adapter ad = lv.getAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            if (texts(ad.getView(i, null, lv)).startsWith(value)) {
                return i;
            }
        }
        // A missing row fails the test and lists all the rows for the message.
        throw new AssertionError("no row " + value + " in " + rows(lv));
    }

    /** The texts of all rows of a list, each row ending in '|'. */
    private static String rows(ListView lv) {
        StringBuilder sb = new StringBuilder();
        Adapter ad = lv.getAdapter();
        // A list with no adapter yet gives an empty string.
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            sb.append(texts(ad.getView(i, null, lv)));
        }
        return sb.toString();
    }
}
