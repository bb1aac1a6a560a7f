/*
 * Drives a signed-in user's channel, membership, settings, passphrase, snooze, share and push jobs
 * against an in-process chat server, either by calling each screen's presenter directly with a
 * proxy view or by tapping through real activities under Robolectric. Before each test, logIn
 * starts the server, builds the user component and runs the login calls in order. The tests then
 * read the server's state maps reflectively, under a lock on that state object, to check what
 * arrived. Every activity opened through open is kept in screens so that stop can tear it down
 * before the server stops and the user component is released. Helpers for finding views and
 * waiting are borrowed from ChatJobsTest, and field, shown, sleep and Recorder are in turn shared
 * out as package-private statics.
 */
package com.zalvono.dschat;

import static com.zalvono.dschat.ChatJobsTest.clickable;
import static com.zalvono.dschat.ChatJobsTest.find;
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
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import chatserver.ChatServer;

import com.google.firebase.messaging.RemoteMessage;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.exception.ChatSodiumException;
import com.zalvono.dschat.data.exception.NoKeyPairException;
import com.zalvono.dschat.data.key.Base64ChatKeyPair;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Drawer;
import com.zalvono.dschat.data.model.DrawerProvider;
import com.zalvono.dschat.data.model.ExpandableHeaderItem;
import com.zalvono.dschat.data.model.MyAccount;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.data.vo.EncryptVo;
import com.zalvono.dschat.injection.component.FragmentComponent;
import com.zalvono.dschat.injection.component.UserComponent;
import com.zalvono.dschat.injection.module.FragmentModule;
import com.zalvono.dschat.injection.module.UserModule;
import com.zalvono.dschat.service.FcmService;
import com.zalvono.dschat.ui.activity.LoginActivity;
import com.zalvono.dschat.ui.activity.MainActivity;
import com.zalvono.dschat.ui.activity.ScheduleSnoozeActivity;
import com.zalvono.dschat.ui.activity.SettingActivity;
import com.zalvono.dschat.ui.activity.ShareActivity;
import com.zalvono.dschat.ui.activity.SnoozeActivity;
import com.zalvono.dschat.ui.activity.SnoozeSettingActivity;
import com.zalvono.dschat.ui.adapter.DrawerFlexibleAdapter;
import com.zalvono.dschat.ui.fragment.AnonymousInviteFragment;
import com.zalvono.dschat.ui.fragment.ChannelSettingFragment;
import com.zalvono.dschat.ui.fragment.CreatePassphraseFragment;
import com.zalvono.dschat.ui.fragment.InviteFragment;
import com.zalvono.dschat.ui.fragment.MemberFragment;
import com.zalvono.dschat.ui.fragment.NamedChannelFragment;
import com.zalvono.dschat.ui.fragment.NamedCreateFragment;
import com.zalvono.dschat.ui.fragment.PassphraseFragment;
import com.zalvono.dschat.ui.fragment.ProfileEditFragment;
import com.zalvono.dschat.ui.fragment.SnoozeFragment;
import com.zalvono.dschat.ui.mvpview.AnonymousInviteMvpView;
import com.zalvono.dschat.ui.mvpview.ChannelSettingMvpView;
import com.zalvono.dschat.ui.mvpview.CreateChannelMvpView;
import com.zalvono.dschat.ui.mvpview.CreatePasscodeMvpView;
import com.zalvono.dschat.ui.mvpview.InviteMvpView;
import com.zalvono.dschat.ui.mvpview.MemberMvpView;
import com.zalvono.dschat.ui.mvpview.NamedChannelMvpView;
import com.zalvono.dschat.ui.mvpview.PasscodeMvpView;
import com.zalvono.dschat.ui.mvpview.ProfileEditMvpView;
import com.zalvono.dschat.ui.mvpview.SnoozeMvpView;
import com.zalvono.dschat.ui.presenter.AnonymousInvitePresenter;
import com.zalvono.dschat.ui.presenter.BasePresenter;
import com.zalvono.dschat.ui.presenter.ChannelSettingPresenter;
import com.zalvono.dschat.ui.presenter.CreatePasscodePresenter;
import com.zalvono.dschat.ui.presenter.InvitePresenter;
import com.zalvono.dschat.ui.presenter.MemberPresenter;
import com.zalvono.dschat.ui.presenter.NamedChannelPresenter;
import com.zalvono.dschat.ui.presenter.NamedCreatePresenter;
import com.zalvono.dschat.ui.presenter.PasscodePresenter;
import com.zalvono.dschat.ui.presenter.ProfileEditPresenter;
import com.zalvono.dschat.ui.presenter.SnoozePresenter;
import com.zalvono.sylibx.gdprhelper.GDPRHelper;
import com.zalvono.sylibx.pushutil.common.PushUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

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
 * Channel, membership, settings and push jobs of a signed-in user against the chat server
 * stand-in: each goes through the presenter its screen uses, with a recording view.
 */
@RunWith(AppTestRunner.class)
public class ChannelJobsTest {

