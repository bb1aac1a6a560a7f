/*
 * Exercises the post features against a local ChatServer. Setup builds a user component for a
 * fixed account, replays the login sequence through AccountManager's blocking calls, and loads
 * #general's posts. Tests then work in one of two ways. Some inject a fragment only to get its
 * presenter, attach a Calls proxy view that records callbacks, and wait for a named one. Others
 * open MainActivity and tap through windows found via WindowManagerGlobal, searching the topmost
 * window first. Results are read back from the server through AccountManager. Teardown destroys
 * every opened screen, then disconnects the socket, releases the component and stops the server.
 */
package com.zalvono.dschat.ui.fragment;

import static com.zalvono.dschat.ChatJobsTest.clickable;
import static com.zalvono.dschat.ChatJobsTest.find;
import static com.zalvono.dschat.ChatJobsTest.findText;
import static com.zalvono.dschat.ChatJobsTest.idle;
import static com.zalvono.dschat.ChatJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipDescription;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zalvono.dschat.App;
import com.zalvono.dschat.AppTestRunner;
import com.zalvono.dschat.R;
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
import com.zalvono.dschat.ui.activity.MainActivity;
import com.zalvono.dschat.ui.mvpview.BookmarkMvpView;
import com.zalvono.dschat.ui.mvpview.ChannelMvpView;
import com.zalvono.dschat.ui.mvpview.CommentMvpView;
import com.zalvono.dschat.ui.mvpview.CreateVoteMvpView;
import com.zalvono.dschat.ui.mvpview.EditPostMvpView;
import com.zalvono.dschat.ui.mvpview.EmojiMvpView;
import com.zalvono.dschat.ui.mvpview.HashtagMvpView;
import com.zalvono.dschat.ui.mvpview.ReminderMvpView;
import com.zalvono.dschat.ui.mvpview.SearchMvpView;
import com.zalvono.dschat.ui.mvpview.TabForwardMvpView;
import com.zalvono.dschat.ui.mvpview.VoteMvpView;
import com.zalvono.dschat.widget.MsgMultiAutoCompleteTextView;

