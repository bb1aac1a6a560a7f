package com.zalvono.dschat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import chatserver.ChatServer;

import com.google.firebase.messaging.RemoteMessage;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.exception.ChatSodiumException;
import com.zalvono.dschat.data.exception.NoKeyPairException;
import com.zalvono.dschat.data.key.Base64ChatKeyPair;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.MyAccount;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.data.vo.EncryptVo;
import com.zalvono.dschat.injection.component.FragmentComponent;
import com.zalvono.dschat.injection.component.UserComponent;
import com.zalvono.dschat.injection.module.FragmentModule;
import com.zalvono.dschat.injection.module.UserModule;
import com.zalvono.dschat.service.FcmService;
import com.zalvono.dschat.ui.activity.LoginActivity;
import com.zalvono.dschat.ui.activity.SettingActivity;
import com.zalvono.dschat.ui.activity.ShareActivity;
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

/**
 * Channel, membership, settings and push jobs of a signed-in user against the chat server
 * stand-in: each goes through the presenter its screen uses, with a recording view.
 */
@RunWith(AppTestRunner.class)
public class ChannelJobsTest {

    private ChatServer server;
    private App app;
    private UserComponent userComponent;
    private AccountManager accountManager;
    private PreferencesHelper prefs;

    /** The user component and the login calls of LoginPresenter.link, up to the channel list. */
    @Before
    public void logIn() throws Exception {
        server = new ChatServer(0);
        server.start();
        app = (App) RuntimeEnvironment.getApplication();
        prefs = app.getMPreferencesHelper();
        HttpUrl baseUrl = HttpUrl.get(server.getBaseUrl());
        prefs.setInputField(baseUrl.host() + ":" + baseUrl.port(), "alice", false, false);
        MyAccount account = new MyAccount.Builder().account("alice").password("alice-pass").baseUrl(baseUrl).build();
        userComponent = app.createUserComponent(new UserModule(app, account));
        NamedCreatePresenter presenter = presenterOf(new NamedCreateFragment());
        accountManager = field(presenter, "mAccountManager");

        accountManager.queryAll().toBlocking().single();
        EncryptVo.CipherDataVo cipher = accountManager.fetchEncrypt().toBlocking().single();
        prefs.putSid(accountManager.login(account, cipher).toBlocking().single().sid);
        accountManager.userLogin().toBlocking().single();
        accountManager.fetchUsers().toBlocking().single();
        accountManager.fetchChannels("true").toBlocking().single();
        prefs.setAccount(account);
    }

    @After
    public void stop() {
        app.releaseUserComponent();
        server.stop();
    }

