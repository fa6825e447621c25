/*
 * Drives the password, e-mail, phone and safety screens against the server, each test logging in
 * one of the seeded members m1, m2 or m3, typing into fields, clicking, then waiting for a toast
 * or a server change. Results are checked both in the members record via field and in the cached
 * MyUserInfo singleton. Codes that the screens request are read back from server.state.codes,
 * keyed by phone number or e-mail address, once the button's countdown shows the request was
 * answered. forget runs all three steps of trade-password recovery and returns the final screen so
 * tests can check success or refusal.
 */
package com.custom.bill.piaojuke;

import static com.custom.bill.piaojuke.EntryTest.name;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.custom.bill.piaojuke.activity.*;
import com.custom.bill.piaojuke.bean.info.MyUserInfo;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Trade and login passwords, e-mail and phone binding, safety settings. */
public class SecurityTest extends PjTestBase {

    private String field(String memberID, String key) {
        // Fails with NullPointerException if the member or the key is absent; a JSON null becomes
        // Java null so assertNull can check it.
        JsonElement v = server.state.find("members", "memberID", memberID).get(key);
        return v.isJsonNull() ? null : v.getAsString();
    }

    private static void type(Activity a, int id, String text) {
        TextView v = a.findViewById(id);
        shadowOf(a).setCurrentFocus(v); // the field typed in has the focus
        v.setText(text);
    }

    /** Waits for the reply of a code request: the screen's button counts down. */
    private void waitSent(Activity a, int buttonId) {
        TextView b = a.findViewById(buttonId);
        // The countdown ending in 秒 shows the code request was answered; tests read
        // server.state.codes only after this wait.
        waitFor(() -> b.getText().toString().endsWith("秒"));
    }

    /** Fills the three fields of a change-password screen and confirms. */
    private static void change(Activity a, String old, String pw, String confirm) {
        // Fills the old, new and confirm fields in that order before clicking modify_button.
        type(a, R.id.input_old_password, old);
        type(a, R.id.input_new_password, pw);
        type(a, R.id.input_comfirm_password, confirm);
        a.findViewById(R.id.modify_button).performClick();
    }

    private SetBuyPasswordActivity setTradePassword(Intent opened, String pw, String confirm) {
        SetBuyPasswordActivity a = start(SetBuyPasswordActivity.class, opened);
        type(a, R.id.input_new_password, pw);
        // On this screen the confirmation goes into the field with id input_old_password.
        type(a, R.id.input_old_password, confirm);
        a.findViewById(R.id.ok_btn).performClick();
        return a;
    }

    @Test
    public void setTradePassword() {
        // m3 has no trade password, so buying opens the set-password screen, which nextStarted
        // checks.
        loginMemberWithoutTradePassword();
        FenmiaozhuanActivity f = fromPersonalTab(R.id.personal_huoqibaoyue, FenmiaozhuanActivity.class);
        f.findViewById(R.id.buy).performClick();
        SetBuyPasswordActivity a = setTradePassword(nextStarted(f, SetBuyPasswordActivity.class), "246810", "246810");
        // The screen closes itself on success, and the toast is read only after that.
        waitFor(a::isFinishing);
        assertEquals("交易密码设置成功", lastToast());
        assertEquals("246810", field("m3", "dealPassword"));
        // The local user cache must hold the new password as well as the server.
        assertEquals("246810", MyUserInfo.getInstance().getBuyPassword());
    }

    @Test
    public void changeLoginPasswordThenLogInWithIt() {
        loginMember();
        SafeSettingActivity s = start(SafeSettingActivity.class, null);
        s.findViewById(R.id.safe_modify_login_layout).performClick();
        // 123456 is m1's seeded login password, checked unchanged in the refusal test.
        change(start(ModifyLoginPasswordActivity.class, nextStarted(s)), "123456", "abc12345", "abc12345");
        waitFor(() -> "登录密码修改成功".equals(lastToast()));
        assertEquals("abc12345", field("m1", "password"));
        // Logging in through the login screen with the new password shows the server accepts it.
        login(LoginActivity.class, R.id.pj_login_phone, R.id.pj_login_password, R.id.pj_login_button, "13800000001", "abc12345");
    }

