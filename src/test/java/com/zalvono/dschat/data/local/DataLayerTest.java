/*
 * Checks how server JSON becomes a Channel through ChannelVo and Channel.Builder, including the
 * drawer's badge, view-type and hiding rules. It also checks conversation names built from loaded
 * users and round trips through the database helper. The rest covers the form fields WebApiService
 * writes and how VoUtil.validate and ApiException map reply envelopes to codes and messages. parse
 * is the shared JSON-to-Channel step. The database test stores users before channels because
 * stored conversation names are built from those users.
 */
package com.zalvono.dschat.data.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.zalvono.dschat.AppTestRunner;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.exception.ApiException;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Sticker;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.data.remote.WebApiService;
import com.zalvono.dschat.data.vo.BasicVo;
import com.zalvono.dschat.data.vo.chat.ChannelsVo;
import com.zalvono.dschat.data.vo.chat.ChannelVo;
import com.zalvono.dschat.util.VoUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;

import syno.api.Auth;

/**
 * The data layer the drawer and the chat screens read from: server JSON into Channel, the local
 * database, the web API form fields and the reply envelope check.
 */
@RunWith(AppTestRunner.class)
public class DataLayerTest {

    /**
     * Gson holds no per-call state here, so one instance serves every parse.
     */
    private static final Gson GSON = new Gson();

    /**
     * Fields missing from the JSON keep the builder's defaults, which the short fixtures below
     * rely on.
     */
    private static Channel parse(String json) {
        ChannelVo vo = GSON.fromJson(json, ChannelVo.class);
        return new Channel.Builder().fetchFromChannelVo(vo).build();
    }

    @Test
    public void channelListReplyBecomesDrawerChannels() {
        // The second channel also carries unread_mention_comment, which feeds its badge.
        ChannelsVo reply = GSON.fromJson("{\"success\":true,\"data\":{\"channels\":["
                + "{\"channel_id\":1,\"name\":\"general\",\"type\":\"public\",\"unread\":5,\"unread_mention\":0,"
                + "\"is_joined\":true,\"members\":[1,2],\"unread_thread\":{\"77\":2}},"
                + "{\"channel_id\":2,\"name\":\"project-x\",\"type\":\"private\",\"unread\":4,\"unread_mention\":1,"
                + "\"unread_mention_comment\":2}]}}", ChannelsVo.class);
        Channel general = new Channel.Builder().fetchFromChannelVo(reply.data.channels.get(0)).build();
        Channel project = new Channel.Builder().fetchFromChannelVo(reply.data.channels.get(1)).build();

        // Named channels are bold with unread posts but badge only mentions.
        assertEquals(5, general.totalUnread());
        // The badge is 0 here because unread_mention is 0, even with 5 unread posts.
        assertEquals(0, general.getBadgeNumber());
        assertEquals(Channel.VIEW_TYPE_CHANNEL, general.viewType());
        assertEquals(Arrays.asList(1, 2), general.members());
        // JSON object keys arrive as strings and are read back as Long keys: "77" becomes 77L,
        // mapped to 2.
        assertEquals(Integer.valueOf(2), general.unreadThreadMap().get(77L));
        // The badge counts only mentions: unread_mention 1 plus unread_mention_comment 2 gives 3;
        // the 4 plain unread posts are left out.
        assertEquals(3, project.getBadgeNumber());
        // A channel with a badge takes the unread view type.
        assertEquals(Channel.VIEW_TYPE_UNREAD, project.viewType());
    }

