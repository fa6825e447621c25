/*
 * Drives the password, e-mail and phone screens through Robolectric and checks each outcome twice:
 * on screen, mostly by toast, and in the server's members list through field. type focuses a field
 * before setting its text, and change and setTradePassword fill their screens that way before
 * confirming. Code flows wait for the button countdown in waitSent and then read the code the
 * server stored for that phone or address, so the request must finish before typing. The refusal
 * tests also assert that the stored values stay as they were.
 */
package com.custom.bill.rongyipiao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.custom.bill.rongyipiao.activity.*;
import com.custom.bill.rongyipiao.bean.info.MyUserInfo;
import com.google.gson.JsonElement;

import org.junit.Test;

/** Trade and login passwords, e-mail and phone binding, safety settings. */
public class SecurityTest extends RyTestBase {

    private String field(String memberID, String key) {
        // find must return a row that has the key, since a missing key makes get return null. A
        // JSON null comes back as Java null, which is how an unset trade password shows.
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
        // A button text ending in the seconds suffix is taken as the sign that the code request
        // was answered.
        waitFor(() -> b.getText().toString().endsWith("秒"));
    }

    /** Fills the three fields of a change-password screen and confirms. */
    private static void change(Activity a, String old, String pw, String confirm) {
        type(a, R.id.input_old_password, old);
        type(a, R.id.input_new_password, pw);
        // The confirmation field id is spelled as the layout declares it.
        type(a, R.id.input_comfirm_password, confirm);
        a.findViewById(R.id.modify_button).performClick();
    }

    /**
     * opened may be null when the screen is started directly, as the refusal test does.
     */
    private SetBuyPasswordActivity setTradePassword(Intent opened, String pw, String confirm) {
        SetBuyPasswordActivity a = start(SetBuyPasswordActivity.class, opened);
        type(a, R.id.input_new_password, pw);
        // On this screen the confirmation is typed into input_old_password.
        type(a, R.id.input_old_password, confirm);
        a.findViewById(R.id.ok_btn).performClick();
        return a;
    }

    @Test
    public void setTradePassword() {
        loginMemberWithoutTradePassword();
        FenmiaozhuanActivity f = fromPersonalTab(R.id.personal_huoqibaoyue, FenmiaozhuanActivity.class);
        f.findViewById(R.id.buy).performClick();
        // For a member without a trade password, buy leads to this screen. nextStarted with the
        // class checks that.
        SetBuyPasswordActivity a = setTradePassword(nextStarted(f, SetBuyPasswordActivity.class), "246810", "246810");
        // Finishing means the screen accepted the password and closed itself.
        waitFor(a::isFinishing);
        assertEquals("交易密码设置成功", lastToast());
        assertEquals("246810", field("m3", "dealPassword"));
        // The app's cached user info must match the server row.
        assertEquals("246810", MyUserInfo.getInstance().getBuyPassword());
    }

    @Test
    public void changeLoginPasswordThenLogInWithIt() {
        loginMember();
        SafeSettingActivity s = start(SafeSettingActivity.class, null);
        s.findViewById(R.id.safe_modify_login_layout).performClick();
        ModifyLoginPasswordActivity a = start(ModifyLoginPasswordActivity.class, nextStarted(s));
        change(a, "123456", "abc12345", "abc12345");
        waitFor(a::isFinishing);
        assertEquals("登录密码修改成功", lastToast());
        assertEquals("abc12345", field("m1", "password"));
        // Logging in again with the new password shows that the server accepts it.
        login(LoginActivity.class, R.id.ry_login_phone, R.id.ry_login_password, R.id.ry_login_button, "13800000001", "abc12345");
    }

    @Test
    public void changeTradePassword() {
        loginMember();
        change(start(ModifyPayPasswordActivity.class, null), "123456", "135790", "135790");
        // Here the toast is waited on rather than the screen finishing.
        waitFor(() -> "交易密码修改成功".equals(lastToast()));
        assertEquals("135790", field("m1", "dealPassword"));
    }

    @Test
    public void passwordChangesRefuseMismatchShortAndWrongOldPasswords() {
        loginNewMember();
        // The mismatch toast is asserted at once, without waiting.
        SetBuyPasswordActivity b = setTradePassword(null, "246810", "246811");
        assertEquals("两次密码输入不一致，请重新输入", lastToast());
        b = setTradePassword(null, "2468", "2468");
        // Unlike the mismatch, this refusal is waited for.
        waitFor(() -> "交易密码应为6位数字".equals(lastToast()));
        assertFalse(b.isFinishing());
        // m2's trade password is still a JSON null after both refusals.
        assertNull(field("m2", "dealPassword"));

        // Logging in as another member mid-test gives the checks below m1's session.
        loginMember();
        ModifyLoginPasswordActivity l = start(ModifyLoginPasswordActivity.class, null);
        change(l, "123456", "abc12345", "abc12346");
        assertEquals("两次输入的密码不一致", lastToast());
        // The same screen is reused. The wrong old password is refused later, hence the wait.
        change(l, "999999", "abc12345", "abc12345");
        waitFor(() -> "原密码错误".equals(lastToast()));
        change(start(ModifyPayPasswordActivity.class, null), "654321", "135790", "135790");
        waitFor(() -> "原交易密码错误".equals(lastToast()));
        // Neither of m1's passwords changed after the three refusals.
        assertEquals("123456", field("m1", "password"));
        assertEquals("123456", field("m1", "dealPassword"));
    }