    @Test
    public void changeTradePassword() {
        loginMember();
        change(start(ModifyPayPasswordActivity.class, null), "123456", "135790", "135790");
        waitFor(() -> "交易密码修改成功".equals(lastToast()));
        assertEquals("135790", field("m1", "dealPassword"));
    }

    @Test
    public void passwordChangesRefuseMismatchShortAndWrongOldPasswords() {
        loginNewMember();
        // The mismatch is refused at once, without waiting for a reply.
        SetBuyPasswordActivity b = setTradePassword(null, "246810", "246811");
        assertEquals("两次密码输入不一致，请重新输入", lastToast());
        b = setTradePassword(null, "2468", "2468");
        // Four digits are refused; this toast is awaited rather than asserted at once.
        waitFor(() -> "交易密码应为6位数字".equals(lastToast()));
        assertFalse(b.isFinishing());
        // m2 still has no trade password, read as a JSON null.
        assertNull(field("m2", "dealPassword"));

        loginMember();
        ModifyLoginPasswordActivity l = start(ModifyLoginPasswordActivity.class, null);
        change(l, "123456", "abc12345", "abc12346");
        assertEquals("两次输入的密码不一致", lastToast());
        // 999999 is not m1's login password, so the server's refusal is awaited.
        change(l, "999999", "abc12345", "abc12345");
        waitFor(() -> "原密码错误".equals(lastToast()));
        assertTrue(l.findViewById(R.id.modify_button).isClickable());// the member may try again
        ModifyPayPasswordActivity p = start(ModifyPayPasswordActivity.class, null);
        // 654321 is not m1's trade password 123456, which stays unchanged below.
        change(p, "654321", "135790", "135790");
        waitFor(() -> "原交易密码错误".equals(lastToast()));
        assertTrue(p.findViewById(R.id.modify_button).isClickable());
        assertEquals("123456", field("m1", "password"));
        assertEquals("123456", field("m1", "dealPassword"));
    }

    /** Forgotten trade password: the SMS code sent to the bound phone, then the new password. */
    private ForgetPayPwdTwoActivity forget(boolean rightCode) {
        loginMember();
        ModifyPayPasswordActivity m = start(ModifyPayPasswordActivity.class, null);
        m.findViewById(R.id.forget_pay_password).performClick();
        ForgetPayPwdActivity f = start(ForgetPayPwdActivity.class, nextStarted(m));
        f.findViewById(R.id.pj_forget_get_sms).performClick();
        waitSent(f, R.id.pj_forget_get_sms);
        // The right code is the one stored for m1's phone; 000000 serves as a wrong one.
        type(f, R.id.pj_forget_code, rightCode ? server.state.codes.get("13800000001") : "000000");
        f.findViewById(R.id.pj_forget_next).performClick();
        // Even with a wrong code the first screen moves on; the code is judged only when the new
        // password is submitted.
        ForgetPayPwdTwoActivity t = start(ForgetPayPwdTwoActivity.class, nextStarted(f));
        type(t, R.id.input_new_password, "975310");
        type(t, R.id.input_comfirm_password, "975310");
        t.findViewById(R.id.modify_button).performClick();
        return t;
    }

    @Test
    public void forgottenTradePasswordResetWithSmsCode() {
        // The method reference runs forget(true) once, before waiting on that screen's
        // isFinishing.
        waitFor(forget(true)::isFinishing);
        assertEquals("交易密码已重置", lastToast());
        assertEquals("975310", field("m1", "dealPassword"));
    }

