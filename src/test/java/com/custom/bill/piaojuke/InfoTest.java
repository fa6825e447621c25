/*
 * Drives the information screens under Robolectric against the test server the base class holds:
 * news and notices, the activity center, help and service tabs, agreement pages, feedback with its
 * history, system messages and a few static screens. Each test starts an activity, waits for its
 * list or pager to fill, then checks row texts, the intent a click started, or the article a web
 * view was told to load. The helpers read pull-to-refresh lists by offsetting the inner ListView's
 * header rows and find the message pager's fragments by their switcher tag. assertArticle fetches
 * the URL a web view was asked to load, so the page the server serves can be checked for a text.
 */
package com.custom.bill.piaojuke;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.bill.jinshusdk.dialog.CenterDialog;
import com.custom.bill.piaojuke.activity.*;
import com.custom.bill.piaojuke.fragment.SysMessage_Fragment;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Information pages in piaojuke. */
public class InfoTest extends PjTestBase {

    /** The notices list, then the news tab, and a news item's detail page. */
    @Test
    public void news() throws Exception {
        loginMember();
        NewsActivity a = start(NewsActivity.class, null);
        PullToRefreshListView list = a.findViewById(R.id.news_info);
        // The notices tab is shown first; its single row's texts are joined with bars, so title,
        // time and summary are matched as one string.
        settle(() -> rows(list).size() == 1);
        assertTrue(rows(list).get(0).contains("票据市场周报|2016-04-08 09:00:00|本周票据利率小幅下行"));

        // The news tab reuses the same list view, so the wait is for its row count to change from
        // one to two.
        a.findViewById(R.id.news_news).performClick();
        settle(() -> rows(list).size() == 2);
        assertTrue(rows(list).get(0).startsWith("票据客新版上线|2016-04-10"));
        assertTrue(rows(list).get(1).startsWith("银票宝累计成交突破十亿"));

        click(list, 0);
        // The row click only records the started intent; start launches the detail screen with it,
        // so the detail sees the extras the list put.
        NewsDetailsActivity d = start(NewsDetailsActivity.class, nextStarted(a));
        // n1 is the article id of the first news row clicked above.
        assertArticle(d.findViewById(R.id.pj_webview), "articleID=n1", "票据客新版上线");
    }

    /** The activity list, its next page, an activity's picture, and the shake activity's rules. */
    @Test
    public void activities() throws Exception {
        loginMember();
        HuoDongCenterActivity a = start(HuoDongCenterActivity.class, null);
        PullToRefreshListView list = a.findViewById(R.id.refresh_listView);
        settle(() -> rows(list).size() == 3);
        // Pulling up loads the next page and appends it, giving four rows; pulling down reloads
        // only the first page, back to three.
        pullUp(list);
        settle(() -> rows(list).size() == 4);
        pullDown(list);// the first page again
        settle(() -> rows(list).size() == 3);
        click(list, 0);
        Intent i = nextStarted(a);
        assertEquals("http://203.0.113.10/kpbase/upload/red.png", i.getStringExtra("imageURL"));
        HuoDongDetailActivity d = start(HuoDongDetailActivity.class, i);
        ImageView image = d.findViewById(R.id.image_huodong);
        // The drawable present right after start is kept, and the wait ends only when the image
        // view holds a different one, that is, once the loaded picture replaced it.
        Object placeholder = image.getDrawable();
        settle(() -> image.getDrawable() != placeholder);

        // Started with no intent extras, so the rules article id it loads comes from the activity
        // itself.
        HuodongguizeActivity g = start(HuodongguizeActivity.class, null);
        assertArticle(g.findViewById(R.id.yaoyao_guizeinfo), "articleID=8af5993a4fdaf145014fde51b7a4023b", "每位用户每天可摇奖3次");
    }