    /**
     * A ChatJobsTest instance, used only for its server start and stop and its login and
     * main-screen helpers; its server field is read after startServer.
     */
    private final ChatJobsTest chat = new ChatJobsTest();
    /**
     * Set by logIn from the chat helper and read by every check of what reached the server.
     */
    private ChatServer server;
    private App app;
    private UserComponent userComponent;
    /**
     * Pulled out of a presenter in logIn, so it is the same instance the injected presenters share
     * through the user component.
     */
    private AccountManager accountManager;
    private PreferencesHelper prefs;
    /**
     * Each activity controller opened through open, kept so that stop can pause, stop and destroy
     * them in order.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** The user component and the login calls of LoginPresenter.link, up to the channel list. */
    @Before
    public void logIn() throws Exception {
        // The server must be running before its base URL is read for the account and the
        // preferences.
        chat.startServer();
        server = chat.server;
        app = (App) RuntimeEnvironment.getApplication();
        prefs = app.getMPreferencesHelper();
        HttpUrl baseUrl = HttpUrl.get(server.getBaseUrl());
        // The preferences get host and port joined by a colon, taken from the parsed URL; for a
        // base URL on port 8080 of localhost this stores "localhost:8080".
        prefs.setInputField(baseUrl.host() + ":" + baseUrl.port(), "alice", false, false);
        MyAccount account = new MyAccount.Builder().account("alice").password("alice-pass").baseUrl(baseUrl).build();
        // The user component must exist before presenterOf, which builds a fragment component from
        // it.
        userComponent = app.createUserComponent(new UserModule(app, account));
        // Any injected presenter exposes the account manager; this one is used only to reach that
        // field.
        NamedCreatePresenter presenter = presenterOf(new NamedCreateFragment());
        accountManager = field(presenter, "mAccountManager");

        // Each call is blocked on with single(), which throws unless exactly one item is emitted,
        // so a failed step fails setup right away. The cipher from fetchEncrypt feeds login, and
        // login's sid goes into the preferences before userLogin and the fetches run.
        accountManager.queryAll().toBlocking().single();
        EncryptVo.CipherDataVo cipher = accountManager.fetchEncrypt().toBlocking().single();
        prefs.putSid(accountManager.login(account, cipher).toBlocking().single().sid);
        accountManager.userLogin().toBlocking().single();
        accountManager.fetchUsers().toBlocking().single();
        accountManager.fetchChannels("true").toBlocking().single();
        // The account is stored last, after every login call has succeeded.
        prefs.setAccount(account);
    }

    /**
     * Runs even when a test fails, so the screens and the server from one test do not reach into
     * the next.
     */
    @After
    public void stop() {
        // Static state (EventBus, schedulers) outlives the test; closed screens stop listening.
        for (ActivityController<?> screen : screens) {
            // Each controller goes through pause, stop and destroy in that order, the same
            // lifecycle a closed screen goes through.
            screen.pause().stop().destroy();
        }
        // The server is stopped only after the screens have closed, and the user component is
        // released last.
        chat.stopServer();
        app.releaseUserComponent();
    }

    @Test
    public void createJoinAndStartConversation() {
        // with a passphrase the channel can be encrypted; bob, holding a public key, gets his copy of its key
        Recorder passphrase = new Recorder();
        // The passphrase is created first so that a key pair exists; createChannel with encryption
        // on would otherwise report NoKeyPairException, as encryptedChannelNeedsTheKeyPairFirst
        // shows.
        CreatePasscodePresenter passcode = presenterOf(new CreatePassphraseFragment());
        passcode.attachView(passphrase.view(CreatePasscodeMvpView.class));
        passcode.createPasscode("open sesame");
        passphrase.await("createSuccess");
        // User 2 is rebuilt carrying this user's own public key, so the encrypted channel has a
        // key to wrap its channel key for; the check below expects the server to hold
        // channelKeyEnc for member 2.
        User bob = accountManager.queryMember(2).toBlocking().first().newBuilder()
                .publicKey(prefs.getBase64KeyPair().getPublicKey()).build();
        Recorder created = new Recorder();
        NamedCreatePresenter create = presenterOf(new NamedCreateFragment());
        create.attachView(created.view(CreateChannelMvpView.class));
        create.createChannel("team", "Team room", "private", true, Collections.singletonList(bob));
        // createSuccess hands over the new channel's id as its first argument; await returns the
        // arguments without the method name.
        int channelId = (Integer) created.await("createSuccess")[0];
        Channel channel = accountManager.queryChannel(channelId).toBlocking().first();
        assertEquals("team", channel.name());
        // containsAll rather than equals, so members the server may add beyond users 1 and 2 do
        // not fail the test.
        assertTrue(serverMembers(channelId).containsAll(Arrays.asList(1, 2)));
        assertNotNull("bob got no channel key", field(serverMember(channelId, 2), "channelKeyEnc"));

        Recorder joined = new Recorder();
        NamedChannelPresenter named = presenterOf(new NamedChannelFragment());
        named.attachView(joined.view(NamedChannelMvpView.class));
        // Joins the existing named channel 7, then checks that the server lists user 1 among its
        // members.
        named.joinNamed(7);
        assertEquals(7, joined.await("joinSuccess")[0]);
        assertTrue(serverMembers(7).contains(1));

        User carol = accountManager.queryMember(3).toBlocking().first();
        Recorder talk = new Recorder();
        AnonymousInvitePresenter anonymous = presenterOf(new AnonymousInviteFragment());
        anonymous.attachView(talk.view(AnonymousInviteMvpView.class));
        // A conversation with user 3; the server must hold exactly users 1 and 3, and the local
        // copy must carry the type "anonymous".
        anonymous.initiate(Collections.singletonList(carol), false);
        int conversationId = (Integer) talk.await("initiateSuccess")[0];
        assertEquals(new HashSet<>(Arrays.asList(1, 3)), serverMembers(conversationId));
        assertEquals("anonymous", accountManager.queryChannel(conversationId).toBlocking().first().type());
    }

