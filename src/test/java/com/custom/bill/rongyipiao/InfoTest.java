/*
 * Checks the information screens against the server's data: news, activities, help, agreements,
 * feedback, system messages and the static pages. Pull-to-refresh lists are read through rows, row
 * and click. These add the ListView's header count to each position, so index 0 is the first data
 * row, and each row is compared as the string texts makes of it. Web pages go through
 * assertArticle, which checks the address the WebView was asked to load and then fetches that
 * address itself to find the expected text.
 */
package com.custom.bill.rongyipiao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.bill.rongyipiao.activity.*;
import com.custom.bill.rongyipiao.fragment.SysMessage_Fragment;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Information pages in rongyipiao. */
public class InfoTest extends RyTestBase {

    /** The news list, then the notices tab, and a news item's detail page. */
    @Test
    public void news() throws Exception {
        loginMember();
        NewsActivity a = start(NewsActivity.class, null);
        PullToRefreshListView list = a.findViewById(R.id.news_info);
        settle(() -> rows(list).size() == 2);
        assertEquals("融易票极速贴现上线|2016-04-12|", rows(list).get(0));
        assertEquals("票据贴现利率走势|2016-04-02|", rows(list).get(1));
        // The detail Intent is taken now, before the tab switch, and its screen is only started at
        // the end.
        click(list, 0);
        Intent detail = nextStarted(a);

        // news_bbs switches the same list over to the notices, which hold one row.
        a.findViewById(R.id.news_bbs).performClick();
        settle(() -> rows(list).size() == 1);
        assertEquals("系统维护公告|2016-04-15|", rows(list).get(0));

        NewsDetailsActivity d = start(NewsDetailsActivity.class, detail);
        assertArticle(d.findViewById(R.id.ry_web_view), "articleID=n4", "最快当日放款");
    }

    /** The activity list, its next page, an activity's picture, and the shake activity's rules. */
    @Test
    public void activities() throws Exception {
        loginMember();
        HuoDongCenterActivity a = start(HuoDongCenterActivity.class, null);
        PullToRefreshListView list = a.findViewById(R.id.refresh_listView);
        settle(() -> rows(list).size() == 3);
        // pullUp loads the next page and adds one row. pullDown reloads from the first page, so
        // the count falls back to 3 rather than staying at 4.
        pullUp(list);
        settle(() -> rows(list).size() == 4);
        pullDown(list);// the first page again
        settle(() -> rows(list).size() == 3);
        click(list, 1);
        Intent i = nextStarted(a);
        assertEquals("http://203.0.113.10/kpbase/upload/blue.png", i.getStringExtra("imageURL"));
        HuoDongDetailActivity d = start(HuoDongDetailActivity.class, i);
        ImageView image = d.findViewById(R.id.image_huodong);
        // The drawable shown before loading is kept, so the wait ends only once the loaded picture
        // has replaced it.
        Object placeholder = image.getDrawable();
        settle(() -> image.getDrawable() != placeholder);

        HuodongguizeActivity g = start(HuodongguizeActivity.class, null);
        assertArticle(g.findViewById(R.id.yaoyao_guizeinfo), "articleID=8a2ec352528b4bfa01528b5115260028", "每位用户每天可摇奖3次");
    }

    /** The help screens show a tab for each child of their navigator, each tab the articles under it. */
    @Test
    public void help() throws Exception {
        loginMember();
        ProblemActivity p = start(ProblemActivity.class, null);
        ViewPager vp = p.findViewById(R.id.view_pager);
        // Child 1 is read below, so the wait needs more than one page built.
        settle(() -> vp.getChildCount() > 1);
        assertEquals("贴现流程|费用说明|放款时间|红包增益券|", texts(p.findViewById(R.id.tab_strip)));
        // Child 1 is the second tab's WebView, which loads the article list of navigator nv22.
        assertArticle((WebView) vp.getChildAt(1), "showarticleList.json?navigatorID=nv22", "贴现利息=票面金额");

        ServiceCenterActivity s = start(ServiceCenterActivity.class, null);
        ViewPager sp = s.findViewById(R.id.view_pager);
        settle(() -> sp.getChildCount() > 0);
        assertEquals("账户问题|充值提现|投资收益|账户安全|", texts(s.findViewById(R.id.tab_strip)));
        assertArticle((WebView) sp.getChildAt(0), "navigatorID=nv11", "如何注册？");
        s.findViewById(R.id.back_btn).performClick();
        assertTrue(s.isFinishing());
    }

