package com.zalvono.dschat.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalvono.dschat.App;
import com.zalvono.dschat.AppTestRunner;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.exception.ApiException;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Hashtag;
import com.zalvono.dschat.data.model.MyAccount;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Query;
import com.zalvono.dschat.data.model.Reaction;
import com.zalvono.dschat.data.model.Recipient;
import com.zalvono.dschat.data.model.SchedulePost;
import com.zalvono.dschat.data.model.Sticker;
import com.zalvono.dschat.data.model.VoteChoice;
import com.zalvono.dschat.data.model.VoteOptions;
import com.zalvono.dschat.injection.component.FragmentComponent;
import com.zalvono.dschat.injection.module.FragmentModule;
import com.zalvono.dschat.injection.module.UserModule;
import com.zalvono.dschat.ui.mvpview.BookmarkMvpView;
import com.zalvono.dschat.ui.mvpview.ChannelMvpView;
import com.zalvono.dschat.ui.mvpview.CommentMvpView;
import com.zalvono.dschat.ui.mvpview.CreateReminderMvpView;
import com.zalvono.dschat.ui.mvpview.CreateSchedulePostMvpView;
import com.zalvono.dschat.ui.mvpview.CreateVoteMvpView;
import com.zalvono.dschat.ui.mvpview.EditPostMvpView;
import com.zalvono.dschat.ui.mvpview.EmojiMvpView;
import com.zalvono.dschat.ui.mvpview.HashtagMvpView;
import com.zalvono.dschat.ui.mvpview.ReminderMvpView;
import com.zalvono.dschat.ui.mvpview.SchedulePostMvpView;
import com.zalvono.dschat.ui.mvpview.SearchMvpView;
import com.zalvono.dschat.ui.mvpview.TabForwardMvpView;
import com.zalvono.dschat.ui.mvpview.VoteMvpView;

import chatserver.ChatServer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import okhttp3.HttpUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The post jobs (comments, edit/pin/star/forward/delete, lists, search, votes, schedules,
 * reminders, reactions/hashtags/stickers) as the screens run them: alice logs in to the chat
 * stand-in through the app's own login calls, then each job goes through the presenter its screen
 * is injected with, and the result is read back from the server through the app.
 */
@RunWith(AppTestRunner.class)
public class PostJobsTest {

    private static final int GENERAL = 1;
    private static final int PROJECT_X = 2;

    private ChatServer server;
    private App app;
    private FragmentComponent component;
    private AccountManager am;
    private PreferencesHelper prefs;
    private int me;

    @Before
    public void logIn() {
        server = new ChatServer(0);
        server.start();
        app = (App) RuntimeEnvironment.getApplication();
        HttpUrl base = HttpUrl.get(server.getBaseUrl());
        MyAccount account = new MyAccount.Builder().account("alice").password("alice-pass").baseUrl(base).build();
        prefs = app.getMPreferencesHelper();
        // LoginActivity.login stores the typed address before the user component is made.
        prefs.setInputField(base.host() + ":" + base.port(), "alice", false, false);
        // The screens' adapters load images with Glide for their fragment, which must be attached.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment host = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
        component = app.createUserComponent(new UserModule(app, account)).plus(new FragmentModule(host));
        VoteFragment screen = new VoteFragment();
        component.inject(screen);
        am = screen.mAccountManager;
        ApiManager apis = screen.mApiManager;

        // LoginActivity.queryAll + LoginPresenter.link, step by step.
        am.queryAll().toBlocking().firstOrDefault(null);
        assertNotNull(apis.get("SYNO.Chat.Post"));
        prefs.putSid(am.login(account, am.fetchEncrypt().toBlocking().first()).toBlocking().first().sid);
        am.userLogin().toBlocking().first();
        am.fetchUsers().toBlocking().first();
        am.fetchAcl().toBlocking().first();
        am.fetchChannels("true").toBlocking().first();
        am.fetchStickers().toBlocking().first();
        am.fetchAdminSetting(base).toBlocking().first();
        am.getSnooze().toBlocking().first();
        prefs.setAccount(account);
        me = prefs.getMyUserId();
        assertEquals(1, me);
        // Opening #general loads its posts into the database, as the channel screen does.
        am.fetchServerPostsAndReset(null, GENERAL, 30, 0).toBlocking().first();
    }

    @After
    public void stop() {
        app.releaseUserComponent();
        server.stop();
    }

