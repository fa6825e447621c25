package com.custom.bill.piaojuke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.CompressImage;
import com.custom.bill.piaojuke.activity.MyFinanceActivity;
import com.custom.bill.piaojuke.fragment.ChiPiaoFragment;
import com.custom.bill.piaojuke.fragment.ChipiaoNewFragment;
import com.custom.bill.piaojuke.fragment.ChipiaoPhotoActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** In piaojuke: bill financing with photos, discount calculator, my applications. */
public class BillTest extends PjTestBase {

    /**
     * The photo screen uploads each bill photo (file/ul.json), sends the application of the
     * calculated bill with the chosen district and office (memberapplyList) and ties the photos to it (billImage).
     */
    @Test
    public void applyWithBillPhotos() throws Exception {
        loginMember();
        String end = LocalDate.now().plusDays(90).toString();
        Intent i = new Intent().putExtra("bankType", "bt1").putExtra("amount", "1000000").putExtra("date", end)
                .putExtra("type", "0").putExtra("rate0", "3.2").putExtra("interestDays0", "90")
                .putExtra("accountEndDate", end).putExtra("accountDays", "90").putExtra("interestAmount", "8000.0");
        ChipiaoPhotoActivity a = start(ChipiaoPhotoActivity.class, i);
        int before = server.state.files.size();
        a.loadImages(photo(a, "front.jpg", Color.RED));// what the camera callback hands over for each photo
        a.loadImages(photo(a, "back.jpg", Color.BLUE));
        waitFor(() -> server.state.files.size() == before + 2);
        pick(a, R.id.tv_chipiaophoto_diqu, "朝阳区");
        pick(a, R.id.tv_chipiaophoto_shi, "朝阳望京营业部");
        Map<String, String> sessions = new HashMap<>(server.state.sessions);
        server.state.sessions.clear();// the session has ended: the refused application is told as such
        a.findViewById(R.id.button_apply).performClick();
        waitFor(() -> "申请失败".equals(lastToast()));
        assertFalse(a.isFinishing());
        server.state.sessions.putAll(sessions);
        a.findViewById(R.id.button_apply).performClick();
        waitFor(a::isFinishing);
        assertEquals("融资申请成功", lastToast());

        JsonObject apply = server.state.list("applies").get(3).getAsJsonObject();
        assertEquals("1000000.0|" + end + "|of2|ds1", apply.get("amount").getAsString() + "|" + apply.get("endDate").getAsString()
                + "|" + apply.get("officeID").getAsString() + "|" + apply.get("districtID").getAsString());
        assertPhotos(apply, "front.jpg", "back.jpg");
    }

    /** The bill form (ChiPiaoFragment) refuses an empty amount and a missing bank type, then sends what its fields and pickers hold (memberapplyList). */
    @Test
    public void billForm() {
        loginMember();
        FragmentActivity host = host(new ChiPiaoFragment());
        Dialog loading = ShadowDialog.getLatestDialog();// shown until the bank types (getdictionary) are in
        waitFor(() -> !loading.isShowing());
        host.findViewById(R.id.chipiao_btn).performClick();
        assertEquals("票面金额不能为空", lastToast());
        ((TextView) host.findViewById(R.id.chipiao_amount)).setText("500000");
        ((TextView) host.findViewById(R.id.chipiao_want_profit)).setText("3.5");
        host.findViewById(R.id.chipiao_btn).performClick();// no date chosen yet
        assertEquals("票据到期时间不能为空", lastToast());
        pickDate(host.findViewById(R.id.chipiao_last_time), LocalDate.of(2030, 6, 30));
        host.findViewById(R.id.chipiao_btn).performClick();// no bank type chosen yet
        assertEquals("请选择银行类型", lastToast());
        host.findViewById(R.id.chipiao_bank_type).performClick();
        ListView types = shadowOf(host.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.type_pop_list);
        clickRow(types, "城商");
        ((TextView) host.findViewById(R.id.chipiao_amount)).setText("0");
        host.findViewById(R.id.chipiao_btn).performClick();
        waitFor(() -> "票面金额必须大于0".equals(lastToast()));// refused: told, and no success shown
        ((TextView) host.findViewById(R.id.chipiao_amount)).setText("500000");
        host.findViewById(R.id.chipiao_btn).performClick();
        waitFor(() -> server.state.list("applies").size() == 4);
        JsonObject apply = server.state.list("applies").get(3).getAsJsonObject();
        assertEquals("bt2|500000.0|3.5|2030-6-30", apply.get("bankType").getAsString() + "|" + apply.get("amount").getAsString()
                + "|" + apply.get("rate").getAsString() + "|" + apply.get("endDate").getAsString());
        host.findViewById(R.id.all_chipiaolist).performClick();
        assertEquals(MyFinanceActivity.class.getName(), nextStarted(host).getComponent().getClassName());
    }

