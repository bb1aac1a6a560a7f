/*
 * Checks two rules with the real injected graph: a detached presenter stops reaching its view, and
 * a push data message becomes a notification. Each test first calls storeAccountAndUsers. It
 * stores an account and the user's own id, seeds two users and one joined channel, then builds the
 * user component that fragment injection draws on. Views are dynamic proxies that log the names of
 * the methods called on them, so a test can assert exactly which view calls arrived. The main
 * looper is idled by hand because results are delivered there.
 */
package com.zalvono.dschat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.zalvono.dschat.App;
import com.zalvono.dschat.AppTestRunner;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.event.PostEvent;
import com.zalvono.dschat.data.local.DatabaseHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.local.TestDatabases;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.MyAccount;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.injection.InjectionTest;
import com.zalvono.dschat.injection.module.UserModule;
import com.zalvono.dschat.service.FcmService;
import com.zalvono.dschat.ui.fragment.AdvancedSearchFragment;
import com.zalvono.dschat.ui.mvpview.AdvancedSearchMvpView;
import com.zalvono.dschat.ui.mvpview.BookmarkMvpView;
import com.zalvono.dschat.ui.presenter.AdvancedSearchPresenter;
import com.zalvono.dschat.ui.presenter.BookmarkPresenter;

import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import rx.Subscription;

/**
 * Rules the screens rest on: a presenter stops talking to its view once detached, and a push data
 * message becomes a notification.
 */
@RunWith(AppTestRunner.class)
public class UiRulesTest {

