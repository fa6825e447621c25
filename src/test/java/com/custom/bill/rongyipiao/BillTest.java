package com.custom.bill.rongyipiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.CompressImage;
import com.custom.bill.rongyipiao.activity.FundRecordNewActivity;
import com.custom.bill.rongyipiao.activity.MainActivity;
import com.custom.bill.rongyipiao.activity.RongYiPiaoDetailActivity;
import com.custom.bill.rongyipiao.fragment.ChiPiaoFragment;
import com.custom.bill.rongyipiao.fragment.ChipiaoPhotoActivity;
import com.custom.bill.rongyipiao.fragment.ChipiaoNewFragment;
import com.custom.bill.rongyipiao.fragment.RongFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** In rongyipiao: bill financing with photos, discount calculator, my applications. */
public class BillTest extends RyTestBase {

    /**
     * On the main screen's 融易票 tab the member picks two bill photos (each uploaded by file/ul.json),
     * chooses district and office and applies: memberapplyList adds the application, billImage ties the photos to it.
     */
    @Test
    public void applyWithBillPhotos() throws Exception {
        RongFragment.rongFragment = null;// the tab is kept in a static field: a new app process starts without it
        loginMember();
        MainActivity m = start(MainActivity.class, null);
        m.findViewById(R.id.ry_tab_rong).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int before = server.state.files.size();
        assertFalse(m.findViewById(R.id.del_image1).isShown());// no photo yet: nothing to delete
        m.findViewById(R.id.selectPicture).performClick();// a gallery row without a file path: skipped, no crash
        Intent unresolved = shadowOf(m).getNextStartedActivityForResult().intent;
        shadowOf(m).receiveResult(unresolved, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        for (String name : new String[]{"front.jpg", "back.jpg"}) {
            m.findViewById(R.id.selectPicture).performClick();
            Intent pick = shadowOf(m).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            Uri photo = Uri.fromFile(photo(m, name, name.startsWith("f") ? Color.RED : Color.BLUE));
            shadowOf(m).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        }
        waitFor(() -> server.state.files.size() == before + 2);
        assertTrue(m.findViewById(R.id.del_image2).isShown());
        Object last = shadowOf(m).peekNextStartedActivityForResult();
        m.findViewById(R.id.selectPicture).performClick();// both sides chosen: no third photo, which the application would wait for
        assertSame(last, shadowOf(m).peekNextStartedActivityForResult());
        pick(m, R.id.tv_chipiaophoto_diqu, "朝阳区");
        pick(m, R.id.tv_chipiaophoto_shi, "朝阳国贸营业部");
        m.findViewById(R.id.button_apply).performClick();
        waitFor(() -> "融资申请成功".equals(lastToast()));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.goBill).isShown());