    /** The help screens show a tab for each child of their navigator, each tab the articles under it. */
    @Test
    public void help() throws Exception {
        loginMember();
        ProblemActivity p = start(ProblemActivity.class, null);
        ViewPager vp = p.findViewById(R.id.view_pager);
        settle(() -> vp.getChildCount() > 0);
        // One tab per navigator child, each title followed by a bar.
        assertEquals("贴现流程|费用说明|放款时间|红包增益券|", texts(p.findViewById(R.id.tab_strip)));
        assertArticle((WebView) vp.getChildAt(0), "showarticleList.json?navigatorID=nv21", "如何贴现？");

        ServiceCenterActivity s = start(ServiceCenterActivity.class, null);
        ViewPager sp = s.findViewById(R.id.view_pager);
        settle(() -> sp.getChildCount() > 0);
        assertEquals("账户问题|充值提现|投资收益|账户安全|", texts(s.findViewById(R.id.tab_strip)));
        assertArticle((WebView) sp.getChildAt(0), "navigatorID=nv11", "忘记密码怎么办？");

        // Removing one navigator from the server state before a fresh screen starts shows that the
        // tab count follows the server data rather than a fixed four.
        server.state.list("navigators").remove(server.state.find("navigators", "id", "nv24"));// three topics, three tabs
        ProblemActivity three = start(ProblemActivity.class, null);
        ViewPager tp = three.findViewById(R.id.view_pager);
        settle(() -> tp.getChildCount() > 0);
        assertEquals("贴现流程|费用说明|放款时间|", texts(three.findViewById(R.id.tab_strip)));
    }

    /** The registration agreement and the investment agreement pages. */
    @Test
    public void agreements() throws Exception {
        // Neither agreement page needs a logged-in member.
        AgreeWebView a = start(AgreeWebView.class, null);
        assertArticle(a.findViewById(R.id.webView_agree), "articleID=8af5993a4fd49180014fdaa4151306fb", "注册即表示同意本协议全部条款");
        TzxieyiActivity t = start(TzxieyiActivity.class, null);
        assertArticle(t.findViewById(R.id.webView), "articleID=8af5993a5141c05d0151421d85690366", "投资协议");
    }

    /** A too short feedback is refused; a feedback is sent, then listed with the replies of the older one. */
    @Test
    public void feedback() {
        // The stored feed is checked for memberID m1, the member this login makes current.
        loginMember();
        FeedbackActivity f = start(FeedbackActivity.class, null);
        ((TextView) f.findViewById(R.id.command)).setText("太短了");
        f.findViewById(R.id.send_feedback).performClick();
        assertEquals("反馈内容不能少于10个字", lastToast());

        ((TextView) f.findViewById(R.id.command)).setText("希望增加提现到账的短信提醒功能");
        ((TextView) f.findViewById(R.id.contact_way)).setText("zhangsan@example.com");
        f.findViewById(R.id.send_feedback).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CenterDialog);
        // Index 1 because the older feedback already sits at index 0; the new one is appended
        // after it.
        JsonObject feed = server.state.list("feeds").get(1).getAsJsonObject();
        assertEquals("m1", feed.get("memberID").getAsString());
        assertEquals("希望增加提现到账的短信提醒功能", feed.get("content").getAsString());
        assertEquals("zhangsan@example.com", feed.get("contact").getAsString());
        // Closing the success dialog is what starts the history screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_close).performClick();
        Intent i = nextStarted(f);
        assertEquals(HistoryFeedbackActivity.class.getName(), i.getComponent().getClassName());

        HistoryFeedbackActivity h = start(HistoryFeedbackActivity.class, i);
        PullToRefreshListView list = h.findViewById(R.id.refresh_listView);
        // Two rows: the new feedback first, the older one second.
        settle(() -> rows(list).size() == 2);
        assertTrue(rows(list).get(0).startsWith("希望增加提现到账的短信提醒功能|"));
        // getView builds a fresh row on each call, so this one view is kept: the open button and
        // the nested replies list must be the same row's.
        View old = row(list, 1);
        assertTrue(texts(old).contains("希望增加更多短期产品。|2016-04-05 10:00:00"));
        old.findViewById(R.id.btn_open).performClick();
        ListView replies = old.findViewById(R.id.feed_backlist);
        // The replies list appears in the row only after the replies load, so both visibility and
        // a count of one are awaited.
        waitFor(() -> replies.getVisibility() == View.VISIBLE && replies.getAdapter().getCount() == 1);
        assertTrue(texts(replies.getAdapter().getView(0, null, replies))
                .contains("客服小票|2016-04-05 15:00:00|感谢您的建议，我们会尽快上线更多短期产品。"));