    /**
     * The application the runner made; every test here shares it and whatever graphs it holds.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();

    /** A view that records the names of the calls it gets. */
    @SuppressWarnings("unchecked")
    private static <V> V recordingView(Class<V> type, List<String> calls) {
        // The proxy implements only the given view interface, and every call goes through this one
        // handler.
        return (V) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Object methods are answered here and never logged: equals is identity, hashCode is 0
            // and toString is "view". This keeps collections and logging from adding entries to
            // the recorded calls.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "view";
            }
            calls.add(method.getName());
            // Every view method returns null. The proxy therefore only suits view interfaces whose
            // methods return void or a reference type, since null cannot be unboxed to a
            // primitive.
            return null;
        });
    }

    private void storeAccountAndUsers() {
        MyAccount account = new MyAccount.Builder().account("alice").password("alice-pass")
                .baseUrl(HttpUrl.parse("http://127.0.0.1:9/")).build();
        PreferencesHelper preferences = new PreferencesHelper(app, new Gson());
        preferences.setAccount(account);
        // Id 1 is alice in the users seeded below, so the signed-in user is among them.
        preferences.putMyUserId(1);
        DatabaseHelper db = TestDatabases.create(app, preferences);
        // toBlocking().first() waits for each write to finish, so the data is present before any
        // presenter reads it.
        db.setUsers(Arrays.asList(new User.Builder().userId(1).username("alice").type(User.TYPE_HUMAN).build(),
                new User.Builder().userId(2).username("bob").type(User.TYPE_HUMAN).build())).toBlocking().first();
        // Channel 1 is joined and lists both seeded users as members.
        db.setChannels(Collections.singletonList(new Channel.Builder().channelId(1).name("general")
                .type(Channel.TYPE_PUBLIC).isJoined(true).members(Arrays.asList(1, 2)).build()), true).toBlocking().first();
        // The component is built last, after the data it serves exists. Its return value is not
        // needed because fragments fetch it from the App.
        app.createUserComponent(new UserModule(app, account));
    }

    private AdvancedSearchPresenter injectedPresenter() throws Exception {
        // The presenter comes out of an injected fragment rather than being constructed here, so
        // it carries the graph's dependencies.
        AdvancedSearchFragment fragment = InjectionTest.createdIn(InjectionTest.fragmentHost(), new AdvancedSearchFragment());
        return (AdvancedSearchPresenter) InjectionTest.field(fragment, "mPresenter");
    }

    private static AccountManager accountManagerOf(AdvancedSearchPresenter presenter) throws Exception {
        // Looks only on AdvancedSearchPresenter itself, so the field must be declared there.
        // InjectionTest.field, by contrast, walks the superclasses.
        Field field = AdvancedSearchPresenter.class.getDeclaredField("mAccountManager");
        field.setAccessible(true);
        return (AccountManager) field.get(presenter);
    }

    /**
     * Pumps the main looper for a wall-clock span, idling every 10 ms. Work posted from background
     * threads during the window is run as well; 300 ms gives about thirty rounds.
     */
    private static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void presenterStopsCallingTheViewAfterDetach() throws Exception {
        storeAccountAndUsers();
        AdvancedSearchPresenter presenter = injectedPresenter();
        // Synchronized because the list is shared with whatever thread invokes the view.
        List<String> calls = Collections.synchronizedList(new ArrayList<>());

        presenter.attachView(recordingView(AdvancedSearchMvpView.class, calls));
        presenter.init();
        // Waits up to 5 s for both results, idling the main looper each round. On failure the
        // assertion below prints the calls that did arrive.
        long end = System.currentTimeMillis() + 5000;
        while (!(calls.contains("showUsers") && calls.contains("showChannels")) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(calls.toString(), calls.contains("showUsers") && calls.contains("showChannels"));

        // Second round: a fresh recorder shares the same cleared list, and init restarts the
        // loads, but detach now comes before any idling. Any delivery would therefore still be
        // queued when the view is dropped.
        calls.clear();
        presenter.attachView(recordingView(AdvancedSearchMvpView.class, calls));
        presenter.init();
        // The map of named subscriptions lives on the direct superclass. Its values are copied
        // into a list first, so they can still be checked whatever detachView does to the map.
        Field field = AdvancedSearchPresenter.class.getSuperclass().getDeclaredField("mSubscriptions");
        field.setAccessible(true);
        List<Subscription> running = new ArrayList<>(((Map<String, Subscription>) field.get(presenter)).values());
        // At this point init has left exactly two subscriptions running.
        assertEquals(2, running.size());
        presenter.detachView();
        for (Subscription subscription : running) {
            assertTrue(subscription.isUnsubscribed());
        }
        // Gives 300 ms for late results to arrive; an empty list proves none reached the view
        // after detach.
        idleFor(300);
        assertEquals(Collections.emptyList(), calls);
    }

    @Test
    public void presenterLeavesTheEventBusOnDetach() throws Exception {
        storeAccountAndUsers();
        // The AccountManager is borrowed from the graph, while the BookmarkPresenter is built
        // directly around it.
        AccountManager accountManager = accountManagerOf(injectedPresenter());
        BookmarkPresenter presenter = new BookmarkPresenter(accountManager);
        List<String> calls = new ArrayList<>();
        presenter.attachView(recordingView(BookmarkMvpView.class, calls));
        Post post = new Post.Builder().postId(5L).channelId(1).message("hi").build();
        // The star event reaching updatePost shows that attachView registered the presenter on the
        // default EventBus. Delivery lands on the main looper, hence the idle.
        EventBus.getDefault().post(PostEvent.star(post));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("updatePost"), calls);

        presenter.detachView();
        // After detach the presenter is off the bus, so the unstar event must add no call and the
        // count stays at 1.
        assertFalse(EventBus.getDefault().isRegistered(presenter));
        EventBus.getDefault().post(PostEvent.unstar(post));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls.size());
    }

    @Test
    public void pushDataMessageIsNotified() throws Exception {
        storeAccountAndUsers();
        FcmService service = Robolectric.buildService(FcmService.class).get();
        // The payload is a JSON string under the "msg" key: raw_data is the text shown, and
        // extra_data carries the channel, post and thread ids and a timestamp.
        String msg = "{\"raw_data\":\"[general] bob: lunch?\",\"extra_data\":"
                + "{\"channel_id\":1,\"post_id\":77,\"thread_id\":0,\"timestamp\":1000}}";
        // onMessageReceived is called directly on a service built without create().
        service.onMessageReceived(new RemoteMessage.Builder("chat@fcm").addData("msg", msg).build());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A group summary plus the thread's own notification.
        assertTrue(shadowOf(manager).getAllNotifications().size() >= 1);
        // Every posted notification is searched, since the text can land in EXTRA_TEXT, in
        // EXTRA_TEXT_LINES or as messaging-style messages. Any one match is enough.
        boolean found = false;
        for (android.app.Notification n : shadowOf(manager).getAllNotifications()) {
            CharSequence text = n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT);
            found |= text != null && text.toString().contains("lunch?");
            CharSequence[] lines = n.extras.getCharSequenceArray(android.app.Notification.EXTRA_TEXT_LINES);
            found |= lines != null && Arrays.toString(lines).contains("lunch?");
            // For the messaging style, any message at all counts; its text is not checked.
            android.os.Parcelable[] messages = n.extras.getParcelableArray(android.app.Notification.EXTRA_MESSAGES);
            found |= messages != null && messages.length > 0;
        }
        assertTrue(found);

        // A data message without "msg" is dropped.
        int before = shadowOf(manager).getAllNotifications().size();
        // With only an unrelated key present, the notification count must stay where it was.
        service.onMessageReceived(new RemoteMessage.Builder("chat@fcm").addData("other", "x").build());
        assertEquals(before, shadowOf(manager).getAllNotifications().size());
    }
}