    /** The registration agreement and the investment agreement pages. */
    @Test
    public void agreements() throws Exception {
        AgreeWebView a = start(AgreeWebView.class, null);
        assertArticle(a.findViewById(R.id.webView_agree), "articleID=8a2ec35252a0cf7a0152a0d6aadb00c1", "注册即表示同意本协议全部条款");
        TzxieyiActivity t = start(TzxieyiActivity.class, null);
        assertArticle(t.findViewById(R.id.webView), "articleID=8af5993a5141c05d0151421d85690366", "投资协议");
    }

    /** A too short feedback is refused; a feedback is sent, then listed with the replies of the older one. */
    @Test
    public void feedback() {
        loginMember();
        FeedbackActivity f = start(FeedbackActivity.class, null);
        ((TextView) f.findViewById(R.id.command)).setText("太短了");
        f.findViewById(R.id.send_feedback).performClick();
        // The ten-character minimum is checked before any server call, so the toast is read
        // without waiting; "太短了" has three.
        assertEquals("反馈内容不能少于10个字", lastToast());

        ((TextView) f.findViewById(R.id.command)).setText("希望贴现进度能推送消息提醒");
        ((TextView) f.findViewById(R.id.contact_way)).setText("13800000001");
        f.findViewById(R.id.send_feedback).performClick();
        // One feedback is already stored, so a count of 2 means the new one arrived. The wait also
        // needs the success dialog with its close button.
        waitFor(() -> server.state.list("feeds").size() == 2 && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_close) != null);
        // Index 1 is the feedback just sent, after the one that was already there.
        JsonObject feed = server.state.list("feeds").get(1).getAsJsonObject();
        assertEquals("m1", feed.get("memberID").getAsString());
        assertEquals("希望贴现进度能推送消息提醒", feed.get("content").getAsString());
        assertEquals("13800000001", feed.get("contact").getAsString());
        // Closing the success dialog opens the feedback history.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_close).performClick();
        Intent i = nextStarted(f);
        assertEquals(HistoryFeedbackActivity.class.getName(), i.getComponent().getClassName());

        HistoryFeedbackActivity h = start(HistoryFeedbackActivity.class, i);
        PullToRefreshListView list = h.findViewById(R.id.refresh_listView);
        settle(() -> rows(list).size() == 2);
        assertTrue(rows(list).get(0).startsWith("希望贴现进度能推送消息提醒|"));
        // Row 1 is the older feedback, the one with a reply. btn_open makes its reply list
        // visible, and the list fills once the replies arrive.
        View old = row(list, 1);
        assertTrue(texts(old).contains("希望增加更多短期产品。|2016-04-05 10:00:00|张三"));
        old.findViewById(R.id.btn_open).performClick();
        ListView replies = old.findViewById(R.id.feed_backlist);
        waitFor(() -> replies.getVisibility() == View.VISIBLE && replies.getAdapter().getCount() == 1);
        assertTrue(texts(replies.getAdapter().getView(0, null, replies))
                .contains("客服小票|2016-04-05 15:00:00|感谢您的建议，我们会尽快上线更多短期产品。"));

