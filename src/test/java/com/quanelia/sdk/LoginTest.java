/*
 * Drives the login, register and forgotten-password screens against a SignInServer started once
 * for the class without a notice image, so successes reach the game callback directly. The tests
 * cover handing results to the game, the values kept per game id, the input checks the three
 * screens share, the server's refusals, an unreachable server, the password switch and the ways
 * each screen closes. Every test works through SdkTestCase's helpers, which fill fields, tap
 * buttons and run the main looper until replies arrive.
 */
package com.quanelia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.quanelia.sdk.user.ForgetPasswordActivity;
import com.quanelia.sdk.user.LoginActivity;
import com.quanelia.sdk.user.LoginMgr;
import com.quanelia.sdk.user.RegisterActivity;
import com.quanelia.sdk.utils.PrefUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Login, register and forgotten password against the stand-in, and the rules they rest on. */
public class LoginTest extends SdkTestCase {

    @BeforeClass
    public static void start() throws Exception {
        // Passing null for the notice image keeps the notice dialog out of the way, so results go
        // straight to the game.
        startServer(null);
    }

    @Test
    public void loginHandsTheResultToTheGameAndKeepsTheAccount() throws Exception {
        register("alice", "secret1");
        LoginActivity screen = login("1001");
        submit(screen, "login_edit_account", "alice", "login_edit_pwd", "secret1", "sdk_btn_login");
        // Both the callback and the screen's finish must have happened; requiring exactly one call
        // also catches a result delivered twice.
        waitFor(() -> game.calls == 1 && screen.isFinishing());
        assertEquals(1, game.code);
        assertNotNull(game.ticket);
        // 7200 is the expires value in the server's reply, passed through as info.
        assertEquals(7200, game.info);
        // On success the uid and the login status are stored under the game id.
        assertEquals(game.uid, PrefUtil.getInstance().readUID(screen, "1001"));
        assertTrue(PrefUtil.getInstance().readLoginStatus(screen, "1001"));

        // A second login for the same game id refills both fields from the saved account.
        LoginActivity again = login("1001");
        assertEquals("alice", text(again, "login_edit_account"));
        assertEquals("secret1", text(again, "login_edit_pwd"));
    }

    @Test
    public void registerFromTheLoginScreen() throws Exception {
        view(login("1001"), "textView1").performClick();
        RegisterActivity screen = next(RegisterActivity.class);
        submit(screen, "sdk_reg_account", "bob", "sdk_reg_pwd", "secret1", "sdk_btn_reg");
        waitFor(() -> game.calls == 1 && screen.isFinishing());
        assertEquals(1, game.code);
        assertNotNull(game.uid);
        assertTrue(PrefUtil.getInstance().readLoginStatus(screen, "1001"));
        // The register screen also sets its own activity result, with code, uid and msg as extras
        // matching what the game received.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(1, result.getIntExtra("code", 0));
        assertEquals(game.uid, result.getStringExtra("uid"));
        assertEquals(game.msg, result.getStringExtra("msg"));
        // No log line may contain the ticket.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(game.ticket));
        }