    /** The calculator shows the interest, the amount paid and the days that applyCalculateInterest computes. */
    @Test
    public void discountCalculator() {
        loginMember();
        ChipiaoNewFragment a = start(ChipiaoNewFragment.class, null);
        settle();
        ((TextView) a.findViewById(R.id.chipiao_editmoney)).setText("1000000");
        LocalDate end = LocalDate.now().plusDays(90);
        pickDate(a.findViewById(R.id.chipiao_last_time), end);
        assertEquals(end.toString(), text(a, R.id.chipiao_last_time));
        a.findViewById(R.id.chipiao_maiduan).performClick();
        waitFor(() -> text(a, R.id.chipiao_zhexianjineer_money).equals("992000.0"));
        assertEquals("8000.0", text(a, R.id.chipiao_zhexian_money));
        assertEquals("90", text(a, R.id.chipiao_daoxiday_day));

        a.findViewById(R.id.chipiao_t1).performClick();// +2 days
        waitFor(() -> text(a, R.id.chipiao_zhexianjineer_money).equals("991822.22"));
        assertEquals("8177.78", text(a, R.id.chipiao_zhexian_money));
        synchronized (server.state) {// both replies wait: only the last request's figures are shown
            a.findViewById(R.id.button_jisuan).performClick();
            assertTrue(a.findViewById(R.id.re_gone).isShown());
            ((TextView) a.findViewById(R.id.chipiao_editmoney)).setText("2000000");// a new amount: 计算 figures it, not the last one
            a.findViewById(R.id.button_jisuan).performClick();
        }
        waitFor(() -> text(a, R.id.chipiao_zhexianjineer_money).equals("1983644.44"));
        pickDate(a.findViewById(R.id.chipiao_last_time), LocalDate.now().minusDays(1));// refused: told, and no figures shown for it
        waitFor(() -> "到期日期不能早于今天".equals(lastToast()));
        assertFalse(a.findViewById(R.id.re_gone).isShown());
    }

    /** My applications with amount, due date, rate, bill type name (getdictionary) and state (getMyApply). */
    @Test
    public void myApplications() {
        loginMember();
        MyFinanceActivity a = start(MyFinanceActivity.class, null);
        settle();
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.refresh_listView)).getRefreshableView();
        settle(() -> rows(lv).contains("1000000.0"));
        assertTrue(rows(lv), rows(lv).contains("2016-04-12 10:30:00|已受理|1000000.0|2030-09-30|3.2|国股|"));
        assertTrue(rows(lv).contains("2016-03-20 15:00:00|已受理|500000.0|2030-06-30|3.8|城商|"));

        server.stop();// no answer: the list can be pulled again
        PullToRefreshListView list = a.findViewById(R.id.refresh_listView);
        pullDown(list);
        waitFor(() -> "服务器忙，稍后再试".equals(lastToast()));
        assertFalse(list.isRefreshing());
    }

    /** 13/14 without input: no application without district and office, no calculation without an amount. */
    @Test
    public void inputMissing() {
        loginMember();
        ChipiaoPhotoActivity a = start(ChipiaoPhotoActivity.class, new Intent().putExtra("bankType", "bt1").putExtra("amount", "1000000"));
        a.findViewById(R.id.button_apply).performClick();
        assertEquals("请选择地区", lastToast());
        a.findViewById(R.id.tv_chipiaophoto_shi).performClick();
        assertEquals("请先选择地区", lastToast());
        pick(a, R.id.tv_chipiaophoto_diqu, "海淀区");
        a.findViewById(R.id.button_apply).performClick();
        assertEquals("选择城市", lastToast());
        settle();
        assertEquals(3, server.state.list("applies").size());

        ChipiaoNewFragment c = start(ChipiaoNewFragment.class, null);
        c.findViewById(R.id.button_jisuan).performClick();
        assertEquals("请输入票面金额", lastToast());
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
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.mylistView), name);
        assertEquals(name, text(a, opener));
    }

    /** Clicks the row of the list whose texts are the name, once the list has loaded. */
    private void clickRow(ListView lv, String name) {
        waitFor(() -> rows(lv).contains(name + "|"));
        Adapter ad = lv.getAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            View v = ad.getView(i, null, lv);
            if (texts(v).equals(name + "|")) {
                lv.performItemClick(v, i, i);
            }
        }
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