        row(list, 0).findViewById(R.id.btn_open).performClick(); // no reply yet: the server answers 10018
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.close) != null);
    }

    /** The message tabs from the dictionary, each tab the member's messages of its type; opening one marks it received. */
    @Test
    public void systemMessages() {
        loginMember();
        SysMsgActivity a = start(SysMsgActivity.class, null);
        ViewPager vp = a.findViewById(R.id.message_sys_msg);
        settle(() -> vp.getChildCount() > 0);
        // The tab titles come from the server's dictionary. Page 0 lists every type, while page 2
        // holds only the activity message.
        assertEquals("全部|系统消息|活动消息|", texts(a.findViewById(R.id.message_sys_title)));
        PullToRefreshListView all = messages(a, 0);
        settle(() -> rows(all).size() == 2);
        assertEquals("新版上线通知|时间：2016-04-10 09:00:00|", rows(all).get(0));
        assertEquals("摇一摇活动开始|时间：2016-04-02 09:00:00|", rows(all).get(1));
        PullToRefreshListView activity = messages(a, 2);
        settle(() -> rows(activity).size() == 1);
        assertTrue(rows(activity).get(0).startsWith("摇一摇活动开始"));

        PullToRefreshListView back = messages(a, 0);// the user swipes back to the first tab
        settle(() -> rows(back).size() == 2);
        click(back, 0);
        SysMessageDetailActivity d = start(SysMessageDetailActivity.class, nextStarted(a));
        assertTrue(texts(d.getWindow().getDecorView()).contains("新版上线通知|2016-04-10 09:00:00|"));
        // pm1 is the object held in server.state, so its receivedDate becomes non-null once the
        // server records the opening.
        JsonObject pm1 = server.state.find("pushMessages", "id", "pm1");
        waitFor(() -> !pm1.get("receivedDate").isJsonNull());
    }

    /** The static pages open and lead where their buttons say; About shows the service phone and offers the newer version, which downloads. */
    @Test
    public void staticPages() {
        loginMember();
        AboutAsActivity us = start(AboutAsActivity.class, null);
        us.findViewById(R.id.about).performClick();
        assertEquals(AboutActivity.class.getName(), nextStarted(us).getComponent().getClassName());
        us.findViewById(R.id.advice).performClick();
        assertEquals(FeedbackActivity.class.getName(), nextStarted(us).getComponent().getClassName());
        AboutActivity about = start(AboutActivity.class, null);
        TextView phone = about.findViewById(R.id.contact_phone);
        // The service phone is loaded from the server, so the text is waited for.
        waitFor(() -> "400-800-0000".contentEquals(phone.getText()));
        about.findViewById(R.id.check_update).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("版本升级", shadowOf(update).getTitle());
        // the stand-in's update file downloads whole; it is no package signed as this app, so the app refuses it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);// a device with an SD card
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "下载失败".equals(lastToast()));

        assertNotNull(start(XinshouAreaActivity.class, null).findViewById(R.id.refresh_listView));
        OneKeyActivity one = start(OneKeyActivity.class, null);
        one.findViewById(R.id.register_button_speed).performClick();
        // The first tap is accepted. Once login_choice has been toggled, the same tap is refused
        // with the terms toast.
        assertEquals("已成功", lastToast());
        one.findViewById(R.id.login_choice).performClick();
        one.findViewById(R.id.register_button_speed).performClick();
        assertEquals("请阅读条款", lastToast());
        JieSuanActivity js = start(JieSuanActivity.class, null);
        js.findViewById(R.id.button_xiugai).performClick();
        assertEquals(XiuGaiActivity.class.getName(), nextStarted(js).getComponent().getClassName());
    }

    /**
     * Asks the adapter for a fresh view of data row i. The position is shifted by the header
     * count, so with one header, i 0 asks for position 1.
     */
    private static View row(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    /** The texts of each data row of a pull-to-refresh list. */
    private static List<String> rows(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        ListAdapter ad = lv.getAdapter();
        List<String> out = new ArrayList<>();
        // The data rows are the adapter count less headers and footers: 4 items with 1 header and
        // 1 footer give 2 rows. A null adapter gives an empty list, so settle conditions can be
        // checked before the list is filled.
        for (int i = 0; ad != null && i < ad.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount(); i++) {
            out.add(texts(row(list, i)));
        }
        return out;
    }

    private static void click(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        // The position passed includes the headers, as a real tap would; the id passed is the data
        // index.
        lv.performItemClick(row(list, i), lv.getHeaderViewsCount() + i, i);
    }

    private PullToRefreshListView messages(SysMsgActivity a, int page) {
        ViewPager vp = a.findViewById(R.id.message_sys_msg);
        // Switching pages makes the ViewPager create that page's fragment. The wait needs both the
        // fragment and its view before the list is looked up.
        vp.setCurrentItem(page);
        settle(() -> fragment(a, page) != null && fragment(a, page).getView() != null);
        return fragment(a, page).getView().findViewById(R.id.refresh_listView);
    }

    private static Fragment fragment(SysMsgActivity a, int page) {
        // FragmentPagerAdapter tags its fragments "android:switcher:" followed by the pager's ID
        // and the page position.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.message_sys_msg + ":" + page);
        // Anything under that tag other than a SysMessage_Fragment counts as not ready and gives
        // null.
        return f instanceof SysMessage_Fragment ? f : null;
    }

    /** The web view was asked to load the server's address, and that address answers the page with the text. */
    private void assertArticle(WebView web, String part, String text) throws Exception {
        // The load is requested after the screen starts, so the address is waited for.
        settle(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        // The address is the failure message, so a wrong one shows in the report.
        assertTrue(url, url.contains("/kpbase/api/") && url.contains(part));
        // The shadowed WebView only records the address, so the page is fetched here over HTTP and
        // decoded as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains(text));
        }
    }
}