        JsonObject apply = server.state.list("applies").get(3).getAsJsonObject();
        assertEquals("m1|of1|ds1", apply.get("memberID").getAsString() + "|" + apply.get("officeID").getAsString()
                + "|" + apply.get("districtID").getAsString());
        assertPhotos(apply, "front.jpg", "back.jpg");
    }

    /** 13 on the 商票 side: a gallery pick by content:// address, with no file path, is shown and uploaded. */
    @Test
    public void shangPiaoPhotoByContentUri() throws Exception {
        loginMember();
        MainActivity m = start(MainActivity.class, null);
        m.findViewById(R.id.ry_tab_rong).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        m.findViewById(R.id.button_shangpiao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int before = server.state.files.size();
        assertFalse(m.findViewById(R.id.del_image1).isShown());// no photo yet: nothing to delete
        m.findViewById(R.id.selectPicture).performClick();
        Intent pick = shadowOf(m).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(m.getContentResolver()).registerInputStream(photo, new FileInputStream(photo(m, "front.jpg", Color.RED)));
        shadowOf(m).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        waitFor(() -> server.state.files.size() == before + 1);
        assertTrue(m.findViewById(R.id.frame1).isShown());
    }

    /** The calculator shows the interest, the amount paid, the rate and the days that applyCalculateInterest computes. */
    @Test
    public void discountCalculator() {
        loginMember();
        ChipiaoNewFragment a;
        synchronized (server.state) {// the server answers once the amount is typed: the bank types are not in yet
            a = start(ChipiaoNewFragment.class, null);
            ((TextView) a.findViewById(R.id.chipiao_editmoney)).setText("1000000");
        }
        waitFor(() -> text(a, R.id.chipiao_zhexianjineer_money).equals("999822.22"));// today, +2 days
        settle();
        LocalDate end = LocalDate.now().plusDays(90);
        pickDate(a.findViewById(R.id.chipiao_last_time), end);
        assertEquals(end.toString(), text(a, R.id.chipiao_last_time));
        ((TextView) a.findViewById(R.id.chipiao_editmoney)).setText("1000000");// +2 days is chosen at first
        waitFor(() -> text(a, R.id.chipiao_zhexianjineer_money).equals("991822.22"));
        assertEquals("8177.78", text(a, R.id.chipiao_zhexian_money));
        assertEquals("90", text(a, R.id.chipiao_daoxiday_day));
        assertEquals("3.2", text(a, R.id.rate));

        a.findViewById(R.id.chipiao_maiduan).performClick();// +1 day
        waitFor(() -> text(a, R.id.chipiao_zhexianjineer_money).equals("991911.11"));
        assertEquals("8088.89", text(a, R.id.chipiao_zhexian_money));
        a.findViewById(R.id.button_jisuan).performClick();
        assertTrue(a.findViewById(R.id.re_gone).isShown());

        synchronized (server.state) {// typed key by key: each key asks, and the replies come back in any order
            TextView amount = a.findViewById(R.id.chipiao_editmoney);
            amount.setText("");
            for (char key : "2000000".toCharArray()) {
                amount.append(String.valueOf(key));
            }
        }
        waitFor(() -> text(a, R.id.chipiao_zhexianjineer_money).equals("1983822.22"));
        settle();
        assertEquals("1983822.22", text(a, R.id.chipiao_zhexianjineer_money));
    }

    /** My applications by state, one's detail (getApply, getMyDefaultCompany), and deleting one not yet accepted. */
    @Test
    public void myApplications() {
        loginMember();
        FundRecordNewActivity a = fromPersonalTab(R.id.personal_jilu, FundRecordNewActivity.class);
        Fragment all = ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter()).getItem(0);
        ListView lv = ((PullToRefreshListView) all.getView().findViewById(R.id.refresh_listView)).getRefreshableView();
        waitFor(() -> rows(lv).contains("RZ201602150001"));
        assertTrue(rows(lv), rows(lv).contains("2016-04-12 10:30:00|订单编号:RZ201604120001|"));

        row(lv, "RZ201603200001").findViewById(R.id.item).performClick();
        RongYiPiaoDetailActivity d = start(RongYiPiaoDetailActivity.class, nextStarted(a));
        waitFor(() -> text(d, R.id.orderCode).equals("RZ201603200001"));
        assertEquals("待结算", text(d, R.id.orderState));
        assertEquals("票面金额：￥500000", text(d, R.id.billAmount));
        assertEquals("贴现天数：90", text(d, R.id.dayNum));
        assertEquals("贴现利息：￥4750.0", text(d, R.id.rate));
        assertEquals("中国工商银行北京朝阳支行    0200 0011 2233 4455", text(d, R.id.account_daijieshuan));
        waitFor(() -> !d.findViewById(R.id.layout_realName).isShown());

        View item = shownItem(lv, "RZ201604120001");// the row as the list shows it: a press held on it asks to delete and opens nothing
        Intent before = shadowOf(a).peekNextStartedActivity();
        long t = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        item.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, shadowOf(a).peekNextStartedActivity());// no detail opened
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();// 是
        waitFor(() -> "已删除".equals(lastToast()));
        assertEquals(null, server.state.find("applies", "id", "ap1"));
        waitFor(() -> !rows(lv).contains("RZ201604120001"));

        shownItem(lv, "RZ201603200001").performLongClick();// the 待结算 row as shown now, in the view that held the deleted one
        assertSame(ask, ShadowDialog.getLatestDialog());// it can't be deleted: nothing is asked
    }

    /** 13/14 without input: no application without district, office and the agreement or without the bill form's bank type, no calculation without an amount. */
    @Test
    public void inputMissing() {
        RongFragment.rongFragment = null;
        loginMember();
        MainActivity m = start(MainActivity.class, null);
        m.findViewById(R.id.ry_tab_rong).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        m.findViewById(R.id.button_apply).performClick();
        assertEquals("请选择地区", lastToast());
        pick(m, R.id.tv_chipiaophoto_diqu, "海淀区");
        m.findViewById(R.id.button_apply).performClick();
        assertEquals("选择城市", lastToast());
        pick(m, R.id.tv_chipiaophoto_shi, "海淀中关村营业部");
        m.findViewById(R.id.checkBtn).performClick();
        m.findViewById(R.id.button_apply).performClick();
        assertEquals("请阅读并同意服务协议", lastToast());
        settle();
        assertEquals(3, server.state.list("applies").size());

        ChipiaoNewFragment c = start(ChipiaoNewFragment.class, null);
        c.findViewById(R.id.button_jisuan).performClick();
        assertEquals("请输入票面金额", lastToast());

        FragmentActivity host = host(new ChiPiaoFragment());
        Dialog loading = ShadowDialog.getLatestDialog();// shown until the bank types (getdictionary) are in
        waitFor(() -> !loading.isShowing());
        ((TextView) host.findViewById(R.id.chipiao_amount)).setText("500000");
        ((TextView) host.findViewById(R.id.chipiao_want_profit)).setText("3.5");
        host.findViewById(R.id.chipiao_btn).performClick();// the date still reads 点击选择
        assertEquals("票据到期时间不能为空", lastToast());
        pickDate(host.findViewById(R.id.chipiao_last_time), LocalDate.of(2030, 6, 30));
        host.findViewById(R.id.chipiao_btn).performClick();
        assertEquals("请选择银行类型", lastToast());
        host.findViewById(R.id.chipiao_bank_type).performClick();
        ListView types = shadowOf(host.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.type_pop_list);
        types.performItemClick(null, 0, 0);
        ((TextView) host.findViewById(R.id.chipiao_amount)).setText("0");
        host.findViewById(R.id.chipiao_btn).performClick();
        waitFor(() -> "票面金额必须大于0".equals(lastToast()));// the server's refusal is told, not a success
    }

    /** The photo screen (ChipiaoPhotoActivity): an application that the server refuses is told as failed, and the screen stays. */
    @Test
    public void photoApplicationRefused() {
        loginMember();
        ChipiaoPhotoActivity a = start(ChipiaoPhotoActivity.class, new Intent().putExtra("bankType", "bt1").putExtra("amount", "1000000"));
        pick(a, R.id.tv_chipiaophoto_diqu, "朝阳区");
        pick(a, R.id.tv_chipiaophoto_shi, "朝阳国贸营业部");
        server.state.sessions.clear();// the session has ended
        a.findViewById(R.id.button_apply).performClick();
        waitFor(() -> "申请失败".equals(lastToast()));
        assertFalse(a.isFinishing());
    }

    /** The application's photos are the files that the server stored from the uploaded compressed photos. */
    private void assertPhotos(JsonObject apply, String... names) throws Exception {
        Set<Integer> stored = new HashSet<>();
        for (JsonElement e : apply.getAsJsonArray("billImages")) {
            String url = e.getAsJsonObject().get("url").getAsString();
            stored.add(Arrays.hashCode(server.state.files.get(url.substring(url.indexOf("/kpbase/")))));
        }
        assertEquals(names.length, stored.size());
        for (String name : names) {
            assertTrue(stored.contains(Arrays.hashCode(Files.readAllBytes(CompressImage.getFile(name).toPath()))));
        }
    }

    private static File photo(Activity a, String name, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(a.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Runs the main looper for a while, so that the screen's first requests are answered. */
    private void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Clicks the dialog opener, then the dialog's row with the text, once the list has loaded. */
    private void pick(Activity a, int opener, String name) {
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        a.findViewById(opener).performClick();
        ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.mylistView);
        waitFor(() -> rows(lv).contains(name + "|"));
        Adapter ad = lv.getAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            View v = ad.getView(i, null, lv);
            if (texts(v).equals(name + "|")) {
                lv.performItemClick(v, i, i);
            }
        }
        assertEquals(name, text(a, opener));
    }

    /** The first row whose texts hold the value. */
    // the item of the row the list shows now for a value, in the view the list gave it
    private static View shownItem(ListView lv, String value) {
        View item = null;
        for (int i = 0; i < lv.getChildCount(); i++) {
            item = texts(lv.getChildAt(i)).contains(value) ? lv.getChildAt(i).findViewById(R.id.item) : item;
        }
        return item;
    }

    private static View row(ListView lv, String value) {
        Adapter ad = lv.getAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            View v = ad.getView(i, null, lv);
            if (texts(v).contains(value)) {
                return v;
            }
        }
        throw new AssertionError("no row " + value + " in " + rows(lv));
    }

    private static String rows(ListView lv) {
        StringBuilder sb = new StringBuilder();
        Adapter ad = lv.getAdapter();
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            sb.append(texts(ad.getView(i, null, lv)));
        }
        return sb.toString();
    }
}