    // J7: reply in a thread and subscribe to it (CommentFragment).
    @Test
    public void commentThreadReplyAndSubscribe() {
        Post lunch = post(GENERAL, "Lunch at noon?");
        CommentFragment screen = inject(new CommentFragment());
        Calls view = new Calls();
        screen.mPresenter.attachView(view.of(CommentMvpView.class));

        screen.mPresenter.createPost(GENERAL, lunch.postId(), "I'll bring cake", "normal");
        view.await("showComment", args -> ((Post) args[0]).postId() > 0 && ((Post) args[0]).state() == 0);
        screen.mPresenter.subscribePost(lunch.postId(), GENERAL);
        view.await("subscribeSuccess", args -> true);

        List<Post> comments = am.fetchCommentsAndReset(GENERAL, lunch.postId(), null, 30, 0).toBlocking().first();
        assertTrue(messages(comments).contains("I'll bring cake"));
        assertEquals(3, am.fetchPost(GENERAL, lunch.postId()).toBlocking().first().commentCount());
        assertTrue(am.isSubscribedPost(lunch.postId(), GENERAL));
    }

    // J8: edit, pin, star, forward and delete a post (EditPostFragment, ChannelFragment, TabForwardFragment).
    @Test
    public void editPinStarForwardDeletePost() {
        Post welcome = post(GENERAL, "Welcome to #general, everyone!");
        EditPostFragment edit = inject(new EditPostFragment());
        Calls editView = new Calls();
        edit.mPresenter.attachView(editView.of(EditPostMvpView.class));
        edit.mPresenter.setPost(GENERAL, 0, welcome.postId(), "Welcome, all!");
        Post edited = (Post) editView.await("editSuccess", args -> true)[0];
        assertEquals("Welcome, all!", edited.message());

        ChannelFragment channel = inject(new ChannelFragment());
        Calls channelView = new Calls();
        channel.mPresenter.attachView(channelView.of(ChannelMvpView.class));
        channel.mPresenter.pinPost(welcome.postId());
        channelView.await("pinPostSuccess", args -> true);
        channel.mPresenter.starPost(welcome.postId());
        channelView.await("updatePost", args -> ((Post) args[0]).isStar());
        Post server = am.fetchPost(GENERAL, welcome.postId()).toBlocking().first();
        assertTrue(server.lastPinAt() > 0);
        assertTrue(server.isStar());

        TabForwardFragment forward = inject(new TabForwardFragment());
        Calls forwardView = new Calls();
        forward.mPresenter.attachView(forwardView.of(TabForwardMvpView.class));
        Channel projectX = am.queryChannel(PROJECT_X).toBlocking().first();
        forward.mPresenter.forward(welcome.postId(), new ArrayList<Recipient>(Collections.singletonList(projectX)));
        forwardView.await("onForwardSuccess", args -> true);
        Post forwarded = post(PROJECT_X, "Welcome, all!");
        assertEquals(welcome.postId(), forwarded.prop().forward().originPostId());

        edit.mPresenter.deletePost(welcome.postId());
        editView.await("deleteSuccess", args -> true);
        assertTrue(am.fetchPost(GENERAL, welcome.postId()).toBlocking().firstOrDefault(null) == null);
    }

    // J10: a starred post shows in the bookmark list (BookmarkFragment).
    @Test
    public void bookmarkListShowsStarredPost() {
        Post lunch = post(GENERAL, "Lunch at noon?");
        am.starPost(lunch.postId()).toBlocking().first();
        BookmarkFragment screen = inject(new BookmarkFragment());
        Calls view = new Calls();
        screen.mPresenter.attachView(view.of(BookmarkMvpView.class));
        screen.mPresenter.fetchPosts(GENERAL, 0, 20);
        @SuppressWarnings("unchecked")
        List<Post> posts = (List<Post>) view.await("showPosts", args -> true)[0];
        assertEquals(Collections.singletonList("Lunch at noon?"), messages(posts));
    }

    // J11: search by keyword (SearchFragment).
    @Test
    public void searchFindsPostByKeyword() {
        SearchFragment screen = inject(new SearchFragment());
        Calls view = new Calls();
        screen.mPresenter.attachView(view.of(SearchMvpView.class));
        screen.mPresenter.search(Query.EMPTY.newBuilder().keyword("lunch").build(), 0, 20);
        @SuppressWarnings("unchecked")
        List<Post> posts = (List<Post>) view.await("showPosts", args -> true)[0];
        assertEquals(Collections.singletonList("Lunch at noon?"), messages(posts));
    }