    /** Forgotten trade password: the SMS code sent to the bound phone, then the new password. */
    private ForgetPayPwdTwoActivity forget() {
        loginMember();
        ModifyPayPasswordActivity m = start(ModifyPayPasswordActivity.class, null);
        m.findViewById(R.id.forget_pay_password).performClick();
        ForgetPayPwdActivity f = start(ForgetPayPwdActivity.class, nextStarted(m));
        // The screen shows the bound phone, which is where the code goes.
        assertEquals("13800000001", ((TextView) f.findViewById(R.id.ry_fp_phone)).getText().toString());
        f.findViewById(R.id.ry_fp_get_sms).performClick();
        waitSent(f, R.id.ry_fp_get_sms);
        // The code is read from the server's codes map, keyed by phone, so no SMS has to arrive.
        type(f, R.id.ry_fp_code, server.state.codes.get("13800000001"));
        f.findViewById(R.id.ry_fp_next).performClick();
        ForgetPayPwdTwoActivity t = start(ForgetPayPwdTwoActivity.class, nextStarted(f));
        type(t, R.id.input_new_password, "975310");
        type(t, R.id.input_comfirm_password, "975310");
        // Returns without waiting, so the caller chooses what to wait for.
        t.findViewById(R.id.modify_button).performClick();
        return t;
    }

    @Test
    public void forgottenTradePasswordResetWithSmsCode() {
        // forget() runs first. The screen it returns is then watched until it finishes.
        waitFor(forget()::isFinishing);
        assertEquals("交易密码已重置", lastToast());
        assertEquals("975310", field("m1", "dealPassword"));
    }

    @Test
    public void bindEmailWithTheCodeSent() {
        loginMember();
        SafeSettingActivity s = start(SafeSettingActivity.class, null);
        s.findViewById(R.id.safe_modify_email_layout).performClick();
        YouxiangActivity y = start(YouxiangActivity.class, nextStarted(s));
        // The current address must show before binding starts.
        waitFor(() -> texts(y.getWindow().getDecorView()).contains("zhangsan@example.com"));
        y.findViewById(R.id.binding).performClick();
        BindingMailboxActivity a = start(BindingMailboxActivity.class, nextStarted(y));
        type(a, R.id.input_mailbox, "zs@piaoju.cn");
        a.findViewById(R.id.get_sms_email).performClick();
        waitSent(a, R.id.get_sms_email);
        // The codes map is keyed by e-mail address for this flow.
        type(a, R.id.input_code_email, server.state.codes.get("zs@piaoju.cn"));
        a.findViewById(R.id.binding_button).performClick();
        waitFor(() -> "zs@piaoju.cn".equals(field("m1", "email")) && "zs@piaoju.cn".equals(MyUserInfo.getInstance().getEmail()));
        // A fresh safety screen reloads from the server and must show the new address.
        SafeSettingActivity after = start(SafeSettingActivity.class, null);
        waitFor(() -> texts(after.getWindow().getDecorView()).contains("zs@piaoju.cn"));
    }

    /** SafeSettingActivity opens the binding screen for a member with no phone, with no extras. */
    private BindingPhoneActivity smsToPhone(String phone) {
        BindingPhoneActivity a = start(BindingPhoneActivity.class, null);
        type(a, R.id.input_phone, phone);
        a.findViewById(R.id.get_sms).performClick();
        return a;
    }

    @Test
    public void bindPhoneWithTheSmsCode() {
        loginMember();
        BindingPhoneActivity a = smsToPhone("13900000009");
        waitSent(a, R.id.get_sms);
        type(a, R.id.input_code, server.state.codes.get("13900000009"));
        a.findViewById(R.id.next_button).performClick();
        waitFor(() -> "13900000009".equals(field("m1", "phone")) && "13900000009".equals(MyUserInfo.getInstance().getPhone()));
        // The result screen masks the middle four digits of the bound phone.
        assertEquals("您已绑定手机号码：139****0009", text(start(BindingPhoneResultActivity.class, null), R.id.ry_text_body));
    }

    @Test
    public void bindPhoneRefusesAnotherMembersPhoneAndWrongCode() {
        loginMember();
        // The phone already belongs to m2, and the code request is refused with a toast.
        smsToPhone("13800000002");
        waitFor(() -> "该手机号已被绑定".equals(lastToast()));
        BindingPhoneActivity a = smsToPhone("13900000009");
        waitSent(a, R.id.get_sms);
        // A code other than the one stored. Its refusal toast is asserted without waiting.
        type(a, R.id.input_code, "000000");
        a.findViewById(R.id.next_button).performClick();
        assertEquals("验证码不正确", lastToast());
        // m1 keeps the phone it had.
        assertEquals("13800000001", field("m1", "phone"));
    }

    @Test
    public void safetySettingsShowBindingsAndCompany() {
        loginMember();
        SafeSettingActivity s = start(SafeSettingActivity.class, null);
        // The company name is awaited first. Once it shows, the other values are checked in one
        // snapshot of the view texts.
        waitFor(() -> texts(s.getWindow().getDecorView()).contains("北京票据科技有限公司"));
        String shown = texts(s.getWindow().getDecorView());
        assertTrue(shown, shown.contains("zhangsan@example.com") && shown.contains("13800000001") && shown.contains("张三"));

        loginNewMember();
        SafeSettingActivity n = start(SafeSettingActivity.class, null);
        // For a member with nothing bound, the screen shows its unbound and verify-now prompts
        // beside the login phone.
        waitFor(() -> texts(n.getWindow().getDecorView()).contains("未绑定"));
        shown = texts(n.getWindow().getDecorView());
        assertTrue(shown, shown.contains("13800000002") && shown.contains("立即认证"));
    }
}
