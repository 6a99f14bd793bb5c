/*
 * Plays a game under Robolectric that logs its player in through WanSDK, against a sign-in server
 * that must already be running at the address the SDK is built with. The first GameActivity opens
 * the login screen, taps through to registration and registers a fresh account. The second
 * GameActivity logs in with that account. Each step runs the main looper until the game's callback
 * fills result, which is also printed.
 */
package com.quanelia.sdk;

import static com.quanelia.sdk.SdkTestCase.next;
import static com.quanelia.sdk.SdkTestCase.submit;
import static com.quanelia.sdk.SdkTestCase.text;
import static com.quanelia.sdk.SdkTestCase.view;
import static com.quanelia.sdk.SdkTestCase.waitFor;

import android.app.Activity;
import android.os.Bundle;

import com.quanelia.sdk.user.LoginActivity;
import com.quanelia.sdk.user.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example: a game that logs its player in through the SDK, against the sign-in
 * stand-in started by hand (java stubs/SignInServer.java). Run: mvn -q test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /** The game's own screen: it asks the SDK for a login and prints what comes back. */
    public static class GameActivity extends Activity {
        /**
         * Null until the SDK calls back; the test polls this field.
         */
        String result;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            WanSDK.getInstance().login(this, "1001", new WanSDK.LoginCallback() {
                @Override
                public void onLoginResult(int code, String uid, String msg, String ticket, int info) {
                    result = "code=" + code + " uid=" + uid + " msg=" + msg + " ticket=" + ticket + " expires=" + info;
                    System.out.println("the game's callback got: " + result);
                }
            });
        }
    }

    @Test
    public void registerThenLogIn() throws Exception {
        // A suffix below 100000 taken from the clock (a time ending in 04321 gives player4321)
        // makes repeat runs unlikely to hit an existing account.
        String account = "player" + System.currentTimeMillis() % 100000;

        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // textView1 on the login screen opens the register screen.
        view(next(LoginActivity.class), "textView1").performClick();
        System.out.println("registering " + account);
        submit(next(RegisterActivity.class), "sdk_reg_account", account, "sdk_reg_pwd", "secret1", "sdk_btn_reg");
        waitFor(() -> game.result != null);

        // A second game activity calls login again, so WanSDK's callback now points at again
        // rather than game.
        GameActivity again = Robolectric.buildActivity(GameActivity.class).setup().get();
        LoginActivity login = next(LoginActivity.class);
        // Prints what the login screen restored into the account field after the registration.
        System.out.println("logging in; the account field shows " + text(login, "login_edit_account"));
        submit(login, "login_edit_account", account, "login_edit_pwd", "secret1", "sdk_btn_login");
        waitFor(() -> again.result != null);
    }
}
