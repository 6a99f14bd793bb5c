/*
 * Runs the login flow against a SignInServer whose replies carry the URL of a small PNG written to
 * a temp file, so WanSDK holds a successful result back in HintDialogActivity. The first test
 * checks that the game hears nothing until the dialog's close control is tapped, and that the
 * dialog's intent carries the uid and ticket in its Bunder bundle. It then checks that a second
 * dialog built from the same intent hands the result on again through button2. The second test
 * checks that a refused register skips the dialog.
 */
package com.quanelia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.quanelia.sdk.user.HintDialogActivity;
import com.quanelia.sdk.user.LoginActivity;
import com.quanelia.sdk.user.RegisterActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The stand-in's replies carry a notice image: the notice dialog holds the login result back. */
public class NoticeDialogTest extends SdkTestCase {

    @BeforeClass
    public static void start() throws Exception {
        File image = File.createTempFile("notice", ".png");
        image.deleteOnExit();
        // An 8 by 4 image is enough for the dialog to load and show a drawable.
        ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "png", image);
        startServer("file://" + image.getPath());
    }

    @Test
    public void noticeDialogHandsOnTheLoginResultWhenClosed() throws Exception {
        register("alice", "secret1");
        LoginActivity screen = login("1001");
        submit(screen, "login_edit_account", "alice", "login_edit_pwd", "secret1", "sdk_btn_login");
        waitFor(screen::isFinishing);
        assertEquals(0, game.calls);

        // Peeked rather than taken, so next can still open the dialog from this same intent, and
        // the test reuses it later for a second dialog.
        Intent notice = shadowOf(app()).peekNextStartedActivity();
        HintDialogActivity dialog = next(HintDialogActivity.class);
        ImageView image = view(dialog, "hint_img");
        // The test waits until the image has reached the view before tapping close.
        waitFor(() -> image.getDrawable() != null);
        view(dialog, "hint_imgClose").performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(1, game.calls);
        assertEquals(1, game.code);
        assertEquals(7200, game.info);
        assertEquals(game.uid, notice.getBundleExtra("Bunder").getString("login_uid"));
        assertEquals(game.ticket, notice.getBundleExtra("Bunder").getString("login_ticket"));

        dialog = Robolectric.buildActivity(HintDialogActivity.class, notice).setup().get();
        view(dialog, "button2").performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(2, game.calls);
    }

    @Test
    public void aRefusalReachesTheGameAtOnce() throws Exception {
        register("bob", "secret1");
        login("1001");
        submit(Robolectric.buildActivity(RegisterActivity.class).setup().get(),
                "sdk_reg_account", "bob", "sdk_reg_pwd", "secret1", "sdk_btn_reg");
        waitFor(() -> game.calls == 1);
        assertEquals(2, game.code);
        // No activity was started, so neither the notice dialog nor any other screen appeared.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