    // J14: create a vote, vote in it, close it (CreateVoteFragment, VoteFragment).
    @Test
    public void createVoteVoteAndClose() {
        CreateVoteFragment create = inject(new CreateVoteFragment());
        Calls createView = new Calls();
        create.mPresenter.attachView(createView.of(CreateVoteMvpView.class));
        List<VoteChoice> choices = Arrays.asList(
                new VoteChoice.Builder().text("Pizza").build(), new VoteChoice.Builder().text("Sushi").build());
        VoteOptions options = new VoteOptions.Builder().build();
        create.mPresenter.createVote(GENERAL, "Lunch?", choices, options, app, null);
        createView.await("createVoteSuccess", args -> true);

        Post vote = post(GENERAL, "Lunch?");
        assertTrue(vote.isVote());
        String sushi = vote.prop().vote().voteChoices().get(1).id();
        VoteFragment screen = inject(new VoteFragment());
        Calls view = new Calls();
        screen.mPresenter.attachView(view.of(VoteMvpView.class));
        screen.mPresenter.vote(vote.postId(), Collections.singletonList(sushi));
        List<VoteChoice> counted = awaitValue(() -> {
            List<VoteChoice> now = am.getVoteChoices(vote.postId()).toBlocking().first();
            return now.get(1).voters() != null && now.get(1).voters().contains(me) ? now : null;
        });
        assertEquals("Sushi", counted.get(1).text());

        screen.mPresenter.closeVote(vote.postId());
        view.await("onVoteClose", args -> true);
        assertTrue(am.fetchPost(GENERAL, vote.postId()).toBlocking().first().prop().vote().isClose());
    }

    // J15: schedule a post and see it in the scheduled list (CreateSchedulePostFragment, SchedulePostFragment).
    @Test
    public void schedulePostShowsInList() {
        CreateSchedulePostFragment create = inject(new CreateSchedulePostFragment());
        Calls createView = new Calls();
        create.mPresenter.attachView(createView.of(CreateSchedulePostMvpView.class));
        long sendAt = System.currentTimeMillis() + 3_600_000L;
        create.mPresenter.createSchedulePost(GENERAL, 0, "Stand-up in 5", sendAt);
        int id = (Integer) createView.await("createSuccess", args -> true)[0];

        SchedulePostFragment list = inject(new SchedulePostFragment());
        Calls listView = new Calls();
        list.mPresenter.attachView(listView.of(SchedulePostMvpView.class));
        list.mPresenter.listSchedule(GENERAL);
        @SuppressWarnings("unchecked")
        List<SchedulePost> posts = (List<SchedulePost>) listView.await("showPosts", args -> true)[0];
        assertEquals(1, posts.size());
        assertEquals(id, posts.get(0).cronjobId());
        assertEquals("Stand-up in 5", posts.get(0).message());
        assertEquals(sendAt / 1000, posts.get(0).sendAt() / 1000);
    }

    // J16: set a reminder on a post and see it in the reminder list (CreateReminderFragment, ReminderFragment).
    @Test
    public void reminderOnPostShowsInList() {
        Post lunch = post(GENERAL, "Lunch at noon?");
        CreateReminderFragment create = inject(new CreateReminderFragment());
        Calls createView = new Calls();
        create.mPresenter.attachView(createView.of(CreateReminderMvpView.class));
        long remindAt = System.currentTimeMillis() + 3_600_000L;
        create.mPresenter.setReminder(lunch.postId(), remindAt);
        createView.await("onSetReminderSuccess", args -> true);
        create.mPresenter.getReminder(lunch.postId());
        assertEquals(remindAt / 1000, (Long) createView.await("onGetRemindAt", args -> true)[0] / 1000);

        ReminderFragment list = inject(new ReminderFragment());
        Calls listView = new Calls();
        list.mPresenter.attachView(listView.of(ReminderMvpView.class));
        list.mPresenter.listReminders(0);
        @SuppressWarnings("unchecked")
        List<Post> posts = (List<Post>) listView.await("showPosts", args -> true)[0];
        assertEquals(Collections.singletonList("Lunch at noon?"), messages(posts));
    }

    // J17: react with an emoji sticker and tag a post (EmojiFragment, HashtagFragment).
    @Test
    public void reactionAndHashtagOnPost() {
        Post lunch = post(GENERAL, "Lunch at noon?");
        EmojiFragment emoji = inject(new EmojiFragment());
        Calls emojiView = new Calls();
        emoji.mPresenter.attachView(emojiView.of(EmojiMvpView.class));
        // The emoji screen's first tab.
        emoji.mPresenter.loadStickers(1010);
        @SuppressWarnings("unchecked")
        List<Sticker> stickers = (List<Sticker>) emojiView.await("showStickers", args -> !((List<?>) args[0]).isEmpty())[0];
        Sticker first = stickers.get(0);
        emoji.mPresenter.setReaction(lunch.postId(), first, me);
        emojiView.await("setPostEmoji", args -> true);

        HashtagFragment tag = inject(new HashtagFragment());
        Calls tagView = new Calls();
        tag.mPresenter.attachView(tagView.of(HashtagMvpView.class));
        tag.mPresenter.setHashtag(lunch.postId(), new Hashtag("food", me));
        tagView.await("setPostHashtag", args -> true);

        Post server = am.fetchPost(GENERAL, lunch.postId()).toBlocking().first();
        Reaction reaction = server.reactions().get(0);
        assertEquals(first.name(), reaction.getStickerName());
        assertEquals(Collections.singletonList(me), reaction.getUserIdList());
        assertTrue(server.hashtagsAdditional().contains(new Hashtag("food")));
    }

