/*
 * Exercises the settings rows after a real login. Setup starts the server, agrees to the terms
 * dialog, declines usage data, types the credentials and checks that MainActivity opens next. Each
 * test then builds SettingActivity, or a page it launches, through open: this hands the controller
 * to ChatJobsTest and idles the main looper. Rows are tapped with tapRow, which finds a row by its
 * title whether the list holds Preferences, PreferenceActivity headers or plain items. Outcomes
 * are read from PreferencesHelper, from the intents the activity started, from the framework
 * fragment shown in the content view, or from the server's private session map.
 */
package com.zalvono.dschat;

import static com.zalvono.dschat.ChannelJobsTest.field;
import static com.zalvono.dschat.ChannelJobsTest.sleep;
import static com.zalvono.dschat.ChatJobsTest.findText;
import static com.zalvono.dschat.ChatJobsTest.idle;
import static com.zalvono.dschat.ChatJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.activity.DocActivity;
import com.zalvono.dschat.ui.activity.LoginActivity;
import com.zalvono.dschat.ui.activity.MainActivity;
import com.zalvono.dschat.ui.activity.SettingActivity;
import com.zalvono.dschat.ui.fragment.PrefFragment;
import com.zalvono.dschat.ui.fragment.PrefSecurityFragment;
import com.zalvono.dschat.ui.fragment.SortMethodSettingFragment;
import com.zalvono.sylib.ui3.feedback.SupportFragment;
import com.zalvono.sylibx.gdprhelper.AnalyticsPrefsActivity;
import com.zalvono.sylibx.passcode.ui.PassCodeActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings jobs (sort order, passcode lock, analytics, sign out, help) of a user signed in on
 * the login screen, on a phone: each row of the settings list is tapped as a finger does.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsJobsTest {

    /**
     * A fresh instance per test; it supplies the server, typing into the login form and opening
     * activities.
     */
    private final ChatJobsTest chat = new ChatJobsTest();
    /**
     * Read from the App in setup, so the assertions read what the screens stored through it.
     */
    private PreferencesHelper prefs;

    @Before
    public void logIn() {
        chat.startServer();
        prefs = ((App) RuntimeEnvironment.getApplication()).getMPreferencesHelper();
        LoginActivity login = open(Robolectric.buildActivity(LoginActivity.class));
        // A new user accepts the terms first and declines usage data.
        DialogFragment terms = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("GDPRDialogFragment");
        // The agree button lives in the dialog fragment's own dialog. idle() then lets the
        // usage-data question show as the latest dialog.
        terms.getDialog().findViewById(R.id.gdpr_agree).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        chat.typeLogin(login, false, "alice", "alice-pass");
        // Login talks to the server asynchronously, so this polls until the login activity records
        // a started intent.
        Intent next = waitFor(() -> shadowOf(login).getNextStartedActivity(), 10);
        assertNotNull("login opened nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @After
    public void stop() {
        chat.stopServer();
        ((App) RuntimeEnvironment.getApplication()).releaseUserComponent();
    }

    @Test
    public void sortByStoresThePickedOrder() {
        SettingActivity settings = open(Robolectric.buildActivity(SettingActivity.class));
        // Rows are matched by their visible English title, so changing these strings breaks the
        // taps.
        tapRow(shownList(settings), "Sort by");
        assertTrue(shown(settings) instanceof SortMethodSettingFragment);
        tapRow(shownList(settings), "Channels");
        // The channel sort choices are a framework AlertDialog, not the appcompat one used
        // elsewhere, hence the different cast.
        tapRow(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView(), "Name");
        // "NAME" is the stored value behind the "Name" row.
        assertEquals("NAME", prefs.getSortMethodPreferences().getLatest().getChannelSortMethod());
        // Back pops the fragment back stack (Activity.onBackPressed; Robolectric's shadow of it only finishes).
        assertTrue(settings.getFragmentManager().popBackStackImmediate());
        assertTrue(shown(settings) instanceof PrefFragment);
    }

    @Test
    public void passcodeLockOpensThePasscodeScreen() {
        SettingActivity settings = open(Robolectric.buildActivity(SettingActivity.class));
        tapRow(shownList(settings), "Passcode lock");
        assertTrue(shown(settings) instanceof PrefSecurityFragment);
        // The security screen's own switch, which sets a passcode.
        tapRow(shownList(settings), "Passcode lock");
        // The switch launches PassCodeActivity directly; the intent is then used to open that
        // screen.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(PassCodeActivity.class.getName(), next.getComponent().getClassName());
        // A confirmation that differs says so on the screen until the next digit.
        View pad = open(Robolectric.buildActivity(PassCodeActivity.class, next)).getWindow().getDecorView();
        // Eight taps: a first entry followed by a confirmation made of different digits.
        for (char digit : "12345678".toCharArray()) {
            findText(pad, String.valueOf(digit)).performClick();
        }
        assertNotNull(findText(pad, "The passcodes do not match."));
        // One more digit clears the mismatch message and brings back the prompt for a new
        // passcode.
        findText(pad, "1").performClick();
        assertNotNull(findText(pad, "Enter new passcode"));
    }

    @Test
    public void analyticsSwitchChangesTheSummary() {
        // The controller is kept so that SettingActivity can be paused while the analytics page
        // covers it and resumed afterwards.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class);
        SettingActivity settings = open(controller);
        Preference analytics = ((PreferenceFragment) shown(settings)).findPreference("analytics");
        // The summary is "Off" because setup declined usage data.
        assertEquals("Off", String.valueOf(analytics.getSummary()));
        tapRow(shownList(settings), "Analytics");
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(AnalyticsPrefsActivity.class.getName(), next.getComponent().getClassName());
        // SettingActivity is paused and stopped, as it would be under the analytics page. The
        // restart and resume below then run the same callbacks as returning from that page.
        controller.pause().stop();
        AnalyticsPrefsActivity page = open(Robolectric.buildActivity(AnalyticsPrefsActivity.class, next));
        tapRow(shownList(page), "Share usage data");
        page.finish();
        // The test holds the same Preference object throughout, so its summary must change in
        // place once the activity is restarted, resumed and idled.
        controller.restart().resume();
        idle();
        assertEquals("On", String.valueOf(analytics.getSummary()));
    }

    @Test
    public void signOutReturnsToLogin() {
        // The sid is read before sign out, because sign out clears the local account.
        String sid = prefs.getSid();
        SettingActivity settings = open(Robolectric.buildActivity(SettingActivity.class));
        tapRow(shownList(settings), "Sign out");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Sign out completes asynchronously; this polls until the login screen's intent appears.
        Intent next = waitFor(() -> shadowOf(settings).getNextStartedActivity(), 10);
        assertNotNull("sign out opened nothing", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(prefs.getAccount());
        // Local sign out must clear both the stored account and the user component.
        assertNull(((App) RuntimeEnvironment.getApplication()).getUserComponent());
        // sessions is the server's private map keyed by sid, read by reflection.
        Map<String, Integer> sessions = field(chat.server.getAuth(), "sessions");
        // The server-side logout can land after the local one. This checks up to 250 times with
        // sleep(20) between checks, stopping as soon as the sid is gone.
        for (int i = 0; i < 250 && sessions.containsKey(sid); i++) {
            sleep(20);
        }
        assertFalse("server session still open", sessions.containsKey(sid));
    }

    @Test
    public void helpAndFeedbackAreReachable() {
        SettingActivity settings = open(Robolectric.buildActivity(SettingActivity.class));
        tapRow(shownList(settings), "Help");
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(DocActivity.class.getName(), next.getComponent().getClassName());
        DocActivity doc = open(Robolectric.buildActivity(DocActivity.class, next));
        // DocActivity lists topics; tapping "Feedback" must leave a SupportFragment in its private
        // mTarget field.
        tapRow(doc.getListView(), "Feedback");
        assertTrue(field(doc, "mTarget") instanceof SupportFragment);
    }

    // ---- the user's steps ----

    private <A extends Activity> A open(ActivityController<A> controller) {
        // Delegates to ChatJobsTest.open. The idle() after it runs posted main-looper work so that
        // fragments and their lists exist before anything is tapped.
        A activity = chat.open(controller);
        idle();
        return activity;
    }

    /** Taps the list's row showing the text: scrolled into view, then clicked as a finger does. */
    static void tapRow(ListView list, String text) {
        // Walks adapter positions, not visible children, so a row below the fold is still found.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // A Preference row gives its title. A header needs the resources to resolve its title,
            // and any other item gives its string form. A null title becomes "null" and matches no
            // real text.
            CharSequence label = item instanceof Preference ? ((Preference) item).getTitle()
                    : item instanceof PreferenceActivity.Header
                    ? ((PreferenceActivity.Header) item).getTitle(list.getResources()) : String.valueOf(item);
            if (text.equals(String.valueOf(label))) {
                // setSelection scrolls the row into view and idle() lays the list out, so that
                // getChildAt can find the row's view.
                list.setSelection(i);
                idle();
                // Child indexes count from the first visible row: position 12 with first visible
                // position 9 is child 3.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                idle();
                return;
            }
        }
        // Reached only when no row's title equals the text.
        throw new AssertionError("no row " + text);
    }

    private static Fragment shown(Activity activity) {
        // Settings pages are framework (not support) fragments in the content view. The result is
        // null when the activity puts its page elsewhere.
        return activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    static ListView shownList(Activity activity) {
        // Falls back to the page in R.id.container. android.R.id.list is the list id of the
        // framework's list and preference fragments.
        Fragment shown = shown(activity) != null ? shown(activity)
                : activity.getFragmentManager().findFragmentById(R.id.container);
        return shown.getView().findViewById(android.R.id.list);
    }
}
