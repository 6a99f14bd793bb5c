/*
 * Shared base for the SDK tests. startServer runs SignInServer on port 8669, where
 * wan669_server_url must point, and AfterClass stops it. Each test gets a fresh Game that records
 * callbacks, and login plays a game activity calling WanSDK.login with it. The helpers open the
 * activity just started, find views by resource name, fill and submit forms, and create accounts
 * directly through LoginMgr. waitFor runs the main looper until a condition holds, because
 * LoginMgr delivers replies there from its worker thread.
 */
package com.quanelia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.quanelia.sdk.user.LoginActivity;
import com.quanelia.sdk.user.LoginMgr;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.SignInServer;

/** Starts the sign-in stand-in where wan669_server_url points, and plays the game's part. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    /**
     * Static so the BeforeClass and AfterClass methods share it; a subclass must start it before
     * any request is made.
     */
    static HttpServer server;

    static void startServer(String noticeImageUrl) throws IOException {
        server = SignInServer.start(8669, noticeImageUrl);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /** The game's callback: counts the calls and keeps the last result. */
    static class Game implements WanSDK.LoginCallback {
        /**
         * calls counts deliveries, so tests can tell a result that was held back, or sent twice,
         * from one sent once.
         */
        int calls, code, info;
        String uid, msg, ticket;

        @Override
        public void onLoginResult(int code, String uid, String msg, String ticket, int info) {
            calls++;
            this.code = code;
            this.uid = uid;
            this.msg = msg;
            this.ticket = ticket;
            this.info = info;
        }
    }

    /**
     * A new instance for each test, since JUnit builds the test object anew for every method;
     * WanSDK keeps the latest one as its callback.
     */
    final Game game = new Game();

    /** The game calls WanSDK.login; returns the login screen that it opens. */
    LoginActivity login(String gameid) {
        // A plain Activity plays the game's screen; WanSDK keeps it to send broadcasts and start
        // activities.
        Activity gameActivity = Robolectric.buildActivity(Activity.class).setup().get();
        WanSDK.getInstance().login(gameActivity, gameid, game);
        return next(LoginActivity.class);
    }

    /** Opens the screen that was started next, which must be of this type. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // Fails if a different screen was started; if none was started, the null intent throws
        // instead.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The started intent is reused, so extras such as account reach the new screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static <T extends View> T view(Activity activity, String id) {
        // Ids are looked up by name in the activity's package, as the SDK screens do.
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    static String text(Activity activity, String id) {
        return ((EditText) view(activity, id)).getText().toString();
    }

    /** Fills the two fields and taps the button, as a player would. */
    static void submit(Activity activity, String accountId, String account, String pwdId, String pwd, String button) {
        ((EditText) view(activity, accountId)).setText(account);
        ((EditText) view(activity, pwdId)).setText(pwd);
        view(activity, button).performClick();
    }

    static String string(String name) {
        // The name is looked up in the package com.quanelia.sdk, where the hint strings used by
        // the tests are defined.
        return app().getString(
                app().getResources().getIdentifier(name, "string", "com.quanelia.sdk"));
    }

    /** Creates an account on the stand-in. */
    static void register(String account, String pwd) throws InterruptedException {
        // Registration has its own Game, so it does not count as a call on the test's game.
        Game made = new Game();
        LoginMgr.getInstance().doRegister(app(), 1, account, pwd, made);
        waitFor(() -> made.calls == 1);
        assertEquals(1, made.code);
    }

    /** Runs the main looper until done, as LoginMgr's reply arrives there. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after ten seconds. Each pass runs 10 ms of main-looper time, then sleeps 10 ms
        // so the worker thread can progress.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Failing here reports a timeout instead of leaving the test hanging.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Runs the main looper a while, for a reply that must not come. */
    static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 500;
        // The condition depends only on time, so the loop keeps running the looper for about 500
        // ms and then returns.
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
