/*
 * Drives the app's login, drawer and channel screens with Robolectric against a ChatServer started
 * on loopback, and checks what a user would see. Screens are opened through open, which records
 * every controller so stopServer can close them; stopServer also closes Bob's socket and stops the
 * server. A second user, Bob, talks to the server directly over HTTP and socket.io, both to post
 * and to receive Alice's posts. The static view helpers and waitFor are shared with other tests;
 * waitFor advances the main looper between polls, so the app's callbacks run while the test waits.
 */
package com.zalvono.dschat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvono.dschat.ui.activity.LoginActivity;
import com.zalvono.dschat.ui.activity.MainActivity;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.function.Supplier;

import chatserver.ChatServer;
import io.socket.client.IO;
import io.socket.client.Socket;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The chat jobs end to end, as a user does them, against the chat server stand-in on loopback:
 * log in, see the channels in the drawer, read and post in a channel. Pictures of
 * the drawer and the channel go to target/screens.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatJobsTest {

    /**
     * Package-private so CertificateJobsTest can reach its ports and its encryption setting.
     */
    ChatServer server;
    private Socket bobSocket;
    /**
     * Null until connectBob logs in; after that, bobCalls adds it to every request.
     */
    private String bobSid;
    /**
     * Holds every controller passed to open, so stopServer can close each one.
     */
    final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startServer() {
        server = new ChatServer(0);
        server.start();
    }

    @After
    public void stopServer() {
        // Static state (EventBus, schedulers) outlives the test; closed screens stop listening.
        for (ActivityController<?> screen : screens) {
            screen.close();
        }
        // Runs the main-looper work queued by closing the screens before the server goes away.
        idle();
        if (bobSocket != null) {
            bobSocket.close();
        }
        server.stop();
    }

    @Test
    public void loginOpensMainScreen() throws Exception {
        LoginActivity login = typeLogin("alice", "alice-pass");
        // getNextStartedActivity returns the next intent and removes it; the wait covers the
        // login's round trip to the server.
        Intent next = waitFor(() -> shadowOf(login).getNextStartedActivity(), 20);
        assertNotNull("login opened nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The login screen closes itself once it has started the main screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsErrorAndStaysOnLogin() throws Exception {
        LoginActivity login = typeLogin("alice", "wrong-pass");
        String message = login.getString(R.string.error_invalid_account_password);
        assertNotNull("no error shown", waitFor(() -> shownDialogText(message), 20));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void twoWrongPasswordsThenTheRightOneOpenMainScreenOnce() throws Exception {
        LoginActivity login = typeLogin("alice", "wrong-pass");
        String message = login.getString(R.string.error_invalid_account_password);
        // Each pass handles the error from the previous try and types the next password: first
        // "wrong-again", which fails again, then "alice-pass".
        for (String password : new String[]{"wrong-again", "alice-pass"}) {
            // Waits for the error of the last try; the latest dialog's positive button then closes
            // it, as the user's OK would.
            assertNotNull("no error shown", waitFor(() -> shownDialogText(message), 20));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ((EditText) login.findViewById(R.id.password)).setText(password);
            login.findViewById(R.id.btn_login).performClick();
        }
        Intent next = waitFor(() -> shadowOf(login).getNextStartedActivity(), 20);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The supplier always gives null, so this only runs the looper for 2 s, giving any second
        // start time to happen.
        waitFor(() -> null, 2);
        // The first intent was already taken above, so any intent left here would be a second
        // start.
        assertNull("the main screen opened again", shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void oneTimeCodeIsAskedThenLogsIn() throws Exception {
        LoginActivity login = typeLogin("bob", "bob-pass");
        // Bob's account asks for a one-time code before it logs in.
        assertNotNull("no code asked", waitFor(() -> shownDialogText(login.getString(R.string.enter_otp_code)), 20));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.otp)).setText("246810");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = waitFor(() -> shadowOf(login).getNextStartedActivity(), 20);
        assertNotNull("login with the code opened nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void drawerListsTheChannels() throws Exception {
        MainActivity main = loginAsAlice();
        DrawerLayout drawer = find(main.getWindow().getDecorView(), DrawerLayout.class);
        // false opens the drawer without the slide, so its rows show at once.
        drawer.openDrawer(GravityCompat.START, false);
        for (String name : new String[]{"general", "project-x", "Bob"}) {
            assertNotNull(name + " not in the drawer",
                    waitFor(() -> findText(main.getWindow().getDecorView(), name), 10));
        }
        idle();
        LaunchTest.save(main.getWindow().getDecorView(), "drawer.png");
    }

    @Test
    public void postInChannelReachesOtherUser() throws Exception {
        // Bob connects before Alice logs in, so his socket is already listening when she posts.
        BlockingQueue<JsonObject> bobReceived = connectBob();
        MainActivity main = loginAsAlice();
        View root = main.getWindow().getDecorView();
        openGeneralFromDrawer(root);
        EditText box = find(root, EditText.class);
        box.setText("Hello from the test");
        root.findViewById(R.id.send).performClick();

        JsonObject push = waitFor(bobReceived::poll, 10);
        assertNotNull("bob got no client.post.create", push);
        // General is channel 1 on the server.
        assertEquals(1, push.get("channel_id").getAsInt());
        assertEquals("Hello from the test", push.getAsJsonObject("data").get("message").getAsString());
        assertNotNull("the sent post is not shown", waitFor(() -> findText(root, "Hello from the test"), 5));

        // Bob posts through the web API with the session from connectBob.
        bobCalls("SYNO.Chat.Post", "create", "1", "channel_id", "1", "message", "Hi Alice");
        assertNotNull("bob's post did not arrive", waitFor(() -> findText(root, "Hi Alice"), 10));
        // Bob's next post is grouped under his first, without avatar; its text stays under the one above.
        bobCalls("SYNO.Chat.Post", "create", "1", "channel_id", "1", "message", "Lunch?");
        // getLocationOnScreen fills x at index 0 and y at index 1; only x has to match.
        int[] first = new int[2], next = new int[2];
        // Waiting for the later post first makes sure both posts are laid out before their
        // positions are read.
        waitFor(() -> findText(root, "Lunch?"), 10).getLocationOnScreen(next);
        findText(root, "Hi Alice").getLocationOnScreen(first);
        assertEquals("the follow-up's text moved", first[0], next[0]);
        LaunchTest.save(root, "channel.png");
    }

    // ---- the user's steps ----

    private LoginActivity typeLogin(String account, String password) {
        // This short form logs in over plain HTTP.
        LoginActivity login = open(Robolectric.buildActivity(LoginActivity.class));
        typeLogin(login, false, account, password);
        return login;
    }

    /** Types the stand-in's address (its HTTPS port with the box ticked) and the account, then taps log in. */
    void typeLogin(LoginActivity login, boolean https, String account, String password) {
        // Lets the newly set up screen finish its queued work before the fields are filled; the
        // port follows the HTTPS box because the server has a separate port for each protocol.
        idle();
        ((EditText) login.findViewById(R.id.address))
                .setText("127.0.0.1:" + (https ? server.getHttpsPort() : server.getPort()));
        ((CheckBox) login.findViewById(R.id.login_field_https_checkbox)).setChecked(https);
        ((EditText) login.findViewById(R.id.account)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    MainActivity loginAsAlice() throws Exception {
        return openMain(typeLogin("alice", "alice-pass"));
    }

    /** The main screen the login screen starts once the login went through. */
    MainActivity openMain(LoginActivity login) {
        Intent next = waitFor(() -> shadowOf(login).getNextStartedActivity(), 20);
        assertNotNull("login opened nothing", next);
        // The intent carries what the login screen put in it for the main screen.
        MainActivity main = open(Robolectric.buildActivity(MainActivity.class, next));
        idle();
        return main;
    }

    /** Taps #general in the drawer; waits for the drawer to shut and the channel's posts to show. */
    static void openGeneralFromDrawer(View root) {
        DrawerLayout drawer = find(root, DrawerLayout.class);
        drawer.openDrawer(GravityCompat.START, false);
        TextView general = waitFor(() -> findText(root, "general"), 10);
        assertNotNull("general not in the drawer", general);
        // The tap goes to the drawer row that holds the text, not to the text view itself.
        clickable(general).performClick();
        // The drawer slides shut frame by frame; computeScroll stands in for the display's frames.
        assertNotNull("the drawer stayed open", waitFor(() -> {
            // Each call moves the drawer one step further.
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START) ? null : true;
        }, 5));
        assertNotNull("the channel's posts are not shown",
                waitFor(() -> findText(root, "Welcome to #general, everyone!"), 10));
    }

    <A extends Activity> A open(ActivityController<A> controller) {
        screens.add(controller);
        // setup takes the activity through create, start and resume, and makes it visible.
        return controller.setup().get();
    }

    /** Bob signs in over HTTP with his one-time code and listens on socket.io for new posts. */
    private BlockingQueue<JsonObject> connectBob() throws Exception {
        // Logs in over HTTP with account, password and code; the session id in the reply is used
        // to open the socket.
        JsonObject reply = bobCalls("SYNO.API.Auth", "login", "6",
                "account", "bob", "passwd", "bob-pass", "otp_code", "246810");
        bobSid = reply.getAsJsonObject("data").get("sid").getAsString();

        IO.Options options = new IO.Options();
        options.path = ChatServer.SOCKET_CONTEXT;
        options.query = "_sid=" + bobSid;
        // Makes a new manager for this socket rather than sharing one with other connections to
        // the same address.
        options.forceNew = true;
        BlockingQueue<JsonObject> received = new LinkedBlockingQueue<>();
        BlockingQueue<Object> initialised = new LinkedBlockingQueue<>();
        bobSocket = IO.socket(URI.create(server.getBaseUrl()), options);
        // The handlers are in place before connect, so no event is lost between connecting and
        // listening.
        bobSocket.on("client.init", args -> initialised.add(args[0]));
        bobSocket.on("client.post.create",
                args -> received.add(JsonParser.parseString(args[0].toString()).getAsJsonObject()));
        bobSocket.connect();
        // The arrival of client.init is taken as proof that the socket is connected and signed in;
        // if none comes within 10 s, the test fails.
        assertNotNull("bob's socket did not connect", initialised.poll(10, TimeUnit.SECONDS));
        return received;
    }

    private JsonObject bobCalls(String api, String method, String version, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("api", api).add("method", method).add("version", version);
        // fields holds name and value pairs in turn; e.g. "channel_id", "1", "message", "Hi Alice"
        // adds two form fields.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        // The login call runs before a session exists, so it goes without _sid.
        if (bobSid != null) {
            form.add("_sid", bobSid);
        }
        Request request = new Request.Builder().url(server.getBaseUrl() + "webapi/entry.cgi").post(form.build()).build();
        // try-with-resources closes the response and its body.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
            // A reply without success fails the test and shows the whole reply.
            assertTrue(api + " " + method + ": " + reply, reply.get("success").getAsBoolean());
            return reply;
        }
    }

    // ---- views ----

    public static TextView findText(View view, String text) {
        // Matches the whole text exactly, and only among shown views.
        return (TextView) find(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    static TextView shownDialogText(String text) {
        // getShownDialogs also keeps dialogs that have since been dismissed, so each one's
        // isShowing is checked.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView found = dialog.isShowing() ? findText(dialog.getWindow().getDecorView(), text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Casting null gives null, so when nothing matches, the result is null.
        return type.cast(find(view, type::isInstance));
    }

    /** The first shown view under root that matches. */
    public static View find(View view, Predicate<View> matches) {
        // isShown also requires every parent to be shown, so nothing under a hidden group matches;
        // the search is depth-first and checks a parent before its children.
        if (view.isShown() && matches.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row a tap on the view reaches: the view itself or the nearest parent that takes clicks. */
    public static View clickable(View view) {
        // Stops at the top of the tree when nothing takes clicks, and returns the root.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Polls until the value is there, running the main looper in between; null after the timeout. */
    public static <T> T waitFor(Supplier<T> value, int seconds) {
        // The deadline uses wall-clock time; e.g. 5 seconds ends polling 5000 ms after the call,
        // while looper time moves only 50 ms on each pass.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            idle();
            T v = value.get();
            if (v != null) {
                return v;
            }
            // Pauses between polls so other threads can move on.
            ChannelJobsTest.sleep(20);
        }
        return null;
    }

    public static void idle() {
        // Runs every main-looper task due within the next 50 ms of looper time and moves the
        // looper's clock forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