        row(list, 0).findViewById(R.id.btn_open).performClick(); // no reply yet: the server answers 10018
        // Success here is only that a dialog with a close view appears; its wording is not
        // checked.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.close) != null);
    }

    /** The message tabs from the dictionary, each tab the member's messages of its type, a message's article. */
    @Test
    public void systemMessages() throws Exception {
        loginMember();
        SysMsgActivity a = start(SysMsgActivity.class, null);
        ViewPager vp = a.findViewById(R.id.message_sys_msg);
        settle(() -> vp.getChildCount() > 0);
        // The tab titles come from the server's dictionary, each followed by a bar.
        assertEquals("全部|系统消息|活动消息|", texts(a.findViewById(R.id.message_sys_title)));
        PullToRefreshListView all = messages(a, 0);
        settle(() -> rows(all).size() == 2);
        assertTrue(rows(all).get(0).startsWith("新版上线通知|2016-04-10 09:00:00|票据客新版上线"));
        assertTrue(rows(all).get(1).startsWith("摇一摇活动开始"));
        PullToRefreshListView system = messages(a, 1);
        // Page 1 holds only messages of one type, so one of the two rows from the all tab remains.
        settle(() -> rows(system).size() == 1);
        assertTrue(rows(system).get(0).startsWith("新版上线通知"));

        // The second message of the all tab opens the same rules article the activities test
        // loads.
        click(all, 1);
        NewsDetailsActivity d = start(NewsDetailsActivity.class, nextStarted(a));
        assertArticle(d.findViewById(R.id.pj_webview), "articleID=8af5993a4fdaf145014fde51b7a4023b", "摇一摇活动规则");
    }

    /** The static pages open and lead where their buttons say. */
    @Test
    public void staticPages() {
        AboutAsActivity us = start(AboutAsActivity.class, null);
        us.findViewById(R.id.about).performClick();
        assertEquals(AboutActivity.class.getName(), nextStarted(us).getComponent().getClassName());
        us.findViewById(R.id.advice).performClick();
        assertEquals(FeedbackActivity.class.getName(), nextStarted(us).getComponent().getClassName());
        assertTrue(texts(start(AboutActivity.class, null).getWindow().getDecorView()).contains("检查更新"));
        assertNotNull(start(XinshouAreaActivity.class, null).findViewById(R.id.refresh_listView));
        OneKeyActivity one = start(OneKeyActivity.class, null);
        // With the terms accepted the button succeeds; after login_choice is clicked the same
        // button is refused with a toast asking to read the terms.
        one.findViewById(R.id.register_button_speed).performClick();
        assertEquals("已成功", lastToast());
        one.findViewById(R.id.login_choice).performClick();
        one.findViewById(R.id.register_button_speed).performClick();
        assertEquals("请阅读条款", lastToast());
        JieSuanActivity js = start(JieSuanActivity.class, null);
        js.findViewById(R.id.button_xiugai).performClick();
        assertEquals(XiuGaiActivity.class.getName(), nextStarted(js).getComponent().getClassName());
    }

    /**
     * The adapter counts header views first, so the data index is shifted by the header count;
     * each call builds a new view with no recycled one.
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
        // The bound removes header and footer rows from the count; a null adapter yields an empty
        // list, so settle conditions can be polled before the list is ready.
        for (int i = 0; ad != null && i < ad.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount(); i++) {
            out.add(texts(row(list, i)));
        }
        return out;
    }

    private static void click(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        // The adapter position includes the headers, while the id passed is the bare data index.
        lv.performItemClick(row(list, i), lv.getHeaderViewsCount() + i, i);
    }

    private PullToRefreshListView messages(SysMsgActivity a, int page) {
        ViewPager vp = a.findViewById(R.id.message_sys_msg);
        // The pager creates pages as they are selected, so the wait covers both the fragment and
        // its view existing.
        vp.setCurrentItem(page);
        settle(() -> fragment(a, page) != null && fragment(a, page).getView() != null);
        return fragment(a, page).getView().findViewById(R.id.refresh_listView);
    }

    private static Fragment fragment(SysMsgActivity a, int page) {
        // Pages added by a FragmentPagerAdapter carry the tag "android:switcher:<pager
        // id>:<position>"; anything not a SysMessage_Fragment counts as absent.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.message_sys_msg + ":" + page);
        return f instanceof SysMessage_Fragment ? f : null;
    }

    /** The web view was asked to load the server's address, and that address answers the page with the text. */
    private void assertArticle(WebView web, String part, String text) throws Exception {
        // The shadow web view records the URL it was asked to load without fetching it.
        settle(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("/kpbase/api/") && url.contains(part));
        // The test reads the URL itself so the text the server answers can be checked;
        // readAllBytes needs Java 9 or later.
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains(text));
        }
    }
}