    @Test
    public void createJoinAndStartConversation() {
        User bob = accountManager.queryMember(2).toBlocking().first();
        Recorder created = new Recorder();
        NamedCreatePresenter create = presenterOf(new NamedCreateFragment());
        create.attachView(created.view(CreateChannelMvpView.class));
        create.createChannel("team", "Team room", "public", false, Collections.singletonList(bob));
        int channelId = (Integer) created.await("createSuccess")[0];
        Channel channel = accountManager.queryChannel(channelId).toBlocking().first();
        assertEquals("team", channel.name());
        assertTrue(serverMembers(channelId).containsAll(Arrays.asList(1, 2)));

        Recorder joined = new Recorder();
        NamedChannelPresenter named = presenterOf(new NamedChannelFragment());
        named.attachView(joined.view(NamedChannelMvpView.class));
        named.joinNamed(7);
        assertEquals(7, joined.await("joinSuccess")[0]);
        assertTrue(serverMembers(7).contains(1));

        User carol = accountManager.queryMember(3).toBlocking().first();
        Recorder talk = new Recorder();
        AnonymousInvitePresenter anonymous = presenterOf(new AnonymousInviteFragment());
        anonymous.attachView(talk.view(AnonymousInviteMvpView.class));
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
        setting.save(2, "project-y", "New plans", true, "all");
        settings.await("saveSuccess");
        Object project = serverChannel(2);
        assertEquals("project-y", field(project, "name"));
        assertEquals("all", field(serverMember(2, 1), "notificationMobile"));
        settings.calls.clear();
        setting.save(2, true, "mention");
        settings.await("saveSuccess");
        assertEquals(true, field(serverMember(2, 1), "star"));

        User carol = accountManager.queryMember(3).toBlocking().first();
        Recorder invited = new Recorder();
        InvitePresenter invite = presenterOf(new InviteFragment());
        invite.attachView(invited.view(InviteMvpView.class));
        invite.invite(2, Collections.singletonList(carol), false);
        invited.await("inviteSuccess");
        assertTrue(serverMembers(2).contains(3));

        Recorder kicked = new Recorder();
        MemberPresenter member = presenterOf(new MemberFragment());
        member.attachView(kicked.view(MemberMvpView.class));
        member.kickMembers(2, Collections.singletonList(carol));
        kicked.await("kickSuccess");
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), serverMembers(2));

        setting.disjoin(2);
        settings.await("disjoin");
        assertEquals(Collections.singleton(2), serverMembers(2));
    }

    @Test
    public void pushMessageShowsNotification() {
        String msg = "{\"raw_data\":\"[#general] Bob: Lunch at noon?\","
                + "\"extra_data\":{\"channel_id\":1,\"post_id\":42,\"thread_id\":0,\"timestamp\":1}}";
        FcmService fcm = Robolectric.buildService(FcmService.class).create().get();
        fcm.onMessageReceived(new RemoteMessage.Builder("chat@fcm.example").addData("msg", msg).build());
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = new ArrayList<>();
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if ((n.flags & Notification.FLAG_GROUP_SUMMARY) == 0) {
                shown.add(n);
            }
        }
        assertEquals(1, shown.size());
        assertEquals("Bob: Lunch at noon?", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void shareTextFromAnotherApp() throws Exception {
        Method agree = GDPRHelper.class.getDeclaredMethod("saveAgreement", Context.class, boolean.class);
        agree.setAccessible(true);
        agree.invoke(null, app, false);
        prefs.setLastSharedChannelId(1);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Shared from the browser");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, send).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment edit = share.getSupportFragmentManager().findFragmentByTag("ShareEditFragment");
        assertNotNull("no share editor", edit);
        Toolbar toolbar = field(edit, "mToolbar");
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.share, 0));
        for (int i = 0; i < 500 && !share.isFinishing(); i++) {
            sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("share did not finish", share.isFinishing());
        Map<Long, Object> posts = field(server.getState(), "posts");
        List<String> general = new ArrayList<>();
        synchronized (server.getState()) {
            for (Object post : posts.values()) {
                if ((Integer) field(post, "channelId") == 1) {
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
        long hour = 3600_000L;
        long before = System.currentTimeMillis();
        snooze.setSnooze(hour);
        long end = (Long) snoozed.await("setSuccess")[0];
        assertTrue(end >= before + hour && end <= System.currentTimeMillis() + hour);
        Map<Integer, Object> users = field(server.getState(), "users");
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
        assertEquals(keyPair.getPublicKey(), field(users.get(1), "publicKey"));
        assertEquals(keyPair.getPrivateKeyEnc(), field(users.get(1), "privateKeyEnc"));

        prefs.setBase64KeyPair(null);
        PasscodePresenter unlock = presenterOf(new PassphraseFragment());
        Recorder wrong = new Recorder();
        unlock.attachView(wrong.view(PasscodeMvpView.class));
        unlock.checkPassword("open sesam");
        assertTrue(wrong.await("showError")[0] instanceof ChatSodiumException);
        Recorder right = new Recorder();
        unlock.attachView(right.view(PasscodeMvpView.class));
        unlock.checkPassword("open sesame");
        right.await("decryptSuccess");
        assertEquals(keyPair.getPrivateKey(), prefs.getBase64KeyPair().getPrivateKey());
    }

    @Test
    public void encryptedChannelNeedsTheKeyPairFirst() {
        Map<Integer, Object> channels = field(server.getState(), "channels");
        int before = channels.size();
        Recorder created = new Recorder();
        NamedCreatePresenter create = presenterOf(new NamedCreateFragment());
        create.attachView(created.view(CreateChannelMvpView.class));
        create.createChannel("vault", "", "private", true, Collections.emptyList());
        assertTrue(created.await("showError")[0] instanceof NoKeyPairException);
        assertEquals(before, channels.size());
    }

    // ---- helpers ----

    /** Injects the fragment from the user component, as the screen does, and returns its presenter. */
    @SuppressWarnings("unchecked")
    private <P extends BasePresenter<?>> P presenterOf(Fragment fragment) {
        try {
            FragmentComponent component = userComponent.plus(new FragmentModule(fragment));
            FragmentComponent.class.getMethod("inject", fragment.getClass()).invoke(component, fragment);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return (P) field(fragment, "mPresenter");
    }

    private Object serverChannel(int channelId) {
        Map<Integer, Object> channels = field(server.getState(), "channels");
        Object channel = channels.get(channelId);
        assertNotNull("no channel " + channelId + " on the server", channel);
        return channel;
    }

    private java.util.Set<Integer> serverMembers(int channelId) {
        Map<Integer, Object> members = field(serverChannel(channelId), "members");
        return members.keySet();
    }

    private Object serverMember(int channelId, int userId) {
        Map<Integer, Object> members = field(serverChannel(channelId), "members");
        return members.get(userId);
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name + " in " + target.getClass());
    }

    /** A view that records the presenter's calls; the main looper is idled while waiting. */
    static class Recorder {
        final List<Object[]> calls = Collections.synchronizedList(new ArrayList<>());

        <V> V view(Class<V> type) {
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "Recorder";
                }
                Object[] call = new Object[(args == null ? 0 : args.length) + 1];
                call[0] = method.getName();
                if (args != null) {
                    System.arraycopy(args, 0, call, 1, args.length);
                }
                calls.add(call);
                Class<?> r = method.getReturnType();
                if (r == boolean.class) {
                    return Boolean.FALSE;
                }
                return r.isPrimitive() && r != void.class ? Integer.valueOf(0) : null;
            }));
        }

        /** Waits for the named call and returns its arguments; a showError first fails the test. */
        Object[] await(String name) {
            long end = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                synchronized (calls) {
                    for (Object[] call : calls) {
                        if (call[0].equals(name)) {
                            return Arrays.copyOfRange(call, 1, call.length);
                        }
                        if (call[0].equals("showError")) {
                            throw new AssertionError("showError before " + name, (Throwable) call[1]);
                        }
                    }
                }
                sleep(20);
            }
            throw new AssertionError(name + " not called; calls: " + names());
        }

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