        // Setting up, pausing, resuming and destroying a register screen must leave the number of
        // registered receivers unchanged, so the screen unregisters what it registers.
        int receivers = shadowOf(app()).getRegisteredReceivers().size();
        Robolectric.buildActivity(RegisterActivity.class).setup().pause().resume().destroy();
        assertEquals(receivers, shadowOf(app()).getRegisteredReceivers().size());
    }

    @Test
    public void forgottenPasswordSetsANewOneAndReturnsWithTheAccount() throws Exception {
        register("carol", "old1");
        LoginActivity screen = login("1001");
        ((EditText) view(screen, "login_edit_account")).setText("carol");
        // The change-password link carries the typed account into the forgotten-password screen.
        view(screen, "login_text_change_pwd").performClick();
        ForgetPasswordActivity forget = next(ForgetPasswordActivity.class);
        assertEquals("carol", text(forget, "forget_edit_account"));
        ((EditText) view(forget, "forget_edit_pwd")).setText("new1");
        view(forget, "forget_btn_submit").performClick();
        waitFor(forget::isFinishing);
        LoginActivity back = next(LoginActivity.class);
        assertEquals("carol", text(back, "login_edit_account"));

        // The old password is now refused, with a toast made of the account and the server's
        // message; the new one logs in below.
        submit(back, "login_edit_account", "carol", "login_edit_pwd", "old1", "sdk_btn_login");
        waitFor(() -> "carol: 账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        submit(login("1001"), "login_edit_account", "carol", "login_edit_pwd", "new1", "sdk_btn_login");
        waitFor(() -> game.calls == 1);
        assertEquals(1, game.code);
    }

    @Test
    public void inputChecksToastTheirHintAndSendNothing() throws Exception {
        login("1001");
        // Each row holds an account, a password and the expected hint name. The rows follow the
        // order of the checks, so each row fails only its own check.
        String[][] cases = {{"", "secret1", "wan669_hint_account"}, {"dave", "", "wan669_hint_password"},
                {"dave", "sec ret", "wan669_hint_password_blank"}};
        for (String[] input : cases) {
            ShadowToast.reset();
            // Each row uses fresh screens, so one toast from each of the three screens gives a
            // count of exactly three.
            submit(Robolectric.buildActivity(LoginActivity.class).setup().get(),
                    "login_edit_account", input[0], "login_edit_pwd", input[1], "sdk_btn_login");
            submit(Robolectric.buildActivity(RegisterActivity.class).setup().get(),
                    "sdk_reg_account", input[0], "sdk_reg_pwd", input[1], "sdk_btn_reg");
            submit(Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get(),
                    "forget_edit_account", input[0], "forget_edit_pwd", input[1], "forget_btn_submit");
            // settle runs the looper for about half a second, long enough for any stray reply to
            // arrive before the toasts are counted.
            settle();
            assertEquals(input[2], 3, ShadowToast.shownToastCount());
            assertTrue(input[2], ShadowToast.showedToast(string(input[2])));
        }
        // No case reached the server, so the game was never called.
        assertEquals(0, game.calls);
    }

    @Test
    public void refusalsToastTheServersMessage() throws Exception {
        register("erin", "secret1");
        submit(login("1001"), "login_edit_account", "erin", "login_edit_pwd", "wrong", "sdk_btn_login");
        waitFor(() -> "erin: 账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, game.calls);
        // A refused login leaves the login status false and keeps the account, but the saved
        // password is empty.
        assertFalse(PrefUtil.getInstance().readLoginStatus(app(), "1001"));
        assertEquals("erin", PrefUtil.getInstance().LoadAccountuse(app(), "1001"));
        assertEquals("", PrefUtil.getInstance().LoadAccountpsw(app(), "1001"));

        submit(Robolectric.buildActivity(RegisterActivity.class).setup().get(),
                "sdk_reg_account", "erin", "sdk_reg_pwd", "secret2", "sdk_btn_reg");
        waitFor(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
        // A register refusal does reach the game, with code 2, whereas the refused login above
        // only toasted.
        assertEquals(2, game.code);

        submit(Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get(),
                "forget_edit_account", "nobody", "forget_edit_pwd", "secret2", "forget_btn_submit");
        waitFor(() -> "nobody: 账号不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unreachableServerGivesCodeTwo() throws Exception {
        // With the server stopped the connection fails, and LoginMgr reports that as code 2 with a
        // message.
        server.stop(0);
        try {
            Game result = new Game();
            LoginMgr.getInstance().doLogin(app(), 1, "erin", "secret1", result);
            waitFor(() -> result.calls == 1);
            assertEquals(2, result.code);
            assertNotNull(result.msg);
        } finally {
            // Restarted in finally so later tests, and the AfterClass stop, still find a running
            // server.
            startServer(null);
        }
    }

    @Test
    public void switchShowsAndHidesThePassword() {
        Activity[] screens = {login("1001"), Robolectric.buildActivity(RegisterActivity.class).setup().get()};
        String[] fields = {"login_edit_pwd", "sdk_reg_pwd"};
        for (int i = 0; i < 2; i++) {
            EditText pwd = view(screens[i], fields[i]);
            view(screens[i], "wan_switch").performClick();
            // 0x91 is TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, the shown state
            // after one tap; 0x81 is TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_PASSWORD, hidden
            // again after the second tap.
            assertEquals(0x91, pwd.getInputType());
            view(screens[i], "wan_switch").performClick();
            assertEquals(0x81, pwd.getInputType());
        }
    }

    @Test
    public void screensCloseOnTheirControlsAndBroadcasts() {
        LoginActivity screen = login("1001");
        // Three ways close the login screen: its exit control, the back key and the
        // action.wan.login.hide broadcast.
        view(screen, "forget_liner_exit").performClick();
        assertTrue(screen.isFinishing());
        screen = login("1001");
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        screen = login("1001");
        screen.sendBroadcast(new Intent("action.wan.login.hide"));
        // The broadcast is delivered only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.sendBroadcast(new Intent("action.wan.register.hide"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(register.isFinishing());
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        view(register, "linearLayout_left_return").performClick();
        assertTrue(register.isFinishing());
        // Leaving the register screen, and below the forgotten-password screen, must start a login
        // screen; next fails if it did not.
        next(LoginActivity.class);

        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        view(forget, "linearLayout_left_return").performClick();
        assertTrue(forget.isFinishing());
        next(LoginActivity.class);
    }

    @Test
    public void valuesOfOneGameIdStayWithIt() {
        PrefUtil.getInstance().SaveAccount(app(), "alice", "secret1", "1001");
        assertEquals("alice", text(login("1001"), "login_edit_account"));
        // Another game id finds no saved account, so the field stays empty.
        assertEquals("", text(login("1002"), "login_edit_account"));
    }
}
