/*
 * Runs one user's path through certificate trust and management with Robolectric, against a
 * ChatServer on loopback with HTTPS turned on. Server start and stop, login typing and view
 * searches come from a ChatJobsTest instance, which also closes the screens opened here. Each step
 * taps views and then polls with waitFor while the main looper runs, because the login and
 * certificate screens answer asynchronously. Screens started by the app are caught as intents
 * through the shadow of the activity that started them, and are then built from those intents.
 */
package com.zalvono.dschat;

import static com.zalvono.dschat.ChatJobsTest.clickable;
import static com.zalvono.dschat.ChatJobsTest.find;
import static com.zalvono.dschat.ChatJobsTest.findText;
import static com.zalvono.dschat.ChatJobsTest.idle;
import static com.zalvono.dschat.ChatJobsTest.shownDialogText;
import static com.zalvono.dschat.ChatJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zalvono.dschat.ui.activity.CertificateManageActivity;
import com.zalvono.dschat.ui.activity.LoginActivity;
import com.zalvono.dschat.ui.activity.LoginSettingActivity;
import com.zalvono.dschat.ui.activity.MainActivity;
import com.zalvono.dschat.ui.activity.SettingActivity;
import com.zalvono.sylibx.sycertificatemanager.CertificateStorageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Certificate management as a user meets it: logging in over HTTPS to the chat server
 * stand-in, whose certificate is self-signed, asks whether to trust it; trusted, the login goes on.
 * Certificate management (a row of Settings and of the login screen's settings) lists it, opens its
 * details and, while it is not the one in use, removes it.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CertificateJobsTest {

    private final ChatJobsTest chat = new ChatJobsTest();

    @Before
    public void startServer() {
        chat.startServer();
        // The app logs in only over HTTPS to a server that allows encryption.
        chat.server.setAllowEncryption(true);
    }

    @After
    public void stopServer() {
        chat.stopServer();
    }

    @Test
    public void trustServerCertificateAtLoginThenManageIt() throws Exception {
        // A mistyped password keeps the user signed out, where the certificate is not in use and
        // can be removed: the prompt, trust, and the login goes on to the server's answer.
        LoginActivity login = chat.open(Robolectric.buildActivity(LoginActivity.class));
        // The wrong password makes the login fail later, after the certificate step, so the
        // certificate is trusted but not in use.
        chat.typeLogin(login, true, "alice", "wrong-pass");
        // The certificate prompt must be accepted before the login request reaches the server; the
        // next dialog is the server's password error.
        tapInDialog(login.getString(R.string.str_certificate_accept));
        tapInDialog(login.getString(R.string.error_invalid_account_password));

        // The login screen's settings list it among the trusted ones; its details remove it.
        login.findViewById(R.id.login_setting).performClick();
        // The intent from the login screen's settings button is taken from its shadow and built
        // into a real screen.
        LoginSettingActivity loginSettings = chat.open(Robolectric.buildActivity(LoginSettingActivity.class,
                shadowOf(login).getNextStartedActivity()));
        CertificateManageActivity manage = openCertificates(loginSettings);
        View root = manage.getWindow().getDecorView();
        assertNotNull(waitFor(() -> findText(root, manage.getString(R.string.str_certificate_trusted)), 5));
        assertNotNull(findText(root, manage.getString(R.string.str_certificate_management)));
        assertNotNull(((Toolbar) root.findViewById(R.id.toolbar)).getNavigationIcon());
        // The row is named by the server's address; clickable climbs to the view that takes the
        // tap.
        clickable(waitFor(() -> findText(root, "127.0.0.1"), 5)).performClick();
        TextView sha256 = waitFor(() -> root.findViewById(R.id.sha256), 5);
        assertNotNull("no details", sha256);
        // Non-empty SHA-256 text shows that the details view was filled for this certificate.
        assertFalse(sha256.getText().toString().isEmpty());
        // The details' back arrow returns to the list; its row opens them again.
        clickable(find(root.findViewById(R.id.toolbar), ImageButton.class)).performClick();
        // The toolbar's navigation button is its first shown ImageButton. The supplier gives true
        // once the details view is gone and null while it is still there, so null after 5 s means
        // the list never came back.
        assertNotNull("details still shown", waitFor(() -> root.findViewById(R.id.sha256) == null ? true : null, 5));
        clickable(waitFor(() -> findText(root, "127.0.0.1"), 5)).performClick();
        clickable(waitFor(() -> findText(root, manage.getString(R.string.str_remove)), 5)).performClick();
        assertNotNull("still listed", waitFor(() -> findText(root, manage.getString(R.string.str_no_items)), 5));
        // Checks the store itself, not only the screen.
        assertTrue(CertificateStorageManager.getInstance(manage).getAllTrustedCertificateItems().isEmpty());

        // The next login asks again; trusted, it succeeds, and Settings' row lists it in use.
        chat.typeLogin(login, true, "alice", "alice-pass");
        // The prompt shows again because removing the certificate also emptied the store.
        tapInDialog(login.getString(R.string.str_certificate_accept));
        Intent next = waitFor(() -> shadowOf(login).getNextStartedActivity(), 20);
        assertNotNull("the trusted login opened nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Settings is opened fresh; the login screen has now started the main screen, so the
        // certificate is in use.
        CertificateManageActivity inUse = openCertificates(chat.open(Robolectric.buildActivity(SettingActivity.class)));
        View list = inUse.getWindow().getDecorView();
        assertNotNull(waitFor(() -> findText(list, inUse.getString(R.string.str_certificate_in_use)), 5));
        assertNotNull(waitFor(() -> findText(list, "127.0.0.1"), 5));
        // The list with its in-use heading is saved as certificates.png.
        LaunchTest.save(list, "certificates.png");
    }

    // ---- the user's steps ----

    /** Taps the settings' "Certificate management" row and opens the screen it starts. */
    private CertificateManageActivity openCertificates(Activity settings) throws Exception {
        // clickRow idles after the tap, so the started intent is already recorded.
        clickRow(settings, settings.getString(R.string.str_certificate_management));
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertNotNull("the row opened nothing", intent);
        return chat.open(Robolectric.buildActivity(CertificateManageActivity.class, intent));
    }

    /** A tap on a preference row: the list's item click on the row with this title. */
    private void clickRow(Activity activity, String title) throws Exception {
        // Waits up to 5 s because the preference list fills after the screen is set up.
        ListView list = waitFor(() -> preferenceList(activity.getWindow().getDecorView()), 5);
        assertNotNull("no settings list", list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // String.valueOf turns a missing title into "null" rather than throwing.
            if (item instanceof Preference && title.equals(String.valueOf(((Preference) item).getTitle()))) {
                // A fresh row view from the adapter is passed as the clicked view; the position
                // and id let the list's item click listener find the preference.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        // If no row matches, the test fails and names the title.
        throw new AssertionError("no row " + title);
    }

    static void tapInDialog(String text) {
        // Waits up to 20 s for the text in any dialog still showing, which here is a button label,
        // and taps that view.
        TextView button = waitFor(() -> shownDialogText(text), 20);
        assertNotNull("no dialog with " + text, button);
        button.performClick();
        idle();
    }

    // ---- views ----

    /** The shown list with rows: a settings screen also holds its (here empty) header list. */
    private static ListView preferenceList(View view) {
        // The search is depth-first, so the first shown ListView with an adapter wins; the empty
        // header list has no adapter.
        return (ListView) find(view, v -> v instanceof ListView && ((ListView) v).getAdapter() != null);
    }
}
