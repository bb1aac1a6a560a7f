/*
 * Runs push-notification and in-app-update flows end to end under Robolectric. Each test starts
 * the chat server through a ChatJobsTest helper and logs a user in through the splash and login
 * screens. The test then plays the system's part itself: it calls FcmService directly and fires
 * the PendingIntents that posted notifications carry. A second account acts through bobCalls,
 * which posts forms to the server's web API with a session id fetched on first use. deliverPushes
 * pulls the server's pushes for this device's target id into onMessageReceived. It needs
 * logInAndPair to have run first, because targetId reads the pairing preferences and falls back to
 * "-1".
 */
package com.zalvono.dschat;

import static com.zalvono.dschat.ChannelJobsTest.field;
import static com.zalvono.dschat.ChatJobsTest.idle;
import static com.zalvono.dschat.ChatJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import chatserver.ChatApi;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvono.dschat.data.local.NotificationHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.service.FcmService;
import com.zalvono.dschat.ui.activity.LoginActivity;
import com.zalvono.dschat.ui.activity.SplashActivity;
import com.zalvono.dschat.util.AppUpdateManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Provider;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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
 * Push and update jobs from the program's start: alice logs in through the login screen, then the
 * system's part is played by handing FcmService its token and the pushes the stand-in sent to her
 * device, and by firing the notifications' own intents.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushJobsTest {

    private final ChatJobsTest chat = new ChatJobsTest();
    private App app;
    private PreferencesHelper prefs;
    private NotificationManager notifications;
    /**
     * Session id of the second account, null until its first non-Auth call; JUnit makes a new
     * instance per test, so each test logs in again.
     */
    private String bobSid;

    @Before
    public void startServer() {
        chat.startServer();
        app = (App) RuntimeEnvironment.getApplication();
        prefs = app.getMPreferencesHelper();
        // The shadow of this service lists every notification the app has posted, summary
        // included.
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void stopServer() {
        chat.stopServer();
    }

    @Test
    public void dismissingTheSummaryClearsEveryChatNotification() {
        // Pairing must come first so the server has a target for the pushes.
        logInAndPair();
        // With every screen stopped, the pushes arrive while the app is in the background.
        leaveTheApp();
        bobCalls("SYNO.Chat.Post", "create", "channel_id", "1", "message", "Lunch at noon?");
        bobCalls("SYNO.Chat.Post", "create", "channel_id", "2", "message", "Plans are ready");
        deliverPushes();
        // One notification per post in channels 1 and 2; chatNotifications leaves the group
        // summary out, so the count is 2.
        assertEquals(2, chatNotifications().size());

        Notification summary = shadowOf(notifications).getNotification(NotificationHelper.NOTIFICATION_ID_SUMMARY);
        // The deleteIntent is what the system fires when the user swipes the summary away; sending
        // it plays that swipe.
        assertNotNull("no group summary", summary.deleteIntent);
        send(summary.deleteIntent);
        // The supplier returns null while any notification remains, so waitFor keeps polling until
        // the list is empty or the limit passes.
        assertNotNull("chat notifications left", waitFor(() ->
                shadowOf(notifications).getAllNotifications().isEmpty() ? true : null, 20));
    }

    @Test
    public void bobUnpairingLeavesAlicePaired() {
        logInAndPair();
        // A fresh pair request to the register endpoint gives a second target id, used as the
        // other account's own device.
        String bobTarget = post(chat.server.getBaseUrl() + "sns/register.php",
                new FormBody.Builder().add("action", "pair")).getAsJsonObject("data").get("target_id").getAsString();
        // Pair, unpair, then stat the same target: the stat must report it as no longer paired.
        bobCalls("SYNO.Personal.Notification.Mobile", "pair", "target_id", bobTarget, "package", "Chat");
        bobCalls("SYNO.Personal.Notification.Mobile", "unpair", "target_id", bobTarget, "package", "Chat");
        JsonObject bobStat = bobCalls("SYNO.Personal.Notification.Mobile", "stat", "target_id", bobTarget,
                "package", "Chat");
        assertFalse(bobStat.getAsJsonObject("data").get("is_paired").getAsBoolean());

        leaveTheApp();
        bobCalls("SYNO.Chat.Post", "create", "channel_id", "1", "message", "Still there, Alice?");
        deliverPushes();
        // Unpairing the other device must not touch this one, so exactly one notification still
        // appears.
        assertEquals(1, chatNotifications().size());
    }

    @Test
    public void pushKeyIsExchangedOnce() throws Exception {
        String shareKey = logInAndPair();
        leaveTheApp();
        for (String message : new String[]{"First news", "Second news"}) {
            bobCalls("SYNO.Chat.Post", "create", "channel_id", "1", "message", message);
            deliverPushes();
            // The stand-in sends the text of a device with its push key only encrypted.
            Notification shown = chatNotifications().get(0);
            // The text matches "Bob: " plus the message only if the app read the push with the key
            // it stored at pairing.
            assertEquals("Bob: " + message, String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        // get() blocks on the future; an empty list means no key-exchange work was ever enqueued
        // across both pushes.
        assertTrue("the key was exchanged again",
                WorkManager.getInstance(app).getWorkInfosByTag("SyncWorkerExchangeKey").get().isEmpty());
        assertEquals(shareKey, prefs.getSasShareKey());
    }

    @Test
    public void offeredUpdateIsInstalledFromItsNotification() {
        // Reads the app component's private provider field by reflection to reach the
        // AppUpdateManager the app itself uses, then its mSource store object.
        Provider<AppUpdateManager> updates = field(app.getAppComponent(), "provideAppUpdateManagerProvider");
        AppUpdateManager.StoreStandIn store = field(updates.get(), "mSource");
        // The update is offered before login, so the check that runs after login finds it.
        store.offer();
        logIn();
        // Waits until the need-to-check-update flag turns false, taken as the sign that the check
        // ran.
        assertNotNull("the store was not asked", waitFor(() -> prefs.getIsNeedToCheckUpdateApp() ? null : true, 20));
        store.finishDownload();

        int readyId = NotificationHelper.COMPLETE_UPDATE_NOTIFICATION_ID;
        Notification ready = shadowOf(notifications).getNotification(readyId);
        assertNotNull("no update ready notification", ready);
        // Fires the first action of the ready notification, as the user's tap on its button would.
        send(ready.actions[0].actionIntent);
        assertNotNull("update not installed", waitFor(() -> store.isInstalled() ? true : null, 20));
        assertNotNull("notification left",
                waitFor(() -> shadowOf(notifications).getNotification(readyId) == null ? true : null, 20));
    }

    // ---- the user's and the system's steps ----

    /** From the launcher through the login screen to the main screen, as alice. */
    private void logIn() {
        SplashActivity splash = chat.open(Robolectric.buildActivity(SplashActivity.class));
        // The splash screen's next started intent is the one that leads to the login screen;
        // waitFor polls until it appears.
        Intent toLogin = waitFor(() -> shadowOf(splash).getNextStartedActivity(), 20);
        // The login screen is built from that same intent, so any extras the splash screen set
        // reach it.
        LoginActivity login = chat.open(Robolectric.buildActivity(LoginActivity.class, toLogin));
        idle();
        // The first dialog is dismissed through its agree view; the alert that follows is closed
        // with its negative button before typing.
        ShadowDialog.getLatestDialog().findViewById(R.id.gdpr_agree).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        chat.typeLogin(login, false, "alice", "alice-pass");
        chat.openMain(login);
    }

    /**
     * FCM hands the app its token at its first start, before anyone logs in; logging in then pairs
     * the device. Returns the push key the pairing left.
     */
    private String logInAndPair() {
        // A service created on its own receives the token before any login, as at the app's first
        // start.
        Robolectric.buildService(FcmService.class).create().get().onNewToken("fcm-token-alice");
        // finished returns null while init-pair work is pending, so login starts only after that
        // work has run.
        assertNotNull(waitFor(() -> finished("SyncWorkerInitPair"), 20));
        logIn();
        // Polls until pairing has stored a non-empty share key, returning that key.
        String shareKey = waitFor(() -> prefs.getSasShareKey().isEmpty() ? null : prefs.getSasShareKey(), 20);
        assertNotNull("no push key after pairing", shareKey);
        return shareKey;
    }

    /** Home: every screen goes to the background. */
    private void leaveTheApp() {
        for (ActivityController<?> screen : chat.screens) {
            // The controller's lifecycle calls must run in order: pause before stop.
            screen.pause().stop();
        }
        idle();
    }

    /** The push service hands alice's device what the stand-in sent to it. */
    private void deliverPushes() {
        // The server's private api field is read by reflection to take the pushes queued for this
        // device.
        ChatApi api = field(chat.server, "api");
        FcmService fcm = Robolectric.buildService(FcmService.class).create().get();
        for (String msg : api.takePushes(1, targetId())) {
            // Each push string becomes one RemoteMessage with the data key "msg", delivered in
            // order.
            fcm.onMessageReceived(new RemoteMessage.Builder("chat@fcm.example").addData("msg", msg).build());
        }
        idle();
    }

    /** The push relay's id of this device, which the app keeps. */
    private String targetId() {
        // Stays -1 when no pairing has been stored, which gives the string "-1".
        long id = app.getSharedPreferences("pref_pair_info", Context.MODE_PRIVATE).getLong("target_id", -1);
        return String.valueOf(id);
    }

    /** True once every work of the app under the tag has run; null before. */
    private Boolean finished(String tag) {
        // The future's get may throw; any such failure turns into a test failure.
        try {
            // An empty list also yields true, so a tag with no work enqueued yet counts as
            // finished.
            for (WorkInfo work : WorkManager.getInstance(app).getWorkInfosByTag(tag).get()) {
                if (!work.getState().isFinished()) {
                    return null;
                }
            }
            return true;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private List<Notification> chatNotifications() {
        List<Notification> shown = new ArrayList<>();
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            // Testing the FLAG_GROUP_SUMMARY bit drops the group summary and keeps each per-chat
            // notification.
            if ((n.flags & Notification.FLAG_GROUP_SUMMARY) == 0) {
                shown.add(n);
            }
        }
        return shown;
    }

    /**
     * A canceled intent fails the test; idle then runs the main looper so the receiver's work is
     * done before the caller checks.
     */
    private static void send(android.app.PendingIntent intent) {
        try {
            intent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** Bob's own client: he signs in with his one-time code and calls the web API. */
    private JsonObject bobCalls(String api, String method, String... fields) {
        // The login call itself passes through here under SYNO.API.Auth, and the name check keeps
        // it from recursing; during that call bobSid is still null, so no _sid is sent.
        if (bobSid == null && !api.equals("SYNO.API.Auth")) {
            bobSid = bobCalls("SYNO.API.Auth", "login", "account", "bob", "passwd", "bob-pass", "otp_code", "246810")
                    .getAsJsonObject("data").get("sid").getAsString();
        }
        FormBody.Builder form = new FormBody.Builder().add("api", api).add("method", method).add("version", "1");
        // fields holds name/value pairs, for example ("channel_id", "1", "message", "x") gives two
        // form fields; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        if (bobSid != null) {
            form.add("_sid", bobSid);
        }
        return post(chat.server.getBaseUrl() + "webapi/entry.cgi", form);
    }

    /**
     * Posts the form and returns the parsed JSON reply; any reply whose success field is not true
     * fails with the URL and body.
     */
    private static JsonObject post(String url, FormBody.Builder form) {
        Request request = new Request.Builder().url(url).post(form.build()).build();
        // try-with-resources closes the response after its body has been read in full.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
            assertTrue(url + ": " + reply, reply.get("success").getAsBoolean());
            return reply;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