    @Test
    public void bindEmailWithTheCodeSent() {
        loginMember();
        SafeSettingActivity s = start(SafeSettingActivity.class, null);
        s.findViewById(R.id.safe_modify_email_layout).performClick();
        BindingMailboxActivity a = start(BindingMailboxActivity.class, nextStarted(s));
        type(a, R.id.input_mailbox, "zs@piaoju.cn");
        a.findViewById(R.id.get_sms_email).performClick();
        waitSent(a, R.id.get_sms_email);
        // The e-mail code is stored under the address itself.
        type(a, R.id.input_code_email, server.state.codes.get("zs@piaoju.cn"));
        a.findViewById(R.id.binding_button).performClick();
        // Waits until both the server record and the cache hold the new address; a fresh settings
        // screen must then show it.
        waitFor(() -> "zs@piaoju.cn".equals(field("m1", "email")) && "zs@piaoju.cn".equals(MyUserInfo.getInstance().getEmail()));
        assertTrue(texts(start(SafeSettingActivity.class, null).getWindow().getDecorView()).contains("zs@piaoju.cn"));
    }

    private BindingPhoneActivity smsToPhone(Intent start, String phone) {
        // start may be null, and the screen then opens without an intent from the settings screen.
        BindingPhoneActivity a = start(BindingPhoneActivity.class, start);
        type(a, R.id.input_phone, phone);
        a.findViewById(R.id.get_sms).performClick();
        return a;
    }

    @Test
    public void bindPhoneWithTheSmsCode() {
        loginMember();
        SafeSettingActivity s = start(SafeSettingActivity.class, null);
        s.findViewById(R.id.bangding_phone).performClick();
        BindingPhoneActivity a = smsToPhone(nextStarted(s), "13900000009");
        waitSent(a, R.id.get_sms);
        type(a, R.id.input_code, server.state.codes.get("13900000009"));
        a.findViewById(R.id.next_button).performClick();
        waitFor(() -> "13900000009".equals(field("m1", "phone")) && "13900000009".equals(MyUserInfo.getInstance().getPhone()));
        // The success message is in the latest dialog, not a toast.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("手机绑定成功"));
        assertTrue(texts(start(SafeSettingActivity.class, null).getWindow().getDecorView()).contains("13900000009"));
    }

    @Test
    public void codesRefuseWrongCodeAndAnotherMembersPhone() {
        ForgetPayPwdTwoActivity t = forget(false);
        waitFor(() -> "验证码错误".equals(lastToast()));
        assertFalse(t.isFinishing());
        assertEquals("123456", field("m1", "dealPassword"));

        // 13800000002 is another member's phone, so the code request itself is refused.
        smsToPhone(null, "13800000002");
        waitFor(() -> "该手机号已被绑定".equals(lastToast()));
        BindingPhoneActivity a = smsToPhone(null, "13900000009");
        waitSent(a, R.id.get_sms);
        type(a, R.id.input_code, "000000");
        a.findViewById(R.id.next_button).performClick();
        // A wrong phone code is refused at once, and m1's phone stays as seeded.
        assertEquals("验证码不正确", lastToast());
        assertEquals("13800000001", field("m1", "phone"));
    }

    @Test
    public void safetySettingsShowBindingsAndCompany() {
        loginMember();
        SafeSettingActivity s = start(SafeSettingActivity.class, null);
        String shown = texts(s.getWindow().getDecorView());
        // m1's e-mail, phone and real name are on screen as soon as the screen is created.
        assertTrue(shown, shown.contains("zhangsan@example.com") && shown.contains("13800000001") && shown.contains("张三"));
        // once getMyCompanyList has answered, company certification opens the member's companies
        waitFor(() -> {
            // Clicks on every poll; each poll consumes the started intent it checks, until
            // getMyCompanyList has answered and the click opens RenZhengActivity.
            s.findViewById(R.id.qiye_renzheng).performClick();
            return RenZhengActivity.class.getName().equals(name(nextStarted(s)));
        });

        // m2 has no bindings and no companies, so the screen offers certification and the click
        // opens QiYeActivity instead.
        loginNewMember();
        SafeSettingActivity n = start(SafeSettingActivity.class, null);
        shown = texts(n.getWindow().getDecorView());
        assertTrue(shown, shown.contains("未绑定") && shown.contains("立即认证"));
        n.findViewById(R.id.qiye_renzheng).performClick();
        assertEquals(QiYeActivity.class.getName(), name(nextStarted(n)));
    }
}
