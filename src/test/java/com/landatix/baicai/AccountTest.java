/*
 * Drives the account screens end to end under Robolectric against the backend replacement: login
 * and its input checks, phone binding and password reset with server-sent codes, a rejected token,
 * inviter binding, logout from both settings screens, and feedback. Each test reads what the app
 * saved through the same preferences the app uses, via CacheData. Tests that change a user on the
 * server log in with a phone number that no other test here uses, so a bound phone or a reset
 * password made in one test can't reach another.
 */
package com.landatix.baicai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.landatix.baicai.host.BackendProcess;
import com.landatix.baicai.ui.AboutUsActivity;
import com.landatix.baicai.ui.BindInvitActivity;
import com.landatix.baicai.ui.FeedBackActivity;
import com.landatix.baicai.ui.FeedbackSuccessActivity;
import com.landatix.baicai.ui.ForgetPasswordActivity;
import com.landatix.baicai.ui.LoginActivity;
import com.landatix.baicai.ui.MainActivity;
import com.landatix.baicai.ui.RegisterActivity;
import com.landatix.baicai.ui.SettingActivity;
import com.landatix.baicai.ui.SettingsActivity;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.view.CommomDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    /**
     * The app's own preference store, so assertions see exactly what the screens saved.
     */
    private static SharedPreferences prefs() {
        return CacheData.getLoadCache(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loginOpensTheMainScreenAndTheMineTabShowsTheUser() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.btn_mine).performClick();
        // Lets the work posted by the tab switch run before the login entry is tapped.
        idle(50);
        main.findViewById(R.id.textView32).performClick();
        // started checks that the tap opened the login screen, and the screen is then started from
        // that very intent.
        start(LoginActivity.class, started(LoginActivity.class));
        login();
        // The backend's answer for PHONE is saved on login: tag BC0001 and an inviter flag of 1.
        assertEquals("BC0001", prefs().getString("tag", ""));
        assertEquals(1, prefs().getInt("bind_inviter", 0));
        // A fresh main screen reads the saved token, so the Mine tab loads the profile; waitUntil
        // allows for the network round trip.
        MainActivity again = start(MainActivity.class);
        again.findViewById(R.id.btn_mine).performClick();
        waitUntil(() -> again.findViewById(R.id.tv_nickname) != null
                && "白菜用户".equals(((TextView) again.findViewById(R.id.tv_nickname)).getText().toString()));
    }

    @Test
    public void loginRefusesMissingOrWrongCredentials() {
        LoginActivity login = start(LoginActivity.class);
        // The checks come in order: empty phone, a five-digit number, then a missing password.
        // Each toast is asserted right after its tap, and only the wrong password's answer is
        // awaited.
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("请输入手机号", toast());
        type(login, R.id.et_phone, "12345");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("请输入正确手机号", toast());
        type(login, R.id.et_phone, PHONE);
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("请输入密码", toast());
        type(login, R.id.et_password, "wrong1");
        login.findViewById(R.id.tv_login).performClick();
        waitUntil(() -> "手机号或密码错误".equals(toast()));
        // A failed login saves no token.
        assertEquals("", token());
        login.findViewById(R.id.tv_forget).performClick();
        started(ForgetPasswordActivity.class);
    }

    @Test
    public void bindPhoneWithTheCodeTheServerSent() throws Exception {
        // Logs in as one number and binds another to it; the made-up code "000000" is refused
        // before the code the replacement really sent, fetched through BackendProcess.smsCode, is
        // typed.
        login("13900000007");
        RegisterActivity bind = start(RegisterActivity.class);
        type(bind, R.id.et_phone, "13700000007");
        bind.findViewById(R.id.tv_send_code).performClick();
        waitUntil(() -> "发送成功".equals(toast()));
        type(bind, R.id.et_password, "abcdef");
        type(bind, R.id.et_code, "000000");
        bind.findViewById(R.id.tv_login).performClick();
        waitUntil(() -> "验证码错误".equals(toast()));
        type(bind, R.id.et_code, BackendProcess.smsCode("13700000007"));
        bind.findViewById(R.id.tv_login).performClick();
        // The bind screen finishes itself once binding succeeds, and the new phone is saved.
        waitUntil(bind::isFinishing);
        assertEquals(1, prefs().getInt("bind_phone", 0));
        assertEquals("13700000007", prefs().getString("phone", ""));
        // The log holds every address called, so the typed password must not be part of any
        // address.
        assertFalse("the password stays out of addresses", backendLog().contains("abcdef"));
    }

    @Test
    public void resetPasswordWithTheCodeTheServerSent() throws Exception {
        ForgetPasswordActivity reset = start(ForgetPasswordActivity.class);
        type(reset, R.id.et_phone, "13900000006");
        reset.findViewById(R.id.tv_send_code).performClick();
        waitUntil(() -> "发送成功".equals(toast()));
        // A second tap before the first tick: one countdown, a second at a time.
        ShadowToast.reset();
        reset.findViewById(R.id.tv_send_code).performClick();
        waitUntil(() -> "发送成功".equals(toast()));
        TextView send = reset.findViewById(R.id.tv_send_code);
        // Waits until the label leaves its idle text, i.e. until the countdown shows.
        waitUntil(() -> !"获取验证码".equals(send.getText().toString()));
        pass(500);
        // Half a second after the countdown first shows, the label must still read 59 seconds,
        // which a countdown running faster than once a second would already have passed.
        assertEquals("59秒后重新获取", send.getText().toString());
        type(reset, R.id.et_code, BackendProcess.smsCode("13900000006"));
        type(reset, R.id.et_password, "654321");
        reset.findViewById(R.id.tv_login).performClick();
        waitUntil(() -> "密码重置成功".equals(toast()));
        // The new password works on the login screen and reaches the main screen.
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_phone, "13900000006");
        type(login, R.id.et_password, "654321");
        login.findViewById(R.id.tv_login).performClick();
        started(MainActivity.class);
    }

    @Test
    public void aRejectedTokenLeadsToTheLogin() {
        // A token the backend refuses; the Mine tab's call with it must lead to the login screen.
        prefs().edit().putString("token", "expired").apply();
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.btn_mine).performClick();
        started(LoginActivity.class);
        // The screen's other refused calls open the login too; they land here, not in the next test.
        pass(500);
        // getNextStartedActivity removes each intent it returns, so looping until null empties the
        // queue.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    @Test
    public void aUserWithoutInviterIsSentToBindOne() {
        // This number's user has no inviter, so the Mine tab sends them to BindInvitActivity.
        login("13800000002");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.btn_mine).performClick();
        BindInvitActivity bind = start(BindInvitActivity.class, started(BindInvitActivity.class));
        // An unknown code is refused with a toast; BC0019 is accepted, the main screen opens, the
        // bind screen finishes and the inviter flag is saved as 1.
        type(bind, R.id.et_code, "NOSUCH");
        bind.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> "邀请码不存在".equals(toast()));
        type(bind, R.id.et_code, "BC0019");
        bind.findViewById(R.id.tv_submit).performClick();
        started(MainActivity.class);
        assertTrue(bind.isFinishing());
        assertEquals(1, prefs().getInt("bind_inviter", 0));
    }

    @Test
    public void settingsSignInToTaobaoClearTheCacheAndLogOut() {
        login("13900000008");
        // No Taobao session from earlier tests: this process is one app run.
        com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin.getInstance().logout(null, new com.ali.auth.third.login.callback.LogoutCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        // Built by the companion's newIntent from five strings; the first one appears in
        // textView51.
        SettingsActivity settings = start(SettingsActivity.class, SettingsActivity.Companion.newIntent(RuntimeEnvironment.getApplication(),
                "邀请人", "BC0008", "13900000008", "粉丝8", ""));
        assertEquals("邀请人", ((TextView) settings.findViewById(R.id.textView51)).getText().toString());
        // textView127 toggles: the first tap asks for confirmation in an AlertDialog and then
        // toasts "登录成功 " with its trailing space, and the second tap logs out at once without a
        // dialog.
        settings.findViewById(R.id.textView127).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
        assertEquals("登录成功 ", toast());
        settings.findViewById(R.id.textView127).performClick();
        assertEquals("退出登录成功", toast());
        settings.findViewById(R.id.btn_clear).performClick();
        assertEquals("清除缓存成功", toast());
        // button3 logs out of the app: the login screen opens and the token is cleared.
        settings.findViewById(R.id.button3).performClick();
        started(LoginActivity.class);
        assertEquals("", token());
    }

    @Test
    public void olderSettingsLogOutOnTheServer() {
        // The older SettingActivity logs out through a CommomDialog; afterwards the main screen
        // opens with no token saved.
        login("13900000009");
        String token = token();
        SettingActivity setting = start(SettingActivity.class);
        setting.findViewById(R.id.tv_out_app).performClick();
        ((CommomDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_submit).performClick();
        started(MainActivity.class);
        assertEquals("", token());
        // Putting the old token back shows that the server ended the session: the Mine tab's call
        // with it now leads to the login screen.
        prefs().edit().putString("token", token).apply();
        start(MainActivity.class).findViewById(R.id.btn_mine).performClick();
        started(LoginActivity.class);
    }

    @Test
    public void feedbackIsSentAndConfirmed() {
        login("13900000010");
        FeedBackActivity feedback = start(FeedBackActivity.class);
        // An empty title is refused before anything is sent.
        feedback.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入意见标题", toast());
        type(feedback, R.id.et_title, "建议");
        type(feedback, R.id.et_content, "希望增加更多分类");
        feedback.findViewById(R.id.tv_submit).performClick();
        // The success screen runs from the app's own intent and shows the approval text.
        FeedbackSuccessActivity done = start(FeedbackSuccessActivity.class, started(FeedbackSuccessActivity.class));
        assertEquals("你的反馈已通过", ((TextView) done.findViewById(R.id.tv_content)).getText().toString());
        AboutUsActivity about = start(AboutUsActivity.class);
        // The About screen's version text starts with "V".
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().startsWith("V"));
    }
}