    // J14 rule: a closed vote takes no more votes, and the vote screen shows the server's refusal.
    @Test
    public void voteOnClosedVoteShowsError() {
        Post vote = am.createVote(GENERAL, "Coffee?", Arrays.asList(new VoteChoice.Builder().text("Yes").build()),
                new VoteOptions.Builder().build(), null, null, null).toBlocking().first();
        am.closeVote(vote.postId()).toBlocking().first();
        VoteFragment screen = inject(new VoteFragment());
        Calls view = new Calls();
        screen.mPresenter.attachView(view.of(VoteMvpView.class));
        screen.mPresenter.vote(vote.postId(), Collections.singletonList("1"));
        ApiException e = (ApiException) view.await("showError", args -> true)[0];
        assertEquals("SYNO.Chat.Post.Vote", e.apiName());
        assertEquals(0, am.getVoteChoices(vote.postId()).toBlocking().first().get(0).count());
    }

    // Rule under every job: RetryInterceptor logs in again on an expired session (119); the request
    // that met it still fails, the next one goes through on the new session.
    @Test
    public void expiredSessionIsRenewedForTheNextRequest() {
        String oldSid = prefs.getSid();
        am.logout(oldSid).toBlocking().first();
        ReminderFragment screen = inject(new ReminderFragment());
        Calls failed = new Calls();
        screen.mPresenter.attachView(failed.of(ReminderMvpView.class));
        screen.mPresenter.listReminders(0);
        assertEquals(119, ((ApiException) failed.await("showError", args -> true)[0]).getError());
        assertTrue(!oldSid.equals(prefs.getSid()));

        Calls renewed = new Calls();
        screen.mPresenter.attachView(renewed.of(ReminderMvpView.class));
        screen.mPresenter.listReminders(0);
        renewed.await("showPosts", args -> true);
    }

    // ---- helpers ----

    private <F> F inject(F fragment) {
        try {
            FragmentComponent.class.getMethod("inject", fragment.getClass()).invoke(component, fragment);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return fragment;
    }

    /** The post of a channel with the given text, as the server lists it now. */
    private Post post(int channelId, String message) {
        for (Post p : am.fetchServerPostsAndReset(null, channelId, 30, 0).toBlocking().first()) {
            if (message.equals(p.message())) {
                return p;
            }
        }
        throw new AssertionError("no post \"" + message + "\" in channel " + channelId);
    }

    private static List<String> messages(List<Post> posts) {
        List<String> list = new ArrayList<>();
        for (Post p : posts) {
            list.add(p.message());
        }
        return list;
    }

    private static <T> T awaitValue(java.util.function.Supplier<T> value) {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null) {
                return v;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** A screen stand-in for any MvpView: records the callbacks the presenter makes. */
    private static class Calls {
        private final List<Object[]> calls = Collections.synchronizedList(new ArrayList<>());

        <V> V of(Class<V> type) {
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "equals":
                        return proxy == args[0];
                    case "toString":
                        return type.getSimpleName();
                    default:
                        Object[] call = new Object[(args == null ? 0 : args.length) + 1];
                        call[0] = method.getName();
                        if (args != null) {
                            System.arraycopy(args, 0, call, 1, args.length);
                        }
                        calls.add(call);
                        return null;
                }
            }));
        }

        /** The arguments of the first call of method that matches, failing on showError. */
        Object[] await(String method, Predicate<Object[]> matches) {
            try {
                return awaitCall(method, matches);
            } catch (AssertionError e) {
                List<Object> made = new ArrayList<>();
                synchronized (calls) {
                    for (Object[] call : calls) {
                        made.add(Arrays.asList(call));
                    }
                }
                throw new AssertionError(method + " not called; calls: " + made, e);
            }
        }

        private Object[] awaitCall(String method, Predicate<Object[]> matches) {
            return awaitValue(() -> {
                synchronized (calls) {
                    for (Object[] call : calls) {
                        Object[] args = Arrays.copyOfRange(call, 1, call.length);
                        if ("showError".equals(call[0]) && !"showError".equals(method)) {
                            throw new AssertionError("showError while waiting for " + method, (Throwable) args[0]);
                        }
                        if (method.equals(call[0]) && matches.test(args)) {
                            return args;
                        }
                    }
                }
                return null;
            });
        }
    }
}
