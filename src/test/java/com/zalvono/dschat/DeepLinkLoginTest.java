/*
 * Runs the splash screen with a view intent that carries address and account extras and waits
 * until it starts an activity. It then opens that login activity with the started intent and reads
 * back its form. A second link, delivered with newIntent to the same activity, checks that the
 * fields are refilled in place and that HTTPS follows the new scheme.
 */
package com.zalvono.dschat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zalvono.dschat.ui.activity.LoginActivity;
import com.zalvono.dschat.ui.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * A link such as synochatsGuest://... with "address" and "account" extras opens the app at the
 * login screen with the form filled in: guest always ticked, HTTPS as the scheme says.
 */
@RunWith(AppTestRunner.class)
public class DeepLinkLoginTest {

    @Test
    public void linkFillsTheLoginForm() throws Exception {
        // The scheme ending in "s" is the case expected to tick HTTPS; the second link's plain
        // scheme unticks it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("synochatsGuest://invite"))
                .putExtra("address", "nas.example.org:5001")
                .putExtra("account", "visitor@example.org");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, link).setup();
        Intent next = null;
        // Up to 100 rounds: each sleeps 20 ms of real time so background work can run, then
        // advances the main looper by 100 ms, so the wait gives up after about 2 s real and 10 s
        // of looper time.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        assertNotNull("splash opened nothing", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // The started intent is reused, so the login screen sees the extras as the splash passed
        // them on.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, next).setup();
        LoginActivity login = controller.get();
        assertEquals("nas.example.org:5001", text(login, R.id.address));
        assertEquals("visitor@example.org", text(login, R.id.account));
        assertTrue(checked(login, R.id.login_field_https_checkbox));
        assertTrue(checked(login, R.id.cb_guest));
        assertEquals(login.getString(R.string.login_account_email), ((EditText) login.findViewById(R.id.account)).getHint().toString());

        // The login screen is single-task: a second link (plain scheme, no "s") reaches it as a new intent.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("synochat://invite"))
                .putExtra("address", "nas.local")
                .putExtra("account", "carol"));
        // Read from the same activity object, so the new intent refilled the existing form.
        assertEquals("nas.local", text(login, R.id.address));
        assertEquals("carol", text(login, R.id.account));
        assertFalse(checked(login, R.id.login_field_https_checkbox));
        assertTrue(checked(login, R.id.cb_guest));
    }

    /**
     * Casts the found view; an id bound to another view class throws ClassCastException.
     */
    private static String text(LoginActivity login, int id) {
        return ((EditText) login.findViewById(id)).getText().toString();
    }

    private static boolean checked(LoginActivity login, int id) {
        return ((CheckBox) login.findViewById(id)).isChecked();
    }
}
