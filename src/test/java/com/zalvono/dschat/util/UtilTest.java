/*
 * Covers composer and display paths against a real database built through TestDatabases and seeded
 * with two users. Mention chips travel as user ids and are shown back as names. Slash commands are
 * parsed from the start of a message. A link to a stored channel on the signed-in server posts a
 * jump event, posts show a time or a date, and a multipart upload body reports progress. Each test
 * builds its own PreferencesHelper and DatabaseHelper, so stored accounts and channels differ per
 * test. JumpCatcher is public static so EventBus can call its subscriber.
 */
package com.zalvono.dschat.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.zalvono.dschat.AppTestRunner;
import com.zalvono.dschat.data.event.PostEvent;
import com.zalvono.dschat.data.local.DatabaseHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.local.SpannableParser;
import com.zalvono.dschat.data.local.TestDatabases;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.MyAccount;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.widget.ChatURLSpan;
import com.zalvono.dschat.widget.HashtagSpan;
import com.zalvono.dschat.widget.MentionSpan;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okio.Buffer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The composer's mentions and slash commands, message links into channels, post times and upload
 * progress.
 */
@RunWith(AppTestRunner.class)
public class UtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Seeds alice as id 1 and bob as id 2 with nickname Bobby, blocking until both are written.
     */
    private DatabaseHelper database(PreferencesHelper preferences) {
        DatabaseHelper db = TestDatabases.create(context, preferences);
        db.setUsers(Arrays.asList(new User.Builder().userId(1).username("alice").type(User.TYPE_HUMAN).build(),
                new User.Builder().userId(2).username("bob").nickname("Bobby").type(User.TYPE_HUMAN).build()))
                .toBlocking().first();
        return db;
    }

    @Test
    public void mentionIsSentAsUserIdAndShownBackAsName() {
        DatabaseHelper db = database(new PreferencesHelper(context, new Gson()));
        EditText composer = new EditText(context);
        // The watcher is attached before any text is set, so it sees every later edit, including
        // the chip deletion at the end.
        composer.addTextChangedListener(new MentionUtil.TextChangeWatcher(composer));
        composer.setText("hi");
        composer.setSelection(2);
        // With the cursor at 2 after "hi", this yields "hi @": a space separator, then the mention
        // trigger.
        MentionUtil.appendMentionText(composer);
        assertEquals("hi @", composer.getText().toString());

        // Picking bob from the suggestions after typing "@bo": the completion leaves "@bob " (the
        // user's toString plus the tokenizer's space), then the chip covers "@bob".
        composer.getText().append("bob ");
        composer.setSelection(composer.length());
        // The text is "hi @bob " with the cursor at 8 when the chip for user 2 is created.
        MentionUtil.createUserImageSpanInTextView(context, db.getUser(2), composer);
        composer.getText().append("!");
        // true gives the sent form, with the chip as @u:2; false gives the shown form @bob. Text
        // outside the chip, such as the spaces and "!", passes through unchanged.
        assertEquals("hi @u:2 !", ChatUtil.getMessageInEditText(composer, true).toString());
        assertEquals("hi @bob !", ChatUtil.getMessageInEditText(composer, false).toString());

        // Traced: @u:2 becomes bob from the database, <url|docs> becomes the label docs with one
        // link span, and #plan keeps its text with a hashtag span.
        Spanned shown = new SpannableParser(db).parseNormal("hi @u:2 see <https://example.org/a|docs> #plan");
        assertEquals("hi @bob see docs #plan", shown.toString());
        MentionSpan[] mentions = shown.getSpans(0, shown.length(), MentionSpan.class);
        assertEquals(1, mentions.length);
        assertEquals(2, mentions[0].getUserId());
        assertEquals(1, shown.getSpans(0, shown.length(), ChatURLSpan.class).length);
        assertEquals(1, shown.getSpans(0, shown.length(), HashtagSpan.class).length);
        // Unknown users keep their id text.
        assertEquals("@u:99", new SpannableParser(db).parseNormal("@u:99").toString());

        // Deleting one character of the chip deletes the whole mention.
        int end = "hi @bob".length();
        // Removes only the "b" at index 6 of "hi @bob", yet the watcher drops all of "@bob". That
        // leaves "hi " plus " !", with two spaces.
        composer.getText().delete(end - 1, end);
        assertEquals("hi  !", composer.getText().toString());
    }

    @Test
    public void slashCommands() {
        // A conference command needs the slash at the very start followed by a command word.
        // "/usr/bin ..." and a slash later in the text are rejected, and parsing returns "" when
        // there is no leading slash.
        assertTrue(SlashUtil.isConferenceSlashFormat("/zoom start now"));
        assertEquals("zoom", SlashUtil.parseSlashCommandFromMessage("/zoom start now"));
        assertEquals("meet", SlashUtil.parseSlashCommandFromMessage("/meet"));
        assertFalse(SlashUtil.isConferenceSlashFormat("/usr/bin is a path"));
        assertFalse(SlashUtil.isConferenceSlashFormat("see /zoom"));
        assertEquals("", SlashUtil.parseSlashCommandFromMessage("plain text"));
    }

    /**
     * EventBus needs a public subscriber method. With the default posting thread mode, events are
     * collected during post() itself.
     */
    public static class JumpCatcher {
        final List<PostEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(PostEvent event) {
            events.add(event);
        }
    }

    @Test
    public void channelLinkOnTheSignedInServerJumpsIntoTheChannel() {
        PreferencesHelper preferences = new PreferencesHelper(context, new Gson());
        // The account's host nas.example and port 5001 define the signed-in server that links are
        // matched against.
        MyAccount account = new MyAccount.Builder().account("alice").password("alice-pass")
                .baseUrl(HttpUrl.parse("https://nas.example:5001/")).build();
        preferences.setAccount(account);
        DatabaseHelper db = database(preferences);
        db.setChannels(Collections.singletonList(new Channel.Builder().channelId(12).name("general")
                .type(Channel.TYPE_PUBLIC).build()), true).toBlocking().first();

        JumpCatcher catcher = new JumpCatcher();
        EventBus.getDefault().register(catcher);
        try {
            View view = new View(context);
            // The first link gives channel 12 and thread 56 in the fragment. The second asks for
            // channel 13 in the query, and no such channel is stored.
            Spanned message = new SpannableParser(db).parseNormal(
                    "see https://nas.example:5001/chat/#channel_id=12&thread_id=56 and "
                            + "https://nas.example:5001/chat/?channel_id=13");
            ChatURLSpan[] links = message.getSpans(0, message.length(), ChatURLSpan.class);
            assertEquals(2, links.length);
            // The click posts synchronously, so exactly one jump event is caught with the ids from
            // the first link.
            links[0].onClick(view);
            assertEquals(1, catcher.events.size());
            PostEvent jump = catcher.events.get(0);
            assertEquals(PostEvent.ACTION_JUMP_CHANNEL, jump.action());
            assertEquals(12, jump.channelId());
            assertEquals(56L, jump.threadId());

            // An unknown channel or another server is not jumped to.
            assertFalse(UrlUtil.jumpChannel(context,
                    new com.zalvono.dschat.data.model.Url.Builder().url(links[1].getURL()).build(), db));
            assertFalse(UrlUtil.jumpChannel(context,
                    new com.zalvono.dschat.data.model.Url.Builder().url("https://other.example/chat/?channel_id=12").build(), db));
            assertEquals(1, catcher.events.size());
        } finally {
            EventBus.getDefault().unregister(catcher);
        }
        // Only the host comes back; the scheme, the port and the path are dropped.
        assertEquals("nas.example", UrlUtil.getDomainFromUrl("https://nas.example:5001/x"));
    }

    @Test
    public void postTimesShowTimeTodayAndDateOtherwise() {
        // 09:05 today, with lastYear at the same clock time one year earlier.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 9);
        today.set(Calendar.MINUTE, 5);
        Calendar lastYear = (Calendar) today.clone();
        lastYear.add(Calendar.YEAR, -1);
        assertTrue(TimeUtil.isPostCreatedAtToday(today.getTimeInMillis()));
        assertFalse(TimeUtil.isPostCreatedAtToday(lastYear.getTimeInMillis()));

        String todayText = TimeUtil.getDateTime(today.getTimeInMillis());
        String olderText = TimeUtil.getDateTime(lastYear.getTimeInMillis());
        String year = Integer.toString(lastYear.get(Calendar.YEAR));
        // The today form shows the minute "05" but no year; the older form shows both the year and
        // "05".
        assertTrue(todayText, todayText.contains("05"));
        assertFalse(todayText, todayText.contains(Integer.toString(today.get(Calendar.YEAR))));
        assertTrue(olderText, olderText.contains(year) && olderText.contains("05"));
        assertNotEquals(todayText, olderText);
    }

    @Test
    public void uploadBodyReportsProgress() throws Exception {
        File file = File.createTempFile("upload", ".bin");
        // 20000 zero bytes, large enough that progress is reported more than once.
        Files.write(file.toPath(), new byte[20000]);
        List<long[]> updates = new ArrayList<>();
        SyRequestBody fileBody = SyRequestBody.create(MediaType.parse("application/octet-stream"), file,
                (written, length, done) -> updates.add(new long[]{written, length, done ? 1 : 0}));
        SyMultipartBody body = new SyMultipartBody.Builder().setType(SyMultipartBody.FORM)
                .addFormDataPart("api", "SYNO.Chat.Post.File")
                .addFormDataPart("file", "a b\".bin", fileBody)
                .build();

        Buffer sink = new Buffer();
        body.writeTo(sink);
        // contentLength must count every byte written, including the boundaries and part headers.
        assertEquals(body.contentLength(), sink.size());
        String text = sink.readUtf8();
        // The quote in the filename is encoded as %22, while the space is kept as is.
        assertTrue(text.contains("name=\"file\"; filename=\"a b%22.bin\""));
        assertTrue(body.contentType().toString().startsWith("multipart/form-data; boundary="));

        // Progress runs from a first update not yet done to a last one reporting 20000 of 20000
        // and done.
        assertTrue(updates.size() > 1);
        long[] last = updates.get(updates.size() - 1);
        assertEquals(20000L, last[0]);
        assertEquals(20000L, last[1]);
        assertEquals(1L, last[2]);
        assertEquals(0L, updates.get(0)[2]);
        file.delete();
    }
}