    @Test
    public void conversationAndBotKindsStarsAndHiding() {
        // A conversation's badge counts every unread: 2 posts plus 1 comment gives 3.
        Channel conversation = parse("{\"channel_id\":3,\"type\":\"anonymous\",\"unread\":2,\"unread_comment\":1,\"members\":[1,2]}");
        assertEquals(3, conversation.getBadgeNumber());
        assertEquals(Channel.VIEW_TYPE_UNREAD, conversation.viewType());

        Channel muted = parse("{\"channel_id\":3,\"type\":\"anonymous\",\"unread\":2,\"unread_mention\":0,"
                + "\"preferences\":{\"notification_mute\":true}}");
        // Muting zeroes the badge, and the channel falls back to the conversation view type.
        assertEquals(0, muted.getBadgeNumber());
        assertEquals(Channel.VIEW_TYPE_CONVERSATION, muted.viewType());

        // A star gives the favorite view type.
        assertEquals(Channel.VIEW_TYPE_FAVORITE, parse("{\"type\":\"anonymous\",\"is_star\":true}").viewType());
        assertEquals(Channel.VIEW_TYPE_CHATBOT, parse("{\"type\":\"chatbot\"}").viewType());
        // synobot shows as a plain conversation, while chatbot gets its own view type.
        assertEquals(Channel.VIEW_TYPE_CONVERSATION, parse("{\"type\":\"synobot\"}").viewType());
        // An unrecognised type is still parsed but reported as unsupported.
        assertFalse(parse("{\"type\":\"unknown-kind\"}").isSupportedType());

        // Hidden until a newer post arrives; a global hide always hides.
        assertTrue(parse("{\"type\":\"public\",\"last_post_at\":100,\"last_hide_at\":100}").hideAtSideBar());
        // A post newer than the hide time shows the channel again (101 > 100), while equal times
        // keep it hidden.
        assertFalse(parse("{\"type\":\"public\",\"last_post_at\":101,\"last_hide_at\":100}").hideAtSideBar());
        assertTrue(parse("{\"type\":\"anonymous\",\"hide_global_at\":5}").hideAtSideBar());

        // A later partial update keeps the fields it does not carry.
        Channel updated = conversation.newBuilder()
                .fetchFromChannelVo(GSON.fromJson("{\"unread\":0,\"unread_comment\":0}", ChannelVo.class)).build();
        // The partial update replaces both counts, so the badge drops from 3 to 0.
        assertEquals(0, updated.getBadgeNumber());
        // Members are absent from the update JSON and survive from the earlier channel.
        assertEquals(Arrays.asList(1, 2), updated.members());
    }

    @Test
    public void conversationNamesFromLoadedUsers() {
        User me = new User.Builder().userId(1).username("me").build();
        User bob = new User.Builder().userId(2).username("bob").build();
        User al = new User.Builder().userId(3).username("Al").build();
        Channel group = new Channel.Builder().type(Channel.TYPE_ANONYMOUS).members(Arrays.asList(1, 2, 3))
                .users(Arrays.asList(me, bob, al)).build();
        // With three members, every name appears, and the current user (id 1) comes last.
        assertEquals("Al, bob, me", group.conversationDisplayName(1));
        Channel pair = new Channel.Builder().type(Channel.TYPE_ANONYMOUS).members(Arrays.asList(1, 2))
                .users(Arrays.asList(me, bob)).build();
        // With two members, only the other person's name is shown.
        assertEquals("bob", pair.conversationDisplayName(1));
        Channel bot = new Channel.Builder().type(Channel.TYPE_CHATBOT).members(Arrays.asList(1, 9))
                .users(Arrays.asList(me, new User.Builder().userId(9).username("helper").build())).build();
        // A chatbot conversation shows the bot's username.
        assertEquals("helper", bot.conversationDisplayName(1));
    }

    @Test
    public void databaseStoresAndReadsBackChannelsUsersPostsStickers() {
        Context context = RuntimeEnvironment.getApplication();
        PreferencesHelper preferences = new PreferencesHelper(context, GSON);
        // Stored before the database is created; the conversation names below put user 1 last.
        preferences.putMyUserId(1);
        DatabaseHelper db = TestDatabases.create(context, preferences);

        // Users are stored first, so conversation names below can use their nicknames.
        db.setUsers(Arrays.asList(
                new User.Builder().userId(1).username("alice").type(User.TYPE_HUMAN).build(),
                new User.Builder().userId(2).username("bob").nickname("Bobby").type(User.TYPE_HUMAN).build(),
                new User.Builder().userId(4).username("carol").type(User.TYPE_HUMAN).build()))
                .toBlocking().first();
        // A nickname round trips through the database.
        assertEquals("Bobby", db.queryUser(2).toBlocking().first().nickname());

        db.setChannels(Arrays.asList(parse("{\"channel_id\":1,\"name\":\"general\",\"type\":\"public\",\"is_star\":true}"),
                parse("{\"channel_id\":3,\"type\":\"anonymous\",\"members\":[1,2,4],\"unread\":2}")), true)
                .toBlocking().first();
        Channel general = db.queryChannel(1).toBlocking().first();
        assertEquals("general", general.name());
        assertTrue(general.isStar());
        Channel conversation = db.queryChannel(3).toBlocking().first();
        // The stored conversation shows a nickname where one exists and the username otherwise,
        // with user 1 last.
        assertEquals("Bobby, carol, alice", conversation.displayName());
        assertEquals(2, conversation.getBadgeNumber());

        // A server list without channel 1 removes it.
        db.setChannels(Collections.singletonList(parse("{\"channel_id\":3,\"type\":\"anonymous\",\"members\":[1,2]}")), true)
                .toBlocking().first();
        // Passing true with a list that lacks channel 1 deletes that channel from the database.
        assertNull(db.queryChannel(1).toBlocking().first());
        // With only two members left, the name shrinks to the other member's nickname.
        assertEquals("Bobby", db.queryChannel(3).toBlocking().first().displayName());

        // setPost emits the stored post, which is checked directly and then read back by id.
        Post post = db.setPost(new Post.Builder().postId(500L).channelId(3).creatorId(2).type(Post.TYPE_NORMAL)
                .message("hello").createAt(1000L).build()).toBlocking().first();
        assertEquals("hello", post.message());
        assertEquals(3, db.queryPost(500L).toBlocking().first().channelId());

        db.setStickers(Arrays.asList(
                new Sticker.Builder().categoryId(8).stickerId(1).name("cat").keywords(new String[]{"meow"}).build(),
                new Sticker.Builder().categoryId(8).stickerId(2).name("dog").build())).toBlocking().first();
        List<Sticker> stickers = db.queryStickers(8).toBlocking().first();
        // Both stickers in category 8 come back, including the one without keywords.
        assertEquals(2, stickers.size());
        // The first sticker returned is sticker 1, and its keywords array survives storage.
        assertEquals("meow", stickers.get(0).keywords()[0]);
    }