    @Test
    public void channelSettingsAndMembership() {
        Recorder settings = new Recorder();
        ChannelSettingPresenter setting = presenterOf(new ChannelSettingFragment());
        setting.attachView(settings.view(ChannelSettingMvpView.class));
        // The five-argument save renames channel 2 and sets this member's mobile notifications to
        // "all"; both land on the server.
        setting.save(2, "project-y", "New plans", true, "all");
        settings.await("saveSuccess");
        Object project = serverChannel(2);
        assertEquals("project-y", field(project, "name"));
        assertEquals("all", field(serverMember(2, 1), "notificationMobile"));
        // Cleared so the next await cannot return the first saveSuccess again and must wait for
        // the second save.
        settings.calls.clear();
        // The three-argument save is checked only through the member's star flag becoming true.
        setting.save(2, true, "mention");
        settings.await("saveSuccess");
        assertEquals(true, field(serverMember(2, 1), "star"));

        User carol = accountManager.queryMember(3).toBlocking().first();
        Recorder invited = new Recorder();
        InvitePresenter invite = presenterOf(new InviteFragment());
        invite.attachView(invited.view(InviteMvpView.class));
        invite.invite(2, Collections.singletonList(carol), false);
        // Membership of channel 2 goes {1, 2}, then {1, 2, 3} after the invite, {1, 2} after the
        // kick and {2} after this user leaves.
        invited.await("inviteSuccess");
        assertTrue(serverMembers(2).contains(3));

        Recorder kicked = new Recorder();
        MemberPresenter member = presenterOf(new MemberFragment());
        member.attachView(kicked.view(MemberMvpView.class));
        member.kickMembers(2, Collections.singletonList(carol));
        kicked.await("kickSuccess");
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), serverMembers(2));

        setting.disjoin(2);
        // Waits for the disjoin call on the same recorder, which has already recorded saveSuccess;
        // await matches only the name it is given.
        settings.await("disjoin");
        assertEquals(Collections.singleton(2), serverMembers(2));
    }

    @Test
    public void pushMessageShowsNotification() {
        // The push payload is a JSON string under the data key "msg": raw_data holds the text with
        // a channel tag in brackets, and extra_data holds the ids.
        String msg = "{\"raw_data\":\"[#general] Bob: Lunch at noon?\","
                + "\"extra_data\":{\"channel_id\":1,\"post_id\":42,\"thread_id\":0,\"timestamp\":1}}";
        FcmService fcm = Robolectric.buildService(FcmService.class).create().get();
        fcm.onMessageReceived(new RemoteMessage.Builder("chat@fcm.example").addData("msg", msg).build());
        // Any notification work the service posted to the main looper runs before the notification
        // manager is read.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = new ArrayList<>();
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // Group summaries carry FLAG_GROUP_SUMMARY; masking the flags with it keeps only the
            // message notifications, of which exactly one must exist.
            if ((n.flags & Notification.FLAG_GROUP_SUMMARY) == 0) {
                shown.add(n);
            }
        }
        assertEquals(1, shown.size());
        // The shown text is raw_data with its bracketed channel tag and the space after it
        // removed: "[#general] Bob: Lunch at noon?" becomes "Bob: Lunch at noon?".
        assertEquals("Bob: Lunch at noon?", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void shareTextFromAnotherApp() throws Exception {
        // The terms are agreed to and a last shared channel is stored before the share screen
        // opens; the post is then expected in channel 1.
        agreeToTerms();
        prefs.setLastSharedChannelId(1);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Shared from the browser");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, send).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The share editor is found by its fragment tag once the main looper has run the fragment
        // transaction.
        Fragment edit = share.getSupportFragmentManager().findFragmentByTag("ShareEditFragment");
        assertNotNull("no share editor", edit);
        Toolbar toolbar = field(edit, "mToolbar");
        // performIdentifierAction returns true only if the menu holds the share item and handled
        // it.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.share, 0));
        // Polls up to 500 times with a 20 ms sleep, about 10 seconds, running the main looper each
        // round so that the upload's callbacks on it can finish the activity.
        for (int i = 0; i < 500 && !share.isFinishing(); i++) {
            sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("share did not finish", share.isFinishing());
        // The server's posts map is read reflectively; iterating it while holding the state
        // object's lock keeps server threads that lock the same object from changing it mid-loop.
        Map<Long, Object> posts = field(server.getState(), "posts");
        List<String> general = new ArrayList<>();
        synchronized (server.getState()) {
            for (Object post : posts.values()) {
                if ((Integer) field(post, "channelId") == 1) {
                    // Messages are trimmed before comparing, so surrounding whitespace on the
                    // stored post does not matter.
                    general.add(((String) field(post, "message")).trim());
                }
            }
        }
        assertTrue(general.toString(), general.contains("Shared from the browser"));
    }

    @Test
    public void editNickname() {
        Recorder edited = new Recorder();
        ProfileEditPresenter profile = presenterOf(new ProfileEditFragment());
        profile.attachView(edited.view(ProfileEditMvpView.class));
        // The email value uses a reserved .invalid domain; only the nickname is checked, both on
        // server user 1 and in the local member store.
        profile.setUser("Ally", "Keeps the lights on", "alice@example.invalid", null, false);
        edited.await("success");
        Map<Integer, Object> users = field(server.getState(), "users");
        assertEquals("Ally", field(users.get(1), "nickname"));
        assertEquals("Ally", accountManager.queryMember(1).toBlocking().first().nickname());
    }

    @Test
    public void snoozeForAnHour() {
        Recorder snoozed = new Recorder();
        SnoozePresenter snooze = presenterOf(new SnoozeFragment());
        snooze.attachView(snoozed.view(SnoozeMvpView.class));
        // One hour in milliseconds, 3,600,000.
        long hour = 3600_000L;
        long before = System.currentTimeMillis();
        snooze.setSnooze(hour);
        // setSuccess reports the snooze end as its first argument.
        long end = (Long) snoozed.await("setSuccess")[0];
        // The end must lie between the call's start plus an hour and now plus an hour: with a
        // start at t, it must fall within t + 3600000 and the time of this check + 3600000.
        assertTrue(end >= before + hour && end <= System.currentTimeMillis() + hour);
        Map<Integer, Object> users = field(server.getState(), "users");
        // The server stores the end shifted by the preferences' time difference: with a difference
        // of d ms, server snooze equals end + d.
        assertEquals(end + prefs.getTimeDiff(), (long) field(users.get(1), "snooze"));
    }

    @Test
    public void createPassphraseThenUnlock() {
        Recorder created = new Recorder();
        CreatePasscodePresenter create = presenterOf(new CreatePassphraseFragment());
        create.attachView(created.view(CreatePasscodeMvpView.class));
        create.createPasscode("open sesame");
        created.await("createSuccess");
        Base64ChatKeyPair keyPair = prefs.getBase64KeyPair();
        Map<Integer, Object> users = field(server.getState(), "users");
        // Creating the passphrase uploads the public key and the encrypted private key, and both
        // must equal what the preferences hold.
        assertEquals(keyPair.getPublicKey(), field(users.get(1), "publicKey"));
        assertEquals(keyPair.getPrivateKeyEnc(), field(users.get(1), "privateKeyEnc"));

        // The local key pair is dropped so the unlock has to rebuild it from the server's
        // encrypted private key and the passphrase.
        prefs.setBase64KeyPair(null);
        PasscodePresenter unlock = presenterOf(new PassphraseFragment());
        Recorder wrong = new Recorder();
        unlock.attachView(wrong.view(PasscodeMvpView.class));
        // One letter short of the real passphrase. await("showError") returns here because a
        // matching name is checked before showError fails the wait.
        unlock.checkPassword("open sesam");
        assertTrue(wrong.await("showError")[0] instanceof ChatSodiumException);
        // A fresh recorder, since await on the old one would find the earlier showError and throw
        // before reaching decryptSuccess.
        Recorder right = new Recorder();
        unlock.attachView(right.view(PasscodeMvpView.class));
        unlock.checkPassword("open sesame");
        right.await("decryptSuccess");
        // Only the private key is compared; it must match the key pair from before it was dropped.
        assertEquals(keyPair.getPrivateKey(), prefs.getBase64KeyPair().getPrivateKey());
    }

    @Test
    public void encryptedChannelNeedsTheKeyPairFirst() {
        // The size is read before and after on the same live map, so any channel the server added
        // would show up.
        Map<Integer, Object> channels = field(server.getState(), "channels");
        int before = channels.size();
        Recorder created = new Recorder();
        NamedCreatePresenter create = presenterOf(new NamedCreateFragment());
        create.attachView(created.view(CreateChannelMvpView.class));
        // logIn creates no key pair, so an encrypted channel must fail with NoKeyPairException
        // before anything is sent.
        create.createChannel("vault", "", "private", true, Collections.emptyList());
        assertTrue(created.await("showError")[0] instanceof NoKeyPairException);
        assertEquals(before, channels.size());
    }

    /** The drawer's "+" buttons: a private channel, a conversation and a bot, each landed in and listed under its header. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void drawerCreatesChannelConversationAndBotUnderTheirHeaders() {
        // Runs against a real MainActivity in a 360 by 640 dp screen with xhdpi density, as the
        // Config qualifiers set.
        MainActivity main = openMain();
        NamedCreateFragment form = openCreateChannel(main);
        ((EditText) form.getView().findViewById(R.id.title)).setText("hideout");
        form.getView().findViewById(R.id.private_channel).performClick();
        ((Toolbar) form.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.done, 0);
        // waitFor polls titleIs, which yields the title only once the toolbar shows it, so the
        // equality holds only after the new channel has opened.
        assertEquals("hideout", waitFor(() -> titleIs(main, "hideout"), 15));
        // An error dialog would mean the create failed even if the title changed; progress dialogs
        // are allowed.
        assertNoErrorShown();
        // The private switch tapped above must reach the server as type "private".
        assertEquals("private", field(serverChannel("hideout"), "type"));

        tapSectionCreate(main, R.string.direct_message);
        AnonymousInviteFragment invite = shown(main.getSupportFragmentManager(), "AnonymousInviteFragment");
        Toolbar inviteBar = field(invite, "mToolbar");
        // The talk item stays disabled until at least one user is chosen.
        assertFalse("talk enabled with nobody chosen", inviteBar.getMenu().findItem(R.id.talk).isEnabled());
        // The user's row is looked up by its text, then clickable finds the view that takes the
        // click.
        clickable(waitFor(() -> findText(invite.getView(), "carol"), 10)).performClick();
        assertTrue(inviteBar.getMenu().findItem(R.id.talk).isEnabled());
        inviteBar.getMenu().performIdentifierAction(R.id.talk, 0);
        assertNotNull(waitFor(() -> titleIs(main, "carol"), 15));

        tapSectionCreate(main, R.string.chatbot);
        Fragment bots = shown(main.getSupportFragmentManager(), "ChatBotFragment");
        clickable(waitFor(() -> findText(bots.getView(), "weatherbot"), 10)).performClick();
        assertNotNull(waitFor(() -> titleIs(main, "weatherbot"), 15));

        // every channel row sits under the header of its own section
        DrawerFlexibleAdapter rows = field(main.getSupportFragmentManager().findFragmentByTag("DrawerFragment"), "mDrawerAdapter");
        // Polled until all three new rows are listed; each round idles first so the adapter has
        // applied pending updates.
        assertNotNull(waitFor(() -> {
            idle();
            // Holds the view type of the last header passed, so each channel row is checked
            // against the header above it.
            int header = 0;
            List<String> names = new ArrayList<>();
            for (Object item : rows.getCurrentItems()) {
                Drawer drawer = ((DrawerProvider) item).getDrawer();
                if (item instanceof ExpandableHeaderItem) {
                    header = drawer.viewType();
                } else if (drawer instanceof Channel) {
                    int type = drawer.viewType();
                    assertEquals(drawer + " under header " + header,
                            type == Channel.VIEW_TYPE_CONVERSATION ? 108 : type - 1, header);
                    names.add(((Channel) drawer).conversationDisplayName(prefs.getMyUserId()));
                }
            }
            // An empty display name fails at once rather than waiting.
            assertFalse("a row with no name: " + names, names.contains(""));
            // null keeps waiting; the list is returned once the private channel, the conversation
            // and the bot are all listed.
            return names.containsAll(Arrays.asList("hideout", "carol", "weatherbot")) ? names : null;
        }, 10));
    }

    /** Two bots listed, then a letter typed into the filter and taken back before its result is shown: both rows stay. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void botFilterTakenBackFastListsBothBots() throws Exception {
        // The explicit type argument lets get be called on the field result directly; server user
        // 102 has its botType set reflectively to "chatbot".
        Object poll = ChannelJobsTest.<Map<Integer, Object>>field(server.getState(), "users").get(102);
        Field botType = poll.getClass().getDeclaredField("botType");
        botType.setAccessible(true);
        botType.set(poll, "chatbot");
        // Users are fetched again so the app's local store sees user 102 as a bot before the bot
        // list opens.
        accountManager.fetchUsers().toBlocking().single();
        MainActivity main = openMain();
        tapSectionCreate(main, R.string.chatbot);
        Fragment bots = shown(main.getSupportFragmentManager(), "ChatBotFragment");
        assertNotNull(waitFor(() -> findText(bots.getView(), "poll"), 10));
        EditText filter = bots.getView().findViewById(R.id.filter);
        // One letter is added and taken back at once, so the filter's result for "w" would arrive
        // after the filter is already empty again.
        filter.append("w");
        filter.getText().clear();
        RecyclerView rows = bots.getView().findViewById(R.id.recycler_view);
        // Passes only once exactly two rows are laid out, then checks that both bots are among
        // them.
        assertNotNull(waitFor(() -> rows.getChildCount() == 2 ? rows : null, 5));
        assertNotNull(findText(rows, "poll"));
        assertNotNull(findText(rows, "weatherbot"));
    }

    /**
     * Over HTTPS from the login screen, the server's certificate trusted: a passphrase set up on the
     * way, an encrypted channel created and posted in (ciphertext on the server, text on the screen);
     * signed out from Settings and in again, the passphrase unlocks the post.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void encryptedChannelOverHttpsUnlockedAfterSigningInAgain() {
        // Encryption must be allowed on the server before logging in, so the encrypted channel
        // below can be created.
        server.setAllowEncryption(true);
        agreeToTerms();
        LoginActivity login = chat.open(Robolectric.buildActivity(LoginActivity.class));
        chat.typeLogin(login, true, "alice", "alice-pass");
        // Accepts the server's certificate in the dialog the login raises.
        CertificateJobsTest.tapInDialog(login.getString(R.string.str_certificate_accept));
        MainActivity main = chat.openMain(login);
        NamedCreateFragment form = openCreateChannel(main);
        ((EditText) form.getView().findViewById(R.id.title)).setText("vault");
        form.getView().findViewById(R.id.private_channel).performClick();
        // Encryption is switched on after the private switch; with no key pair yet, done opens the
        // passphrase dialog in the form's child fragment manager.
        form.getView().findViewById(R.id.encrypt).performClick();
        ((Toolbar) form.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.done, 0);

        // no key pair yet: the passphrase is set up on the way
        DialogFragment passphrase = shown(form.getChildFragmentManager(), "CreatePassphraseFragment");
        AlertDialog dialog = (AlertDialog) passphrase.getDialog();
        ((EditText) dialog.findViewById(R.id.passcode)).setText("open sesame");
        ((EditText) dialog.findViewById(R.id.confirm)).setText("open sesame");
        // Both passphrase fields must match before the positive button is tapped.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits up to 20 seconds, longer than elsewhere, since the key pair is made and uploaded
        // before the channel is created.
        assertEquals("vault", waitFor(() -> titleIs(main, "vault"), 20));
        Object vault = serverChannel("vault");
        assertEquals(true, field(vault, "encrypted"));

        View root = main.getWindow().getDecorView();
        find(root, EditText.class).setText("Meet at dawn");
        root.findViewById(R.id.send).performClick();
        // Polls the server for a post in the vault's channel whose type is "normal", ignoring any
        // other post types the channel may hold.
        Object post = waitFor(() -> {
            Map<Long, Object> posts = field(server.getState(), "posts");
            synchronized (server.getState()) {
                for (Object p : posts.values()) {
                    // Ids are compared with equals, since both are read reflectively as boxed
                    // objects.
                    if (field(p, "channelId").equals(field(vault, "id")) && "normal".equals(field(p, "type"))) {
                        return p;
                    }
                }
            }
            return null;
        }, 30);
        assertNotNull("no post reached the server", post);
        // The post must be flagged encrypted and its stored message must not contain the plain
        // word, while the screen shows it in clear text.
        assertTrue(field(post, "encrypted"));
        String stored = field(post, "message");
        assertFalse(stored, stored.contains("dawn"));
        assertNotNull("the post is not shown as text", waitFor(() -> findText(root, "Meet at dawn"), 10));

        SettingActivity settings = chat.open(Robolectric.buildActivity(SettingActivity.class));
        SettingsJobsTest.tapRow(SettingsJobsTest.shownList(settings), "Sign out");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginActivity again = chat.open(Robolectric.buildActivity(LoginActivity.class,
                waitFor(() -> shadowOf(settings).getNextStartedActivity(), 10)));
        chat.typeLogin(again, true, "alice", "alice-pass");
        MainActivity signedIn = chat.openMain(again);
        openDrawer(signedIn);
        View home = signedIn.getWindow().getDecorView();
        clickable(waitFor(() -> findText(home, "vault"), 10)).performClick();
        Fragment channel = shown(signedIn.getSupportFragmentManager(), "ChannelFragment");
        // After signing in again the app has no key pair, so opening the channel shows the
        // passphrase dialog, found under its fragment tag in the channel's child manager.
        AlertDialog unlock = (AlertDialog) ((DialogFragment) shown(channel.getChildFragmentManager(), PassphraseFragment.TAG)).getDialog();
        ((EditText) unlock.findViewById(R.id.password)).setText("open sesame");
        unlock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull("the post is not shown as text after unlocking", waitFor(() -> findText(home, "Meet at dawn"), 10));
    }

    /**
     * The drawer's snooze icon opens the snooze settings: snooze for an hour, then a daily window;
     * Settings show both (the window only once the server's user update arrives) and the icon turns on.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void snoozeFromTheDrawer() {
        MainActivity main = openMain();
        View root = main.getWindow().getDecorView();
        openDrawer(main);
        ImageView icon = waitFor(() -> (ImageView) root.findViewById(R.id.snooze), 10);
        // Before snoozing, the icon must show the plain snooze drawable.
        assertTrue(sameImage(icon, R.drawable.nav_snooze));
        icon.performClick();
        // Built from the intent the click started, waited for up to 10 seconds.
        ActivityController<SnoozeSettingActivity> settings = open(SnoozeSettingActivity.class,
                waitFor(() -> shadowOf(main).getNextStartedActivity(), 10));
        PreferenceFragment screen = (PreferenceFragment) settings.get().getFragmentManager().findFragmentById(android.R.id.content);

        tapPreference(screen, "snooze");
        // Paused while the started screen is in front, and resumed once that screen finishes so
        // its summaries refresh.
        settings.pause();
        ActivityController<SnoozeActivity> snooze = open(SnoozeActivity.class,
                waitFor(() -> shadowOf(settings.get()).getNextStartedActivity(), 10));
        DialogFragment choices = shown(snooze.get().getSupportFragmentManager(), "SnoozeFragment");
        choices.getDialog().findViewById(R.id.one_hour).performClick();
        assertNotNull("the snooze choices stayed", waitFor(() -> snooze.get().isFinishing() ? true : null, 10));
        settings.resume();
        String left = String.valueOf(screen.findPreference("snooze").getSummary());
        // The summary shows the time left after the label: with a few seconds gone it reads 00:59
        // and seconds, or 01:00:00 if none are.
        assertTrue(left, left.matches(main.getString(R.string.snooze_left) + " (00:59:\\d\\d|01:00:00)"));

        tapPreference(screen, "schedule_snooze");
        settings.pause();
        ActivityController<ScheduleSnoozeActivity> schedule = open(ScheduleSnoozeActivity.class,
                waitFor(() -> shadowOf(settings.get()).getNextStartedActivity(), 10));
        PreferenceFragment window = (PreferenceFragment) schedule.get().getFragmentManager().findFragmentById(android.R.id.content);
        tapPreference(window, "schedule_snooze");
        // The window runs from 22:30 to 07:00, crossing midnight.
        pickTime(window, "start", 22, 30);
        pickTime(window, "end", 7, 0);
        // Back saves the window, and finishing is the sign it was accepted.
        schedule.get().onBackPressed();
        assertNotNull("the window was not saved", waitFor(() -> schedule.get().isFinishing() ? true : null, 10));
        settings.resume();
        // The expected summary fills the string resource's two placeholders with the start and end
        // times as shown, "22:30" and "07:00".
        assertNotNull("Settings do not show the window", waitFor(() -> main.getString(R.string.snooze_schedule_period)
                .replace("[_SUBST_1_]", "22:30").replace("[_SUBST_2_]", "07:00")
                .equals(String.valueOf(screen.findPreference("schedule_snooze").getSummary())) ? true : null, 10));

        // Only the icon's drawable is checked; it is polled until it turns into the snooze-on
        // drawable.
        assertNotNull("the drawer's snooze icon did not change",
                waitFor(() -> sameImage((ImageView) root.findViewById(R.id.snooze), R.drawable.nav_snooze_on) ? true : null, 10));
    }

    /**
     * A reconnect (after login, or when the network comes back) ends by starting the push service:
     * without Play services on the device that must not throw, or the link counts as failed and the
     * channel shows "Failed to load".
     */
    @Test
    public void pushServiceStartsWithoutPlayServices() {
        // Passes if the call returns without throwing.
        PushUtil.startPushService(app);
    }

    // ---- helpers ----

    /** Injects the fragment from the user component, as the screen does, and returns its presenter. */
    @SuppressWarnings("unchecked")
    private <P extends BasePresenter<?>> P presenterOf(Fragment fragment) {
        // getMethod looks up inject with the fragment's exact class, so the component must declare
        // an inject method for that very type.
        try {
            FragmentComponent component = userComponent.plus(new FragmentModule(fragment));
            FragmentComponent.class.getMethod("inject", fragment.getClass()).invoke(component, fragment);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become assertion errors, so the test fails rather than the
            // helper declaring checked exceptions.
            throw new AssertionError(e);
        }
        // The presenter is read from the injected mPresenter field; the cast to P is unchecked, so
        // a wrong caller type fails only where it is used.
        return (P) field(fragment, "mPresenter");
    }

    /**
     * Looks up a channel by id in the server's map and fails the test if none is there.
     */
    private Object serverChannel(int channelId) {
        Map<Integer, Object> channels = field(server.getState(), "channels");
        Object channel = channels.get(channelId);
        assertNotNull("no channel " + channelId + " on the server", channel);
        return channel;
    }

    /**
     * Searches by name under the state lock and returns the first channel found with that name.
     */
    private Object serverChannel(String name) {
        Map<Integer, Object> channels = field(server.getState(), "channels");
        synchronized (server.getState()) {
            for (Object channel : channels.values()) {
                if (name.equals(field(channel, "name"))) {
                    return channel;
                }
            }
        }
        throw new AssertionError("no channel " + name + " on the server");
    }

    /**
     * Returns the member map's key set, which stays tied to the server's map rather than being a
     * copy.
     */
    private java.util.Set<Integer> serverMembers(int channelId) {
        Map<Integer, Object> members = field(serverChannel(channelId), "members");
        return members.keySet();
    }

    /**
     * null when the user is not a member of the channel.
     */
    private Object serverMember(int channelId, int userId) {
        Map<Integer, Object> members = field(serverChannel(channelId), "members");
        return members.get(userId);
    }

    /** The user's agreement to the terms, which the app asks for on its first start. */
    private void agreeToTerms() {
        // saveAgreement is private and static, so it is made accessible and invoked with a null
        // target, the app as context and false.
        try {
            Method agree = GDPRHelper.class.getDeclaredMethod("saveAgreement", Context.class, boolean.class);
            agree.setAccessible(true);
            agree.invoke(null, app, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The main screen over the signed-in user, as SplashActivity opens it once the user agreed to the terms. */
    private MainActivity openMain() {
        // Without the agreement stored, the terms would be asked for when the app starts.
        agreeToTerms();
        return open(MainActivity.class, new Intent(app, MainActivity.class)).get();
    }

    /**
     * Every screen goes through here so that stop can close it.
     */
    private <A extends Activity> ActivityController<A> open(Class<A> type, Intent intent) {
        // A null intent means waitFor found no started activity; the assertion names the screen
        // that was expected.
        assertNotNull("no " + type.getSimpleName() + " started", intent);
        // setup runs the activity through create, start, post-create, resume and becoming visible.
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        // Idles the main looper so work posted while starting the screen has run before the
        // controller is returned.
        idle();
        return controller;
    }

    /** Taps the row of the preference with the given key in the fragment's list. */
    private static void tapPreference(PreferenceFragment fragment, String key) {
        // Preference rows are rows of the fragment's android.R.id.list view.
        ListView list = fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // Matches rows by identity with the Preference object the key finds, not by title.
            if (list.getItemAtPosition(i) == fragment.findPreference(key)) {
                // Child views are numbered from the first visible row, so the child index is the
                // position minus getFirstVisiblePosition.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                idle();
                return;
            }
        }
        // Reached only when no row holds the preference.
        throw new AssertionError("no preference " + key);
    }

    private static void pickTime(PreferenceFragment fragment, String key, int hour, int minute) {
        tapPreference(fragment, key);
        // The preference's click is expected to have shown a time picker as the latest dialog.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // Positive commits the time set by updateTime to the preference.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void openDrawer(MainActivity main) {
        DrawerLayout drawer = field(main, "mDrawerLayout");
        // Opens the start drawer with no animation, so it is open once the looper is idled.
        drawer.openDrawer(GravityCompat.START, false);
        idle();
    }

    /** Taps the "+" of the drawer's section header with the given title. */
    private static void tapSectionCreate(MainActivity main, int title) {
        openDrawer(main);
        // The header is found by its title text, waited for up to 10 seconds.
        TextView header = waitFor(() -> findText(main.getWindow().getDecorView(), main.getString(title)), 10);
        assertNotNull("no header " + main.getString(title), header);
        View row = header;
        // Climbs from the header's text view through its parents until one contains the create
        // button, which is that section's "+".
        while (row.findViewById(R.id.create) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.create).performClick();
    }

    /** The Channels header's "+", then the create item of the channel list that opens. */
    private static NamedCreateFragment openCreateChannel(MainActivity main) {
        // Opens the channel list from the Channels header, then waits for the list's create item
        // to be in its menu before tapping it.
        tapSectionCreate(main, R.string.channels);
        NamedChannelFragment channels = shown(main.getSupportFragmentManager(), "NamedChannelFragment");
        Toolbar bar = field(channels, "mToolbar");
        assertNotNull("no create item", waitFor(() -> bar.getMenu().findItem(R.id.create), 10));
        bar.getMenu().performIdentifierAction(R.id.create, 0);
        // The create form lives in the channel list's child fragment manager.
        return shown(channels.getChildFragmentManager(), "NamedCreateFragment");
    }

    /**
     * Package-private so other test classes can wait for fragments the same way.
     */
    @SuppressWarnings("unchecked")
    static <F extends Fragment> F shown(FragmentManager manager, String tag) {
        // A fragment counts as shown only once it is added under the tag and has a view; checks
        // that read its views need both.
        F fragment = waitFor(() -> {
            Fragment f = manager.findFragmentByTag(tag);
            return f != null && f.getView() != null ? (F) f : null;
        }, 10);
        assertNotNull("no " + tag + " shown", fragment);
        return fragment;
    }

    /**
     * Yields the title when the main toolbar shows it and null otherwise, so the result is
     * non-null only on a match.
     */
    private static String titleIs(MainActivity main, String title) {
        Toolbar bar = field(main, "mToolbar");
        return title.equals(String.valueOf(bar.getTitle())) ? title : null;
    }

    /**
     * Fails on any dialog still showing, except progress dialogs.
     */
    private static void assertNoErrorShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("a dialog is up: " + dialog, dialog.isShowing() && !(dialog instanceof ProgressDialog));
        }
    }

    /**
     * Drawables made from the same resource share one constant state, so comparing constant states
     * tells whether the view shows that resource; a null view or a view with no drawable is never
     * a match.
     */
    private static boolean sameImage(ImageView view, int drawable) {
        return view != null && view.getDrawable() != null && view.getDrawable().getConstantState()
                == view.getContext().getDrawable(drawable).getConstantState();
    }

    /**
     * Interruption becomes an AssertionError, so callers need no checked exception.
     */
    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Package-private and shared by the other test classes.
     */
    @SuppressWarnings("unchecked")
    static <T> T field(Object target, String name) {
        // Walks from the object's class up through its superclasses, so private fields declared in
        // a parent are found too; the first class declaring the name wins.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                // The cast to T is unchecked; a caller that expects the wrong type fails where it
                // uses the value.
                return (T) f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new AssertionError("no field " + name + " in " + target.getClass());
    }

    /** A view that records the presenter's calls; the main looper is idled while waiting. */
    static class Recorder {
        /**
         * Written from whatever thread the presenter calls the view on; a synchronized list keeps
         * adds safe, and loops over it hold its lock as synchronized lists require.
         */
        final List<Object[]> calls = Collections.synchronizedList(new ArrayList<>());

        <V> V view(Class<V> type) {
            // The proxy implements only the given view interface.
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    // The Object methods are answered without recording: equals is identity,
                    // hashCode is 0 and toString is "Recorder".
                    return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "Recorder";
                }
                // Each call is stored as its method name followed by its arguments; a call with no
                // arguments becomes an array of one.
                Object[] call = new Object[(args == null ? 0 : args.length) + 1];
                call[0] = method.getName();
                if (args != null) {
                    System.arraycopy(args, 0, call, 1, args.length);
                }
                calls.add(call);
                Class<?> r = method.getReturnType();
                // Boolean returns answer false; other non-void primitives get Integer.valueOf(0),
                // and everything else null.
                if (r == boolean.class) {
                    return Boolean.FALSE;
                }
                return r.isPrimitive() && r != void.class ? Integer.valueOf(0) : null;
            }));
        }

        /** Waits for the named call and returns its arguments; a showError first fails the test. */
        Object[] await(String name) {
            // Gives up after 15 seconds, running the main looper and sleeping 20 ms each round.
            long end = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < end) {
                // Idled first so results the presenter posts to the main thread are delivered
                // before the list is checked.
                shadowOf(Looper.getMainLooper()).idle();
                synchronized (calls) {
                    for (Object[] call : calls) {
                        // Calls are checked in order; the name is matched before showError, so
                        // await("showError") returns the error, and a showError recorded after the
                        // match is ignored.
                        if (call[0].equals(name)) {
                            return Arrays.copyOfRange(call, 1, call.length);
                        }
                        if (call[0].equals("showError")) {
                            // The recorded throwable becomes the cause, so the presenter's error
                            // shows in the failure.
                            throw new AssertionError("showError before " + name, (Throwable) call[1]);
                        }
                    }
                }
                sleep(20);
            }
            throw new AssertionError(name + " not called; calls: " + names());
        }

        /**
         * Names of the recorded calls in order, for the timeout message.
         */
        List<String> names() {
            List<String> names = new ArrayList<>();
            synchronized (calls) {
                for (Object[] call : calls) {
                    names.add((String) call[0]);
                }
            }
            return names;
        }
    }
}