import chatserver.ChatServer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The post jobs (comments, edit/pin/star/forward/delete, lists, search, votes, schedules,
 * reminders, reactions/hashtags/stickers): alice logs in to the chat stand-in through the app's own
 * login calls, then each job goes through the presenter its screen is injected with, or, for the
 * channel's lists, schedules, reminders and stickers, through the channel screen as a user taps
 * it; the result is read back from the server through the app.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PostJobsTest {

    /**
     * Server ids of the two channels the tests use: #general and the one listed as "project-x".
     */
    private static final int GENERAL = 1;
    private static final int PROJECT_X = 2;

    /**
     * A new server per test, started before the account and component are built from its base URL.
     */
    private ChatServer server;
    private App app;
    /**
     * Made once per test and bound to the host fragment; every inject call fills a fragment's
     * fields from it.
     */
    private FragmentComponent component;
    private AccountManager am;
    private PreferencesHelper prefs;
    /**
     * The logged-in user's id, read after login and asserted to be 1.
     */
    private int me;
    /**
     * Controllers opened by openChannel; the last one is the screen a test sends to the background
     * and back.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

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
        // commitNow attaches the host fragment at once, so it is attached before FragmentModule is
        // built around it.
        Fragment host = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
        component = app.createUserComponent(new UserModule(app, account)).plus(new FragmentModule(host));
        // This VoteFragment is injected only to take its AccountManager and ApiManager.
        VoteFragment screen = new VoteFragment();
        component.inject(screen);
        am = screen.mAccountManager;
        ApiManager apis = screen.mApiManager;

        // LoginActivity.queryAll + LoginPresenter.link, step by step.
        am.queryAll().toBlocking().firstOrDefault(null);
        assertNotNull(apis.get("SYNO.Chat.Post"));
        // The encryption info from fetchEncrypt goes into login, and the returned sid is stored so
        // every later request carries it.
        prefs.putSid(am.login(account, am.fetchEncrypt().toBlocking().first()).toBlocking().first().sid);
        // Each later step blocks until done, in the same order the login flow uses; the account is
        // stored only after all have succeeded.
        am.userLogin().toBlocking().first();
        am.fetchUsers().toBlocking().first();
        am.fetchAcl().toBlocking().first();
        am.fetchChannels("true").toBlocking().first();
        am.fetchStickers().toBlocking().first();
        am.fetchAdminSetting(base).toBlocking().first();
        am.getSnooze().toBlocking().first();
        am.socketIO().toBlocking().first();
        prefs.setAccount(account);
        me = prefs.getMyUserId();
        assertEquals(1, me);
        // Opening #general loads its posts into the database, as the channel screen does.
        am.fetchServerPostsAndReset(null, GENERAL, 30, 0).toBlocking().first();
    }

    @After
    public void stop() {
        // Static state (EventBus, schedulers) outlives the test; closed screens stop listening.
        for (ActivityController<?> screen : screens) {
            // Lifecycle calls run in order (pause, stop, destroy), so each screen's listeners go
            // before the static state they hang on.
            screen.pause().stop().destroy();
        }
        // The socket is dropped before the component is released and the server stopped.
        am.disconnectSocketIO();
        app.releaseUserComponent();
        server.stop();
        // EventBus hands background events to the main looper once and waits for that to run: a
        // hand-over dropped with this test's looper would hold up every later test's events.
        idle();
    }

    // Reply in a thread and subscribe to it (CommentFragment).
    @Test
    public void commentThreadReplyAndSubscribe() {
        Post lunch = post(GENERAL, "Lunch at noon?");
        CommentFragment screen = inject(new CommentFragment());
        Calls view = new Calls();
        // The presenter reports to the proxy, which records each callback for await.
        screen.mPresenter.attachView(view.of(CommentMvpView.class));

        // Passing the lunch post's id as parent makes the new post a reply in its thread.
        screen.mPresenter.createPost(GENERAL, lunch.postId(), "I'll bring cake", "normal");
        // Waits for a showComment whose post has a server id above 0 and state() equal to 0.
        view.await("showComment", args -> ((Post) args[0]).postId() > 0 && ((Post) args[0]).state() == 0);
        screen.mPresenter.subscribePost(lunch.postId(), GENERAL);
        view.await("subscribeSuccess", args -> true);

        List<Post> comments = am.fetchCommentsAndReset(GENERAL, lunch.postId(), null, 30, 0).toBlocking().first();
        assertTrue(messages(comments).contains("I'll bring cake"));
        // 3 counts the new reply together with the replies the post already had on the server.
        assertEquals(3, am.fetchPost(GENERAL, lunch.postId()).toBlocking().first().commentCount());
        assertTrue(am.isSubscribedPost(lunch.postId(), GENERAL));

        // The thread opened from the toolbar's "Threads" panel, and a writer's profile from the
        // thread: each screen's back arrow closes it.
        MainActivity main = openChannel(GENERAL);
        // Opens the toolbar's Threads panel on its threads tab.
        openBookmarkTab(main, TabBookmarkFragment.TAB_THREADS);
        tap(textIn(main, CommentsFragment.class, "Lunch at noon?"));
        // The thread window is found by a toolbar whose menu has the subscribe item; getRootView
        // climbs to that window's root.
        View thread = awaitValue(() -> window(v -> v instanceof Toolbar
                && ((Toolbar) v).getMenu().findItem(R.id.subscribe) != null)).getRootView();
        // Tapping the writer's avatar in the thread opens the profile, whose window is found by
        // R.id.operation.
        tap(awaitValue(() -> find(thread, v -> v.getId() == R.id.avatar_layout)));
        View profile = awaitValue(() -> window(R.id.operation)).getRootView();
        tapArrow(profile);
        awaitValue(() -> profile.isAttachedToWindow() ? null : true);
        // The thread window must survive closing the profile, so the back arrow closed only the
        // top window.
        assertTrue(thread.isAttachedToWindow());
        tapArrow(thread);
        awaitValue(() -> thread.isAttachedToWindow() ? null : true);
    }

    // Edit, pin, star, forward and delete a post (EditPostFragment, ChannelFragment, TabForwardFragment).
    @Test
    public void editPinStarForwardDeletePost() {
        Post welcome = post(GENERAL, "Welcome to #general, everyone!");
        EditPostFragment edit = inject(new EditPostFragment());
        Calls editView = new Calls();
        edit.mPresenter.attachView(editView.of(EditPostMvpView.class));
        // The returned editSuccess argument is the edited post as saved.
        edit.mPresenter.setPost(GENERAL, 0, welcome.postId(), "Welcome, all!");
        Post edited = (Post) editView.await("editSuccess", args -> true)[0];
        assertEquals("Welcome, all!", edited.message());

        ChannelFragment channel = inject(new ChannelFragment());
        Calls channelView = new Calls();
        channel.mPresenter.attachView(channelView.of(ChannelMvpView.class));
        channel.mPresenter.pinPost(welcome.postId());
        channelView.await("pinPostSuccess", args -> true);
        channel.mPresenter.starPost(welcome.postId());
        // The starred post comes back through updatePost; the predicate waits for the call whose
        // post has isStar set.
        channelView.await("updatePost", args -> ((Post) args[0]).isStar());
        Post server = am.fetchPost(GENERAL, welcome.postId()).toBlocking().first();
        // A pin time above 0 on the server's copy shows the post is pinned.
        assertTrue(server.lastPinAt() > 0);
        assertTrue(server.isStar());

        TabForwardFragment forward = inject(new TabForwardFragment());
        Calls forwardView = new Calls();
        forward.mPresenter.attachView(forwardView.of(TabForwardMvpView.class));
        Channel projectX = am.queryChannel(PROJECT_X).toBlocking().first();
        // The target list holds one Recipient: the project-x channel as read from the local
        // database.
        forward.mPresenter.forward(welcome.postId(), new ArrayList<Recipient>(Collections.singletonList(projectX)));
        forwardView.await("onForwardSuccess", args -> true);
        // post fails the test if project-x has no post with this text.
        Post forwarded = post(PROJECT_X, "Welcome, all!");
        // The forwarded copy links back to the original post's id.
        assertEquals(welcome.postId(), forwarded.prop().forward().originPostId());

        edit.mPresenter.deletePost(welcome.postId());
        editView.await("deleteSuccess", args -> true);
        // firstOrDefault(null) returns null when the deleted post can no longer be fetched.
        assertTrue(am.fetchPost(GENERAL, welcome.postId()).toBlocking().firstOrDefault(null) == null);
    }

    // A post's edit that fails (the server is gone) keeps the edited text in the editor.
    @Test
    public void postEditKeepsTextWhenSaveFails() {
        MainActivity main = openChannel(GENERAL);
        View channel = main.getSupportFragmentManager().findFragmentByTag("ChannelFragment").getView();
        // Long-pressing the post layout that holds the welcome text opens its action sheet.
        awaitValue(() -> find(channel, v -> v.getId() == R.id.post_layout
                && findText(v, "Welcome to #general, everyone!") != null)).performLongClick();
        tap(waitForText(app.getString(R.string.edit)));

        // Matching both the id and the original text picks the editor's box over any other
        // R.id.message field.
        EditText message = (EditText) awaitValue(() -> window(v -> v.getId() == R.id.message
                && "Welcome to #general, everyone!".equals(((EditText) v).getText().toString())));
        message.setText("Welcome, all!");
        // The server is stopped after the text changes, so the save request fails.
        server.stop();
        // performIdentifierAction returns true only if the save item was handled.
        assertTrue(((Toolbar) message.getRootView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0));
        // The save is known to have failed once the error text appears in some window.
        waitForText(app.getString(R.string.error));
        assertEquals("Welcome, all!", message.getText().toString());
    }

    // A forward that finishes after the user has left the app still opens the channel forwarded to.
    @Test
    public void forwardFinishingInTheBackgroundOpensTheChannel() {
        MainActivity main = openChannel(GENERAL);
        // The controller of the MainActivity just opened, used to send it to the background.
        ActivityController<?> controller = screens.get(screens.size() - 1);
        View channel = main.getSupportFragmentManager().findFragmentByTag("ChannelFragment").getView();
        awaitValue(() -> find(channel, v -> v.getId() == R.id.post_layout
                && findText(v, "Lunch at noon?") != null)).performLongClick();
        tap(waitForText(app.getString(R.string.forward_message)));
        View dialog = awaitValue(() -> window(R.id.pager)).getRootView();
        // Ticks the check box in the list row that holds project-x.
        row(awaitValue(() -> findText(dialog, "project-x"))).findViewById(R.id.check).performClick();
        Toolbar bar = dialog.findViewById(R.id.toolbar);
        assertTrue(bar.getMenu().performIdentifierAction(R.id.forward, 0));
        // The screen is stopped right after Forward is tapped, so the forward completes while the
        // app is in the background.
        controller.pause().stop();
        // The forward dialog's toolbar leaving its window shows the forward has finished.
        awaitValue(() -> bar.isAttachedToWindow() ? null : true);
        controller.restart().resume();
        idle();
        // After coming back, the entered channel must be project-x, the channel forwarded to.
        assertEquals(PROJECT_X, prefs.getEnteredChannelId());
        assertEquals("Lunch at noon?", post(PROJECT_X, "Lunch at noon?").message());
    }

    // A GIF the keyboard puts in a thread's reply box just before the user leaves the app.
    @Test
    public void keyboardGifInThreadWhileLeavingTheApp() throws Exception {
        MainActivity main = openChannel(GENERAL);
        openBookmarkTab(main, TabBookmarkFragment.TAB_THREADS);
        tap(textIn(main, CommentsFragment.class, "Lunch at noon?"));
        View thread = awaitValue(() -> window(v -> v instanceof Toolbar
                && ((Toolbar) v).getMenu().findItem(R.id.subscribe) != null)).getRootView();
        // An empty list means nothing crashed on the main thread while the GIF was handled and the
        // app was left.
        assertEquals(Collections.emptyList(), keyboardGifThenLeave(thread));
        // Brings the last screen back, after which the thread window must still be attached.
        screens.get(screens.size() - 1).restart().resume();
        idle();
        assertTrue(thread.isAttachedToWindow());
    }

    // The same in the channel's own message box.
    @Test
    public void keyboardGifInChannelWhileLeavingTheApp() throws Exception {
        MainActivity main = openChannel(GENERAL);
        View channel = main.getSupportFragmentManager().findFragmentByTag("ChannelFragment").getView();
        // Same steps in the channel's own message box; again no crash may be recorded.
        assertEquals(Collections.emptyList(), keyboardGifThenLeave(channel));
    }

    /** A GIF committed by the keyboard into the screen's message box, then the app left: what crashed on the main thread. */
    private List<Throwable> keyboardGifThenLeave(View screen) throws Exception {
        // A small file in the app's cache folder, shared to the message box through the app's
        // FileProvider.
        File gif = new File(app.getCacheDir(), "wave.gif");
        // FileProvider keeps the folders of the app of the first test that used it.
        java.lang.reflect.Field folders = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static: clearing its map makes getUriForFile build its paths
        // from this test's app.
        folders.setAccessible(true);
        ((java.util.Map<?, ?>) folders.get(null)).clear();
        Files.write(gif.toPath(), "GIF89a".getBytes(StandardCharsets.US_ASCII));
        EditorInfo info = new EditorInfo();
        // The message box's input connection is the one a keyboard would get; info is filled with
        // the content types the box accepts.
        InputConnection keyboard = find(screen, MsgMultiAutoCompleteTextView.class::isInstance).onCreateInputConnection(info);
        // commitContent returns true only if the box accepted the GIF's content URI.
        assertTrue(InputConnectionCompat.commitContent(keyboard, info, new InputContentInfoCompat(
                FileProvider.getUriForFile(app, "com.zalvono.dschat.provider", gif),
                new ClipDescription("wave", new String[]{"image/gif"}), null), 0, null));
        // An exception no one catches on the main thread ends the app on a phone.
        List<Throwable> crashes = new ArrayList<>();
        // Robolectric runs the test on the main looper's thread, so this is the thread whose
        // uncaught exceptions are collected.
        Thread looper = Thread.currentThread();
        Thread.UncaughtExceptionHandler phone = looper.getUncaughtExceptionHandler();
        // The handler collects exceptions instead of ending the run; the previous one is restored
        // in finally, even on failure.
        looper.setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            screens.get(screens.size() - 1).pause().stop();
            // The supplier always returns null, so this waits the full limit, letting queued
            // main-thread work run.
            waitFor(() -> null, 2);
        } finally {
            looper.setUncaughtExceptionHandler(phone);
        }
        return crashes;
    }

    // A starred post shows in the bookmark list (BookmarkFragment).
    @Test
    public void bookmarkListShowsStarredPost() {
        Post lunch = post(GENERAL, "Lunch at noon?");
        am.starPost(lunch.postId()).toBlocking().first();
        BookmarkFragment screen = inject(new BookmarkFragment());
        Calls view = new Calls();
        screen.mPresenter.attachView(view.of(BookmarkMvpView.class));
        // The callback's first argument is the list of bookmarked posts.
        screen.mPresenter.fetchPosts(GENERAL, 0, 20);
        @SuppressWarnings("unchecked")
        List<Post> posts = (List<Post>) view.await("showPosts", args -> true)[0];
        assertEquals(Collections.singletonList("Lunch at noon?"), messages(posts));
    }

    // Search by keyword (SearchFragment).
    @Test
    public void searchFindsPostByKeyword() {
        SearchFragment screen = inject(new SearchFragment());
        Calls view = new Calls();
        screen.mPresenter.attachView(view.of(SearchMvpView.class));
        // The lower-case keyword must still find the post "Lunch at noon?", and only that post.
        screen.mPresenter.search(Query.EMPTY.newBuilder().keyword("lunch").build(), 0, 20);
        @SuppressWarnings("unchecked")
        List<Post> posts = (List<Post>) view.await("showPosts", args -> true)[0];
        assertEquals(Collections.singletonList("Lunch at noon?"), messages(posts));
    }

    // Create a vote, vote in it, close it (CreateVoteFragment, VoteFragment).
    @Test
    public void createVoteVoteAndClose() {
        CreateVoteFragment create = inject(new CreateVoteFragment());
        Calls createView = new Calls();
        create.mPresenter.attachView(createView.of(CreateVoteMvpView.class));
        List<VoteChoice> choices = Arrays.asList(
                new VoteChoice.Builder().text("Pizza").build(), new VoteChoice.Builder().text("Sushi").build());
        VoteOptions options = new VoteOptions.Builder().build();
        // The vote is created through the presenter; the test goes on once createVoteSuccess is
        // recorded.
        create.mPresenter.createVote(GENERAL, "Lunch?", choices, options, app, null);
        createView.await("createVoteSuccess", args -> true);

        Post vote = post(GENERAL, "Lunch?");
        assertTrue(vote.isVote());
        // The id of the second choice, Sushi, as the server assigned it.
        String sushi = vote.prop().vote().voteChoices().get(1).id();
        VoteFragment screen = inject(new VoteFragment());
        Calls view = new Calls();
        screen.mPresenter.attachView(view.of(VoteMvpView.class));
        screen.mPresenter.vote(vote.postId(), Collections.singletonList(sushi));
        // The server's choices are polled until Sushi's voters include this user.
        List<VoteChoice> counted = awaitValue(() -> {
            List<VoteChoice> now = am.getVoteChoices(vote.postId()).toBlocking().first();
            return now.get(1).voters() != null && now.get(1).voters().contains(me) ? now : null;
        });
        assertEquals("Sushi", counted.get(1).text());

        // Once the close succeeds the presenter calls onVoteClose, and the server's copy must then
        // be marked closed.
        screen.mPresenter.closeVote(vote.postId());
        view.await("onVoteClose", args -> true);
        assertTrue(am.fetchPost(GENERAL, vote.postId()).toBlocking().first().prop().vote().isClose());
    }

    // The channel's pinned, files and links tabs (toolbar "Pinned posts", then the tabs).
    @Test
    public void pinnedFilesAndLinksTabsListWhatWasPosted() throws Exception {
        // A temporary post is created and then sent to the server; the server's post is pinned
        // next, so it appears in the pinned tab.
        Post link = am.createServerPost(am.createTempPost(GENERAL, "Read https://example.invalid/handbook",
                "normal").toBlocking().first()).toBlocking().first();
        am.pinPost(link.postId()).toBlocking().first();
        File pdf = File.createTempFile("handbook", ".pdf");
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes(StandardCharsets.UTF_8));
        // A file post with a PDF file; the files tab must list it under its given name.
        am.createFilePost(GENERAL, "", 0, "", "handbook.pdf", null, pdf, false, null).toBlocking().first();

        MainActivity main = openChannel(GENERAL);
        // The toolbar's post item opens the panel whose first tab lists pinned posts.
        assertTrue(toolbar(main).getMenu().performIdentifierAction(R.id.post, 0));
        textIn(main, PostFragment.class, "Read https://example.invalid/handbook");
        // Each tab click switches the panel; textIn looks only in the page of the given fragment
        // type.
        tabs(main).getTabAt(TabPostFragment.TAB_FILE).view.performClick();
        textIn(main, FileFragment.class, "handbook.pdf");
        tabs(main).getTabAt(TabPostFragment.TAB_URL).view.performClick();
        textIn(main, UrlFragment.class, "https://example.invalid/handbook");
    }

    // A scheduled post edited (new text and time) then deleted, from the channel's list.
    @Test
    public void scheduledPostEditedThenDeleted() throws Exception {
        MainActivity main = openChannel(GENERAL);
        View editor = openScheduledPostEditor(main);
        ((EditText) editor.findViewById(R.id.message)).setText("Stand-up moved");
        ((Spinner) editor.findViewById(R.id.due_time_type)).setSelection(0);
        ((Spinner) editor.findViewById(R.id.due_after)).setSelection(2);
        idle();
        // Both bounds add prefs.getTimeDiff(), putting them on the same scale as sendAt.
        long before = System.currentTimeMillis() + prefs.getTimeDiff();
        assertTrue(((Toolbar) editor.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.done, 0));
        SchedulePost edited = awaitValue(() -> {
            List<SchedulePost> now = am.listSchedulePost(GENERAL).toBlocking().first();
            return now.size() == 1 && now.get(0).message().equals("Stand-up moved") ? now.get(0) : null;
        });
        // With before = T, sendAt must lie between T + 3,600,000 and the current time plus
        // 3,600,000 ms, both shifted by the stored difference.
        assertTrue(edited.sendAt() >= before + 3_600_000L
                && edited.sendAt() <= System.currentTimeMillis() + prefs.getTimeDiff() + 3_600_000L);

        // The row's more button opens the action sheet with delete.
        tap(row(textIn(main, SchedulePostFragment.class, "Stand-up moved")).findViewById(R.id.more_click));
        // The first tap hits the sheet's delete item; the second hits the confirm dialog's delete
        // button, found first because the topmost window is searched first.
        tap(waitForText(app.getString(R.string.delete)));
        tap(waitForText(app.getString(R.string.delete)));
        // The list comes back empty once the server has deleted the post.
        awaitValue(() -> am.listSchedulePost(GENERAL).toBlocking().first().isEmpty() ? true : null);
    }

    // A scheduled post's edit that fails (the server is gone) keeps the typed text in the editor.
    @Test
    public void scheduledPostEditKeepsTextWhenSaveFails() {
        View editor = openScheduledPostEditor(openChannel(GENERAL));
        EditText message = editor.findViewById(R.id.message);
        message.setText("Stand-up moved");
        // The server goes away before Done, so the save fails.
        server.stop();
        assertTrue(((Toolbar) editor.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.done, 0));
        waitForText(app.getString(R.string.error));
        // After the error the editor still holds the typed text.
        assertEquals("Stand-up moved", message.getText().toString());
    }

    // The channel's reminders listed, then one deleted (its row's action sheet).
    @Test
    public void twoRemindersListedThenOneDeleted() throws Exception {
        Post lunch = post(GENERAL, "Lunch at noon?");
        Post welcome = post(GENERAL, "Welcome to #general, everyone!");
        // Both reminders are set one hour ahead, the second a minute later, so each keeps its own
        // time.
        long hour = System.currentTimeMillis() + 3_600_000L;
        am.setReminder(lunch.postId(), hour).toBlocking().first();
        am.setReminder(welcome.postId(), hour + 60_000L).toBlocking().first();

        MainActivity main = openChannel(GENERAL);
        openBookmarkTab(main, TabBookmarkFragment.TAB_REMINDER);
        TextView lunchRow = textIn(main, ReminderFragment.class, "Lunch at noon?");
        textIn(main, ReminderFragment.class, "Welcome to #general, everyone!");

        // The row holding the lunch text gives the more button for that reminder.
        tap(row(lunchRow).findViewById(R.id.more_click));
        tap(waitForText(app.getString(R.string.delete)));
        tap(waitForText(app.getString(R.string.delete)));
        // The server reports 0 for a post with no reminder.
        awaitValue(() -> am.getReminder(lunch.postId()).toBlocking().first() == 0 ? true : null);
        // The lunch row must also leave the reminder page.
        awaitValue(() -> findText(page(main, ReminderFragment.class), "Lunch at noon?") == null ? true : null);
        // The other reminder keeps its time exactly.
        assertEquals(hour + 60_000L, (long) am.getReminder(welcome.postId()).toBlocking().first());
    }

    // A custom reminder time already past is refused; the reminder dialog still opens afterwards.
    @Test
    public void reminderDialogReopensAfterPastCustomTimeRefused() {
        Post lunch = post(GENERAL, "Lunch at noon?");
        MainActivity main = openChannel(GENERAL);
        View reminder = openReminder(main, "Lunch at noon?");
        // The positive button on the dialog as it opens sets a reminder, which makes position 0
        // the last type used.
        tap(reminder.findViewById(android.R.id.button1));
        awaitValue(() -> am.getReminder(lunch.postId()).toBlocking().first() > 0 ? true : null);

        reminder = openReminder(main, "Welcome to #general, everyone!");
        ((Spinner) reminder.findViewById(R.id.due_time_type)).setSelection(1);
        idle();
        // Today at this minute, which has already begun.
        Calendar now = Calendar.getInstance();
        tap(reminder.findViewById(R.id.due_date));
        DatePicker date = (DatePicker) awaitValue(() -> window(DatePicker.class::isInstance));
        // Calendar months count from 0, as DatePicker's do, so today's date is passed through as
        // read.
        date.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        tap(date.getRootView().findViewById(android.R.id.button1));
        tap(reminder.findViewById(R.id.due_time));
        TimePicker time = (TimePicker) awaitValue(() -> window(TimePicker.class::isInstance));
        time.setHour(now.get(Calendar.HOUR_OF_DAY));
        time.setMinute(now.get(Calendar.MINUTE));
        tap(time.getRootView().findViewById(android.R.id.button1));
        // Confirming a time in the past brings up the refusal text instead of setting a reminder.
        tap(reminder.findViewById(android.R.id.button1));
        // Closes the refusal alert through its positive button.
        tap(waitForText(app.getString(R.string.time_must_in_future)).getRootView().findViewById(android.R.id.button1));
        // The negative button closes the reminder dialog itself.
        tap(reminder.findViewById(android.R.id.button2));

        // Reopened on the type of the last reminder set, "after".
        View reopened = openReminder(main, "Welcome to #general, everyone!");
        // Position 0 must be selected again, proving the refused custom time did not change the
        // last type used.
        assertEquals(0, ((Spinner) reopened.findViewById(R.id.due_time_type)).getSelectedItemPosition());
    }

    // A sticker picked in the composer's panel is sent and shown in the channel.
    @Test
    public void stickerPickedAndSent() throws Exception {
        MainActivity main = openChannel(GENERAL);
        // Opens the composer's sticker panel, then the first sticker set.
        tap(main.findViewById(R.id.sticker));
        tap(awaitValue(() -> window(R.id.sticker_img)));
        // The grid counts only once its adapter has added child views.
        GridView grid = awaitValue(() -> {
            View g = window(R.id.grid_view);
            return g != null && ((GridView) g).getChildCount() > 0 ? (GridView) g : null;
        });
        // Picks the first sticker in the grid.
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        // Polls the server's first 30 posts for a post of type "sticker".
        Post sent = awaitValue(() -> {
            for (Post p : am.fetchServerPostsAndReset(null, GENERAL, 30, 0).toBlocking().first()) {
                if ("sticker".equals(p.type())) {
                    return p;
                }
            }
            return null;
        });
        assertEquals(":dog-wave:", sent.message());
        View channel = main.getSupportFragmentManager().findFragmentByTag("ChannelFragment").getView()
                .findViewById(R.id.recycler_view);
        // The channel's list must show a view with the sticker id.
        assertNotNull("the channel shows no sticker", awaitValue(() -> find(channel, v -> v.getId() == R.id.sticker)));
    }

    // React with an emoji sticker and tag a post (EmojiFragment, HashtagFragment).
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
        // The reaction uses that sticker and this user's id.
        emoji.mPresenter.setReaction(lunch.postId(), first, me);
        emojiView.await("setPostEmoji", args -> true);

        HashtagFragment tag = inject(new HashtagFragment());
        Calls tagView = new Calls();
        tag.mPresenter.attachView(tagView.of(HashtagMvpView.class));
        // The presenter reports success through setPostHashtag.
        tag.mPresenter.setHashtag(lunch.postId(), new Hashtag("food", me));
        tagView.await("setPostHashtag", args -> true);

        Post server = am.fetchPost(GENERAL, lunch.postId()).toBlocking().first();
        // The server's first reaction must name the sticker and list only this user.
        Reaction reaction = server.reactions().get(0);
        assertEquals(first.name(), reaction.getStickerName());
        assertEquals(Collections.singletonList(me), reaction.getUserIdList());
        assertTrue(server.hashtagsAdditional().contains(new Hashtag("food")));
    }

    // Vote rule: a closed vote takes no more votes, and the vote screen shows the server's refusal.
    @Test
    public void voteOnClosedVoteShowsError() {
        // The vote is made and closed straight through AccountManager, with no screen.
        Post vote = am.createVote(GENERAL, "Coffee?", Arrays.asList(new VoteChoice.Builder().text("Yes").build()),
                new VoteOptions.Builder().build(), null, null, null).toBlocking().first();
        am.closeVote(vote.postId()).toBlocking().first();
        VoteFragment screen = inject(new VoteFragment());
        Calls view = new Calls();
        screen.mPresenter.attachView(view.of(VoteMvpView.class));
        // A vote for choice "1" on the closed vote; the presenter is expected to report the
        // server's refusal.
        screen.mPresenter.vote(vote.postId(), Collections.singletonList("1"));
        // Awaiting showError itself keeps awaitCall from treating it as a failure.
        ApiException e = (ApiException) view.await("showError", args -> true)[0];
        assertEquals("SYNO.Chat.Post.Vote", e.apiName());
        // The server count of the choice stays 0 after the refused vote.
        assertEquals(0, am.getVoteChoices(vote.postId()).toBlocking().first().get(0).count());
    }

    // Rule under every job: RetryInterceptor logs in again on an expired session (119) and the
    // request that met it goes through on the new session.
    @Test
    public void expiredSessionIsRenewedForTheSameRequest() {
        String oldSid = prefs.getSid();
        // Logs the stored session out on the server while prefs still hold its sid.
        am.logout(oldSid).toBlocking().first();
        ReminderFragment screen = inject(new ReminderFragment());
        Calls renewed = new Calls();
        screen.mPresenter.attachView(renewed.of(ReminderMvpView.class));
        // Any call meeting the expired session would fail unless the sid is renewed.
        screen.mPresenter.listReminders(0);
        renewed.await("showPosts", args -> true);
        // The stored sid has been replaced by a new one.
        assertTrue(!oldSid.equals(prefs.getSid()));
    }

    // ---- the user's steps ----

    /** MainActivity opened on the channel, as a notification or the drawer opens it. */
    private MainActivity openChannel(int channelId) {
        // The channel id is passed as the "channelId" extra, as this test assumes a notification
        // or the drawer passes it.
        Intent intent = new Intent(app, MainActivity.class).putExtra("channelId", channelId);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
        // Added before setup, so teardown also covers a screen whose setup fails.
        screens.add(controller);
        MainActivity main = controller.setup().get();
        // A RecyclerView in the window is taken as the sign the screen has loaded.
        awaitValue(() -> find(main.getWindow().getDecorView(), RecyclerView.class::isInstance));
        return main;
    }

    /** Long press on the channel's post, then "Remind me": the reminder dialog, once it has loaded. */
    private View openReminder(MainActivity main, String text) {
        View channel = main.getSupportFragmentManager().findFragmentByTag("ChannelFragment").getView();
        View post = awaitValue(() -> find(channel, v -> v.getId() == R.id.post_layout && findText(v, text) != null));
        post.performLongClick();
        tap(waitForText(app.getString(R.string.button_remind_me)));
        // The dialog is ready once the title inside the window that holds the type spinner is
        // shown.
        return awaitValue(() -> {
            View type = window(R.id.due_time_type);
            View dialog = type == null ? null : type.getRootView();
            return dialog != null && dialog.findViewById(R.id.title).isShown() ? dialog : null;
        });
    }

    /** A post scheduled for tomorrow, then its editor opened from the channel's schedule tab. */
    private View openScheduledPostEditor(MainActivity main) {
        // Scheduled 86,400,000 ms, one day, ahead.
        am.createSchedulePost(GENERAL, 0, "Stand-up in 5", System.currentTimeMillis() + 86_400_000L)
                .toBlocking().first();
        openBookmarkTab(main, TabBookmarkFragment.TAB_SCHEDULE_POST);
        tap(textIn(main, SchedulePostFragment.class, "Stand-up in 5"));
        // The editor is the window that holds the due_time_type spinner.
        return awaitValue(() -> window(R.id.due_time_type)).getRootView();
    }

    /** The channel's toolbar, once the channel has put its menu on it. */
    private static Toolbar toolbar(MainActivity main) {
        // The threads item appears only once the channel has added its menu, so this waits for it.
        return awaitValue(() -> {
            Toolbar toolbar = (Toolbar) find(main.getWindow().getDecorView(), Toolbar.class::isInstance);
            return toolbar != null && toolbar.getMenu().findItem(R.id.threads) != null ? toolbar : null;
        });
    }

    /** Toolbar "Threads", then one of the tabs of that panel. */
    private static void openBookmarkTab(MainActivity main, int tab) {
        // Threads opens the panel; the tab is then chosen by its index.
        assertTrue(toolbar(main).getMenu().performIdentifierAction(R.id.threads, 0));
        tabs(main).getTabAt(tab).view.performClick();
    }

    private static TabLayout tabs(MainActivity main) {
        // The first TabLayout found in the activity's window.
        return (TabLayout) awaitValue(() -> find(main.getWindow().getDecorView(), TabLayout.class::isInstance));
    }

    /** The back arrow of the window's toolbar. */
    private static void tapArrow(View window) {
        // The toolbar's first ImageButton is taken as its back arrow.
        tap(find(window.findViewById(R.id.toolbar), ImageButton.class::isInstance));
    }

    /** The nearest parent that takes the tap, as a finger on the view reaches it. */
    private static void tap(View view) {
        assertNotNull("nothing to tap", view);
        // clickable finds the view that takes the tap, and idle lets the tap's effects run.
        clickable(view).performClick();
        idle();
    }

    /** The text in the panel's tab of that type (the other tabs' pages stand beside it). */
    private static TextView textIn(MainActivity main, Class<? extends Fragment> tab, String text) {
        // Returns null while the page has no view yet or lacks the text, so awaitValue keeps
        // polling.
        return awaitValue(() -> {
            View page = page(main, tab);
            return page == null ? null : findText(page, text);
        });
    }

    private static View page(MainActivity main, Class<? extends Fragment> tab) {
        // The panel's pages are child fragments of the fragment tagged "PanelFragment".
        Fragment panel = main.getSupportFragmentManager().findFragmentByTag("PanelFragment");
        for (Fragment f : panel.getChildFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                // The view is null until that page has been created.
                return f.getView();
            }
        }
        return null;
    }

    /** The list row that holds the view. */
    private static View row(View view) {
        // Climbs parents until it reaches a direct child of a RecyclerView; the view must sit
        // inside a list.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The text in the topmost window that shows it: an action sheet, a dialog or the screen. */
    private static TextView waitForText(String text) {
        // Matches the whole text exactly, in the topmost window that has it.
        return (TextView) awaitValue(() -> window(v -> v instanceof TextView
                && text.equals(((TextView) v).getText().toString())));
    }

    private static View window(int id) {
        return window(v -> v.getId() == id);
    }

    private static View window(Predicate<View> matches) {
        // Window views come in the order they were added; reversing the list makes the newest,
        // topmost window first.
        List<View> windows = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        Collections.reverse(windows);
        for (View root : windows) {
            View found = find(root, matches);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // ---- helpers ----

    private <F> F inject(F fragment) {
        try {
            // Looks up the component's inject overload for the fragment's exact runtime class; a
            // class with no overload of its own fails the test.
            FragmentComponent.class.getMethod("inject", fragment.getClass()).invoke(component, fragment);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return fragment;
    }

    /** The post of a channel with the given text, as the server lists it now. */
    private Post post(int channelId, String message) {
        // Only the latest 30 posts are searched, and the first with the exact text is returned.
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
        // The looper's clock moves on too, so delayed steps (an action sheet shown after 100 ms) run.
        T v = waitFor(value, 10);
        if (v == null) {
            throw new AssertionError("timed out");
        }
        return v;
    }

    /** A screen stand-in for any MvpView: records the callbacks the presenter makes. */
    private static class Calls {
        /**
         * Synchronized because presenter callbacks can arrive on other threads; reads lock the
         * list while iterating.
         */
        private final List<Object[]> calls = Collections.synchronizedList(new ArrayList<>());

        <V> V of(Class<V> type) {
            // Each proxy method call becomes one record of the method name followed by its
            // arguments, and returns null, so the view's methods are taken to return void.
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                switch (method.getName()) {
                    // The Object methods are answered directly, so the proxy can be compared,
                    // hashed and printed without being recorded.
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
                // On timeout the error lists every recorded call, to show what the presenter did
                // instead.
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
                    // Scans from the oldest record on each poll; records are never removed, so a
                    // second await can match the same call again.
                    for (Object[] call : calls) {
                        Object[] args = Arrays.copyOfRange(call, 1, call.length);
                        // A showError recorded at any point ends the wait at once, unless
                        // showError itself is awaited.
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