    @Test
    public void webApiSendsApiMethodVersionFields() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"data\":{\"sid\":\"s1\"}}"));
        // The second reply is an error envelope carrying code 403, for the channel request.
        server.enqueue(new MockResponse().setBody("{\"success\":false,\"error\":{\"code\":403}}"));
        server.start();
        try {
            WebApiService service = WebApiService.Creator.newService(new OkHttpClient(), server.url("/"));

            // Built without a version, the login still sends version=6, as the field check shows.
            BasicVo login = service.auth("auth.cgi", new Auth.Builder()
                    .params(Collections.singletonMap("account", "alice")).session("Chat")
                    .build(Auth.METHOD_LOGIN)).toBlocking().first();
            assertTrue(login.success);
            RecordedRequest request = server.takeRequest();
            assertEquals("/webapi/auth.cgi", request.getPath());
            String body = request.getBody().readUtf8();
            // Each field must appear as an exact pair, in any order.
            for (String field : new String[]{"api=SYNO.API.Auth", "method=login", "version=6", "account=alice", "session=Chat"}) {
                assertTrue(body + " lacks " + field, Arrays.asList(body.split("&")).contains(field));
            }

            BasicVo refused = service.getChannel("entry.cgi", "SYNO.Chat.Channel", "get", 3, 2).toBlocking().first();
            // Here the whole body is compared, which fixes its field order as api, method,
            // channel_id, then version.
            assertEquals("api=SYNO.Chat.Channel&method=get&channel_id=3&version=2", server.takeRequest().getBody().readUtf8());
            try {
                VoUtil.validate("SYNO.Chat.Channel", refused);
                fail("a refused reply passed");
            } catch (ApiException e) {
                assertEquals(403, e.getError());
                // Code 403 from the channel API maps to the private channel message, whereas the
                // same code from the auth API maps to the one-time password message further down.
                assertEquals(R.string.error_enter_private_channel_or_conversation, e.getResId());
                assertFalse(e.shouldSkipRetryLogin());
            }
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void replyEnvelopeErrors() {
        // success false with no error object gives code 0 and the unknown error message.
        BasicVo noError = GSON.fromJson("{\"success\":false}", BasicVo.class);
        try {
            VoUtil.validate("SYNO.Chat.Post", noError);
            fail();
        } catch (ApiException e) {
            assertEquals(0, e.getError());
            assertEquals(R.string.error_unknown, e.getResId());
        }
        try {
            // A null reply also throws, and the exception keeps the API name.
            VoUtil.validate("SYNO.Chat.Post", null);
            fail();
        } catch (ApiException e) {
            assertEquals("SYNO.Chat.Post", e.apiName());
        }
        // A successful envelope passes without throwing.
        VoUtil.validate("SYNO.Chat.Post", GSON.fromJson("{\"success\":true}", BasicVo.class));

        ApiException wrongPassword = new ApiException("SYNO.API.Auth", 400, null);
        assertEquals(R.string.error_invalid_account_password, wrongPassword.getResId());
        assertTrue(wrongPassword.shouldSkipRetryLogin());
        ApiException otp = new ApiException("SYNO.API.Auth", 403, null);
        assertEquals(R.string.error_otp_incorrect, otp.getResId());
        // Code 119 maps to the authentication message and does not skip retrying the login.
        ApiException sessionGone = new ApiException("SYNO.Chat.Post", 119, null);
        assertEquals(R.string.error_auth, sessionGone.getResId());
        assertFalse(sessionGone.shouldSkipRetryLogin());
        // An API missing from the table is reported with the same server version message that code
        // 104 uses.
        assertEquals(R.string.error_version_server, ApiException.noSuchApi("SYNO.Chat.Vote").getResId());
    }
}
